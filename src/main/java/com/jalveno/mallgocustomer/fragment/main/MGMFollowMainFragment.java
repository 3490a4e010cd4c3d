/*
 * Shows two paged lists of followed entries fetched from "follow/userFollow": goods in a staggered
 * grid and stores in a list, with one visible at a time behind two title tabs. Each list keeps its
 * own page counter, in-flight flag, last response and adapter. firstLoad replaces a list's adapter
 * with page 1, and loadNextPage appends the next page when a scroll reaches the footer.
 * Pull-to-refresh and leaving delete mode both go back through firstLoad; the shared isChange
 * flag, raised by the adapters through OnUpdateCallback, decides whether leaving delete mode
 * reloads. EventBus registration spans onCreate to onDestroy so login-state events reach
 * onEventMainThread.
 */
package com.jalveno.mallgocustomer.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.etsy.android.grid.StaggeredGridView;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.MGMBaseFragment;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.detail.MGMCommodityDetailActivity;
import com.jalveno.mallgocustomer.entity.UserFollow;
import com.jalveno.mallgocustomer.event.Events;
import com.jalveno.mallgocustomer.fragment.adapter.FollowGoodAdapter;
import com.jalveno.mallgocustomer.fragment.adapter.FollowStoreAdapter;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.view.PullRefreshView;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * "Follow" tab: the goods (two-column grid) and the stores (list) the user follows, each paged
 * with its own counter, pull-to-refresh and load-more footer. "Edit" switches both adapters into
 * delete mode, where a row unfollows at once; leaving it reloads the lists that changed. The lists
 * are reloaded after a login or logout.
 */
public class MGMFollowMainFragment extends MGMBaseFragment {

    /**
     * Told by the adapters before each unfollow request.
     */
    public interface OnUpdateCallback {
        /**
         * The fragment's implementation takes no argument and only raises isChange, so it cannot
         * say which list changed; changeDeleteModel therefore reloads every loaded list.
         */
        void setIsChange();
    }

    private View rootView;
    private Button mBtnEdit;
    private TextView mTxtTitleFollowGoods;
    private TextView mTxtTitleFollowStore;
    private View mViewMoveDivider;
    private PullRefreshView mPullRefreshGoodsLayout;
    private PullRefreshView mPullRefreshStoreLayout;
    private StaggeredGridView mStaggeredGridView;
    private ListView mListview;
    private View loadMoreViewByGoods;
    private View loadMoreViewByStore;

    private FollowGoodAdapter followGoodAdapter;
    private FollowStoreAdapter followStoreAdapter;
    /**
     * Holds the most recent response for goods, page 1 or a later page; its numFound is compared
     * with the adapter's row count to decide whether another page exists.
     */
    private UserFollow goodsResult;
    private UserFollow storeResult;
    /**
     * Last page loaded; 0 means no first page yet, which keeps load-more off.
     */
    private int currentGoodsPage = 0;
    /**
     * Same rule for stores: raised before a next-page request and lowered again if that request
     * fails.
     */
    private int currentStorePage = 0;
    /**
     * True while no next-page request for goods is in flight; loadNextPage clears it and both of
     * its callbacks set it again, so repeated onScroll calls at the footer send one request at a
     * time.
     */
    private boolean isLoadFinishByGoods = true;
    private boolean isLoadFinishByStore = true;

    /**
     * True shows the goods grid, false the store list; it starts on goods, so loadData first loads
     * goods.
     */
    private boolean isGoodsMode = true;
    /**
     * Copied into each adapter on toggle and into each adapter firstLoad creates, so a reload
     * during delete mode stays in delete mode.
     */
    private boolean isDeleteModel = false;
    /**
     * Set when something was unfollowed in delete mode.
     */
    private boolean isChange = false;

    /**
     * Handed to every adapter this fragment creates, including the empty ones set for a temp user.
     */
    private OnUpdateCallback onUpdateCallback = new OnUpdateCallback() {
        @Override
        public void setIsChange() {
            isChange = true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so an event can arrive before
        // onCreateView has run; onEventMainThread returns early while rootView is still null.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_follow, container, false);
        mBtnEdit = (Button) rootView.findViewById(R.id.btn_edit);
        mTxtTitleFollowGoods = (TextView) rootView.findViewById(R.id.txt_title_follow_goods);
        mTxtTitleFollowStore = (TextView) rootView.findViewById(R.id.txt_title_follow_store);
        mViewMoveDivider = rootView.findViewById(R.id.view_move_divider);
        mPullRefreshGoodsLayout = (PullRefreshView) rootView.findViewById(R.id.pullRefresh_goods_layout);
        mPullRefreshStoreLayout = (PullRefreshView) rootView.findViewById(R.id.pullRefresh_store_layout);
        mStaggeredGridView = (StaggeredGridView) rootView.findViewById(R.id.staggeredGridView);
        mListview = (ListView) rootView.findViewById(R.id.listview);

        // The divider is one tab wide, half the screen.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mViewMoveDivider.getLayoutParams().width = metrics.widthPixels / 2;

        // One footer per list, hidden until loadNextPage shows it; it stays attached, so it is
        // always counted as the last row in the scroll checks.
        loadMoreViewByGoods = inflater.inflate(R.layout.layout_load_more, null);
        loadMoreViewByStore = inflater.inflate(R.layout.layout_load_more, null);
        mStaggeredGridView.addFooterView(loadMoreViewByGoods);
        mListview.addFooterView(loadMoreViewByStore);
        loadMoreViewByGoods.setVisibility(View.GONE);
        loadMoreViewByStore.setVisibility(View.GONE);

        mBtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDeleteModel();
            }
        });
        mTxtTitleFollowGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeModel(true);
            }
        });
        mTxtTitleFollowStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeModel(false);
            }
        });
        // Store rows open the store themselves (FollowStoreAdapter); goods open the detail here.
        mStaggeredGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap can land on the footer, which lies past the adapter's items, so such
                // positions are ignored, as are taps before any adapter exists.
                if (followGoodAdapter == null || position >= followGoodAdapter.getItemList().size()) return;
                UserFollow.Item item = followGoodAdapter.getItemList().get(position);
                Intent intent = new Intent(getActivity(), MGMCommodityDetailActivity.class);
                intent.putExtra("commodityId", item.itemId);
                intent.putExtra("fromDisplay", true);
                startActivity(intent);
            }
        });
        // These listeners are bound once and read the adapter and result fields at event time, so
        // they keep working after firstLoad swaps adapters.
        setLoadMoreEvent();
        initPullRefreshLayout(mPullRefreshGoodsLayout, true);
        initPullRefreshLayout(mPullRefreshStoreLayout, false);
        return rootView;
    }

    /**
     * Loads the first page of the list on show. MGMMainActivity calls it the first time the tab
     * is selected.
     */
    public void loadData() {
        // Loads only the current tab; the other list waits until changeModel shows it.
        firstLoad(isGoodsMode);
    }

    /**
     * Posted after a login (and a logout): the old user's lists are dropped, and a logged-in
     * user's list is loaded again.
     */
    public void onEventMainThread(Events.RefreshDataEvent event) {
        if (rootView == null) return;
        // With both adapters null, the scroll checks stop paging, and changeModel fetches the
        // hidden list afresh on its next show.
        followGoodAdapter = null;
        followStoreAdapter = null;
        // A temp user gets no request; empty adapters replace the old rows so nothing of the
        // previous user stays visible.
        if (UserSerivce.getLoginUser(getActivity()).isTempUser) {
            mStaggeredGridView.setAdapter(new FollowGoodAdapter(new ArrayList<UserFollow.Item>(), getActivity(), onUpdateCallback));
            mListview.setAdapter(new FollowStoreAdapter(new ArrayList<UserFollow.Item>(), getActivity(), onUpdateCallback));
        } else {
            // Only the current tab is reloaded here; the other is fetched on its first switch
            // because its adapter is now null.
            loadData();
        }
    }

    public void changeModel(boolean toGoods) {
        // Tapping the tab already shown does nothing.
        if (isGoodsMode == toGoods) return;
        isGoodsMode = toGoods;
        mTxtTitleFollowGoods.setTextColor(getResources().getColor(toGoods ? R.color.pink : R.color.gray_9e));
        mTxtTitleFollowStore.setTextColor(getResources().getColor(toGoods ? R.color.gray_9e : R.color.pink));
        ((LinearLayout.LayoutParams) mViewMoveDivider.getLayoutParams()).leftMargin = toGoods ? 0 : mViewMoveDivider.getLayoutParams().width;
        mViewMoveDivider.requestLayout();
        mPullRefreshGoodsLayout.setVisibility(toGoods ? View.VISIBLE : View.GONE);
        mPullRefreshStoreLayout.setVisibility(toGoods ? View.GONE : View.VISIBLE);
        // Each list is loaded the first time it is shown.
        if ((toGoods ? followGoodAdapter : followStoreAdapter) == null) {
            firstLoad(toGoods);
        }
    }

    public void changeDeleteModel() {
        // Each press toggles the mode; the button reads as done while deleting and as edit
        // otherwise.
        isDeleteModel = !isDeleteModel;
        mBtnEdit.setText(isDeleteModel ? R.string.follow_edit_done : R.string.edit);
        // A list not loaded yet has no adapter to update; firstLoad copies the mode in when it
        // creates one.
        if (followGoodAdapter != null) {
            followGoodAdapter.isDeleteModel = isDeleteModel;
            followGoodAdapter.notifyDataSetChanged();
        }
        if (followStoreAdapter != null) {
            followStoreAdapter.isDeleteModel = isDeleteModel;
            followStoreAdapter.notifyDataSetChanged();
        }
        // Removed rows shift the server's pages, so the loaded lists start again from page 1.
        if (!isDeleteModel && isChange) {
            isChange = false;
            // Only lists that already have an adapter are reloaded; an unloaded list is fetched
            // fresh anyway when first shown.
            if (followGoodAdapter != null) firstLoad(true);
            if (followStoreAdapter != null) firstLoad(false);
        }
    }

    private HashMap<String, Object> getParams(boolean goods, int page) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Read from the stored user, since a login event arrives before MGMMainActivity copies
        // the new token into TmpEntity.
        params.put(TmpEntity.LOGIN_TOKEN, UserSerivce.getLoginUser(getActivity()).logintoken);
        // follow_type chooses the list on the server, item for goods and store for stores; page is
        // 1-based, like the counters.
        params.put("follow_type", goods ? "item" : "store");
        params.put("page", page);
        return params;
    }

    /**
     * Loads page 1 of one list and replaces its adapter.
     */
    private void firstLoad(final boolean goods) {
        if (goods) {
            // The counter is set before the request is sent; on failure it goes back to 0, which
            // keeps load-more off until a first page succeeds.
            currentGoodsPage = 1;
        } else {
            currentStorePage = 1;
        }
        MGMHttpEngine.getInstance(getActivity()).request("follow/userFollow", UserFollow.class, getParams(goods, 1),
                new Response.Listener<UserFollow>() {
                    @Override
                    public void onResponse(UserFollow response) {
                        if (goods) {
                            goodsResult = response;
                            // The new adapter is built on response.items and replaces any old one,
                            // so rows appended by earlier pages are dropped; delete mode carries
                            // over.
                            followGoodAdapter = new FollowGoodAdapter(response.items, getActivity(), onUpdateCallback);
                            followGoodAdapter.isDeleteModel = isDeleteModel;
                            mStaggeredGridView.setAdapter(followGoodAdapter);
                        } else {
                            storeResult = response;
                            followStoreAdapter = new FollowStoreAdapter(response.items, getActivity(), onUpdateCallback);
                            followStoreAdapter.isDeleteModel = isDeleteModel;
                            mListview.setAdapter(followStoreAdapter);
                        }
                        // Called on success and on error, so a pulled header does not stay open.
                        finishRefreshing(goods);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (goods) {
                            // After a failed reload the old adapter and rows stay on screen; only
                            // paging is switched off through the counter.
                            currentGoodsPage = 0;
                        } else {
                            currentStorePage = 0;
                        }
                        finishRefreshing(goods);
                        Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void loadNextPage(final boolean goods) {
        // The page number is fixed before the asynchronous call; e.g. after page 1 has loaded, the
        // first footer scroll raises the counter to 2 and asks for page 2.
        final int page;
        if (goods) {
            // Clearing the flag first blocks further requests from onScroll while this one runs,
            // and the footer shows as a loading row.
            isLoadFinishByGoods = false;
            loadMoreViewByGoods.setVisibility(View.VISIBLE);
            page = ++currentGoodsPage;
        } else {
            isLoadFinishByStore = false;
            loadMoreViewByStore.setVisibility(View.VISIBLE);
            page = ++currentStorePage;
        }
        MGMHttpEngine.getInstance(getActivity()).request("follow/userFollow", UserFollow.class, getParams(goods, page),
                new Response.Listener<UserFollow>() {
                    @Override
                    public void onResponse(UserFollow response) {
                        if (goods) {
                            isLoadFinishByGoods = true;
                            loadMoreViewByGoods.setVisibility(View.GONE);
                            goodsResult = response;
                            // Rows are appended and goodsResult now holds the last page's
                            // numFound; e.g. with numFound 25, 20 rows shown allows another page,
                            // while 25 rows stops paging.
                            followGoodAdapter.addData(response.items);
                            followGoodAdapter.notifyDataSetChanged();
                        } else {
                            isLoadFinishByStore = true;
                            loadMoreViewByStore.setVisibility(View.GONE);
                            storeResult = response;
                            // Same append for stores; notifyDataSetChanged redraws the list with
                            // the added rows.
                            followStoreAdapter.addData(response.items);
                            followStoreAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The page is rolled back so the next scroll asks for it again.
                        if (goods) {
                            isLoadFinishByGoods = true;
                            loadMoreViewByGoods.setVisibility(View.GONE);
                            currentGoodsPage--;
                        } else {
                            isLoadFinishByStore = true;
                            loadMoreViewByStore.setVisibility(View.GONE);
                            currentStorePage--;
                        }
                        Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Pages when the last row (the footer) shows, a first page exists, no page is in flight and
     * fewer rows are shown than num_found.
     */
    private void setLoadMoreEvent() {
        mStaggeredGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer; e.g. 15 goods plus the footer make 16, so
                // firstVisibleItem 10 with 6 visible reaches 16 and paging runs if the other
                // checks pass.
                if (firstVisibleItem + visibleItemCount == totalItemCount && followGoodAdapter != null && goodsResult != null
                        && isLoadFinishByGoods && currentGoodsPage > 0 && followGoodAdapter.getItemList().size() < goodsResult.numFound) {
                    loadNextPage(true);
                }
            }
        });
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same rule for stores, against storeResult.numFound and the store adapter's row
                // count.
                if (firstVisibleItem + visibleItemCount == totalItemCount && followStoreAdapter != null && storeResult != null
                        && isLoadFinishByStore && currentStorePage > 0 && followStoreAdapter.getItemList().size() < storeResult.numFound) {
                    loadNextPage(false);
                }
            }
        });
    }

    /**
     * Pull-to-refresh reloads page 1 of that list; pulling is allowed only at the top of the list.
     */
    private void initPullRefreshLayout(final PullRefreshView pullRefreshView, final boolean goods) {
        // The header label is looked up once and reused for every state change.
        final TextView headerTextView = (TextView) pullRefreshView.getHeaderView().findViewById(R.id.txt_pull_refresh_text);
        final AbsListView listView = goods ? mStaggeredGridView : mListview;
        pullRefreshView.setPullToRefreshCallback(new PullRefreshView.PullRefreshCallBack() {
            @Override
            public boolean isAllowPullRefresh() {
                View firstChild = listView.getChildAt(0);
                // A list with no child views may always be pulled; otherwise the first row must be
                // position 0 with its top edge not above the list's top, meaning fully scrolled
                // up.
                return firstChild == null || (listView.getFirstVisiblePosition() == 0 && firstChild.getTop() >= 0);
            }

            @Override
            public void stateChangeListener(int currentState) {
                // Release and refreshing states get their own text; any other state shows the pull
                // prompt.
                if (currentState == PullRefreshView.STATUS_RELEASE_TO_REFRESH) {
                    headerTextView.setText(R.string.pull_refresh_release_to_refresh);
                } else if (currentState == PullRefreshView.STATUS_REFRESHING) {
                    headerTextView.setText(R.string.pull_refresh_refreshing);
                } else {
                    headerTextView.setText(R.string.pull_refresh_pull_to_refresh);
                }
            }

            @Override
            public void refreshListener() {
                // The refresh goes through firstLoad, whose callbacks close the header via
                // finishRefreshing.
                firstLoad(goods);
            }
        });
    }

    /**
     * Only a pulled header is closed; a load that was not started by a pull leaves it alone.
     */
    private void finishRefreshing(boolean goods) {
        PullRefreshView pullRefreshView = goods ? mPullRefreshGoodsLayout : mPullRefreshStoreLayout;
        if (pullRefreshView.currentState == PullRefreshView.STATUS_REFRESHING) {
            pullRefreshView.finishRefreshing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same page name, so each visible
        // stretch is counted once.
        MobclickAgent.onPageStart("followfragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("followfragment");
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, pairing the register call in onCreate, so no later
        // event reaches this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
