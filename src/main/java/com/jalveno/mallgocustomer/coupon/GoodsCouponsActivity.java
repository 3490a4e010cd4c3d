/*
 * Lists the coupons of one store. onCreate reads "store_id" and "owner_id" from the intent and
 * sends the login token and store id to "coupon/storeCoupons" through MGMHttpEngine. On success it
 * fills the list with a GoodsCouponAdapter built from the returned coupons and the owner id. A
 * failed request only shows a toast, so the list stays without an adapter. The back button
 * finishes the activity.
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
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.coupon.adapter.GoodsCouponAdapter;
import com.jalveno.mallgocustomer.entity.MyCoupons;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class GoodsCouponsActivity extends FragmentActivity implements View.OnClickListener{

	 Context context;
	 GoodsCouponAdapter adapter;
	 ListView lv_coupon;
	 ImageButton imagebtn_back;
	 int storeId, ownerId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_goods_coupons);
		lv_coupon = (ListView)findViewById(R.id.lv_coupon);
		imagebtn_back = (ImageButton)findViewById(R.id.imagebtn_back);
		imagebtn_back.setOnClickListener(this);
		// Both fall back to 0 when the extra is absent, and 0 is then sent as the store id.
		storeId = getIntent().getIntExtra("store_id", 0);
		ownerId = getIntent().getIntExtra("owner_id", 0);
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Token value from TmpEntity.getLoginValue under the TmpEntity.LOGIN_TOKEN key, as in the
		// other coupon screens.
		map.put(TmpEntity.LOGIN_TOKEN, TmpEntity.getLoginValue(context));
		map.put("store_id", storeId);
		MGMHttpEngine.getInstance(context).request("coupon/storeCoupons",MyCoupons.class,map, new Response.Listener<MyCoupons>() {
			public void onResponse(MyCoupons response) {
				// The adapter is created only here, so the list is empty until the answer arrives;
				// ownerId is passed through unchanged.
				adapter = new GoodsCouponAdapter(context, response.coupons,ownerId);
				lv_coupon.setAdapter(adapter);
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public void onClick(View view) {
		if(view == imagebtn_back){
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
