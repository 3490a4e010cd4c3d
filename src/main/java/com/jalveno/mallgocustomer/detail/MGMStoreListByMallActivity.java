/*
 * Shows the stores of one mall as a paged list with four sort tabs. Each tab keeps its own
 * adapter, page counter and last response in a DataHolder. onCreate starts location, reads the
 * mall id and name from the intent, binds views, builds the four holders, adds the loading footer
 * and sizes the tab underline. It then loads page 1 for tab 0 and installs the scroll listener
 * that loads further pages. Tapping a tab sets currentModelIndex, slides the underline, and either
 * reuses that tab's adapter or calls loadData, and both loaders send coordinates only when a fix
 * exists.
 */
package com.jalveno.mallgocustomer.detail;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.LocationSupport;
import com.jalveno.mallgocustomer.detail.adapter.StoreListByMallAdapter;
import com.jalveno.mallgocustomer.entity.ShoppingMall;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class MGMStoreListByMallActivity extends FragmentActivity {

    /**
     * getIntentData reads these extras keys, so callers starting this screen must put the mall id
     * as an int and the name as a string under them.
     */
    public static final String INTENT_KEY_MALL_ID = "mall_id";
    public static final String INTENT_KEY_MALL_NAME = "mall_name";

    @InjectView(R.id.imagebtn_back)
    ImageButton mImagebtnBack;
    @InjectView(R.id.textview_action_title)
    TextView mTextviewActionTitle;
    @InjectView(R.id.my_action_bar)
    RelativeLayout mMyActionBar;
    @InjectView(R.id.txt_title_sort_hot)
    TextView mTxtTitleSortHot;
    @InjectView(R.id.txt_title_sort_new)
    TextView mTxtTitleSortNew;
    @InjectView(R.id.txt_title_sort_distance)
    TextView mTxtTitleSortDistance;
    @InjectView(R.id.txt_title_sort_count)
    TextView mTxtTitleSortCount;
    @InjectView(R.id.view_move_divider)
    View mViewMoveDivider;
    @InjectView(R.id.layout_neardy_model_change)
    LinearLayout mLayoutNeardyModelChange;
    @InjectView(R.id.listview)
    ListView mListview;

    private int sortId = 1;
    /**
     * 商场id
     */
    private int mallId;
    private String mallName;
    /**
     * Holds four entries after initDataHolderList has run; entry i holds the state of tab i.
     */
    private List<DataHolder> dataHolders;
    /**
     * Footer added once to the list and shown while a page request is pending; onItemClick skips
     * its position.
     */
    private View loadMoreView;
    /**
     * Selected tab, from 0 to 3. It indexes dataHolders and sets the underline offset, and tab i
     * requests sort_type i + 1.
     */
    private int currentModelIndex = 0;
    /**
     * Written from the location callback and from the background polling thread, and read by
     * loadData's background task.
     */
    private AMapLocation location;
    private LocationSupport locationSupport;
    /**
     * Only the AMapLocation callback does any work: it stores the latest fix so later requests can
     * send coordinates.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            MGMStoreListByMallActivity.this.location = location;

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    @OnClick(R.id.imagebtn_back)
    public void onClickBack() {
        this.finish();
    }

    @OnClick(R.id.txt_title_sort_hot)
    public void onClickTitleSortHot() {
        // Each tab handler sets the index before calling changeSortModel, which reads it, then
        // colours its own title pink and the other three grey.
        currentModelIndex = 0;
        changeSortModel();
        this.mTxtTitleSortHot.setTextColor(this.getResources().getColor(R.color.pink));
        this.mTxtTitleSortCount.setTextColor(this.getResources().getColor(R.color.gray_9e));
        this.mTxtTitleSortDistance.setTextColor(this.getResources().getColor(R.color.gray_9e));
        this.mTxtTitleSortNew.setTextColor(this.getResources().getColor(R.color.gray_9e));
    }

    @OnClick(R.id.txt_title_sort_new)
    public void onClickTitleSortNew() {
        currentModelIndex = 1;
        changeSortModel();
        this.mTxtTitleSortHot.setTextColor(this.getResources().getColor(R.color.gray_9e));
        this.mTxtTitleSortCount.setTextColor(this.getResources().getColor(R.color.gray_9e));
        this.mTxtTitleSortDistance.setTextColor(this.getResources().getColor(R.color.gray_9e));
        this.mTxtTitleSortNew.setTextColor(this.getResources().getColor(R.color.pink));
    }

    @OnClick(R.id.txt_title_sort_distance)
    public void onClickTitleSortDistance() {
        currentModelIndex = 2;
        changeSortModel();
        this.mTxtTitleSortHot.setTextColor(this.getResources().getColor(R.color.gray_9e));
        this.mTxtTitleSortCount.setTextColor(this.getResources().getColor(R.color.gray_9e));
        this.mTxtTitleSortDistance.setTextColor(this.getResources().getColor(R.color.pink));
        this.mTxtTitleSortNew.setTextColor(this.getResources().getColor(R.color.gray_9e));
    }

    @OnClick(R.id.txt_title_sort_count)
    public void onClickTitleSortCount() {
        currentModelIndex = 3;
        changeSortModel();
        this.mTxtTitleSortHot.setTextColor(this.getResources().getColor(R.color.gray_9e));
        this.mTxtTitleSortCount.setTextColor(this.getResources().getColor(R.color.pink));
        this.mTxtTitleSortDistance.setTextColor(this.getResources().getColor(R.color.gray_9e));
        this.mTxtTitleSortNew.setTextColor(this.getResources().getColor(R.color.gray_9e));
    }

    public void changeSortModel() {
        // A tab whose first page never loaded successfully has no adapter, so choosing it again
        // retries loadData. Otherwise the cached adapter, with every page loaded so far, is shown
        // without a request.
        if (this.dataHolders.get(currentModelIndex).storeListByMallAdapter == null) {
            loadData();
        } else {
            this.mListview.setAdapter(this.dataHolders.get(currentModelIndex).storeListByMallAdapter);
        }
        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);//获取屏幕信息;
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) mViewMoveDivider.getLayoutParams();
        ValueAnimator valueAnimator = new ValueAnimator();
        // The underline slides from its current left margin to a quarter of the screen width times
        // the tab index. On a 1080 px wide screen, tab 2 gives 1080 / 4 * 2 = 540. Dividing before
        // multiplying keeps this step equal to the width set in initDivider.
        valueAnimator.setIntValues(params.leftMargin, metrics.widthPixels / 4 * currentModelIndex);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) MGMStoreListByMallActivity.this.mViewMoveDivider.getLayoutParams();
                // Writing the margin back through setLayoutParams requests a new layout on each
                // frame of the 350 ms animation.
                params.leftMargin = (int) valueAnimator.getAnimatedValue();
                mViewMoveDivider.setLayoutParams(params);
            }
        });
        valueAnimator.setDuration(350);
        valueAnimator.setTarget(mViewMoveDivider);
        valueAnimator.start();


    }

    @OnItemClick(R.id.listview)
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // These guards return silently when any state is missing, so a tap while loading or on a
        // tab with no stores does nothing.
        if (this.dataHolders == null) return;
        if (this.dataHolders.size() <= currentModelIndex) return;
        if (this.dataHolders.get(currentModelIndex).storeListByMallAdapter == null)
            return;
        if (this.dataHolders.get(currentModelIndex).storeListByMallAdapter.getStoreList() == null)
            return;
        // the load-more footer has no store behind it
        if (i >= this.dataHolders.get(currentModelIndex).storeListByMallAdapter.getStoreList().size())
            return;
        //控制页面跳页
        Intent intent = new Intent(getApplicationContext(), MGMStoreDetailActivity.class);
        intent.putExtra("new_store_id", -1);
        intent.putExtra("store_id", this.dataHolders.get(currentModelIndex).storeListByMallAdapter.getStoreList().get(i).storeId);
        this.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //启动定位
        initLocation();

        // initLocation runs before everything else so that a fix has as long as possible to arrive
        // before loadData's wait of up to one second ends.
        this.getIntentData();
        setContentView(R.layout.activity_store_list_by_mall);
        ButterKnife.inject(this);
        this.mTextviewActionTitle.setText(this.mallName + "店铺列表");
        // The order below matters. loadData needs the holders and the footer view to exist, and
        // the footer is added to the list before loadData sets any adapter.
        this.initDataHolderList();
        this.setLoadMoreView();
        this.initDivider();
        //加载第一页数据
        loadData();
        // Paging is installed after the first load has started; until that load succeeds, the
        // scroll listener's guards keep it idle.
        this.setLoadMore();
    }

    public void initDataHolderList() {
        dataHolders = new ArrayList<DataHolder>();
        // Builds four holders, one per tab, with sortId 1 to 4, so holder i sends sort_type i + 1.
        // currentPage 0 marks that no page has loaded, and isLoadFinish true means no page request
        // is in flight.
        for (int i = 1; i <= 4; i++) {
            DataHolder dataHolder = new DataHolder();
            dataHolder.currentPage = 0;
            dataHolder.isLoadFinish = true;
            dataHolder.sortId = i;
            dataHolders.add(dataHolder);
        }

    }

    public void getIntentData() {
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with them; a missing mall id reads as 0.
        this.mallId = this.getIntent().getExtras().getInt(INTENT_KEY_MALL_ID);
        this.mallName = this.getIntent().getExtras().getString(INTENT_KEY_MALL_NAME);
    }

    /**
     * 启动位置服务
     */
    private void initLocation() {
        this.locationSupport = new LocationSupport(
                this.getApplicationContext(), 1000,
                10);
        locationSupport.getLocationInfo(this.locationListener);
        // Polls the last known network fix for at most 2000 ms, stopping early once the callback
        // or a poll has set location. The thread ends on its own, so nothing joins or stops it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                while (MGMStoreListByMallActivity.this.location == null
                       && (System.currentTimeMillis() - startTime) <= 2000) {
                    if (MGMStoreListByMallActivity.this.locationSupport.getLocationManagerProxy() != null) {
                        MGMStoreListByMallActivity.this.location = MGMStoreListByMallActivity.this.locationSupport.getLocationManagerProxy()
                                .getLastKnownLocation(LocationProviderProxy.AMapNetwork);
                    }

                }
            }
        }).start();
    }

    public void initDivider() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);//获取屏幕信息;
        ViewGroup.LayoutParams params = mViewMoveDivider.getLayoutParams();
        // Gives each of the four tabs a quarter of the screen width, e.g. 1080 / 4 = 270 px, the
        // same step changeSortModel moves the underline by.
        params.width = metrics.widthPixels / 4;
        mViewMoveDivider.setLayoutParams(params);

    }

    public void setLoadMoreView() {
        // The footer is added only once here; loadData and the paging code show and hide it rather
        // than adding or removing it.
        this.loadMoreView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.layout_load_more, null);
        this.mListview.addFooterView(this.loadMoreView);
    }


    public void setLoadMore() {
        this.mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row, counting the footer, is visible: with first 5, visible
                // 6 and total 11, 5 + 6 = 11 triggers. onScroll keeps firing while the list sits
                // at the bottom, so the guards below decide whether a request goes out.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {//去服务器加载更多数据
                    if (MGMStoreListByMallActivity.this.dataHolders.get(currentModelIndex).storeListByMallAdapter == null)
                        return;
                    if (MGMStoreListByMallActivity.this.dataHolders.get(currentModelIndex).shoppingMall == null)
                        return;
                    if (!MGMStoreListByMallActivity.this.dataHolders.get(currentModelIndex).isLoadFinish)
                        return;
                    // currentPage of 0 means the first page never loaded successfully, so paging
                    // waits for loadData.
                    if (MGMStoreListByMallActivity.this.dataHolders.get(currentModelIndex).currentPage <= 0)
                        return;
                    if (MGMStoreListByMallActivity.this.dataHolders.get(currentModelIndex).storeListByMallAdapter.getStoreList() == null)
                        return;
                    // Compares num_found from the tab's last response with the number of stores
                    // held; with 20 found and 20 shown, paging stops.
                    if (MGMStoreListByMallActivity.this.dataHolders.get(currentModelIndex).shoppingMall.num_found <=
                        MGMStoreListByMallActivity.this.dataHolders.get(currentModelIndex).storeListByMallAdapter.getStoreList().size()) return;
                    MGMStoreListByMallActivity.this.loadMoreView.setVisibility(View.VISIBLE);
                    // Clearing isLoadFinish before the request makes later onScroll calls return
                    // at the guard above, until the response or error sets it back.
                    MGMStoreListByMallActivity.this.dataHolders.get(currentModelIndex).isLoadFinish = false;
                    MGMStoreListByMallActivity.this.loadNextPageData();
                }
            }
        });
    }

    public void loadNextPageData() {
        // Captured for the callbacks. The lines below still read currentModelIndex, which equals
        // it while this method runs on the UI thread.
        final int modelIndex = currentModelIndex;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        if (this.location != null) {
            params.put("user_lng", this.location.getLongitude());
            params.put("user_lat", this.location.getLatitude());
        }
        // The page counter is advanced before sending, and a null response or an error undoes it,
        // so the next scroll asks for the same page again. Example: if page 4 fails, currentPage
        // goes from 4 back to 3.
        this.dataHolders.get(currentModelIndex).currentPage++;
        params.put("page", this.dataHolders.get(currentModelIndex).currentPage);
        params.put("sort_type", this.dataHolders.get(currentModelIndex).sortId);
        params.put("mall_id", this.mallId);
        MGMHttpEngine.getInstance(this.getApplicationContext())
                .request("mall/shoppingMall",
                        ShoppingMall.class,
                        params,
                        new Response.Listener<ShoppingMall>() {
                            @Override
                            public void onResponse(ShoppingMall o) {
                                // The page goes to the holder of the tab that asked for it, even
                                // if the user has switched tabs in the meantime.
                                MGMStoreListByMallActivity.this.dataHolders.get(modelIndex).shoppingMall = o;
                                // The footer is hidden and isLoadFinish set before the null check,
                                // so even a null response lets paging resume.
                                MGMStoreListByMallActivity.this.loadMoreView.setVisibility(View.GONE);
                                MGMStoreListByMallActivity.this.dataHolders.get(modelIndex).isLoadFinish = true;
                                if (MGMStoreListByMallActivity.this.dataHolders.get(modelIndex).shoppingMall == null) {
                                    MGMStoreListByMallActivity.this.dataHolders.get(modelIndex).currentPage--;
                                    return;
                                }
                                // Passes this page's stores to the tab's existing adapter through
                                // addData and refreshes the list. That adapter is the one loadData
                                // created, since paging only starts once page 1 has succeeded.
                                MGMStoreListByMallActivity.this.dataHolders.get(modelIndex).storeListByMallAdapter
                                        .addData(MGMStoreListByMallActivity.this.dataHolders.get(modelIndex).shoppingMall.stores);
                                MGMStoreListByMallActivity.this.dataHolders.get(modelIndex).storeListByMallAdapter.notifyDataSetChanged();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // On failure this shows a toast and rolls back the page like the
                                // null case, except that shoppingMall keeps the previous page's
                                // response.
                                Toast.makeText(MGMStoreListByMallActivity.this.getApplicationContext(), "访问失败", Toast.LENGTH_SHORT).show();
                                MGMStoreListByMallActivity.this.dataHolders.get(modelIndex).currentPage--;
                                MGMStoreListByMallActivity.this.loadMoreView.setVisibility(View.GONE);
                                MGMStoreListByMallActivity.this.dataHolders.get(modelIndex).isLoadFinish = true;
                            }
                        }
                );
    }


    /**
     * Loads page 1 for the current tab and builds a fresh adapter for it, shown if that tab is
     * still selected when the page arrives.
     */
    public void loadData() {
        final int modelIndex = currentModelIndex;
        // The footer also serves as the loading indicator for the first page.
        this.loadMoreView.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Waits on the background thread for at most 1000 ms for a fix, so onPostExecute
                // can include coordinates if one arrives in time; without a fix the request is
                // still sent.
                long startTime = System.currentTimeMillis();
                while (MGMStoreListByMallActivity.this.location == null
                       && (System.currentTimeMillis() - startTime) <= 1000) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
                if (MGMStoreListByMallActivity.this.location != null) {
                    params.put("user_lng", MGMStoreListByMallActivity.this.location.getLongitude());
                    params.put("user_lat", MGMStoreListByMallActivity.this.location.getLatitude());
                }
                // The reset to page 1 also applies when a tab is reloaded after a failed first
                // load set its counter back to 0.
                MGMStoreListByMallActivity.this.dataHolders.get(modelIndex).currentPage = 1;
                params.put("page", MGMStoreListByMallActivity.this.dataHolders.get(modelIndex).currentPage);
                params.put("sort_type", MGMStoreListByMallActivity.this.dataHolders.get(modelIndex).sortId);
                params.put("mall_id", MGMStoreListByMallActivity.this.mallId);
                MGMHttpEngine.getInstance(MGMStoreListByMallActivity.this.getApplicationContext())
                        .request("mall/shoppingMall",
                                ShoppingMall.class,
                                params,
                                new Response.Listener<ShoppingMall>() {
                                    @Override
                                    public void onResponse(ShoppingMall o) {
                                        MGMStoreListByMallActivity.this.dataHolders.get(modelIndex).shoppingMall = o;
                                        MGMStoreListByMallActivity.this.loadMoreView.setVisibility(View.GONE);
                                        if (MGMStoreListByMallActivity.this.dataHolders.get(modelIndex).shoppingMall == null) {
                                            Toast.makeText(MGMStoreListByMallActivity.this.getApplicationContext(), "访问失败", Toast.LENGTH_SHORT).show();
                                            // currentPage 0 keeps the scroll listener from paging,
                                            // and because the adapter stays unset, changeSortModel
                                            // retries when this tab is chosen again.
                                            MGMStoreListByMallActivity.this.dataHolders.get(modelIndex).currentPage = 0;
                                            return;
                                        }
                                        // Success replaces the tab's adapter with a new one
                                        // holding only page 1. The list shows it only if this tab
                                        // is still selected; otherwise changeSortModel attaches it
                                        // when the tab is chosen.
                                        MGMStoreListByMallActivity.this.dataHolders.get(modelIndex).storeListByMallAdapter =
                                                new StoreListByMallAdapter(
                                                        MGMStoreListByMallActivity.this.dataHolders.get(modelIndex).shoppingMall.stores,
                                                        MGMStoreListByMallActivity.this.getApplicationContext());
                                        if (modelIndex == currentModelIndex)
                                            MGMStoreListByMallActivity.this.mListview.setAdapter(MGMStoreListByMallActivity.this.dataHolders.get(modelIndex).storeListByMallAdapter);
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        MGMStoreListByMallActivity.this.loadMoreView.setVisibility(View.GONE);
                                        Toast.makeText(MGMStoreListByMallActivity.this.getApplicationContext(), "访问失败", Toast.LENGTH_SHORT).show();
                                        // Same rollback as a null response; this path never
                                        // cleared isLoadFinish, so nothing else needs resetting.
                                        MGMStoreListByMallActivity.this.dataHolders.get(modelIndex).currentPage = 0;
                                    }
                                }
                        );
            }
        }.execute();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the session start to the analytics agent; the call in onPause must pair with
        // this one.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the location listener through LocationSupport before the activity is torn
        // down.
        locationSupport.destory(locationListener);
        super.onDestroy();
    }

    /**
     * Per-tab paging state: the adapter built from page 1, the last response (whose num_found
     * limits paging), whether no page request is pending, the last requested page, and the
     * sort_type sent.
     */
    public class DataHolder {
        public StoreListByMallAdapter storeListByMallAdapter;
        public ShoppingMall shoppingMall;
        public boolean isLoadFinish = true;
        public int currentPage = 0;
        public int sortId = 0;
    }
}
