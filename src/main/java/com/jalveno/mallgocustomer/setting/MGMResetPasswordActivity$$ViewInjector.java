/*
 * Binds the reset-password screen's views from its layout into the activity's fields and attaches
 * click handlers to the back and submit buttons. reset clears the same seven fields. inject must
 * run before the activity touches any of these fields, because it is the only code here that
 * assigns them.
 */
package com.jalveno.mallgocustomer.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class MGMResetPasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MGMResetPasswordActivity target, Object source) {
    View view;
    // The description string names the field and method bound here, and findRequiredView uses it
    // when the id is missing from the layout; each later lookup follows the same pattern.
    view = finder.findRequiredView(source, R.id.imagebtn_back, "field 'mImagebtnBack' and method 'onClickGoBack'");
    target.mImagebtnBack = (ImageButton) view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap on back reaches
    // onClickGoBack once.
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
    view = finder.findRequiredView(source, R.id.edit_text_source_password, "field 'mEditTextSourcePassword'");
    target.mEditTextSourcePassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_text_new_password, "field 'mEditTextNewPassword'");
    target.mEditTextNewPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_text_again_input, "field 'mEditTextAgainInput'");
    target.mEditTextAgainInput = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'submit'");
    target.mBtnSubmit = (Button) view;
    // Submit gets the same debouncing; the activity also disables the button itself while its
    // request is pending.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.submit();
        }
      });
  }

  /**
   * Nulls every field inject assigned so the activity stops referencing the views; the listeners
   * set on the views are not removed here.
   */
  public static void reset(MGMResetPasswordActivity target) {
    target.mImagebtnBack = null;
    target.mTextviewActionTitle = null;
    target.mMyActionBar = null;
    target.mEditTextSourcePassword = null;
    target.mEditTextNewPassword = null;
    target.mEditTextAgainInput = null;
    target.mBtnSubmit = null;
  }
}
