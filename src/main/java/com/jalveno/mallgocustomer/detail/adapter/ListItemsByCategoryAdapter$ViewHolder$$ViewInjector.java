/*
 * Binds the ten view fields of the merchandise list's ViewHolder to child views of an inflated
 * item layout, and clears them again. inject looks up each id through the supplied finder, casts
 * the result to the field's widget type and stores it on the target. reset sets the same ten
 * fields back to null. A holder must be injected before getView reads its fields, and after reset
 * every field stays null until inject runs again.
 */
package com.jalveno.mallgocustomer.detail.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class ListItemsByCategoryAdapter$ViewHolder$$ViewInjector {
  /**
   * findRequiredView takes a description of the field so that a failed lookup can name it. Each
   * cast must match the widget type in the layout, or the cast throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final ListItemsByCategoryAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.network_imageView, "field 'mNetworkImageView'");
    target.mNetworkImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imageview_like, "field 'mImageviewLike'");
    target.mImageviewLike = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_like_count, "field 'mTextviewLikeCount'");
    target.mTextviewLikeCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_merchandise_name, "field 'mTxtMerchandiseName'");
    target.mTxtMerchandiseName = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_current_price, "field 'mTxtCurrentPrice'");
    target.mTxtCurrentPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_original_prices, "field 'mTxtOriginalPrices'");
    target.mTxtOriginalPrices = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_location_tip, "field 'mTxtLocationTip'");
    target.mTxtLocationTip = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageview_location, "field 'mImageviewLocation'");
    target.mImageviewLocation = (ImageView) view;
    view = finder.findRequiredView(source, R.id.layout_good_content, "field 'mLayoutGoodContent'");
    target.mLayoutGoodContent = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_delete_follow, "field 'mBtnDeleteFollow'");
    target.mBtnDeleteFollow = (ImageButton) view;
  }

  /**
   * Nulling every field lets the holder stop referring to the views it was bound to.
   */
  public static void reset(ListItemsByCategoryAdapter.ViewHolder target) {
    target.mNetworkImageView = null;
    target.mImageviewLike = null;
    target.mTextviewLikeCount = null;
    target.mTxtMerchandiseName = null;
    target.mTxtCurrentPrice = null;
    target.mTxtOriginalPrices = null;
    target.mTxtLocationTip = null;
    target.mImageviewLocation = null;
    target.mLayoutGoodContent = null;
    target.mBtnDeleteFollow = null;
  }
}
