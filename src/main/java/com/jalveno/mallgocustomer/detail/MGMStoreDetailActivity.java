/*
 * Shows one store: a header with its details, comments and coupons sits above a staggered grid of
 * its goods, paged by category tab. onCreate starts a location lookup, binds views, builds the
 * header and the grid, and then loadStore waits up to a second for coordinates before fetching the
 * store. The response fills the header, builds one tab per category and loads page 1 of "all". Tab
 * state lives in tmpListItemsByCategories, which uses the same positions as categoryViewList, and
 * currentLoadDataCategoryItemId selects the tab. A copy of the tab bar under the action bar
 * appears once the header's tab row scrolls behind it.
 */
package com.jalveno.mallgocustomer.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationProviderProxy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.etsy.android.grid.StaggeredGridView;
import com.jalveno.common.util.Utils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.chat.MGMMainChatActivity;
import com.jalveno.mallgocustomer.common.LocationSupport;
import com.jalveno.mallgocustomer.common.MGMBaseFragmentActivity;
import com.jalveno.mallgocustomer.common.MGMCommentActivity;
import com.jalveno.mallgocustomer.common.MGMImageActivity;
import com.jalveno.mallgocustomer.common.MGMMapActivity;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.common.util.UtilsByCustomer;
import com.jalveno.mallgocustomer.coupon.GoodsCouponsActivity;
import com.jalveno.mallgocustomer.detail.adapter.ListItemsByCategoryAdapter;
import com.jalveno.mallgocustomer.detail.adapter.StoreCouponAdapter;
import com.jalveno.mallgocustomer.entity.GetCouponresult;
import com.jalveno.mallgocustomer.entity.IsFollow;
import com.jalveno.mallgocustomer.entity.ListItemsByCategory;
import com.jalveno.mallgocustomer.entity.StoreCoupons;
import com.jalveno.mallgocustomer.entity.ViewStore;
import com.jalveno.mallgocustomer.login.MGMLoginActivity;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.view.HorizontalListView;
import com.jalveno.mallgocustomer.view.SynchHorizonScrollView;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.nineoldandroids.animation.ValueAnimator;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MGMStoreDetailActivity extends MGMBaseFragmentActivity {
    /**
     * Set by the location listener and by the polling thread in initLocation. When it is non-null,
     * the store and goods requests add its latitude and longitude as parameters.
     */
    private AMapLocation location;
    /**
     * The header is inflated in onCreate and added to the grid as its header view; it stays hidden
     * until loadInfoToView fills it.
     */
    View storeInfoDetailHeaderView;
    ViewHolder storeDetailHeaderViewHolder;
    /**
     * The latest coupon list from coupon/storeCoupons. The receive handler reads coupon ids from
     * it by list position, so it must stay in step with the adapter shown in hlistview.
     */
    private StoreCoupons coupons;

    @InjectView(R.id.imagebtn_back)
    ImageButton mImagebtnBack;

    @InjectView(R.id.imagebtn_goto_mall)
    Button mImagebtnGotoMall;

    @InjectView(R.id.my_action_bar)
    RelativeLayout mMyActionBar;

    @InjectView(R.id.staggeredGridView)
    StaggeredGridView mStaggeredGridView;

    @InjectView(R.id.layout_store_commodity_category_copy)
    LinearLayout mLayoutStoreCommodityCategoryCopy;

    @InjectView(R.id.view_category_selected_divider_copy)
    View mViewCategorySelectedDividerCopy;

    @InjectView(R.id.layuot_store_commodity_category_bar_copy)
    LinearLayout mLayuotStoreCommodityCategoryBarCopy;

    @InjectView(R.id.scrollview_category_bar_copy)
    SynchHorizonScrollView mScrollviewCategoryBarCopy;

    @InjectView(R.id.btn_follow_store)
    Button mBtnFollowStore;

    @InjectView(R.id.layout_other_float_function)
    LinearLayout mLayoutOtherFloatFunction;

    @InjectView(R.id.textview_action_title)
    TextView mTextviewActionTitle;

    /**
     * This is the position of the selected tab in tmpListItemsByCategories and categoryViewList,
     * not a category id. Position 0 is "all", and store category i sits at i + 1.
     */
    private int currentLoadDataCategoryItemId = 0;
    /**
     * Makes the copy bar take the header bar's scroll offset only the first time the copy bar
     * appears.
     */
    private boolean isFirstOpenCategoryBarCopy = true;

    /**
     * Per-tab state: the last goods response, an adapter holding every page loaded so far, the
     * page counter and a busy flag, plus the header tab and its twin in the sticky bar. Keeping
     * the adapter lets a tab that is chosen again show its goods without a new request.
     */
    private class TmpListItemsByCategory {
        /**
         * Holds only the most recent response. After a next-page load, its items are that page
         * alone and its numFound comes from that response, while the adapter keeps the full list.
         */
        public ListItemsByCategory listItemsByCategory;
        /**
         * 0 means nothing is loaded or page 1 failed, and that blocks paging in onScroll.
         * Otherwise it is the page last requested; it is lowered again when a next-page request
         * fails or returns no items.
         */
        public int currentPage;
        /**
         * True when no request for this tab is in flight; onScroll asks for the next page only
         * while it is true.
         */
        public boolean isLoadFinish = true;
        public int categoryId;
        public String categoryName;
        public TextView titleTextView;
        public TextView titleTextViewCopy;
        public ListItemsByCategoryAdapter listItemsByCategoryAdapter;
        /**
         * Position of this tab in tmpListItemsByCategories and categoryViewList; changeModel
         * compares it with currentLoadDataCategoryItemId and sums the widths of the tabs before
         * it.
         */
        public int listItemId;

        /**
         * Builds this tab's twin in the copy bar with the same padding, text and current text
         * colour as the header tab, then adds it to the copy bar. A tap on either view calls
         * changeModel. The 20 dp and 10 dp paddings become 40 px and 20 px on a screen with
         * density 2. Because the twin is added here, creating tabs in display order keeps both
         * bars in the same order.
         */
        public TmpListItemsByCategory(String categoryName, int categoryId, TextView textView, int listItemId) {
            int paddingDpDimension = 20;
            int padFix = 10;
            int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDpDimension, getApplicationContext().getResources()
                    .getDisplayMetrics());
            int topAndBottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padFix, getApplicationContext().getResources()
                    .getDisplayMetrics());
            this.categoryId = categoryId;
            this.categoryName = categoryName;
            this.titleTextView = textView;
            this.listItemId = listItemId;

            this.currentPage = 0;
            LinearLayout.LayoutParams lpAllCategoryText = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            titleTextViewCopy = new TextView(getApplicationContext());
            titleTextViewCopy.setTag(-1);
            titleTextViewCopy.setPadding(paddingPx, topAndBottomPadding, paddingPx, topAndBottomPadding);
            titleTextViewCopy.setGravity(Gravity.CENTER);
            // The twin's text is copied from the header tab's text, not from categoryName.
            titleTextViewCopy.setText(titleTextView.getText());
            titleTextViewCopy.setTextAppearance(getApplicationContext(), R.style.store_category_text);
            // Copies the colour the header tab has now, so the "all" twin starts pink and the
            // other twins take the colour the style gave their header tab.
            titleTextViewCopy.setTextColor(titleTextView.getTextColors().getDefaultColor());
            titleTextViewCopy.setLayoutParams(lpAllCategoryText);
            mLayoutStoreCommodityCategoryCopy.addView(titleTextViewCopy);

            this.titleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeModel();
                }
            });
            this.titleTextViewCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeModel();
                }
            });
        }

        /**
         * Selects this tab. The previously selected tab turns gray in both bars and this one turns
         * pink. Goods come from the kept adapter, or from a page-1 request if there is none yet.
         * Over 350 ms the underline slides from its current left margin to the summed widths of
         * the tabs before this one, and resizes to this tab's width.
         */
        public void changeModel() {
            // Tapping the tab that is already selected does nothing, so it starts no second
            // request and no animation.
            if (currentLoadDataCategoryItemId == listItemId) {
                return;
            }
            tmpListItemsByCategories.get(currentLoadDataCategoryItemId).titleTextView.setTextColor(getResources().getColor(R.color.gray_66));
            tmpListItemsByCategories.get(currentLoadDataCategoryItemId).titleTextViewCopy.setTextColor(getResources().getColor(R.color.gray_66));
            // No adapter means no page-1 response with items has arrived for this tab.
            // isLoadFinish goes false so onScroll starts no next-page request in the meantime.
            // Until the response comes, the grid keeps showing the previous tab's goods.
            if (listItemsByCategoryAdapter == null) {
                this.isLoadFinish = false;
                loadStoreCommodityData(this);
            } else {
                mStaggeredGridView.setAdapter(listItemsByCategoryAdapter);
            }
            // Both animators write this one LayoutParams object, and it is also handed to the copy
            // bar's divider, so the two underlines move and resize together.
            final LinearLayout.LayoutParams nowLp = (LinearLayout.LayoutParams) storeDetailHeaderViewHolder.viewCategorSelectedDivider.getLayoutParams();
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.setDuration(350);
            int nextLeftMargin = 0;
            // The target left margin is the sum of the measured widths of the tabs to the left.
            // For example, tabs 120, 90 and 150 px wide give 210 px when listItemId is 2.
            for (int i = 0; i < listItemId; i++) {
                nextLeftMargin += categoryViewList.get(i).getMeasuredWidth();
            }
            valueAnimator.setIntValues(nowLp.leftMargin, nextLeftMargin);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    nowLp.leftMargin = value;
                    storeDetailHeaderViewHolder.viewCategorSelectedDivider.setLayoutParams(nowLp);
                    mViewCategorySelectedDividerCopy.setLayoutParams(nowLp);
                }
            });
            valueAnimator.setTarget(storeDetailHeaderViewHolder.viewCategorSelectedDivider);
            this.titleTextView.setTextColor(getResources().getColor(R.color.pink));
            this.titleTextViewCopy.setTextColor(getResources().getColor(R.color.pink));
            valueAnimator.start();

            // A second animator runs alongside the first to animate the width. In the example
            // above, the underline goes from its current width to 150 px.
            ValueAnimator valueAnimator2 = new ValueAnimator();
            valueAnimator2.setDuration(350);
            int presentWidth = storeDetailHeaderViewHolder.viewCategorSelectedDivider.getLayoutParams().width;
            int newWidth = categoryViewList.get(listItemId).getMeasuredWidth();
            valueAnimator2.setIntValues(presentWidth, newWidth);
            valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    nowLp.width = value;
                    storeDetailHeaderViewHolder.viewCategorSelectedDivider.setLayoutParams(nowLp);
                    mViewCategorySelectedDividerCopy.setLayoutParams(nowLp);
                }
            });
            valueAnimator2.start();
            // This is set after the load has started. Its response is delivered later on the main
            // thread and sees the new value, so the adapter is installed only if this tab is still
            // selected.
            currentLoadDataCategoryItemId = listItemId;
        }
    }

    /**
     * One entry per tab in display order, filled by loadInfoToView; index 0 is "all".
     */
    private List<TmpListItemsByCategory> tmpListItemsByCategories = new ArrayList<TmpListItemsByCategory>();

    /**
     * Footer used as the loading indicator; each goods request shows it or relies on it being
     * shown, and every callback hides it again.
     */
    private View loadMoreView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The location lookup starts before the layout is set, so it runs while the rest of
        // onCreate and the store request set up.
        initLocation();
        setContentView(R.layout.activity_mgmstore_detail);

        // Binds the activity's own fields through MGMStoreDetailActivity$$ViewInjector, which
        // needs the content view set on the line above.
        ButterKnife.inject(this);

        // The login token goes into a static field that every request in this activity sends as
        // the token parameter; onResume sets it again.
        userInfo = UserSerivce.getLoginUser(getApplicationContext());
        TmpEntity.LOGIN_TOKEN_VALUE = userInfo.logintoken;

        // storeId and newStoreId must be read before initAdvice and the store and goods requests
        // use them.
        getIntentData();

        // The header is inflated with no parent and attached later as the grid's header view in
        // initGridView. The ViewHolder binds its fields right away, so the scroll-sync calls below
        // can reach the header's scroll view.
        storeInfoDetailHeaderView = getLayoutInflater().inflate(R.layout.layout_store_detail_header, null);
        storeDetailHeaderViewHolder = new ViewHolder(storeInfoDetailHeaderView);

        // Each step here depends on the one before it. The header must exist before the scroll
        // bars are linked, and the footers must be added before initGridView sets the adapter.
        // loadStore runs last because its result fills the header.
        synchronizationScrollBarByCategory();

        setLoadMoreViewAndScrollListener();

        initGridView();
        loadStore();
        configPlatforms();

        // initAdvice labels its footer with storeId, so it has to run after getIntentData.
        initAdvice();

    }

    private View adviceView;

    /**
     * Adds a tappable footer showing "MYG" plus the store id. Tapping it opens
     * MGMComplaintActivity for this store, with targetType 3. The tap reads store fields, so it
     * does nothing until the store has loaded.
     */
    private void initAdvice() {
        adviceView = getLayoutInflater().inflate(R.layout.v_footer_advice,null);
        TextView tvAdvice = (TextView) adviceView.findViewById(R.id.tv_adviceid);
        tvAdvice.setText("MYG"+storeId);
        mStaggeredGridView.addFooterView(adviceView);
        adviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (store == null) return;
                Intent intent = new Intent(MGMStoreDetailActivity.this,MGMComplaintActivity.class);
                intent.putExtra("imageUrl",store.imageUrl);
                intent.putExtra("targetId",storeId);
                intent.putExtra("targetTitle",store.storeName);
                intent.putExtra("targetType",MGMComplaintActivity.INTENT_VALUE_STORE_BY_TYPE);
                startActivity(intent);
            }
        });
    }

    /**
     * Follows the store, or sends a temp user to login instead. Only the unfollowed state acts: it
     * sets the selected icon and isFollowed before the request, so the button changes at once. A
     * failed request only shows a toast and leaves the icon and the flag as set. Tapping an
     * already followed store does nothing.
     */
    @OnClick(R.id.btn_follow_store)
    public void onClickByFollowStore() {
        if(userInfo.isTempUser){
            Intent intent = new Intent(getApplicationContext(), MGMLoginActivity.class);
            startActivity(intent);
        }else{
        if (!store.isFollowed) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_collect_selected);
            // setCompoundDrawables draws nothing without bounds, so the drawable gets its minimum
            // size before it is placed above the button text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mBtnFollowStore.setCompoundDrawables(null, drawable, null, null);
            store.isFollowed = true;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
            params.put("follow_type", "store");
            params.put("target_id", store.storeId);
            params.put("is_cancel", 0);
            // The follow response body is not read; only the error path has an effect.
            MGMHttpEngine.getInstance(getApplicationContext()).request("follow/follow", IsFollow.class, params, new Response.Listener<IsFollow>() {
                @Override
                public void onResponse(IsFollow response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(MGMStoreDetailActivity.this.getApplicationContext(), "关注失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }}

    /**
     * Registers each tab bar with the other through setAnotherView. Both calls need the header
     * ViewHolder, so this runs only after onCreate has built it.
     */
    public void synchronizationScrollBarByCategory() {
        mScrollviewCategoryBarCopy.setAnotherView(storeDetailHeaderViewHolder.mScrollviewCategoryBar);
        storeDetailHeaderViewHolder.mScrollviewCategoryBar.setAnotherView(mScrollviewCategoryBarCopy);
    }

    /**
     * Adds the hidden loading footer and a single scroll listener that does two jobs. It shows or
     * hides the sticky copy of the tab bar, and it starts the next page of the selected tab when
     * the grid reaches its last item.
     */
    public void setLoadMoreViewAndScrollListener() {
        loadMoreView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_load_more, null);
        mStaggeredGridView.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.GONE);

        mStaggeredGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Both heights are cached once they are positive. A 0 from a failed status bar lookup
            // or an action bar not yet measured is tried again on the next scroll event.
            int statusBarHeight = -1;
            int actionBarHeight = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int[] location = new int[2];
                // getLocationOnScreen gives a Y measured from the top of the screen, including the
                // status bar, which is why the status bar height is added to the action bar's
                // height below.
                storeDetailHeaderViewHolder.mLayoutStoreCommodityCategoryOutside.getLocationOnScreen(location);
                // location[1]be the Y
                // location[0]be the X
                if (statusBarHeight <= 0) {
                    statusBarHeight = getStatusBarHeight(getApplicationContext());
                }
                if (actionBarHeight <= 0) {
                    actionBarHeight = mMyActionBar.getMeasuredHeight();
                }

                // The copy bar shows once the header's tab row is at or above the action bar's
                // bottom edge. With a 50 px status bar and a 96 px action bar, a row at screen Y
                // 146 or less shows it, and Y 147 hides it.
                if (location[1] <= statusBarHeight + actionBarHeight) {
                    mLayuotStoreCommodityCategoryBarCopy.setVisibility(View.VISIBLE);
                    if (isFirstOpenCategoryBarCopy) {
                        isFirstOpenCategoryBarCopy = false;
                        Log.i("[getScrollX]", "storeDetailHeaderViewHolder.mScrollviewCategoryBar.getScrollX() is "
                                + storeDetailHeaderViewHolder.mScrollviewCategoryBar.getScrollX());
                        // Posted instead of run inline, so the copy bar, made visible just above,
                        // takes the header bar's current scroll offset after this scroll callback
                        // has returned.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mScrollviewCategoryBarCopy.setScrollX(storeDetailHeaderViewHolder.mScrollviewCategoryBar.getScrollX());
                            }
                        }, 0);
                    }
                } else {
                    mLayuotStoreCommodityCategoryBarCopy.setVisibility(View.GONE);
                }

                // 滑到底部，且当前分类还有未加载的商品时，加载下一页
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // Reaching the end means the last visible position is the last one; for
                    // example, first visible 10 plus 8 visible gives 18 out of 18. The size check
                    // guards an index that has no tab yet, before the store has loaded.
                    if (tmpListItemsByCategories != null && tmpListItemsByCategories.size() > currentLoadDataCategoryItemId) {
                        TmpListItemsByCategory tmpListItemsByCategory = tmpListItemsByCategories.get(currentLoadDataCategoryItemId);
                        // Paging needs a loaded page 1 (currentPage above 0), fewer items held
                        // than numFound, and no request in flight. With numFound 45 and 20 items
                        // per page, it asks for page 2 at 20 items, page 3 at 40, and stops at 45.
                        if (tmpListItemsByCategory != null && tmpListItemsByCategory.listItemsByCategoryAdapter != null
                                && tmpListItemsByCategory.currentPage > 0
                                && tmpListItemsByCategory.listItemsByCategoryAdapter.getItems().size() < tmpListItemsByCategory.listItemsByCategory.numFound
                                && tmpListItemsByCategory.isLoadFinish) {
                            // Cleared before the request so that more scroll events at the bottom
                            // do not ask for the same page again.
                            tmpListItemsByCategory.isLoadFinish = false;
                            loadMoreView.setVisibility(View.VISIBLE);
                            loadNextPageStoreCommodityData(tmpListItemsByCategory);
                        }
                    }
                }
            }
        });
    }

    @OnItemClick(R.id.staggeredGridView)
    public void onItemClickByStaggeredGridView(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header view, so it is ignored. The item is the one the grid shows: a
        // newly selected tab may have no goods yet, and the footers hold none.
        if (position == 0) {
            return;
        }
        Object item = parent.getItemAtPosition(position);
        if (item == null) return;
        // The cast expects the grid's adapter to hold ListItemsByCategory.Item entries, which
        // every ListItemsByCategoryAdapter installed here is built from.
        int itemId = ((ListItemsByCategory.Item) item).itemId;
        Intent intent = new Intent(getApplicationContext(), MGMCommodityDetailActivity.class);
        intent.putExtra("commodityId", itemId);
        intent.putExtra("fromDisplay", false);
        startActivity(intent);
    }

    /**
     * Loads page 1 for a category and, when items arrive, replaces the grid's adapter if that tab
     * is still the selected one. A null items list or an error sets currentPage back to 0, which
     * stops paging. A category id of 0 or less, such as -1 for "all", sends no category filter.
     */
    public void loadStoreCommodityData(final TmpListItemsByCategory tmpListItemsByCategory) {
        // The footer shows even while the grid still holds another tab's goods, and each callback
        // below hides it again.
        loadMoreView.setVisibility(View.VISIBLE);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        params.put("store_id", storeId);
        if (tmpListItemsByCategory.categoryId > 0) {
            params.put("store_category_id", tmpListItemsByCategory.categoryId);
        }
        // Always restarts at page 1, so a retried tab does not carry on from an old page count.
        tmpListItemsByCategory.currentPage = 1;
        params.put("page", tmpListItemsByCategory.currentPage);
        if (location != null) {
            params.put("user_lat", location.getLatitude());
            params.put("user_lng", location.getLongitude());
        }
        MGMHttpEngine.getInstance(getApplicationContext()).request("store/listItemsByCategory", ListItemsByCategory.class, params,
                new Response.Listener<ListItemsByCategory>() {
                    @Override
                    public void onResponse(ListItemsByCategory response) {
                        tmpListItemsByCategory.listItemsByCategory = response;
                        tmpListItemsByCategory.isLoadFinish = true;
                        loadMoreView.setVisibility(View.GONE);
                        if (tmpListItemsByCategory.listItemsByCategory.items == null) {
                            Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                            tmpListItemsByCategory.currentPage = 0;
                        } else {
                            // A fresh adapter replaces any earlier one for this tab, dropping
                            // pages appended before.
                            tmpListItemsByCategory.listItemsByCategoryAdapter = new ListItemsByCategoryAdapter(tmpListItemsByCategory.listItemsByCategory.items,
                                    getApplicationContext());
                            // If the user has switched tabs in the meantime, the adapter is only
                            // stored, and changeModel installs it when this tab is picked again.
                            if (currentLoadDataCategoryItemId == tmpListItemsByCategory.listItemId)
                                mStaggeredGridView.setAdapter(tmpListItemsByCategory.listItemsByCategoryAdapter);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadMoreView.setVisibility(View.GONE);
                        tmpListItemsByCategory.isLoadFinish = true;
                        tmpListItemsByCategory.currentPage = 0;
                        Toast.makeText(getApplicationContext(), "访问商品失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Appends the next page of a tab to its existing adapter. The page counter is raised before
     * the request and lowered again when the response has no items or fails, so currentPage
     * matches the pages actually held. The caller has already set isLoadFinish false, and both
     * callbacks set it back. The adapter made by loadStoreCommodityData must exist; onScroll
     * checks for it before calling.
     */
    public void loadNextPageStoreCommodityData(final TmpListItemsByCategory tmpListItemsByCategory) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        if (tmpListItemsByCategory.categoryId > 0) {
            params.put("store_category_id", tmpListItemsByCategory.categoryId);
        }
        params.put("store_id", storeId);
        tmpListItemsByCategory.currentPage++;
        params.put("page", tmpListItemsByCategory.currentPage);
        if (location != null) {
            params.put("user_lat", location.getLatitude());
            params.put("user_lng", location.getLongitude());
        }
        MGMHttpEngine.getInstance(getApplicationContext()).request("store/listItemsByCategory", ListItemsByCategory.class, params,
                new Response.Listener<ListItemsByCategory>() {
                    @Override
                    public void onResponse(ListItemsByCategory response) {
                        // The response is overwritten with this page's response, so the numFound
                        // that onScroll compares against comes from the newest page.
                        tmpListItemsByCategory.listItemsByCategory = response;
                        tmpListItemsByCategory.isLoadFinish = true;
                        loadMoreView.setVisibility(View.GONE);
                        if (tmpListItemsByCategory.listItemsByCategory.items == null) {
                            Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                            tmpListItemsByCategory.currentPage--;
                        } else {
                            // Appends to this tab's adapter whether or not the tab is on screen;
                            // notifyDataSetChanged redraws the grid if that adapter is the one
                            // installed.
                            tmpListItemsByCategory.listItemsByCategoryAdapter.addData(tmpListItemsByCategory.listItemsByCategory.items);
                            tmpListItemsByCategory.listItemsByCategoryAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadMoreView.setVisibility(View.GONE);
                        tmpListItemsByCategory.isLoadFinish = true;
                        // As with no items, the page is lowered again so the next scroll asks for it.
                        Toast.makeText(getApplicationContext(), "访问商品失败", Toast.LENGTH_SHORT).show();
                        tmpListItemsByCategory.currentPage--;
                    }
                });
    }

    /**
     * Store details from the last store/viewStore response. The field is null until loadStoreData
     * succeeds, and onActivityResult replaces it after a comment is posted.
     */
    private ViewStore store;
    private int storeId;
    private int newStoreId;
    private LoginUserInfo userInfo;
    private LocationSupport locationSupport;
    /**
     * Header tab views in display order, parallel to tmpListItemsByCategories; changeModel and the
     * delayed divider sizing read their measured widths.
     */
    private List<View> categoryViewList = new ArrayList<View>();

    /**
     * Reads both ids from the intent extras under INTENT_KEY_STOREID and INTENT_KEY_NEW_STOREID.
     * Bundle.getInt returns 0 for a key that is absent.
     */
    public void getIntentData() {
        Intent intent = this.getIntent();
        storeId = intent.getExtras().getInt(INTENT_KEY_STOREID);
        newStoreId = intent.getExtras().getInt(INTENT_KEY_NEW_STOREID);
    }

    /**
     * Asks LocationSupport for updates through listener and, at the same time, polls the network
     * provider's last known location on a background thread for up to 3000 ms. Either source may
     * fill location, and later listener callbacks replace it. The thread stops as soon as location
     * is non-null.
     */
    public void initLocation() {
        locationSupport = new LocationSupport(getApplicationContext(), 20, 0);
        locationSupport.getLocationInfo(listener);
        Thread locationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // The loop has no sleep, so it checks continuously until a fix appears or 3000 ms
                // pass. For example, a fix found at 1200 ms ends the loop there.
                while (location == null) {
                    if (locationSupport.getLocationManagerProxy() != null
                            && locationSupport.getLocationManagerProxy().getLastKnownLocation(LocationProviderProxy.AMapNetwork) != null) {
                        location = locationSupport.getLocationManagerProxy().getLastKnownLocation(LocationProviderProxy.AMapNetwork);
                    }
                    if (System.currentTimeMillis() - startTime > 3000) {
                        break;
                    }
                }
            }
        });
        locationThread.start();
    }

    /**
     * Only the AMapLocation callback acts, overwriting location with each fix it receives.
     */
    private AMapLocationListener listener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation location) {
            MGMStoreDetailActivity.this.location = location;
        }

        @Override
        public void onLocationChanged(Location location) {
            // Not Used.
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Not Used.
        }

        @Override
        public void onProviderEnabled(String provider) {
            // Not Used.
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Not Used.
        }
    };

    /**
     * Waits on a background thread, for at most 1000 ms, for location, then calls loadStoreData on
     * the main thread from onPostExecute. If the fix is slower than that, the store is requested
     * without coordinates.
     */
    public void loadStore() {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... noParams) {
                // 获取坐标数据需要一些时间，所以在获取到坐标前，等待，若超过一定时间仍没有，则不使用坐标加载界面数据
                long startTime = System.currentTimeMillis();
                while (location == null && System.currentTimeMillis() - startTime < 1000) {}
                return null;
            }

            protected void onPostExecute(Void a) {
                loadStoreData();
            }
        };

        asyncTask.execute();
    }

    /**
     * Fetches the store by storeId and newStoreId. A null body or an error shows a toast and
     * closes the activity. A store fills the header through loadInfoToView and then sets the share
     * content.
     */
    public void loadStoreData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        params.put("store_id", storeId);
        params.put("new_store_id", newStoreId);
        if (location != null) {
            params.put("user_lng", location.getLongitude());
            params.put("user_lat", location.getLatitude());
        }
        MGMHttpEngine.getInstance(getApplicationContext()).request("store/viewStore", ViewStore.class, params, new Response.Listener<ViewStore>() {
            @Override
            public void onResponse(ViewStore response) {
                store = response;
                if (store == null) {
                    Toast.makeText(getApplicationContext(), "该商铺不存在，或者已经被删除！", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    loadInfoToView();
                    setShareContent();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "错误！", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @OnClick(R.id.imagebtn_back)
    public void onClickGoBack() {
        finish();
    }

    /**
     * Fills the header from store and builds the tabs, then shows the header and loads page 1 of
     * "all". When the store lists coupons, it also starts the coupon request. Each call appends to
     * tmpListItemsByCategories and categoryViewList and adds tab views. onActivityResult does not
     * call it; that method redraws only the comment block.
     */
    public void loadInfoToView() {
        if (store == null) {
            Toast.makeText(getApplicationContext(), "store is null", Toast.LENGTH_SHORT).show();
        } else {
            mLayoutOtherFloatFunction.setVisibility(View.VISIBLE);

            if (store.isPromotingNewStore) {
                storeDetailHeaderViewHolder.mTextviewNewStoreLabel.setVisibility(View.VISIBLE);
            } else {
                storeDetailHeaderViewHolder.mTextviewNewStoreLabel.setVisibility(View.GONE);
            }

            Drawable drawable = null;

            if (store.isFollowed) {
                drawable = getResources().getDrawable(R.drawable.ic_collect_selected);
            } else {
                drawable = getResources().getDrawable(R.drawable.ic_collect);
            }

            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mBtnFollowStore.setCompoundDrawables(null, drawable, null, null);

            storeDetailHeaderViewHolder.mTxtStoreName.setText(store.storeName);
            Picasso.with(getApplicationContext()).load("http://img.shopfront.example" + store.imageUrl)
                    .into(storeDetailHeaderViewHolder.mNetworkImageviewStoreImage);
            // A null image list is counted as 0 images in the label.
            storeDetailHeaderViewHolder.mTextviewStoreImageCount.setText("店铺详情(" + //
                    (store.imageUrls != null ? store.imageUrls.size() : 0) + "图)"
            );
            storeDetailHeaderViewHolder.mNetworkImageviewStoreImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gallery opens only when the store has at least one image URL; otherwise
                    // the tap does nothing.
                    if (store.imageUrls != null && store.imageUrls.size() > 0) {
                        Intent intent = new Intent(getApplicationContext(), MGMImageActivity.class);
                        intent.putStringArrayListExtra("image", (ArrayList<String>) store.imageUrls);
                        startActivity(intent);
                    }
                }
            });
            storeDetailHeaderViewHolder.mTextviewStoreBusinessHours.setText(store.openTimeNormal);

            // An empty phone shows a placeholder, and onClickByCall skips the dial prompt for it.
            storeDetailHeaderViewHolder.mTextviewStorePhone.setText(store.phone.equals("") ? "无" : store.phone);
            storeDetailHeaderViewHolder.mTextviewStoreAddress.setText(store.address);

            // The event row is hidden for a null or empty activity text and shown with that text
            // otherwise.
            if (store.activity == null || store.activity.isEmpty()) {
                storeDetailHeaderViewHolder.mLayoutTrumpet.setVisibility(View.GONE);
            } else {
                storeDetailHeaderViewHolder.mLayoutTrumpet.setVisibility(View.VISIBLE);
                storeDetailHeaderViewHolder.mTextviewStoreTrumpetTxt.setText(store.activity);
            }

            // A null comment holder, a null list or an empty list each show the no-comment row and
            // its outlines. Otherwise the title with the total count and only the first comment
            // are shown.
            if (store.storeComments == null || store.storeComments.comments == null || store.storeComments.comments.size() <= 0) {

                storeDetailHeaderViewHolder.mLayoutNoCommentOutside.setVisibility(View.VISIBLE);
                storeDetailHeaderViewHolder.mLayoutCommentInfoOutside.setVisibility(View.GONE);

                storeDetailHeaderViewHolder.mLayoutFirstCommentOutside.setVisibility(View.GONE);

                storeDetailHeaderViewHolder.mViewNoCommentBottomOutline.setVisibility(View.VISIBLE);
                storeDetailHeaderViewHolder.mViewNoCommentTopOutline.setVisibility(View.VISIBLE);

            } else {
                storeDetailHeaderViewHolder.mLayoutNoCommentOutside.setVisibility(View.GONE);
                storeDetailHeaderViewHolder.mLayoutCommentInfoOutside.setVisibility(View.VISIBLE);
                storeDetailHeaderViewHolder.mLayoutFirstCommentOutside.setVisibility(View.VISIBLE);

                storeDetailHeaderViewHolder.mTxtCommentTitle.setText(getResources().getString(R.string.commoidty_detail_all_comment_tip) + "("
                        + store.storeComments.totalCount + ")");
                storeDetailHeaderViewHolder.mTxtFirstCommentContent.setText(store.storeComments.comments.get(0).commentText);
                // An avatar path is loaded through Picasso. Without one, a local picture chosen
                // from the commenter's gender is used.
                if (store.storeComments.comments.get(0).avatar != null) {
                    Picasso.with(getApplicationContext()).load(Utils.getUserPic(store.storeComments.comments.get(0).avatar))
                            .into(storeDetailHeaderViewHolder.mImageviewFirstCommentUserPic);
                } else {
                    storeDetailHeaderViewHolder.mImageviewFirstCommentUserPic
                            .setImageResource(UtilsByCustomer.getUserPic(store.storeComments.comments.get(0).gender));
                }

                storeDetailHeaderViewHolder.mViewNoCommentBottomOutline.setVisibility(View.GONE);
                storeDetailHeaderViewHolder.mViewNoCommentTopOutline.setVisibility(View.GONE);
            }

            // Names of up to 7 characters stay whole. Longer names are cut to 6 characters plus
            // "...", so a 10-character name shows as 9 characters.
            mTextviewActionTitle.setText(store.storeName.length() <= 7 ?//
                    store.storeName : //
                    (store.storeName.substring(0, 6) + "..."));

            // The coupon block shows only when the store response lists at least one coupon; the
            // full list then comes from coupon/storeCoupons.
            if (null != store.storeCoupons && null != store.storeCoupons.coupons && store.storeCoupons.coupons.size() > 0) {
                storeDetailHeaderViewHolder.mLayoutCouponModelOutside.setVisibility(View.VISIBLE);
                storeDetailHeaderViewHolder.mTxtStoreCouponTitle.setText(getResources().getString(R.string.store_coupon_title) + "("
                        + store.storeCoupons.totalCount + ")");
                storeDetailHeaderViewHolder.mLayoutCouponTitleOutside.setClickable(false);
                storeDetailHeaderViewHolder.mLayoutCouponTitleOutside.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MGMStoreDetailActivity.this, GoodsCouponsActivity.class);
                        intent.putExtra("store_id", store.storeId);
                        intent.putExtra("owner_id", store.ownerUserId);
                        startActivity(intent);
                    }
                });

                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
                params.put("store_id", store.storeId);

                MGMHttpEngine.getInstance(this).request("coupon/storeCoupons", StoreCoupons.class, params,

                        new Response.Listener<StoreCoupons>() {
                            @Override
                            public void onResponse(final StoreCoupons obj) {
                                coupons = obj;
                                // One flag per coupon, all false at first, is handed to
                                // StoreCouponAdapter. A coupon's flag is set to true once it has
                                // been received.
                                final ArrayList<Boolean> boolList = new ArrayList<Boolean>();

                                for (StoreCoupons.Coupons coupon : coupons.coupons) {
                                    boolList.add(false);
                                }

                                // The coupon title becomes clickable again only after coupon data
                                // has arrived.
                                storeDetailHeaderViewHolder.mLayoutCouponTitleOutside.setClickable(true);
                                final StoreCouponAdapter couponAdapter = new StoreCouponAdapter(MGMStoreDetailActivity.this, coupons.coupons, boolList);
                                storeDetailHeaderViewHolder.hlistview.setAdapter(couponAdapter);
                                storeDetailHeaderViewHolder.hlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                                                                 @Override
                                                                                                 public void onItemClick(AdapterView<?> parent, View view,
                                                                                                         final int position, long id) {
                                                                                                     // A temp user is sent to login, and the store owner
                                                                                                     // cannot take their own coupon. Anyone else sends
                                                                                                     // coupon/receiveCoupon for the coupon at the tapped
                                                                                                     // position in coupons.
                                                                                                     if (UserSerivce.getLoginUser(getApplicationContext()).isTempUser) {
                                                                                                         Intent intent = new Intent(getApplicationContext(),
                                                                                                                 MGMLoginActivity.class);
                                                                                                         startActivity(intent);
                                                                                                     } else {
                                                                                                         if (UserSerivce.getLoginUser(getApplicationContext()).userId == store.ownerUserId) {
                                                                                                             Utils.toast(getApplicationContext(),
                                                                                                                     "无法领取自己的商品");
                                                                                                         } else {
                                                                                                             HashMap<String, Object> params = new HashMap<String, Object>();
                                                                                                             params.put(TmpEntity.LOGIN_TOKEN,
                                                                                                                     TmpEntity.LOGIN_TOKEN_VALUE);
                                                                                                             params.put("coupon_id", coupons.coupons.get(position).couponId);

                                                                                                             MGMHttpEngine.getInstance(MGMStoreDetailActivity.this).request(
                                                                                                                     "coupon/receiveCoupon", GetCouponresult.class,
                                                                                                                     params, new Response.Listener<GetCouponresult>() {
                                                                                                                         @Override
                                                                                                                         public void onResponse(GetCouponresult obj) {
                                                                                                                             // Only a successful receive marks the coupon; the
                                                                                                                             // error path changes nothing and shows nothing.
                                                                                                                             boolList.set(position, true);
                                                                                                                             couponAdapter.notifyDataSetChanged();
                                                                                                                         }
                                                                                                                     }, new Response.ErrorListener() {

                                                                                                                         @Override
                                                                                                                         public void onErrorResponse(VolleyError error) {
                                                                                                                         }
                                                                                                                     });
                                                                                                         }
                                                                                                     }
                                                                                                 }
                                                                                             }

                                );

                            }
                        }

                        , new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(MGMStoreDetailActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                );

            } else {
                storeDetailHeaderViewHolder.mLayoutCouponModelOutside.setVisibility(View.GONE);
            }

            // The mall button needs a positive mallId and a non-blank mall name. Names of up to 6
            // characters stay whole; longer ones show their first 5 characters and "...", so an
            // 8-character name shows as 8 characters.
            if (store.mallId > 0 && !store.mall.trim().isEmpty()) {
                mImagebtnGotoMall.setText(store.mall.length() <= 6 ? //
                        store.mall : //
                        (store.mall.substring(0, 5) + "..."));
                mImagebtnGotoMall.setVisibility(View.VISIBLE);
            } else {
                mImagebtnGotoMall.setVisibility(View.GONE);
            }

            // These are the same 20 dp and 10 dp paddings the TmpListItemsByCategory constructor
            // gives the copy tabs, so tabs in both bars get the same padding.
            float paddingDpDimension = 20;
            float padFix = 10;
            int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDpDimension, getApplicationContext().getResources()
                    .getDisplayMetrics());
            int topAndBottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padFix, getApplicationContext().getResources()
                    .getDisplayMetrics());
            LinearLayout.LayoutParams lpAllCategoryText = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            TextView allCategoryTextView = new TextView(getApplicationContext());
            allCategoryTextView.setTag(-1);
            allCategoryTextView.setPadding(paddingPx, topAndBottomPadding, paddingPx, topAndBottomPadding);
            allCategoryTextView.setGravity(Gravity.CENTER);
            allCategoryTextView.setText(getResources().getString(R.string.all));
            allCategoryTextView.setTextAppearance(getApplicationContext(), R.style.store_category_text);
            allCategoryTextView.setTextColor(getResources().getColor(R.color.pink));
            // "All" goes first, at position 0 with category id -1, and is pink as the selected
            // tab. Adding it to both lists in the same step keeps them index-aligned with the
            // views.
            storeDetailHeaderViewHolder.mLayoutStoreCommodityCategory.addView(allCategoryTextView, lpAllCategoryText);
            tmpListItemsByCategories.add(new TmpListItemsByCategory(getResources().getString(R.string.all), -1, allCategoryTextView, 0));
            categoryViewList.add(allCategoryTextView);

            // Each store category i becomes tab i + 1. Its constructor adds the copy-bar twin, so
            // the copy bar gets the same order.
            for (int i = 0; i < store.storeCategorys.size(); i++) {
                LinearLayout.LayoutParams lpCategoryText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                TextView categoryTextView = new TextView(getApplicationContext());
                categoryTextView.setTag(i);
                categoryTextView.setGravity(Gravity.CENTER);
                categoryTextView.setText(store.storeCategorys.get(i).categoryName);
                categoryTextView.setTextAppearance(getApplicationContext(), R.style.store_category_text);
                categoryTextView.setLayoutParams(lpCategoryText);
                categoryTextView.setPadding(paddingPx, topAndBottomPadding, paddingPx, topAndBottomPadding);
                storeDetailHeaderViewHolder.mLayoutStoreCommodityCategory.addView(categoryTextView);
                categoryViewList.add(categoryTextView);

                tmpListItemsByCategories.add(new TmpListItemsByCategory(getResources().getString(R.string.all), //
                        store.storeCategorys.get(i).storeCategoryId, categoryTextView, i + 1));
            }
            storeInfoDetailHeaderView.setVisibility(View.VISIBLE);
            // "All" is marked selected before its page 1 is requested, so the response installs
            // its adapter in the grid.
            currentLoadDataCategoryItemId = 0;
            loadStoreCommodityData(tmpListItemsByCategories.get(0));
            // Measured widths are 0 until the new tabs have been laid out, so the underline takes
            // the width of the "all" tab after 400 ms. Both underlines receive the same
            // LayoutParams object.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams csdLayoutParams = storeDetailHeaderViewHolder.viewCategorSelectedDivider.getLayoutParams();
                    csdLayoutParams.width = categoryViewList.get(0).getMeasuredWidth();
                    storeDetailHeaderViewHolder.viewCategorSelectedDivider.setLayoutParams(csdLayoutParams);
                    mViewCategorySelectedDividerCopy.setLayoutParams(csdLayoutParams);
                }
            }, 400);
        }
    }

    @OnClick(R.id.imagebtn_goto_mall)
    public void onClickGotoMall() {
        if (store == null || store.mallId <= 0) {
            return;
        }
        Intent intent = new Intent(getApplicationContext(), MGMMallDetailActivity.class);
        intent.putExtra("mallId", store.mallId);
        startActivity(intent);
    }

    // 初始化GridView
    public void initGridView() {
        // The header is added before setAdapter. The empty adapter gives the grid a list that
        // holds only the header until loadStoreCommodityData installs a real adapter.
        mStaggeredGridView.addHeaderView(storeInfoDetailHeaderView);
        mStaggeredGridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Zero items means the grid shows only its header and footers, so getView is never
                // asked for a row.
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                return null;
            }
        });
        // The header stays hidden until loadInfoToView has filled it and shows it again.
        storeInfoDetailHeaderView.setVisibility(View.GONE);
    }



    public static final String INTENT_KEY_STOREID = "store_id";
    public static final String INTENT_KEY_NEW_STOREID = "new_store_id";

    @Override
    protected void onDestroy() {
        // Releases the listener registered with LocationSupport in initLocation.
        locationSupport.destory(listener);
        super.onDestroy();
    }

    /**
     * Reads the status bar height by reflection on the platform's internal dimen class. Any
     * failure returns 0, which onScroll treats as not yet known and tries again.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            // The static field's value is turned into an int resource id through its string form.
            int id = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Its fields are bound from the header view, not from the activity's content view. As an inner
     * class, its handlers read the activity's store, storeId and userInfo directly.
     */
    public class ViewHolder {
        ViewHolder(View view) {
            // Binding happens in the constructor, so the holder's views are ready as soon as
            // onCreate builds it.
            ButterKnife.inject(this, view);
        }

        @InjectView(R.id.txt_store_name)
        TextView mTxtStoreName;
        @InjectView(R.id.network_imageview_store_image)
        ImageView mNetworkImageviewStoreImage;
        @InjectView(R.id.text_new_store_label)
        TextView mTextviewNewStoreLabel;
        @InjectView(R.id.textview_store_business_hours)
        TextView mTextviewStoreBusinessHours;
        @InjectView(R.id.textview_store_phone)
        TextView mTextviewStorePhone;
        @InjectView(R.id.textview_store_image_count)
        TextView mTextviewStoreImageCount;
        @InjectView(R.id.textview_contacts_seller)
        TextView mTextviewContactsSeller;
        @InjectView(R.id.textview_share_store)
        TextView mTextviewShareStore;
        @InjectView(R.id.imageview_location_ic)
        ImageView mImageviewLocationIc;
        @InjectView(R.id.textview_store_address)
        TextView mTextviewStoreAddress;
        @InjectView(R.id.layout_store_address)
        RelativeLayout mLayoutStoreAddress;

        @InjectView(R.id.imageview_trumpet_ic)
        ImageView mImageviewTrumpetIc;
        @InjectView(R.id.textview_store_trumpet_txt)
        TextView mTextviewStoreTrumpetTxt;
        @InjectView(R.id.layout_trumpet)
        RelativeLayout mLayoutTrumpet;

        @InjectView(R.id.layout_no_comment_tip)
        LinearLayout mLayoutNoCommentTip;
        @InjectView(R.id.layout_no_comment_outside)
        RelativeLayout mLayoutNoCommentOutside;

        @InjectView(R.id.txt_comment_title)
        TextView mTxtCommentTitle;

        @InjectView(R.id.layout_comment_info_outside)
        RelativeLayout mLayoutCommentInfoOutside;
        @InjectView(R.id.imageview_first_comment_user_pic)
        ImageView mImageviewFirstCommentUserPic;
        @InjectView(R.id.txt_first_comment_content)
        TextView mTxtFirstCommentContent;
        @InjectView(R.id.layout_first_comment_outside)
        LinearLayout mLayoutFirstCommentOutside;

        @InjectView(R.id.txt_store_coupon_title)
        TextView mTxtStoreCouponTitle;
        @InjectView(R.id.imageview_coupon_point_to_right)
        ImageView mImageviewCouponPointToRight;
        @InjectView(R.id.textview_coupon_check_all)
        TextView mTextviewCouponCheckAll;

        @InjectView(R.id.hlistview)
        HorizontalListView hlistview;

        @InjectView(R.id.layout_coupon_title_outside)
        RelativeLayout mLayoutCouponTitleOutside;
        @InjectView(R.id.layout_coupon_model_outside)
        LinearLayout mLayoutCouponModelOutside;

        @InjectView(R.id.layout_store_commodity_category)
        LinearLayout mLayoutStoreCommodityCategory;
        @InjectView(R.id.view_category_selected_divider)
        View viewCategorSelectedDivider;
        @InjectView(R.id.layout_store_commodity_category_outside)
        LinearLayout mLayoutStoreCommodityCategoryOutside;
        @InjectView(R.id.scrollview_category_bar)
        SynchHorizonScrollView mScrollviewCategoryBar;

        @InjectView(R.id.view_no_comment_top_outline)
        View mViewNoCommentTopOutline;
        @InjectView(R.id.view_no_comment_bottom_outline)
        View mViewNoCommentBottomOutline;

        /**
         * Both the empty comment row and the filled one open the same comment screen through
         * goToCommentActivity.
         */
        @OnClick(R.id.layout_no_comment_outside)
        public void onClickByNoComment() {
            goToCommentActivity();
        }

        @OnClick(R.id.layout_comment_info_outside)
        public void onClickByCommentTitle() {
            goToCommentActivity();
        }

        @OnClick(R.id.layout_trumpet)
        public void onClickGoToStoreEvent() {
            // Uses storeId from the intent rather than store, so it does not depend on the store
            // response.
            Intent intent = new Intent(getApplicationContext(), MGMStoreEventActivity.class);
            intent.putExtra("storeID", storeId);
            startActivity(intent);
        }

        @OnClick(R.id.layout_store_address)
        public void onClickByStoreAddress() {
            // Reads store for its location and name, so it relies on the store having loaded.
            Intent intent = new Intent(getApplicationContext(), MGMMapActivity.class);
            intent.putExtra("location_info", store.location);
            intent.putExtra("title", store.storeName);
            startActivity(intent);
        }

        @OnClick(R.id.textview_store_phone)
        public void onClickByCall() {
            // No prompt appears for an empty phone. Confirming opens the dialer with the number
            // filled in through ACTION_DIAL, which does not place the call.
            if (!store.phone.equals("")) {
                AlertDialog.Builder callDialog = new AlertDialog.Builder(MGMStoreDetailActivity.this).setMessage("是否进入拨号界面").setTitle("提示")
                        .setPositiveButton("好", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + store.phone));
                                startActivity(intent);
                            }
                        }).setNegativeButton("不了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                callDialog.show();
            }
        }

        @OnClick(R.id.textview_share_store)
        public void onClickShare(View v) {
            mController.openShare(MGMStoreDetailActivity.this, false);
        }

        @OnClick(R.id.textview_contacts_seller)
        public void onClickByContactsSeller() {
            // Nothing happens before the store loads. Chatting with oneself is refused first; then
            // a temp user goes to login, and anyone else opens the chat for storeId.
            if (store != null) {
                if (store.ownerUserId == UserSerivce.getLoginUser(getApplicationContext()).userId) {
                    Toast.makeText(getApplicationContext(), "不能与自己聊天喔~", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (userInfo.isTempUser) {
                    Intent intent = new Intent(getApplicationContext(), MGMLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), MGMMainChatActivity.class);
                    intent.putExtra("store_id", storeId);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Uses the store's small image when it has one, and the base class image otherwise.
     */
    @Override
    protected UMImage getShareImage() {
        String imageUrl = this.store.smallImageUrl;
        return imageUrl == null ? super.getShareImage() : new UMImage(this, "http://img.shopfront.example" + imageUrl);
    }

    @Override
    protected String getShareContent() {
        // 分享内容：店名、标签、地址、链接，各占一行
        StringBuffer shareContent = new StringBuffer();
        shareContent.append(store.storeName);
        shareContent.append("\n");
        // Labels are added through their toString form, and null labels give an empty line.
        shareContent.append(store.storeLabels == null ? "" : store.storeLabels.toString());
        shareContent.append("\n");
        shareContent.append(store.address);
        shareContent.append("\n");
        shareContent.append("http://img.shopfront.example");
        shareContent.append(store.htmlPath);
        return shareContent.toString();
    }

    /**
     * This is the same link that getShareContent puts on its last line.
     */
    @Override
    protected String getTargetURL() {
        // 分享的链接地址
        return "http://img.shopfront.example" + store.htmlPath;
    }

    @Override
    protected String getShareTitle() {
        // 分享标题
        StringBuffer shareTitle = new StringBuffer();
        shareTitle.append(store.storeName);
        return shareTitle.toString();
    }

    /**
     * Request code 0 ties the result to the comment reload in onActivityResult.
     */
    public void goToCommentActivity() {
        Intent intent = new Intent(getApplicationContext(), MGMCommentActivity.class);
        intent.putExtra("target_id", store.storeId);
        intent.putExtra("target_type", 2);
        intent.putExtra("target_name", store.storeName);
        startActivityForResult(intent, 0);
    }

    /**
     * After the comment screen returns RESULT_OK, fetches the store again and redraws only the
     * comment block. store is replaced by the new response, but the other header fields keep their
     * earlier text and the tabs are not rebuilt. A null body or an error closes the activity, as
     * in loadStoreData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
            params.put("store_id", storeId);
            params.put("new_store_id", newStoreId);
            if (location != null) {
                params.put("user_lng", location.getLongitude());
                params.put("user_lat", location.getLatitude());
            }
            MGMHttpEngine.getInstance(getApplicationContext()).request("store/viewStore", ViewStore.class, params, new Response.Listener<ViewStore>() {
                @Override
                public void onResponse(ViewStore response) {
                    store = response;
                    if (store == null) {
                        Toast.makeText(getApplicationContext(), "该商铺不存在，或者已经被删除！", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    // The same empty and non-empty rules as in loadInfoToView decide which comment
                    // row and outlines are visible.
                    if (store.storeComments == null || store.storeComments.comments == null || store.storeComments.comments.size() <= 0) {

                        storeDetailHeaderViewHolder.mLayoutNoCommentOutside.setVisibility(View.VISIBLE);
                        storeDetailHeaderViewHolder.mLayoutCommentInfoOutside.setVisibility(View.GONE);

                        storeDetailHeaderViewHolder.mLayoutFirstCommentOutside.setVisibility(View.GONE);
                        storeDetailHeaderViewHolder.mViewNoCommentBottomOutline.setVisibility(View.VISIBLE);
                        storeDetailHeaderViewHolder.mViewNoCommentTopOutline.setVisibility(View.VISIBLE);

                    } else {
                        storeDetailHeaderViewHolder.mLayoutNoCommentOutside.setVisibility(View.GONE);
                        storeDetailHeaderViewHolder.mLayoutCommentInfoOutside.setVisibility(View.VISIBLE);
                        storeDetailHeaderViewHolder.mLayoutFirstCommentOutside.setVisibility(View.VISIBLE);

                        storeDetailHeaderViewHolder.mTxtCommentTitle.setText(getResources().getString(R.string.commoidty_detail_all_comment_tip) + "("
                                + store.storeComments.totalCount + ")");
                        storeDetailHeaderViewHolder.mTxtFirstCommentContent.setText(store.storeComments.comments.get(0).commentText);
                        if (store.storeComments.comments.get(0).avatar != null) {
                            Picasso.with(getApplicationContext()).load(Utils.getUserPic(store.storeComments.comments.get(0).avatar))
                                    .into(storeDetailHeaderViewHolder.mImageviewFirstCommentUserPic);
                        } else {
                            storeDetailHeaderViewHolder.mImageviewFirstCommentUserPic.setImageResource(UtilsByCustomer
                                    .getUserPic(store.storeComments.comments.get(0).gender));
                        }
                        storeDetailHeaderViewHolder.mViewNoCommentBottomOutline.setVisibility(View.GONE);
                        storeDetailHeaderViewHolder.mViewNoCommentTopOutline.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), "错误！", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A user who logged in from here (follow, chat) is picked up on return.
        userInfo = UserSerivce.getLoginUser(getApplicationContext());
        TmpEntity.LOGIN_TOKEN_VALUE = userInfo.logintoken;
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so the analytics session closes when the screen
        // leaves the foreground.
        MobclickAgent.onPause(this);
    }
}
