package com.jalveno.mallgocustomer.detail.adapter;

import android.content.Context;

import com.jalveno.mallgocustomer.entity.MallActivities;

import java.util.List;

/**
 * List adapter for a mall's activities: title and start to end date per row; a tap opens
 * the activity's page (the caller reads htmlPath from getActivities()).
 */
public class MallEventAdapter extends EventAdapter<MallActivities.Activity> {

    /**
     * The list is shared with the caller, which reads htmlPath from getActivities() when a row is
     * tapped.
     */
    public MallEventAdapter(Context context, List<MallActivities.Activity> activities) {
        super(context, activities);
    }

    @Override
    protected String title(MallActivities.Activity activity) {
        return activity.title;
    }

    @Override
    protected String startTime(MallActivities.Activity activity) {
        // Start and end are handed to EventAdapter's date formatting unchanged.
        return activity.startTime;
    }

    @Override
    protected String endTime(MallActivities.Activity activity) {
        return activity.endTime;
    }
}
