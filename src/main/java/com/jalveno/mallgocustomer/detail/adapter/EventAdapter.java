/*
 * Abstract list adapter that renders one row per activity object of type T: a title and a date
 * range. Subclasses supply the three text fields through title, startTime and endTime, and getView
 * formats both dates with DateUtils and joins them with " 至 ". The list is held by reference and
 * grown in place by addData.
 */
package com.jalveno.mallgocustomer.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalveno.common.util.DateUtils;
import com.jalveno.mallgocustomer.R;

import java.util.List;

/**
 * List adapter for activities, of a store or of a mall: title and start to end date per row.
 */
public abstract class EventAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> activities;

    /**
     * Package-private, so only subclasses in this package can create one.
     */
    EventAdapter(Context context, List<T> activities) {
        this.context = context;
        this.activities = activities;
    }

    public List<T> getActivities() {
        return activities;
    }

    /**
     * Appends to the list passed to the constructor; the caller calls notifyDataSetChanged().
     */
    public void addData(List<T> newActivities) {
        activities.addAll(newActivities);
    }

    @Override
    public int getCount() {
        // Row count follows the shared list, including anything added through addData.
        return activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and lookups happen only for a new row; recycled rows reuse the holder in their
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_event_item, null);
            holder = new ViewHolder();
            holder.textview_event_title = (TextView) convertView.findViewById(R.id.textview_event_title);
            holder.textview_event_time = (TextView) convertView.findViewById(R.id.textview_event_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T activity = activities.get(position);
        holder.textview_event_title.setText(title(activity));
        // Each date string goes through getChineseDateStringFromGsonDateString with false, and the
        // two results are joined as start 至 end.
        holder.textview_event_time.setText(DateUtils.getChineseDateStringFromGsonDateString(startTime(activity), false)
                + " 至 " + DateUtils.getChineseDateStringFromGsonDateString(endTime(activity), false));
        return convertView;
    }

    protected abstract String title(T activity);

    protected abstract String startTime(T activity);

    protected abstract String endTime(T activity);

    class ViewHolder {
        TextView textview_event_title, textview_event_time;
    }
}
