/*
 * Binds the register screen's views to the activity's fields and wires up its three buttons.
 * inject looks up each id in source through the finder, casts the view to its widget type and
 * stores it on target. For the back, get-code and register buttons it also attaches a listener
 * that calls the matching target method. reset nulls the same nine fields, so it undoes what
 * inject set.
 */
package com.jalveno.mallgocustomer.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalveno.mallgocustomer.R;

public class MGMRegisterActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MGMRegisterActivity target, Object source) {
    View view;
    // The description string names the field and method that need this id, so Butter Knife's error
    // for a missing required view says which binding failed.
    view = finder.findRequiredView(source, R.id.imagebtn_back, "field 'mImagebtnBack' and method 'onClickGoBack'");
    target.mImagebtnBack = (ImageButton) view;
    // DebouncingOnClickListener filters repeated clicks that arrive close together, so one tap
    // calls onClickGoBack once; the View argument is ignored.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickGoBack();
        }
      });
    target.mTextviewActionTitle = (TextView) finder.findRequiredView(source, R.id.textview_action_title, "field 'mTextviewActionTitle'");
    view = finder.findRequiredView(source, R.id.my_action_bar, "field 'mMyActionBar'");
    target.mMyActionBar = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.editText_cellphone_number, "field 'mEditTextCellphoneNumber'");
    target.mEditTextCellphoneNumber = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_get_validate_code, "field 'mBtnGetValidateCode' and method 'onClickGetValidateCode'");
    target.mBtnGetValidateCode = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickGetValidateCode();
        }
      });
    target.mEditTextValidateCode = (EditText) finder.findRequiredView(source, R.id.editText_validate_code, "field 'mEditTextValidateCode'");
    view = finder.findRequiredView(source, R.id.editText_password, "field 'mEditTextPassword'");
    target.mEditTextPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.editText_confirm_password, "field 'mEditTextConfirmPassword'");
    target.mEditTextConfirmPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_register, "field 'mBtnRegister' and method 'onClickRegister'");
    target.mBtnRegister = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickRegister();
        }
      });
  }

  /**
   * Clears exactly the fields that inject assigns; a view added to inject needs a matching line
   * here or the activity keeps holding it.
   */
  public static void reset(MGMRegisterActivity target) {
    target.mImagebtnBack = null;
    target.mTextviewActionTitle = null;
    target.mMyActionBar = null;
    target.mEditTextCellphoneNumber = null;
    target.mBtnGetValidateCode = null;
    target.mEditTextValidateCode = null;
    target.mEditTextPassword = null;
    target.mEditTextConfirmPassword = null;
    target.mBtnRegister = null;
  }
}
