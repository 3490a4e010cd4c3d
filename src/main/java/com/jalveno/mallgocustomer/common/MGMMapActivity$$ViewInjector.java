/*
 * Binds the location map screen's four views to the activity's fields and routes back-button
 * clicks to onClickBack. reset sets the same fields back to null, and after that they cannot be
 * used until inject runs again.
 */
package com.jalveno.mallgocustomer.common;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.amap.api.maps2d.MapView;
import com.jalveno.mallgocustomer.R;

public class MGMMapActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.common.MGMMapActivity target, Object source) {
    View view;
    // Fails with the quoted description if the layout has no view with this id. The debouncing
    // listener below ignores a click that follows another too quickly.
    view = finder.findRequiredView(source, R.id.imagebtn_back, "field 'mImagebtnBack' and method 'onClickBack'");
    target.mImagebtnBack = (ImageButton) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickBack();
        }
      });
    view = finder.findRequiredView(source, R.id.textview_action_title, "field 'mTextviewActionTitle'");
    target.mTextviewActionTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_action_bar, "field 'mMyActionBar'");
    target.mMyActionBar = (RelativeLayout) view;
    // The activity calls mMap.onCreate right after inject, so this lookup has to succeed before
    // any map setup can happen.
    view = finder.findRequiredView(source, R.id.map, "field 'mMap'");
    target.mMap = (MapView) view;
  }

  public static void reset(com.jalveno.mallgocustomer.common.MGMMapActivity target) {
    target.mImagebtnBack = null;
    target.mTextviewActionTitle = null;
    target.mMyActionBar = null;
    target.mMap = null;
  }
}
