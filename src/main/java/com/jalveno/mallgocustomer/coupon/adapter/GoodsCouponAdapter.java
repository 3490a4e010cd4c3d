/*
 * Binds one store's coupons into rows and drives the row button. The row's title, value and label
 * come from isPercentOff and not_received. The button either posts a claim request or fetches a QR
 * image URL and opens ErWeiMaActivity with it. A successful claim sets not_received to 0 on the
 * coupon object held in the list, then redraws. After that, the same row shows the use label and
 * the button takes the QR path. Rows reuse a ViewHolder stored as the view's tag.
 */
package com.jalveno.mallgocustomer.coupon.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.common.util.DateUtils;
import com.jalveno.common.util.Utils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.coupon.ErWeiMaActivity;
import com.jalveno.mallgocustomer.entity.CouponResult;
import com.jalveno.mallgocustomer.entity.GetCouponresult;
import com.jalveno.mallgocustomer.entity.MyCoupons;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists coupons belonging to one store and lets the user claim an unclaimed coupon or
 * open the QR code of a claimed one.
 */
public class GoodsCouponAdapter extends BaseAdapter {
    private Context context;
    private int ownerId;
    private ArrayList<MyCoupons.Coupons> list;
    /**
     * ownerId, the store owner's user id, is compared with the logged-in user's id to block
     * claiming one's own coupons.
     */
    public GoodsCouponAdapter(Context context, ArrayList<MyCoupons.Coupons> list, int ownerId) {
        this.list = list;
        this.context = context;
        this.ownerId = ownerId;
    }
    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not guard against a null list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a tag is treated like no view and inflated afresh.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_mycoupon_item, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.discount =(TextView) convertView.findViewById(R.id.discount);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.prize = (TextView) convertView.findViewById(R.id.prize);
            holder.tv_confirm = (TextView) convertView.findViewById(R.id.tv_confirm);
            holder.yuan = (TextView) convertView.findViewById(R.id.yuan);
            holder.ly_left = (RelativeLayout) convertView.findViewById(R.id.ly_left);
            convertView.setTag(holder);
        }
        // Final so the click listener below captures this row's coupon object and can mutate it
        // after a claim.
        final MyCoupons.Coupons coupon = list.get(position);
        int isDiscount =coupon.isPercentOff;
        holder.tv_title.setText(coupon.storeName);
        holder.discount.setText(coupon.couponTitle);
        // A non-zero isPercentOff means a percentage discount: the currency label is hidden and
        // the value gets the 折 suffix, e.g. offValue 8 shows "8折"; zero shows the bare amount next
        // to the currency label.
        if(isDiscount!=0){
            holder.yuan.setVisibility(View.GONE);
            holder.prize.setText(coupon.offValue+"折");
        }else{
            holder.yuan.setVisibility(View.VISIBLE);
            holder.prize.setText(coupon.offValue+"");
        }
        //1为未领取
        if(coupon.not_received==1){
            holder.tv_confirm.setText("立即领取");
            // Keeps the first 11 characters of the formatted expiry date, then adds "止"; shorter
            // strings would make substring throw. The date shows only for unclaimed coupons.
            holder.tv_date.setText(DateUtils.getChineseDateStringFromGsonDateString(coupon.expiryDate,true).substring(0,11)+"止");
        }else{
            // Claimed coupons switch to the use label and blank the date, which must be cleared
            // explicitly because the view may be recycled from an unclaimed row.
            holder.tv_confirm.setText("立即使用");
            holder.tv_date.setText("");
        }
        // A new listener is set on every bind, replacing the one from the view's previous
        // position, so a click always acts on the coupon currently shown.
        holder.tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //不能领自己的商品
                if(UserSerivce.getLoginUser(context).userId==ownerId){
                    Utils.toast(context,"无法领取自己的商品");
                    return;
                }
                if(coupon.not_received==1){
                    //未领取
                    //如果是临时用户提示登陆
                    if(UserSerivce.getLoginUser(context).isTempUser){
                        Utils.toast(context,"请登录");
                        return;
                    }
                    HashMap<String, Object> param = new HashMap<String, Object>();
                    param.put(TmpEntity.LOGIN_TOKEN, TmpEntity.getLoginValue(context));
                    param.put("coupon_id",coupon.couponId);
                    MGMHttpEngine.getInstance(context).request("coupon/receiveCoupon", GetCouponresult.class, param, new com.android.volley.Response.Listener<GetCouponresult>() {
                        @Override
                        public void onResponse(GetCouponresult response) {
                            // Mutating the shared coupon is what makes the next getView render the
                            // claimed state; without notifyDataSetChanged the row would keep
                            // showing the claim label.
                            coupon.not_received =0;
                            GoodsCouponAdapter.this.notifyDataSetChanged();
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                }else{
                    // Claimed coupons request their QR image with the same token and coupon_id
                    // parameters used for claiming.
                    HashMap<String, Object> param = new HashMap<String, Object>();
                    param.put(TmpEntity.LOGIN_TOKEN, TmpEntity.getLoginValue(context));
                    param.put("coupon_id",coupon.couponId);
                    MGMHttpEngine.getInstance(context).request("coupon/couponQRImage", CouponResult.class, param, new com.android.volley.Response.Listener<CouponResult>() {
                        @Override
                        public void onResponse(CouponResult response) {
                            // The returned image URL and the coupon title travel to
                            // ErWeiMaActivity as the "url" and "text" extras.
                            String url = response.qr_image_url;

                            Intent intent = new Intent(context, ErWeiMaActivity.class);
                            intent.putExtra("text", coupon.couponTitle);
                            intent.putExtra("url", url);
                            context.startActivity(intent);
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                }
            }
        });
        return convertView;
    }
    class ViewHolder{
        TextView tv_title,discount,tv_date,prize,tv_confirm,yuan;
        RelativeLayout ly_left;
    }
}
