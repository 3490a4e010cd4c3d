/*
 * Connects the three views of one recent-event row to a ViewHolder, and reset clears them again.
 * No click handlers are bound here.
 */
package com.jalveno.mallgocustomer.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class MGMMallDetailActivity$ViewHolder$$ViewInjector {
  /**
   * Throws through findRequiredView if the row layout is missing any of the three ids. The
   * activity sets the row's click listener itself.
   */
  public static void inject(ButterKnife.Finder finder, MGMMallDetailActivity.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageview_trumpet_ic, "field 'mImageviewTrumpetIc'");
    target.mImageviewTrumpetIc = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_event_text, "field 'mTextviewEventText'");
    target.mTextviewEventText = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_item_event_outside, "field 'mLayoutItemEventOutside'");
    target.mLayoutItemEventOutside = (RelativeLayout) view;
  }

  public static void reset(MGMMallDetailActivity.ViewHolder target) {
    target.mImageviewTrumpetIc = null;
    target.mTextviewEventText = null;
    target.mLayoutItemEventOutside = null;
  }
}
