/*
 * Renders one row per nearby store with its name, region, mall, a remotely loaded image, a
 * distance label and a horizontal strip of the store's coupons. Each bind builds a fresh boolean
 * list holding one entry per coupon. It also creates a new MallHorizentalCouponAdapter, which
 * marks claimed coupons in that list. Tapping an unclaimed coupon posts a claim, and temporary
 * users are sent to the login screen instead. On success the coupon and its flag are updated
 * before the strip is redrawn.
 */
package com.jalveno.mallgocustomer.coupon.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.common.util.Utils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.entity.GetCouponresult;
import com.jalveno.mallgocustomer.entity.ListMallCoupons;
import com.jalveno.mallgocustomer.login.MGMLoginActivity;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.universialimageloader.Universial;
import com.jalveno.mallgocustomer.view.HorizontalListView;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;

import java.util.ArrayList;
import java.util.HashMap;

public class MallCouponListAdapter extends BaseAdapter {
    private Context context;
    ArrayList<ListMallCoupons.Store> list;

    public MallCouponListAdapter(Context context, ArrayList<ListMallCoupons.Store> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views without a ViewHolder tag are inflated again instead of reused.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_mall_coupon_item, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_where = (TextView) convertView.findViewById(R.id.tv_where);
            holder.tv_mall = (TextView) convertView.findViewById(R.id.tv_mall);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.hlistview_mall_coupon = (HorizontalListView) convertView.findViewById(R.id.hlistview_mall_coupon);
            holder.img_main = (ImageView) convertView.findViewById(R.id.img_main);
            convertView.setTag(holder);
        }
        //数据设置操作

        holder.tv_title.setText(list.get(position).store_name);
        holder.tv_where.setText(list.get(position).businessRegion);
        holder.tv_mall.setText(list.get(position).mall);
        final ListMallCoupons.Store store = list.get(position);
        // The image URL is a fixed host prefix followed by the store's image_url, so image_url is
        // expected to be a relative path.
        Universial.getLoader(context).displayImage("http://static.coupons.example" + store.image_url, holder.img_main, Universial.options(context));
        // The raw distance is formatted by Utils.getDistanceText before display.
        holder.tv_distance.setText(Utils.getDistanceText(store.distance));
        // Filled with one false per coupon because the child adapter's constructor calls set(i),
        // which needs every index to exist already; an empty list would make set throw.
        final ArrayList<Boolean> boolList = new ArrayList<>();
        for (ListMallCoupons.Store.Coupon coupon : store.coupons) {
            boolList.add(false);
        }
        // Rebuilt on every bind, so the flags come from each coupon's current not_received and a
        // claimed state survives view recycling through the coupon objects.
        final MallHorizentalCouponAdapter adapter = new MallHorizentalCouponAdapter(context, store.coupons,boolList,store.owner_user_id);
        holder.hlistview_mall_coupon.setAdapter(adapter);
        // The listener is replaced on each bind and captures this row's store, flags and child
        // adapter.
        holder.hlistview_mall_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int couponPosition, long l) {
                //不能领自己的商品
                if(UserSerivce.getLoginUser(context).userId==store.owner_user_id){
                    Utils.toast(context,"无法领取自己的商品");
                    return;
                }
                // A not_received of 0 marks a coupon as already claimed, so the tap is ignored.
                if(store.coupons.get(couponPosition).not_received==0){
                    return;
                }
                //如果是临时用户跳转登录
                if(UserSerivce.getLoginUser(context).isTempUser){
                    context.startActivity(new Intent(context, MGMLoginActivity.class));
                }else{
                    //调用领取
                    HashMap<String, Object> param = new HashMap<String, Object>();
                    param.put(TmpEntity.LOGIN_TOKEN, TmpEntity.getLoginValue(context));
                    param.put("coupon_id",store.coupons.get(couponPosition).couponId);
                    MGMHttpEngine.getInstance(context).request("coupon/receiveCoupon", GetCouponresult.class, param, new com.android.volley.Response.Listener<GetCouponresult>() {
                        @Override
                        public void onResponse(GetCouponresult response) {
                            // Both updates are needed: the coupon field keeps the state for future
                            // binds, and the flag drives the current child adapter's claimed
                            // styling.
                            store.coupons.get(couponPosition).not_received = 0;
                            boolList.set(couponPosition,true);
                            // Redraws only this store's strip; the outer store list is not
                            // refreshed.
                            adapter.notifyDataSetChanged();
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

    class ViewHolder {
        TextView tv_title, tv_where, tv_mall, tv_distance;
        HorizontalListView hlistview_mall_coupon;
        ImageView img_main;
    }
}
