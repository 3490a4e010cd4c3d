/*
 * Binds the store-list screen's views to the activity's fields and connects their events to its
 * handlers. inject finds each view by id in source, casts it to its field's type and assigns it.
 * For the back button, the four sort tabs and the list, it also installs a listener that calls the
 * matching activity method. reset clears the same ten fields. inject must run once the layout
 * holding these ids is set, which the activity does right after setContentView.
 */
package com.jalveno.mallgocustomer.detail;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalveno.mallgocustomer.R;

public class MGMStoreListByMallActivity$$ViewInjector {
  /**
   * If an id is absent from source, its findRequiredView call fails with the quoted description,
   * so a layout missing any of these ten ids stops injection at that view.
   */
  public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.detail.MGMStoreListByMallActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imagebtn_back, "field 'mImagebtnBack' and method 'onClickBack'");
    target.mImagebtnBack = (ImageButton) view;
    // The debouncing listener drops a repeated click that arrives before the previous one has been
    // handled, so a rapid double tap does not run the handler twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickBack();
        }
      });
    target.mTextviewActionTitle = (TextView) finder.findRequiredView(source, R.id.textview_action_title, "field 'mTextviewActionTitle'");
    view = finder.findRequiredView(source, R.id.my_action_bar, "field 'mMyActionBar'");
    target.mMyActionBar = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.txt_title_sort_hot, "field 'mTxtTitleSortHot' and method 'onClickTitleSortHot'");
    target.mTxtTitleSortHot = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickTitleSortHot();
        }
      });
    view = finder.findRequiredView(source, R.id.txt_title_sort_new, "field 'mTxtTitleSortNew' and method 'onClickTitleSortNew'");
    target.mTxtTitleSortNew = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickTitleSortNew();
        }
      });
    view = finder.findRequiredView(source, R.id.txt_title_sort_distance, "field 'mTxtTitleSortDistance' and method 'onClickTitleSortDistance'");
    target.mTxtTitleSortDistance = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickTitleSortDistance();
        }
      });
    view = finder.findRequiredView(source, R.id.txt_title_sort_count, "field 'mTxtTitleSortCount' and method 'onClickTitleSortCount'");
    target.mTxtTitleSortCount = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickTitleSortCount();
        }
      });
    view = finder.findRequiredView(source, R.id.view_move_divider, "field 'mViewMoveDivider'");
    target.mViewMoveDivider = view;
    target.mLayoutNeardyModelChange = (LinearLayout) finder.findRequiredView(source, R.id.layout_neardy_model_change, "field 'mLayoutNeardyModelChange'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListview' and method 'onItemClick'");
    target.mListview = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
  }

  /**
   * Nulls every field that inject assigned, releasing the activity's view references; it does not
   * remove the listeners installed on the views.
   */
  public static void reset(com.jalveno.mallgocustomer.detail.MGMStoreListByMallActivity target) {
    target.mImagebtnBack = null;
    target.mTextviewActionTitle = null;
    target.mMyActionBar = null;
    target.mTxtTitleSortHot = null;
    target.mTxtTitleSortNew = null;
    target.mTxtTitleSortDistance = null;
    target.mTxtTitleSortCount = null;
    target.mViewMoveDivider = null;
    target.mLayoutNeardyModelChange = null;
    target.mListview = null;
  }
}
