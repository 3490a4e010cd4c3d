package com.jalveno.mallgocustomer.coupon.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.coupon.adapter.MyCouponAdapter;
import com.jalveno.mallgocustomer.entity.MyCoupons;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;

import java.util.HashMap;

// 实现了 一个优惠券 list fragment, 使用了bundle 相当于传递参数来标识我们要展示的list
public class CouponFragment extends Fragment {

	
	private CouponFragment materialCategoryInfo;

	private ListView materialList;

	private MyCouponAdapter adapter;
	
	private int couponStatus;

	/**
	 * The tab index (0, 1, 2) is passed through arguments so it survives fragment recreation.
	 */
	public static CouponFragment newInstance(int tab) {
		CouponFragment newFragment = new CouponFragment();

		Bundle bundle = new Bundle();

		bundle.putInt("tab", tab);

		newFragment.setArguments(bundle);

		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		

		// Maps the tab index to the status code the server and adapter expect: 0 to 2, 1 to 4, 2
		// to 8. Any other index leaves couponStatus at 0.
		int tab = getArguments().getInt("tab");
		switch (tab) {
		case 0:
			couponStatus = 2;
			break;
		case 1:
			couponStatus = 4;
			break;

		case 2:
			couponStatus = 8;
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The last two arguments ensure LayoutParams are inflated
		// properly.
		View rootView = inflater.inflate(R.layout.fragment_coupon, container,
				false);
		// Starts the request as soon as the view is created; it uses couponStatus, so onCreate must
		// have run first.
		initData();

		return rootView;
	}

	private void initData() {
		HashMap<String, Object> params =  new HashMap<String, Object>();
		params.put(TmpEntity.LOGIN_TOKEN,TmpEntity.LOGIN_TOKEN_VALUE);
		// coupon_status carries the mapped code (2, 4 or 8), not the tab index.
		params.put("coupon_status", couponStatus);
		MGMHttpEngine.getInstance(getActivity()).request("coupon/userCoupons", MyCoupons.class, params, new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				// 成功
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// getActivity() is null once the fragment is detached; no toast then.
				if (getActivity() != null)
					Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
			}
		});
		
		
	}

	@Override
	public void onPause() {
		
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
