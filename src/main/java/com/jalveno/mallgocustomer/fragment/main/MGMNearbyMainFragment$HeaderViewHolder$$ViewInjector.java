/*
 * Binds the list header's tab bar, divider, picks container and banner into a HeaderViewHolder,
 * and clears them again. inject resolves each id inside the header view passed as source and
 * stores the cast view in the holder. The four tab labels also get click listeners that call the
 * holder's own onClick methods, which then update the fragment. The holder's constructor calls
 * ButterKnife.inject(this, rootView) and its reset calls ButterKnife.reset(this), and both of
 * those land here.
 */
package com.jalveno.mallgocustomer.fragment.main;

import android.view.View;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class MGMNearbyMainFragment$HeaderViewHolder$$ViewInjector {
  /**
   * These ids are the header's own (txt_title_neardy_hot and so on), separate from the main_ ids
   * bound on the fragment. The header bar and the bar in the fragment layout are therefore two
   * distinct sets of views.
   */
  public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.fragment.main.MGMNearbyMainFragment.HeaderViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_neardy_model_change, "field 'mLayoutNeardyModelChange'");
    target.mLayoutNeardyModelChange = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txt_title_neardy_hot, "field 'mTxtTitleNeardyHot' and method 'onClickNeardyHot'");
    target.mTxtTitleNeardyHot = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickNeardyHot();
        }
      });
    view = finder.findRequiredView(source, R.id.txt_title_newest_putaway, "field 'mTxtTitleNewestPutaway' and method 'onClickNewestPutaway'");
    target.mTxtTitleNewestPutaway = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickNewestPutaway();
        }
      });
    view = finder.findRequiredView(source, R.id.txt_title_hot_sale, "field 'mTxtTitleHotSale' and method 'onClickHotSale'");
    target.mTxtTitleHotSale = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickHotSale();
        }
      });
    view = finder.findRequiredView(source, R.id.txt_title_recommend_newshop, "field 'mTxtTitleRecommendNewshop' and method 'onClickRecommendNewshop'");
    target.mTxtTitleRecommendNewshop = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickRecommendNewshop();
        }
      });
    // The divider and the picks container are only bound here; HeaderViewHolder.initDivider sizes
    // both of them after inject.
    view = finder.findRequiredView(source, R.id.view_move_divider, "field 'mViewMoveDivider'");
    target.mViewMoveDivider = view;
    view = finder.findRequiredView(source, R.id.layout_display_image_outside, "field 'mLayoutDisplayImageOutside'");
    target.mLayoutDisplayImageOutside = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.img_mainbanner, "field 'img_mainbanner'");
    target.img_mainbanner = (android.widget.ImageView) view;
  }

  public static void reset(com.jalveno.mallgocustomer.fragment.main.MGMNearbyMainFragment.HeaderViewHolder target) {
    // The tab label listeners stay attached after reset; only the eight fields are cleared.
    target.mLayoutNeardyModelChange = null;
    target.mTxtTitleNeardyHot = null;
    target.mTxtTitleNewestPutaway = null;
    target.mTxtTitleHotSale = null;
    target.mTxtTitleRecommendNewshop = null;
    target.mViewMoveDivider = null;
    target.mLayoutDisplayImageOutside = null;
    target.img_mainbanner = null;
  }
}
