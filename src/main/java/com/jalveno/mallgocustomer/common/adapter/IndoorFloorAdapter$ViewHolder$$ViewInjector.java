/*
 * Binds a floor list row's floor label and background layout to its holder fields; reset() clears
 * them.
 */
package com.jalveno.mallgocustomer.common.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class IndoorFloorAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.common.adapter.IndoorFloorAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_floor_number, "field 'mTextviewFloorNumber'");
    target.mTextviewFloorNumber = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.layout_floor_bg, "field 'mLayoutFloorBg'");
    target.mLayoutFloorBg = (android.widget.LinearLayout) view;
  }

  /**
   * Clears both fields set by inject().
   */
  public static void reset(com.jalveno.mallgocustomer.common.adapter.IndoorFloorAdapter.ViewHolder target) {
    target.mTextviewFloorNumber = null;
    target.mLayoutFloorBg = null;
  }
}
