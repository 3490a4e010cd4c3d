/*
 * Connects each view field of MGMMallDetailActivity to the view with the matching resource id in
 * the given source, and sends clicks on eight of those views to the activity's handler methods.
 * inject must run after the activity's layout is in place, because every lookup is required and
 * fails if its id cannot be found. The handlers read data that the activity loads later, so
 * binding a view and being able to act on a click happen at different times. reset undoes the
 * field assignments made by inject.
 */
package com.jalveno.mallgocustomer.detail;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalveno.mallgocustomer.R;

/**
 * Has only static methods and keeps no state of its own; all results are written into the target's
 * fields.
 */
public class MGMMallDetailActivity$$ViewInjector {
  /**
   * Looks up views in a fixed order. findRequiredView throws when an id is not in the layout, so
   * the first missing view stops injection and every field after it stays null. target is final so
   * the anonymous listeners below can call back into it.
   */
  public static void inject(ButterKnife.Finder finder, final MGMMallDetailActivity target, Object source) {
    View view;
    // The description string is used only to build the error message when the view is missing.
    // Here it names both the field and the click handler bound to this view.
    view = finder.findRequiredView(source, R.id.imagebtn_back, "field 'mImagebtnBack' and method 'onClickBack'");
    target.mImagebtnBack = (ImageButton) view;
    // A debouncing listener is used so that a quick double tap does not run the handler twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The clicked view p0 is dropped because onClickBack takes no argument.
          target.onClickBack();
        }
      });
    // The cast is checked only at run time. If the layout element is a different widget type, this
    // line throws ClassCastException.
    target.mTextviewActionTitle = (TextView) finder.findRequiredView(source, R.id.textview_action_title, "field 'mTextviewActionTitle'");
    view = finder.findRequiredView(source, R.id.my_action_bar, "field 'mMyActionBar'");
    target.mMyActionBar = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.textview_mall_name, "field 'mTextviewMallName'");
    target.mTextviewMallName = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_mall_business_hours, "field 'mTextviewMallBusinessHours'");
    target.mTextviewMallBusinessHours = (TextView) view;
    // Tapping the phone text goes to onClickMallPhone, which does nothing when the mall's phone
    // string is empty.
    view = finder.findRequiredView(source, R.id.textview_mall_phone, "field 'mTextviewMallPhone' and method 'onClickMallPhone'");
    target.mTextviewMallPhone = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickMallPhone();
        }
      });
    view = finder.findRequiredView(source, R.id.textview_mall_share, "field 'mTextviewMallShare' and method 'onClickShare'");
    target.mTextviewMallShare = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Unlike most handlers here, onClickShare and onClickmallCoupon receive the clicked
          // view.
          target.onClickShare(p0);
        }
      });
    target.mImageviewLocationIc = (ImageView) finder.findRequiredView(source, R.id.imageview_location_ic, "field 'mImageviewLocationIc'");
    view = finder.findRequiredView(source, R.id.textview_mall_address, "field 'mTextviewMallAddress'");
    target.mTextviewMallAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_mall_address_outside, "field 'mLayoutMallAddressOutside'");
    target.mLayoutMallAddressOutside = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.imageview_indoor_map_ic, "field 'mImageviewIndoorMapIc'");
    target.mImageviewIndoorMapIc = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_indoor_map_text, "field 'mTextviewIndoorMapText'");
    target.mTextviewIndoorMapText = (TextView) view;
    // The click listener is on the whole indoor-map row. Its icon and text are bound only as
    // fields, and taps on them reach the row.
    view = finder.findRequiredView(source, R.id.layout_indoor_map_outside, "field 'mLayoutIndoorMapOutside' and method 'onClickByIndoorMap'");
    target.mLayoutIndoorMapOutside = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickByIndoorMap();
        }
      });
    target.mImageviewStoreListIc = (ImageView) finder.findRequiredView(source, R.id.imageview_store_list_ic, "field 'mImageviewStoreListIc'");
    view = finder.findRequiredView(source, R.id.textview_store_list_text, "field 'mTextviewStoreListText'");
    target.mTextviewStoreListText = (TextView) view;
    // As with the indoor-map row, the listener is on the store-list row rather than on its icon or
    // text.
    view = finder.findRequiredView(source, R.id.layout_store_list_outside, "field 'mLayoutStoreListOutside' and method 'onClickGoToStoreList'");
    target.mLayoutStoreListOutside = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickGoToStoreList();
        }
      });
    target.mImageviewCouponIc = (ImageView) finder.findRequiredView(source, R.id.imageview_coupon_ic, "field 'mImageviewCouponIc'");
    view = finder.findRequiredView(source, R.id.textview_coupon_text, "field 'mTextviewCouponText'");
    target.mTextviewCouponText = (TextView) view;
    // The coupon row is the click target. onClickmallCoupon reads the mall id from the loaded mall
    // data, not from the view.
    view = finder.findRequiredView(source, R.id.layout_coupon_outside, "field 'mLayoutCouponOutside' and method 'onClickmallCoupon'");
    target.mLayoutCouponOutside = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickmallCoupon(p0);
        }
      });
    target.mLayoutNoCommentTip = (LinearLayout) finder.findRequiredView(source, R.id.layout_no_comment_tip, "field 'mLayoutNoCommentTip'");
    // The empty-comment row and the comment-title row below both get listeners. The activity sends
    // both to the same comment screen.
    view = finder.findRequiredView(source, R.id.layout_no_comment_outside, "field 'mLayoutNoCommentOutside' and method 'onClickByNoComment'");
    target.mLayoutNoCommentOutside = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickByNoComment();
        }
      });
    target.mTxtCommentTitle = (TextView) finder.findRequiredView(source, R.id.txt_comment_title, "field 'mTxtCommentTitle'");
    // Only one of this row and the empty-comment row is visible at a time. The activity switches
    // between them depending on whether the mall has comments.
    view = finder.findRequiredView(source, R.id.layout_comment_info_outside, "field 'mLayoutCommentInfoOutside' and method 'onClickByCommentTitle'");
    target.mLayoutCommentInfoOutside = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickByCommentTitle();
        }
      });
    target.mImageviewFirstCommentUserPic = (ImageView) finder.findRequiredView(source, R.id.imageview_first_comment_user_pic, "field 'mImageviewFirstCommentUserPic'");
    view = finder.findRequiredView(source, R.id.txt_first_comment_content, "field 'mTxtFirstCommentContent'");
    target.mTxtFirstCommentContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_first_comment_outside, "field 'mLayoutFirstCommentOutside'");
    target.mLayoutFirstCommentOutside = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.textview_recently_event, "field 'mTextviewRecentlyEvent'");
    target.mTextviewRecentlyEvent = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_recently_event_item_outside, "field 'mLayoutRecentlyEventItemOutside'");
    target.mLayoutRecentlyEventItemOutside = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_mall_recently_event_outside, "field 'mLayoutMallRecentlyEventOutside'");
    target.mLayoutMallRecentlyEventOutside = (LinearLayout) view;
    // No listener is attached here. The activity adds this image's click handler only after mall
    // data has loaded, as it does for the address row and the check-all text.
    view = finder.findRequiredView(source, R.id.network_imageview_mall_image, "field 'mNetworkImageviewMallImage'");
    target.mNetworkImageviewMallImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_checkall_event, "field 'mTextviewCheckallEvent'");
    target.mTextviewCheckallEvent = (TextView) view;
    view = finder.findRequiredView(source, R.id.scrollview_mall_info_content_outside, "field 'mScrollviewMallInfoContentOutside'");
    target.mScrollviewMallInfoContentOutside = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.textview_mall_image_count, "field 'mTextviewMallImageCount'");
    target.mTextviewMallImageCount = (TextView) view;
    // rl_advice gets its click listener in the activity's onCreate instead of here.
    view = finder.findRequiredView(source, R.id.rl_advice, "field 'rl_advice'");
    target.rl_advice = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_adviceid, "field 'tv_adviceid'");
    target.tv_adviceid = (TextView) view;
    view = finder.findRequiredView(source, R.id.view_no_comment_top_outline, "field 'mViewNoCommentTopOutline'");
    // Stored without a cast because the field is declared as a plain View.
    target.mViewNoCommentTopOutline = view;
    view = finder.findRequiredView(source, R.id.view_no_comment_bottom_outline, "field 'mViewNoCommentBottomOutline'");
    target.mViewNoCommentBottomOutline = view;
  }

  /**
   * Clears every field that inject assigned, in the same order. Listeners already set on the views
   * stay attached; only the activity's references are dropped.
   */
  public static void reset(MGMMallDetailActivity target) {
    target.mImagebtnBack = null;
    target.mTextviewActionTitle = null;
    target.mMyActionBar = null;
    target.mTextviewMallName = null;
    target.mTextviewMallBusinessHours = null;
    target.mTextviewMallPhone = null;
    target.mTextviewMallShare = null;
    target.mImageviewLocationIc = null;
    target.mTextviewMallAddress = null;
    target.mLayoutMallAddressOutside = null;
    target.mImageviewIndoorMapIc = null;
    target.mTextviewIndoorMapText = null;
    target.mLayoutIndoorMapOutside = null;
    target.mImageviewStoreListIc = null;
    target.mTextviewStoreListText = null;
    target.mLayoutStoreListOutside = null;
    target.mImageviewCouponIc = null;
    target.mTextviewCouponText = null;
    target.mLayoutCouponOutside = null;
    target.mLayoutNoCommentTip = null;
    target.mLayoutNoCommentOutside = null;
    target.mTxtCommentTitle = null;
    target.mLayoutCommentInfoOutside = null;
    target.mImageviewFirstCommentUserPic = null;
    target.mTxtFirstCommentContent = null;
    target.mLayoutFirstCommentOutside = null;
    target.mTextviewRecentlyEvent = null;
    target.mLayoutRecentlyEventItemOutside = null;
    target.mLayoutMallRecentlyEventOutside = null;
    target.mNetworkImageviewMallImage = null;
    target.mTextviewCheckallEvent = null;
    target.mScrollviewMallInfoContentOutside = null;
    target.mTextviewMallImageCount = null;
    target.rl_advice = null;
    target.tv_adviceid = null;
    target.mViewNoCommentTopOutline = null;
    target.mViewNoCommentBottomOutline = null;
  }
}
