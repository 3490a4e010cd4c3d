/*
 * Shows merchandise items in a two-column list, with each row's image scaled to the column width.
 * The constructor works out that width once, from the screen width less an 18dp margin. getView
 * inflates a row or reuses one, then loads the image from a fixed host plus the item's path. It
 * sets the image height so the source aspect ratio is kept at that width, and fills in the name,
 * like state, like count, prices and optional distance. addData and getItems work directly on the
 * list passed to the constructor.
 */
package com.jalveno.mallgocustomer.detail.adapter;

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
import com.jalveno.mallgocustomer.entity.ListItemsByCategory.Item;
import com.jalveno.mallgocustomer.universialimageloader.Universial;

import java.util.List;

public class ListItemsByCategoryAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied, so the caller and this adapter see the same list.
     */
    private List<Item> items;
    private Context context;

    /**
     * Pixel width of one column. It is set only in the constructor, so later changes to the
     * display width do not update it.
     */
    private int itemW = 0;
    private DisplayMetrics metrics;


    public ListItemsByCategoryAdapter(List<Item> items, Context context) {
        this.items = items;
        this.context = context;
        metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // Converts 18dp to pixels for the current density. At density 2.0 this is 36px, so on a
        // 1080px-wide screen itemW = (1080 - 36) / 2 = 522.
        float itemMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
        // width of one item in a two-column layout
        itemW = (int) ((metrics.widthPixels - itemMargin) / 2);
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * Appends in place, so the list must be modifiable; addAll on an unmodifiable list throws
     * UnsupportedOperationException.
     */
    public void addData(List<Item> newItems) {
        items.addAll(newItems);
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
        // The id is just the position, not an identity of the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A reused row keeps its ViewHolder in the view's tag, so child lookups run only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_merchandise_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // imageUrl is treated as a path on the fixed host and is appended to it directly.
        Universial.getLoader(context).displayImage("http://static.shop.example" + items.get(position).imageUrl, vh.mNetworkImageView, Universial.options(context));
        ViewGroup.LayoutParams lp = vh.mNetworkImageView.getLayoutParams();
        // Worked example: with itemW 522 and an image of 400x600, scale is 1.305 and the height
        // becomes (int)(600 * 1.305) = 783.
        double scale = itemW / (double) items.get(position).imageWidth; //计算出比例
        lp.height = (int) (items.get(position).imageHeight * scale);//按比例缩放图片高度
        vh.mNetworkImageView.setLayoutParams(lp);
        // FIT_XY fills the computed box, which already matches the source aspect ratio, so the
        // image is only stretched by rounding.
        vh.mNetworkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        vh.mTxtMerchandiseName.setText(items.get(position).itemName);
        // Both branches set the drawable, because a recycled row would otherwise keep the previous
        // item's like state.
        if (items.get(position).userLiked) {
            vh.mImageviewLike.setImageResource(R.drawable.ic_white_pressed);
        } else {
            vh.mImageviewLike.setImageResource(R.drawable.ic_white_normal);
        }
        vh.mTextviewLikeCount.setText(String.valueOf(items.get(position).likesCount));
        vh.mTxtCurrentPrice.setText("￥" + items.get(position).price);
        vh.mTxtOriginalPrices.setText("￥" + items.get(position).listPrice);
        // Assigning the flags on every bind keeps the strike-through on the original price in
        // recycled rows.
        vh.mTxtOriginalPrices.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // A distance of zero or less hides both the pin and the text. Both are set explicitly
        // because rows are reused.
        if (items.get(position).distance > 0) {
            vh.mImageviewLocation.setVisibility(View.VISIBLE);
            vh.mTxtLocationTip.setVisibility(View.VISIBLE);
            vh.mTxtLocationTip.setText(Utils.getDistanceText(items.get(position).distance));
        } else {
            vh.mImageviewLocation.setVisibility(View.GONE);
            vh.mTxtLocationTip.setVisibility(View.GONE);
        }
        return convertView;
    }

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

        ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }
}
