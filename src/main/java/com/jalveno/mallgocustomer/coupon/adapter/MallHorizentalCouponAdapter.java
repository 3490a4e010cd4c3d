/*
 * Supplies the small coupon cards of one store's horizontal strip. A boolean list owned by the
 * caller holds claimed flags, one per coupon, matched by index. The constructor sets the flag to
 * true for every coupon whose not_received is 0. getView uses the flag to pick the white unclaimed
 * style, or the grey claimed style with a visible tip icon. The caller keeps a reference to the
 * same list, so it can set an entry after a claim and call notifyDataSetChanged.
 */
package com.jalveno.mallgocustomer.coupon.adapter;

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
import com.jalveno.mallgocustomer.entity.ListMallCoupons;

import java.util.ArrayList;
import java.util.List;

public class MallHorizentalCouponAdapter extends BaseAdapter {
    private Context context;
    private List<ListMallCoupons.Store.Coupon> list;
    private int ownerUserId;
    /**
     * Shared with the caller and indexed like list; it must hold at least list.size() entries
     * before construction.
     */
    ArrayList<Boolean> boolList;

    public MallHorizentalCouponAdapter(Context context, List<ListMallCoupons.Store.Coupon> list, ArrayList<Boolean> boolList, int ownerUserId) {
        this.list = list;
        this.context = context;
        this.boolList = boolList;
        this.ownerUserId = ownerUserId;
        // Only ever sets true, so flags the caller already set stay as they are.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).not_received == 0)
                boolList.set(i, true);
        }
    }

    @Override
    public int getCount() {
        // A null list yields no cards, although the constructor above reads list.size()
        // unconditionally.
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
        // Untagged views are inflated again rather than reused.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_store_detail_page_coupon, null);
            holder = new ViewHolder();
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.coupon_small_outside);
            holder.yuan = (TextView) convertView.findViewById(R.id.yuan);
            holder.prize = (TextView) convertView.findViewById(R.id.prize);
            holder.discount = (TextView) convertView.findViewById(R.id.discount);
            holder.tip = (ImageView) convertView.findViewById(R.id.tip);
            convertView.setTag(holder);
        }
        //数据加载
        ListMallCoupons.Store.Coupon coupon = list.get(position);

        // Fixed-amount coupons show the amount in prize, with the currency sign in the yuan label
        // at 20sp. Percentage coupons put the value plus 折 in the yuan label at 16sp and hide
        // prize, e.g. offValue 9 shows "9折".
        if (coupon.isPercentOff == 0) {
            //0 使用直减立减优惠
            holder.prize.setText(coupon.offValue + "");
            holder.yuan.setVisibility(View.VISIBLE);
            holder.yuan.setText("￥");
            // Visibility and size are set in both branches because a recycled card may have been
            // styled by the other coupon type.
            holder.prize.setVisibility(View.VISIBLE);
            holder.yuan.setTextSize(20f);
        } else {
            //优惠是打折
            holder.yuan.setText(coupon.offValue + "折");
            holder.prize.setVisibility(View.GONE);
            holder.yuan.setTextSize(16f);
        }
        holder.discount.setText(coupon.couponTitle);
        //false为未领取，true为已领取
        if (!boolList.get(position)) {
            holder.rl.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.coupon_small));
            holder.prize.setTextColor(Color.parseColor("#ffffff"));
            holder.yuan.setTextColor(Color.parseColor("#ffffff"));
            holder.discount.setTextColor(Color.parseColor("#ffffff"));
            holder.tip.setVisibility(View.GONE);
        } else {
            holder.rl.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.coupon_small_received));
            holder.prize.setTextColor(Color.parseColor("#989898"));
            holder.yuan.setTextColor(Color.parseColor("#989898"));
            holder.discount.setTextColor(Color.parseColor("#989898"));
            // The tip icon is shown only on claimed cards and is hidden again when a recycled card
            // shows an unclaimed coupon.
            holder.tip.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout rl;
        TextView yuan, prize, discount;
        ImageView tip;
    }
}
