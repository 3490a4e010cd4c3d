/*
 * Shows the left pane of the category screen, an expandable list whose groups are top-level
 * categories and whose children are subcategories. onCreateView binds the list and installs the
 * click listeners. loadData later builds the adapter, picks an initial group from a stored gender
 * flag, and tells the listener. Every selection change goes to the adapter first and then to
 * ICategoryleft, which the host must set beforehand. lastGroupLevel1Click is shared between
 * loadData and the group-click handler so that only one group is left expanded.
 */
package com.jalveno.mallgocustomer.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalveno.common.util.PreferenceUtils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.MGMBaseFragment;
import com.jalveno.mallgocustomer.entity.AllCategory;
import com.jalveno.mallgocustomer.fragment.adapter.CategoryAdapter;

/**
 * CategoryLeftFragment
 * 分类左边fragment
 */
public class CategoryLeftFragment extends MGMBaseFragment {
    /**
     * Kept so the adapter can be rebuilt from it; it is replaced only by a non-null result in
     * loadData.
     */
    private AllCategory allCategory;
    //分类ExpandableLista view
    @InjectView(R.id.expandable_listview)
    ExpandableListView mExpandableListview;
    private CategoryAdapter categoryAdapter;
    View rootView;
    private ICategoryleft iCategoryleft; //数据交互接口
    /**
     * Set by loadData to the group it expands (0 or 1) and by every group click. The click handler
     * treats -1 as "no group opened yet".
     */
    int lastGroupLevel1Click; //最后一次点击的大类

    //设置接口可交互
    public void setiCategoryleft(ICategoryleft iCategoryleft) {
        // Must be called before loadData or any click, since both call the listener without a null
        // check.
        this.iCategoryleft = iCategoryleft;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * A null result is ignored. If the view is not created yet, or has been reset, the adapter is
     * built but not attached and the listener is not told.
     */
    public void loadData(AllCategory result) {
        if (result != null) {
            allCategory = result;
            categoryAdapter = new CategoryAdapter(allCategory, getActivity());
            if (mExpandableListview != null) {
                mExpandableListview.setAdapter(categoryAdapter);
                // Reads the boolean "user_gender_is_male" from the private "base_setting"
                // preferences, defaulting to false. That picks group 1 when true and group 0
                // otherwise, with child 0 selected in both cases.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("base_setting", Context.MODE_PRIVATE);
                boolean isMale = sharedPreferences.getBoolean("user_gender_is_male", false);
                int level1Index = 0, level2Index = 0; //初始化大分类list和小分类索引
                if (isMale) {
                    level1Index = 1;
                    level2Index = 0;
                    categoryAdapter.setSelectPotition(level1Index, level2Index);
                    categoryAdapter.notifyDataSetChanged();
                    // Expanding group 1 assumes the data has at least two top-level groups.
                    mExpandableListview.expandGroup(1);
                    lastGroupLevel1Click = 1;
                } else {
                    categoryAdapter.setSelectPotition(level1Index, level2Index);
                    categoryAdapter.notifyDataSetChanged();
                    mExpandableListview.expandGroup(0);
                    lastGroupLevel1Click = 0;
                }
                // Mirrors level1Index so the right pane starts on the same group that was just
                // expanded.
                int selectIndex = 0;
                if (isMale) {
                    selectIndex = 1;
                }
                // Requires setiCategoryleft to have been called first, else this throws
                // NullPointerException. The width passed is the screen width minus this list's width,
                // which is 0 if the list has not been measured yet.
                iCategoryleft.initChild(selectIndex, PreferenceUtils.getInt(getActivity(), "screen_width") -
                        mExpandableListview.getMeasuredWidth());
            }
        }
    }

    /**
     * 点击子item回调
     */
    public interface ICategoryleft {
        /**
         * Called after the adapter has already moved its highlight to this group and child.
         */
        public void onChildClick(int group, int childPosition);

        public void onGroupClick(int group);

        /**
         * Receives the group to show first and the pixel width left over beside this list.
         */
        public void initChild(int group, int width);
    }

    //设置监听
    public void setEvent() {
        //小分类点击
        mExpandableListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The highlight moves before the listener is told, so the listener sees the same
                // selection as the list.
                categoryAdapter.setSelectPotition(groupPosition,childPosition);
                categoryAdapter.notifyDataSetChanged();
                iCategoryleft.onChildClick(groupPosition,childPosition);
                // Returning false leaves the click to ExpandableListView's default handling as
                // well.
                return false;
            }
        });
        //大分类点击
        mExpandableListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //第一次进入
                if(lastGroupLevel1Click==-1){
                    // Opens the tapped group, selects its first child and tells the listener,
                    // without collapsing anything.
                    mExpandableListview.expandGroup(groupPosition);
                    categoryAdapter.setSelectPotition(groupPosition, 0);
                    categoryAdapter.notifyDataSetChanged();
                    iCategoryleft.onGroupClick(groupPosition);
                }
                //点击不同group
                else if (lastGroupLevel1Click != groupPosition) {
                    // Collapsing the previous group keeps only one group open. For example, with
                    // group 1 open, tapping group 2 collapses 1, expands 2, selects (2,0) and
                    // calls onGroupClick(2).
                    mExpandableListview.collapseGroup(lastGroupLevel1Click);
                    mExpandableListview.expandGroup(groupPosition);
                    categoryAdapter.setSelectPotition(groupPosition,0);
                    categoryAdapter.notifyDataSetChanged();
                    iCategoryleft.onGroupClick(groupPosition);
                }
                //点击同一group
                else if (lastGroupLevel1Click == groupPosition) {
                    // Tapping the open group only collapses it, with no change of selection or
                    // callback. Tapping it again reopens it, resets the selection to child 0 and
                    // notifies the listener.
                    if(mExpandableListview.isGroupExpanded(groupPosition))
                    {
                        mExpandableListview.collapseGroup(groupPosition);
                    }
                    else{
                        mExpandableListview.expandGroup(groupPosition);
                        categoryAdapter.setSelectPotition(groupPosition, 0);
                        categoryAdapter.notifyDataSetChanged();
                        iCategoryleft.onGroupClick(groupPosition);
                    }
                }
                lastGroupLevel1Click = groupPosition;
                // Returning true consumes the click, so ExpandableListView does not also toggle
                // the group and undo the manual expand or collapse above.
                return true;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category_left, container, false);

        // Must run before the list is used below; until then mExpandableListview is null.
        ButterKnife.inject(this, rootView);
        //去掉默认的分组指示图标
        mExpandableListview.setGroupIndicator(null);
        // Needs the injected list, so it stays after inject.
        setEvent();
        return rootView;
    }

    @Override
    public void onDestroy() {
        ButterKnife.reset(this); //解绑
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // After this the list field is null, so a later loadData builds an adapter but skips all
        // view work.
        ButterKnife.reset(this); //解绑
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
