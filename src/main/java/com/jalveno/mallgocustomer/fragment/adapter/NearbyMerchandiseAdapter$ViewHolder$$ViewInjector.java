/*
 * Binds the eight widgets of a merchandise row to NearbyMerchandiseAdapter.ViewHolder, and clears
 * them again. inject looks up each id in the source through the ButterKnife finder, which throws
 * an exception naming the quoted field if an id is missing, then casts the view to the field's
 * type. reset nulls the same eight fields.
 */
package com.jalveno.mallgocustomer.fragment.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class NearbyMerchandiseAdapter$ViewHolder$$ViewInjector {
  /**
   * Runs from the ViewHolder constructor through ButterKnife.inject, so all eight fields are set
   * before getView reads them. The casts require the row layout to declare each id with a matching
   * widget class.
   */
  public static void inject(ButterKnife.Finder finder, final NearbyMerchandiseAdapter.ViewHolder target, Object source) {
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
  }

  public static void reset(NearbyMerchandiseAdapter.ViewHolder target) {
    target.mNetworkImageView = null;
    target.mImageviewLike = null;
    target.mTextviewLikeCount = null;
    target.mTxtMerchandiseName = null;
    target.mTxtCurrentPrice = null;
    target.mTxtOriginalPrices = null;
    target.mTxtLocationTip = null;
    target.mImageviewLocation = null;
  }
}
