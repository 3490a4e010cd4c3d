/*
 * Turns a list of search-result items into product rows built from layout_merchandise_item, each
 * with an image, prices, a like count and an optional distance. The constructor measures the
 * screen once to compute itemW, the width of one of two columns. getView uses itemW to give each
 * image a height that keeps that item's aspect ratio. The caller owns the item list: addData
 * appends to it in place and getItems returns the same reference.
 */
package com.jalveno.mallgocustomer.search.adapter;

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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalveno.common.util.Utils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.entity.SearchResult;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchGoodsAdapter extends BaseAdapter {


    private Context context;
    private List<SearchResult.Item> items;

    private DisplayMetrics metrics;

    /**
     * Pixel width of one column, computed once in the constructor. getView divides by the image
     * width to scale image heights, so this value must be set before any row is bound.
     */
    private int itemW = 0;

    public List<SearchResult.Item> getItems() {
        return items;
    }

    /**
     * Appends to the list passed to the constructor, so that list must be non-null and modifiable,
     * unlike getCount, which reports 0 for a null list. The notify call makes the attached view
     * re-query getCount and getView.
     */
    public void addData(List<SearchResult.Item> items) {
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public SearchGoodsAdapter(Context context, List<SearchResult.Item> items) {
        this.context = context;
        this.items = items;
        metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // Converts 18dp of total horizontal margin to pixels for this screen's density.
        float marginW = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
        // For example, a 1080 px wide screen at density 3 has a 54 px margin, so itemW is (1080 -
        // 54) / 2 = 513.
        itemW = (int) ((metrics.widthPixels - marginW) / 2.0F);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Has no null or range check, so i must be a valid position in the current list.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id. Appending keeps existing ids unchanged.
        return i;
    }

    /**
     * Caches a row's views so that a recycled row skips lookups by id. ButterKnife.inject fills
     * the annotated fields.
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

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A fresh row is inflated only when the list has no recycled view to offer. The holder is
        // stored in the view's tag so that later binds can recover it.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_merchandise_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // imageUrl is treated as a path and appended to a fixed host prefix. Picasso loads the
        // image asynchronously into the image view.
        Picasso.with(context).load("http://static.shop.example" + items.get(i).imageUrl).into(viewHolder.mNetworkImageView);
        ViewGroup.LayoutParams params = viewHolder.mNetworkImageView.getLayoutParams();
        // scale the image height to keep its aspect ratio at the column width
        double rate = (double) itemW / items.get(i).imageWidth;
        // With itemW 513 and a 600x800 image, rate is 0.855 and the height is 684 px. An
        // imageWidth of 0 makes rate infinite.
        params.height = (int) (items.get(i).imageHeight * rate);
        viewHolder.mNetworkImageView.setLayoutParams(params);
        // FIT_XY stretches the bitmap to exactly the computed bounds, so the aspect ratio rests
        // only on the height set above.
        viewHolder.mNetworkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Every property is set on each bind, because a recycled row still shows the previous
        // item's state.
        if (items.get(i).userLiked) {
            viewHolder.mImageviewLike.setImageResource(R.drawable.ic_white_pressed);
        } else {
            viewHolder.mImageviewLike.setImageResource(R.drawable.ic_white_normal);
        }
        viewHolder.mImageviewLocation.setVisibility(View.GONE);
        viewHolder.mTxtLocationTip.setVisibility(View.GONE);
        viewHolder.mTxtMerchandiseName.setText(items.get(i).itemName);
        viewHolder.mTxtCurrentPrice.setText("￥" + items.get(i).price);
        viewHolder.mTxtOriginalPrices.setText("￥" + items.get(i).listPrice);
        // The concatenation passes a String. A bare number would be read by setText as a resource
        // id.
        viewHolder.mTextviewLikeCount.setText("" + items.get(i).likesCount);
        //添加中划线
        viewHolder.mTxtOriginalPrices.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The location icon and text are shown only for a positive distance. A distance of zero or
        // less hides both.
        if (items.get(i).distance > 0.0) {
            viewHolder.mImageviewLocation.setVisibility(View.VISIBLE);
            viewHolder.mTxtLocationTip.setVisibility(View.VISIBLE);
            viewHolder.mTxtLocationTip.setText(Utils.getDistanceText(items.get(i).distance));
        } else {
            viewHolder.mImageviewLocation.setVisibility(View.GONE);
            viewHolder.mTxtLocationTip.setVisibility(View.GONE);
        }
        // This adapter always zeroes the content padding and hides the layout's delete button,
        // because it has no delete action.
        viewHolder.mLayoutGoodContent.setPadding(0, 0, 0, 0);
        viewHolder.mBtnDeleteFollow.setVisibility(View.GONE);
        return view;
    }
}
