/*
 * Callbacks for a loaded building record, one floor's data with its default floor, and completion.
 */
package com.amap.indoor;

public interface OnLoadListener {
    void onBuildingLoaded(BuildingRecord buildingRecord);

    void onDataLoaded(MapDataSet floor, int defaultFloor);

    void onLoadFinished(boolean result);
}
