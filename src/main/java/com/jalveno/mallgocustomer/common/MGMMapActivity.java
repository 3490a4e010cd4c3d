/*
 * Shows a single location on a 2D map, with a marker titled from the intent. onCreate binds the
 * views, passes the saved state to the MapView, gets the map object, then parses a
 * "latitude,longitude" extra. It then centers the camera there at zoom level 19 and adds a marker
 * that cannot be dragged. The resume, pause, save-state and destroy callbacks are each passed on
 * to the MapView so it can follow the activity's lifecycle.
 */
package com.jalveno.mallgocustomer.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.umeng.analytics.MobclickAgent;

public class MGMMapActivity extends FragmentActivity implements LocationSource {
    public static final String INTENT_KEY_LOCATION_INFO = "location_info";

    public static final String INTENT_KEY_TITLE = "title";

    /**
     * Obtained once in init from the MapView. It must be set before addOverlayToMap uses it.
     */
    private AMap aMap;
    private String locationInfo = null;
    private com.amap.api.maps2d.model.LatLng latLng;
    private String title;

    private LoginUserInfo userInfo;

    @InjectView(R.id.map)
    MapView mMap;
    @InjectView(R.id.imagebtn_back)
    ImageButton mImagebtnBack;
    @InjectView(R.id.textview_action_title)
    TextView mTextviewActionTitle;
    @InjectView(R.id.my_action_bar)
    RelativeLayout mMyActionBar;

    @OnClick(R.id.imagebtn_back)
    public void onClickBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgmmap);

        userInfo = UserSerivce.getLoginUser(getApplicationContext());
        TmpEntity.LOGIN_TOKEN_VALUE = userInfo.logintoken;

        ButterKnife.inject(this);
        // The MapView needs its own onCreate with the saved state before getMap is called, which
        // is why this line comes before init.
        mMap.onCreate(savedInstanceState);
        init();

        getIntentData();
        addOverlayToMap();
    }

    public void getIntentData() {
        locationInfo = getIntent().getExtras().getString(INTENT_KEY_LOCATION_INFO);
        // The extra must read "latitude,longitude". For example, "31.23,121.47" gives latitude
        // 31.23 and longitude 121.47. Text without a comma fails when the array is indexed, and
        // non-numeric parts fail in parseDouble.
        String[] strings = locationInfo.split(",");
        latLng = new com.amap.api.maps2d.model.LatLng(Double.parseDouble(strings[0]), Double.parseDouble(strings[1]));
        title = getIntent().getExtras().getString(INTENT_KEY_TITLE);
    }

    //在地图上添加一个标记
    private void addOverlayToMap() {
        mTextviewActionTitle.setText(title);
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        markerOption.title(title);
        markerOption.draggable(false);
        markerOption.visible(true);

        //central location
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 19));
        aMap.addMarker(markerOption);
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The null check means repeated calls keep the same map object.
        if (aMap == null) {
            aMap = mMap.getMap();
        }
    }

    private void setUpMap() {
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMap.onResume();

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMap.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView writes its own state into the same bundle it later receives in onCreate.
        mMap.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view's resources after the activity's own teardown.
        mMap.onDestroy();
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }
}
