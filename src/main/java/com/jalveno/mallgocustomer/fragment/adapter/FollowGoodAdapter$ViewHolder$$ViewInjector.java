/*
 * Fills a FollowGoodAdapter.ViewHolder with the ten views of a merchandise card, looking each one
 * up by resource id and casting it to the field's widget type. They are the product image, like
 * icon and count, name, current and original price, location tip and icon, content container and
 * delete button. reset sets each of those fields back to null. Every lookup is required, so a
 * missing id reports the quoted field name, and a layout widget of the wrong type fails at the
 * cast.
 */
package com.jalveno.mallgocustomer.fragment.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class FollowGoodAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FollowGoodAdapter.ViewHolder target, Object source) {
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
    // The LinearLayout whose padding the adapter switches between 0 and 15 pixels in delete mode.
    target.mLayoutGoodContent = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_delete_follow, "field 'mBtnDeleteFollow'");
    // The delete button the adapter shows only in delete mode and tags with the row position.
    target.mBtnDeleteFollow = (ImageButton) view;
  }

  public static void reset(FollowGoodAdapter.ViewHolder target) {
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
