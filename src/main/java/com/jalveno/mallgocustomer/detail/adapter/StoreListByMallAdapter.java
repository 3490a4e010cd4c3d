/*
 * Feeds a list of mall stores into an Android list view, one row per store. getView inflates
 * layout_store_item only when no recycled row is passed in. It then creates a ViewHolder whose
 * fields ButterKnife fills, sizes the four label views once, and tags the row with the holder.
 * Every call rewrites the row's text, image and visibility from the store at that position. The
 * adapter keeps the very list object it was given, so getStoreList, addData and the caller's own
 * changes all act on one shared list.
 */
package com.jalveno.mallgocustomer.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalveno.common.util.PreferenceUtils;
import com.jalveno.common.util.Utils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.entity.ShoppingMall;
import com.jalveno.mallgocustomer.universialimageloader.Universial;
import com.jalveno.mallgocustomer.view.BorderTextView;

import java.util.List;

public class StoreListByMallAdapter extends BaseAdapter {

    /**
     * The same list object the caller passed in and getStoreList hands out; getCount reports a
     * null list as zero rows.
     */
    private List<ShoppingMall.Store> storeList;
    private Context context;

    public StoreListByMallAdapter(List<ShoppingMall.Store> list, Context ctx) {
        this.storeList = list;
        this.context = ctx;
    }

    /**
     * Sets the label's width to half the screen width left beside the store image, minus 30. With
     * a stored screen_width of 1080 and an image width of 360, the label gets (1080 - 360) / 2 -
     * 30 = 330. The label's layout params must be LinearLayout.LayoutParams or the cast throws.
     * The image width is read as a raw number, so it only means pixels when the layout gives the
     * image a fixed size.
     */
    private void initFlagWidth(ImageView imgbig, TextView flag) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) flag
                .getLayoutParams();
        int scwidth = PreferenceUtils.getInt(context, "screen_width");
        int flag_width = (scwidth - imgbig.getLayoutParams().width) / 2 - 30;
        lp.width = flag_width;
        flag.setLayoutParams(lp);
    }

    public List<ShoppingMall.Store> getStoreList() {
        return storeList;
    }

    /**
     * Appends in place without calling notifyDataSetChanged, so the caller must notify for the new
     * rows to be shown.
     */
    public void addData(List<ShoppingMall.Store> moreList) {
        storeList.addAll(moreList);
    }

    @Override
    public int getCount() {
        return storeList == null ? 0 : storeList.size();
    }

    @Override
    public Object getItem(int position) {
        return storeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an item's id would change if rows were ever inserted ahead
        // of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a freshly inflated row gets a new holder and measured label widths. A recycled row
        // keeps the ones it got when it was first built, so this setup is not repeated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_store_item, null);

            viewHolder = new ViewHolder(convertView);
            // 每个标签宽度取图片右侧剩余宽度的一半
            initFlagWidth(viewHolder.mNetworkImageviewStore, viewHolder.mTxtOneFlag);
            initFlagWidth(viewHolder.mNetworkImageviewStore, viewHolder.mTxtTwoFlag);
            initFlagWidth(viewHolder.mNetworkImageviewStore, viewHolder.mTxtThreedFlag);
            initFlagWidth(viewHolder.mNetworkImageviewStore, viewHolder.mTxtFourFlag);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 加载店铺图片
        Universial.getLoader(context).displayImage("http://static.storefront.example" + storeList.get(position).imageUrl,
                viewHolder.mNetworkImageviewStore, Universial.options(context));
        viewHolder.mTxtStoreName.setText(storeList.get(position).storeName); // 店铺名称
        viewHolder.mTxtDistrict.setText(storeList.get(position).businessRegion); // 所属商圈
        viewHolder.mTxtMarketplace.setText(storeList.get(position).mall); // 商场名称

        // Concatenation turns followCount into a string, so setText shows the number itself
        // instead of picking the int overload that looks up a string resource.
        viewHolder.mTxtLikeCount.setText(storeList.get(position).followCount + "");
        viewHolder.mTxtFloorTip.setText(storeList.get(position).floor);

        // 标签栏
        viewHolder.mTxtOneFlag.setVisibility(View.INVISIBLE);
        viewHolder.mTxtTwoFlag.setVisibility(View.INVISIBLE);
        viewHolder.mTxtThreedFlag.setVisibility(View.INVISIBLE);
        viewHolder.mTxtFourFlag.setVisibility(View.INVISIBLE);
        // Visibility and colour are reset on every bind, because a recycled row would otherwise
        // keep the previous store's labels. INVISIBLE rather than GONE keeps the empty slots
        // taking up their widths.
        viewHolder.mTxtOneFlag.setColor(context.getResources().getColor(R.color.pink));
        viewHolder.mTxtTwoFlag.setColor(context.getResources().getColor(R.color.pink));
        viewHolder.mTxtThreedFlag.setColor(context.getResources().getColor(R.color.pink));
        viewHolder.mTxtFourFlag.setColor(context.getResources().getColor(R.color.pink));

        // Only a positive distance is shown, as text from Utils.getDistanceText. Zero or negative
        // hides the tip with GONE so it takes no space.
        if (storeList.get(position).distance > 0) {
            viewHolder.mTxtLocationTip.setVisibility(View.VISIBLE);
            viewHolder.mTxtLocationTip.setText(Utils.getDistanceText(storeList.get(position).distance));
        } else {
            viewHolder.mTxtLocationTip.setVisibility(View.GONE);
        }

        // Labels fill the four slots in array order. An array of two shows slots one and two and
        // leaves three and four invisible from the reset above. A null or empty array shows none,
        // and entries past the fourth are ignored.
        if (storeList.get(position).storeLabels != null) {
            if (storeList.get(position).storeLabels.length >= 1) {
                viewHolder.mTxtOneFlag.setText(storeList.get(position).storeLabels[0]);
                viewHolder.mTxtOneFlag.setVisibility(View.VISIBLE);
            }

            if (storeList.get(position).storeLabels.length >= 2) {
                viewHolder.mTxtTwoFlag.setText(storeList.get(position).storeLabels[1]);
                viewHolder.mTxtTwoFlag.setVisibility(View.VISIBLE);
            }

            if (storeList.get(position).storeLabels.length >= 3) {
                viewHolder.mTxtThreedFlag.setText(storeList.get(position).storeLabels[2]);
                viewHolder.mTxtThreedFlag.setVisibility(View.VISIBLE);
            }

            if (storeList.get(position).storeLabels.length >= 4) {
                viewHolder.mTxtFourFlag.setText(storeList.get(position).storeLabels[3]);
                viewHolder.mTxtFourFlag.setVisibility(View.VISIBLE);
            }
        }

        //设置新店主打标签
        if(storeList.get(position).isPromotingNewStore){
            // Both branches set visibility explicitly, since a recycled row may still show this
            // label from an earlier store; the coupon label below follows the same rule.
            viewHolder.mTextNewStoreLabel.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mTextNewStoreLabel.setVisibility(View.GONE);
        }

        //设置优惠券标签
        if(storeList.get(position).hasActiveCoupons){
            viewHolder.mTxtTicketLabel.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mTxtTicketLabel.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so they are found only once per inflated row; getView stores it
     * as the row's tag and gets it back with getTag.
     */
    static class ViewHolder {
        // 图标
        @InjectView(R.id.imageview_store_ic)
        ImageView mImageviewStoreIc;

        // 店铺名称
        @InjectView(R.id.txt_store_name)
        TextView mTxtStoreName;

        /**
         * Shown only when the bound store has active coupons, hidden with GONE otherwise.
         */
        @InjectView(R.id.txt_ticket_label)
        TextView mTxtTicketLabel;

        @InjectView(R.id.txt_card_label)
        TextView mTxtCardLabel;

        // 喜欢图标
        @InjectView(R.id.imageview_like_log)
        ImageView mImageviewLikeLog;

        // 喜欢的人数
        @InjectView(R.id.txt_like_count)
        TextView mTxtLikeCount;

        // 店铺图片
        @InjectView(R.id.network_imageview_store)
        ImageView mNetworkImageviewStore;

        /**
         * Shown only for stores flagged as promoting a new store, hidden with GONE otherwise.
         */
        @InjectView(R.id.text_new_store_label)
        TextView mTextNewStoreLabel;

        @InjectView(R.id.frame_store_image_outside_layout)
        FrameLayout mFrameStoreImageOutsideLayout;

        // 所属商圈
        @InjectView(R.id.txt_district)
        TextView mTxtDistrict;

        // 商场名称
        @InjectView(R.id.txt_marketplace)
        TextView mTxtMarketplace;

        // 标签1
        @InjectView(R.id.txt_one_flag)
        BorderTextView mTxtOneFlag;

        // 标签2
        @InjectView(R.id.txt_two_flag)
        BorderTextView mTxtTwoFlag;

        // 标签3
        @InjectView(R.id.txt_threed_flag)
        BorderTextView mTxtThreedFlag;

        // 标签4
        @InjectView(R.id.txt_four_flag)
        BorderTextView mTxtFourFlag;

        // 楼层图标
        @InjectView(R.id.imageview_floor_ic)
        ImageView mImageviewFloorIc;

        // 楼层文本提示
        @InjectView(R.id.txt_floor_tip)
        TextView mTxtFloorTip;

        // 定位文本信息
        @InjectView(R.id.txt_location_tip)
        TextView mTxtLocationTip;

        // 定位图标
        @InjectView(R.id.imageview_location_ic)
        ImageView mImageviewLocationIc;

        // 右侧栏根Layout
        @InjectView(R.id.rl_right_frame)
        RelativeLayout mRlRightFrame;

        // 整个item
        @InjectView(R.id.layout_store_content)
        LinearLayout mLayoutStoreContent;

        @InjectView(R.id.btn_delete_follow)
        ImageButton mBtnDeleteFollow;

        /**
         * ButterKnife fills every annotated field from the given row here, so a layout missing one
         * of the ids fails when the holder is built rather than later during binding.
         */
        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
