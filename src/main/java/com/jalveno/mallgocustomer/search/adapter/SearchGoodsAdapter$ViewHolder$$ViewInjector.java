/*
 * Binds each view of a goods row to the matching field of SearchGoodsAdapter's ViewHolder and
 * later clears those fields. When the ViewHolder constructor calls ButterKnife.inject, this inject
 * method looks up every field's view id through the finder and casts the view to the field's
 * declared widget type. reset sets all ten fields back to null, so the holder stops referring to
 * the row's views.
 */
package com.jalveno.mallgocustomer.search.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class SearchGoodsAdapter$ViewHolder$$ViewInjector
{
    /**
     * Each lookup passes a description naming the field, so a missing id fails with a message that
     * names it. Each cast requires the widget at that id to be of the declared type; otherwise a
     * ClassCastException is thrown.
     */
    public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.search.adapter.SearchGoodsAdapter.ViewHolder target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.network_imageView, "field 'mNetworkImageView'");
        target.mNetworkImageView = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.imageview_like, "field 'mImageviewLike'");
        target.mImageviewLike = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.textview_like_count, "field 'mTextviewLikeCount'");
        target.mTextviewLikeCount = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.txt_merchandise_name, "field 'mTxtMerchandiseName'");
        target.mTxtMerchandiseName = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.txt_current_price, "field 'mTxtCurrentPrice'");
        target.mTxtCurrentPrice = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.txt_original_prices, "field 'mTxtOriginalPrices'");
        target.mTxtOriginalPrices = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.txt_location_tip, "field 'mTxtLocationTip'");
        target.mTxtLocationTip = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.imageview_location, "field 'mImageviewLocation'");
        target.mImageviewLocation = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.layout_good_content, "field 'mLayoutGoodContent'");
        target.mLayoutGoodContent = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, R.id.btn_delete_follow, "field 'mBtnDeleteFollow'");
        target.mBtnDeleteFollow = (android.widget.ImageButton) view;
    }

    /**
     * Nulls the same ten fields that inject fills. After this, the holder must be injected again
     * before any of its views are used.
     */
    public static void reset(com.jalveno.mallgocustomer.search.adapter.SearchGoodsAdapter.ViewHolder target)
    {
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
