/*
 * Binds the complaint screen's views into the activity's fields, wires its back and submit
 * buttons, and clears those fields again in reset. inject looks up each view by id in source
 * through the Finder, casts it to the field's type and stores it on target. The two clickable
 * views forward their clicks to the activity's own handlers.
 */
package com.jalveno.mallgocustomer.detail;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalveno.mallgocustomer.R;

public class MGMComplaintActivity$$ViewInjector {
    /**
     * Each lookup is required: findRequiredView fails with the quoted description when the id is
     * absent from source, so a layout lacking any of these thirteen ids stops inject at that view
     * and leaves the later fields unset.
     */
    public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.detail.MGMComplaintActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.imagebtn_back, "field 'mImagebtnBack' and method 'onClickByGoBack'");
        target.mImagebtnBack = (ImageButton) view;
        // DebouncingOnClickListener filters rapid repeat taps before calling onClickByGoBack.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickByGoBack();
                    }
                });
        view = finder.findRequiredView(source, R.id.textview_action_title, "field 'mTextviewActionTitle'");
        target.mTextviewActionTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.my_action_bar, "field 'mMyActionBar'");
        target.mMyActionBar = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.textview_complaint_title, "field 'mTextviewComplaintTitle'");
        target.mTextviewComplaintTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.network_imageview, "field 'mNetworkImageview'");
        target.mNetworkImageview = (ImageView) view;
        view = finder.findRequiredView(source, R.id.textview_target_title, "field 'mTextviewTargetTitle'");
        target.mTextviewTargetTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.checkBox_one, "field 'mCheckBoxOne'");
        target.mCheckBoxOne = (CheckBox) view;
        view = finder.findRequiredView(source, R.id.checkBox_two, "field 'mCheckBoxTwo'");
        target.mCheckBoxTwo = (CheckBox) view;
        view = finder.findRequiredView(source, R.id.checkBox_three, "field 'mCheckBoxThree'");
        target.mCheckBoxThree = (CheckBox) view;
        view = finder.findRequiredView(source, R.id.checkBox_four, "field 'mCheckBoxFour'");
        target.mCheckBoxFour = (CheckBox) view;
        view = finder.findRequiredView(source, R.id.checkBox_five, "field 'mCheckBoxFive'");
        target.mCheckBoxFive = (CheckBox) view;
        view = finder.findRequiredView(source, R.id.editText, "field 'mEditText'");
        target.mEditText = (EditText) view;
        view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onClickBySubmit'");
        target.mBtnSubmit = (Button) view;
        // Submit also goes through the debouncing listener; together with the activity disabling
        // the button at the start of onClickBySubmit, this helps keep a double tap from sending
        // two complaints.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickBySubmit();
                    }
                });
    }

    /**
     * Sets every bound field back to null so the activity stops referring to its views; the click
     * listeners set in inject stay attached to the views themselves.
     */
    public static void reset(com.jalveno.mallgocustomer.detail.MGMComplaintActivity target) {
        target.mImagebtnBack = null;
        target.mTextviewActionTitle = null;
        target.mMyActionBar = null;
        target.mTextviewComplaintTitle = null;
        target.mNetworkImageview = null;
        target.mTextviewTargetTitle = null;
        target.mCheckBoxOne = null;
        target.mCheckBoxTwo = null;
        target.mCheckBoxThree = null;
        target.mCheckBoxFour = null;
        target.mCheckBoxFive = null;
        target.mEditText = null;
        target.mBtnSubmit = null;
    }
}
