/*
 * Shows the goods of one category page by page in a two-column staggered grid, using the
 * category/categoryItems endpoint. onCreate reads the category id and name from the intent, wires
 * the back button, footer, click and scroll listeners, and then calls loadData for page 1.
 * loadData builds a new adapter; the scroll listener calls loadNextPageData when the end is
 * reached, which appends to that same adapter. currentPage, isLoadFinish and categoryItems are
 * shared by both loads and by the scroll check, and together they keep at most one next-page
 * request running. The nested adapter sizes each cell's image from the picture's own width and
 * height.
 */
package com.jalveno.mallgocustomer.commodity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.etsy.android.grid.StaggeredGridView;
import com.jalveno.common.util.Utils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.detail.MGMCommodityDetailActivity;
import com.jalveno.mallgocustomer.entity.CategoryItems;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.universialimageloader.Universial;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * The goods of one level-3 category (opened from the category grid), page by page in a
 * two-column staggered grid; a tap opens the goods detail.
 */
public class MGMCommodityListByCategoryActivity extends FragmentActivity {

    /**
     * Extra keys the caller must set; onCreate reads both through getExtras(), so the starting
     * intent needs an extras bundle.
     */
    public static final String INTENT_KEY_CATEGORY_ID = "item_category_id";
    public static final String INTENT_KEY_CATEGORY_NAME = "item_category_name";

    private ImageButton mImagebtnBack;
    private TextView mTextviewActionTitle;
    private StaggeredGridView mStaggeredGridView;
    private View loadMoreView;

    private int categoryId;
    private String categoryName;

    /**
     * Holds the latest response, first or next page; the scroll check compares the adapter's size
     * against its numFound.
     */
    private CategoryItems categoryItems;
    private CategoryItemsAdapter adapter;
    /**
     * Last page loaded; 0 means the first page has not arrived, so paging stays off.
     */
    private int currentPage = 0;
    /**
     * False while a next-page request is in flight.
     */
    private boolean isLoadFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_list_by_category);
        mImagebtnBack = (ImageButton) findViewById(R.id.imagebtn_back);
        mTextviewActionTitle = (TextView) findViewById(R.id.textview_action_title);
        mStaggeredGridView = (StaggeredGridView) findViewById(R.id.staggeredGridView);

        categoryId = getIntent().getExtras().getInt(INTENT_KEY_CATEGORY_ID);
        categoryName = getIntent().getExtras().getString(INTENT_KEY_CATEGORY_NAME);
        mTextviewActionTitle.setText(categoryName);
        // Copies the logged-in user's token into the static TmpEntity.LOGIN_TOKEN_VALUE that both
        // loads put in their params, so it has to happen before loadData runs.
        TmpEntity.LOGIN_TOKEN_VALUE = UserSerivce.getLoginUser(getApplicationContext()).logintoken;

        mImagebtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The footer is added before any adapter is set, and shows only while a page loads.
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.layout_load_more, null);
        // With no header, the footer comes right after the items, so grid positions match item
        // indexes.
        mStaggeredGridView.addFooterView(loadMoreView);

        mStaggeredGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row has no item behind it.
                if (adapter == null || position >= adapter.getItems().size()) return;
                // The position indexes the adapter's list directly, because the grid has no header
                // rows.
                CategoryItems.Item item = adapter.getItems().get(position);
                Intent intent = new Intent(MGMCommodityListByCategoryActivity.this, MGMCommodityDetailActivity.class);
                // The detail screen receives the item id and a fromDisplay flag set to true.
                intent.putExtra("commodityId", item.itemId);
                intent.putExtra("fromDisplay", true);
                startActivity(intent);
            }
        });
        mStaggeredGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount counts the footer. For example, 20 items plus the footer give 21;
                // with row 15 first and 6 rows visible, 15 + 6 = 21, so page 2 loads if 20 <
                // numFound. isLoadFinish blocks a second request while one is running, and
                // currentPage > 0 waits for page 1.
                if (firstVisibleItem + visibleItemCount == totalItemCount && adapter != null && categoryItems != null
                        && isLoadFinish && currentPage > 0 && adapter.getItems().size() < categoryItems.numFound) {
                    loadNextPageData();
                }
            }
        });
        loadData();
    }

    /**
     * Loads page 1 and replaces the adapter.
     */
    public void loadData() {
        // The footer acts as the loading indicator for page 1 as well.
        loadMoreView.setVisibility(View.VISIBLE);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        params.put("item_category_id", categoryId);
        // Set before the request, so each call to loadData starts over at page 1.
        currentPage = 1;
        params.put("page", currentPage);
        MGMHttpEngine.getInstance(getApplicationContext()).request("category/categoryItems", CategoryItems.class, params,
                new Response.Listener<CategoryItems>() {
                    @Override
                    public void onResponse(CategoryItems response) {
                        loadMoreView.setVisibility(View.GONE);
                        categoryItems = response;
                        // The adapter wraps the response's own list; later pages are added into
                        // this same list.
                        adapter = new CategoryItemsAdapter(categoryItems.items, MGMCommodityListByCategoryActivity.this);
                        mStaggeredGridView.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadMoreView.setVisibility(View.GONE);
                        // 0 keeps paging off until a first page succeeds.
                        currentPage = 0;
                        Toast.makeText(getApplicationContext(), "访问失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Appends the next page; the page counter is rolled back on error so the next scroll retries it.
     */
    public void loadNextPageData() {
        // onScroll keeps firing while the grid sits at the bottom, so the flag is cleared before
        // the request to stop repeats.
        isLoadFinish = false;
        loadMoreView.setVisibility(View.VISIBLE);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        params.put("item_category_id", categoryId);
        // Incremented before the request. After page 1 this asks for page 2, and the error branch
        // turns it back to 1 so the next scroll asks for 2 again.
        currentPage++;
        params.put("page", currentPage);
        MGMHttpEngine.getInstance(getApplicationContext()).request("category/categoryItems", CategoryItems.class, params,
                new Response.Listener<CategoryItems>() {
                    @Override
                    public void onResponse(CategoryItems response) {
                        loadMoreView.setVisibility(View.GONE);
                        isLoadFinish = true;
                        // Replacing the response refreshes numFound for the next scroll check; its
                        // items are then appended.
                        categoryItems = response;
                        // Appends into the list from the page-1 response; notifyDataSetChanged
                        // makes the grid show the new cells.
                        adapter.addData(categoryItems.items);
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadMoreView.setVisibility(View.GONE);
                        isLoadFinish = true;
                        currentPage--;
                        Toast.makeText(getApplicationContext(), "访问失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics session calls are paired: onResume here and onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Goods cells of the category grid (layout_merchandise_item); the image height follows the
     * picture's aspect ratio at one column's width, as in ListItemsByCategoryAdapter.
     */
    static class CategoryItemsAdapter extends BaseAdapter {
        /**
         * Held by reference; addData grows it in place.
         */
        private List<CategoryItems.Item> items;
        private Context context;
        /**
         * Width of one grid column in pixels, computed once in the constructor.
         */
        private int itemW;

        CategoryItemsAdapter(List<CategoryItems.Item> items, Context context) {
            this.items = items;
            this.context = context;
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            float itemMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
            // Screen width minus 18dp, halved. For example, a 1080px screen at density 3 gives
            // 18dp = 54px and (1080 - 54) / 2 = 513px per column.
            itemW = (int) ((metrics.widthPixels - itemMargin) / 2);
        }

        public List<CategoryItems.Item> getItems() {
            return items;
        }

        public void addData(List<CategoryItems.Item> newItems) {
            // Appends in place; the caller must call notifyDataSetChanged afterwards.
            items.addAll(newItems);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_merchandise_item, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            CategoryItems.Item item = items.get(position);
            // The image URL is a fixed host prefix followed by the item's imageUrl path.
            Universial.getLoader(context).displayImage("http://static.shop.example" + item.imageUrl, vh.mNetworkImageView, Universial.options(context));
            ViewGroup.LayoutParams lp = vh.mNetworkImageView.getLayoutParams();
            // Keeps the picture's aspect ratio at column width. For example, an 800x1200 picture
            // with itemW 500 gives 1200 * (500 / 800.0) = 750px.
            lp.height = (int) (item.imageHeight * (itemW / (double) item.imageWidth));
            vh.mNetworkImageView.setLayoutParams(lp);
            // FIT_XY fills the box exactly, and the box already has the picture's proportions, so
            // nothing is distorted.
            vh.mNetworkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            vh.mTxtMerchandiseName.setText(item.itemName);
            vh.mImageviewLike.setImageResource(item.userLiked ? R.drawable.ic_white_pressed : R.drawable.ic_white_normal);
            vh.mTextviewLikeCount.setText(String.valueOf(item.likesCount));
            vh.mTxtCurrentPrice.setText("￥" + item.price);
            vh.mTxtOriginalPrices.setText("￥" + item.listPrice);
            // setPaintFlags replaces all flags, so anti-aliasing is set together with the
            // strike-through on the list price.
            vh.mTxtOriginalPrices.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // The location icon and text appear only for a positive distance. Both branches set
            // visibility because rows are recycled.
            if (item.distance > 0) {
                vh.mImageviewLocation.setVisibility(View.VISIBLE);
                vh.mTxtLocationTip.setVisibility(View.VISIBLE);
                vh.mTxtLocationTip.setText(Utils.getDistanceText(item.distance));
            } else {
                vh.mImageviewLocation.setVisibility(View.GONE);
                vh.mTxtLocationTip.setVisibility(View.GONE);
            }
            return convertView;
        }

        static class ViewHolder {
            ImageView mNetworkImageView;
            ImageView mImageviewLike;
            TextView mTextviewLikeCount;
            TextView mTxtMerchandiseName;
            TextView mTxtCurrentPrice;
            TextView mTxtOriginalPrices;
            TextView mTxtLocationTip;
            ImageView mImageviewLocation;

            /**
             * Looks up every child view once, when the row is inflated.
             */
            ViewHolder(View view) {
                mNetworkImageView = (ImageView) view.findViewById(R.id.network_imageView);
                mImageviewLike = (ImageView) view.findViewById(R.id.imageview_like);
                mTextviewLikeCount = (TextView) view.findViewById(R.id.textview_like_count);
                mTxtMerchandiseName = (TextView) view.findViewById(R.id.txt_merchandise_name);
                mTxtCurrentPrice = (TextView) view.findViewById(R.id.txt_current_price);
                mTxtOriginalPrices = (TextView) view.findViewById(R.id.txt_original_prices);
                mTxtLocationTip = (TextView) view.findViewById(R.id.txt_location_tip);
                mImageviewLocation = (ImageView) view.findViewById(R.id.imageview_location);
            }
        }
    }
}
