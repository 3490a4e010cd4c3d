/*
 * Binds a gender-page view holder's male and female buttons from source by id, casting each to
 * Button, and reset sets both fields back to null. The string given with each lookup names the
 * field being filled, so a missing id can be traced to that field.
 */
package com.jalveno.mallgocustomer.welcome;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class MGMWelcomeDisplayActivity$ImageViewPagerAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.welcome.MGMWelcomeDisplayActivity.ImageViewPagerAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_male, "field 'mBtnMale'");
    target.mBtnMale = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_female, "field 'mBtnFemale'");
    target.mBtnFemale = (Button) view;
  }

  public static void reset(com.jalveno.mallgocustomer.welcome.MGMWelcomeDisplayActivity.ImageViewPagerAdapter.ViewHolder target) {
    target.mBtnMale = null;
    target.mBtnFemale = null;
  }
}
