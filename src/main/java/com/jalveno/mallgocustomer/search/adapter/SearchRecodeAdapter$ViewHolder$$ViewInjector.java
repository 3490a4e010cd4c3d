/*
 * Binds the word text view and the delete button of a search-history row to SearchRecodeAdapter's
 * ViewHolder. Each view is looked up by id as required and cast to the field's type. reset nulls
 * both fields.
 */
package com.jalveno.mallgocustomer.search.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class SearchRecodeAdapter$ViewHolder$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.search.adapter.SearchRecodeAdapter.ViewHolder target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.textview_recode_word, "field 'mTextviewRecodeWord'");
        target.mTextviewRecodeWord = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.btn_delete_button, "field 'mBtnDeleteButton'");
        target.mBtnDeleteButton = (android.widget.ImageButton) view;
    }

    public static void reset(com.jalveno.mallgocustomer.search.adapter.SearchRecodeAdapter.ViewHolder target)
    {
        target.mTextviewRecodeWord = null;
        target.mBtnDeleteButton = null;
    }
}
