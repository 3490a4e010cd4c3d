/*
 * Shows search-result stores in a list, one row per SearchResult.Item. Each row is inflated once,
 * paired with a ViewHolder stored in its tag, and reused after that. getView fills the holder from
 * the item at the position, first putting every optional element into a known state so that a
 * reused row keeps nothing from the store it showed before. The label widths are set only when a
 * row is inflated, using a screen width read from preferences.
 */
package com.jalveno.mallgocustomer.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalveno.common.util.PreferenceUtils;
import com.jalveno.common.util.Utils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.entity.SearchResult;
import com.jalveno.mallgocustomer.view.BorderTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchStoreAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's list directly, with no copy. addData adds to this same list, and getCount
     * treats null as empty. getItem, getView and addData still need it non-null.
     */
    private List<SearchResult.Item> items;

    public SearchStoreAdapter(Context context, List<SearchResult.Item> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Appends to the held list and then redraws it. The list must be non-null and must support
     * addAll.
     */
    public void addData(List<SearchResult.Item> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list. Changes made through it show only after the next
     * notifyDataSetChanged.
     */
    public List<SearchResult.Item> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position. An item keeps its id only while nothing is inserted before it;
        // addData only appends, so existing ids stay the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row needs its views found and its label widths set. A reused row already carries
        // both in its holder and layout params.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_store_item, null);
            viewHolder = new ViewHolder(convertView);
            // The widths are set once here because the layout params stay with the view when it is
            // reused.
            initFlagWidth(viewHolder.mNetworkImageviewStore, viewHolder.mTxtOneFlag);
            initFlagWidth(viewHolder.mNetworkImageviewStore, viewHolder.mTxtTwoFlag);
            initFlagWidth(viewHolder.mNetworkImageviewStore, viewHolder.mTxtThreedFlag);
            initFlagWidth(viewHolder.mNetworkImageviewStore, viewHolder.mTxtFourFlag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String imgUrl = "http://static.shop.example";
        // The item's imageUrl is added to a fixed prefix. Picasso loads the image in the
        // background, and a new load into the same ImageView replaces any load a reused row had
        // started.
        Picasso.with(context).load(imgUrl + items.get(position).imageUrl).into(viewHolder.mNetworkImageviewStore);
        // 设置分区
        viewHolder.mTxtDistrict.setText(items.get(position).district);
        viewHolder.mTxtLocationTip.setVisibility(View.GONE);
        // 设置喜欢数
        viewHolder.mTxtLikeCount.setText("" + items.get(position).followCount);
        viewHolder.mImageviewLocationIc.setVisibility(View.GONE);

        // 设置店铺名称
        viewHolder.mTxtStoreName.setText(items.get(position).storeName);
        // 设置购物中心
        viewHolder.mTxtMarketplace.setText(items.get(position).mall);
        // 设置楼层信息
        viewHolder.mTxtFloorTip.setText(items.get(position).floor);
        // Only a positive distance shows the location icon and text. For example, a distance of 0
        // hides both, so a reused row never shows the previous store's distance.
        if(items.get(position).distance>0){
            viewHolder.mImageviewLocationIc.setVisibility(View.VISIBLE);
            viewHolder.mTxtLocationTip.setVisibility(View.VISIBLE);
            viewHolder.mTxtLocationTip.setText(Utils.getDistanceText(items.get(position).distance));
        }else{
            viewHolder.mImageviewLocationIc.setVisibility(View.GONE);
            viewHolder.mTxtLocationTip.setVisibility(View.GONE);
        }

        // 设置优惠卷标签
        if(items.get(position).hasActiveCoupons){
            viewHolder.mTxtTicketLabel.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mTxtTicketLabel.setVisibility(View.GONE);
        }
        // The new-store label is always hidden. The card label is never touched here and keeps its
        // layout state.
        viewHolder.mTextNewStoreLabel.setVisibility(View.GONE);
        // 设置 一 二 三 四  标签
        viewHolder.mTxtOneFlag.setVisibility(View.INVISIBLE);
        viewHolder.mTxtTwoFlag.setVisibility(View.INVISIBLE);
        viewHolder.mTxtThreedFlag.setVisibility(View.INVISIBLE);
        viewHolder.mTxtFourFlag.setVisibility(View.INVISIBLE);

        // The border color is reset to pink on every bind, so a color set on a reused flag
        // elsewhere does not carry over.
        viewHolder.mTxtOneFlag.setColor(context.getResources().getColor(R.color.pink));
        viewHolder.mTxtTwoFlag.setColor(context.getResources().getColor(R.color.pink));
        viewHolder.mTxtThreedFlag.setColor(context.getResources().getColor(R.color.pink));
        viewHolder.mTxtFourFlag.setColor(context.getResources().getColor(R.color.pink));

        // Labels fill the flags in order, and only the first four are used. For example, two
        // labels show flags one and two, while flags three and four stay invisible from the reset
        // above.
        if(items.get(position).storeLabels!=null){
            if(items.get(position).storeLabels.length>=1){
                viewHolder.mTxtOneFlag.setText(items.get(position).storeLabels[0]);
                viewHolder.mTxtOneFlag.setVisibility(View.VISIBLE);
            }
            if(items.get(position).storeLabels.length>=2){
                viewHolder.mTxtTwoFlag.setText(items.get(position).storeLabels[1]);
                viewHolder.mTxtTwoFlag.setVisibility(View.VISIBLE);
            }
            if(items.get(position).storeLabels.length>=3){
                viewHolder.mTxtThreedFlag.setText(items.get(position).storeLabels[2]);
                viewHolder.mTxtThreedFlag.setVisibility(View.VISIBLE);
            }
            if(items.get(position).storeLabels.length>=4){
                viewHolder.mTxtFourFlag.setText(items.get(position).storeLabels[3]);
                viewHolder.mTxtFourFlag.setVisibility(View.VISIBLE);
            }
        }
        // Padding and the delete button are reset on every bind, whatever the reused row held
        // before.
        viewHolder.mLayoutStoreContent.setPadding(0, 0, 0, 0);
        viewHolder.mBtnDeleteFollow.setVisibility(View.GONE);
        return convertView;
    }

    // 根据屏幕宽度和图片宽度计算标签宽度
    private void initFlagWidth(ImageView imgbig,TextView flag){
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)flag.getLayoutParams();
        int scwidth = PreferenceUtils.getInt(context,"screen_width");
        int flag_width = (scwidth - imgbig.getLayoutParams().width)/2 - 30;
        lp.width=flag_width;
        flag.setLayoutParams(lp);
    }

    /**
     * String.split drops trailing empty parts, so "a,,b," gives ["a", "", "b"]. A null argument
     * throws.
     */
    public String[] getStringArrayByString(String str) {
        return str.split(",");
    }

    /**
     * The fields are package-visible so the view injector can assign them. They are filled when
     * the constructor runs.
     */
    static class ViewHolder {

        @InjectView(R.id.imageview_store_ic)
        ImageView mImageviewStoreIc;
        @InjectView(R.id.txt_store_name)
        TextView mTxtStoreName;
        @InjectView(R.id.txt_ticket_label)
        TextView mTxtTicketLabel;
        @InjectView(R.id.txt_card_label)
        TextView mTxtCardLabel;
        @InjectView(R.id.txt_like_count)
        TextView mTxtLikeCount;
        @InjectView(R.id.imageview_like_log)
        ImageView mImageviewLikeLog;
        @InjectView(R.id.network_imageview_store)
        ImageView mNetworkImageviewStore;
        @InjectView(R.id.text_new_store_label)
        TextView mTextNewStoreLabel;
        @InjectView(R.id.frame_store_image_outside_layout)
        FrameLayout mFrameStoreImageOutsideLayout;
        @InjectView(R.id.txt_district)
        TextView mTxtDistrict;
        @InjectView(R.id.txt_marketplace)
        TextView mTxtMarketplace;
        @InjectView(R.id.txt_one_flag)
        BorderTextView mTxtOneFlag;
        @InjectView(R.id.txt_two_flag)
        BorderTextView mTxtTwoFlag;
        @InjectView(R.id.txt_threed_flag)
        BorderTextView mTxtThreedFlag;
        @InjectView(R.id.txt_four_flag)
        BorderTextView mTxtFourFlag;
        @InjectView(R.id.imageview_floor_ic)
        ImageView mImageviewFloorIc;
        @InjectView(R.id.txt_floor_tip)
        TextView mTxtFloorTip;
        @InjectView(R.id.txt_location_tip)
        TextView mTxtLocationTip;
        @InjectView(R.id.imageview_location_ic)
        ImageView mImageviewLocationIc;
        @InjectView(R.id.layout_store_content)
        LinearLayout mLayoutStoreContent;
        @InjectView(R.id.btn_delete_follow)
        ImageButton mBtnDeleteFollow;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
