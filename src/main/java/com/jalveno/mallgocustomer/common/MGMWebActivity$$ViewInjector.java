/*
 * Binds the web page screen's views to its fields and wires its two toolbar buttons to click
 * handlers. inject() must run after the content view is set, and reset() clears the same six
 * fields again.
 */
package com.jalveno.mallgocustomer.common;

import android.view.View;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class MGMWebActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.common.MGMWebActivity target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the layout; the string names the field and
    // method for that error message.
    view = finder.findRequiredView(source, R.id.imagebtn_back, "field 'mImagebtnBack' and method 'onClickBack'");
    target.mImagebtnBack = (android.widget.ImageButton) view;
    // The debouncing listener drops clicks that arrive in rapid succession, so a quick double tap
    // calls onClickBack only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickBack();
        }
      });
    view = finder.findRequiredView(source, R.id.imagebtn_menus, "field 'mImagebtnMenus' and method 'onClickByMenus'");
    target.mImagebtnMenus = (android.widget.ImageButton) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickByMenus();
        }
      });
    view = finder.findRequiredView(source, R.id.textview_action_title, "field 'mTextviewActionTitle'");
    target.mTextviewActionTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.my_action_bar, "field 'mMyActionBar'");
    target.mMyActionBar = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebview'");
    target.mWebview = (android.webkit.WebView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (android.widget.ProgressBar) view;
  }

  /**
   * Nulls every field that inject() set, so the screen no longer holds its views.
   */
  public static void reset(com.jalveno.mallgocustomer.common.MGMWebActivity target) {
    target.mImagebtnBack = null;
    target.mImagebtnMenus = null;
    target.mTextviewActionTitle = null;
    target.mMyActionBar = null;
    target.mWebview = null;
    target.mProgressBar = null;
  }
}
