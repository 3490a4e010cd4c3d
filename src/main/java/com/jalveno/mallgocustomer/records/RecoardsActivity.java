/*
 * Shows the saved browsing history as a staggered grid of merchandise items read from StepRecords,
 * with an empty-state view when there are none. Tapping an item records it again and opens its
 * detail screen, and the clear button deletes every record and rebuilds the grid from the
 * database. The list, the adapter and the database helper are fields shared by the load, click and
 * clear paths. Resume and pause are reported to the analytics agent.
 */
package com.jalveno.mallgocustomer.records;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.database.MGMDB;
import com.jalveno.mallgocustomer.database.StepRecords;
import com.jalveno.mallgocustomer.detail.MGMCommodityDetailActivity;
import com.jalveno.mallgocustomer.entity.MerchandiseRecommend;
import com.jalveno.mallgocustomer.fragment.adapter.NearbyMerchandiseAdapter;
import com.jalveno.mallgocustomer.view.PullRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 浏览记录界面
 * 
 */
public class RecoardsActivity extends FragmentActivity implements
		View.OnClickListener {
	ImageButton imagebtn_back;
	TextView textview_action_clear;

	PullRefreshView pullRefresh_layout;
	StaggeredGridView gridView;
	NearbyMerchandiseAdapter adapter;
	/**
	 * Replaced on every reload; the item click listener reads this field at click time, so after
	 * clearing it indexes the new list rather than the one it was built with.
	 */
	List<MerchandiseRecommend.Item> items;
	private RelativeLayout tv_nodata;

	/**
	 * One helper created in onCreate and used for every read and write in this activity.
	 */
	private MGMDB mgmdb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recoards);
		imagebtn_back = (ImageButton) findViewById(R.id.imagebtn_back);
		textview_action_clear = (TextView) findViewById(R.id.textview_action_clear);
		pullRefresh_layout = (PullRefreshView) findViewById(R.id.pullRefresh_layout);
		gridView = (StaggeredGridView) findViewById(R.id.staggeredGridView);
		tv_nodata = (RelativeLayout) findViewById(R.id.tv_nodata);
		imagebtn_back.setOnClickListener(this);
		textview_action_clear.setOnClickListener(this);
		// The history is not pulled to refresh; the layout asks this callback on every touch.
		pullRefresh_layout.setPullToRefreshCallback(new PullRefreshView.PullRefreshCallBack() {
			@Override
			public void refreshListener() {
			}

			@Override
			public void stateChangeListener(int state) {
			}

			@Override
			public boolean isAllowPullRefresh() {
				return false;
			}
		});
		mgmdb = new MGMDB(this);
		loadData();

	}

	// 加载数据
	private void loadData() {
		items = StepRecords.getStepRecode(mgmdb.getWritableDatabase());
		adapter = new NearbyMerchandiseAdapter(this, items);
		gridView.setAdapter(adapter);
		// An empty history hides the grid and shows the no-data view instead of an empty grid.
		if (items.size() == 0) {
			tv_nodata.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		}

		//gridView点击进入商品详情
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MerchandiseRecommend.Item item = items.get(position);
				// Viewing an item from the history writes it to StepRecords again before the
				// detail screen opens with its itemId and the fromDisplay flag set.
				StepRecords.addStepRecode(item, mgmdb.getWritableDatabase());
				Intent intent = new Intent(RecoardsActivity.this,
						MGMCommodityDetailActivity.class);
				intent.putExtra("commodityId", item.itemId);
				intent.putExtra("fromDisplay", true);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == imagebtn_back) {
			//返回键监听
			finish();
		} else if (v == textview_action_clear) {
			// 清空浏览记录
			if (items.size() != 0 && items != null) {
				StepRecords.deleteAllRecode(mgmdb.getWritableDatabase());
				// Re-reads from the database after deleting, so the grid shows exactly what
				// remains stored rather than a locally emptied list.
				items = StepRecords.getStepRecode(mgmdb.getWritableDatabase());
				adapter = new NearbyMerchandiseAdapter(this, items);
				gridView.setAdapter(adapter);
				if (items.size() == 0) {
					tv_nodata.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * 友盟统计
	 */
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

}
