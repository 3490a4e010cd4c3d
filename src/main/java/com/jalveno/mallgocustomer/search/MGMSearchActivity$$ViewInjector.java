/*
 * Binds the search screen's views to its fields and wires four click handlers, looking each view
 * up by id in the given source through the finder. Every lookup is required, so inject must run
 * only once the layout holding all ten ids is in place. reset afterwards sets the same ten fields
 * back to null.
 */
package com.jalveno.mallgocustomer.search;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalveno.mallgocustomer.R;

public class MGMSearchActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.search.MGMSearchActivity target, Object source) {
    View view;
    // The description string only labels the field and method in the error raised when this id is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.imagebtn_back, "field 'mImagebtnBack' and method 'onClickBack'");
    target.mImagebtnBack = (ImageButton) view;
    ((View) view)
    .setOnClickListener(
      new DebouncingOnClickListener() {
        // A debouncing listener drops a repeat click that arrives before it re-enables itself on
        // the main thread, so a fast double tap on back calls onClickBack once.
        @Override
        public void doClick(
          android.view.View v) {
          target.onClickBack();
        }
      });


    view = finder.findRequiredView(source, R.id.my_action_bar, "field 'mMyActionBar'");
    target.mMyActionBar = (RelativeLayout) view;


    view = finder.findRequiredView(source, R.id.gridview_hotSearchWords, "field 'mGridviewHotSearchWords'");
    target.mGridviewHotSearchWords = (GridView) view;


    view = finder.findRequiredView(source, R.id.listview_searchRecode, "field 'mListviewSearchRecode'");
    target.mListviewSearchRecode = (ListView) view;


    // The same debouncing pattern applies here: a quick double tap clears the records only once.
    view = finder.findRequiredView(source, R.id.btn_delete_all_recode, "field 'mBtnDeleteAllRecode' and method 'onClickByClearAllRecode'");
    target.mBtnDeleteAllRecode = (Button) view;
    ((View) view)
    .setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v) {
          target.onClickByClearAllRecode();
        }
      });


    view = finder.findRequiredView(source, R.id.edit_search_text, "field 'mEditSearchText'");
    target.mEditSearchText = (EditText) view;


    view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClickBySearch'");
    target.mBtnSearch = (Button) view;
    ((View) view)
    .setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v) {
          target.onClickBySearch();
        }
      });


    view = finder.findRequiredView(source, R.id.layout_search_hot_and_recode, "field 'mLayoutSearchHotAndRecode'");
    target.mLayoutSearchHotAndRecode = (LinearLayout) view;


    view = finder.findRequiredView(source, R.id.listview_search_tips, "field 'mListviewSearchTips'");
    target.mListviewSearchTips = (ListView) view;


    // This field name is styled differently from the others, but it must match the activity's
    // field exactly, since it is assigned directly.
    view = finder.findRequiredView(source, R.id.btn_delete_button, "field 'btn_delete_button' and method 'deleteText'");
    target.btn_delete_button = (ImageButton) view;
    ((View) view)
    .setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v) {
          target.deleteText();
        }
      });

  }

  /**
   * Only the fields are cleared; the click listeners set in inject stay attached to the views and
   * still reach the target.
   */
  public static void reset(com.jalveno.mallgocustomer.search.MGMSearchActivity target) {
    target.mImagebtnBack = null;
    target.mMyActionBar = null;
    target.mGridviewHotSearchWords = null;
    target.mListviewSearchRecode = null;
    target.mBtnDeleteAllRecode = null;
    target.mEditSearchText = null;
    target.mBtnSearch = null;
    target.mLayoutSearchHotAndRecode = null;
    target.mListviewSearchTips = null;
    target.btn_delete_button = null;
  }
}
