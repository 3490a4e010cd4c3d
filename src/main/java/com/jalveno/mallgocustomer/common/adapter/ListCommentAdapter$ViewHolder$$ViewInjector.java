/*
 * Binds a comment row's avatar, name, time, comment text, reply text, dotted line and reply
 * container to the holder; reset() clears them.
 */
package com.jalveno.mallgocustomer.common.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class ListCommentAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.common.adapter.ListCommentAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageview_user_pic, "field 'mImageviewUserPic'");
    target.mImageviewUserPic = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_user_name, "field 'mTextviewUserName'");
    target.mTextviewUserName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textview_send_time, "field 'mTextviewSendTime'");
    target.mTextviewSendTime = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textview_comment_content, "field 'mTextviewCommentContent'");
    target.mTextviewCommentContent = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textview_recomment_content, "field 'mTextviewRecommentContent'");
    target.mTextviewRecommentContent = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.dotted_line, "field 'mDottedLine'");
    // The dotted line is kept as a plain View, so no cast is needed.
    target.mDottedLine = view;
    view = finder.findRequiredView(source, R.id.layout_reply_outside, "field 'mLayoutReplyOutside'");
    target.mLayoutReplyOutside = (android.widget.LinearLayout) view;
  }

  /**
   * Clears all seven fields set by inject().
   */
  public static void reset(com.jalveno.mallgocustomer.common.adapter.ListCommentAdapter.ViewHolder target) {
    target.mImageviewUserPic = null;
    target.mTextviewUserName = null;
    target.mTextviewSendTime = null;
    target.mTextviewCommentContent = null;
    target.mTextviewRecommentContent = null;
    target.mDottedLine = null;
    target.mLayoutReplyOutside = null;
  }
}
