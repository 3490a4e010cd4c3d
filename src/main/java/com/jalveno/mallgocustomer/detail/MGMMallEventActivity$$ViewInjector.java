/*
 * Binds the mall events screen's back button, title, action bar and list into the activity's
 * fields. It forwards back-button clicks to onClickBack and list item clicks to onItemClick, and
 * reset clears the fields again.
 */
package com.jalveno.mallgocustomer.detail;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalveno.mallgocustomer.R;

public class MGMMallEventActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.detail.MGMMallEventActivity target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the id is missing from source, so
        // each of these views must exist in the layout.
        view = finder.findRequiredView(source, R.id.imagebtn_back, "field 'mImagebtnBack' and method 'onClickBack'");
        target.mImagebtnBack = (ImageButton) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickBack();
                    }
                });
        view = finder.findRequiredView(source, R.id.textview_action_title, "field 'mTextviewActionTitle'");
        target.mTextviewActionTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.my_action_bar, "field 'mMyActionBar'");
        target.mMyActionBar = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.listview, "field 'mListview' and method 'onItemClick'");
        target.mListview = (ListView) view;
        ((AdapterView<?>) view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    // Item clicks are passed through unchanged, so the position also counts the
                    // footer row the activity adds, which is why onItemClick must bound-check it.
                    @Override
                    public void onItemClick(
                            android.widget.AdapterView<?> p0,
                            android.view.View p1,
                            int p2,
                            long p3
                    ) {
                        target.onItemClick(p0, p1, p2, p3);
                    }
                });
    }

    /**
     * Clears all four bound fields; the listeners set in inject stay attached to the views.
     */
    public static void reset(com.jalveno.mallgocustomer.detail.MGMMallEventActivity target) {
        target.mImagebtnBack = null;
        target.mTextviewActionTitle = null;
        target.mMyActionBar = null;
        target.mListview = null;
    }
}
