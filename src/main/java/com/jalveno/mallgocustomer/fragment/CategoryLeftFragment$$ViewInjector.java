/*
 * Binds the left category fragment's ExpandableListView from the inflated view and clears it again
 * on reset.
 */
package com.jalveno.mallgocustomer.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class CategoryLeftFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CategoryLeftFragment target, Object source) {
    View view;
    // findRequiredView fails with this field description if the layout has no view with that id.
    view = finder.findRequiredView(source, R.id.expandable_listview, "field 'mExpandableListview'");
    target.mExpandableListview = (ExpandableListView) view;
  }

  /**
   * After this the fragment's list field is null, which its loadData checks before touching the
   * view.
   */
  public static void reset(CategoryLeftFragment target) {
    target.mExpandableListview = null;
  }
}
