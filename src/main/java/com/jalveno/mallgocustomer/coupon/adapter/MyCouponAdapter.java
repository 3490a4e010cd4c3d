/*
 * Binds coupon entries to list rows and reuses each inflated row through a ViewHolder stored as
 * the view's tag. getView fills in the store name, title, value and expiry from the coupon, then
 * styles the action button by the status fixed at construction. A click on the button of a
 * status-2 row posts the coupon id and login token to the coupon QR endpoint. On success it opens
 * ErWeiMaActivity with the returned image URL and the coupon title.
 */
package com.jalveno.mallgocustomer.coupon.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.common.util.DateUtils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.coupon.ErWeiMaActivity;
import com.jalveno.mallgocustomer.entity.CouponResult;
import com.jalveno.mallgocustomer.entity.MyCoupons;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds a list of coupons to rows; couponStatus selects the row style and click behaviour: 2 shows
 * a usable coupon, 4 a used one, 8 an expired one. Any other status leaves the row styling as
 * inflated.
 */
public class MyCouponAdapter extends BaseAdapter {
	private ArrayList<MyCoupons.Coupons> list;
	private Context context;
	/**
	 * Fixed for the adapter's life and read by both the getView styling and the click handler, so
	 * one adapter shows coupons of a single status.
	 */
	private int couponStatus;

	public MyCouponAdapter(Context context, ArrayList<MyCoupons.Coupons> list,
			int couponStatus) {
		super();
		this.list = list;
		this.context = context;
		this.couponStatus = couponStatus;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view draws no rows instead of failing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a holder tag is handled like no view at all and inflated fresh,
		// so the cast below only runs on views this adapter tagged.
		if (convertView == null || convertView.getTag() == null) {
			// The item layout is inflated without a parent, so layout params from its root element
			// are not applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_mycoupon_item, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.discount = (TextView) convertView
					.findViewById(R.id.discount);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.prize = (TextView) convertView.findViewById(R.id.prize);
			holder.tv_confirm = (TextView) convertView
					.findViewById(R.id.tv_confirm);
			holder.yuan = (TextView) convertView.findViewById(R.id.yuan);
			holder.ly_left = (RelativeLayout) convertView
					.findViewById(R.id.ly_left);
			holder.tv_is_suited_sale = (TextView) convertView
					.findViewById(R.id.tv_is_suited_sale);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so that the click listener created below can capture this row's coupon.
		final MyCoupons.Coupons coupon = list.get(position);
		// 0 是价格，非 0 是折扣
		int isDiscount = coupon.isPercentOff;
		holder.tv_title.setText(coupon.storeName);
		holder.discount.setText(coupon.couponTitle);

		if (isDiscount == 0) {
			// 如果是返现价格
			holder.yuan.setVisibility(View.VISIBLE);
			// For example, an offValue of 20 shows "20" next to the visible yuan label, while a
			// discount of 8.5 shows "8.5折" with the label hidden.
			holder.prize.setText(coupon.offValue + "");
		} else {
			// 返现折扣
			holder.yuan.setVisibility(View.GONE);
			holder.prize.setText(coupon.offValue + "折");
		}

		// Both branches set the visibility because the row may be a recycled one that last showed
		// another coupon.
		if (coupon.isSuitedSale == 0) {
			holder.tv_is_suited_sale.setVisibility(View.VISIBLE);
		} else {
			holder.tv_is_suited_sale.setVisibility(View.GONE);
		}
		// The expiry date is converted to a Chinese date string and followed by "止".
		holder.tv_date.setText(DateUtils.getChineseDateStringFromGsonDateString(coupon.expiryDate, false)+"止");

		// Every status case sets colour, date visibility, background and text, because recycled rows
		// keep whatever the previous row set.
		switch (couponStatus) {
		case 2:
			holder.tv_confirm.setBackgroundColor(Color.parseColor("#F5596D"));
			holder.tv_confirm.setTextColor(Color.parseColor("#ffffff"));
			holder.tv_date.setVisibility(View.VISIBLE);
			holder.ly_left.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.coupon_left_red));
			holder.tv_confirm.setText("立即使用");
			break;
		case 4:
			holder.tv_confirm.setBackgroundColor(Color.parseColor("#D9D9D9"));
			holder.tv_confirm.setTextColor(Color.parseColor("#ffffff"));
			holder.tv_date.setVisibility(View.GONE);
			holder.ly_left.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.coupon_left_gray));
			holder.tv_confirm.setText("已使用");
			break;

		case 8:
			holder.tv_confirm.setBackgroundColor(Color.parseColor("#D9D9D9"));
			holder.tv_confirm.setTextColor(Color.parseColor("#ffffff"));
			holder.tv_date.setVisibility(View.GONE);
			holder.ly_left.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.coupon_left_gray));
			holder.tv_confirm.setText("已过期");
			break;

		default:
			break;
		}

		// 立即使用
		holder.tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only unused coupons (status 2) ask the server for a QR image; a click on used or
				// expired rows does nothing.
				if (couponStatus == 2) {
					// 没有使用 才弹出二维码
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
					// The id comes from the coupon captured at bind time, not from the position,
					// so a recycled row sends the id of the coupon it now shows.
					params.put("coupon_id", coupon.couponId);
					// Goes through the shared MGMHttpEngine instance, which parses the reply into
					// CouponResult before calling the listener.
					MGMHttpEngine.getInstance(context).request("coupon/couponQRImage", CouponResult.class, params, new Response.Listener<CouponResult>() {

						@Override
						public void onResponse(CouponResult response) {
							// The QR image URL goes into the "url" extra, and the coupon title
							// goes into "text".
							String url = response.qr_image_url;
							Intent intent = new Intent(context, ErWeiMaActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("text", coupon.couponTitle);
							context.startActivity(intent);
						}
					}, new Response.ErrorListener() {

						// An error response is dropped, so no message is shown and no activity
						// starts.
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});

				}

			}
		});

		return convertView;

	}

	/**
	 * Holds the views found once per inflated row, so later binds skip findViewById.
	 */
	class ViewHolder {
		TextView tv_title, prize, tv_date, tv_confirm;
		TextView discount;
		TextView yuan;
		RelativeLayout ly_left;
		TextView tv_is_suited_sale;

	}
}
