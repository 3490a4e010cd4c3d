/*
 * Binds the welcome image view from the layout into the activity's field, and clears that
 * reference again on reset. inject must run after the content view is set.
 */
package com.jalveno.mallgocustomer.login;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class MGMWelcomeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.login.MGMWelcomeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageview_welcome_img, "field 'mImageviewWelcomeImg'");
    target.mImageviewWelcomeImg = (ImageView) view;
  }

  public static void reset(com.jalveno.mallgocustomer.login.MGMWelcomeActivity target) {
    target.mImageviewWelcomeImg = null;
  }
}
