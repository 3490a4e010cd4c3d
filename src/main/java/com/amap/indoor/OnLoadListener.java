package com.amap.indoor;

/**
 * Callbacks for building, per-floor data and completion of a load.
 */
public interface OnLoadListener {
    void onBuildingLoaded(BuildingRecord buildingRecord);

    void onDataLoaded(MapDataSet mapDataSet, int i);

    void onLoadFinished(boolean result);
}
