/*
 * Binds the right category fragment's GridView and routes its item taps to the fragment's
 * onItemClickGridView.
 */
package com.jalveno.mallgocustomer.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class CategoryRightFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CategoryRightFragment target, Object source) {
    View view;
    // Fails with this description if the layout lacks the grid; the same view gets both the field
    // and the click listener.
    view = finder.findRequiredView(source, R.id.gridView, "field 'mGridView' and method 'onItemClickGridView'");
    target.mGridView = (GridView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Passes all four click arguments through unchanged, so position indexes the grid
          // adapter currently set.
          target.onItemClickGridView(p0, p1, p2, p3);
        }
      });
  }

  /**
   * Only the field is cleared; the listener stays on the view object.
   */
  public static void reset(CategoryRightFragment target) {
    target.mGridView = null;
  }
}
