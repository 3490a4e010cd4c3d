package com.jalveno.mallgocustomer.common;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class MGMImageActivity$$ViewInjector {
  /**
   * Binds the pager and fails if the layout has no viewpager_display_image.
   */
  public static void inject(ButterKnife.Finder finder, final MGMImageActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager_display_image, "field 'mViewpagerDisplayImage'");
    target.mViewpagerDisplayImage = (ViewPager) view;
  }

  /**
   * Drops the pager reference on reset.
   */
  public static void reset(MGMImageActivity target) {
    target.mViewpagerDisplayImage = null;
  }
}
