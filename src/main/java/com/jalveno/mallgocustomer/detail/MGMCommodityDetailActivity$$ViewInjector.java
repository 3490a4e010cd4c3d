/*
 * Looks up each view the detail activity needs by its resource ID, stores it in the matching field
 * on the activity, and wires the clickable views to the activity's handler methods. inject must
 * run after the activity's content view is set, because every lookup goes through the finder
 * against the given source. reset later clears the same fields. Every lookup is required, so a
 * layout that lacks any of these IDs stops injection at that lookup instead of leaving a null
 * field behind.
 */
package com.jalveno.mallgocustomer.detail;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.view.ScrollViewContainer;

/**
 * Binds by writing the activity's fields directly, so those fields must stay non-private and in
 * this package. Renaming a field or changing its widget type has to be done here and in the
 * activity together.
 */
public class MGMCommodityDetailActivity$$ViewInjector {
  /**
   * Steps run in the order written. Each click listener captures target, so it keeps calling the
   * same activity instance for as long as the view holds that listener.
   */
  public static void inject(ButterKnife.Finder finder, final MGMCommodityDetailActivity target, Object source) {
    View view;
    // The description string only names the field, and the method where there is one, in the error
    // raised when the ID is not found. It has no effect on binding.
    view = finder.findRequiredView(source, R.id.layout_commodity_introduce, "field 'layout_commodity_introduce'");
    target.layout_commodity_introduce = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_commodity_1st_scrollview, "field 'layout_commodity_1st_scrollview'");
    target.layout_commodity_1st_scrollview = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.imagebtn_back, "field 'mImagebtnBack' and method 'onClickGoBack'");
    // This cast throws ClassCastException if the layout declares the ID as a different kind of
    // view.
    target.mImagebtnBack = (ImageButton) view;
    // Clicks go through ButterKnife's debouncing listener, which drops rapid repeated clicks, so
    // one tap reaches the handler once. The clicked view is not passed on here.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickGoBack();
        }
      });
    view = finder.findRequiredView(source, R.id.imagebtn_goto_store, "field 'mImagebtnGotoStore' and method 'onClickGoToStore'");
    // The view for this ID must be a Button or a subclass of Button, or the cast throws.
    target.mImagebtnGotoStore = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickGoToStore();
        }
      });
    view = finder.findRequiredView(source, R.id.my_action_bar, "field 'mMyActionBar'");
    target.mMyActionBar = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.imageview_commodity_display, "field 'mImageviewCommodityDisplay'");
    target.mImageviewCommodityDisplay = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_commodity_name, "field 'mTxtCommodityName'");
    target.mTxtCommodityName = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageview_like_ic, "field 'mImageviewLikeIc'");
    target.mImageviewLikeIc = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_like_count, "field 'mTxtLikeCount'");
    target.mTxtLikeCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_now_price, "field 'mTxtNowPrice'");
    target.mTxtNowPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_original_price, "field 'mTxtOriginalPrice'");
    target.mTxtOriginalPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageview_location_ic, "field 'mImageviewLocationIc'");
    target.mImageviewLocationIc = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_location_tip, "field 'mTxtLocationTip'");
    target.mTxtLocationTip = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_no_comment_tip, "field 'mLayoutNoCommentTip'");
    target.mLayoutNoCommentTip = (LinearLayout) view;
    // The no-comment row and the comment-info row below both get a handler. The activity routes
    // both to the comment screen and shows only one of the two at a time.
    view = finder.findRequiredView(source, R.id.layout_no_comment_outside, "field 'mLayoutNoCommentOutside' and method 'onClickByNoCommentTitle'");
    target.mLayoutNoCommentOutside = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickByNoCommentTitle();
        }
      });
    // Fields with no click handler are cast and assigned in one step. This behaves the same as the
    // two-step form used elsewhere.
    target.mTxtCommentTitle = (TextView) finder.findRequiredView(source, R.id.txt_comment_title, "field 'mTxtCommentTitle'");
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
    // The coupon handler is bound to the title text itself. The activity hides that text's outer
    // coupon layout when the item has no coupons.
    view = finder.findRequiredView(source, R.id.textview_coupon_title_text, "field 'mTextviewCouponTitleText' and method 'onclickToCoupons'");
    target.mTextviewCouponTitleText = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onclickToCoupons();
        }
      });
    target.mLayoutCouponInfoTitle = (RelativeLayout) finder.findRequiredView(source, R.id.layout_coupon_info_title, "field 'mLayoutCouponInfoTitle'");
    view = finder.findRequiredView(source, R.id.layout_bottom_load_detail_info, "field 'mLayoutBottomLoadDetailInfo'");
    target.mLayoutBottomLoadDetailInfo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.textview_commodity_describe, "field 'mTextviewCommodityDescribe'");
    target.mTextviewCommodityDescribe = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageview_point_to_down, "field 'mImageviewPointToDown'");
    target.mImageviewPointToDown = (ImageView) view;
    view = finder.findRequiredView(source, R.id.layout_describe_outside, "field 'mLayoutDescribeOutside'");
    target.mLayoutDescribeOutside = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.layout_commodity_image_list_outside, "field 'mLayoutCommodityImageListOutside'");
    target.mLayoutCommodityImageListOutside = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.view_describe_top_line, "field 'mViewDescribeTopLine'");
    // Stored as a plain View, so the layout may use any view type for this ID.
    target.mViewDescribeTopLine = view;
    // The activity later registers its load-detail callback on this container reference.
    target.mScrollViewContainer = (ScrollViewContainer) finder.findRequiredView(source, R.id.scrollViewContainer, "field 'mScrollViewContainer'");
    view = finder.findRequiredView(source, R.id.textview_contacts_seller, "field 'mTextviewContactsSeller' and method 'onClickByContactsSeller'");
    target.mTextviewContactsSeller = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickByContactsSeller();
        }
      });
    view = finder.findRequiredView(source, R.id.share_item, "field 'mTextviewShareItem' and method 'onClickShare'");
    target.mTextviewShareItem = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Unlike the other handlers, the share handler receives the clicked view as its
          // argument.
          target.onClickShare(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.textview_immediately_enshrine, "field 'mTextviewImmediatelyEnshrine' and method 'onClickByImmediatelyEnshrine'");
    target.mTextviewImmediatelyEnshrine = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickByImmediatelyEnshrine();
        }
      });
    target.mLayoutBottomBar = (RelativeLayout) finder.findRequiredView(source, R.id.layout_bottom_bar, "field 'mLayoutBottomBar'");
    view = finder.findRequiredView(source, R.id.layout_commodityDetailInfoOutside, "field 'mLayoutCommodityDetailInfoOutside'");
    target.mLayoutCommodityDetailInfoOutside = (LinearLayout) view;
    // rl_advice and tv_adviceid get no click binding here. The activity sets the rl_advice
    // listener itself once the item data arrives.
    view = finder.findRequiredView(source, R.id.rl_advice, "field 'rl_advice'");
    target.rl_advice = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_adviceid, "field 'tv_adviceid'");
    target.tv_adviceid = (TextView) view;
    // The loading image is bound here, and the activity starts spinning it right after injection.
    view = finder.findRequiredView(source, R.id.imageview_loading, "field 'mImageviewLoading'");
    target.mImageviewLoading = (ImageView) view;
    // The like handler is bound to the enclosing layout rather than to the icon or the count
    // views.
    view = finder.findRequiredView(source, R.id.layout_click_like, "field 'mLayoutClickLike' and method 'onClickByLike'");
    target.mLayoutClickLike = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickByLike();
        }
      });
    view = finder.findRequiredView(source, R.id.view_no_comment_top_outline, "field 'mViewNoCommentTopOutline'");
    target.mViewNoCommentTopOutline = view;
    view = finder.findRequiredView(source, R.id.view_no_comment_bottom_outline, "field 'mViewNoCommentBottomOutline'");
    target.mViewNoCommentBottomOutline = view;
    target.mLayoutCouponInfoOutside = (LinearLayout) finder.findRequiredView(source, R.id.layout_coupon_info_outside, "field 'mLayoutCouponInfoOutside'");
    // Last lookup. If any earlier ID had been missing, this field and the ones before it from that
    // point on would stay unassigned.
    view = finder.findRequiredView(source, R.id.v_midd, "field 'mVMidd'");
    target.mVMidd = view;
  }

  /**
   * Clears each field that inject assigned, in the same order, so the activity no longer holds
   * references to its views. After this call, any use of those fields throws NullPointerException.
   * Click listeners already set on the views are left in place.
   */
  public static void reset(MGMCommodityDetailActivity target) {
    target.layout_commodity_introduce = null;
    target.layout_commodity_1st_scrollview = null;
    target.mImagebtnBack = null;
    target.mImagebtnGotoStore = null;
    target.mMyActionBar = null;
    target.mImageviewCommodityDisplay = null;
    target.mTxtCommodityName = null;
    target.mImageviewLikeIc = null;
    target.mTxtLikeCount = null;
    target.mTxtNowPrice = null;
    target.mTxtOriginalPrice = null;
    target.mImageviewLocationIc = null;
    target.mTxtLocationTip = null;
    target.mLayoutNoCommentTip = null;
    target.mLayoutNoCommentOutside = null;
    target.mTxtCommentTitle = null;
    target.mLayoutCommentInfoOutside = null;
    target.mImageviewFirstCommentUserPic = null;
    target.mTxtFirstCommentContent = null;
    target.mLayoutFirstCommentOutside = null;
    target.mTextviewCouponTitleText = null;
    target.mLayoutCouponInfoTitle = null;
    target.mLayoutBottomLoadDetailInfo = null;
    target.mTextviewCommodityDescribe = null;
    target.mImageviewPointToDown = null;
    target.mLayoutDescribeOutside = null;
    target.mLayoutCommodityImageListOutside = null;
    target.mViewDescribeTopLine = null;
    target.mScrollViewContainer = null;
    target.mTextviewContactsSeller = null;
    target.mTextviewShareItem = null;
    target.mTextviewImmediatelyEnshrine = null;
    target.mLayoutBottomBar = null;
    target.mLayoutCommodityDetailInfoOutside = null;
    target.rl_advice = null;
    target.tv_adviceid = null;
    target.mImageviewLoading = null;
    target.mLayoutClickLike = null;
    target.mViewNoCommentTopOutline = null;
    target.mViewNoCommentBottomOutline = null;
    target.mLayoutCouponInfoOutside = null;
    target.mVMidd = null;
  }
}
