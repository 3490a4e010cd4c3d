package com.jalveno.mallgocustomer.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.chat.adapter.ConversationAdapter;
import com.jalveno.mallgocustomer.entity.ConversationList;
import com.jalveno.mallgocustomer.entity.event.MessageEvent;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * The user's conversations (im/conversationList, not paged), opened with no extras from the Me
 * tab and from the chat notification. A tap opens the conversation in MGMMainChatActivity. The
 * list reloads on every resume and on each chat message pushed while it is in front.
 */
public class MGMChatListActivity extends FragmentActivity {

	private ListView mListview;
	private View tv_nodata;
	private ConversationAdapter conversationAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_list);
		mListview = (ListView) findViewById(R.id.listview);
		tv_nodata = findViewById(R.id.tv_nodata);
		findViewById(R.id.imagebtn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent(getApplicationContext(), MGMMainChatActivity.class);
				// Conversation travels as a Serializable extra, and MGMMainChatActivity reads it
				// back with getSerializableExtra.
				intent.putExtra("conversation", (ConversationList.Conversation) conversationAdapter.getItem(position));
				startActivity(intent);
			}
		});
		// Registered for the whole life of the screen; onDestroy unregisters it.
		EventBus.getDefault().register(this);
	}

	public void loadData() {
		HashMap<String, Object> params = new HashMap<>();
		// Every request carries the login token.
		params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.getLoginValue(getApplicationContext()));
		MGMHttpEngine.getInstance(getApplicationContext()).request("im/conversationList",
				ConversationList.class, params, new Response.Listener<ConversationList>() {
					@Override
					public void onResponse(ConversationList response) {
						if (response == null) {
							// On a null answer the list already shown stays unchanged.
							Toast.makeText(getApplicationContext(), "出错了", Toast.LENGTH_SHORT).show();
							return;
						}
						// Each reload builds a new adapter, which replaces the list and resets its
						// scroll.
						conversationAdapter = new ConversationAdapter(getApplicationContext(),
								response.conversations);
						mListview.setAdapter(conversationAdapter);
						// The empty view is set only after the first answer, so "no data" does not
						// flash while loading.
						mListview.setEmptyView(tv_nodata);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(getApplicationContext(), "访问出错!", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * A chat message pushed while this screen is in front (MGMMessageReceiver): the list is
	 * loaded again for the new last message and unread count.
	 */
	public void onEventMainThread(MessageEvent event) {
		// Reloads the whole list; nothing in the event is read.
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Also brings the list up to date after a conversation was read or written in.
		loadData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super, so no event reaches a destroyed screen.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
