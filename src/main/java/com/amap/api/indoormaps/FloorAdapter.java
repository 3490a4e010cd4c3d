/*
 * Keeps an ordered array of floor numbers and the index of the selected floor, and serves them to
 * a list view through the adapter's count, item and id calls. Replacing the array or changing the
 * selection calls notifyDataSetChanged so attached views redraw.
 */
package com.amap.api.indoormaps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class FloorAdapter extends BaseAdapter {

    public int[] floors = new int[0];
    public int selectedIndex;

    @Override
    public Object getItem(int position) {
        return getFloor(position);
    }

    /**
     * A null array is ignored, so the adapter keeps its previous floors and does not notify.
     */
    public void setFloors(int[] newFloors) {
        if (newFloors != null) {
            floors = newFloors;
            notifyDataSetChanged();
        }
    }

    /**
     * Scans the whole array for newValue. With no match, the index and views stay as they were.
     * With duplicates, the last match wins and a notification is sent for each match.
     */
    public void selectFloor(int newValue) {
        for (int i = 0; i < floors.length; i++) {
            if (newValue == floors[i]) {
                selectedIndex = i;
                notifyDataSetChanged();
            }
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return floors.length;
    }

    /**
     * The position is used directly as an array index and is not range-checked.
     */
    public Integer getFloor(int position) {
        return floors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
