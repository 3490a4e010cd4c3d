/*
 * Shows coupons of stores near the device's current location. onCreate starts a location request
 * first, and its listener stores each fix in the location field. initData then runs a background
 * task that waits for that field to be filled. On the main thread it posts the coordinates to the
 * nearby-coupons endpoint and hands the returned store list to a MallCouponListAdapter. onDestroy
 * unregisters the same listener instance, and onResume/onPause report page visibility to the
 * analytics agent.
 */
package com.jalveno.mallgocustomer.coupon;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationProviderProxy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.LocationSupport;
import com.jalveno.mallgocustomer.coupon.adapter.MallCouponListAdapter;
import com.jalveno.mallgocustomer.entity.ListMallCoupons;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class NearCouponActivity extends FragmentActivity implements View.OnClickListener {
    ListView lv_coupon;
    Context context;
    ImageButton imagebtn_back;
    MallCouponListAdapter adapter;
    //商场的id
    int mallId;

    //地址部分==================================
    private LocationSupport locationSupport;
    /**
     * Written by the listener and by the background poll, and read in onPostExecute; null means no
     * fix has arrived yet.
     */
    private AMapLocation location;
    /**
     * Kept in a field rather than created inline so that onDestroy can pass the exact same
     * instance back to destory for unregistering.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Only the AMap-typed callback stores the fix; the plain platform Location overload
            // and the provider/status callbacks are left empty.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Location is requested before the layout is inflated, so acquiring a fix overlaps with
        // view setup and the three-second wait in initData.
        initLocation();
        setContentView(R.layout.activity_near_coupon);
        context = this;
        initView();
        initData();
    }

    private void initLocation() {
        // The two -1 arguments are passed straight to LocationSupport; their meaning lies in that
        // class.
        locationSupport = new LocationSupport(getApplicationContext(), -1, -1);
        locationSupport.getLocationInfo(locationListener);
    }

    private void initView() {
        lv_coupon = (ListView) findViewById(R.id.lv_coupon);
        imagebtn_back = (ImageButton) findViewById(R.id.imagebtn_back);
        imagebtn_back.setOnClickListener(this);
        // Falls back to 0 when the launching intent carries no "mallid" extra.
        mallId = getIntent().getIntExtra("mallid",0);
    }

    private void initData() {
        // The wait runs off the main thread because it loops for up to three seconds; the request
        // itself is built in onPostExecute, back on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                long starttime = System.currentTimeMillis();
                // Loops without sleeping until either the listener or the last-known lookup
                // supplies a location, or 3000 ms have passed since the loop started.
                while (location == null && System.currentTimeMillis() - starttime <= 3000) {
                    if (locationSupport.getLocationManagerProxy() != null) {
                        // Each pass also asks the proxy for its last known network-provider fix,
                        // so a cached position can end the wait before any callback fires.
                        location = locationSupport.getLocationManagerProxy().getLastKnownLocation(LocationProviderProxy.AMapNetwork);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                //定位超时仍无位置
                if (location == null) {
                    Toast.makeText(context,"获取失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sends the login token, longitude, latitude and a fixed page of 1, so only the
                // first page of nearby coupons is ever requested.
                HashMap<String, Object> params = new HashMap<>();
                params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.getLoginValue(context));
                params.put("user_lng", location.getLongitude());
                params.put("user_lat", location.getLatitude());
                params.put("page", 1);
                MGMHttpEngine.getInstance(context).request("coupon/nearbyCoupons", ListMallCoupons.class, params, new Response.Listener<ListMallCoupons>() {
                    @Override
                    public void onResponse(ListMallCoupons listMallCoupons) {
                        // A new adapter is built from the response's stores on every success,
                        // replacing whatever the list showed before.
                        adapter = new MallCouponListAdapter(context,listMallCoupons.stores);
                        lv_coupon.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(context,"获取失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        if (v == imagebtn_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Must run before super.onDestroy and uses the same listener object that was registered in
        // initLocation.
        locationSupport.destory(locationListener);
        super.onDestroy();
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
}
