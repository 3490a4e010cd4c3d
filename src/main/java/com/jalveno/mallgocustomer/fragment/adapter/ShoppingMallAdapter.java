/*
 * Shows a list of stores as rows in a list view. getView inflates the row layout only when no
 * recycled view is given, then wraps it in a ViewHolder whose fields ButterKnife fills. It sizes
 * the four label slots from a saved screen width and caches the holder in the view's tag. Each
 * call then binds the name, region, mall, floor, distance, follow count, new-store and coupon
 * markers, image and up to four labels of the store at that position. Every read goes to the
 * storeList field, which addData appends to and setStoreList replaces, so count and items follow
 * that list.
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
import com.jalveno.mallgocustomer.entity.ShoppingMall;
import com.jalveno.mallgocustomer.view.BorderTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShoppingMallAdapter extends BaseAdapter {
    /**
     * Public and shared with callers; getCount, getItem and getView all read it, so it must not be
     * null before the adapter is queried.
     */
    public List<ShoppingMall.Store> storeList;
    private Context context;

    public ShoppingMallAdapter(List<ShoppingMall.Store> storeList, Context context) {
        this.storeList = storeList;
        this.context = context;
    }

    /**
     * Appends into the existing list, so the list given to the constructor or setter must be
     * modifiable; a null argument is ignored. Nothing here refreshes the attached view.
     */
    public void addData(List<ShoppingMall.Store> storeList) {
        if (storeList != null) {
            this.storeList.addAll(storeList);
        }
    }

    public List<ShoppingMall.Store> getStoreList() {
        return storeList;
    }

    /**
     * Replaces the reference without copying, so later addData calls append into the caller's new
     * list.
     */
    public void setStoreList(List<ShoppingMall.Store> storeList) {
        this.storeList = storeList;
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
        // The position doubles as the id, so an item's id shifts when items are inserted before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and measured; a recycled convertView already carries its
        // holder in the tag set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_store_item, null);
            viewHolder = new ViewHolder(convertView);
            // Label widths depend only on the screen and image sizes, so they are set once per
            // inflated row and not on each bind.
            initFlagWidth(viewHolder.mNetworkImageviewStore, viewHolder.mTxtOneFlag);
            initFlagWidth(viewHolder.mNetworkImageviewStore, viewHolder.mTxtTwoFlag);
            initFlagWidth(viewHolder.mNetworkImageviewStore, viewHolder.mTxtThreedFlag);
            initFlagWidth(viewHolder.mNetworkImageviewStore, viewHolder.mTxtFourFlag);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTxtStoreName.setText(storeList.get(position).storeName);
        viewHolder.mTxtDistrict.setText(storeList.get(position).businessRegion);
        viewHolder.mTxtMarketplace.setText(storeList.get(position).mall);
        viewHolder.mTxtFloorTip.setText(storeList.get(position).floor);
        // A negative distance hides the location icon and text; the distance check further down
        // then overrides this visibility.
        if (storeList.get(position).distance >= 0) {
            viewHolder.mImageviewLocationIc.setVisibility(View.VISIBLE);
            viewHolder.mTxtLocationTip.setVisibility(View.VISIBLE);
            viewHolder.mTxtLocationTip.setText(Utils.getDistanceText(storeList.get(position).distance));
        }
        else {
            viewHolder.mImageviewLocationIc.setVisibility(View.GONE);
            viewHolder.mTxtLocationTip.setVisibility(View.GONE);
        }
        // Appending to an empty string turns the count into text; an int passed straight to
        // setText would be read as a string resource id.
        viewHolder.mTxtLikeCount.setText(storeList.get(position).followCount + "");
        if (storeList.get(position).isPromotingNewStore == true) {
            viewHolder.mTextNewStoreLabel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTextNewStoreLabel.setVisibility(View.GONE);
        }

        // Picasso loads into the image view the store's image path appended to a fixed host
        // prefix.
        Picasso.with(context).load("http://static.storefront.example" + storeList.get(position).imageUrl).into(viewHolder.mNetworkImageviewStore);
        // Recycled rows keep the previous store's labels, so all four slots are reset to INVISIBLE
        // and pink before the current labels are applied. INVISIBLE, unlike GONE, keeps each
        // slot's space in the layout.
        viewHolder.mTxtOneFlag.setVisibility(View.INVISIBLE);
        viewHolder.mTxtTwoFlag.setVisibility(View.INVISIBLE);
        viewHolder.mTxtThreedFlag.setVisibility(View.INVISIBLE);
        viewHolder.mTxtFourFlag.setVisibility(View.INVISIBLE);
        viewHolder.mTxtOneFlag.setColor(context.getResources().getColor(R.color.pink));
        viewHolder.mTxtTwoFlag.setColor(context.getResources().getColor(R.color.pink));
        viewHolder.mTxtThreedFlag.setColor(context.getResources().getColor(R.color.pink));
        viewHolder.mTxtFourFlag.setColor(context.getResources().getColor(R.color.pink));
        if (storeList.get(position).hasActiveCoupons) {
            viewHolder.mTxtTicketLabel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTxtTicketLabel.setVisibility(View.GONE);
        }
        // Runs after the earlier distance check, so its result wins. A distance of 0 gets its text
        // set above but ends hidden here, so only positive distances show the location views.
        if (storeList.get(position).distance > 0) {
            viewHolder.mTxtLocationTip.setVisibility(View.VISIBLE);
            viewHolder.mImageviewLocationIc.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTxtLocationTip.setVisibility(View.GONE);
            viewHolder.mImageviewLocationIc.setVisibility(View.GONE);
        }
        // Labels fill the slots in array order, and labels after the fourth are not shown. A null
        // or empty array leaves all slots invisible. For example, three labels show slots one to
        // three, and slot four stays invisible.
        if (storeList.get(position).storeLabels != null && storeList.get(position).storeLabels.length > 0) {
            if (storeList.get(position).storeLabels.length >= 1) {
                viewHolder.mTxtOneFlag.setVisibility(View.VISIBLE);
                viewHolder.mTxtOneFlag.setText(storeList.get(position).storeLabels[0]);
            }
            if (storeList.get(position).storeLabels.length >= 2) {
                viewHolder.mTxtTwoFlag.setVisibility(View.VISIBLE);
                viewHolder.mTxtTwoFlag.setText(storeList.get(position).storeLabels[1]);
            }
            if (storeList.get(position).storeLabels.length >= 3) {
                viewHolder.mTxtThreedFlag.setVisibility(View.VISIBLE);
                viewHolder.mTxtThreedFlag.setText(storeList.get(position).storeLabels[2]);
            }
            if (storeList.get(position).storeLabels.length >= 4) {
                viewHolder.mTxtFourFlag.setVisibility(View.VISIBLE);
                viewHolder.mTxtFourFlag.setText(storeList.get(position).storeLabels[3]);
            }
        }
        return convertView;
    }

    /**
     * Sets a label slot's width from the saved screen width and the store image's layout width.
     */
    private void initFlagWidth(ImageView imgbig, TextView flag) {
        // The cast requires the label's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) flag.getLayoutParams();
        int scwidth = PreferenceUtils.getInt(context, "screen_width");
        // half of the screen width left beside the image, minus a fixed margin
        int flag_width = (scwidth - imgbig.getLayoutParams().width) / 2 - 30;
        // Example: a screen width of 1080 and an image width of 300 give (1080 - 300) / 2 - 30 =
        // 360 pixels. The image width comes from its layout params, so the formula assumes a fixed
        // pixel size there, not a match or wrap constant.
        lp.width = flag_width;
        flag.setLayoutParams(lp);
    }


    /**
     * Holds the row's views so getView does not search the view tree on every bind. Each field's
     * id must match the one looked up by the injector class.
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
        @InjectView(R.id.text_new_store_label)
        TextView mTextNewStoreLabel;

        /**
         * ButterKnife fills every annotated field from the given row view and throws if a required
         * id is missing.
         */
        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
