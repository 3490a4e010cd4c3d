/*
 * Lists stores page by page from mall/shoppingMall under four filters chosen in a drop-down panel.
 * Tapping a bar label calls openFilter, which fills the right list (and, for location, the left
 * district list) with an adapter that marks the current choice. Tapping a right row calls
 * onChoose, which updates the filter fields and calls firstLoad. getParams turns those fields into
 * request params for both firstLoad and loadNextPage; the scroll listener drives loadNextPage and
 * pull-to-refresh drives firstLoad. loadData must be called to fetch the districts and page 1.
 */
package com.jalveno.mallgocustomer.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.mallgocustomer.MGMLocationService;
import com.jalveno.mallgocustomer.MGMMainActivity;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.MGMBaseFragment;
import com.jalveno.mallgocustomer.detail.MGMStoreDetailActivity;
import com.jalveno.mallgocustomer.entity.ListBusinessRegions;
import com.jalveno.mallgocustomer.entity.MallsInBizRegion;
import com.jalveno.mallgocustomer.entity.ShoppingMall;
import com.jalveno.mallgocustomer.fragment.adapter.BusinessRegionsAdapter;
import com.jalveno.mallgocustomer.fragment.adapter.ShoppingMallAdapter;
import com.jalveno.mallgocustomer.fragment.adapter.ShoppingMallParamsListAdapter;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.view.PullRefreshView;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * "Emporium" tab: the stores in malls, paged, with four filters in a drop-down panel: location
 * (nearby within a distance, or a district and business region; a pseudo-district -1 holds the hot
 * regions and stands for the whole city), mall, store style and sort. Each choice reloads page 1.
 */
public class MGMEmporiumMainFragment extends MGMBaseFragment {

    /**
     * Filter ids, also stored in openFilter to remember which panel is showing.
     */
    private static final int FILTER_LOCATION = 0;
    private static final int FILTER_MALL = 1;
    private static final int FILTER_STYLE = 2;
    private static final int FILTER_SORT = 3;

    /**
     * Distances offered under "nearby", in metres.
     */
    private static final List<Integer> DISTANCES = Arrays.asList(500, 1000, 2000, 5000);

    private View rootView;
    private TextView mTxtFilterLocation;
    private TextView mTxtFilterMall;
    private TextView mTxtFilterStyle;
    private TextView mTxtFilterSort;
    private PullRefreshView mPullRefreshLayout;
    private ListView mListview;
    private View mLayoutFilterPanelOutside;
    private ListView mListviewFilterLeft;
    private ListView mListviewFilterRight;
    private View loadMoreView;

    /**
     * The hot pseudo-district first, then the server's districts.
     */
    private List<ListBusinessRegions.District> districts = new ArrayList<ListBusinessRegions.District>();
    /**
     * Filled by the page-1 response when no business region is chosen, otherwise by
     * loadMallsInBizRegion.
     */
    private List<ShoppingMall.Mall> mallList;
    /**
     * Style names from the page-1 response's storeLabelsFilter.
     */
    private List<String> styleList;
    /**
     * sort_type is the position + 1: hot, new, distance, follow count.
     */
    private List<String> sortNames;

    /**
     * The filter applied to the query: distance in metres (0 none); districtId 0 nearby, -1 the
     * whole city; 0 ids mean no region or mall; a null label means all styles.
     */
    private int distance = 0;
    private int districtId = 0;
    private int businessRegionId = 0;
    private int mallId = 0;
    private String storeLabel = null;
    private int sortPosition = 0;

    /**
     * The filter whose panel is open (-1 none), and the district whose choices the right list
     * shows (null for nearby).
     */
    private int openFilter = -1;
    /**
     * Kept so onChoose can put the district's name on the bar when "all regions" is picked.
     */
    private ListBusinessRegions.District shownDistrict;
    private BusinessRegionsAdapter businessRegionsAdapter;

    private ShoppingMall shoppingMall;
    private ShoppingMallAdapter shoppingMallAdapter;
    /**
     * 0 means no page 1 has arrived yet, which keeps scroll paging off.
     */
    private int currentPage = 0;
    private boolean isLoadFinish = true;
    /**
     * The fix sent with page 1, reused by its next pages.
     */
    private AMapLocation location;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_emporium, container, false);
        mTxtFilterLocation = (TextView) rootView.findViewById(R.id.txt_filter_location);
        mTxtFilterMall = (TextView) rootView.findViewById(R.id.txt_filter_mall);
        mTxtFilterStyle = (TextView) rootView.findViewById(R.id.txt_filter_style);
        mTxtFilterSort = (TextView) rootView.findViewById(R.id.txt_filter_sort);
        mPullRefreshLayout = (PullRefreshView) rootView.findViewById(R.id.pullRefresh_layout);
        mListview = (ListView) rootView.findViewById(R.id.listview);
        mLayoutFilterPanelOutside = rootView.findViewById(R.id.layout_filter_panel_outside);
        mListviewFilterLeft = (ListView) rootView.findViewById(R.id.listview_filter_left);
        mListviewFilterRight = (ListView) rootView.findViewById(R.id.listview_filter_right);

        // The order matters: getParams sends sort_type as position + 1, so this list fixes what
        // each number means.
        sortNames = Arrays.asList(getString(R.string.sort_hot), getString(R.string.sort_new),
                getString(R.string.sort_distance), getString(R.string.sort_count));

        loadMoreView = inflater.inflate(R.layout.layout_load_more, null);
        // Added before any adapter is set and hidden until a load starts.
        mListview.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.GONE);

        initFilterBar();
        initListView();
        initPullRefreshLayout();
        return rootView;
    }

    /**
     * Loads the region list and the first page. MGMMainActivity calls it the first time the tab
     * is selected.
     */
    public void loadData() {
        loadBusinessRegions();
        firstLoad();
    }

    private void initFilterBar() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single listener serves all five views and tells them apart by identity.
                if (v == mTxtFilterLocation) {
                    openFilter(FILTER_LOCATION);
                } else if (v == mTxtFilterMall) {
                    openFilter(FILTER_MALL);
                } else if (v == mTxtFilterStyle) {
                    openFilter(FILTER_STYLE);
                } else if (v == mTxtFilterSort) {
                    openFilter(FILTER_SORT);
                } else {
                    // the dimmed area below the panel
                    closeFilter();
                }
            }
        };
        mTxtFilterLocation.setOnClickListener(listener);
        mTxtFilterMall.setOnClickListener(listener);
        mTxtFilterStyle.setOnClickListener(listener);
        mTxtFilterSort.setOnClickListener(listener);
        mLayoutFilterPanelOutside.setOnClickListener(listener);

        mListviewFilterLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a district only changes the right list; nothing is applied until a right
                // row is tapped.
                showLocationChoices((ListBusinessRegions.District) businessRegionsAdapter.getItem(position));
            }
        });
        mListviewFilterRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's displayed text is passed along so the bar shows exactly what
                // the user picked.
                onChoose((ShoppingMallParamsListAdapter) parent.getAdapter(), position,
                        ((TextView) view.findViewById(R.id.textview_display_text)).getText().toString());
            }
        });
    }

    /**
     * Opens the panel of a filter; tapping the open filter again closes it.
     */
    private void openFilter(int filter) {
        // Tapping the label of the panel that is already open closes it instead of rebuilding it.
        if (openFilter == filter) {
            closeFilter();
            return;
        }
        openFilter = filter;
        mListviewFilterLeft.setVisibility(filter == FILTER_LOCATION ? View.VISIBLE : View.GONE);
        if (filter == FILTER_LOCATION) {
            // A new adapter on each opening, marked with the applied districtId.
            businessRegionsAdapter = new BusinessRegionsAdapter(districts, districtId, getActivity());
            mListviewFilterLeft.setAdapter(businessRegionsAdapter);
            ListBusinessRegions.District applied = null;
            // Finds the applied district. districtId 0 (nearby) matches none and leaves null, so
            // the distance list shows; -1 matches the hot pseudo-district.
            for (ListBusinessRegions.District district : districts) {
                if (district.districtId == districtId) applied = district;
            }
            showLocationChoices(applied);
        } else if (filter == FILTER_MALL) {
            // The mall adapter gets mallList as it currently stands, marked with the applied
            // mallId.
            mListviewFilterRight.setAdapter(ShoppingMallParamsListAdapter.getMallsInBizRegionAdapter(mallId, mallList, getActivity()));
        } else if (filter == FILTER_STYLE) {
            mListviewFilterRight.setAdapter(ShoppingMallParamsListAdapter.getStoreStyleListAdapter(storeLabel, styleList, getActivity()));
        } else {
            mListviewFilterRight.setAdapter(ShoppingMallParamsListAdapter.getSortTypeListAdapter(sortPosition, sortNames, getActivity()));
        }
        mLayoutFilterPanelOutside.setVisibility(View.VISIBLE);
    }

    private void closeFilter() {
        openFilter = -1;
        mLayoutFilterPanelOutside.setVisibility(View.GONE);
    }

    /**
     * Right list of the location filter: the distances for "nearby" (null), else the district's
     * business regions.
     */
    private void showLocationChoices(ListBusinessRegions.District district) {
        shownDistrict = district;
        // For nearby (null), id 0 is marked in the left list.
        businessRegionsAdapter.setSelectedDistrictId(district == null ? 0 : district.districtId);
        businessRegionsAdapter.notifyDataSetChanged();
        // The region adapter gets both the shown district's id and the applied districtId, along
        // with the applied businessRegionId.
        mListviewFilterRight.setAdapter(district == null
                ? ShoppingMallParamsListAdapter.getDistanceAdapter(distance, DISTANCES, getActivity())
                : ShoppingMallParamsListAdapter.getRegionsAdapter(businessRegionId, district.regions, getActivity(),
                district.districtId, districtId));
    }

    /**
     * Applies the tapped row of the right list, shows its text on the filter bar and reloads.
     */
    private void onChoose(ShoppingMallParamsListAdapter adapter, int position, String rowText) {
        Object item = adapter.getItem(position);
        // Distance and region rows both set the location filter and reset the mall choice.
        if (adapter.model == ShoppingMallParamsListAdapter.MODEL_DISTANCE
                || adapter.model == ShoppingMallParamsListAdapter.MODEL_REGIO) {
            ListBusinessRegions.Region region = adapter.model == ShoppingMallParamsListAdapter.MODEL_REGIO
                    ? (ListBusinessRegions.Region) item : null;
            if (adapter.model == ShoppingMallParamsListAdapter.MODEL_DISTANCE) {
                // Nearby: the distance becomes the filter and any district or region is cleared.
                distance = (Integer) item;
                districtId = 0;
                businessRegionId = 0;
            } else if (region == null) {
                // "all regions" of the district, or the whole city for the hot pseudo-district
                distance = 0;
                // The hot pseudo-district yields -1, and getParams sends district_id only when it
                // is above 0, so the query covers the whole city.
                districtId = adapter.getDistrictIdByRegions();
                businessRegionId = 0;
                // For a real district, the bar shows the district's name rather than the row's
                // text.
                if (districtId != -1) rowText = shownDistrict.districtName;
            } else {
                distance = 0;
                districtId = region.districtId;
                businessRegionId = region.businessRegionId;
            }
            mTxtFilterLocation.setText(rowText);
            // The malls belong to the area, so the mall choice starts over.
            mallId = 0;
            mTxtFilterMall.setText(R.string.filter_mall);
            // Malls are refetched only for a specific region; otherwise businessRegionId is 0 and
            // the next firstLoad response supplies mallList.
            if (businessRegionId > 0) {
                loadMallsInBizRegion();
            }
        } else if (adapter.model == ShoppingMallParamsListAdapter.MODEL_MALL) {
            // A null item is the "all malls" row, which clears the mall filter.
            mallId = item == null ? 0 : ((ShoppingMall.Mall) item).mallId;
            mTxtFilterMall.setText(rowText);
        } else if (adapter.model == ShoppingMallParamsListAdapter.MODEL_STYLE) {
            // row 0 is "all styles"
            storeLabel = position == 0 ? null : (String) item;
            mTxtFilterStyle.setText(rowText);
        } else {
            // Stored as a position; for example, position 2 is sent as sort_type 3.
            sortPosition = position;
            mTxtFilterSort.setText(rowText);
        }
        // Every choice closes the panel and reloads page 1 with the new filter.
        closeFilter();
        firstLoad();
    }

    private void loadBusinessRegions() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        MGMHttpEngine.getInstance(getActivity()).request("mall/listBusinessRegions", ListBusinessRegions.class, params,
                new Response.Listener<ListBusinessRegions>() {
                    @Override
                    public void onResponse(ListBusinessRegions response) {
                        // The hot pseudo-district is built on the client with id -1. It gathers
                        // every region flagged isHot from all districts, so such a region appears
                        // both here and under its own district.
                        ListBusinessRegions.District hot = response.new District();
                        hot.districtId = -1;
                        hot.districtName = getString(R.string.hot_business_regions);
                        hot.regions = new ArrayList<ListBusinessRegions.Region>();
                        for (ListBusinessRegions.District district : response.districts) {
                            for (ListBusinessRegions.Region region : district.regions) {
                                if (region.isHot) hot.regions.add(region);
                            }
                        }
                        // A new list replaces the old one; an open location panel keeps its old
                        // adapter until it is opened again.
                        districts = new ArrayList<ListBusinessRegions.District>();
                        districts.add(hot);
                        districts.addAll(response.districts);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), "获取商圈失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The mall filter offers the malls of the chosen business region.
     */
    private void loadMallsInBizRegion() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        params.put("business_region_id", businessRegionId);
        MGMHttpEngine.getInstance(getActivity()).request("mall/mallsInBizRegion", MallsInBizRegion.class, params,
                new Response.Listener<MallsInBizRegion>() {
                    @Override
                    public void onResponse(MallsInBizRegion response) {
                        // Replaces the mall choices; the mall panel picks them up the next time it
                        // opens.
                        mallList = response.malls;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), "获取商场失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private HashMap<String, Object> getParams(int page) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        params.put("page", page);
        params.put("sort_type", sortPosition + 1);
        // Coordinates are sent only once a fix has been taken by firstLoad; until then the query
        // has none.
        if (location != null) {
            params.put("user_lng", location.getLongitude());
            params.put("user_lat", location.getLatitude());
        }
        // Only set filters are sent. Nearby 1000 sends distance=1000; a chosen region sends
        // district_id and business_region_id; the hot "all" row sends neither.
        if (distance > 0) params.put("distance", distance);
        if (districtId > 0) params.put("district_id", districtId);
        if (businessRegionId > 0) params.put("business_region_id", businessRegionId);
        if (mallId > 0) params.put("mall_id", mallId);
        if (storeLabel != null) params.put("store_label", storeLabel);
        return params;
    }

    /**
     * Loads page 1 with the current filter and replaces the adapter; the style list and (without a
     * chosen region) the mall list come with it.
     */
    public void firstLoad() {
        loadMoreView.setVisibility(View.VISIBLE);
        // The host must be MGMMainActivity; if its service has no fix, the previous location is
        // kept.
        MGMLocationService locationService = ((MGMMainActivity) getActivity()).locationService;
        if (locationService != null && locationService.getLastAMapLocation() != null) {
            location = locationService.getLastAMapLocation();
        }
        // Reset before the request, so a refresh or a new filter starts over at page 1.
        currentPage = 1;
        MGMHttpEngine.getInstance(getActivity()).request("mall/shoppingMall", ShoppingMall.class, getParams(currentPage),
                new Response.Listener<ShoppingMall>() {
                    @Override
                    public void onResponse(ShoppingMall response) {
                        loadMoreView.setVisibility(View.GONE);
                        shoppingMall = response;
                        shoppingMallAdapter = new ShoppingMallAdapter(response.stores, getActivity());
                        mListview.setAdapter(shoppingMallAdapter);
                        styleList = response.storeLabelsFilter;
                        // With a region chosen, the malls from loadMallsInBizRegion are kept
                        // instead of the response's list.
                        if (businessRegionId == 0) {
                            mallList = response.malls;
                        }
                        // Called on both success and failure so a pulled header never stays open.
                        finishRefreshing();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadMoreView.setVisibility(View.GONE);
                        // 0 keeps paging off until a first page succeeds.
                        currentPage = 0;
                        finishRefreshing();
                        Toast.makeText(getActivity(), "访问失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Appends the next page; the page is rolled back on error so the next scroll asks again.
     */
    private void loadNextPage() {
        // Cleared before the request so repeated onScroll calls at the bottom do not start a
        // second request.
        isLoadFinish = false;
        loadMoreView.setVisibility(View.VISIBLE);
        // Incremented before the request; the error branch decrements it again so the same page is
        // retried.
        currentPage++;
        MGMHttpEngine.getInstance(getActivity()).request("mall/shoppingMall", ShoppingMall.class, getParams(currentPage),
                new Response.Listener<ShoppingMall>() {
                    @Override
                    public void onResponse(ShoppingMall response) {
                        loadMoreView.setVisibility(View.GONE);
                        isLoadFinish = true;
                        // Replacing the response refreshes num_found, which the scroll check
                        // compares against.
                        shoppingMall = response;
                        shoppingMallAdapter.addData(response.stores);
                        shoppingMallAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadMoreView.setVisibility(View.GONE);
                        isLoadFinish = true;
                        currentPage--;
                        Toast.makeText(getActivity(), "访问失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initListView() {
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the load-more footer has no store behind it
                if (shoppingMallAdapter == null || position >= shoppingMallAdapter.getStoreList().size()) return;
                // The position indexes the store list directly because the list has no header
                // rows.
                ShoppingMall.Store store = shoppingMallAdapter.getStoreList().get(position);
                Intent intent = new Intent(getActivity(), MGMStoreDetailActivity.class);
                // A promoted new store passes its promotion id; any other store passes -1.
                intent.putExtra("new_store_id", store.isPromotingNewStore ? store.newStorePromotionId : -1);
                intent.putExtra("store_id", store.storeId);
                startActivity(intent);
            }
        });
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same rule as the category grid. For example, 10 stores plus the footer make 11
                // rows; first row 6 with 5 visible gives 11, so the next page loads if 10 <
                // num_found.
                if (firstVisibleItem + visibleItemCount == totalItemCount && shoppingMallAdapter != null && shoppingMall != null
                        && isLoadFinish && currentPage > 0 && shoppingMallAdapter.getStoreList().size() < shoppingMall.num_found) {
                    loadNextPage();
                }
            }
        });
    }

    private void initPullRefreshLayout() {
        // The header's text view is looked up once and updated on each state change.
        final TextView headerTextView = (TextView) mPullRefreshLayout.getHeaderView().findViewById(R.id.txt_pull_refresh_text);
        mPullRefreshLayout.setPullToRefreshCallback(new PullRefreshView.PullRefreshCallBack() {
            @Override
            public boolean isAllowPullRefresh() {
                // The list view decides whether a pull may start, based on its scroll position.
                return mPullRefreshLayout.isAllowPullRefreshByListView();
            }

            @Override
            public void stateChangeListener(int currentState) {
                // Release-to-refresh and refreshing have their own texts; every other state shows
                // the pull hint.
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
                // A pull reloads page 1 with the current filter.
                firstLoad();
            }
        });
    }

    /**
     * Only a pulled header is closed; a load that was not started by a pull leaves it alone.
     */
    private void finishRefreshing() {
        if (mPullRefreshLayout.currentState == PullRefreshView.STATUS_REFRESHING) {
            mPullRefreshLayout.finishRefreshing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page name is paired between onResume and onPause.
        MobclickAgent.onPageStart("emporiumfragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("emporiumfragment");
    }
}
