/*
 * Shows a list of comments, each row with an avatar, the commenter's name, a friendly send time
 * and the text. A shop reply block and a dotted line appear only when the reply is non-blank.
 * Later pages are added to the same list through addNextPageData, and the rows redraw.
 */
package com.jalveno.mallgocustomer.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalveno.common.util.DateUtils;
import com.jalveno.common.util.Utils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.util.UtilsByCustomer;
import com.jalveno.mallgocustomer.entity.ListComments;
import com.jalveno.mallgocustomer.universialimageloader.Universial;

import java.util.List;

/**
 * 评论列表Adapter
 */
public class ListCommentAdapter extends BaseAdapter{

	private List<ListComments.Comment> commentList;
	private Context context;

	public ListCommentAdapter(List<ListComments.Comment> commentList,Context context){
		this.commentList=commentList;
		this.context=context;
	}

	/**
	 * If no list is held yet, the given list itself is adopted. Otherwise its items are appended
	 * to the held list, which is the one given to the constructor.
	 */
	public void addNextPageData(List<ListComments.Comment> comments){
		if(commentList==null)
			commentList=comments;
		else{
			commentList.addAll(comments);
		}
		notifyDataSetChanged();
	}

	/**
	 * 获取商品评论集合
	 * @return commentList
	 */
	public List<ListComments.Comment> getCommentList(){
		// Returns the adapter's own list reference, so changes to it change what the rows show.
		return this.commentList;
	}

	@Override
	public boolean isEnabled(int position){
		// Every row reports itself disabled, so no row can be clicked or selected.
		return false;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return commentList==null?0:commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			convertView= LayoutInflater.from(context).inflate(R.layout.layout_comment_item,null);
			viewHolder=new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// Applied on each bind, so recycled rows also render the dotted line with a software
		// layer.
		viewHolder.mDottedLine.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
	  	// A null or blank avatar falls back to a default picture chosen from the commenter's
	  	// gender. Otherwise the image is loaded from the address derived from the avatar value.
	  	if(commentList.get(position).avatar==null||commentList.get(position).avatar.trim().isEmpty()){
			viewHolder.mImageviewUserPic.setImageResource(UtilsByCustomer.getUserPic(commentList.get(position).gender));
		}else{
			Universial.getLoader(context).displayImage(Utils.getUserPic(commentList.get(position).avatar),viewHolder.mImageviewUserPic ,Universial.options(context));
		}
		viewHolder.mTextviewUserName.setText(commentList.get(position).commentUserName);
		viewHolder.mTextviewCommentContent.setText(commentList.get(position).commentText);
		// Turns the comment time into the display text shown on the row.
		viewHolder.mTextviewSendTime.setText(DateUtils.friendlyFormat(commentList.get(position).commentTime));
		//判断是否有店铺的回复
		if(commentList.get(position).replyText==null||commentList.get(position).replyText.trim().isEmpty()){
			// Both visibility branches set the reply block and the dotted line together, so a
			// recycled row never keeps the previous comment's reply.
			viewHolder.mLayoutReplyOutside.setVisibility(View.GONE);
			viewHolder.mDottedLine.setVisibility(View.GONE);
		}else{
			viewHolder.mLayoutReplyOutside.setVisibility(View.VISIBLE);
			viewHolder.mDottedLine.setVisibility(View.VISIBLE);
			// The reply text is set only when it is shown. While hidden, the block may still hold
			// an older reply.
			viewHolder.mTextviewRecommentContent.setText(commentList.get(position).replyText);
		}
		return convertView;
	}

	static class ViewHolder{
		@InjectView(R.id.imageview_user_pic) ImageView mImageviewUserPic;
		@InjectView(R.id.textview_user_name) TextView mTextviewUserName;
		@InjectView(R.id.textview_send_time) TextView mTextviewSendTime;
		@InjectView(R.id.textview_comment_content) TextView mTextviewCommentContent;
		@InjectView(R.id.textview_recomment_content) TextView mTextviewRecommentContent;
		@InjectView(R.id.dotted_line) View mDottedLine;
		@InjectView(R.id.layout_reply_outside) LinearLayout mLayoutReplyOutside;
		ViewHolder(View view){
			ButterKnife.inject(this, view);
		}
	}
}
