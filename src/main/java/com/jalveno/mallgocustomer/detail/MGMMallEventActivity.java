/*
 * Lists a mall's activities page by page and opens the chosen one in a web view screen. onCreate
 * adds a loading footer, reads the mall id, registers the scroll listener and requests page one.
 * That first reply either creates the adapter or, on failure, closes the screen. Scrolling to the
 * bottom then fetches the next page while the server's totalCount exceeds the rows held;
 * currentPage, isLoadFinish and mallActivities are shared between the scroll listener and the
 * request callbacks.
 */
package com.jalveno.mallgocustomer.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.MGMWebActivity;
import com.jalveno.mallgocustomer.detail.adapter.MallEventAdapter;
import com.jalveno.mallgocustomer.entity.MallActivities;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Title:商场活动
 */
public class MGMMallEventActivity extends FragmentActivity {
    public static final String INTENT_KEY_MALL_ID = "mall-ID";
    @InjectView(R.id.imagebtn_back)
    ImageButton mImagebtnBack;
    @InjectView(R.id.textview_action_title)
    TextView mTextviewActionTitle;
    @InjectView(R.id.my_action_bar)
    RelativeLayout mMyActionBar;
    @InjectView(R.id.listview)
    ListView mListview;
    /**
     * Holds the last non-null server reply, whose totalCount decides whether more pages remain.
     */
    private MallActivities mallActivities;
    /**
     * Number of the last page requested; 0 means no first page has loaded, which keeps the scroll
     * check from paging.
     */
    private int currentPage = 0;
    private View loadMoreView;
    private MallEventAdapter mallEventAdapter;
    private int mallId;
    /**
     * False while a next-page request is pending, so repeated scroll events start at most one
     * request.
     */
    private boolean isLoadFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_event);
        ButterKnife.inject(this);
        // The footer is added before loadData sets the adapter, since older ListView versions
        // accept footers only before an adapter is set.
        setLoadMoreView();
        // The mall id must be read before loadData sends it.
        getIntentData();
        setLoadNextMoreData();
        loadData();

    }

    /**
     * 返回
     */
    @OnClick(R.id.imagebtn_back)
    public void onClickBack() {
        finish();
    }

    /**
     * 设置查看更多控件
     */
    public void setLoadMoreView() {
        // Inflated with no parent, then kept so both request paths can hide it once a reply
        // arrives.
        loadMoreView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_load_more, null);
        mListview.addFooterView(loadMoreView);
    }

    /**
     * 为listView item 设置点击事件监听
     */
    @OnItemClick(R.id.listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // the load-more footer has no activity behind it
        if (position >= mallEventAdapter.getActivities().size()) return;
        Intent intent = new Intent(getApplicationContext(), MGMWebActivity.class);
        // The row's htmlPath is joined onto the fixed host prefix and handed to the web screen as
        // webUrl.
        intent.putExtra("webUrl", "http://static.shop.example" + mallEventAdapter.getActivities().get(position).htmlPath);
        startActivity(intent);
    }

    /**
     * 加载更多商场活动
     */
    public void setLoadNextMoreData() {
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires repeatedly while scrolling, so paging starts only at the bottom,
                // after page one has loaded, while rows remain on the server and no request is
                // pending. Example: with 10 rows loaded of a totalCount of 25, and rows 3 to 10
                // visible where index 10 is the footer, 3 + 8 = 11 equals totalItemCount (10 rows
                // plus footer), so page 2 is requested.
                if (firstVisibleItem + visibleItemCount == totalItemCount && mallActivities != null && mallEventAdapter != null
                        && currentPage > 0
                        && mallEventAdapter.getActivities() != null
                        && mallActivities.totalCount > mallEventAdapter.getActivities().size() && isLoadFinish) {
                    loadMoreView.setVisibility(View.VISIBLE);
                    // Cleared before the request so the next onScroll calls do not ask for the
                    // same page again.
                    isLoadFinish = false;
                    loadNextPageData();
                }
            }
        });
    }

    /**
     * 加载下一页数据
     */
    public void loadNextPageData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        // Advanced before sending and rolled back on failure, so a retry asks for the same page.
        currentPage++;
        params.put("page", currentPage);
        params.put("mall_id", mallId);
        MGMHttpEngine.getInstance(getApplicationContext()).request("mall/mallActivities", MallActivities.class, params, new Response.Listener<MallActivities>() {
            @Override
            public void onResponse(MallActivities response) {
                // Replaces the stored totalCount with the newest reply, and the scroll check uses
                // that value; a null reply keeps the last one.
                if (response != null) mallActivities = response;
                loadMoreView.setVisibility(View.GONE);
                isLoadFinish = true;
                if (response == null) {
                    currentPage--;
                    Toast.makeText(getApplicationContext(), "访问商场活动失败!", Toast.LENGTH_SHORT).show();
                } else {
                    // Hands the new page's rows to the adapter and redraws the list.
                    mallEventAdapter.addData(mallActivities.activities);
                    mallEventAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadMoreView.setVisibility(View.GONE);
                isLoadFinish = true;
                currentPage--;
                Toast.makeText(getApplicationContext(), "访问商场活动失败!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 第一次数据加载
     */
    public void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        // Resets paging to page one; only a successful reply keeps this value, and failures set it
        // back to 0.
        currentPage = 1;
        params.put("page", currentPage);
        params.put("mall_id", mallId);
        MGMHttpEngine.getInstance(getApplicationContext()).request("mall/mallActivities", MallActivities.class, params, new Response.Listener<MallActivities>() {
            @Override
            public void onResponse(MallActivities response) {
                mallActivities = response;
                loadMoreView.setVisibility(View.GONE);
                if (mallActivities == null) {
                    currentPage = 0;
                    Toast.makeText(getApplicationContext(), "访问商场活动失败!", Toast.LENGTH_SHORT).show();
                    // With no first page there is nothing to show, so a null reply is treated like
                    // an error and the screen closes.
                    finish();
                } else {
                    // The adapter is created only here, so the scroll check stays off until page
                    // one arrives.
                    mallEventAdapter = new MallEventAdapter(getApplicationContext(), mallActivities.activities);
                    mListview.setAdapter(mallEventAdapter);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadMoreView.setVisibility(View.GONE);
                currentPage = 0;
                Toast.makeText(getApplicationContext(), "访问商场活动失败!", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * 获取intent数据
     */
    public void getIntentData() {
        // The extras must be present, and a missing key reads as 0.
        mallId = getIntent().getExtras().getInt(INTENT_KEY_MALL_ID);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen's resume and pause to the analytics agent in matched pairs.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
