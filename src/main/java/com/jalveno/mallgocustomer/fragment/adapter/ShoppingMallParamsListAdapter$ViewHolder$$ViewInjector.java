/*
 * Binds the two views of one filter list row into the ShoppingMallParamsListAdapter.ViewHolder
 * fields, and clears them again. inject looks up each id in source through the finder, which
 * requires the view to be present. reset nulls both fields.
 */
package com.jalveno.mallgocustomer.fragment.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class ShoppingMallParamsListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShoppingMallParamsListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_display_text, "field 'mTextviewDisplayText'");
    target.mTextviewDisplayText = (TextView) view;
    view = finder.findRequiredView(source, R.id.view_divider, "field 'mViewDivider'");
    target.mViewDivider = view;
  }

  public static void reset(ShoppingMallParamsListAdapter.ViewHolder target) {
    target.mTextviewDisplayText = null;
    target.mViewDivider = null;
  }
}
