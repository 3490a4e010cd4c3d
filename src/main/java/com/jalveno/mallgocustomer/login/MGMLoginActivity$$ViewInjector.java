/*
 * Binds the login activity's views and click handlers. inject looks up each required view by id in
 * source, casts it, and stores it in the matching activity field. For clickable views it also
 * attaches a debouncing listener that calls the activity's handler. reset nulls the same ten
 * fields, so it must mirror every assignment made in inject. The two third-party image views share
 * one handler, which receives the clicked view so it can branch on its id.
 */
package com.jalveno.mallgocustomer.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalveno.mallgocustomer.R;

public class MGMLoginActivity$$ViewInjector {
  /**
   * findRequiredView fails when the id is absent from source, and the description string names the
   * field and method that needed it. Each cast throws ClassCastException if the layout uses a
   * different widget type for that id.
   */
  public static void inject(ButterKnife.Finder finder, final MGMLoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imagebtn_back, "field 'mImagebtnBack' and method 'onClickGoBack'");
    target.mImagebtnBack = (ImageButton) view;
    // DebouncingOnClickListener drops further clicks until it re-enables itself, so a fast double
    // tap calls onClickGoBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickGoBack();
      }
    });
    view = finder.findRequiredView(source, R.id.textview_action_title, "field 'mTextviewActionTitle'");
    target.mTextviewActionTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_register, "field 'mBtnRegister' and method 'onClickGoToRegister'");
    target.mBtnRegister = (Button) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickGoToRegister();
      }
    });
    view = finder.findRequiredView(source, R.id.my_action_bar, "field 'mMyActionBar'");
    target.mMyActionBar = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.edit_text_user_account, "field 'mEditTextUserAccount'");
    target.mEditTextUserAccount = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_text_password, "field 'mEditTextPassword'");
    target.mEditTextPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_login_submit, "field 'mBtnLoginSubmit' and method 'onClickByLoginSubmit'");
    target.mBtnLoginSubmit = (Button) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickByLoginSubmit();
      }
    });
    view = finder.findRequiredView(source, R.id.textview_forget_password, "field 'mTextviewForgetPassword' and method 'onClickByForgetPassword'");
    target.mTextviewForgetPassword = (TextView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickByForgetPassword();
      }
    });
    view = finder.findRequiredView(source, R.id.imageview_login_by_qq, "field 'mImageviewLoginByQq' and method 'onClickLoginWithThird'");
    target.mImageviewLoginByQq = (ImageView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The clicked view is passed through, which is how onClickLoginWithThird tells the QQ and
        // Weibo images apart by id.
        target.onClickLoginWithThird(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageview_login_by_weibo, "field 'mImageviewLoginByWeibo' and method 'onClickLoginWithThird'");
    target.mImageviewLoginByWeibo = (ImageView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLoginWithThird(p0);
      }
    });
  }

  /**
   * Clears the view references so the activity no longer holds them; any field added to inject
   * needs a matching line here.
   */
  public static void reset(MGMLoginActivity target) {
    target.mImagebtnBack = null;
    target.mTextviewActionTitle = null;
    target.mBtnRegister = null;
    target.mMyActionBar = null;
    target.mEditTextUserAccount = null;
    target.mEditTextPassword = null;
    target.mBtnLoginSubmit = null;
    target.mTextviewForgetPassword = null;
    target.mImageviewLoginByQq = null;
    target.mImageviewLoginByWeibo = null;
  }
}
