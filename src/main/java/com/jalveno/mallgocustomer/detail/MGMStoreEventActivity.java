/*
 * Shows a store's activities as a paged list that loads more when the user scrolls to the bottom.
 * onCreate adds a loading footer, reads the store id from the intent, requests page 1 and only
 * then installs the scroll listener. loadData builds the adapter from the first page. The scroll
 * listener calls loadNextPageData, which appends further pages to that adapter. currentPage and
 * isLoadFinish are shared between these callbacks: each failed request rolls the page counter
 * back, so the next scroll retries the same page.
 */
package com.jalveno.mallgocustomer.detail;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.detail.adapter.StoreEventAdapter;
import com.jalveno.mallgocustomer.entity.StoreActivities;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 店铺活动列表界面
 */
public class MGMStoreEventActivity extends FragmentActivity {
    /**
     * Read with getInt, so the caller must put an int extra under this key.
     */
    public static final String INTENT_KEY_STORE_ID = "storeID";
    @InjectView(R.id.imagebtn_back)
    ImageButton mImagebtnBack;
    @InjectView(R.id.listview)
    ListView mListview;
    @InjectView(R.id.my_action_bar)
    RelativeLayout mMyActionBar;
    @InjectView(R.id.textview_action_title)
    TextView mTextviewActionTitle;
    private StoreEventAdapter storeEventAdapter;
    private StoreActivities storeActivities;
    private int storeId;
    //       加载更多相关
    private View loadMoreView;
    /**
     * 0 means page 1 has not loaded or has failed, which blocks load-more. Otherwise it holds the
     * last page requested.
     */
    private int currentPage = 0;
    /**
     * Guards against overlapping next-page requests. Only the load-more path clears and restores
     * it; loadData leaves it untouched.
     */
    private boolean isLoadFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_event);
        ButterKnife.inject(this);

        // The footer is added before loadData sets the adapter, since older Android versions
        // reject addFooterView after setAdapter.
        setLoadMoreView();
        getIntentData();
        loadData();
        setLoadMore();
    }

    public void setLoadMoreView() {
        LayoutInflater li = LayoutInflater.from(getApplicationContext());
        loadMoreView = li.inflate(R.layout.layout_load_more, null);
        mListview.addFooterView(loadMoreView);

    }

    public void getIntentData() {
        // getExtras is non-null only when the starter passed extras, so this activity must be
        // started with the store id set.
        storeId = getIntent().getExtras().getInt(INTENT_KEY_STORE_ID);
    }

    public void setLoadMore() {
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滚动到底部且还有未加载的活动时加载下一页
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && storeEventAdapter != null
                        && storeActivities != null && currentPage != 0
                        && storeEventAdapter.getActivities() != null
                        && storeEventAdapter.getActivities().size() < storeActivities.total_count
                        && isLoadFinish
                        ) {
                    // Cleared before the request so that the many onScroll calls during one fling
                    // start only one load.
                    isLoadFinish = false;
                    loadMoreView.setVisibility(View.VISIBLE);
                    loadNextPageData();
                }

            }
        });
    }

    public void loadNextPageData() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        map.put("store_id", storeId);
        // Incremented before the request. With currentPage 1, this asks for page 2; on failure it
        // drops back to 1, so the next scroll asks for page 2 again.
        currentPage++;
        map.put("page", currentPage);
        MGMHttpEngine.getInstance(this.getApplicationContext()).request("store/storeActivities", StoreActivities.class, map,
                new Response.Listener<StoreActivities>() {
                    @Override
                    public void onResponse(StoreActivities result) {
                        // A null result keeps the previous response, so total_count stays
                        // available for the scroll check.
                        if (result != null) storeActivities = result;
                        loadMoreView.setVisibility(View.GONE);
                        isLoadFinish = true;
                        if (result == null) {
                            Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT).show();
                            currentPage--;
                        } else {
                            // Appends only this page's activities to those already in the adapter.
                            storeEventAdapter.addData(storeActivities.activities);
                            storeEventAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoadFinish = true;
                currentPage--;
                loadMoreView.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "加载店铺失败", Toast.LENGTH_SHORT).show();


            }
        }
        );
    }

    public void loadData() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        map.put("store_id", storeId);
        // Always restarts from the first page, whatever earlier loads did.
        currentPage = 1;
        map.put("page", currentPage);
        MGMHttpEngine.getInstance(this.getApplicationContext()).request("store/storeActivities", StoreActivities.class, map,
                new Response.Listener<StoreActivities>() {
                    @Override
                    public void onResponse(StoreActivities result) {
                        storeActivities = result;
                        loadMoreView.setVisibility(View.GONE);
                        if (storeActivities == null) {
                            Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT).show();
                            // Setting 0 turns off load-more in onScroll, since that check requires
                            // a nonzero page.
                            currentPage = 0;
                        } else {
                            // A fresh adapter replaces any earlier one, so page 1 starts the list
                            // over.
                            storeEventAdapter = new StoreEventAdapter(getApplicationContext(), storeActivities.activities);
                            mListview.setAdapter(storeEventAdapter);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // As with a null result, resetting to 0 leaves the list without load-more.
                        currentPage = 0;
                        loadMoreView.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "访问店铺活动失败", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Wired by the injector through a debouncing listener.
     */
    @OnClick(R.id.imagebtn_back)
    public void onClickImageBtnBack() {
        this.finish();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking; onPause below closes what this opens.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
