package com.jalveno.mallgocustomer.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.common.util.DateUtils;
import com.jalveno.common.util.Utils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.chat.adapter.ChatMessageAdapter;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.database.ChatMessageNotification;
import com.jalveno.mallgocustomer.database.MGMDB;
import com.jalveno.mallgocustomer.entity.ConversationList;
import com.jalveno.mallgocustomer.entity.InitialChat;
import com.jalveno.mallgocustomer.entity.Messages;
import com.jalveno.mallgocustomer.entity.event.MessageEvent;
import com.jalveno.mallgocustomer.entity.event.SendMessageResult;
import com.jalveno.mallgocustomer.message.NotificationCtrl;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * One-to-one chat. Opened with the extra "store_id" (int, from a store's or an item's page:
 * im/initChat gives the conversation with the store's owner and its latest messages) or with the
 * extra "conversation" (a ConversationList.Conversation, from MGMChatListActivity: im/messages
 * gives page 1). The header row loads earlier pages; chat messages of this conversation pushed
 * while it is in front come over EventBus.
 */
public class MGMMainChatActivity extends FragmentActivity {

	private TextView mTextviewActionTitle;
	private ListView mListview;
	private EditText mEdittextChatContent;
	private Button mBtnSend;
	private View loadEarlierView;
	private LoginUserInfo userInfo;
	/**
	 * Null until im/initChat answers when opened with "store_id".
	 */
	private ConversationList.Conversation conversation;
	private ChatMessageAdapter chatMessageAdapter;
	/**
	 * The last page of im/messages shown; 0 until the first page is in.
	 */
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_main);
		userInfo = UserSerivce.getLoginUser(getApplicationContext());
		mTextviewActionTitle = (TextView) findViewById(R.id.textview_action_title);
		mListview = (ListView) findViewById(R.id.listview);
		mEdittextChatContent = (EditText) findViewById(R.id.edittext_chat_content);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		findViewById(R.id.imagebtn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		loadEarlierView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.layout_chat_load_earlier, null);
		loadEarlierView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// At 0 the first page is not in yet, so a tap does nothing. Afterwards each tap
				// asks for the next older page.
				if (currentPage > 0) {
					loadMessages(currentPage + 1);
				}
			}
		});
		// Added before setAdapter; older platform versions refuse a header added after the
		// adapter.
		mListview.addHeaderView(loadEarlierView);
		chatMessageAdapter = new ChatMessageAdapter(getApplicationContext(),
				new ArrayList<Messages.Message>(), userInfo.userId);
		mListview.setAdapter(chatMessageAdapter);
		mBtnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendMessage();
			}
		});
		// Registered before the conversation is known; onEventMainThread ignores events until it
		// is set.
		EventBus.getDefault().register(this);

		// Null when the screen was opened with "store_id".
		conversation = (ConversationList.Conversation) getIntent().getSerializableExtra("conversation");
		if (conversation != null) {
			showConversation();
			// The conversation is shown first, so the title, unread count and notification are
			// handled even if the messages fail.
			loadMessages(1);
		} else {
			initChat();
		}
	}

	/**
	 * Gets (or has the server create) the conversation with the owner of "store_id". Without it
	 * the screen cannot work, so a failure closes it.
	 */
	private void initChat() {
		HashMap<String, Object> params = new HashMap<>();
		// A missing extra is sent as store 0.
		params.put("store_id", getIntent().getIntExtra("store_id", 0));
		params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.getLoginValue(getApplicationContext()));
		MGMHttpEngine.getInstance(getApplicationContext()).request("im/initChat",
				InitialChat.class, params, new Response.Listener<InitialChat>() {
					@Override
					public void onResponse(InitialChat response) {
						if (response == null) {
							Toast.makeText(getApplicationContext(), "出错了", Toast.LENGTH_SHORT).show();
							finish();
							return;
						}
						// Set before showConversation and before any page load, because both read
						// it.
						conversation = response.conversation;
						showConversation();
						showFirstPage(response.messages);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(getApplicationContext(), "访问出错!", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
	}

	/**
	 * Page 1 is the newest messages; higher pages go further back. Each page is in time order.
	 */
	private void loadMessages(final int page) {
		HashMap<String, Object> params = new HashMap<>();
		// conversation is always set here: this runs from onCreate with a conversation, or from
		// the header once a first page is in.
		params.put("conversation_id", conversation.imConversationId);
		params.put("page", page);
		params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.getLoginValue(getApplicationContext()));
		MGMHttpEngine.getInstance(getApplicationContext()).request("im/messages",
				Messages.class, params, new Response.Listener<Messages>() {
					@Override
					public void onResponse(Messages response) {
						if (response == null) {
							Toast.makeText(getApplicationContext(), "出错了", Toast.LENGTH_SHORT).show();
							return;
						}
						if (page == 1) {
							showFirstPage(response.messages);
						} else {
							showEarlierPage(page, response.messages);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(getApplicationContext(), "访问出错!", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Shows the other side's name, enables sending and clears this conversation's unread count
	 * and notification (the conversation id is also the notification id, see
	 * NotificationCtrl.sendNewIMMessage).
	 */
	private void showConversation() {
		mTextviewActionTitle.setText(conversation.showUserName);
		mBtnSend.setEnabled(true);
		// A fresh helper each time, closed straight after the count is cleared.
		MGMDB mgmdb = new MGMDB(getApplicationContext());
		ChatMessageNotification.clearChatMessageNotificationUnReadCount(
				conversation.imConversationId, mgmdb.getWritableDatabase());
		mgmdb.close();
		NotificationCtrl.cancelNotification(getApplicationContext(), conversation.imConversationId);
	}

	private void showFirstPage(List<Messages.Message> messages) {
		// Page 1 sets currentPage to 1, which enables the header.
		currentPage = 1;
		// An empty first page means no history, so there is nothing earlier to offer.
		if (messages.size() == 0) {
			mListview.removeHeaderView(loadEarlierView);
		}
		chatMessageAdapter.addData(messages);
		scrollToBottom();
	}

	private void showEarlierPage(int page, List<Messages.Message> messages) {
		if (messages.size() == 0) {
			mListview.removeHeaderView(loadEarlierView);
			Utils.toast(getApplicationContext(), "没有更早的消息了");
			return;
		}
		// Advances even when every message is filtered out, so the next tap asks a further page.
		currentPage = page;
		// Pages count back from the newest message, so messages sent or received since page 1
		// shift them: keep only the ones older than the first message shown.
		int firstId = chatMessageAdapter.getMessageList().get(0).imMessageId;
		List<Messages.Message> earlier = new ArrayList<>();
		for (Messages.Message message : messages) {
			if (message.imMessageId < firstId) {
				earlier.add(message);
			}
		}
		chatMessageAdapter.addEarlierData(earlier);
		// The header is list position 0, so earlier.size() is the last inserted message. The view
		// stays where the old top was.
		mListview.setSelection(earlier.size());
	}

	/**
	 * The reply carries no sender or time, so the bubble is built by SendMessageResult.toMessage.
	 */
	private void sendMessage() {
		String content = mEdittextChatContent.getText().toString().trim();
		// Blank or whitespace-only input sends no request.
		if (content.isEmpty()) {
			Utils.toast(getApplicationContext(), "请输入消息内容");
			return;
		}
		HashMap<String, Object> params = new HashMap<>();
		params.put("conversation_id", conversation.imConversationId);
		params.put("content", content);
		params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.getLoginValue(getApplicationContext()));
		MGMHttpEngine.getInstance(getApplicationContext()).request("im/sendMessage",
				SendMessageResult.class, params, new Response.Listener<SendMessageResult>() {
					@Override
					public void onResponse(SendMessageResult response) {
						if (response == null) {
							Toast.makeText(getApplicationContext(), "出错了", Toast.LENGTH_SHORT).show();
							return;
						}
						// Cleared only on success, so the text survives a failed send.
						mEdittextChatContent.setText("");
						// Built with the user's own id, so the bubble goes on the right.
						chatMessageAdapter.getMessageList().add(response.message.toMessage(userInfo.userId));
						chatMessageAdapter.notifyDataSetChanged();
						scrollToBottom();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(getApplicationContext(), "访问出错!", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void scrollToBottom() {
		// getCount includes the header row, so count - 1 is the last message.
		mListview.setSelection(mListview.getCount() - 1);
	}

	/**
	 * A chat message pushed while this screen is in front (MGMMessageReceiver). Messages of other
	 * conversations are not shown here.
	 */
	public void onEventMainThread(MessageEvent event) {
		// Before initChat answers, conversation is null and every event is dropped.
		if (conversation != null && event.conversationId == conversation.imConversationId) {
			Messages.Message message = new Messages.Message();
			message.fromUserId = event.fromUserId;
			message.content = event.content;
			// The push carries no time, so the message is stamped on arrival.
			message.createTime = DateUtils.timeToStr(new Date());
			chatMessageAdapter.getMessageList().add(message);
			chatMessageAdapter.notifyDataSetChanged();
			scrollToBottom();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
