/*
 * Maps the fields of StoreActivities.Activity onto EventAdapter's title, start and end hooks; the
 * base class builds the rows.
 */
package com.jalveno.mallgocustomer.detail.adapter;

import android.content.Context;

import com.jalveno.mallgocustomer.entity.StoreActivities;

import java.util.List;

/**
 * List adapter for a store's activities: title and start to end date per row.
 */
public class StoreEventAdapter extends EventAdapter<StoreActivities.Activity> {

    /**
     * The list goes to the base class by reference, so addData grows the caller's list.
     */
    public StoreEventAdapter(Context context, List<StoreActivities.Activity> activities) {
        super(context, activities);
    }

    @Override
    protected String title(StoreActivities.Activity activity) {
        return activity.title;
    }

    @Override
    protected String startTime(StoreActivities.Activity activity) {
        return activity.startTime;
    }

    @Override
    protected String endTime(StoreActivities.Activity activity) {
        return activity.endTime;
    }
}
