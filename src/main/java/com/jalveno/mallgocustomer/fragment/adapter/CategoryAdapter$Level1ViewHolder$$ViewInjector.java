/*
 * Binds a category group row's name TextView and outer RelativeLayout onto a
 * CategoryAdapter.Level1ViewHolder by resource id, and reset clears both fields. findRequiredView
 * reports the quoted field name when the layout lacks either id.
 */
package com.jalveno.mallgocustomer.fragment.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class CategoryAdapter$Level1ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CategoryAdapter.Level1ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_category_name, "field 'mTextviewCategoryName'");
    target.mTextviewCategoryName = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_content_outside, "field 'mLayoutContentOutside'");
    target.mLayoutContentOutside = (RelativeLayout) view;
  }

  public static void reset(CategoryAdapter.Level1ViewHolder target) {
    target.mTextviewCategoryName = null;
    target.mLayoutContentOutside = null;
  }
}
