/*
 * Lists coupons grouped by store for one mall. onCreate runs initView first, because it reads the
 * "mallid" extra that initData then sends. initData sends it with the login token and page 1 to
 * "coupon/mallCoupons". On success the list gets a MallCouponListAdapter over the returned stores,
 * and a toast appears when there are none; a failure shows only a toast. The back button finishes
 * the activity.
 */
package com.jalveno.mallgocustomer.coupon;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.common.util.Utils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.coupon.adapter.MallCouponListAdapter;
import com.jalveno.mallgocustomer.entity.ListMallCoupons;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MallCouponActivity extends FragmentActivity implements View.OnClickListener{

	 Context context;
	 MallCouponListAdapter adapter;
	 ListView lv_coupon;
	 ImageButton imagebtn_back;
	 int mallId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_coupon);
		context = this;
		initView();
		initData();
	}
	private void initView() {
		lv_coupon = (ListView)findViewById(R.id.lv_coupon);
		imagebtn_back = (ImageButton)findViewById(R.id.imagebtn_back);
		imagebtn_back.setOnClickListener(this);
		// Falls back to 0 when the extra is missing.
		mallId = getIntent().getIntExtra("mallid", 0);	
	}
	private void initData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(TmpEntity.LOGIN_TOKEN, TmpEntity.getLoginValue(context));
		map.put("mall_id", mallId);
		map.put("page", 1);
		MGMHttpEngine.getInstance(context).request("coupon/mallCoupons",ListMallCoupons.class,map, new Response.Listener<ListMallCoupons>() {
				@Override
				public void onResponse(ListMallCoupons response) {
					// The adapter is set even when stores is null or empty, so the list is
					// replaced before the no-coupon toast.
					adapter = new MallCouponListAdapter(context, response.stores);
					lv_coupon.setAdapter(adapter);
					if(response.stores==null || response.stores.size()==0){
						// This toast uses the application context, while the failure toast below
						// uses the activity.
						Utils.toast(getApplicationContext(), "暂时没有优惠券");
					}
				}
			}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	@Override
	public void onClick(View view) {
		if(view==imagebtn_back){
			finish();
		}
		
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
