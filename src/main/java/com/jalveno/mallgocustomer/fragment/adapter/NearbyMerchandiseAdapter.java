/*
 * Feeds an adapter view with recommended merchandise from a list of MerchandiseRecommend.Item,
 * sizing each item to half the screen width less an 18dp margin. The constructor measures the
 * screen once to get that width. getView then uses it to scale each picture's height to the
 * picture's aspect ratio before it fills in the price, like and distance widgets. Rows are
 * inflated once and reused through a ViewHolder kept as the view tag.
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalveno.common.util.Utils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.entity.MerchandiseRecommend;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NearbyMerchandiseAdapter extends BaseAdapter  {
    class ViewHolder {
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
        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    private List<MerchandiseRecommend.Item> items;
    private Context context;
    private DisplayMetrics metrics;
    /**
     * Pixel width of one item, computed once in the constructor as (screen width - 18dp) / 2. On a
     * 1080-pixel screen at density 3 the margin is 54 pixels, which gives (1080 - 54) / 2 = 513.
     */
    private int itemW = 0;

    public List<MerchandiseRecommend.Item> getItems() {
        return items;
    }

    public void setItems(List<MerchandiseRecommend.Item> items) {
        this.items = items;
    }

    public NearbyMerchandiseAdapter(Context context,  List<MerchandiseRecommend.Item> itemList){
        items = itemList;
        this.context =  context;

        metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        final float margin_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
        itemW = (int)((metrics.widthPixels - margin_width) / 2.0f);
    }

    /**
     * Appends to the current list in place, without triggering a refresh. items must be non-null,
     * because getCount calls size on it directly.
     */
    public void loadList(List<MerchandiseRecommend.Item> itemList){
        items.addAll(itemList);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {return 2;}

    /**
     * Every position reports type 0, so all rows share one recycling pool even though two types
     * are declared.
     */
    @Override
    public int getItemViewType(int position) {return 0;}

    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_merchandise_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        Picasso.with(context).load("http://static.store.example" + items.get(position).imageUrl).into(viewHolder.mNetworkImageView);
        ViewGroup.LayoutParams param = viewHolder.mNetworkImageView.getLayoutParams();
        // The division is done in double, so an imageWidth of 0 yields Infinity, fails the bound
        // and leaves the current height unchanged. Otherwise, with itemW 513, imageWidth 400 and
        // imageHeight 600, the ratio is 1.2825 and the height becomes 769.
        final double ratio = (double)itemW / items.get(position).imageWidth;
        if(ratio < 100000.0) {//Empty data has imageWidth = 0
            int height = (int)(ratio * items.get(position).imageHeight);
            param.height = height;
        }
        // FIT_XY stretches the picture to exactly the computed box, so the ratio above is what
        // keeps the picture from being distorted.
        viewHolder.mNetworkImageView.setLayoutParams(param);
        viewHolder.mNetworkImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        if(items.get(position).userLiked)
            viewHolder.mImageviewLike.setImageResource(R.drawable.ic_white_pressed);
        else
            viewHolder.mImageviewLike.setImageResource(R.drawable.ic_white_normal);
        viewHolder.mTextviewLikeCount.setText("" + items.get(position).likesCount);
        viewHolder.mTxtMerchandiseName.setText(items.get(position).itemName);
        viewHolder.mTxtCurrentPrice.setText("￥" + items.get(position).price);
        viewHolder.mTxtOriginalPrices.setText("￥" + items.get(position).listPrice);
        // setPaintFlags replaces all paint flags, so anti-aliasing is set alongside the
        // strike-through to keep it.
        viewHolder.mTxtOriginalPrices.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // A distance of zero or less hides both location widgets, and a positive distance is
        // formatted by Utils.getDistanceText. Both branches set visibility, so recycled rows never
        // keep the previous item's state.
        if(items.get(position).distance <= 0.0){
            viewHolder.mTxtLocationTip.setVisibility(View.GONE);
            viewHolder.mImageviewLocation.setVisibility(View.GONE);
        }else{
            viewHolder.mTxtLocationTip.setText(Utils.getDistanceText(items.get(position).distance));
            viewHolder.mTxtLocationTip.setVisibility(View.VISIBLE);
            viewHolder.mImageviewLocation.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
