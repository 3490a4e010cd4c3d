/*
 * Shows a staggered grid with a header (banner, picks container, tab bar) and four server-loaded
 * tabs: three merchandise lists in two columns and a new-store list in one. nowModulePager holds
 * the current tab. Each tab keeps its own adapter, last reply, page number and in-flight flag. A
 * first-load method fills these with a new adapter built from page 1, and a next-page method adds
 * later pages. The scroll listener triggers next pages and shows the layout's own tab bar once the
 * header's bar passes under the action bar. Pull-to-refresh and OnReloadEvent rerun the current
 * tab's first load, with coordinates taken from EventBus location events.
 */
package com.jalveno.mallgocustomer.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.etsy.android.grid.StaggeredGridView;
import com.jalveno.common.util.PreferenceUtils;
import com.jalveno.mallgocustomer.MGMMainActivity;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.MGMBaseFragment;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.coupon.NearCouponActivity;
import com.jalveno.mallgocustomer.database.MGMDB;
import com.jalveno.mallgocustomer.database.StepRecords;
import com.jalveno.mallgocustomer.detail.MGMCommodityDetailActivity;
import com.jalveno.mallgocustomer.detail.MGMStoreDetailActivity;
import com.jalveno.mallgocustomer.entity.MerchandiseRecommend;
import com.jalveno.mallgocustomer.entity.NewStoreRecommend;
import com.jalveno.mallgocustomer.fragment.EditorRecommendDisplayFragment;
import com.jalveno.mallgocustomer.fragment.adapter.NearbyMerchandiseAdapter;
import com.jalveno.mallgocustomer.fragment.adapter.NearbyStoreAdapter;
import com.jalveno.mallgocustomer.search.MGMSearchActivity;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.universialimageloader.Universial;
import com.jalveno.mallgocustomer.view.PullRefreshView;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.jalveno.mallgocustomer.zxing.activity.CaptureActivity;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.HashMap;

public class MGMNearbyMainFragment extends MGMBaseFragment {

    /**
     * Event handled by onEventMainThread(OnReloadEvent); it carries no data.
     */
    public static class OnReloadEvent {

    }

    /**
     * Holds the one instance that newInstance hands out. It is never set back to null here, so
     * page numbers and adapters carry over between uses of the fragment.
     */
    private static MGMNearbyMainFragment mgmNearbyMainFragment = null;
    @InjectView(R.id.pullRefresh_layout)
    PullRefreshView mPullRefreshLayout;
    @InjectView(R.id.btn_go_top)
    ImageButton mBtnGoTop;
    @InjectView(R.id.main_txt_title_neardy_hot)
    TextView mMainTxtTitleNeardyHot;
    @InjectView(R.id.main_txt_title_newest_putaway)
    TextView mMainTxtTitleNewestPutaway;
    @InjectView(R.id.main_txt_title_hot_sale)
    TextView mMainTxtTitleHotSale;
    @InjectView(R.id.main_txt_title_recommend_newshop)
    TextView mMainTxtTitleRecommendNewshop;
    @InjectView(R.id.main_view_move_divider)
    View mMainViewMoveDivider;
    @InjectView(R.id.main_layout_neardy_model_change)
    LinearLayout mMainLayoutNeardyModelChange;
    @InjectView(R.id.my_action_bar)
    RelativeLayout mMyActionBar;
    /**
     * 当前页面是哪种模式
     * 0:附近热销
     * 1:最新上架
     * 2:热销商品
     * 3:推荐新店
     */
    private int nowModulePager = 0;
    @InjectView(R.id.staggeredGridView)
    StaggeredGridView mStaggeredGridView;
    /**
     * 适配器
     */
    private NearbyMerchandiseAdapter cityHotAdapter;
    private NearbyMerchandiseAdapter nearbyRecentHotAdapter;
    private NearbyMerchandiseAdapter nearbyHotAdapter;
    /**
     * Store tab adapter; unlike the three merchandise adapters, OnReloadEvent does not clear it.
     */
    private NearbyStoreAdapter newStoreRecommendAdapter;

    /**
     * Footer added under the grid. It is shown while a request runs and hidden again when that
     * request's reply or error is handled.
     */
    private View loadMoreView = null;

    /**
     * 加载数据的变量
     */
    private boolean isLoadFinishByNearByHot = true;
    private boolean isLoadFinishByNearbyRecentHot = true;
    private boolean isLoadFinishByNewStoreRecommend = true;
    private boolean isLoadFinishByCityHot = true;

    private View rootView;
    private LayoutInflater layoutInflater;
    /**
     * Wraps the header inflated in onCreateView; it also reaches back into this fragment to switch
     * tabs and adapters.
     */
    private HeaderViewHolder headerViewHolder;
    /**
     * Found by tag in onCreateView. Pull-to-refresh calls its onEventMainThread() before reloading
     * the current tab.
     */
    private EditorRecommendDisplayFragment editorRecommendDisplayFragment;


    /**
     * 地址信息
     */
    private LocationManager locationManager;
    //记录最后一次请求执行的本地地址
    private AMapLocation currentLocation;
    /**
     * Only the first location event fills lastLocation; after that, each first-load method copies
     * currentLocation into it. Next-page requests send only lastLocation, so every page of a list
     * uses the coordinates of its page 1.
     */
    private AMapLocation lastLocation;

    /**
     * GridlView Header
     */
    private View staggeredGridViewHeader;
    /**
     * 数据工具
     */
    private MGMDB mgmdb;

    /**
     * 用户信息
     */
    private LoginUserInfo userInfo;

    /**
     * 数据对象
     */
    private MerchandiseRecommend nearbyHotData;
    /**
     * Each field holds the latest reply of its tab, whether page 1 or a later page. The scroll
     * listener compares the adapter's size against that reply's totalCount.
     */
    private MerchandiseRecommend nearbyRecentHotData;
    private MerchandiseRecommend cityHotData;
    private NewStoreRecommend newStoreRecommendData;

    /**
     * 数据字段接口
     */
    private int nearbyHotCurrentPage = 1;
    /**
     * count is the page size sent with every request (8), and page numbers start at 1. The
     * renew_loc values are sent as 0 and are never changed in this class.
     */
    private int nearbyHotCount = 8;
    private int nearbyHotRenewLoc = 0;
    private int nearbyRecentHotCurrentPage = 1;
    private int nearbyRecentHotCount = 8;
    private int nearbyRecentHotRenewLoc = 0;
    private int newStoreRecommendCurrentPage = 1;
    private int newStoreRecommendCount = 8;
    private int newStoreRecommendRenewLoc = 0;
    private int cityHotCurrentPage = 1;
    private int cityHotCount = 8;
    private int cityHotRenewLoc = 0;

    /**
     * Pull refresh view
     */
    private View pullRefreshHeaderView = null;
    /**
     * Label in the pull-refresh header whose text follows the refresh state; set in
     * initPullRefreshLayout.
     */
    private TextView pullRefreshHeaderTextView = null;

    /**
     * Going to the top sets the tab's adapter again, which resets the grid's scroll position
     * instead of scrolling.
     */
    @OnClick(R.id.btn_go_top) public void onClickGoTop() {
        // Tab 3 is the only case that builds a fresh adapter, a NearbyStoreAdapter over the list
        // the old one holds, before setting it. Tabs 0 to 2 reuse their adapter, and any other
        // value does nothing.
        switch (nowModulePager) {
            case 0:
                switchGoToTop(nearbyHotAdapter);
                break;
            case 1:
                switchGoToTop(nearbyRecentHotAdapter);
                break;
            case 2:
                switchGoToTop(cityHotAdapter);
                break;
            case 3:
                newStoreRecommendAdapter = new NearbyStoreAdapter(getActivity(), newStoreRecommendAdapter.getStoreList());
                mStaggeredGridView.setAdapter(newStoreRecommendAdapter);
                break;
        }
    }

    /**
     * 回到顶部：用当前数据重新设置适配器
     */
    private void switchGoToTop(NearbyMerchandiseAdapter nearbyMerchandiseAdapter) {
        mStaggeredGridView.setAdapter(nearbyMerchandiseAdapter);
    }

    /**
     * 使用单例
     */
    public static MGMNearbyMainFragment newInstance() {
        // Lazily creates the shared instance on the first call; every later call returns that same
        // object.
        if (mgmNearbyMainFragment == null) {
            mgmNearbyMainFragment = new MGMNearbyMainFragment();
        }
        return mgmNearbyMainFragment;
    }

    @OnClick(R.id.btn_seachCode) public void onClickByScanCode() {
        // Opens CaptureActivity with no extras and without asking for a result.
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        startActivity(intent);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Registering first lets location and reload events reach the onEventMainThread methods
        // from creation on; onDestroy unregisters.
        EventBus.getDefault().register(this);
        mgmdb = new MGMDB(getActivity());
        ///获取用户信息
        userInfo = UserSerivce.getLoginUser(getActivity());
        // The login token goes into a static field, and every request in this class sends it under
        // TmpEntity.LOGIN_TOKEN. This fragment sets that value only here, in onCreate.
        TmpEntity.LOGIN_TOKEN_VALUE = userInfo.logintoken;
        super.onCreate(savedInstanceState);
    }

    /**
     * 获取最新的位置
     */
    public void onEventMainThread(AMapLocation location) {
        // Later events update currentLocation alone. Example: events A then B leave lastLocation
        // at A and currentLocation at B until the next first load copies B over.
        if (null == lastLocation) {
            lastLocation = location;
        }
        currentLocation = location;
    }

    public void onEventMainThread(OnReloadEvent onReloadEvent) {
        // Only the three merchandise adapters are dropped. Their tabs then load afresh when chosen
        // through the header, whose switch methods first-load on a null adapter. On tab 3 nothing
        // is reloaded here.
        nearbyHotAdapter = null;
        cityHotAdapter = null;
        nearbyRecentHotAdapter = null;
        if(nowModulePager == 0) {
            firstLoadNearbyHot();
        }else if(nowModulePager == 1) {
            firstloadNearbyRecentHot();
        }else if(nowModulePager == 2){
            firstloadCityHot();
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the host activity to be an MGMMainActivity.
        final MGMMainActivity activity = (MGMMainActivity) getActivity();

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (currentLocation == null) {
                    if (activity.locationService != null) {
                        currentLocation = activity.locationService.getLastAMapLocation();
                    }
                }
            }
        }).start();
        // attachToRoot is false because the fragment's container adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_main_nearby, container, false);
        // Fields bound here stay valid until ButterKnife.reset in onDestroy.
        ButterKnife.inject(this, rootView);
        layoutInflater = inflater;

        staggeredGridViewHeader = inflater.inflate(R.layout.layout_nearby_header, null);
        // Must run before initStaggeredGridview and initBanner, because it creates loadMoreView
        // and headerViewHolder, which both of those use.
        initStaggeredGridViewHeaderAndFooter();

        initStaggeredGridview();
        initPullRefreshLayout();
        initBanner();

        // A placeholder adapter with no rows gives the grid an adapter until the first page
        // arrives; firstLoadNearbyHot replaces it.
        mStaggeredGridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        });

        // Waits in the background up to 1000 ms for a location before the first load, so that page
        // 1 can carry coordinates. If none arrives in time, the request goes out without them.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                long startTime = System.currentTimeMillis();
                while (currentLocation == null && System.currentTimeMillis() - startTime <= 1000)
                    ;
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // onPostExecute runs on the main thread, where the grid and footer may be touched.
                firstLoadNearbyHot();
            }
        }.execute();
        // Gives the layout's tab bar divider a quarter of the screen width, the same as the
        // header's divider.
        initChangeModelBar();


        // The header's <fragment> tag was added to the activity's fragment manager (support-v4
        // 19.1.0 inflates nested tags there), so it is looked up by tag in that one.
        editorRecommendDisplayFragment = (EditorRecommendDisplayFragment) this.getFragmentManager().findFragmentByTag("editorfragment");
        return rootView;
    }


    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.btn_search) public void onClickBySearch() {
        Intent intent = new Intent(getActivity(), MGMSearchActivity.class);
        startActivity(intent);
    }

    private void initChangeModelBar() {
        // Each of the four tabs gets a quarter of the screen width. On a 1080 px wide display the
        // divider is 270 px, and the slide animation moves it in 270 px steps.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        //set move divider width
        mMainViewMoveDivider.getLayoutParams().width = displayMetrics.widthPixels / 4;
    }

    private void initPullRefreshLayout() {
        pullRefreshHeaderView = mPullRefreshLayout.getHeaderView();
        pullRefreshHeaderTextView = (TextView) pullRefreshHeaderView.findViewById(R.id.txt_pull_refresh_text);

        // The pull view and the grid meet only through this callback. The view asks whether a pull
        // may start, reports state changes for the label, and calls refreshListener to reload.
        mPullRefreshLayout.setPullToRefreshCallback(new PullRefreshView.PullRefreshCallBack() {
            @Override public boolean isAllowPullRefresh() {
                boolean isAllowPullRefresh;
                int firstVisibleItem;

                // With the header as row 0, a pull is allowed only when the header is the first
                // visible row and its top has not moved above the grid's top edge. A grid with no
                // children always allows it. Example: scrolled 5 px down, the top is -5, so no
                // pull.
                View firstChild = mStaggeredGridView.getChildAt(0);
                if (firstChild != null) {
                    // 取第一个元素在数据中的位置
                    firstVisibleItem = mStaggeredGridView.getFirstVisiblePosition();
                    // 只有当第一个元素为子元素中的第一个(position==0)并且top值大于等于0时才允许下拉，否则return false不允许
                    if (firstVisibleItem == 0 && firstChild.getTop() >= 0) {
                        isAllowPullRefresh = true;
                    } else {
                        isAllowPullRefresh = false;
                    }
                } else {// 当子元素长度为0时就是允许下拉
                    isAllowPullRefresh = true;
                }
                return isAllowPullRefresh;
            }

            @Override public void stateChangeListener(int currentState) {
                // 当状态改变的回调
                if (currentState == PullRefreshView.STATUS_PULL_TO_REFRESH) {
                    pullRefreshHeaderTextView.setText(R.string.pull_refresh_pull_to_refresh);
                } else if (currentState == PullRefreshView.STATUS_REFRESH_FINISHED) {
                    pullRefreshHeaderTextView.setText(R.string.pull_refresh_release_to_refresh);
                } else if (currentState == PullRefreshView.STATUS_REFRESHING) {
                    pullRefreshHeaderTextView.setText(R.string.pull_refresh_refreshing);
                } else {
                    pullRefreshHeaderTextView.setText(R.string.pull_refresh_release_to_refresh);
                }
            }

            @Override
            public void refreshListener() {
                // The header's picks fragment is refreshed first. Each first-load method then ends
                // the refresh in its own listeners, so finishRefreshing is called directly only
                // for an unknown tab.
                editorRecommendDisplayFragment.onEventMainThread();

                // 正在执行刷新回调
                if (nowModulePager == 0) {
                    // 第一页面附近热销
                    firstLoadNearbyHot();
                } else if (nowModulePager == 1) {
                    // 最新上架
                    firstloadNearbyRecentHot();
                } else if (nowModulePager == 2) {
                    // 全城热卖
                    firstloadCityHot();
                } else if (nowModulePager == 3) {
                    // 推荐新店
                    firstloadNewStoreRecommend();
                } else {
                    mPullRefreshLayout.finishRefreshing();
                }
            }

        });
    }

    private void initStaggeredGridViewHeaderAndFooter() {
        // The footer is added once and only shown or hidden afterwards, so totalItemCount in the
        // scroll listener always counts it along with the header.
        loadMoreView = layoutInflater.inflate(R.layout.layout_load_more, null);
        mStaggeredGridView.addFooterView(loadMoreView);

        // The holder binds the header's views, then initDivider sizes them. This needs the
        // fragment to be attached, since initDivider reads the window through getActivity().
        headerViewHolder = new HeaderViewHolder(staggeredGridViewHeader, this);
        headerViewHolder.initDivider();
        mStaggeredGridView.addHeaderView(staggeredGridViewHeader);
    }

    @Override public void onStart() {
        super.onStart();
    }

    @Override public void onStop() {
        super.onStop();
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the status bar height by reflection on the platform's internal dimen class: the
        // field's value is a resource id, which is then resolved to pixels. Any failure is caught
        // and 0 is returned, which makes the scroll listener try again on its next call.
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int resourceId = 0, statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            resourceId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    public void initStaggeredGridview() {
        // Starts on tab 0 with the footer hidden. The listeners set below read nowModulePager on
        // every call, so they follow tab switches without being set again.
        nowModulePager = 0;
        loadMoreView.setVisibility(View.GONE);
        mStaggeredGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Cached per listener. A value of 0 or less means not yet known and is fetched again,
            // for example while the action bar has not been measured.
            int statusBarHeight = -1;
            int actionBarHeight = -1;

            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int[] locationArray = new int[2];
                // Gets the on-screen y of the header's tab bar. Once that bar reaches the bottom
                // of the status bar plus the action bar, the layout's own bar is shown in its
                // place. Example: a 75 px status bar and a 144 px action bar give a limit of 219,
                // so a header bar at y 210 shows the layout's bar and one at y 230 hides it.
                headerViewHolder.mLayoutNeardyModelChange.getLocationOnScreen(locationArray);
                if (statusBarHeight <= 0) {
                    statusBarHeight = getStatusBarHeight(getActivity());
                }
                if (actionBarHeight <= 0) {
                    actionBarHeight = mMyActionBar.getMeasuredHeight();
                }
                if (locationArray[1] <= statusBarHeight + actionBarHeight) {
                    // 第一个悬停
                    mMainLayoutNeardyModelChange.setVisibility(View.VISIBLE);
                } else {
                    // 第一个显示
                    mMainLayoutNeardyModelChange.setVisibility(View.GONE);
                }

				/*
                 *
				 * 返回顶部显示与隐藏
				 */
                if (firstVisibleItem >= 15) {
                    // With the header at position 0, the go-top button appears once the first
                    // visible position is 15 or more.
                    mBtnGoTop.setVisibility(View.VISIBLE);
                } else {
                    mBtnGoTop.setVisibility(View.GONE);
                }

                // True when the last row, footer included, is on screen. Example: positions 30 to
                // 39 visible out of 40 gives 30 + 10 == 40. A tab then loads its next page only
                // when its last reply and adapter exist, the adapter holds fewer items than
                // totalCount, and no next-page request of that tab is pending.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (nowModulePager == 0) {
                        if (nearbyHotData == null || nearbyHotAdapter == null || nearbyHotAdapter.getItems() == null || nearbyHotAdapter.getItems().size() >= nearbyHotData.totalCount
                                || !isLoadFinishByNearByHot) {
                            Log.i("[requestDataLoad]", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> is load All  !!!");
                        } else {
                            // The flag is cleared before the request, so scroll callbacks that
                            // arrive while it runs skip the load.
                            isLoadFinishByNearByHot = false;
                            loadNextPageNearbyHot();
                        }
                    } else if (nowModulePager == 1) {
                        if (nearbyRecentHotData == null || nearbyRecentHotAdapter == null || nearbyRecentHotAdapter.getItems() == null
                                || nearbyRecentHotAdapter.getItems().size() >= nearbyRecentHotData.totalCount || !isLoadFinishByNearbyRecentHot) {
                            Log.i("[requestDataLoad]", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> is load All  !!!");
                        } else {
                            isLoadFinishByNearbyRecentHot = false;
                            loadNextPageNearbyRecentHot();
                        }
                    } else if (nowModulePager == 2) {
                        if (cityHotData == null || cityHotAdapter == null || cityHotAdapter.getItems() == null
                                || cityHotAdapter.getItems().size() >= cityHotData.totalCount || !isLoadFinishByCityHot) {
                            Log.i("[requestDataLoad]", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> is load All  !!!");
                        } else {
                            isLoadFinishByCityHot = false;
                            loadNextPageCityHot();
                        }
                    } else if (nowModulePager == 3) {
                        if (newStoreRecommendData == null || newStoreRecommendAdapter == null || newStoreRecommendAdapter.getStoreList() == null
                                || newStoreRecommendAdapter.getStoreList().size() >= newStoreRecommendData.totalCount || !isLoadFinishByNewStoreRecommend) {
                            Log.i("[requestDataLoad]", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> is load All  !!!");
                        } else {
                            isLoadFinishByNewStoreRecommend = false;
                            loadNextPageNewStoreRecommend();
                        }
                    }
                }
            }
        });
        mStaggeredGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so data rows are shifted by one: position 3 opens item
                // index 2. A click that maps past the list, such as one on the footer, throws in
                // get and is only printed by the catch below.
                if (position != 0) {
                    try {
                        if (nowModulePager == 0) {
                            MerchandiseRecommend.Item item = nearbyHotAdapter.getItems().get(position - 1);
                            // Tabs 0 to 2 record the item through StepRecords in the local
                            // database before opening its detail with commodityId and fromDisplay
                            // set.
                            StepRecords.addStepRecode(item, mgmdb.getWritableDatabase());
                            Intent intent = new Intent(getActivity(), MGMCommodityDetailActivity.class);
                            intent.putExtra("commodityId", item.itemId);
                            intent.putExtra("fromDisplay", true);
                            startActivity(intent);
                        } else if (nowModulePager == 1) {
                            MerchandiseRecommend.Item item = nearbyRecentHotAdapter.getItems().get(position - 1);
                            StepRecords.addStepRecode(item, mgmdb.getWritableDatabase());
                            Intent intent = new Intent(getActivity(), MGMCommodityDetailActivity.class);
                            intent.putExtra("commodityId", item.itemId);
                            intent.putExtra("fromDisplay", true);
                            startActivity(intent);
                        } else if (nowModulePager == 2) {
                            MerchandiseRecommend.Item item = cityHotAdapter.getItems().get(position - 1);
                            StepRecords.addStepRecode(item, mgmdb.getWritableDatabase());
                            Intent intent = new Intent(getActivity(), MGMCommodityDetailActivity.class);
                            intent.putExtra("commodityId", item.itemId);
                            intent.putExtra("fromDisplay", true);
                            startActivity(intent);
                        } else if (nowModulePager == 3) {
                            // Store rows open the store detail with the promotion id and the store
                            // id; nothing is recorded for them.
                            NewStoreRecommend.Store store = newStoreRecommendAdapter.getStoreList().get(position - 1);
                            Intent intent = new Intent(getActivity(), MGMStoreDetailActivity.class);
                            intent.putExtra("new_store_id", store.newStorePromotionId);
                            intent.putExtra("store_id", store.storeId);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 加载更多
     */
    private void loadNextPageNearbyHot() {

        // Next pages send lastLocation, the coordinates used for page 1, so one list is not paged
        // against two positions.
        loadMoreView.setVisibility(View.VISIBLE);

        HashMap<String, Object> jsonParams = new HashMap<String, Object>();
        // The page number is raised before the request and lowered again on an error or a reply
        // without items, so the next scroll asks for the same page. Example: page 1 shown, the
        // request sends 2, an error sets it back to 1, and the next scroll sends 2 again.
        nearbyHotCurrentPage++;
        jsonParams.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        jsonParams.put("page", nearbyHotCurrentPage);
        jsonParams.put("count", nearbyHotCount);
        jsonParams.put("renew_loc", nearbyHotRenewLoc);
        if (lastLocation != null) {
            jsonParams.put("user_lng", lastLocation.getLongitude());
            jsonParams.put("user_lat", lastLocation.getLatitude());
        }


        MGMHttpEngine.getInstance(getActivity()).request("nearby/nearbyHot", MerchandiseRecommend.class, jsonParams, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The reply replaces nearbyHotData even when null, and the scroll listener then
                // loads no further page until a first load stores a new reply.
                nearbyHotData = (MerchandiseRecommend) response;
                isLoadFinishByNearByHot = true;
                loadMoreView.setVisibility(View.GONE);
                if (nearbyHotData == null || nearbyHotData.items == null) {
                    nearbyHotCurrentPage--;
                    return;
                }
                // Unlike a first load, the existing adapter is kept and no new adapter is set on
                // the grid.
                nearbyHotAdapter.loadList(nearbyHotData.items);
                nearbyHotAdapter.notifyDataSetChanged();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoadFinishByNearByHot = true;
                loadMoreView.setVisibility(View.GONE);

                //当前页码减去1，
                nearbyHotCurrentPage--;
            }
        });

    }

    private void firstLoadNearbyHot() {
        loadMoreView.setVisibility(View.VISIBLE);
        HashMap<String, Object> jsonParams = new HashMap<String, Object>();
        // A first load always restarts at page 1. It copies currentLocation into lastLocation so
        // the following pages use the same coordinates; with no location yet, it sends none.
        nearbyHotCurrentPage = 1;
        jsonParams.put("page", nearbyHotCurrentPage);
        jsonParams.put("count", nearbyHotCount);
        jsonParams.put("renew_loc", nearbyHotRenewLoc);
        if (currentLocation != null) {
            lastLocation = currentLocation;
            jsonParams.put("user_lng", currentLocation.getLongitude());
            jsonParams.put("user_lat", currentLocation.getLatitude());
        }
        jsonParams.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        MGMHttpEngine.getInstance(getActivity()).request("nearby/nearbyHot", MerchandiseRecommend.class, jsonParams, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                if (getActivity() == null) return;   // the fragment has left its activity
                nearbyHotData = (MerchandiseRecommend) response;
                // A null reply or list fails the page as on the next pages: the list stays as it
                // was.
                if (nearbyHotData == null || nearbyHotData.items == null) {
                    mPullRefreshLayout.finishRefreshing();
                    loadMoreView.setVisibility(View.GONE);
                    return;
                }
                nearbyHotAdapter = new NearbyMerchandiseAdapter(getActivity(), nearbyHotData.items);
                // Column count is set back to 2 each time, because the store tab switches the grid
                // to 1.
                mStaggeredGridView.setColumnCount(2);
                mStaggeredGridView.setAdapter(nearbyHotAdapter);
                loadMoreView.setVisibility(View.GONE);
                mPullRefreshLayout.finishRefreshing();
                // A present but empty list still replaces the shown one; the toast is the only
                // extra step.
                if (nearbyHotData.items.size() == 0) {
                    Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;   // the fragment has left its activity
                // Page 1 errors are shown to the user, while next-page errors only roll the page
                // number back.
                Toast.makeText(getActivity(), "出错了！", Toast.LENGTH_SHORT).show();
                Log.i("[firstLoadNearbyHot]", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>" + error.toString());
                mPullRefreshLayout.finishRefreshing();
                loadMoreView.setVisibility(View.GONE);
            }
        });
    }

    private void loadNextPageNearbyRecentHot() {
        loadMoreView.setVisibility(View.VISIBLE);
        HashMap<String, Object> jsonParams = new HashMap<String, Object>();
        nearbyRecentHotCurrentPage++;
        jsonParams.put("page", nearbyRecentHotCurrentPage);
        jsonParams.put("count", nearbyRecentHotCount);
        jsonParams.put("renew_loc", nearbyRecentHotRenewLoc);
        if (lastLocation != null) {
            jsonParams.put("user_lng", lastLocation.getLongitude());
            jsonParams.put("user_lat", lastLocation.getLatitude());
        }
        jsonParams.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        MGMHttpEngine.getInstance(getActivity()).request("nearby/nearbyRecentHot", MerchandiseRecommend.class, jsonParams, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                nearbyRecentHotData = (MerchandiseRecommend) response;
                isLoadFinishByNearbyRecentHot = true;
                loadMoreView.setVisibility(View.GONE);
                if (null == nearbyRecentHotData || null == nearbyRecentHotData.items) {
                    nearbyRecentHotCurrentPage--;
                    return;
                }
                nearbyRecentHotAdapter.loadList(nearbyRecentHotData.items);
                nearbyRecentHotAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoadFinishByNearbyRecentHot = true;
                loadMoreView.setVisibility(View.GONE);
                nearbyRecentHotCurrentPage--;
            }
        });

    }

    private void firstloadNearbyRecentHot() {

        loadMoreView.setVisibility(View.VISIBLE);
        HashMap<String, Object> jsonParams = new HashMap<String, Object>();
        nearbyRecentHotCurrentPage = 1;
        jsonParams.put("page", nearbyRecentHotCurrentPage);
        jsonParams.put("count", nearbyRecentHotCount);
        jsonParams.put("renew_loc", nearbyRecentHotRenewLoc);
        // Unlike the other first loads, this one falls back to lastLocation when no current
        // location is known.
        if (currentLocation != null) {
            lastLocation = currentLocation;
            jsonParams.put("user_lng", currentLocation.getLongitude());
            jsonParams.put("user_lat", currentLocation.getLatitude());
        } else if (lastLocation != null) {
            jsonParams.put("user_lng", lastLocation.getLongitude());
            jsonParams.put("user_lat", lastLocation.getLatitude());
        }
        jsonParams.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        MGMHttpEngine.getInstance(getActivity()).request("nearby/nearbyRecentHot", MerchandiseRecommend.class, jsonParams, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                if (getActivity() == null) return;   // the fragment has left its activity
                nearbyRecentHotData = (MerchandiseRecommend) response;
                if (nearbyRecentHotData == null || nearbyRecentHotData.items == null) {
                    mPullRefreshLayout.finishRefreshing();
                    loadMoreView.setVisibility(View.GONE);
                    return;
                }
                nearbyRecentHotAdapter = new NearbyMerchandiseAdapter(getActivity(), nearbyRecentHotData.items);
                mStaggeredGridView.setColumnCount(2);
                mStaggeredGridView.setAdapter(nearbyRecentHotAdapter);
                mPullRefreshLayout.finishRefreshing();
                loadMoreView.setVisibility(View.GONE);
                if (nearbyRecentHotData.items.size() == 0) {
                    Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;   // the fragment has left its activity
                Toast.makeText(getActivity(), "出错了！", Toast.LENGTH_SHORT).show();
                Log.i("[firstloadNearbyRecentHot]", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>" + error.toString());
                mPullRefreshLayout.finishRefreshing();
                loadMoreView.setVisibility(View.GONE);
            }
        });

    }

    private void loadNextPageCityHot() {
        loadMoreView.setVisibility(View.VISIBLE);
        HashMap<String, Object> jsonParams = new HashMap<String, Object>();
        cityHotCurrentPage++;
        jsonParams.put("page", cityHotCurrentPage);
        jsonParams.put("count", cityHotCount);
        jsonParams.put("renew_loc", cityHotRenewLoc);
        if (lastLocation != null) {
            jsonParams.put("user_lng", lastLocation.getLongitude());
            jsonParams.put("user_lat", lastLocation.getLatitude());
        }
        jsonParams.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        MGMHttpEngine.getInstance(getActivity()).request("nearby/cityHot", MerchandiseRecommend.class, jsonParams, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                cityHotData = (MerchandiseRecommend) response;
                loadMoreView.setVisibility(View.GONE);
                isLoadFinishByCityHot = true;
                if (cityHotData == null || cityHotData.items == null) {
                    cityHotCurrentPage--;
                    return;
                }
                cityHotAdapter.loadList(cityHotData.items);
                cityHotAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoadFinishByCityHot = true;
                loadMoreView.setVisibility(View.GONE);
                cityHotCurrentPage--;
            }
        });
    }

    private void firstloadCityHot() {
        loadMoreView.setVisibility(View.VISIBLE);
        HashMap<String, Object> jsonParams = new HashMap<String, Object>();
        cityHotCurrentPage = 1;
        jsonParams.put("page", cityHotCurrentPage);
        jsonParams.put("count", cityHotCount);
        jsonParams.put("renew_loc", cityHotRenewLoc);
        if (currentLocation != null) {
            lastLocation = currentLocation;
            jsonParams.put("user_lng", currentLocation.getLongitude());
            jsonParams.put("user_lat", currentLocation.getLatitude());
        }
        jsonParams.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        MGMHttpEngine.getInstance(getActivity()).request("nearby/cityHot", MerchandiseRecommend.class, jsonParams, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                if (getActivity() == null) return;   // the fragment has left its activity
                cityHotData = (MerchandiseRecommend) response;
                if (cityHotData == null || cityHotData.items == null) {
                    mPullRefreshLayout.finishRefreshing();
                    loadMoreView.setVisibility(View.GONE);
                    return;
                }
                cityHotAdapter = new NearbyMerchandiseAdapter(getActivity(), cityHotData.items);
                mStaggeredGridView.setColumnCount(2);
                mStaggeredGridView.setAdapter(cityHotAdapter);
                mPullRefreshLayout.finishRefreshing();
                loadMoreView.setVisibility(View.GONE);
                if (cityHotData.items.size() == 0) {
                    Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;   // the fragment has left its activity
                Toast.makeText(getActivity(), "出错了！", Toast.LENGTH_SHORT).show();
                Log.i("[firstloadCityHot]", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>" + error.toString());
                mPullRefreshLayout.finishRefreshing();
                loadMoreView.setVisibility(View.GONE);
            }
        });
    }

    private void loadNextPageNewStoreRecommend() {
        loadMoreView.setVisibility(View.VISIBLE);
        HashMap<String, Object> jsonParams = new HashMap<String, Object>();
        newStoreRecommendCurrentPage++;
        jsonParams.put("page", newStoreRecommendCurrentPage);
        jsonParams.put("count", newStoreRecommendCount);
        jsonParams.put("renew_loc", newStoreRecommendRenewLoc);
        if (lastLocation != null) {
            jsonParams.put("user_lng", lastLocation.getLongitude());
            jsonParams.put("user_lat", lastLocation.getLatitude());
        }
        jsonParams.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        // Store pages come back as NewStoreRecommend, and their stores list, not items, is what
        // gets added.
        MGMHttpEngine.getInstance(getActivity()).request("nearby/newStoreRecommend", NewStoreRecommend.class, jsonParams, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                newStoreRecommendData = (NewStoreRecommend) response;
                loadMoreView.setVisibility(View.GONE);
                isLoadFinishByNewStoreRecommend = true;
                if (newStoreRecommendData == null || newStoreRecommendData.stores == null) {
                    newStoreRecommendCurrentPage--;
                    return;
                }
                newStoreRecommendAdapter.loadList(newStoreRecommendData.stores);
                newStoreRecommendAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                isLoadFinishByNewStoreRecommend = true;
                loadMoreView.setVisibility(View.GONE);
                newStoreRecommendCurrentPage--;
            }
        });
    }

    /**
     * 加载新店推荐
     */
    private void firstloadNewStoreRecommend() {
        loadMoreView.setVisibility(View.VISIBLE);
        HashMap<String, Object> jsonParams = new HashMap<String, Object>();
        newStoreRecommendCurrentPage = 1;
        jsonParams.put("page", newStoreRecommendCurrentPage);
        jsonParams.put("count", newStoreRecommendCount);
        jsonParams.put("renew_loc", newStoreRecommendRenewLoc);
        if (currentLocation != null) {
            lastLocation = currentLocation;
            jsonParams.put("user_lng", currentLocation.getLongitude());
            jsonParams.put("user_lat", currentLocation.getLatitude());
        }
        jsonParams.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        MGMHttpEngine.getInstance(getActivity()).request("nearby/newStoreRecommend", NewStoreRecommend.class, jsonParams, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                if (getActivity() == null) return;   // the fragment has left its activity
                newStoreRecommendData = (NewStoreRecommend) response;
                if (newStoreRecommendData == null || newStoreRecommendData.stores == null) {
                    mPullRefreshLayout.finishRefreshing();
                    loadMoreView.setVisibility(View.GONE);
                    return;
                }
                newStoreRecommendAdapter = new NearbyStoreAdapter(getActivity(), newStoreRecommendData.stores);
                // The store list uses a single column; switching back to a merchandise tab sets
                // two again.
                mStaggeredGridView.setColumnCount(1);
                mStaggeredGridView.setAdapter(newStoreRecommendAdapter);
                mPullRefreshLayout.finishRefreshing();
                loadMoreView.setVisibility(View.GONE);
                if (newStoreRecommendData.stores.size() == 0) {
                    Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;   // the fragment has left its activity
                Toast.makeText(getActivity(), "出错了~~~~~！", Toast.LENGTH_SHORT).show();
                Log.i("[firstloadNewStoreRecommend]", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>" + error.toString());
                mPullRefreshLayout.finishRefreshing();
                loadMoreView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 切换时的动画
     */
    private void startMainSlideAnimation(int nowPage, int targetModulePager) {
        // Slides the layout bar's divider from tab nowPage to targetModulePager by animating its
        // left margin over 350 ms. Example: with a width of 270, moving from tab 0 to 2 animates
        // leftMargin from 0 to 540. The cast needs the divider's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mMainViewMoveDivider.getLayoutParams();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(lp.width * nowPage, lp.width * targetModulePager);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the margin back through setLayoutParams, which requests a new
                // layout pass.
                Integer animatedValue = (Integer) valueAnimator.getAnimatedValue();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mMainViewMoveDivider.getLayoutParams();
                lp.leftMargin = animatedValue;
                mMainViewMoveDivider.setLayoutParams(lp);
            }
        });
        valueAnimator.setDuration(350);
        valueAnimator.setTarget(mMainViewMoveDivider);
        valueAnimator.start();
    }

    /**
     * 切换到附近热销模式
     */
    public void changeModelToNeardyHot() {
        // Recolors and slides only when the tab changes, so it must run before nowModulePager is
        // set to the new tab. This bar's switch does not change the adapter; the header's switch
        // does.
        if (nowModulePager != 0) {
            startMainSlideAnimation(nowModulePager, 0);
            mMainTxtTitleNeardyHot.setTextColor(getResources().getColor(R.color.pink));
            mMainTxtTitleNewestPutaway.setTextColor(getResources().getColor(R.color.gray_9e));
            mMainTxtTitleHotSale.setTextColor(getResources().getColor(R.color.gray_9e));
            mMainTxtTitleRecommendNewshop.setTextColor(getResources().getColor(R.color.gray_9e));
        }
    }

    /**
     * Calls the fragment's switch and then the header's, both of which compare against the old
     * nowModulePager, and only then stores the new tab. Setting it earlier would make both skip.
     * The header's method is the one that shows the tab's list.
     */
    @OnClick(R.id.main_txt_title_neardy_hot) public void onClickNeardyHot() {
        changeModelToNeardyHot();
        headerViewHolder.changeModelToNeardyHot();
        nowModulePager = 0;
    }

    /**
     * 切换最新上架模式
     */
    public void changeModelToNewestPutaway() {
        if (nowModulePager != 1) {
            startMainSlideAnimation(nowModulePager, 1);
            mMainTxtTitleNeardyHot.setTextColor(getResources().getColor(R.color.gray_9e));
            mMainTxtTitleNewestPutaway.setTextColor(getResources().getColor(R.color.pink));
            mMainTxtTitleHotSale.setTextColor(getResources().getColor(R.color.gray_9e));
            mMainTxtTitleRecommendNewshop.setTextColor(getResources().getColor(R.color.gray_9e));
        }
    }

    /**
     * Same order as onClickNeardyHot: both bars update from the old tab, then tab 1 is stored.
     */
    @OnClick(R.id.main_txt_title_newest_putaway) public void onClickNewestPutaway() {
        changeModelToNewestPutaway();
        headerViewHolder.changeModelToNewestPutaway();
        nowModulePager = 1;
    }

    /**
     * 切换热销商品模式
     */
    public void changeModelToHotSale() {
        if (nowModulePager != 2) {
            mMainTxtTitleNeardyHot.setTextColor(getResources().getColor(R.color.gray_9e));
            mMainTxtTitleNewestPutaway.setTextColor(getResources().getColor(R.color.gray_9e));
            mMainTxtTitleHotSale.setTextColor(getResources().getColor(R.color.pink));
            mMainTxtTitleRecommendNewshop.setTextColor(getResources().getColor(R.color.gray_9e));
            startMainSlideAnimation(nowModulePager, 2);
        }
    }

    /**
     * Same order as the other tab handlers, storing tab 2 last.
     */
    @OnClick(R.id.main_txt_title_hot_sale) public void onClickHotSale() {
        changeModelToHotSale();
        headerViewHolder.changeModelToHotSale();
        nowModulePager = 2;
    }

    /**
     * 切换推荐新店模式
     */
    public void changeModelToRecommendNewshop() {
        if (nowModulePager != 3) {
            mMainTxtTitleNeardyHot.setTextColor(getResources().getColor(R.color.gray_9e));
            mMainTxtTitleNewestPutaway.setTextColor(getResources().getColor(R.color.gray_9e));
            mMainTxtTitleHotSale.setTextColor(getResources().getColor(R.color.gray_9e));
            mMainTxtTitleRecommendNewshop.setTextColor(getResources().getColor(R.color.pink));
            startMainSlideAnimation(nowModulePager, 3);
        }
    }

    /**
     * Same order as the other tab handlers, storing tab 3 last.
     */
    @OnClick(R.id.main_txt_title_recommend_newshop) public void onClickRecommendNewshop() {
        changeModelToRecommendNewshop();
        headerViewHolder.changeModelToRecommendNewshop();
        nowModulePager = 3;
    }

    public void initBanner() {
        // The banner shows only when the stored URL path is present and is not the text "null";
        // otherwise the image view is hidden and gets no click listener.
        if (PreferenceUtils.getString(getActivity(), "banner_url") != null && !PreferenceUtils.getString(getActivity(), "banner_url").equals("null")) {
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            int scWidth = wm.getDefaultDisplay().getWidth();
            try {
                // 按横幅宽高比计算显示高度
                int img_height = scWidth * PreferenceUtils.getInt(getActivity(), "banner_height") / PreferenceUtils.getInt(getActivity(), "banner_width");
                headerViewHolder.img_mainbanner.setLayoutParams(new LinearLayout.LayoutParams(scWidth, img_height));
                // The stored path is appended to a fixed base address and loaded through the
                // shared image loader.
                Universial.getLoader(getActivity()).displayImage("http://static.storefront.example" + PreferenceUtils.getString(getActivity(), "banner_url"), headerViewHolder.img_mainbanner, Universial.options(getActivity()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            headerViewHolder.img_mainbanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the banner opens NearCouponActivity.
                    startActivity(new Intent(getActivity(), NearCouponActivity.class));
                }
            });
        } else {
            headerViewHolder.img_mainbanner.setVisibility(View.GONE);
        }
    }

    @Override public void onDestroy() {
        // Unregisters first so no event arrives while views are cleared; the header's bindings are
        // reset before the fragment's own.
        EventBus.getDefault().unregister(this);
        headerViewHolder.reset();
        ButterKnife.reset(this);
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page start and page end are paired under the same name, one in onResume and one in
        // onPause.
        MobclickAgent.onPageStart("nearbyfragment"); //Statistical page
    }
    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("nearbyfragment");
    }

    /**
     * Header的ViewHolder
     */
    static class HeaderViewHolder {
        /**
         * 样式切换Bar
         */
        @InjectView(R.id.layout_neardy_model_change)
        LinearLayout mLayoutNeardyModelChange;
        @InjectView(R.id.txt_title_neardy_hot)
        TextView mTxtTitleNeardyHot;
        @InjectView(R.id.txt_title_newest_putaway)
        TextView mTxtTitleNewestPutaway;
        @InjectView(R.id.txt_title_hot_sale)
        TextView mTxtTitleHotSale;
        @InjectView(R.id.txt_title_recommend_newshop)
        TextView mTxtTitleRecommendNewshop;
        @InjectView(R.id.view_move_divider)
        View mViewMoveDivider;

        /**
         * EditorRecomment要显示的容器
         */
        @InjectView(R.id.layout_display_image_outside)
        LinearLayout mLayoutDisplayImageOutside;
        @InjectView(R.id.img_mainbanner)
        ImageView img_mainbanner;

        /**
         * Header View
         */
        private View rootView = null;
        /**
         * Back-reference used to read and set the fragment's tab, adapters and grid directly. As a
         * nested class, the holder may reach the fragment's private members.
         */
        private MGMNearbyMainFragment fragment = null;

        public HeaderViewHolder(View view, MGMNearbyMainFragment fragment) {
            rootView = view;
            this.fragment = fragment;
            // Binding happens in the constructor, so every field is set once the holder exists.
            ButterKnife.inject(this, rootView);
        }

        public void initDivider() {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) fragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            //set move divider width
            mViewMoveDivider.getLayoutParams().width = displayMetrics.widthPixels / 4;

            ViewGroup.LayoutParams layoutParams = mLayoutDisplayImageOutside.getLayoutParams();
            // The picks container's height is a fixed fraction of the screen width: 1080 px gives
            // (int) 399.38, which is 399 px.
            layoutParams.height = (int) (displayMetrics.widthPixels * 0.369799);
            mLayoutDisplayImageOutside.setLayoutParams(layoutParams);
        }

        /**
         * 切换到附近热销模式
         */
        @OnClick(R.id.txt_title_neardy_hot) public void onClickNeardyHot() {
            changeModelToNeardyHot();
            fragment.changeModelToNeardyHot();
            // As in the fragment's handlers, both switch methods run before the new tab is stored,
            // since each one checks against the old tab.
            fragment.nowModulePager = 0;
        }

        public void changeModelToNeardyHot() {
            // Besides recoloring and sliding, the header's switch shows the tab's list. It reuses
            // the cached adapter with two columns, or starts a first load when the adapter is
            // null, for example after OnReloadEvent.
            if (fragment.nowModulePager != 0) {
                startSlideAnimation(fragment.nowModulePager, 0);
                mTxtTitleNeardyHot.setTextColor(fragment.getResources().getColor(R.color.pink));
                mTxtTitleNewestPutaway.setTextColor(fragment.getResources().getColor(R.color.gray_9e));
                mTxtTitleHotSale.setTextColor(fragment.getResources().getColor(R.color.gray_9e));
                mTxtTitleRecommendNewshop.setTextColor(fragment.getResources().getColor(R.color.gray_9e));
                if (fragment.nearbyHotAdapter != null) {
                    fragment.mStaggeredGridView.setColumnCount(2);
                    fragment.mStaggeredGridView.setAdapter(fragment.nearbyHotAdapter);
                } else {
                    fragment.firstLoadNearbyHot();
                }
            }
        }

        @OnClick(R.id.txt_title_newest_putaway) public void onClickNewestPutaway() {
            changeModelToNewestPutaway();
            fragment.changeModelToNewestPutaway();
            fragment.nowModulePager = 1;
        }

        /**
         * 切换最新上架模式
         */
        public void changeModelToNewestPutaway() {
            if (fragment.nowModulePager != 1) {

                mTxtTitleNeardyHot.setTextColor(fragment.getResources().getColor(R.color.gray_9e));
                mTxtTitleNewestPutaway.setTextColor(fragment.getResources().getColor(R.color.pink));
                mTxtTitleHotSale.setTextColor(fragment.getResources().getColor(R.color.gray_9e));
                mTxtTitleRecommendNewshop.setTextColor(fragment.getResources().getColor(R.color.gray_9e));
                startSlideAnimation(fragment.nowModulePager, 1);
                // Reuses the recent-items adapter when present; otherwise page 1 is fetched, and
                // its reply sets the adapter.
                if (fragment.nearbyRecentHotAdapter != null) {
                    fragment.mStaggeredGridView.setColumnCount(2);
                    fragment.mStaggeredGridView.setAdapter(fragment.nearbyRecentHotAdapter);
                } else {
                    fragment.firstloadNearbyRecentHot();
                }
            }
        }

        @OnClick(R.id.txt_title_hot_sale) public void onClickHotSale() {
            changeModelToHotSale();
            fragment.changeModelToHotSale();
            fragment.nowModulePager = 2;
        }

        /**
         * 切换热销商品模式
         */
        public void changeModelToHotSale() {
            if (fragment.nowModulePager != 2) {
                mTxtTitleNeardyHot.setTextColor(fragment.getResources().getColor(R.color.gray_9e));
                mTxtTitleNewestPutaway.setTextColor(fragment.getResources().getColor(R.color.gray_9e));
                mTxtTitleHotSale.setTextColor(fragment.getResources().getColor(R.color.pink));
                mTxtTitleRecommendNewshop.setTextColor(fragment.getResources().getColor(R.color.gray_9e));
                startSlideAnimation(fragment.nowModulePager, 2);
                // Reuses the city adapter when present; otherwise page 1 is fetched.
                if (fragment.cityHotAdapter != null) {
                    fragment.mStaggeredGridView.setColumnCount(2);
                    fragment.mStaggeredGridView.setAdapter(fragment.cityHotAdapter);
                } else {
                    fragment.firstloadCityHot();
                }
            }
        }

        @OnClick(R.id.txt_title_recommend_newshop) public void onClickRecommendNewshop() {
            changeModelToRecommendNewshop();
            fragment.changeModelToRecommendNewshop();
            fragment.nowModulePager = 3;
        }

        /**
         * 切换推荐新店模式
         */
        public void changeModelToRecommendNewshop() {
            if (fragment.nowModulePager != 3) {
                mTxtTitleNeardyHot.setTextColor(fragment.getResources().getColor(R.color.gray_9e));
                mTxtTitleNewestPutaway.setTextColor(fragment.getResources().getColor(R.color.gray_9e));
                mTxtTitleHotSale.setTextColor(fragment.getResources().getColor(R.color.gray_9e));
                mTxtTitleRecommendNewshop.setTextColor(fragment.getResources().getColor(R.color.pink));
                startSlideAnimation(fragment.nowModulePager, 3);
                // The store tab uses one column, whether it reuses its adapter or loads page 1.
                if (fragment.newStoreRecommendAdapter != null) {
                    fragment.mStaggeredGridView.setColumnCount(1);
                    fragment.mStaggeredGridView.setAdapter(fragment.newStoreRecommendAdapter);
                } else {
                    fragment.firstloadNewStoreRecommend();
                }
            }
        }

        public void reset() {
            // Clears this holder's bound fields; called from the fragment's onDestroy.
            ButterKnife.reset(this);
        }

        /**
         * Same slide as the fragment's startMainSlideAnimation, applied to the header's own
         * divider, whose parent must also be a LinearLayout for the cast.
         */
        private void startSlideAnimation(int nowPage, int targetModulePager) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mViewMoveDivider.getLayoutParams();
            ValueAnimator valueAnimator = ValueAnimator.ofInt(lp.width * nowPage, lp.width * targetModulePager);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Integer animatedValue = (Integer) valueAnimator.getAnimatedValue();
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mViewMoveDivider.getLayoutParams();
                    lp.leftMargin = animatedValue;
                    mViewMoveDivider.setLayoutParams(lp);
                }
            });
            valueAnimator.setDuration(350);
            valueAnimator.setTarget(mViewMoveDivider);
            valueAnimator.start();
        }

    }

}
