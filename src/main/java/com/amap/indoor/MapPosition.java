package com.amap.indoor;

/**
 * A feature to select and the floor it stands on.
 */
public class MapPosition {
    /**
     * The feature's "_id", matched against the features' recordId.
     */
    public int featureId;
    public int floorNumber;

    /**
     * Only the unit and floor ids are kept; names, tag and extra are dropped.
     */
    public void set(int unitId, int floorId, String unitName, String floorName, String poiTag, int extra) {
        this.featureId = unitId;
        this.floorNumber = floorId;
    }
}
