package com.jalveno.mallgocustomer.fragment.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalveno.common.util.MGMConstants;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.entity.AllCategory;
import com.jalveno.mallgocustomer.universialimageloader.Universial;

/**
 * Grid adapter for the level-3 categories of one level-2 entry: picture and name per cell. width is
 * the width of the right-hand grid; the pictures are square, one third of it.
 */
public class ChildCategoryAdapter extends BaseAdapter {

    /**
     * Must not be null: getCount reads its length.
     */
    private AllCategory.Item[] itemArray;
    private Context context;
    // 每个格子图片的边长
    private int itemW;

    public ChildCategoryAdapter(AllCategory.Item[] itemArray, Context context, int width) {
        this.itemArray = itemArray;
        this.context = context;
        // The grid has 8dp padding on both sides and 8dp between its 3 columns, 32dp in all.
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, context.getResources().getDisplayMetrics());
        // For a 720px grid at density 2, 32dp is 64px, so itemW = (720 - 64) / 3 = 218.
        itemW = (int) ((width - spacing) / 3);
    }

    public AllCategory.Item[] getItemArray() {
        return itemArray;
    }

    @Override
    public int getCount() {
        return itemArray.length;
    }

    @Override
    public Object getItem(int position) {
        return itemArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_child_category_item, null);
            holder = new ViewHolder();
            holder.imageview_category_pic = (ImageView) convertView.findViewById(R.id.imageview_category_pic);
            holder.textview_category_name = (TextView) convertView.findViewById(R.id.textview_category_name);
            // Set once at inflation, because itemW is fixed for the adapter. Only the height is
            // set, so the cell is square only if the layout gives the same width.
            ViewGroup.LayoutParams lp = holder.imageview_category_pic.getLayoutParams();
            lp.height = itemW;
            holder.imageview_category_pic.setLayoutParams(lp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image is a path on the image server.
        Universial.getLoader(context).displayImage(MGMConstants.MGM_API_IMAGE_SERVER + itemArray[position].image, holder.imageview_category_pic, Universial.options(context));
        holder.textview_category_name.setText(itemArray[position].name);
        return convertView;
    }

    class ViewHolder {
        ImageView imageview_category_pic;
        TextView textview_category_name;
    }
}
