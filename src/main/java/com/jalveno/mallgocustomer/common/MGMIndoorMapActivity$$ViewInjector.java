/*
 * Binds the indoor map screen's five views to the activity's fields and routes back-button clicks
 * to its handler. inject looks up each view by id in the given source, casts it to the field's
 * type and stores it on the target. reset sets the same five fields back to null, so any use of
 * them after a reset fails until inject runs again.
 */
package com.jalveno.mallgocustomer.common;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.view.ExtendedViewPager;
import com.jalveno.mallgocustomer.view.HorizontalListView;

public class MGMIndoorMapActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.common.MGMIndoorMapActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout has no view with this id.
    // Every id bound here must therefore exist in the layout the activity has set.
    view = finder.findRequiredView(source, R.id.imagebtn_back, "field 'mImagebtnBack' and method 'onClickByBack'");
    target.mImagebtnBack = (ImageButton) view;
    // The debouncing listener drops a click that comes in quick succession after another one, so a
    // rapid double tap calls onClickByBack only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickByBack();
        }
      });
    view = finder.findRequiredView(source, R.id.textview_action_title, "field 'mTextviewActionTitle'");
    target.mTextviewActionTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_action_bar, "field 'mMyActionBar'");
    target.mMyActionBar = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.horizontial_listview, "field 'mHorizontalListview'");
    target.mHorizontalListview = (HorizontalListView) view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    // The cast to ExtendedViewPager fails at once if the layout declares a different view type
    // under this id.
    target.mViewPager = (ExtendedViewPager) view;
  }

  public static void reset(com.jalveno.mallgocustomer.common.MGMIndoorMapActivity target) {
    target.mImagebtnBack = null;
    target.mTextviewActionTitle = null;
    target.mMyActionBar = null;
    target.mHorizontalListview = null;
    target.mViewPager = null;
  }
}
