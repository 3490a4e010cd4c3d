package com.amap.indoor;

/**
 * A feature to select and the floor it stands on.
 */
public class MapPosition {
    /**
     * The feature's "_id", matched against the features' originX.
     */
    public int originX;
    public int floorNumber;

    public void set(int unitId, int floorId, String unitCode, String floorCode, String poiTag, int extra) {
        this.originX = unitId;
        this.floorNumber = floorId;
    }
}
