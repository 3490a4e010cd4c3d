/*
 * Lists search suggestions under a search box. Each term is drawn with its first letters colored
 * and followed by an approximate goods count. Rows are reused through a ViewHolder kept in the
 * row's tag. The current search text is stored next to the list and used only to decide how many
 * leading characters to color. resetData replaces both the list's contents and that text in place,
 * then redraws.
 */
package com.jalveno.mallgocustomer.search.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.entity.SearchTerms;

import java.util.List;

public class SearchTipAdapter extends BaseAdapter {
    private Context context;
    private List<SearchTerms.Text> textList;
    /**
     * Must stay non-null, because getView reads its length for every row.
     */
    private String searchText;

    public SearchTipAdapter(Context context, List<SearchTerms.Text> textList, String searchText) {
        this.context = context;
        this.textList = textList;
        this.searchText = searchText;
    }

    public List<SearchTerms.Text> getTextList() {
        return textList;
    }

    /**
     * Empties the held list in place. The redraw runs even when the list is null.
     */
    public void clearData() {
        if (textList != null) {
            textList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Copies into the held list rather than replacing it, so the argument must be a different
     * list: passing getTextList() would be cleared before the copy. If the held list is null, the
     * new terms are ignored but the search text still changes.
     */
    public void resetData(List<SearchTerms.Text> textList, String searchText) {
        if(this.textList!=null) {
            this.textList.clear();
            this.textList.addAll(textList);
        }
        this.searchText = searchText;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return textList == null ? 0 : textList.size();
    }

    @Override
    public Object getItem(int position) {
        return textList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_search_tip_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 高亮与搜索词长度相同的前缀
        SpannableStringBuilder span = new SpannableStringBuilder(textList.get(position).term);
        // Colors min(term length, search length) leading characters, whatever they contain. For
        // example, search "sho" with term "shoes" colors 0–3, and with term "sh" colors 0–2.
        if (textList.get(position).term.length() >= searchText.length()) {
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.indianRedColor)), 0, searchText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.indianRedColor)), 0, textList.get(position).term.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        viewHolder.mTextviewTip.setText(span);
        // Shows the term's frequency as an approximate count of goods.
        viewHolder.mTextviewGoodsCount.setText("约" + textList.get(position).frequency + "个商品");
        return convertView;
    }

    /**
     * The package-visible fields are assigned by the view injector during construction.
     */
    static class ViewHolder {
        @InjectView(R.id.textview_tip)
        TextView mTextviewTip;
        @InjectView(R.id.textview_goods_count)
        TextView mTextviewGoodsCount;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
