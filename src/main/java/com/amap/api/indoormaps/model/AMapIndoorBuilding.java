/*
 * A plain mutable holder for one indoor building: an id, a name, a position and an int array of
 * floors, each set and returned as the given reference.
 */
package com.amap.api.indoormaps.model;

public class AMapIndoorBuilding {
    private String id;
    private AMapIndoorLatLng latLng;
    private String name;
    private int[] floors;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AMapIndoorLatLng getLatLng() {
        return this.latLng;
    }

    public void setLatLng(AMapIndoorLatLng latLng) {
        this.latLng = latLng;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored array itself, so changes made through it show in this building.
     */
    public int[] getFloors() {
        return this.floors;
    }

    public void setFloors(int[] floors) {
        this.floors = floors;
    }
}
