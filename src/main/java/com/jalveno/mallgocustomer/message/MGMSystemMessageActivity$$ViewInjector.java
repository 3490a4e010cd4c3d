/*
 * Wires the system message screen's views into the activity. The back button, title, action bar,
 * list and no-data panel are each looked up by id and cast into their fields, and reset clears all
 * five references.
 */
package com.jalveno.mallgocustomer.message;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalveno.mallgocustomer.R;

public class MGMSystemMessageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.message.MGMSystemMessageActivity target, Object source) {
    View view;
    // findRequiredView raises an error quoting this description when the id is absent from the
    // layout, so a renamed id fails at inject time rather than later.
    view = finder.findRequiredView(source, R.id.imagebtn_back, "field 'mImagebtnBack' and method 'onClickGoBack'");
    target.mImagebtnBack = (ImageButton) view;
    // The debouncing listener drops rapid repeat taps and forwards a single click to
    // onClickGoBack.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickGoBack();
        }
      });
    view = finder.findRequiredView(source, R.id.textview_action_title, "field 'mTextviewActionTitle'");
    target.mTextviewActionTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_action_bar, "field 'mMyActionBar'");
    target.mMyActionBar = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    target.mListview = (ListView) view;
    view = finder.findRequiredView(source, R.id.tv_nodata, "field 'tv_nodata'");
    target.tv_nodata = (RelativeLayout) view;
  }

  public static void reset(com.jalveno.mallgocustomer.message.MGMSystemMessageActivity target) {
    target.mImagebtnBack = null;
    target.mTextviewActionTitle = null;
    target.mMyActionBar = null;
    target.mListview = null;
    target.tv_nodata = null;
  }
}
