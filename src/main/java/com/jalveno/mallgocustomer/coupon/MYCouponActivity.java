/*
 * Shows the user's coupons in three tabs, not used, used and pre-overlaid, each mapped to a server
 * status code. A tab click runs check. check sets the status and tab highlight, requests page 1 of
 * "coupon/userCoupons" for that status, and slides an underline cursor from the previous tab to
 * the new one. lastPosition links these steps: loadAnimation updates it, and the response
 * callbacks compare against it. initImageView measures the screen to centre the cursor under one
 * third of the width.
 */
package com.jalveno.mallgocustomer.coupon;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.coupon.adapter.MyCouponAdapter;
import com.jalveno.mallgocustomer.entity.MyCoupons;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MYCouponActivity extends FragmentActivity implements
		View.OnClickListener {
	private TextView tv_left, tv_right, tv_mid;
	private ImageView cursor;
	private ListView lv_coupon;
	private ImageView imagebtn_back;
	private RelativeLayout tv_nodata;
	/**
	 * Cursor x for the middle tab, measured from the left edge; set by initImageView and 0 until
	 * then.
	 */
	private int offset = 0;

	/**
	 * 券状态 预覆盖 8 未使用 2 已使用 4
	 */
	private static final int OVERLAY = 8;
	private static final int NOTUSE = 2;
	private static final int USED = 4;
	/**
	 * One adapter per tab, rebuilt on every answer for that tab; only the one set last is shown.
	 */
	private MyCouponAdapter notUsedAdapter = null, usedAdapter = null, overlayAdapter = null;
	MyCoupons coupons = null;
	private Context context;
	/**
	 * Status of the tab chosen last. It is read when the request is built and again when the
	 * answer's adapter is made. Both match, because answers for another tab are dropped.
	 */
	private int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoupon);
		context = this;
		status = NOTUSE;
		// initView runs check(0), which requests data and calls loadAnimation before initImageView
		// sets the offsets. With lastPosition still 0 it returns early, so the unset offsets are
		// never used.
		initView();
		initImageView();
	}

	private void initView() {
		imagebtn_back = (ImageView) findViewById(R.id.imagebtn_back);
		imagebtn_back.setOnClickListener(this);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_mid = (TextView) findViewById(R.id.tv_mid);
		cursor = (ImageView) findViewById(R.id.cursor);
		tv_nodata = (RelativeLayout) findViewById(R.id.tv_nodata);
		lv_coupon = (ListView) findViewById(R.id.lv_coupon);
		tv_left.setOnClickListener(this);
		tv_mid.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		// 默认点击未使用优惠券
		check(0);
	}

	private void check(int position) {
		switch (position) {
		case 0:
			status = NOTUSE;
			tv_left.setSelected(true);
			tv_right.setSelected(false);
			tv_mid.setSelected(false);
			break;
		case 1:
			status = USED;
			tv_left.setSelected(false);
			tv_right.setSelected(false);
			tv_mid.setSelected(true);
			break;
		case 2:
			status = OVERLAY;
			tv_left.setSelected(false);
			tv_right.setSelected(true);
			tv_mid.setSelected(false);
			break;
		default:
			break;
		}
		// status must be set before checkData, because the request reads it.
		checkData(position);
		// checkData runs even when the same tab is clicked again, reloading the list, while
		// loadAnimation returns early for that case.
		loadAnimation(position);
	}

	// 下划线图片
	private void initImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		picWidth = cursor.getLayoutParams().width;
		picOffset = (screenW / 3 - picWidth) / 2;
		offset = screenW / 3 + picOffset;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(picOffset, 0);// 初始化偏移量
		cursor.setImageMatrix(matrix);// 这只偏移量
		// A zero-length move with fillAfter pins the cursor at picOffset, the same x loadAnimation
		// uses for tab 0.
		TranslateAnimation animation = new TranslateAnimation(picOffset,
				picOffset, 0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(100);
		cursor.startAnimation(animation);// 启动动画
	}

	private int picWidth;
	private int picOffset;
	private int lastPosition;

	/**
	 * Slides from the old tab's x to the new tab's: picOffset for tab 0, offset for tab 1, offset
	 * * 2 - picOffset for tab 2. In the example above, going from tab 0 to tab 2 runs from 80 to
	 * 800.
	 */
	private void loadAnimation(int position) {
		Animation animation = null;
		switch (position) {
		case 0:
			// Same tab as before: no animation, and lastPosition keeps its value.
			if (lastPosition == 0) {
				return;
			} else if (lastPosition == 1) {
				animation = new TranslateAnimation(offset, picOffset, 0, 0);
			} else if (lastPosition == 2) {
				animation = new TranslateAnimation(offset * 2 - picOffset,
						picOffset, 0, 0);
			}
			break;
		case 1:
			if (lastPosition == 0) {
				animation = new TranslateAnimation(picOffset, offset, 0, 0);
			} else if (lastPosition == 1) {
				return;
			} else if (lastPosition == 2) {
				animation = new TranslateAnimation(offset * 2 - picOffset,
						offset, 0, 0);
			}
			break;
		case 2:
			if (lastPosition == 0) {
				animation = new TranslateAnimation(picOffset, offset * 2
						- picOffset, 0, 0);
			} else if (lastPosition == 1) {
				animation = new TranslateAnimation(offset, offset * 2
						- picOffset, 0, 0);
			} else if (lastPosition == 2) {
				return;
			}
			break;
		default:
			break;
		}
		// Changes only when the cursor actually moves; the response callbacks test against this
		// value.
		lastPosition = position;
		// Keeps the cursor at the new tab when the 300 ms slide ends, instead of snapping back.
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	/**
	 * i is the tab at request time. An answer for a tab that the user has left since is dropped,
	 * so only the shown tab's answer fills the list.
	 */
	private void checkData(final int i) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(TmpEntity.LOGIN_TOKEN, TmpEntity.getLoginValue(context));
		map.put("coupon_status", status);
		// Only the first page is ever requested here.
		map.put("page", 1);
		MGMHttpEngine.getInstance(context).request("coupon/userCoupons",
				MyCoupons.class, map, new Response.Listener<MyCoupons>() {
					@Override
					public void onResponse(MyCoupons object) {
						if (i != lastPosition) return;
						coupons = object;
						switch (i) {
						case 0:
							notUsedAdapter = new MyCouponAdapter(context, coupons.coupons, status);
							lv_coupon.setAdapter(notUsedAdapter);
							break;
						case 1:
							usedAdapter = new MyCouponAdapter(context,coupons.coupons, status);
							lv_coupon.setAdapter(usedAdapter);
							break;
						case 2:
							overlayAdapter = new MyCouponAdapter(context, coupons.coupons, status);
							lv_coupon.setAdapter(overlayAdapter);
							break;
						default:
							break;
						}
						// The new adapter's count decides whether the list or the no-data view is
						// shown.
						if (lv_coupon.getCount() == 0) {
							tv_nodata.setVisibility(View.VISIBLE);
							lv_coupon.setVisibility(View.GONE);
						} else {
							tv_nodata.setVisibility(View.GONE);
							lv_coupon.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure, coupons is cleared and the list gets an adapter over null;
						// the no-data view keeps its previous visibility.
						if (i != lastPosition) return;
						Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
						switch (i) {
						case 0:
							coupons = null;
							notUsedAdapter = new MyCouponAdapter(context, null, status);
							lv_coupon.setAdapter(notUsedAdapter);
							break;
						case 1:
							coupons = null;
							usedAdapter = new MyCouponAdapter(context, null, status);
							lv_coupon.setAdapter(usedAdapter);
							break;
						case 2:
							coupons = null;
							overlayAdapter = new MyCouponAdapter(context, null, status);
							lv_coupon.setAdapter(overlayAdapter);
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * The left, middle and right tabs map to positions 0, 1 and 2.
	 */
	@Override
	public void onClick(View v) {
		if (v == imagebtn_back) {
			finish();
		} else if (v == tv_left) {
			check(0);
		} else if (v == tv_mid) {
			check(1);
		} else if (v == tv_right) {
			check(2);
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
