/*
 * Binds the twenty-one widgets of a followed-store row to the fields of
 * FollowStoreAdapter.ViewHolder, and clears them again. inject looks up each view by its resource
 * id in the given source through the ButterKnife finder and casts it to the field's declared type.
 * reset nulls the same fields. The ViewHolder constructor reaches inject through
 * ButterKnife.inject, so every field is filled before the adapter reads any of them in getView.
 */
package com.jalveno.mallgocustomer.fragment.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.view.BorderTextView;

public class FollowStoreAdapter$ViewHolder$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, which throws an exception naming the quoted field when the
   * id is absent from source, so a row layout that lacks any of these ids cannot produce a
   * half-bound holder. The casts assume the layout declares each id with a matching widget class;
   * a mismatch raises a ClassCastException at bind time. The view local is reused for every lookup
   * and holds nothing afterwards.
   */
  public static void inject(ButterKnife.Finder finder, final FollowStoreAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageview_store_ic, "field 'mImageviewStoreIc'");
    target.mImageviewStoreIc = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_store_name, "field 'mTxtStoreName'");
    target.mTxtStoreName = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_ticket_label, "field 'mTxtTicketLabel'");
    target.mTxtTicketLabel = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_card_label, "field 'mTxtCardLabel'");
    target.mTxtCardLabel = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_like_count, "field 'mTxtLikeCount'");
    target.mTxtLikeCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageview_like_log, "field 'mImageviewLikeLog'");
    target.mImageviewLikeLog = (ImageView) view;
    view = finder.findRequiredView(source, R.id.network_imageview_store, "field 'mNetworkImageviewStore'");
    target.mNetworkImageviewStore = (ImageView) view;
    view = finder.findRequiredView(source, R.id.text_new_store_label, "field 'mTextNewStoreLabel'");
    target.mTextNewStoreLabel = (TextView) view;
    view = finder.findRequiredView(source, R.id.frame_store_image_outside_layout, "field 'mFrameStoreImageOutsideLayout'");
    target.mFrameStoreImageOutsideLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.txt_district, "field 'mTxtDistrict'");
    target.mTxtDistrict = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_marketplace, "field 'mTxtMarketplace'");
    target.mTxtMarketplace = (TextView) view;
    // The four flag ids are the only ones cast to BorderTextView, and the adapter depends on this
    // because it calls setColor on them, a method that TextView does not have.
    view = finder.findRequiredView(source, R.id.txt_one_flag, "field 'mTxtOneFlag'");
    target.mTxtOneFlag = (BorderTextView) view;
    view = finder.findRequiredView(source, R.id.txt_two_flag, "field 'mTxtTwoFlag'");
    target.mTxtTwoFlag = (BorderTextView) view;
    view = finder.findRequiredView(source, R.id.txt_threed_flag, "field 'mTxtThreedFlag'");
    target.mTxtThreedFlag = (BorderTextView) view;
    view = finder.findRequiredView(source, R.id.txt_four_flag, "field 'mTxtFourFlag'");
    target.mTxtFourFlag = (BorderTextView) view;
    view = finder.findRequiredView(source, R.id.imageview_floor_ic, "field 'mImageviewFloorIc'");
    target.mImageviewFloorIc = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_floor_tip, "field 'mTxtFloorTip'");
    target.mTxtFloorTip = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_location_tip, "field 'mTxtLocationTip'");
    target.mTxtLocationTip = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageview_location_ic, "field 'mImageviewLocationIc'");
    target.mImageviewLocationIc = (ImageView) view;
    view = finder.findRequiredView(source, R.id.layout_store_content, "field 'mLayoutStoreContent'");
    target.mLayoutStoreContent = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_delete_follow, "field 'mBtnDeleteFollow'");
    target.mBtnDeleteFollow = (ImageButton) view;
  }

  /**
   * Nulls exactly the fields that inject sets, in the same order, which drops the holder's
   * references to the row widgets; the item field is not touched. After this call, any access to
   * these fields from getView would throw a NullPointerException.
   */
  public static void reset(FollowStoreAdapter.ViewHolder target) {
    target.mImageviewStoreIc = null;
    target.mTxtStoreName = null;
    target.mTxtTicketLabel = null;
    target.mTxtCardLabel = null;
    target.mTxtLikeCount = null;
    target.mImageviewLikeLog = null;
    target.mNetworkImageviewStore = null;
    target.mTextNewStoreLabel = null;
    target.mFrameStoreImageOutsideLayout = null;
    target.mTxtDistrict = null;
    target.mTxtMarketplace = null;
    target.mTxtOneFlag = null;
    target.mTxtTwoFlag = null;
    target.mTxtThreedFlag = null;
    target.mTxtFourFlag = null;
    target.mImageviewFloorIc = null;
    target.mTxtFloorTip = null;
    target.mTxtLocationTip = null;
    target.mImageviewLocationIc = null;
    target.mLayoutStoreContent = null;
    target.mBtnDeleteFollow = null;
  }
}
