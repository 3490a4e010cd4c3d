/*
 * Shows stored search-history records as rows, each holding a word and a delete button. The caller
 * supplies two click listeners: the search listener goes on the whole row, and the delete listener
 * goes on the button. The button's tag carries the row's SearchRecode so the listener can tell
 * which record was hit. deleteItem and clearAllData change the caller's list in place and then
 * refresh the view.
 */
package com.jalveno.mallgocustomer.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.database.SearchRecode;

import java.util.List;

public class SearchRecodeAdapter extends BaseAdapter {


    private Context context;
    private List<SearchRecode> searchRecodes;
    /**
     * Attached to every row's delete button. It receives the button, whose tag is that row's
     * SearchRecode.
     */
    private View.OnClickListener onClickListenerByDelete;
    /**
     * Attached to every row view. It receives the row, whose tag is the ViewHolder holding the
     * current record.
     */
    private View.OnClickListener onClickListenerBySearch;

    public List<SearchRecode> getSearchRecodes() {
        return searchRecodes;
    }

    public SearchRecodeAdapter(Context context, List<SearchRecode> searchRecodes, View.OnClickListener onClickListenerByDelete, View.OnClickListener onClickListenerBySearch) {
        this.context = context;
        this.searchRecodes = searchRecodes;
        this.onClickListenerByDelete = onClickListenerByDelete;
        this.onClickListenerBySearch = onClickListenerBySearch;
    }

    /**
     * Scans the list for a record whose id field equals id and removes only the first match. If
     * none matches, nothing happens and no refresh is issued.
     */
    public void deleteItem(int id) {
        for (int i = 0; i < searchRecodes.size(); i++) {
            if (searchRecodes.get(i).id == id) {
                searchRecodes.remove(i);
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * With a null list this does nothing. Otherwise it empties the caller's list and refreshes the
     * view.
     */
    public void clearAllData() {
        if (searchRecodes != null) {
            searchRecodes.clear();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return searchRecodes == null ? 0 : searchRecodes.size();
    }

    @Override
    public Object getItem(int i) {
        // Has no null or range check, so i must be a valid position.
        return searchRecodes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class ViewHolder {
        @InjectView(R.id.textview_recode_word)
        TextView mTextviewRecodeWord;
        @InjectView(R.id.btn_delete_button)
        ImageButton mBtnDeleteButton;
        /**
         * Holds the record of the row the view is bound to; refreshed on every bind.
         */
        public SearchRecode searchRecode;

        ViewHolder(View view, SearchRecode searchRecode) {
            ButterKnife.inject(this, view);
            this.searchRecode = searchRecode;
        }
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_search_recode_item, null);
            // The record given here is replaced a few steps later on every bind, including this
            // first one.
            viewHolder = new ViewHolder(view, searchRecodes.get(i));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Listeners are set again on each bind, so a recycled row always uses this adapter's
        // listeners.
        view.setClickable(true);
        view.setOnClickListener(onClickListenerBySearch);
        viewHolder.searchRecode = searchRecodes.get(i);
        viewHolder.mTextviewRecodeWord.setText(searchRecodes.get(i).vocabulary);
        // Tagging the button with the record lets the delete listener remove the right entry
        // without knowing the position.
        viewHolder.mBtnDeleteButton.setTag(searchRecodes.get(i));
        viewHolder.mBtnDeleteButton.setOnClickListener(onClickListenerByDelete);
        return view;
    }
}
