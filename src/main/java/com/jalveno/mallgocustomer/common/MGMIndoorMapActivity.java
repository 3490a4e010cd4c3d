/*
 * Shows a mall's floor maps as two linked views: a horizontal list of floors and a swipeable pager
 * of zoomable map images. onCreate reads the mall id and name from the intent and requests the
 * mall's maps. When they arrive, both adapters are built over the same list, so a list position
 * and a page number always name the same floor. When the floor list stops scrolling, it snaps to
 * the nearest floor and moves the pager there. When a page is selected, the list selection follows
 * through changeSelectedPosition. The shared image loader's memory cache is cleared both when the
 * screen is created and when it is destroyed.
 */
package com.jalveno.mallgocustomer.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.adapter.IndoorFloorAdapter;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.entity.IndoorMap;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.universialimageloader.Universial;
import com.jalveno.mallgocustomer.view.ExtendedViewPager;
import com.jalveno.mallgocustomer.view.HorizontalListView;
import com.jalveno.mallgocustomer.view.TouchImageView;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class MGMIndoorMapActivity extends FragmentActivity {
    public static final String INTENT_KEY_MALL_ID = "mall_id";//从浏览商场跳转过来
    public static final String INTENT_KEY_MALL_NAME = "mall_name";//从浏览商场跳转过来

    /**
     * Assigned only by the maps response, and shared by both adapters. Its index is both the floor
     * position and the page number.
     */
    private List<IndoorMap> indoorMaps;
    private IndoorFloorAdapter indoorFloorAdapter;
    private TouchImageAdapter touchImageAdapter;

    private int mallId;
    private String mallName;
    private LoginUserInfo userInfo;

    /**
     * Filled in onCreate from the default display. Its pixel width sets the floor cell width that
     * the scroll snapping divides by.
     */
    private DisplayMetrics metrics = new DisplayMetrics();

    @InjectView(R.id.imagebtn_back)
    ImageButton mImagebtnBack;
    @InjectView(R.id.textview_action_title)
    TextView mTextviewActionTitle;
    @InjectView(R.id.my_action_bar)
    RelativeLayout mMyActionBar;
    @InjectView(R.id.horizontial_listview)
    HorizontalListView mHorizontalListview;
    @InjectView(R.id.view_pager)
    ExtendedViewPager mViewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indoor_map);
        ButterKnife.inject(this);

        //清理内存
        Universial.getLoader(getApplicationContext()).clearMemoryCache();

        // The metrics must be read before any scroll callback can fire, because that callback
        // divides by a fifth of the screen width.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        userInfo = UserSerivce.getLoginUser(getApplicationContext());
        // The login token is copied into a shared static field, which loadData then sends as a
        // request parameter. This step must therefore come before loadData.
        TmpEntity.LOGIN_TOKEN_VALUE = userInfo.logintoken;

        ButterKnife.inject(this);

        // This must run before loadData, because mallId is one of the request parameters.
        getIntentData();

        loadData();

        initSetIndoorFloorCtrl();


    }

    @Override
    protected void onDestroy() {
        //清理内存
        Universial.getLoader(getApplicationContext()).clearMemoryCache();
        super.onDestroy();
    }

    public void getIntentData() {
        // getInt returns 0 when the extra is missing, and the request would then be sent for mall
        // id 0.
        mallId = getIntent().getExtras().getInt(INTENT_KEY_MALL_ID);
        mallName = getIntent().getExtras().getString(INTENT_KEY_MALL_NAME);
        mTextviewActionTitle.setText(mallName);
    }

    public void loadData() {
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        mapParams.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        mapParams.put("mall_id", mallId);
        MGMHttpEngine.getInstance(getApplicationContext()).<List<IndoorMap>>request("mall/mallMaps", IndoorMap.class, mapParams, new Response.Listener<List<IndoorMap>>() {
            @Override
            public void onResponse(List<IndoorMap> response) {
                // Both adapters are created only in this success callback. Until it runs, the
                // floor list and the pager have no adapter.
                indoorMaps = response;
                indoorFloorAdapter = new IndoorFloorAdapter(getApplicationContext(), indoorMaps);
                mHorizontalListview.setAdapter(indoorFloorAdapter);

                touchImageAdapter = new TouchImageAdapter(getApplicationContext(), indoorMaps);
                mViewPager.setAdapter(touchImageAdapter);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the screen shows a toast and closes, since it has no maps to show.
                Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    public void initSetIndoorFloorCtrl() {
        mHorizontalListview.setOnStopScrollListener(new HorizontalListView.OnStopScrollListener() {
            @Override
            public void OnStopScrollListener(int currentScrollPosition) {

                // Each floor cell takes a fifth of the screen width. For example, with a width of
                // 1080 the cell width is 216, and a scroll of 500 gives floor 2 (432) with 68 left
                // over.
                int baseW = metrics.widthPixels / 5;
                int floorIndex = currentScrollPosition / baseW;
                int sourcePX = floorIndex * baseW;
                int off = currentScrollPosition - sourcePX;
                // The scroll rounds to the nearest floor. With a cell width of 216, a leftover of
                // 68 stays on floor 2, while a scroll of 560 leaves 128, which is more than 108,
                // so it moves to floor 3.
                if (off > baseW / 2) {
                    floorIndex += 1;
                }
                changeSelectedPosition(floorIndex);
                // The smooth move fires onPageSelected, which calls changeSelectedPosition a
                // second time for the same floor.
                mViewPager.setCurrentItem(floorIndex, true);
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the floor list in step with the page the user swiped to.
                changeSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Moves the list to the position at once, but marks it as selected in the adapter only later.
     * The Handler is bound to the calling thread's looper, which here is the UI thread.
     */
    public void changeSelectedPosition(final int position) {
        mHorizontalListview.setSelection(position);
        Handler handler = new Handler();
        //延时200毫秒后再更新楼层列表的选中项
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                indoorFloorAdapter.setSelectedPosition(position);
            }
        }, 200);
    }

    @OnClick(R.id.imagebtn_back)
    public void onClickByBack() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    /**
     * Builds one zoomable image view per page on demand and removes it when the pager discards
     * that page. Because instantiateItem returns the view itself, isViewFromObject can compare by
     * identity.
     */
    public class TouchImageAdapter extends PagerAdapter {
        private Context context;
        private List<IndoorMap> indoorMaps;

        public TouchImageAdapter(Context context, List<IndoorMap> indoorMaps) {
            this.context = context;
            this.indoorMaps = indoorMaps;
        }

        @Override
        public int getCount() {
            return indoorMaps.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            TouchImageView img = new TouchImageView(container.getContext());
            // The pager requires instantiateItem to add its view to the container before returning
            // it.
            container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The image address is a fixed host followed by this floor's map_url. The loader fills
            // the view once the image is fetched.
            Universial.getLoader(getApplicationContext()).displayImage("http://static.storefront.example" + indoorMaps.get(position).map_url, img, Universial.options(getApplicationContext()));
            return img;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the same view that instantiateItem added and returned, so removing it
            // undoes that step.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

    }
}
