/*
 * Binds the new-comment screen's five views to the activity's fields. It also routes clicks on two
 * of them, the back button and the submit button, to their handlers. reset sets all five fields
 * back to null, so they cannot be used again until the next inject.
 */
package com.jalveno.mallgocustomer.common;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalveno.mallgocustomer.R;

public class MGMNewCommentActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.common.MGMNewCommentActivity target, Object source) {
    View view;
    // Fails with the quoted description if this id is missing from the layout. The listener that
    // follows sends each debounced click to onClickByGoBack.
    view = finder.findRequiredView(source, R.id.imagebtn_back, "field 'mImagebtnBack' and method 'onClickByGoBack'");
    target.mImagebtnBack = (ImageButton) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickByGoBack();
        }
      });
    view = finder.findRequiredView(source, R.id.textview_action_title, "field 'mTextviewActionTitle'");
    target.mTextviewActionTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_action_bar, "field 'mMyActionBar'");
    target.mMyActionBar = (RelativeLayout) view;
    // The activity reads the comment text from this field, both to reject an empty entry and to
    // build the request.
    view = finder.findRequiredView(source, R.id.edittext_comment, "field 'mEdittextComment'");
    target.mEdittextComment = (EditText) view;
    // The submit button gets a field, so the activity can disable it during a request, and also a
    // click binding.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onClickBySubmit'");
    target.mBtnSubmit = (Button) view;
    // Debouncing drops a click that closely follows another. The activity's own disabling covers
    // the longer wait for the server's reply.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickBySubmit();
        }
      });
  }

  public static void reset(com.jalveno.mallgocustomer.common.MGMNewCommentActivity target) {
    target.mImagebtnBack = null;
    target.mTextviewActionTitle = null;
    target.mMyActionBar = null;
    target.mEdittextComment = null;
    target.mBtnSubmit = null;
  }
}
