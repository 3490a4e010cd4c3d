/*
 * Binds the store detail activity's bar, grid and sticky category views to its fields, and
 * connects their taps to the activity's handlers. reset clears the same fields. inject looks up
 * each id in source through the Finder, casts the view to the field's type, stores it on target,
 * and attaches a listener wherever a handler is named. ButterKnife.inject(this) in the activity's
 * onCreate reaches this class, so every view must already be in the content view when it runs.
 */
package com.jalveno.mallgocustomer.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class MGMStoreDetailActivity$$ViewInjector {
    /**
     * findRequiredView fails with the quoted description when an id is absent, so every view
     * listed here must exist in the activity's layout. A view of a different class fails at the
     * cast instead, so the layout and the field types must change together.
     */
    public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.detail.MGMStoreDetailActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.imagebtn_back, "field 'mImagebtnBack' and method 'onClickGoBack'");
        target.mImagebtnBack = (android.widget.ImageButton) view;
        // The debouncing listener drops a repeat click that arrives before the previous one has
        // been handled, so one quick tap sequence reaches onClickGoBack once.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickGoBack();
                    }
                });
        view = finder.findRequiredView(source, R.id.imagebtn_goto_mall, "field 'mImagebtnGotoMall' and method 'onClickGotoMall'");
        target.mImagebtnGotoMall = (android.widget.Button) view;
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickGotoMall();
                    }
                });
        view = finder.findRequiredView(source, R.id.my_action_bar, "field 'mMyActionBar'");
        target.mMyActionBar = (android.widget.RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.staggeredGridView, "field 'mStaggeredGridView' and method 'onItemClickByStaggeredGridView'");
        // Item clicks use a plain listener with no debounce, and all four arguments are passed on
        // unchanged to onItemClickByStaggeredGridView.
        target.mStaggeredGridView = (com.etsy.android.grid.StaggeredGridView) view;
        ((android.widget.AdapterView<?>) view).setOnItemClickListener(
                new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            android.widget.AdapterView<?> p0,
                            android.view.View p1,
                            int p2,
                            long p3
                    ) {
                        target.onItemClickByStaggeredGridView(p0, p1, p2, p3);
                    }
                });
        view = finder.findRequiredView(source, R.id.layout_store_commodity_category_copy, "field 'mLayoutStoreCommodityCategoryCopy'");
        target.mLayoutStoreCommodityCategoryCopy = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, R.id.view_category_selected_divider_copy, "field 'mViewCategorySelectedDividerCopy'");
        // The divider field is typed as a plain View, so it is stored without a cast.
        target.mViewCategorySelectedDividerCopy = view;
        view = finder.findRequiredView(source, R.id.layuot_store_commodity_category_bar_copy, "field 'mLayuotStoreCommodityCategoryBarCopy'");
        target.mLayuotStoreCommodityCategoryBarCopy = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, R.id.scrollview_category_bar_copy, "field 'mScrollviewCategoryBarCopy'");
        target.mScrollviewCategoryBarCopy = (com.jalveno.mallgocustomer.view.SynchHorizonScrollView) view;
        view = finder.findRequiredView(source, R.id.btn_follow_store, "field 'mBtnFollowStore' and method 'onClickByFollowStore'");
        target.mBtnFollowStore = (android.widget.Button) view;
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickByFollowStore();
                    }
                });
        view = finder.findRequiredView(source, R.id.layout_other_float_function, "field 'mLayoutOtherFloatFunction'");
        target.mLayoutOtherFloatFunction = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, R.id.textview_action_title, "field 'mTextviewActionTitle'");
        target.mTextviewActionTitle = (android.widget.TextView) view;
    }

    /**
     * Sets every field assigned in inject back to null so the activity no longer holds the views.
     * Listeners already attached stay on the views themselves.
     */
    public static void reset(com.jalveno.mallgocustomer.detail.MGMStoreDetailActivity target) {
        target.mImagebtnBack = null;
        target.mImagebtnGotoMall = null;
        target.mMyActionBar = null;
        target.mStaggeredGridView = null;
        target.mLayoutStoreCommodityCategoryCopy = null;
        target.mViewCategorySelectedDividerCopy = null;
        target.mLayuotStoreCommodityCategoryBarCopy = null;
        target.mScrollviewCategoryBarCopy = null;
        target.mBtnFollowStore = null;
        target.mLayoutOtherFloatFunction = null;
        target.mTextviewActionTitle = null;
    }
}
