package com.amap.indoor;

/**
 * Listener for event of floor data loading.
 *
 */
public interface FloorChangeListener {
	/**
	 * Reports whether floor data was loaded.
	 *
	 */
	public void onFloorChanged(boolean success, Integer floor);
	

}
