/*
 * Shows an indoor building map. It loads the POI id passed as the "poiid" extra, or a built-in
 * default id if that extra is missing or empty. Once loading finishes, the camera bearing is
 * turned to 45 degrees. The indoor map is destroyed when the activity is destroyed.
 */
package com.jalveno.mallgocustomer.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.amap.api.indoormaps.AMapIndoor;
import com.amap.api.indoormaps.AMapIndoorCameraUpdate;
import com.amap.api.indoormaps.AMapIndoorCameraUpdateFactory;
import com.amap.api.indoormaps.AMapIndoorView;
import com.amap.api.indoormaps.model.AMapIndoorBuilding;
import com.jalveno.mallgocustomer.R;

public class MGMNewIndoorMapActivity extends FragmentActivity implements AMapIndoor.OnMapLoadedListener{
    AMapIndoorView indoorview;

    /**
     * Fallback id, loaded when the intent supplies no usable POI id.
     */
    String defaultPoiId = "B000A80NIV";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_indoor_map);
        indoorview=(AMapIndoorView) findViewById(R.id.indoorView);
        indoorview.getAmap().getAmapIndoorUiSettings().setCompassControlsEnable(true);
        String id = getIntent().getStringExtra("poiid");
        // Both a missing extra (null) and an empty string fall back to the default id.
        if(id != null && id.length() > 0)
            indoorview.getAmap().loading(id);
        else{
            indoorview.getAmap().loading(defaultPoiId);

        }
        //这里设置 AMap中 loaded 监听
        indoorview.getAmap().setOnMapLoadedListener(this);

    }

    @Override
    public void onMapLoaded(boolean isLoaded,AMapIndoorBuilding mAMapIndoorBuilding) {
        indoorview.getAmap().getCameraPosition().getCenterLatLng();
        indoorview.getAmap().getScalePerPixel();
        // Rotates the view so the map's bearing is 45 degrees.
        AMapIndoorCameraUpdate mIndoorCameraUpdate = AMapIndoorCameraUpdateFactory.changeBearing(45.f);
        indoorview.getAmap().moveCamera(mIndoorCameraUpdate);

    }

    @Override
    protected void onDestroy() {
        // Releases the indoor map's resources before the activity's own teardown runs.
        indoorview.getAmap().destroy();
        super.onDestroy();
    }
}
