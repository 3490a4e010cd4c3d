/*
 * Shows the results of one search, either goods in a staggered grid or stores in a list, each
 * inside its own pull-to-refresh view, with only the current mode's view visible. The sort buttons
 * set sortPoistion and the type menu sets isGoodsMode; both then call loadData, which fetches page
 * 1 from search/search and replaces that mode's adapter. Scrolling to the end calls
 * loadNextPageData, which appends the next page. Each load first waits up to two seconds on a
 * background thread for a location, so the user's coordinates can go with the request. onCreate
 * must inject the views first and must run initLocation and initDividerView before any load or
 * sort change, since those read locationSupport and metrics.
 */
package com.jalveno.mallgocustomer.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationProviderProxy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.etsy.android.grid.StaggeredGridView;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.LocationSupport;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.detail.MGMCommodityDetailActivity;
import com.jalveno.mallgocustomer.detail.MGMStoreDetailActivity;
import com.jalveno.mallgocustomer.entity.SearchResult;
import com.jalveno.mallgocustomer.search.adapter.SearchGoodsAdapter;
import com.jalveno.mallgocustomer.search.adapter.SearchStoreAdapter;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.view.PullRefreshView;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MGMSearchResultActivity extends FragmentActivity {

    /**
     * Extra holding the search words; the activity must be started with extras, since
     * getIntentData calls getString on getExtras() without a null check.
     */
    public static final String INTENT_KEY_SEARCH_TEXT = "search-Text";
    @InjectView(R.id.imagebtn_back)
    ImageButton mImagebtnBack;
    @InjectView(R.id.textview_action_title)
    TextView mTextviewActionTitle;
    @InjectView(R.id.btn_search_type)
    Button mBtnSearchType;
    @InjectView(R.id.my_action_bar)
    RelativeLayout mMyActionBar;
    @InjectView(R.id.btn_sort_default)
    Button mBtnSortDefault;
    @InjectView(R.id.btn_sort_hot)
    Button mBtnSortHot;
    @InjectView(R.id.btn_sort_new)
    Button mBtnSortNew;
    @InjectView(R.id.btn_sort_distance)
    Button mBtnSortDistance;
    @InjectView(R.id.btn_sort_price)
    Button mBtnSortPrice;
    @InjectView(R.id.layout_sort_type_outside)
    LinearLayout mLayoutSortTypeOutside;
    @InjectView(R.id.view_move_divider)
    View mViewMoveDivider;
    @InjectView(R.id.staggeredGridView)
    StaggeredGridView mStaggeredGridView;
    @InjectView(R.id.pullRefresh_goods_layout)
    PullRefreshView mPullRefreshGoodsLayout;
    @InjectView(R.id.listview)
    ListView mListview;
    @InjectView(R.id.no_search_store)
    TextView noSearchStoreText;
    @InjectView(R.id.pullRefresh_store_layout)
    PullRefreshView mPullRefreshStoreLayout;
    @InjectView(R.id.btn_search_type_goods)
    Button mBtnSearchTypeGoods;
    @InjectView(R.id.btn_search_type_store)
    Button mBtnSearchTypeStore;
    @InjectView(R.id.layout_menus)
    LinearLayout mLayoutMenus;
    @InjectView(R.id.layout_menus_outside)
    RelativeLayout mLayoutMenusOutside;
    @InjectView(R.id.top_guideline_bar)
    LinearLayout mTopGuidelineBar;
    @InjectView(R.id.no_search_item)
    TextView noSearchItemText;
    /**
     * Sent as search_words with every request and shown as the title.
     */
    private String searchText;
    private View pullRefreshGoodsHeaderView;
    private TextView pullRefreshGoodsHeaderTextView;
    private View pullRefreshStoreHeaderView;
    private TextView pullRefreshStoreHeaderTextView;
    /**
     * Latest response per mode; its numFound caps paging, so after a next page it holds that
     * page's response, not the first one.
     */
    private SearchResult searchStoreResult;
    private SearchResult searchGoodsResult;
    private SearchStoreAdapter searchStoreAdapter;
    private SearchGoodsAdapter searchGoodsAdapter;
    private LoginUserInfo userInfo;
    /**
     * 0 default, 1 hot, 2 new, 3 distance, 4 and 5 the two price orders (shown with the down and
     * up price icons); sent as filter_type. Changing it does not reload anything; each handler
     * calls loadData itself.
     */
    private int sortPoistion = 0;
    private LocationSupport locationSupport;
    /**
     * Null until a fix arrives from the listener, the polling thread in initLocation or a load
     * task's wait; written from those threads and read on the UI thread when a request is built.
     */
    private AMapLocation location;
    /**
     * Only the AMapLocation callback stores anything; the other callbacks are empty.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            location = aMapLocation;
        }

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };
    /**
     * Only read when entering price sort, and flipped only when price is pressed while already in
     * a price order; true picks 5 and false picks 4.
     */
    boolean isDesOrder = true;
    private WindowManager windowManager;
    /**
     * Screen size taken once in initDividerView; changeSortMode divides its width into five
     * columns, so it must be set before any sort click.
     */
    private DisplayMetrics metrics;
    private View loadMoreViewByGoods;
    private View loadMoreViewByStore;
    /**
     * Chooses which list a load acts on; the type handlers also swap which pull-refresh view is
     * visible.
     */
    private boolean isGoodsMode = true;
    /**
     * 0 means no first page is in place (not yet loaded, or its load failed), which blocks
     * load-more. loadData sets 1, and loadNextPageData adds 1 per page and takes it back on error.
     */
    private int currentGoodsPage = 0;
    private int currentStorePage = 0;
    /**
     * True when no next-page request is pending for that list.
     */
    private boolean isLoadFinishByGoods = true;
    private boolean isLoadFinishByStore = true;

    @OnClick(R.id.imagebtn_back)
    public void onClickGoBack() {
        finish();
    }

    @OnClick(R.id.btn_search_type)
    public void onClickByOpenMenus() {
        openChangeTypeMenus();
    }

    @OnClick(R.id.btn_sort_default)
    public void onClickBySortDefault() {

        // Only a change of sort reloads, but the divider animation runs on every press; hot, new
        // and distance follow the same pattern.
        if (sortPoistion != 0) {
            sortPoistion = 0;
            loadData();
        }
        changeSortMode(0);
    }

    @OnClick(R.id.btn_sort_hot)
    public void onClickBySortHot() {

        if (sortPoistion != 1) {
            sortPoistion = 1;
            loadData();
        }
        changeSortMode(1);
    }

    @OnClick(R.id.btn_sort_new)
    public void onClickBySortNew() {

        if (sortPoistion != 2) {
            sortPoistion = 2;
            loadData();
        }
        changeSortMode(2);
    }

    @OnClick(R.id.btn_sort_distance)
    public void onClickBySortDistance() {

        // Distance sorting needs coordinates in the request, so with no location yet it shows a
        // toast and changes neither the sort nor the divider.
        if (location == null) {
            Toast.makeText(getApplicationContext(), "暂时无法获得你的地理位置，请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            if (sortPoistion != 3) {
                sortPoistion = 3;
                loadData();
            }
            changeSortMode(3);
        }
    }

    @OnClick(R.id.btn_sort_price)
    public void onClickBySortPrice() {

        // Trace from another sort with isDesOrder true: 5 is chosen and the icon is left as is.
        // The next press, already in price, gives 4, isDesOrder false and the down icon. The press
        // after that gives 5, isDesOrder true and the up icon. Within price sort, 4 always goes
        // with isDesOrder false and 5 with true, so every press yields a new value and the reload
        // below always runs.
        if (sortPoistion == 4 || sortPoistion == 5) {
            if (isDesOrder) {
                sortPoistion = 4;
                isDesOrder = false;
                Drawable drawable = getResources().getDrawable(R.drawable.ic_point_down_price);
                // setCompoundDrawables needs bounds set first; the drawable's minimum size is used
                // as is.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mBtnSortPrice.setCompoundDrawables(null, null, drawable, null);
            } else {
                sortPoistion = 5;
                isDesOrder = true;
                Drawable drawable = getResources().getDrawable(R.drawable.ic_point_up_price);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mBtnSortPrice.setCompoundDrawables(null, null, drawable, null);
            }
        } else {
            if (isDesOrder) {
                sortPoistion = 5;
            } else {
                sortPoistion = 4;
            }
        }

        loadData();
        // Both price codes share the fifth column, so the divider goes to slot 4.
        changeSortMode(4);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // Must come before any use of the annotated fields, which stay null until inject.
        ButterKnife.inject(this);
        // The store list shows noSearchStoreText whenever its adapter is empty or not yet set.
        mListview.setEmptyView(noSearchStoreText);
        userInfo = UserSerivce.getLoginUser(getApplicationContext());
        // Every request takes its token from this static value, so it must be set before the first
        // load.
        TmpEntity.LOGIN_TOKEN_VALUE = userInfo.logintoken;
        // Runs before loadData, whose background wait reads locationSupport.
        initLocation();


        getIntentData();
        initDividerView();
        // Footers go on before loadData's response sets any adapter, which ListView requires on
        // older platform versions.
        initLoadMoreView();
        initPullRefreshLayout();
        loadData();
        setLoadMoreEvent();
        setOnItemClickEvent();
    }

    public void getIntentData() {
        searchText = getIntent().getExtras().getString(INTENT_KEY_SEARCH_TEXT);
        mTextviewActionTitle.setText(searchText);
    }

    /**
     * Registers locationListener through LocationSupport, then polls the last known network
     * location on a new thread for up to 2000 ms. The loop has no pause and ends early once either
     * source has set location. The same loop runs again inside each load task.
     */
    public void initLocation() {
        //初始化位置信息
        locationSupport = new LocationSupport(getApplicationContext(), 10, 200);
        locationSupport.getLocationInfo(locationListener);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                while (location == null && System.currentTimeMillis() - startTime <= 2000) {
                    if (locationSupport.getLocationManagerProxy() != null) {
                        location = locationSupport.getLocationManagerProxy().getLastKnownLocation(LocationProviderProxy.AMapNetwork);
                    }
                }
            }
        }).start();
    }

    public void initLoadMoreView() {
        // Two footers from one layout, one per list, hidden until loadNextPageData shows the one
        // for its mode.
        loadMoreViewByGoods = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_load_more, null);
        loadMoreViewByStore = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_load_more, null);
        mStaggeredGridView.addFooterView(loadMoreViewByGoods);
        mListview.addFooterView(loadMoreViewByStore);
        loadMoreViewByGoods.setVisibility(View.GONE);
        loadMoreViewByStore.setVisibility(View.GONE);
    }

    private void initPullRefreshLayout() {
        pullRefreshGoodsHeaderView = mPullRefreshGoodsLayout.getHeaderView();
        pullRefreshGoodsHeaderTextView = (TextView) pullRefreshGoodsHeaderView.findViewById(R.id.txt_pull_refresh_text);
        mPullRefreshGoodsLayout.setPullToRefreshCallback(new PullRefreshView.PullRefreshCallBack() {
            @Override
            public boolean isAllowPullRefresh() {

                // Pull is allowed when the grid has no children, or when position 0 is the first
                // visible item and its top is not above the grid's top. For example, first
                // position 0 with top -12 means a partial scroll, so no pull.
                boolean isAllowPullRefresh = false;
                View firstVisibleView = mStaggeredGridView.getChildAt(0);

                if (firstVisibleView != null) {
                    int firstVisiblePosition = mStaggeredGridView.getFirstVisiblePosition();
                    int topMargin = firstVisibleView.getTop();
                    if (firstVisiblePosition == 0 && topMargin >= 0) {
                        isAllowPullRefresh = true;
                    }
                } else {
                    isAllowPullRefresh = true;
                }
                return isAllowPullRefresh;
            }

            @Override
            public void stateChangeListener(int currentState) {
                // The finished state, like any other not named here, shows the release text.
                if (currentState == PullRefreshView.STATUS_PULL_TO_REFRESH) {
                    pullRefreshGoodsHeaderTextView.setText(R.string.pull_refresh_pull_to_refresh);
                } else if (currentState == PullRefreshView.STATUS_REFRESH_FINISHED) {
                    pullRefreshGoodsHeaderTextView.setText(R.string.pull_refresh_release_to_refresh);
                } else if (currentState == PullRefreshView.STATUS_REFRESHING) {
                    pullRefreshGoodsHeaderTextView.setText(R.string.pull_refresh_refreshing);
                } else {
                    pullRefreshGoodsHeaderTextView.setText(R.string.pull_refresh_release_to_refresh);
                }
            }

            @Override
            public void refreshListener() {
                // Reloads page 1 for the current mode, which is goods whenever this layout is
                // visible.
                loadData();
            }
        });

        pullRefreshStoreHeaderView = mPullRefreshStoreLayout.getHeaderView();
        pullRefreshStoreHeaderTextView = (TextView) mPullRefreshStoreLayout.findViewById(R.id.txt_pull_refresh_text);
        mPullRefreshStoreLayout.setPullToRefreshCallback(new PullRefreshView.PullRefreshCallBack() {
            @Override
            public boolean isAllowPullRefresh() {

                // The store list's check is left to PullRefreshView itself.
                return mPullRefreshStoreLayout.isAllowPullRefreshByListView();
            }

            @Override
            public void stateChangeListener(int currentState) {
                if (currentState == PullRefreshView.STATUS_PULL_TO_REFRESH) {
                    pullRefreshStoreHeaderTextView.setText(R.string.pull_refresh_pull_to_refresh);
                } else if (currentState == PullRefreshView.STATUS_REFRESH_FINISHED) {
                    pullRefreshStoreHeaderTextView.setText(R.string.pull_refresh_release_to_refresh);
                } else if (currentState == PullRefreshView.STATUS_REFRESHING) {
                    pullRefreshStoreHeaderTextView.setText(R.string.pull_refresh_refreshing);
                } else {
                    pullRefreshStoreHeaderTextView.setText(R.string.pull_refresh_release_to_refresh);
                }
            }

            @Override
            public void refreshListener() {
                loadData();

            }
        });
    }

    public void setOnItemClickEvent() {
        mStaggeredGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes straight into the adapter items, with no header offset; the
                // load-more footer has no item behind it.
                if (position >= searchGoodsAdapter.getItems().size()) return;
                SearchResult.Item item = searchGoodsAdapter.getItems().get(position);
                Intent i = new Intent(getApplicationContext(), MGMCommodityDetailActivity.class);
                i.putExtra("fromDisplay", true);
                i.putExtra("commodityId", item.itemId);
                startActivity(i);
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same bound as the grid listener.
                if (position >= searchStoreAdapter.getItems().size()) return;
                SearchResult.Item item = searchStoreAdapter.getItems().get(position);
                Intent i = new Intent(getApplicationContext(), MGMStoreDetailActivity.class);
                i.putExtra("new_store_id", -1);
                i.putExtra("store_id", item.storeId);
                startActivity(i);
            }
        });
    }

    public void initDividerView() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        // Width splits into fifths: for example, 1080 px gives 216 px for the divider and for each
        // Button child of the sort bar.
        int initOffset = metrics.widthPixels / 5;
        ViewGroup.LayoutParams layoutParams = mViewMoveDivider.getLayoutParams();
        layoutParams.width = initOffset;
        mViewMoveDivider.setLayoutParams(layoutParams);

        for (int i = 0; i < mLayoutSortTypeOutside.getChildCount(); i++) {
            View v = mLayoutSortTypeOutside.getChildAt(i);
            if (v instanceof Button) {
                Button btn = (Button) v;

                ViewGroup.LayoutParams lp = v.getLayoutParams();
                lp.width = initOffset;

                // The last child, if it is a Button, is 15 dp narrower; at density 3 that is 216 -
                // 45 = 171 px, with the float truncated by the cast.
                if (i == mLayoutSortTypeOutside.getChildCount() - 1) {
                    lp.width = (int) (initOffset - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
                }

                v.setLayoutParams(lp);
                btn.setGravity(Gravity.CENTER);
            }
        }
    }

    public void changeSortMode(int newSortModePosition) {

        // Slot n starts at n fifths of the width, and code 5 shares slot 4 with code 4. With 1080
        // px, distance (3) goes to 648 and either price code to 864.
        int newLeftMargin = newSortModePosition == 5 ? 4 * (metrics.widthPixels / 5) : newSortModePosition * (metrics.widthPixels / 5);


        // The cast requires the divider's parent to give it margin layout params; the same object
        // is changed on every frame.
        final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mViewMoveDivider.getLayoutParams();
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(300);
        valueAnimator.setIntValues(marginLayoutParams.leftMargin, newLeftMargin);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int newLeftMargin = (Integer) valueAnimator.getAnimatedValue();
                // Setting the params again after changing leftMargin is what makes the divider lay
                // out at the new offset.
                marginLayoutParams.leftMargin = newLeftMargin;
                mViewMoveDivider.setLayoutParams(marginLayoutParams);
            }
        });
        valueAnimator.start();
    }

    public void openChangeTypeMenus() {
        // The overlay becomes visible first and alpha starts at 0, so the menu fades in over 300
        // ms without ever showing at full opacity first.
        mLayoutMenusOutside.setVisibility(View.VISIBLE);
        mLayoutMenus.setAlpha(0f);
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(300);
        valueAnimator.setFloatValues(0f, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float alpha = (Float) valueAnimator.getAnimatedValue();
                mLayoutMenus.setAlpha(alpha);
            }
        });
        valueAnimator.start();
    }

    public void closeChangeTypeMenus() {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(300);
        valueAnimator.setFloatValues(1f, 0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float alpha = (Float) valueAnimator.getAnimatedValue();
                mLayoutMenus.setAlpha(alpha);
            }
        });
        // Only the end of the fade hides the overlay, so it keeps taking taps during the 300 ms.
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mLayoutMenusOutside.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.start();
    }

    @OnClick(R.id.layout_menus_outside)
    public void onClickByMenusLayoutOutside() {
        closeChangeTypeMenus();
    }

    @OnClick(R.id.btn_search_type_goods)
    public void onClickByChangeTypeToGoods() {
        // Only a real switch reloads. isGoodsMode is set first so loadData picks up the new mode,
        // and the current sortPoistion carries over. The menu closes either way.
        if (!isGoodsMode) {
            isGoodsMode = true;
            mPullRefreshStoreLayout.setVisibility(View.GONE);
            mPullRefreshGoodsLayout.setVisibility(View.VISIBLE);
            loadData();
            mBtnSearchType.setText(getResources().getString(R.string.goods));
        }
        closeChangeTypeMenus();
    }

    @OnClick(R.id.btn_search_type_store)
    public void onClickByChangeTypeToStore() {
        if (isGoodsMode) {
            isGoodsMode = false;
            mPullRefreshStoreLayout.setVisibility(View.VISIBLE);
            mPullRefreshGoodsLayout.setVisibility(View.GONE);
            loadData();
            mBtnSearchType.setText(getResources().getString(R.string.store));
        }
        closeChangeTypeMenus();
    }

    public void setLoadMoreEvent() {
        mStaggeredGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row, counted with the footer, is visible: for example, items
                // 0-9 on screen out of 10 total. A next page is requested only after a first page
                // has loaded (page > 0), while no next page is pending, and while fewer items are
                // held than numFound. With numFound 45, loading continues at 20 or 40 items and
                // stops at 45.
                if (firstVisibleItem + visibleItemCount == totalItemCount && searchGoodsAdapter != null && searchGoodsResult != null &&
                        isLoadFinishByGoods) {
                    if (currentGoodsPage > 0 && searchGoodsAdapter.getItems().size() < searchGoodsResult.numFound) {
                        loadNextPageData();
                    }
                }
            }
        });

        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount && searchStoreAdapter != null && searchStoreResult != null &&
                        isLoadFinishByStore) {
                    if (currentStorePage > 0 && searchStoreAdapter.getItems().size() < searchStoreResult.numFound) {
                        // Both listeners call the same loader, which acts on isGoodsMode rather
                        // than on which list scrolled.
                        loadNextPageData();
                    }
                }
            }
        });
    }

    public void loadNextPageData() {
        // The mode and its in-flight flag are taken at once, so that the scrolls that come before
        // the request is sent start no second one, and the answer goes to the list that asked.
        final boolean goodsMode = isGoodsMode;
        if (goodsMode) {
            isLoadFinishByGoods = false;
        } else {
            isLoadFinishByStore = false;
        }
        AsyncTask<Void, Void, Void> initLocationTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                long startTime = System.currentTimeMillis();
                // Same bounded wait as in loadData; it returns at once when a location is already
                // known.
                while (location == null && System.currentTimeMillis() - startTime <= 2000) {
                    if (locationSupport.getLocationManagerProxy() != null) {
                        location = locationSupport.getLocationManagerProxy().getLastKnownLocation(LocationProviderProxy.AMapNetwork);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                // Built in onPostExecute, on the UI thread, so it reads the sort and search text
                // as they are when the wait ends.
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
                params.put("search_words", searchText);
                params.put("filter_type", sortPoistion);

                if (goodsMode) {
                    loadMoreViewByGoods.setVisibility(View.VISIBLE);
                    // The page number moves up only here, after the wait, and is taken back on
                    // error.
                    currentGoodsPage++;
                    params.put("page", currentGoodsPage);
                    params.put("type", "item");
                } else {
                    loadMoreViewByStore.setVisibility(View.VISIBLE);
                    currentStorePage++;
                    params.put("page", currentStorePage);
                    params.put("type", "store");
                }

                if (location != null) {
                    params.put("user_lng", location.getLongitude());
                    params.put("user_lat", location.getLatitude());
                }

                MGMHttpEngine.getInstance(getApplicationContext()).request("search/search", SearchResult.class, params, new Response.Listener<SearchResult>() {
                    @Override
                    public void onResponse(SearchResult response) {
                        // The result is replaced by this page's response, whose numFound the
                        // scroll check uses next, and its items are appended to the existing
                        // adapter. The adapter must exist, which the scroll check ensures before
                        // calling.
                        if (goodsMode) {
                            loadMoreViewByGoods.setVisibility(View.GONE);
                            isLoadFinishByGoods = true;
                            searchGoodsResult = response;
                            searchGoodsAdapter.addData(searchGoodsResult.items);
                        } else {
                            loadMoreViewByStore.setVisibility(View.GONE);
                            isLoadFinishByStore = true;
                            searchStoreResult = response;
                            searchStoreAdapter.addData(searchStoreResult.items);
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (goodsMode) {
                            loadMoreViewByGoods.setVisibility(View.GONE);
                            isLoadFinishByGoods = true;
                            // Taking the page back means the next scroll asks for the same page
                            // again; finishRefreshing also ends any pull-refresh running at the
                            // time.
                            currentGoodsPage--;
                            mPullRefreshGoodsLayout.finishRefreshing();
                        } else {
                            loadMoreViewByStore.setVisibility(View.GONE);
                            isLoadFinishByStore = true;
                            currentStorePage--;
                            mPullRefreshStoreLayout.finishRefreshing();
                        }
                        Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        };

        initLocationTask.execute();
    }

    public void loadData() {
        // The answer goes to the mode that asked, even when the user has switched since; the sort
        // bar follows only the mode on screen.
        final boolean goodsMode = isGoodsMode;
        AsyncTask<Void, Void, Void> initLocation = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                long startTime = System.currentTimeMillis();
                while (location == null && System.currentTimeMillis() - startTime <= 2000) {
                    if (locationSupport.getLocationManagerProxy() != null) {
                        location = locationSupport.getLocationManagerProxy().getLastKnownLocation(LocationProviderProxy.AMapNetwork);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
                params.put("search_words", searchText);
                params.put("filter_type", sortPoistion);

                if (goodsMode) {
                    // A load always restarts at page 1; on success the adapter below is replaced,
                    // dropping any appended pages.
                    currentGoodsPage = 1;
                    params.put("page", currentGoodsPage);
                    params.put("type", "item");
                } else {
                    currentStorePage = 1;
                    params.put("page", currentStorePage);
                    params.put("type", "store");
                }

                if (location != null) {
                    params.put("user_lng", location.getLongitude());
                    params.put("user_lat", location.getLatitude());
                }

                MGMHttpEngine.getInstance(getApplicationContext()).request("search/search", SearchResult.class, params, new Response.Listener<SearchResult>() {
                    @Override
                    public void onResponse(SearchResult response) {

                        if (goodsMode) {
                            searchGoodsResult = response;
                            searchGoodsAdapter = new SearchGoodsAdapter(getApplicationContext(), searchGoodsResult.items);
                            mStaggeredGridView.setAdapter(searchGoodsAdapter);
                            // finishRefreshing ends the pull-refresh state whether this load came
                            // from a pull, a sort change or a type change.
                            mPullRefreshGoodsLayout.finishRefreshing();
                        } else {
                            searchStoreResult = response;
                            searchStoreAdapter = new SearchStoreAdapter(getApplicationContext(), searchStoreResult.items);
                            mListview.setAdapter(searchStoreAdapter);
                            mPullRefreshStoreLayout.finishRefreshing();
                        }
                        //判断   mTopGuidelineBar可见性
                        if (goodsMode == isGoodsMode) {
                            invisibleOrVisibleTopBar(response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (goodsMode) {
                            // Page 0 blocks load-more on this list until a later loadData
                            // succeeds; the old adapter and its items stay on screen.
                            currentGoodsPage = 0;
                            mPullRefreshGoodsLayout.finishRefreshing();
                        } else {
                            currentStorePage = 0;
                            mPullRefreshStoreLayout.finishRefreshing();
                        }
                        Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        };


        initLocation.execute();
    }

    private void invisibleOrVisibleTopBar(SearchResult response) {
        // Zero results hide the sort bar while keeping its space, and hide the goods grid in
        // either mode; any other count shows both. The store list relies on its empty view
        // instead.
        if (response.numFound == 0) {
            mTopGuidelineBar.setVisibility(View.INVISIBLE);
            mStaggeredGridView.setVisibility(View.GONE);
        } else {
            mTopGuidelineBar.setVisibility(View.VISIBLE);
            mStaggeredGridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The analytics calls come in pairs, onResume here and onPause below.
     */
    @Override
    public void onResume() {
        super.onResume();
        //强制添加统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //强制添加统计
        MobclickAgent.onPause(this);
    }


}
