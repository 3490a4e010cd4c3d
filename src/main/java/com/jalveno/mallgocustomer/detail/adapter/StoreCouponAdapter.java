/*
 * Lists a store's coupons beside a parallel list of Booleans that chooses between an unreceived
 * style and a greyed received style. The constructor marks an entry true wherever not_received is
 * 0, writing into the caller's boolList. getView shows each coupon's value either as an amount
 * with the yuan label or as a discount with a 折 suffix. It then picks the background, text colours
 * and tip icon from boolList at the same position.
 */
package com.jalveno.mallgocustomer.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.entity.StoreCoupons;

import java.util.ArrayList;
import java.util.List;

public class StoreCouponAdapter extends BaseAdapter {
    private List<StoreCoupons.Coupons> list;
    private Context context;
    /**
     * Shared with the caller by reference. Index i describes list item i, and true selects the
     * received style.
     */
    ArrayList<Boolean> boolList;
    public StoreCouponAdapter(Context context,List<StoreCoupons.Coupons> list,ArrayList<Boolean> boolList) {
        this.list = list;
        this.context = context;
        this.boolList = boolList;
        // Only sets entries to true and never back to false. ArrayList.set does not grow the list,
        // so boolList needs at least list.size() elements.
        for(int i=0;i<list.size();i++){
            if(list.get(i).not_received == 0){
                boolList.set(i,true);
            }
        }
    }

    @Override
    public int getCount() {
        return list!=null?list.size():0;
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
        ViewHolder holder = null;
        // A recycled view without a tag is inflated again instead of being cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_store_detail_page_coupon, null);
            holder = new ViewHolder();
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.coupon_small_outside);
            holder.yuan = (TextView) convertView.findViewById(R.id.yuan);
            holder.prize = (TextView) convertView.findViewById(R.id.prize);
            holder.discount = (TextView) convertView.findViewById(R.id.discount);
            holder.tip = (ImageView) convertView.findViewById(R.id.tip);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final StoreCoupons.Coupons coupons = list.get(position);
        // Example: offValue 8 with isPercentOff 1 shows "8折" and hides the yuan label. With
        // isPercentOff 0 it shows "8" and the label is visible.
        if(coupons.isPercentOff == 0){
            holder.prize.setText(""+coupons.offValue);
            holder.yuan.setVisibility(View.VISIBLE);
        }else{
            holder.prize.setText(coupons.offValue+"折");
            holder.yuan.setVisibility(View.GONE);
        }
        holder.discount.setText(coupons.couponTitle);


        // Each branch sets every colour, the background and the tip visibility, so a recycled row
        // never keeps the previous coupon's style.
        if(boolList.get(position)==false){
            holder.rl.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.coupon_small));
            holder.prize.setTextColor(Color.parseColor("#ffffff"));
            holder.yuan.setTextColor(Color.parseColor("#ffffff"));
            holder.discount.setTextColor(Color.parseColor("#ffffff"));
            holder.tip.setVisibility(View.GONE);
        }else{
            holder.rl.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.coupon_small_received));
            holder.prize.setTextColor(Color.parseColor("#989898"));
            holder.yuan.setTextColor(Color.parseColor("#989898"));
            holder.discount.setTextColor(Color.parseColor("#989898"));
            holder.tip.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the five child views found when the row is inflated, so reused rows skip
     * findViewById.
     */
    class ViewHolder {
        RelativeLayout rl;
        TextView yuan;
        TextView prize;
        TextView discount;
        ImageView tip;
    }
}
