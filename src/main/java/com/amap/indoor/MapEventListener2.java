package com.amap.indoor;

/**
 * Callbacks for map view state changes.
 */
public interface MapEventListener2 {

    /**
     * Notify about a location change.
     *
     * @param x
     * @param y
     * @param mapPoint
     */
    void onLocationChanged(float x, float y, float[] mapPoint);

    /**
     * Floor selection has been changed
     * @param floor new floor ID
     */
    void onFloorSelected(int floor);

    /**
     * Notify about scroll position.
     * @param floor scrolled floor ID
     */
    void onFloorScrolled(int floor);
    
    /**
     * Notify about changed loading state.
     * @param state Indicate if map is currently being loaded.
     */
    void onLoadingStateChanged(boolean state);
    
    /**
     * Notify about visibility state changes of arrows
     * @param upVis visibility of up arrow locator
     * @param downVis visibility of down arrow locator
     */
    void onArrowsStateChanged(boolean upVis, boolean downVis);
    
    /**
     * Map has been refreshed
     */
    void onMapRefresh();
    
    /**
     * Map has been cleared
     */
    void onDataCleared();
    
    /**
     * Map has been reset
     */
    void onMapReset();
}
