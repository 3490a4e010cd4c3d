/*
 * Backs a two-level expandable category list from one AllCategory object. Group rows come from
 * categoryLevel1 and the children of group i from categoryLevel2[i], so the two arrays must stay
 * index-aligned. Group and child rows reuse recycled views through holders kept in each view's
 * tag. The single group/child pair stored by setSelectPotition is drawn highlighted: the matching
 * group gets a pink background with white text, and the matching child gets pink text and visible
 * border lines.
 */
package com.jalveno.mallgocustomer.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.entity.AllCategory;

public class CategoryAdapter extends BaseExpandableListAdapter {
    private AllCategory category;
    private Context context;

    /**
     * Both start at -1, which matches no position, so nothing is highlighted until
     * setSelectPotition is called.
     */
    private int selectGroupPosition = -1;
    private int selectChildPosition = -1;

    public CategoryAdapter(AllCategory category, Context context) {
        this.category = category;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return category.categoryLevel1.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Indexes categoryLevel2 by group position, so it needs an entry for every level-1
        // category.
        return category.categoryLevel2[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return category.categoryLevel1[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return category.categoryLevel2[groupPosition][childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; since hasStableIds returns false the list does not expect an id
        // to stay with an item.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Level1ViewHolder level1ViewHolder;
        // A holder is inflated and bound only when no recycled view is passed in. A recycled view
        // carries its holder in the tag, so the cast below relies on convertView having come from
        // this method.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_category_level_1_item, null);
            level1ViewHolder = new Level1ViewHolder(convertView);
            convertView.setTag(level1ViewHolder);
        } else {
            level1ViewHolder = (Level1ViewHolder) convertView.getTag();
        }
        level1ViewHolder.mTextviewCategoryName.setText(category.categoryLevel1[groupPosition].name);
        // Both branches set both colors, so a recycled row that was highlighted before is
        // repainted plainly.
        if (selectGroupPosition == groupPosition) {
            level1ViewHolder.mLayoutContentOutside.setBackgroundColor(context.getResources().getColor(R.color.pink));
            level1ViewHolder.mTextviewCategoryName.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            level1ViewHolder.mLayoutContentOutside.setBackgroundColor(context.getResources().getColor(R.color.gray_f2));
            level1ViewHolder.mTextviewCategoryName.setTextColor(context.getResources().getColor(R.color.gray_66));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Level2ViewHolder level2ViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_category_level_2_item, null);
            level2ViewHolder = new Level2ViewHolder(convertView);
            convertView.setTag(level2ViewHolder);
        } else {
            level2ViewHolder = (Level2ViewHolder) convertView.getTag();
        }
        level2ViewHolder.mTextviewCategoryName.setText(category.categoryLevel2[groupPosition][childPosition].name);
        // A child matches only when both its group and child positions match, so child 2 of
        // another group stays plain.
        if (selectGroupPosition == groupPosition && selectChildPosition == childPosition) {
            level2ViewHolder.mTextviewCategoryName.setTextColor(context.getResources().getColor(R.color.pink));
            level2ViewHolder.mBottomLine.setVisibility(View.VISIBLE);
            level2ViewHolder.mTopLine.setVisibility(View.VISIBLE);
            level2ViewHolder.mRightLine.setVisibility(View.VISIBLE);
        } else {
            level2ViewHolder.mTextviewCategoryName.setTextColor(context.getResources().getColor(R.color.gray_66));
            level2ViewHolder.mBottomLine.setVisibility(View.GONE);
            level2ViewHolder.mTopLine.setVisibility(View.GONE);
            level2ViewHolder.mRightLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Only stores the positions; the list must be redrawn, for example through
     * notifyDataSetChanged, before the new highlight appears.
     */
    public void setSelectPotition(int groupPosition, int childPosition) {
        selectChildPosition = childPosition;
        selectGroupPosition = groupPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holder fields are filled by ButterKnife.inject from the annotated ids and are not private,
     * so the injector in this package can assign them.
     */
    public static class Level1ViewHolder {
        @InjectView(R.id.textview_category_name)
        TextView mTextviewCategoryName;
        @InjectView(R.id.layout_content_outside)
        RelativeLayout mLayoutContentOutside;

        Level1ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
    public static class Level2ViewHolder {
        @InjectView(R.id.top_line)
        public View mTopLine;
        @InjectView(R.id.bottom_line)
        public View mBottomLine;
        @InjectView(R.id.textview_category_name)
        public TextView mTextviewCategoryName;
        @InjectView(R.id.right_line)
        public View mRightLine;
        Level2ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
