/*
 * Binds the welcome activity's view pager and loading image to the views with the matching ids in
 * source, casting each to its widget type. The string given with each lookup names the field it
 * fills, and reset sets both fields back to null.
 */
package com.jalveno.mallgocustomer.welcome;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class MGMWelcomeDisplayActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.welcome.MGMWelcomeDisplayActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.imageview_loading, "field 'mImageviewLoading'");
    target.mImageviewLoading = (ImageView) view;
  }

  public static void reset(com.jalveno.mallgocustomer.welcome.MGMWelcomeDisplayActivity target) {
    target.mViewPager = null;
    target.mImageviewLoading = null;
  }
}
