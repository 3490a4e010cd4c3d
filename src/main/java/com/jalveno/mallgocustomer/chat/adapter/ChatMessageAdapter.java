/*
 * Backs the chat ListView with one list that the caller owns and may change directly.
 * getMessageList hands out that same list, so callers who add to it must call notifyDataSetChanged
 * themselves. addData appends at the end, addEarlierData prepends, and getView picks one of two
 * layouts for each row from getItemViewType.
 */
package com.jalveno.mallgocustomer.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalveno.common.util.DateUtils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.entity.Messages;

import java.util.List;

/**
 * Messages of one conversation as bubbles: the user's own messages (fromUserId equal to the
 * given userId) on the right, the other side's on the left, each with its time.
 */
public class ChatMessageAdapter extends BaseAdapter {

	private static final int TYPE_LEFT = 0;
	private static final int TYPE_RIGHT = 1;

	private Context context;
	private List<Messages.Message> messageList;
	private int userId;

	public ChatMessageAdapter(Context context, List<Messages.Message> messageList, int userId) {
		this.context = context;
		// The list is kept, not copied, so the activity and this adapter share it.
		this.messageList = messageList;
		this.userId = userId;
	}

	public List<Messages.Message> getMessageList() {
		return messageList;
	}

	/**
	 * Appends newer messages at the bottom.
	 */
	public void addData(List<Messages.Message> messages) {
		messageList.addAll(messages);
		notifyDataSetChanged();
	}

	/**
	 * Inserts earlier messages above the ones shown.
	 */
	public void addEarlierData(List<Messages.Message> messages) {
		// Index 0 keeps the given messages' order above the old first row; for example, shown
		// [5,6] plus [3,4] gives [3,4,5,6].
		messageList.addAll(0, messages);
		notifyDataSetChanged();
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
		// Positions serve as ids, so an id changes when earlier messages are inserted above it.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// There are two types, TYPE_LEFT 0 and TYPE_RIGHT 1, and both must stay below this count.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return messageList.get(position).fromUserId == userId ? TYPE_RIGHT : TYPE_LEFT;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows cannot be tapped or highlighted; the list only displays messages.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The view type keeps recycled rows on their own side.
			convertView = LayoutInflater.from(context).inflate(
					getItemViewType(position) == TYPE_RIGHT ? R.layout.layout_chat_message_right
							: R.layout.layout_chat_message_left, null);
			holder = new ViewHolder();
			holder.textview_send_time = (TextView) convertView.findViewById(R.id.textview_send_time);
			holder.textview_chat_content = (TextView) convertView.findViewById(R.id.textview_chat_content);
			convertView.setTag(holder);
		} else {
			// A recycled view comes from the same view type, so its holder matches its layout.
			holder = (ViewHolder) convertView.getTag();
		}
		Messages.Message message = messageList.get(position);
		holder.textview_send_time.setText(DateUtils.friendlyFormat(message.createTime));
		holder.textview_chat_content.setText(message.content);
		return convertView;
	}

	static class ViewHolder {
		TextView textview_send_time;
		TextView textview_chat_content;
	}
}
