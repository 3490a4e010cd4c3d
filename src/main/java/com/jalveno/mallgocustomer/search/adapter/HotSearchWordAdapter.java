/*
 * Supplies one text cell per hot search word and reuses cells through a ViewHolder in the view
 * tag. The word list passed in is held as it is, so the tap handler and the adapter index the same
 * list.
 */
package com.jalveno.mallgocustomer.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.entity.HotSearchWords;

import java.util.List;

/**
 * Grid adapter for the hot search words, one chip per word; the caller searches
 * getWordList().get(position).words on a tap.
 */
public class HotSearchWordAdapter extends BaseAdapter {

    private List<HotSearchWords.Word> wordList;
    private Context context;

    public HotSearchWordAdapter(List<HotSearchWords.Word> wordList, Context context) {
        this.wordList = wordList;
        this.context = context;
    }

    public List<HotSearchWords.Word> getWordList() {
        return wordList;
    }

    @Override
    public int getCount() {
        return wordList.size();
    }

    @Override
    public Object getItem(int position) {
        return wordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids line up with getWordList() indexes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the grid applies its own layout parameters to the cell.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_hot_search_word_item, null);
            holder = new ViewHolder();
            holder.textview_hot_word = (TextView) convertView.findViewById(R.id.textview_hot_word);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, because a recycled cell still shows its previous word.
        holder.textview_hot_word.setText(wordList.get(position).words);
        return convertView;
    }

    class ViewHolder {
        TextView textview_hot_word;
    }
}
