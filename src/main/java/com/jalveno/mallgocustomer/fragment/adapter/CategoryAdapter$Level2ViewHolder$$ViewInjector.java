/*
 * Looks up the top, bottom and right divider views and the name TextView of a category child row
 * by id and stores them on a CategoryAdapter.Level2ViewHolder, while reset nulls all four. The
 * dividers stay plain Views because the adapter only toggles their visibility. Each lookup is
 * required, so a layout missing an id fails with that field's name.
 */
package com.jalveno.mallgocustomer.fragment.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class CategoryAdapter$Level2ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CategoryAdapter.Level2ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_line, "field 'mTopLine'");
    target.mTopLine = view;
    view = finder.findRequiredView(source, R.id.bottom_line, "field 'mBottomLine'");
    target.mBottomLine = view;
    view = finder.findRequiredView(source, R.id.textview_category_name, "field 'mTextviewCategoryName'");
    target.mTextviewCategoryName = (TextView) view;
    view = finder.findRequiredView(source, R.id.right_line, "field 'mRightLine'");
    target.mRightLine = view;
  }

  public static void reset(CategoryAdapter.Level2ViewHolder target) {
    target.mTopLine = null;
    target.mBottomLine = null;
    target.mTextviewCategoryName = null;
    target.mRightLine = null;
  }
}
