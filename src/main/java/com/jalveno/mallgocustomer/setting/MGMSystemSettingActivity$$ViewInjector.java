/*
 * Binds the system-settings screen's seven view fields. Five of them get debounced click handlers
 * that forward to the matching activity method: back, message notify row, version upgrade row,
 * about row and logout button. The title and action bar are only assigned.
 */
package com.jalveno.mallgocustomer.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class MGMSystemSettingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MGMSystemSettingActivity target, Object source) {
    View view;
    // These ids are the same as those used by the reset-password screen, but each lookup searches
    // only the source passed in, so the two screens do not clash.
    view = finder.findRequiredView(source, R.id.imagebtn_back, "field 'mImagebtnBack' and method 'onClickGoBack'");
    target.mImagebtnBack = (ImageButton) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickGoBack();
        }
      });
    view = finder.findRequiredView(source, R.id.textview_action_title, "field 'mTextviewActionTitle'");
    target.mTextviewActionTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_action_bar, "field 'mMyActionBar'");
    target.mMyActionBar = (RelativeLayout) view;
    // Each row is cast to LinearLayout, so a layout that declares another type for these ids fails
    // with ClassCastException at bind time.
    view = finder.findRequiredView(source, R.id.layout_message_notify, "field 'mLayoutMessageNotify' and method 'onClickSetMessage'");
    target.mLayoutMessageNotify = (LinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickSetMessage();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_version_upgrade, "field 'mLayoutVersionUpgrade' and method 'onClickUpdate'");
    target.mLayoutVersionUpgrade = (LinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickUpdate();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_about, "field 'mLayoutAbout' and method 'onClickAbout'");
    target.mLayoutAbout = (LinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickAbout();
        }
      });
    // Logout is bound and given a listener even though the activity hides it for temporary users;
    // a view set to GONE receives no taps.
    view = finder.findRequiredView(source, R.id.btn_logout, "field 'mBtnLogout' and method 'onClickLogout'");
    target.mBtnLogout = (Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickLogout();
        }
      });
  }

  /**
   * Nulls the same seven fields that inject assigned, in the same order; the listeners stay
   * attached to the views.
   */
  public static void reset(MGMSystemSettingActivity target) {
    target.mImagebtnBack = null;
    target.mTextviewActionTitle = null;
    target.mMyActionBar = null;
    target.mLayoutMessageNotify = null;
    target.mLayoutVersionUpgrade = null;
    target.mLayoutAbout = null;
    target.mBtnLogout = null;
  }
}
