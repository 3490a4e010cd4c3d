/*
 * Wires the search and scan-code buttons of MGMCategoryMainFragment to its onClickBySearch and
 * onClickByScanCode methods. Each required view gets a DebouncingOnClickListener, which suppresses
 * rapid repeat clicks. reset does nothing because no view field is stored on the target.
 */
package com.jalveno.mallgocustomer.fragment.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalveno.mallgocustomer.R;

public class MGMCategoryMainFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MGMCategoryMainFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_search, "method 'onClickBySearch'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickBySearch();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_seachCode, "method 'onClickByScanCode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickByScanCode();
        }
      });
  }

  public static void reset(MGMCategoryMainFragment target) {
  }
}
