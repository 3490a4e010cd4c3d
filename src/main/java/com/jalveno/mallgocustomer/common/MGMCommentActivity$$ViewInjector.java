/*
 * Binds the comment screen's views to MGMCommentActivity's fields and sends taps on the back and
 * new-comment buttons to its handlers. inject runs when the activity injects itself, and reset
 * clears every field that inject set.
 */
package com.jalveno.mallgocustomer.common;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalveno.mallgocustomer.R;

public class MGMCommentActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MGMCommentActivity target, Object source) {
    View view;
    // findRequiredView looks up the id in source; the description string names the field and
    // method, so a missing view can be reported against them.
    view = finder.findRequiredView(source, R.id.imagebtn_back, "field 'mImagebtnBack' and method 'onClickByGoBack'");
    target.mImagebtnBack = (ImageButton) view;
    // DebouncingOnClickListener calls doClick instead of handling onClick itself, so rapid repeat
    // taps are filtered before they reach the activity.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickByGoBack();
        }
      });
    view = finder.findRequiredView(source, R.id.textview_action_title, "field 'mTextviewActionTitle'");
    target.mTextviewActionTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.imagebtn_new_comment, "field 'mImagebtnNewComment' and method 'onClickByNewComment'");
    // The view is cast to Button, so the layout's view with this id must be a Button or a
    // subclass, or the cast throws.
    target.mImagebtnNewComment = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickByNewComment();
        }
      });
    view = finder.findRequiredView(source, R.id.my_action_bar, "field 'mMyActionBar'");
    target.mMyActionBar = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    target.mListview = (ListView) view;
    view = finder.findRequiredView(source, R.id.tv_nodata, "field 'noData'");
    target.noData = (RelativeLayout) view;
  }

  /**
   * Nulls the same six fields that inject assigned, so the activity stops holding references to
   * its views.
   */
  public static void reset(MGMCommentActivity target) {
    target.mImagebtnBack = null;
    target.mTextviewActionTitle = null;
    target.mImagebtnNewComment = null;
    target.mMyActionBar = null;
    target.mListview = null;
    target.noData = null;
  }
}
