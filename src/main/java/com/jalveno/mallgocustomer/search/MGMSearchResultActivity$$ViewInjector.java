/*
 * Binds the search-result screen's views for ButterKnife. inject finds each view by id in source
 * through the Finder and casts it into the matching MGMSearchResultActivity field. For the back,
 * type, sort, type-choice and menu-overlay views it also attaches a click listener that calls the
 * matching activity method. reset sets each of those fields back to null. ButterKnife.inject(this)
 * in the activity reaches inject, so the layout must already be set by then.
 */
package com.jalveno.mallgocustomer.search;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.etsy.android.grid.StaggeredGridView;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.view.PullRefreshView;

public class MGMSearchResultActivity$$ViewInjector {
  /**
   * target is final so the anonymous listeners can hold it and call its methods later. Each
   * findRequiredView throws when the id is absent from source, and the quoted string names the
   * field and method in that error. Each cast throws ClassCastException if the layout puts a
   * different view type under the id. Fields are filled in order, so a failure partway leaves the
   * earlier ones set.
   */
  public static void inject(ButterKnife.Finder finder, final MGMSearchResultActivity target, Object source) {
    // One local is reused for every lookup, and each listener is attached right after its cast,
    // before view moves on to the next id.
    View view;
    view = finder.findRequiredView(source, R.id.imagebtn_back, "field 'mImagebtnBack' and method 'onClickGoBack'");
    target.mImagebtnBack = (ImageButton) view;
    // The debouncing listener drops clicks that come in quick succession and forwards the rest to
    // doClick, whose View argument is ignored here.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickGoBack();
        }
      });
    view = finder.findRequiredView(source, R.id.textview_action_title, "field 'mTextviewActionTitle'");
    target.mTextviewActionTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_search_type, "field 'mBtnSearchType' and method 'onClickByOpenMenus'");
    target.mBtnSearchType = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickByOpenMenus();
        }
      });
    view = finder.findRequiredView(source, R.id.my_action_bar, "field 'mMyActionBar'");
    target.mMyActionBar = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.btn_sort_default, "field 'mBtnSortDefault' and method 'onClickBySortDefault'");
    target.mBtnSortDefault = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickBySortDefault();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_sort_hot, "field 'mBtnSortHot' and method 'onClickBySortHot'");
    target.mBtnSortHot = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickBySortHot();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_sort_new, "field 'mBtnSortNew' and method 'onClickBySortNew'");
    target.mBtnSortNew = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickBySortNew();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_sort_distance, "field 'mBtnSortDistance' and method 'onClickBySortDistance'");
    target.mBtnSortDistance = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickBySortDistance();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_sort_price, "field 'mBtnSortPrice' and method 'onClickBySortPrice'");
    target.mBtnSortPrice = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickBySortPrice();
        }
      });
    // The sort bar and the divider get no listener; the activity sizes and moves them itself.
    view = finder.findRequiredView(source, R.id.layout_sort_type_outside, "field 'mLayoutSortTypeOutside'");
    target.mLayoutSortTypeOutside = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.view_move_divider, "field 'mViewMoveDivider'");
    target.mViewMoveDivider = (View) view;
    view = finder.findRequiredView(source, R.id.staggeredGridView, "field 'mStaggeredGridView'");
    target.mStaggeredGridView = (StaggeredGridView) view;
    view = finder.findRequiredView(source, R.id.pullRefresh_goods_layout, "field 'mPullRefreshGoodsLayout'");
    target.mPullRefreshGoodsLayout = (PullRefreshView) view;
    // The store list and its no-result text are both bound here; the activity later makes the text
    // the list's empty view.
    view = finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    target.mListview = (ListView) view;
    view = finder.findRequiredView(source, R.id.no_search_store, "field 'noSearchStoreText'");
    target.noSearchStoreText = (TextView) view;
    view = finder.findRequiredView(source, R.id.pullRefresh_store_layout, "field 'mPullRefreshStoreLayout'");
    target.mPullRefreshStoreLayout = (PullRefreshView) view;
    // The two type-choice buttons inside the menu call the mode switchers, which reload only when
    // the mode actually changes.
    view = finder.findRequiredView(source, R.id.btn_search_type_goods, "field 'mBtnSearchTypeGoods' and method 'onClickByChangeTypeToGoods'");
    target.mBtnSearchTypeGoods = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickByChangeTypeToGoods();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_search_type_store, "field 'mBtnSearchTypeStore' and method 'onClickByChangeTypeToStore'");
    target.mBtnSearchTypeStore = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickByChangeTypeToStore();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_menus, "field 'mLayoutMenus'");
    target.mLayoutMenus = (LinearLayout) view;
    // The overlay around the menu has its own handler, so tapping it calls
    // onClickByMenusLayoutOutside.
    view = finder.findRequiredView(source, R.id.layout_menus_outside, "field 'mLayoutMenusOutside' and method 'onClickByMenusLayoutOutside'");
    target.mLayoutMenusOutside = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickByMenusLayoutOutside();
        }
      });
    view = finder.findRequiredView(source, R.id.top_guideline_bar, "field 'mTopGuidelineBar'");
    target.mTopGuidelineBar = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.no_search_item, "field 'noSearchItemText'");
    target.noSearchItemText = (TextView) view;
  }

  /**
   * Nulls every field that inject filled, so the activity stops holding the views; the click
   * listeners stay attached to the views themselves and still reference target.
   */
  public static void reset(MGMSearchResultActivity target) {
    target.mImagebtnBack = null;
    target.mTextviewActionTitle = null;
    target.mBtnSearchType = null;
    target.mMyActionBar = null;
    target.mBtnSortDefault = null;
    target.mBtnSortHot = null;
    target.mBtnSortNew = null;
    target.mBtnSortDistance = null;
    target.mBtnSortPrice = null;
    target.mLayoutSortTypeOutside = null;
    target.mViewMoveDivider = null;
    target.mStaggeredGridView = null;
    target.mPullRefreshGoodsLayout = null;
    target.mListview = null;
    target.noSearchStoreText = null;
    target.mPullRefreshStoreLayout = null;
    target.mBtnSearchTypeGoods = null;
    target.mBtnSearchTypeStore = null;
    target.mLayoutMenus = null;
    target.mLayoutMenusOutside = null;
    target.mTopGuidelineBar = null;
    target.noSearchItemText = null;
  }
}
