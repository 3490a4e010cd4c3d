/*
 * Shows the user's followed goods as cards sized for two columns, each with an image scaled from
 * the item's own width and height, its name, prices and like state. The column width is computed
 * once in the constructor, and getView scales each image height to fit it. In delete mode a button
 * on each card reports the change to the fragment callback, drops the item from the shared list
 * and redraws. It then sends an unfollow request whose reply is ignored and whose failure only
 * shows a toast.
 */
package com.jalveno.mallgocustomer.fragment.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.entity.IsFollow;
import com.jalveno.mallgocustomer.entity.UserFollow;
import com.jalveno.mallgocustomer.fragment.main.MGMFollowMainFragment;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FollowGoodAdapter extends BaseAdapter {
    private Context context;
    private List<UserFollow.Item> itemList;
    /**
     * Width in pixels of one card column, fixed once in the constructor.
     */
    private int itemW = 0;
    /**
     * 屏幕分辨率容器
     */
    private DisplayMetrics metrics;

    public List<Integer> deleteList = new ArrayList<Integer>();

    /**
     * When true, getView narrows images by 15dp, pads each card and shows the delete button; the
     * caller sets it and then redraws the list.
     */
    public boolean isDeleteModel = false;     //是否是删除模式

    private MGMFollowMainFragment.OnUpdateCallback onUpdateCallback;

    public FollowGoodAdapter(List<UserFollow.Item> itemList, Context context,
                             MGMFollowMainFragment.OnUpdateCallback onUpdateCallback) {
        this.itemList = itemList;
        this.context = context;
        this.onUpdateCallback = onUpdateCallback;

        metrics = new DisplayMetrics();
        WindowManager WM = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        WM.getDefaultDisplay().getMetrics(metrics);

        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                18, context.getResources().getDisplayMetrics());
        // Half the screen width after an 18dp margin; for example, a 1080px screen at density 3
        // gives a 54px margin and itemW = (1080 − 54) / 2 = 513.
        itemW = (int) ((metrics.widthPixels - margin) / 2f);
    }

    public void addData(List<UserFollow.Item> items) {
        // Appends to the same list the adapter reads, without notifying the list view.
        itemList.addAll(items);
    }

    public List<UserFollow.Item> getItemList() {
        return itemList;
    }

    public void setItemList(List<UserFollow.Item> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return itemList != null ? itemList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_merchandise_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The image path from the item is appended to a fixed host prefix.
        Picasso.with(context).load("http://static.shop.example" + itemList.get(position).imageUrl).into(viewHolder.mNetworkImageView);
        ViewGroup.LayoutParams params = viewHolder.mNetworkImageView.getLayoutParams();

        if (isDeleteModel) {
            float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    15, view.getResources().getDisplayMetrics());
            // Delete mode takes 15dp off the width before scaling. With itemW 513 at density 3
            // that leaves 468px, so a 600×800 image gives a ratio of 0.78 and a height of 624,
            // against 0.855 and 684 outside delete mode.
            double widthRadio = ((double) (itemW - margin)) / itemList.get(position).imageWidth;
            params.height = (int) (itemList.get(position).imageHeight * widthRadio);
        } else {
            double widthRadio = ((double) itemW) / itemList.get(position).imageWidth;
            params.height = (int) (itemList.get(position).imageHeight * widthRadio);
        }

        viewHolder.mNetworkImageView.setLayoutParams(params);
        // FIT_XY stretches the image to the computed box, so the aspect ratio holds only through
        // the height set above.
        viewHolder.mNetworkImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Both branches set the icon, so a recycled card never keeps a previous item's like state.
        if (itemList.get(position).userLiked) {
            viewHolder.mImageviewLike.setImageResource(R.drawable.ic_white_pressed);
        } else {
            viewHolder.mImageviewLike.setImageResource(R.drawable.ic_white_normal);
        }
        // The location tip and icon are always hidden on this list.
        viewHolder.mImageviewLocation.setVisibility(View.GONE);
        viewHolder.mTxtLocationTip.setVisibility(View.GONE);

        viewHolder.mTxtMerchandiseName.setText(itemList.get(position).itemName);
        viewHolder.mTxtCurrentPrice.setText("￥" + itemList.get(position).price);
        viewHolder.mTxtOriginalPrices.setText("￥" + itemList.get(position).listPrice);
        viewHolder.mTextviewLikeCount.setText(itemList.get(position).likesCount + "");
        // The strike-through marks the list price as the old price. Setting the flags replaces all
        // existing ones, so anti-aliasing is passed in as well.
        viewHolder.mTxtOriginalPrices.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        if (isDeleteModel) {
            viewHolder.mLayoutGoodContent.setPadding(15, 15, 15, 15);
            viewHolder.mBtnDeleteFollow.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mLayoutGoodContent.setPadding(0, 0, 0, 0);
            viewHolder.mBtnDeleteFollow.setVisibility(View.GONE);
        }
        // The position is stored at bind time and read back by the click handler.
        viewHolder.mBtnDeleteFollow.setTag(position);
        viewHolder.mBtnDeleteFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The fragment is told of a change on every tap, before the request is sent.
                onUpdateCallback.setIsChange();

                LoginUserInfo userInfo = UserSerivce.getLoginUser(context);
                // The item is read before it is removed so its itemId can still go into the
                // request.
                UserFollow.Item item = getItemList().get((int) view.getTag());

                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put(TmpEntity.LOGIN_TOKEN, userInfo.logintoken);
                params.put("follow_type", "item");
                params.put("target_id", item.itemId);
                params.put("is_cancel", 1);

                // The (int) cast selects List.remove(int), so removal is by position rather than
                // by the Integer object. The card disappears at once; on a failed request it is
                // not put back, and only the toast appears.
                getItemList().remove((int)view.getTag());
                notifyDataSetChanged();
                // IsFollow is the reply type, but the success listener ignores the reply.
                MGMHttpEngine.getInstance(context).request("follow/follow", IsFollow.class, params,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        return view;
    }

    /**
     * Keeps a card's looked-up views in the view's tag, so recycled cards skip the lookups.
     */
    static class ViewHolder {
        @InjectView(R.id.network_imageView)
        ImageView mNetworkImageView;
        @InjectView(R.id.imageview_like)
        ImageView mImageviewLike;
        @InjectView(R.id.textview_like_count)
        TextView mTextviewLikeCount;
        @InjectView(R.id.txt_merchandise_name)
        TextView mTxtMerchandiseName;
        @InjectView(R.id.txt_current_price)
        TextView mTxtCurrentPrice;
        @InjectView(R.id.txt_original_prices)
        TextView mTxtOriginalPrices;
        @InjectView(R.id.txt_location_tip)
        TextView mTxtLocationTip;
        @InjectView(R.id.imageview_location)
        ImageView mImageviewLocation;
        @InjectView(R.id.layout_good_content)
        LinearLayout mLayoutGoodContent;
        @InjectView(R.id.btn_delete_follow)
        ImageButton mBtnDeleteFollow;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
