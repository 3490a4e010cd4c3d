/*
 * Wires the result screen's back button: inject finds the required view in the source and attaches
 * a debouncing click listener that calls onClickGoBack on the target.
 */
package com.jalveno.mallgocustomer.zxing.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalveno.mallgocustomer.R;

public class ResultActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.zxing.activity.ResultActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imagebtn_back, "method 'onClickGoBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClickGoBack();
        }
      });
  }

  /**
   * No fields are bound, so there is nothing to clear.
   */
  public static void reset(com.jalveno.mallgocustomer.zxing.activity.ResultActivity target) {
  }
}
