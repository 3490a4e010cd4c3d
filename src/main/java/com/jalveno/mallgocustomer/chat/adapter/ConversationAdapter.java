/*
 * Binds conversations to list rows, one row per entry, and reuses row views through a holder kept
 * in each view's tag. For each row, getView fills the picture, name, last message, friendly time
 * and unread badge. The avatar source is chosen per row: a built-in picture picked by gender when
 * the avatar path is null or blank, otherwise the image loader fetching the URL that
 * Utils.getUserPic builds from that path. The list is held by reference, so the caller changes it
 * and then notifies the adapter.
 */
package com.jalveno.mallgocustomer.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalveno.common.util.DateUtils;
import com.jalveno.common.util.Utils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.util.UtilsByCustomer;
import com.jalveno.mallgocustomer.entity.ConversationList;
import com.jalveno.mallgocustomer.universialimageloader.Universial;

import java.util.List;

/**
 * Conversation rows: the other side's picture and name, the last message, its time and the
 * unread count (hidden at 0).
 */
public class ConversationAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept exactly as passed; getCount treats null as empty, while getItem and getView index into
	 * it.
	 */
	private List<ConversationList.Conversation> conversationList;

	public ConversationAdapter(Context context, List<ConversationList.Conversation> conversationList) {
		this.context = context;
		this.conversationList = conversationList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list view never asks getView for a position.
		return conversationList == null ? 0 : conversationList.size();
	}

	@Override
	public Object getItem(int position) {
		return conversationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; rows have no stable id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the five lookups happen only for a new row; a recycled row brings its
		// holder back through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_conversation_item, null);
			holder = new ViewHolder();
			holder.imageview_user_pic = (ImageView) convertView.findViewById(R.id.imageview_user_pic);
			holder.textview_user_name = (TextView) convertView.findViewById(R.id.textview_user_name);
			holder.textview_last_content = (TextView) convertView.findViewById(R.id.textview_last_content);
			holder.textview_update_time = (TextView) convertView.findViewById(R.id.textview_update_time);
			holder.textview_unread = (TextView) convertView.findViewById(R.id.textview_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ConversationList.Conversation conversation = conversationList.get(position);
		// The path is trimmed before the empty check, so a path of only spaces also falls back to
		// the gender picture.
		if (conversation.showUserAvatar == null || conversation.showUserAvatar.trim().isEmpty()) {
			holder.imageview_user_pic.setImageResource(UtilsByCustomer.getUserPic(conversation.showUserGender));
		} else {
			Universial.getLoader(context).displayImage(Utils.getUserPic(conversation.showUserAvatar),
					holder.imageview_user_pic, Universial.options(context));
		}
		holder.textview_user_name.setText(conversation.showUserName);
		holder.textview_last_content.setText(conversation.lastContent);
		// The raw updateTime goes through DateUtils.friendlyFormat rather than being shown as is.
		holder.textview_update_time.setText(DateUtils.friendlyFormat(conversation.updateTime));
		// Both branches set the badge, because rows are recycled.
		if (conversation.unread > 0) {
			holder.textview_unread.setVisibility(View.VISIBLE);
			holder.textview_unread.setText(String.valueOf(conversation.unread));
		} else {
			holder.textview_unread.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches one row's child views so a recycled row skips the findViewById calls.
	 */
	static class ViewHolder {
		ImageView imageview_user_pic;
		TextView textview_user_name;
		TextView textview_last_content;
		TextView textview_update_time;
		TextView textview_unread;
	}
}
