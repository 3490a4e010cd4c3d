/*
 * Feeds a list view with the stores the user follows, one row per UserFollow.Item, and lets the
 * user unfollow a store from its row. getView inflates or reuses a row, caches its widgets in a
 * ViewHolder kept as the row's tag, rebinds the click handlers and fills the widgets from
 * itemList. When the public isDeleteModel flag is set, each row shows a delete button. Pressing it
 * notifies the update callback, removes the item locally, refreshes the list and then posts an
 * unfollow request through MGMHttpEngine.
 */
package com.jalveno.mallgocustomer.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.common.util.PreferenceUtils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.detail.MGMStoreDetailActivity;
import com.jalveno.mallgocustomer.entity.IsFollow;
import com.jalveno.mallgocustomer.entity.UserFollow;
import com.jalveno.mallgocustomer.fragment.main.MGMFollowMainFragment;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.view.BorderTextView;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class FollowStoreAdapter extends BaseAdapter {

    private List<UserFollow.Item> itemList;
    private Context context;

    /**
     * This flag is read on every getView call, so a caller that changes it must refresh the list
     * before rows show or hide the delete button.
     */
    public boolean isDeleteModel = false;
    private MGMFollowMainFragment.OnUpdateCallback onUpdateCallback;

    public List<UserFollow.Item>  getItemList() {
        return itemList;
    }

    public void setItemList(List<UserFollow.Item>  itemList) {
        this.itemList = itemList;
    }

    /**
     * Appends to the current list in place, so itemList must already be non-null. No refresh
     * happens here; that is left to the caller.
     */
    public void addData(List<UserFollow.Item>  results) {
        itemList.addAll(results);
    }

    public class ViewHolder {
        /**
         * Set only when the holder is first built for a freshly inflated row. Reusing the row
         * through getTag does not update it, so getView reads itemList by position instead.
         */
        public UserFollow.Item item;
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

        ViewHolder(View view, UserFollow.Item item) {
            ButterKnife.inject(this, view);
            this.item = item;
        }
    }

    public FollowStoreAdapter(List<UserFollow.Item>  itemList, Context context, MGMFollowMainFragment.OnUpdateCallback onUpdateCallback) {
        this.itemList = itemList;
        this.context = context;
        this.onUpdateCallback = onUpdateCallback;
    }

    @Override
    public int getCount() {
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when there is no recycled view to reuse. The flag widths depend
        // only on the screen and image sizes, so sizing them once here holds for every later
        // reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_store_item, null);
            viewHolder = new ViewHolder(convertView, itemList.get(position));
            initFlagWidth(viewHolder.mNetworkImageviewStore, viewHolder.mTxtOneFlag);
            initFlagWidth(viewHolder.mNetworkImageviewStore, viewHolder.mTxtTwoFlag);
            initFlagWidth(viewHolder.mNetworkImageviewStore, viewHolder.mTxtThreedFlag);
            initFlagWidth(viewHolder.mNetworkImageviewStore, viewHolder.mTxtFourFlag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The listener is replaced on every bind so that its captured position matches the item
        // now shown. A listener left over from an earlier bind would open the wrong store.
        convertView.setClickable(true);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MGMStoreDetailActivity.class);
                // new_store_id is always -1 here, and store_id carries the followed store's id.
                intent.putExtra("new_store_id",-1);
                intent.putExtra("store_id",itemList.get(position).storeId);
                context.startActivity(intent);
            }
        });

        viewHolder.mBtnDeleteFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpdateCallback.setIsChange();

                // The request parameters are built before the item is removed. target_id is read
                // through the captured position, which after the removal would point at the next
                // store.
                LoginUserInfo userInfo = UserSerivce.getLoginUser(context);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(TmpEntity.LOGIN_TOKEN, userInfo.logintoken);
                map.put("follow_type", "store");
                map.put("target_id", itemList.get(position).storeId);
                map.put("is_cancel", 1); //取消关注

                // Removes the item at the position stored in the button tag, which each bind sets
                // to the same value as the captured position. The removal and refresh happen
                // before the request is sent, and the error listener only shows a toast.
                getItemList().remove( (int) v.getTag());
                notifyDataSetChanged();
                MGMHttpEngine.getInstance(context).request("follow/follow", IsFollow.class, map, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // Success needs no further UI change because the row is already gone.
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context,"删除失败",Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
        // The tag is set again on each bind so that a recycled button always carries the position
        // of the row it now shows.
        viewHolder.mBtnDeleteFollow.setTag(position);

        // Picasso loads the store picture from a fixed host prefix joined with the item's relative
        // imageUrl. The load targets the reused ImageView, so a new bind replaces any earlier
        // request for that view.
        Picasso.with(context).load("http://static.store.example" + itemList.get(position).imageUrl).into(viewHolder.mNetworkImageviewStore);
        viewHolder.mTxtDistrict.setText(itemList.get(position).businessRegion);
        viewHolder.mTxtLocationTip.setVisibility(View.GONE);
        viewHolder.mTxtLikeCount.setText("" + itemList.get(position).followCount);
        viewHolder.mImageviewLocationIc.setVisibility(View.GONE);
        viewHolder.mTxtStoreName.setText(itemList.get(position).storeName);
        viewHolder.mTxtMarketplace.setText(itemList.get(position).mall);
        viewHolder.mTxtFloorTip.setText(itemList.get(position).floor);

        if(itemList.get(position).hasActiveCoupons){
            viewHolder.mTxtTicketLabel.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mTxtTicketLabel.setVisibility(View.GONE);
        }

        // All four flags are reset to INVISIBLE and pink on every bind, so a recycled row never
        // keeps labels from an earlier store; INVISIBLE keeps their space in the layout. A store
        // with two labels, for example, shows flags one and two only, and labels past the fourth
        // are not shown.
        viewHolder.mTxtOneFlag.setVisibility(View.INVISIBLE);
        viewHolder.mTxtTwoFlag.setVisibility(View.INVISIBLE);
        viewHolder.mTxtThreedFlag.setVisibility(View.INVISIBLE);
        viewHolder.mTxtFourFlag.setVisibility(View.INVISIBLE);

        viewHolder.mTxtOneFlag.setColor(context.getResources().getColor(R.color.pink));
        viewHolder.mTxtTwoFlag.setColor(context.getResources().getColor(R.color.pink));
        viewHolder.mTxtThreedFlag.setColor(context.getResources().getColor(R.color.pink));
        viewHolder.mTxtFourFlag.setColor(context.getResources().getColor(R.color.pink));

        if(itemList.get(position).storeLabels != null) {
            if(itemList.get(position).storeLabels.length >= 1) {
                viewHolder.mTxtOneFlag.setText(itemList.get(position).storeLabels[0]);
                viewHolder.mTxtOneFlag.setVisibility(View.VISIBLE);
            }
            if(itemList.get(position).storeLabels.length >= 2) {
                viewHolder.mTxtTwoFlag.setText(itemList.get(position).storeLabels[1]);
                viewHolder.mTxtTwoFlag.setVisibility(View.VISIBLE);
            }
            if(itemList.get(position).storeLabels.length >= 3) {
                viewHolder.mTxtThreedFlag.setText(itemList.get(position).storeLabels[2]);
                viewHolder.mTxtThreedFlag.setVisibility(View.VISIBLE);
            }
            if(itemList.get(position).storeLabels.length >= 4) {
                viewHolder.mTxtFourFlag.setText(itemList.get(position).storeLabels[3]);
                viewHolder.mTxtFourFlag.setVisibility(View.VISIBLE);
            }
        }

        viewHolder.mTextNewStoreLabel.setVisibility(View.GONE);

        // Delete mode adds 15 pixels of padding on every side of the content and shows the delete
        // button; normal mode removes both.
        if (isDeleteModel) {
            viewHolder.mLayoutStoreContent.setPadding(15, 15, 15, 15);
            viewHolder.mBtnDeleteFollow.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mLayoutStoreContent.setPadding(0, 0, 0, 0);
            viewHolder.mBtnDeleteFollow.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Sets the flag width to half the space beside the store image, minus 30 pixels. For example,
     * with a stored screen_width of 1080 and an image width of 360, the width is (1080 - 360) / 2
     * - 30 = 330. The image width comes from its layout params, not from its measured size.
     */
    private void initFlagWidth(ImageView imgbig, TextView flag) {
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) flag.getLayoutParams();
        int scwidth = PreferenceUtils.getInt(context, "screen_width");
        final int flag_width = (scwidth - imgbig.getLayoutParams().width) / 2 - 30;
        lp.width = flag_width;
        flag.setLayoutParams(lp);
    }


}
