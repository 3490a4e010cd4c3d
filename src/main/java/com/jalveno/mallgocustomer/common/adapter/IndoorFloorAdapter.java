/*
 * Feeds a floor list from a list of indoor maps, adding two blank placeholder rows before and
 * after the floors. Each row is one fifth of the screen width. The floor at selectedPosition is
 * drawn in pink and the other floors in gray.
 */
package com.jalveno.mallgocustomer.common.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.entity.IndoorMap;

import java.util.List;

/**
 * 楼层列表显示的Adapter
 */
public class IndoorFloorAdapter extends BaseAdapter{
	private Context context;
	private List<IndoorMap> indoorMaps;
	/**
	 * Filled once in the constructor with the default display's metrics, then used for each row
	 * width.
	 */
	private DisplayMetrics displayMetrics=new DisplayMetrics();
	/**
	 * Index into indoorMaps, not into the padded rows, so row = selectedPosition + 2.
	 */
	private int selectedPosition=0;
	public IndoorFloorAdapter(Context context,List<IndoorMap> indoorMaps){
		this.context=context;
		this.indoorMaps=indoorMaps;
		WindowManager windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
	}

	/**
	 * 设置选择的楼层
	 * @param position 0-(N-1)（N为楼层总数）
	 */
	public void setSelectedPosition(int position){
		this.selectedPosition=position;
		// Redraws the rows so the color change shows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
			// With 3 floors this gives 7 rows: rows 0, 1, 5 and 6 are blank and rows 2 to 4 show
			// floors 0 to 2. A null list gives 0 rows.
			return indoorMaps!=null?indoorMaps.size()+4:0;
	}

	@Override
	public Object getItem(int position) {
			// the two padding rows at each end hold no floor
			return position < 2 || position >= indoorMaps.size() + 2 ? null : indoorMaps.get(position - 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			convertView= LayoutInflater.from(context).inflate(R.layout.layout_indoor_map_listview_item,null);
			viewHolder=new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else
			viewHolder=(ViewHolder)convertView.getTag();

		ViewGroup.LayoutParams lp=viewHolder.mLayoutFloorBg.getLayoutParams();
		// Every row is set to a fifth of the screen width. For example, a 1080-pixel-wide screen
		// gives 216 pixels.
		lp.width=displayMetrics.widthPixels/5;
		viewHolder.mLayoutFloorBg.setLayoutParams(lp);

		//首尾各两项为空白占位
		if(position==0||position==1||position==(getCount()-1)||position==(getCount()-2)) {
			// Clears any floor text left on a recycled view. The text color is left as it was.
			viewHolder.mTextviewFloorNumber.setText("");
		}else{
			viewHolder.mTextviewFloorNumber.setText(indoorMaps.get(position-2).floor);
			// Subtracts the two leading blank rows before comparing with the selected floor index.
			if((position-2)==selectedPosition){
				viewHolder.mTextviewFloorNumber.setTextColor(context.getResources().getColor(R.color.pink));
			}else{
				viewHolder.mTextviewFloorNumber.setTextColor(context.getResources().getColor(R.color.gray_9e));
			}
		}
		return convertView;
	}


	static class ViewHolder{
		@InjectView(R.id.textview_floor_number) TextView mTextviewFloorNumber;
		@InjectView(R.id.layout_floor_bg) LinearLayout mLayoutFloorBg;

		ViewHolder(View view){
			ButterKnife.inject(this,view);
		}
	}
}
