/*
 * Binds the views of MGMUserInfoSettingActivity's layout to that activity's fields, and wires five
 * of them to its click handlers. inject looks up each id through the ButterKnife Finder in source,
 * casts the view and stores it on target, and gives clickable rows a listener that forwards to the
 * matching method. reset sets all fourteen fields back to null. inject has to run after the layout
 * is in place, because every lookup is required.
 */
package com.jalveno.mallgocustomer.setting;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalveno.mallgocustomer.R;

public class MGMUserInfoSettingActivity$$ViewInjector {
  /**
   * source is the object the Finder searches. ButterKnife.inject(this) in the activity passes the
   * activity itself. findRequiredView fails when an id is missing, and the quoted text names the
   * field and method in that error. Each cast throws ClassCastException if the layout holds a
   * different widget type.
   */
  public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.setting.MGMUserInfoSettingActivity target, Object source) {
    // view is reused by each lookup that also needs a listener attached after the cast.
    View view;
    view = finder.findRequiredView(source, R.id.imagebtn_back, "field 'mImagebtnBack' and method 'onClickGoBack'");
    target.mImagebtnBack = (ImageButton) view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // calls onClickGoBack once. The same holds for every listener below.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClickGoBack();
        }
      });
    // Views without a click handler are cast straight from the lookup, with no temporary.
    target.mTextviewActionTitle = (TextView) finder.findRequiredView(source, R.id.textview_action_title, "field 'mTextviewActionTitle'");
    view = finder.findRequiredView(source, R.id.my_action_bar, "field 'mMyActionBar'");
    target.mMyActionBar = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.imageview_user_pic, "field 'mImageviewUserPic'");
    target.mImageviewUserPic = (ImageView) view;
    view = finder.findRequiredView(source, R.id.layout_set_user_pic, "field 'mLayoutSetUserPic' and method 'onClickUserPic'");
    target.mLayoutSetUserPic = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClickUserPic();
        }
      });
    target.mTextviewNickName = (TextView) finder.findRequiredView(source, R.id.textview_nick_name, "field 'mTextviewNickName'");
    view = finder.findRequiredView(source, R.id.layout_set_user_nick_name, "field 'mLayoutSetUserNickName' and method 'onClickUserNickName'");
    target.mLayoutSetUserNickName = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClickUserNickName();
        }
      });
    target.mTextviewUserGender = (TextView) finder.findRequiredView(source, R.id.textview_user_gender, "field 'mTextviewUserGender'");
    view = finder.findRequiredView(source, R.id.layout_set_user_gender, "field 'mLayoutSetUserGender' and method 'onClickSetUserGender'");
    target.mLayoutSetUserGender = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClickSetUserGender();
        }
      });
    target.mTextviewUserBirthdate = (TextView) finder.findRequiredView(source, R.id.textview_user_birthdate, "field 'mTextviewUserBirthdate'");
    // The birthdate and cellphone rows are bound but get no listener here, so tapping them
    // triggers nothing from this class.
    view = finder.findRequiredView(source, R.id.layout_set_user_birthdate, "field 'mLayoutSetUserBirthdate'");
    target.mLayoutSetUserBirthdate = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_set_user_cellphone_number, "field 'mLayoutSetUserCellphoneNumber'");
    target.mLayoutSetUserCellphoneNumber = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_reset_user_password, "field 'mLayoutResetUserPassword' and method 'onClickGoToResetPassword'");
    target.mLayoutResetUserPassword = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClickGoToResetPassword();
        }
      });
    target.mTextviewUserCellphoneNumber = (TextView) finder.findRequiredView(source, R.id.textview_user_cellphone_number, "field 'mTextviewUserCellphoneNumber'");
  }

  /**
   * Only clears the field references; it does not remove the click listeners that inject attached
   * to the views.
   */
  public static void reset(com.jalveno.mallgocustomer.setting.MGMUserInfoSettingActivity target) {
    target.mImagebtnBack = null;
    target.mTextviewActionTitle = null;
    target.mMyActionBar = null;
    target.mImageviewUserPic = null;
    target.mLayoutSetUserPic = null;
    target.mTextviewNickName = null;
    target.mLayoutSetUserNickName = null;
    target.mTextviewUserGender = null;
    target.mLayoutSetUserGender = null;
    target.mTextviewUserBirthdate = null;
    target.mLayoutSetUserBirthdate = null;
    target.mLayoutSetUserCellphoneNumber = null;
    target.mLayoutResetUserPassword = null;
    target.mTextviewUserCellphoneNumber = null;
  }
}
