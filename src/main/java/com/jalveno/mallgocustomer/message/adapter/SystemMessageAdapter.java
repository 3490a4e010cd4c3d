/*
 * Binds UserMessages.Message items to list rows and reuses each row and its looked-up children
 * through a ViewHolder kept in the row's tag. getCount, getItem and getView all read the list
 * given to the constructor, so that list is shared with the caller and not copied.
 */
package com.jalveno.mallgocustomer.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalveno.common.util.DateUtils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.entity.UserMessages;

import java.util.List;

/**
 * List adapter for the user's system messages: text, friendly time, and a dot while unread.
 */
public class SystemMessageAdapter extends BaseAdapter {

	private Context context;
	private List<UserMessages.Message> messageList;

	public SystemMessageAdapter(Context context, List<UserMessages.Message> messageList) {
		this.context = context;
		this.messageList = messageList;
	}

	public List<UserMessages.Message> getMessageList() {
		return messageList;
	}

	/**
	 * Appends to the list passed to the constructor; the caller calls notifyDataSetChanged().
	 */
	public void addData(List<UserMessages.Message> newMessages) {
		messageList.addAll(newMessages);
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; appends through addData leave the ids of earlier rows
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the item layout's root parameters are dropped and the
			// list supplies its own.
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_system_message_item, null);
			holder = new ViewHolder();
			holder.view_unread_mark = convertView.findViewById(R.id.view_unread_mark);
			holder.textview_message_content = (TextView) convertView.findViewById(R.id.textview_message_content);
			holder.textview_message_time = (TextView) convertView.findViewById(R.id.textview_message_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call, including the unread mark in both states, because a
		// recycled row still holds the previous message's values.
		UserMessages.Message message = messageList.get(position);
		// 未读消息显示红点
		holder.view_unread_mark.setVisibility(message.isRead ? View.INVISIBLE : View.VISIBLE);
		holder.textview_message_content.setText(message.content);
		holder.textview_message_time.setText(DateUtils.friendlyFormat(message.createTime));
		return convertView;
	}

	class ViewHolder {
		View view_unread_mark;
		TextView textview_message_content, textview_message_time;
	}
}
