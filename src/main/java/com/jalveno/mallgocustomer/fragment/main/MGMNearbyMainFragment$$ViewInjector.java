/*
 * Binds the nearby fragment's views and click handlers from its inflated layout, and clears those
 * bindings again. inject looks up each id in source through the finder and casts the view into the
 * matching field of target. For clickable views it also attaches a listener that calls the
 * fragment's handler method. reset sets the same fields back to null. The fragment's
 * ButterKnife.inject(this, rootView) in onCreateView and ButterKnife.reset(this) in onDestroy
 * reach these two methods, so the fields are non-null only between those calls.
 */
package com.jalveno.mallgocustomer.fragment.main;

import android.view.View;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class MGMNearbyMainFragment$$ViewInjector {
  /**
   * Each findRequiredView throws when the id is not found in source, and puts the given
   * description into its message. A layout that lacks any of these ids therefore fails here, at
   * inflation, rather than at first use. Each cast fails the same way if the layout gives the id
   * to a different widget type.
   */
  public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.fragment.main.MGMNearbyMainFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_go_top, "field 'mBtnGoTop' and method 'onClickGoTop'");
    target.mBtnGoTop = (android.widget.ImageButton) view;
    // DebouncingOnClickListener drops repeated taps that arrive in quick succession, so a double
    // tap runs onClickGoTop once. The clicked view p0 is not passed on to the handler.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickGoTop();
        }
      });
    view = finder.findRequiredView(source, R.id.main_txt_title_neardy_hot, "field 'mMainTxtTitleNeardyHot' and method 'onClickNeardyHot'");
    target.mMainTxtTitleNeardyHot = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickNeardyHot();
        }
      });
    view = finder.findRequiredView(source, R.id.main_txt_title_newest_putaway, "field 'mMainTxtTitleNewestPutaway' and method 'onClickNewestPutaway'");
    target.mMainTxtTitleNewestPutaway = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickNewestPutaway();
        }
      });
    view = finder.findRequiredView(source, R.id.main_txt_title_hot_sale, "field 'mMainTxtTitleHotSale' and method 'onClickHotSale'");
    target.mMainTxtTitleHotSale = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickHotSale();
        }
      });
    view = finder.findRequiredView(source, R.id.main_txt_title_recommend_newshop, "field 'mMainTxtTitleRecommendNewshop' and method 'onClickRecommendNewshop'");
    target.mMainTxtTitleRecommendNewshop = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickRecommendNewshop();
        }
      });
    // mMainViewMoveDivider is stored as a plain View, so no cast is needed here. The fragment
    // still casts its layout params to LinearLayout.LayoutParams when it animates the divider.
    view = finder.findRequiredView(source, R.id.main_view_move_divider, "field 'mMainViewMoveDivider'");
    target.mMainViewMoveDivider = view;
    view = finder.findRequiredView(source, R.id.main_layout_neardy_model_change, "field 'mMainLayoutNeardyModelChange'");
    target.mMainLayoutNeardyModelChange = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.my_action_bar, "field 'mMyActionBar'");
    target.mMyActionBar = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.staggeredGridView, "field 'mStaggeredGridView'");
    target.mStaggeredGridView = (com.etsy.android.grid.StaggeredGridView) view;
    view = finder.findRequiredView(source, R.id.pullRefresh_layout, "field 'mPullRefreshLayout'");
    target.mPullRefreshLayout = (com.jalveno.mallgocustomer.view.PullRefreshView) view;
    // The scan and search buttons get handlers but no fields, so nothing for them appears in
    // reset.
    view = finder.findRequiredView(source, R.id.btn_seachCode, "method 'onClickByScanCode'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickByScanCode();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_search, "method 'onClickBySearch'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickBySearch();
        }
      });
  }

  public static void reset(com.jalveno.mallgocustomer.fragment.main.MGMNearbyMainFragment target) {
    // reset only nulls fields; the click listeners set by inject stay attached to their views.
    target.mBtnGoTop = null;
    target.mMainTxtTitleNeardyHot = null;
    target.mMainTxtTitleNewestPutaway = null;
    target.mMainTxtTitleHotSale = null;
    target.mMainTxtTitleRecommendNewshop = null;
    target.mMainViewMoveDivider = null;
    target.mMainLayoutNeardyModelChange = null;
    target.mMyActionBar = null;
    target.mStaggeredGridView = null;
    target.mPullRefreshLayout = null;
  }
}
