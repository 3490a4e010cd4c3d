/*
 * Connects MGMForgetPasswordActivity to its layout. inject looks up nine views by id in the given
 * source, casts each one and stores it in the matching field of the target, and hooks three of
 * them to the activity's click handlers. reset clears the same nine fields to null, so it belongs
 * after inject, once the views are no longer needed.
 */
package com.jalveno.mallgocustomer.login;

import android.view.View;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

/**
 * Field and method binding for {@link MGMForgetPasswordActivity}.
 */
public class MGMForgetPasswordActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails with an error quoting its description string when the id is
   * missing from source, so every one of these views must exist in the layout. Each cast also
   * needs the view with that id to be the widget type shown.
   */
  public static void inject(ButterKnife.Finder finder, final MGMForgetPasswordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imagebtn_back, "field 'mImagebtnBack' and method 'onClickByGoBack'");
    target.mImagebtnBack = (android.widget.ImageButton) view;
    // The debouncing listener drops a repeat click that arrives before its pending re-enable has
    // run, so a quick double tap on the back button calls onClickByGoBack only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickByGoBack();
        }
      });
    view = finder.findRequiredView(source, R.id.textview_action_title, "field 'mTextviewActionTitle'");
    target.mTextviewActionTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.my_action_bar, "field 'mMyActionBar'");
    target.mMyActionBar = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.editText_cellphone_number, "field 'mEditTextCellphoneNumber'");
    target.mEditTextCellphoneNumber = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.btn_get_validate_code, "field 'mBtnGetValidateCode' and method 'onClickByValidateCode'");
    target.mBtnGetValidateCode = (android.widget.Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickByValidateCode();
        }
      });
    view = finder.findRequiredView(source, R.id.editText_validate_code, "field 'mEditTextValidateCode'");
    target.mEditTextValidateCode = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.editText_password, "field 'mEditTextPassword'");
    target.mEditTextPassword = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.editText_confirm_password, "field 'mEditTextConfirmPassword'");
    target.mEditTextConfirmPassword = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.btn_resetPassword, "field 'mBtnResetPassword' and method 'onClickByResetPassword'");
    target.mBtnResetPassword = (android.widget.Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickByResetPassword();
        }
      });
  }

  /**
   * Nulls exactly the nine fields that inject set; the click listeners stay attached to the views
   * themselves.
   */
  public static void reset(MGMForgetPasswordActivity target) {
    target.mImagebtnBack = null;
    target.mTextviewActionTitle = null;
    target.mMyActionBar = null;
    target.mEditTextCellphoneNumber = null;
    target.mBtnGetValidateCode = null;
    target.mEditTextValidateCode = null;
    target.mEditTextPassword = null;
    target.mEditTextConfirmPassword = null;
    target.mBtnResetPassword = null;
  }
}
