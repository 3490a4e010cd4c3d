/*
 * Binds the message-setting screen's status label, its toggle row and its back button into the
 * activity, with debounced click handlers on the row and the back button. reset nulls the three
 * fields.
 */
package com.jalveno.mallgocustomer.setting;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class MGMSetMessageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MGMSetMessageActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_switch, "field 'tv_switch'");
    target.tv_switch = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_switch, "field 'rl_switch' and method 'onClickSwitch'");
    target.rl_switch = (RelativeLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickSwitch();
        }
      });
    // The layout id is imagebtn_back1 while the field is imagebtn_back; the id has to match both
    // the layout and the activity's annotation.
    view = finder.findRequiredView(source, R.id.imagebtn_back1, "field 'imagebtn_back' and method 'onClickGoBack'");
    target.imagebtn_back = (ImageButton) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickGoBack();
        }
      });
  }

  /**
   * Clears only the field references; the click listeners stay attached to the views.
   */
  public static void reset(MGMSetMessageActivity target) {
    target.tv_switch = null;
    target.rl_switch = null;
    target.imagebtn_back = null;
  }
}
