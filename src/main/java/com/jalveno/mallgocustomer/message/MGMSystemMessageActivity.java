/*
 * Lists the signed-in user's system messages with paging. onCreate binds views and attaches a
 * loading footer, fetches page 1 through loadData(), then installs a scroll listener that calls
 * loadNextPageData() when the footer comes into view. Both loaders hit the same message endpoint
 * with page, user id and token, sharing currentPage, isLoadFinish and the latest UserMessages
 * reply. The first page creates the adapter; later pages append to it.
 */
package com.jalveno.mallgocustomer.message;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.entity.UserMessages;
import com.jalveno.mallgocustomer.message.adapter.SystemMessageAdapter;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MGMSystemMessageActivity extends FragmentActivity {

	@InjectView(R.id.imagebtn_back)
	ImageButton mImagebtnBack;
	@InjectView(R.id.textview_action_title)
	TextView mTextviewActionTitle;
	@InjectView(R.id.my_action_bar)
	RelativeLayout mMyActionBar;
	@InjectView(R.id.listview)
	ListView mListview;
	@InjectView(R.id.tv_nodata)
	RelativeLayout tv_nodata;
	/**
	 * Holds the most recent reply only; its totalCount is what the scroll check compares against.
	 */
	private UserMessages userMessages;
	private LoginUserInfo userInfo;
	private SystemMessageAdapter systemMessageAdapter;
	private View loadMoreView;
	/**
	 * False while a next-page request is in flight, so repeated onScroll calls issue one request
	 * at a time.
	 */
	private boolean isLoadFinish = true;
	/**
	 * 0 means no first page is loaded, which blocks paging; loadData sets it to 1.
	 */
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message);
		userInfo = UserSerivce.getLoginUser(getApplicationContext());
		TmpEntity.LOGIN_TOKEN_VALUE = userInfo.logintoken;
		// Views must be injected before setLoadMoreView touches mListview.
		ButterKnife.inject(this);
		// The footer is attached before any adapter is set, which older ListView versions require.
		setLoadMoreView();
		loadData();
		setListViewLoadMore();
	}

	@OnClick(R.id.imagebtn_back)
	public void onClickGoBack() {
		finish();
	}

	public void setLoadMoreView() {
		loadMoreView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.layout_load_more, null);
		mListview.addFooterView(loadMoreView);
	}

	public void setListViewLoadMore() {
		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int state) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the footer, so this fires when the footer is on screen;
				// with 20 messages shown, totalCount 45, page 1 done and nothing pending, page 2
				// is requested, while 45 of 45 shown stops paging.
				if ((firstVisibleItem + visibleItemCount == totalItemCount)
						&& systemMessageAdapter != null && userMessages != null
						&& currentPage > 0 && isLoadFinish
						&& userMessages.totalCount > systemMessageAdapter
								.getMessageList().size()) {
					isLoadFinish = false;
					loadNextPageData();

				}
			}
		});
	}

	public void loadData() {
		loadMoreView.setVisibility(View.VISIBLE);
		HashMap<String, Object> params = new HashMap<>();
		// Resets to page 1 on every call, so a reload restarts paging.
		params.put("page", currentPage = 1);
		params.put("user_id", userInfo.userId);
		params.put(TmpEntity.LOGIN_TOKEN, userInfo.logintoken);
		MGMHttpEngine.getInstance(getApplicationContext()).request(
				"message/userMessages", UserMessages.class, params,
				new Response.Listener<UserMessages>() {
					@Override
					public void onResponse(UserMessages response) {
						userMessages = response;
						loadMoreView.setVisibility(View.GONE);
						if (userMessages == null) {
							Toast.makeText(getApplicationContext(), "出错了",
									Toast.LENGTH_SHORT).show();
							currentPage = 0;
							return;
						}
						systemMessageAdapter = new SystemMessageAdapter(
								getApplicationContext(), userMessages.messages);
						mListview.setAdapter(systemMessageAdapter);

						// An empty first page swaps the list for the no-data panel; nothing here
						// switches them back.
						if (userMessages.messages.size() == 0) {
							tv_nodata.setVisibility(View.VISIBLE);
							mListview.setVisibility(View.GONE);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						loadMoreView.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "访问出错!",
								Toast.LENGTH_SHORT).show();
						currentPage = 0;
						return;
					}
				});
	}

	public void loadNextPageData() {
		loadMoreView.setVisibility(View.VISIBLE);
		HashMap<String, Object> params = new HashMap<>();
		// The page is advanced before the request; both failure paths step it back so the same
		// page is asked for on the next scroll.
		params.put("page", ++currentPage);
		params.put("user_id", userInfo.userId);
		params.put(TmpEntity.LOGIN_TOKEN, userInfo.logintoken);
		MGMHttpEngine.getInstance(getApplicationContext()).request(
				"message/userMessages", UserMessages.class, params,
				new Response.Listener<UserMessages>() {
					@Override
					public void onResponse(UserMessages response) {
						userMessages = response;
						isLoadFinish = true;
						loadMoreView.setVisibility(View.GONE);
						// A null reply also leaves userMessages null, which keeps the scroll check
						// false until loadData succeeds again.
						if (userMessages == null) {
							Toast.makeText(getApplicationContext(), "出错了",
									Toast.LENGTH_SHORT).show();
							currentPage--;
							return;
						}
						// New messages are appended to the adapter's list, whose size is what the
						// scroll check counts.
						systemMessageAdapter.addData(userMessages.messages);
						systemMessageAdapter.notifyDataSetChanged();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						isLoadFinish = true;
						loadMoreView.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "访问出错!",
								Toast.LENGTH_SHORT).show();
						currentPage--;
						return;
					}
				});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen's resume and pause to Umeng analytics so its sessions are timed.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
}
