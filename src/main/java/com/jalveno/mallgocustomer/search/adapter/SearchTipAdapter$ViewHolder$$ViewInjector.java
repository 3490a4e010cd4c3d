/*
 * Fills and clears the two text fields of SearchTipAdapter.ViewHolder. inject finds each view by
 * id in the row and casts it to TextView, and reset nulls both fields.
 */
package com.jalveno.mallgocustomer.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class SearchTipAdapter$ViewHolder$$ViewInjector {
  /**
   * findRequiredView fails, naming the quoted field, if the row layout lacks either id.
   */
  public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.search.adapter.SearchTipAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_tip, "field 'mTextviewTip'");
    target.mTextviewTip = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_goods_count, "field 'mTextviewGoodsCount'");
    target.mTextviewGoodsCount = (TextView) view;
  }

  public static void reset(com.jalveno.mallgocustomer.search.adapter.SearchTipAdapter.ViewHolder target) {
    target.mTextviewTip = null;
    target.mTextviewGoodsCount = null;
  }
}
