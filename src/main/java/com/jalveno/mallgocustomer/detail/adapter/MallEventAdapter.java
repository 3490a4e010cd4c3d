package com.jalveno.mallgocustomer.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalveno.common.util.DateUtils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.entity.MallActivities;

import java.util.List;

/**
 * List adapter for a mall's activities: title and start to end date per row; a tap opens
 * the activity's page (the caller reads htmlPath from getActivities()).
 */
public class MallEventAdapter extends BaseAdapter {

    private Context context;
    private List<MallActivities.Activity> activities;

    public MallEventAdapter(Context context, List<MallActivities.Activity> activities) {
        this.context = context;
        this.activities = activities;
    }

    public List<MallActivities.Activity> getActivities() {
        return activities;
    }

    /**
     * Appends to the list passed to the constructor; the caller calls notifyDataSetChanged().
     */
    public void addData(List<MallActivities.Activity> newActivities) {
        activities.addAll(newActivities);
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_event_item, null);
            holder = new ViewHolder();
            holder.textview_event_title = (TextView) convertView.findViewById(R.id.textview_event_title);
            holder.textview_event_time = (TextView) convertView.findViewById(R.id.textview_event_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MallActivities.Activity activity = activities.get(position);
        holder.textview_event_title.setText(activity.title);
        holder.textview_event_time.setText(DateUtils.getChineseDateStringFromGsonDateString(activity.startTime, false)
                + " 至 " + DateUtils.getChineseDateStringFromGsonDateString(activity.endTime, false));
        return convertView;
    }

    class ViewHolder {
        TextView textview_event_title, textview_event_time;
    }
}
