/*
 * Feeds a list view with one row per NewStoreRecommend.Store, holding the stores in a list that
 * the caller passes in and may later replace or extend. getView inflates a row only when no
 * recycled view is given. It wraps that row in a ViewHolder whose fields ButterKnife fills, sizes
 * the four label flags once, and caches the holder in the view's tag. Each call then rebinds name,
 * district, mall, floor, distance, follow count, badges, image and labels from the store at that
 * position. It resets every view whose state depends on the store, so a recycled row keeps nothing
 * from its previous one.
 */
package com.jalveno.mallgocustomer.fragment.adapter;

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
import com.jalveno.mallgocustomer.entity.NewStoreRecommend;
import com.jalveno.mallgocustomer.view.BorderTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NearbyStoreAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with callers: the constructor, getStoreList and setStoreList pass the same list
     * reference around, so outside changes to it change what the adapter reports in getCount and
     * getView.
     */
    List<NewStoreRecommend.Store> storeList;

    public List<NewStoreRecommend.Store> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<NewStoreRecommend.Store> storeList) {
        this.storeList = storeList;
    }

    public NearbyStoreAdapter(Context context, List<NewStoreRecommend.Store> storeList) {
        this.context = context;
        this.storeList = storeList;
    }

    /**
     * Appends into the current list, so that list must be mutable and not null. Nothing here
     * notifies the list view, so the caller has to trigger a refresh for the new rows to appear.
     */
    public void loadList(List<NewStoreRecommend.Store> storeList) {
        this.storeList.addAll(storeList);
    }


    @Override
    public int getCount() {
        return storeList.size();
    }

    @Override
    public Object getItem(int position) {
        return storeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row slot, not the store, and it changes
        // when stores are inserted ahead of it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to reinflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            // With a null parent, the layout_ attributes on the layout's root element are not
            // applied to the inflated row.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_store_item, null);
            holder = new ViewHolder(convertView);
            // Flag widths are set only here, on a freshly inflated row; a recycled row keeps the
            // widths it already has, which do not depend on the store.
            initFlagWidth(holder.mNetworkImageviewStore,holder.mTxtOneFlag);
            initFlagWidth(holder.mNetworkImageviewStore,holder.mTxtTwoFlag);
            initFlagWidth(holder.mNetworkImageviewStore,holder.mTxtThreedFlag);
            initFlagWidth(holder.mNetworkImageviewStore,holder.mTxtFourFlag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        holder.mTxtStoreName.setText(storeList.get(position).storeName);
        holder.mTxtDistrict.setText(storeList.get(position).businessRegion);
        holder.mTxtMarketplace.setText(storeList.get(position).mall);
        holder.mTxtFloorTip.setText(storeList.get(position).floor);

        // A distance of 0 shows the location views here, but the later check below hides
        // them again, so only a distance above zero ends up visible.
        if(storeList.get(position).distance >= 0){
            holder.mImageviewLocationIc.setVisibility(View.VISIBLE);
            holder.mTxtLocationTip.setVisibility(View.VISIBLE);
            holder.mTxtLocationTip.setText(Utils.getDistanceText((storeList.get(position)).distance));
        }else{
            holder.mImageviewLocationIc.setVisibility(View.GONE);
            holder.mTxtLocationTip.setVisibility(View.GONE);
        }

        // Concatenating with an empty string turns the count into a String, so setText shows it as
        // text.
        holder.mTxtLikeCount.setText(storeList.get(position).followCount+"");

        if(storeList.get(position).isPromotingNewStore) {
            holder.mTextNewStoreLabel.setVisibility(View.VISIBLE);
        } else {
            holder.mTextNewStoreLabel.setVisibility(View.GONE);
        }

        //Load NetworkImage
        Picasso.with(context).load("http://static.storefront.example" + storeList.get(position).imageUrl).into(holder.mNetworkImageviewStore);
        // All four flags start hidden and pink on every bind, because a recycled row may still
        // show labels from another store. INVISIBLE, unlike GONE, keeps their space in the row.
        holder.mTxtOneFlag.setVisibility(View.INVISIBLE);
        holder.mTxtTwoFlag.setVisibility(View.INVISIBLE);
        holder.mTxtThreedFlag.setVisibility(View.INVISIBLE);
        holder.mTxtFourFlag.setVisibility(View.INVISIBLE);

        holder.mTxtOneFlag.setColor(context.getResources().getColor(R.color.pink));
        holder.mTxtTwoFlag.setColor(context.getResources().getColor(R.color.pink));
        holder.mTxtThreedFlag.setColor(context.getResources().getColor(R.color.pink));
        holder.mTxtFourFlag.setColor(context.getResources().getColor(R.color.pink));

        if(storeList.get(position).hasActiveCoupons) {
            holder.mTxtTicketLabel.setVisibility(View.VISIBLE);
        } else {
            holder.mTxtTicketLabel.setVisibility(View.GONE);
        }

        // This check runs after the one above and decides the final visibility of the
        // location views.
        if(storeList.get(position).distance > 0) {
            holder.mTxtLocationTip.setVisibility(View.VISIBLE);
            holder.mImageviewLocationIc.setVisibility(View.VISIBLE);
        } else {
            holder.mTxtLocationTip.setVisibility(View.GONE);
            holder.mImageviewLocationIc.setVisibility(View.GONE);
        }

        // Shows one flag per label in order, up to four. For example, two labels make flags one
        // and two visible with labels[0] and labels[1], while three and four stay hidden from the
        // reset above. Labels past the fourth are not shown.
        if((storeList.get(position).storeLabels != null) && (storeList.get(position).storeLabels.length>0)){
            if(storeList.get(position).storeLabels.length>=1){
                holder.mTxtOneFlag.setVisibility(View.VISIBLE);
                holder.mTxtOneFlag.setText(storeList.get(position).storeLabels[0]);
            }
            if(storeList.get(position).storeLabels.length>=2){
                holder.mTxtTwoFlag.setVisibility(View.VISIBLE);
                holder.mTxtTwoFlag.setText(storeList.get(position).storeLabels[1]);
            }
            if(storeList.get(position).storeLabels.length>=3){
                holder.mTxtThreedFlag.setVisibility(View.VISIBLE);
                holder.mTxtThreedFlag.setText(storeList.get(position).storeLabels[2]);
            }
            if(storeList.get(position).storeLabels.length>=4){
                holder.mTxtFourFlag.setVisibility(View.VISIBLE);
                holder.mTxtFourFlag.setText(storeList.get(position).storeLabels[3]);
            }
        }
        return convertView;
    }

    /**
     * Sets a flag's width to half the screen width left over after the store image, minus 30. With
     * a stored screen_width of 1080 and an image width of 400, that is (1080 - 400) / 2 - 30 =
     * 310. The flag's layout parameters must be LinearLayout.LayoutParams, and the image needs a
     * fixed pixel width in its layout parameters for this arithmetic to hold.
     */
    private void initFlagWidth(ImageView imgbig , TextView flag){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)flag.getLayoutParams();
        int scwidth = PreferenceUtils.getInt(context, "screen_width");
        int img_width = imgbig.getLayoutParams().width;
        int flag_remain = 30;
        int flag_width = ((scwidth-img_width)/2)-flag_remain;
        layoutParams.width=flag_width;
        flag.setLayoutParams(layoutParams);
    }

    /**
     * The injector fills each field from the view id in its annotation, so field names and types
     * here must match what it assigns. The holder is reused along with its row through the view
     * tag.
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
