/*
 * Shows the right pane of the category screen, a grid of the third-level categories for the chosen
 * group and subcategory. onCreateView binds the grid. loadData must then run before onChildClick
 * or onGroupClick, because those read allCategory and width and replace the grid's adapter
 * wholesale. Tapping a grid cell opens the category listing for that cell's id and name.
 */
package com.jalveno.mallgocustomer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.commodity.MGMCommodityListByCategoryActivity;
import com.jalveno.mallgocustomer.common.MGMBaseFragment;
import com.jalveno.mallgocustomer.entity.AllCategory;
import com.jalveno.mallgocustomer.fragment.adapter.ChildCategoryAdapter;

/**
 * CategoryRightFragment
 * 分类右边fragment
 */
public class CategoryRightFragment extends MGMBaseFragment {

    @InjectView(R.id.gridView)
    GridView mGridView;
    View rootView;
    private ChildCategoryAdapter childCategoryAdapter;
    private AllCategory allCategory;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Stores width for later adapters and shows child 0 of the given group. categoryLevel3 is
     * indexed [group][child]. result must be non-null and the grid must already be bound, since
     * neither is checked.
     */
    public void loadData(AllCategory result, int groupPosition, int width) {
        this.width = width;
        allCategory = result;
        childCategoryAdapter = new ChildCategoryAdapter(allCategory.categoryLevel3[groupPosition][0], getActivity(), width);
        mGridView.setAdapter(childCategoryAdapter);
    }

    /**
     * Set only by loadData and handed to every ChildCategoryAdapter built afterwards; it stays 0
     * until loadData runs.
     */
    private int width;

    /**
     * Builds a new adapter for this group and child instead of updating the old one.
     */
    public void onChildClick(int groupPosition, int childposition) {
        childCategoryAdapter = new ChildCategoryAdapter(allCategory.categoryLevel3[groupPosition][childposition], getActivity(), width);
        mGridView.setAdapter(childCategoryAdapter);
    }

    /**
     * A group click always shows that group's first subcategory, matching the left pane's
     * selection of child 0.
     */
    public void onGroupClick(int groupPosition) {
        childCategoryAdapter = new ChildCategoryAdapter(allCategory.categoryLevel3[groupPosition][0], getActivity(), width);
        mGridView.setAdapter(childCategoryAdapter);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category_right, container, false);
        ButterKnife.inject(this, rootView);

        return rootView;
    }

    /**
     * The null check ignores taps before any adapter exists. position indexes getItemArray() of
     * the current adapter, and its id and name go out as the "item_category_id" and
     * "item_category_name" extras.
     */
    @OnItemClick(R.id.gridView)
    public void onItemClickGridView(AdapterView<?> parent, View view, int position, long id) {
        if (childCategoryAdapter != null) {
            Intent intent = new Intent(getActivity(), MGMCommodityListByCategoryActivity.class);
            intent.putExtra("item_category_id", childCategoryAdapter.getItemArray()[position].id);
            intent.putExtra("item_category_name", childCategoryAdapter.getItemArray()[position].name);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        ButterKnife.reset(this); //解绑
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // After reset mGridView is null, so loadData or the click methods called later would
        // throw.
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
