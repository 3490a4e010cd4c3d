/*
 * Binds the recommendation fragment's two view fields. inject looks up the image pager and the dot
 * row by id in the source view and casts them, and ButterKnife's findRequiredView fails if either
 * id is absent. reset sets both fields back to null.
 */
package com.jalveno.mallgocustomer.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class EditorRecommendDisplayFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.fragment.EditorRecommendDisplayFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager_display_image, "field 'mViewPagerDisplayImage'");
    target.mViewPagerDisplayImage = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.linearLayout_circleGroup, "field 'mLinearLayoutCircleGroup'");
    target.mLinearLayoutCircleGroup = (LinearLayout) view;
  }

  /**
   * After this runs, any use of the pager or dot row sees null until inject runs again.
   */
  public static void reset(com.jalveno.mallgocustomer.fragment.EditorRecommendDisplayFragment target) {
    target.mViewPagerDisplayImage = null;
    target.mLinearLayoutCircleGroup = null;
  }
}
