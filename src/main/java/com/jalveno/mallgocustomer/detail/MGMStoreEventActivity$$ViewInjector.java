/*
 * Binds the store event screen's views and back-button handler for ButterKnife. inject looks up
 * four required views in source by id and casts each into the matching field of the target, and
 * reset clears those same fields. inject must run after the layout is set, because every view is
 * required.
 */
package com.jalveno.mallgocustomer.detail;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalveno.mallgocustomer.R;

public class MGMStoreEventActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.detail.MGMStoreEventActivity target, Object source) {
    View view;
    // In ButterKnife, findRequiredView fails when the id is absent. The description string names
    // the field and method so that the failure message points at them.
    view = finder.findRequiredView(source, R.id.imagebtn_back, "field 'mImagebtnBack' and method 'onClickImageBtnBack'");
    target.mImagebtnBack = (ImageButton) view;
    // The debouncing listener drops a click that follows another too closely, so finish is not
    // triggered twice in a row.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickImageBtnBack();
        }
      });
    view = finder.findRequiredView(source, R.id.textview_action_title, "field 'mTextviewActionTitle'");
    target.mTextviewActionTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_action_bar, "field 'mMyActionBar'");
    target.mMyActionBar = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    target.mListview = (ListView) view;
  }

  /**
   * Nulls exactly the fields inject set, releasing the view references.
   */
  public static void reset(com.jalveno.mallgocustomer.detail.MGMStoreEventActivity target) {
    target.mImagebtnBack = null;
    target.mTextviewActionTitle = null;
    target.mMyActionBar = null;
    target.mListview = null;
  }
}
