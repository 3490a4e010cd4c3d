/*
 * Feeds a list view with one row per district plus a leading "nearby" row, building a new TextView
 * for every row. Position 0 stands for the nearby entry, so every other position maps to districts
 * index position − 1. The row whose district id equals the stored selection is painted white and
 * the others light gray, with an id of 0 highlighting the nearby row. The setters only store
 * values and do not notify the list view themselves.
 */
package com.jalveno.mallgocustomer.fragment.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.entity.ListBusinessRegions;

import java.util.List;

public class BusinessRegionsAdapter extends BaseAdapter {
	private Context context;
	private List<ListBusinessRegions.District> districts;
	/**
	 * Id of the highlighted row; 0 selects the leading nearby row rather than any district.
	 */
	private int selectedDistrictId = 0;
	public BusinessRegionsAdapter(List<ListBusinessRegions.District> districts,
			int selectedDistrictId, Context context) {
		super();
		this.districts = districts;
		this.selectedDistrictId = selectedDistrictId;
		this.context = context;
	}

	public List<ListBusinessRegions.District> getDistricts() {
		return districts;
	}

	public void setDistricts(List<ListBusinessRegions.District> districts) {
		this.districts = districts;
	}

	public int getSelectedDistrictId() {
		return selectedDistrictId;
	}

	public void setSelectedDistrictId(int selectedDistrictId) {
		this.selectedDistrictId = selectedDistrictId;
	}

	@Override
	public int getCount() {
		// One extra row for the leading nearby entry, so 5 districts give 6 rows and an empty list
		// still yields the single nearby row.
		return districts.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 has no district behind it and returns null; position 3 returns
		// districts.get(2).
		return position == 0 ? null : districts.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position + 1;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// The passed-in view is never reused, so each call builds a new TextView. Row 0 counts as
		// selected when the id is 0, and any other row when its district's districtId equals the
		// id.
		return position == 0 ? getTextView(null, selectedDistrictId == 0) : getTextView(
				districts.get(position - 1),
				selectedDistrictId == districts.get(position - 1).districtId);
	}

	/**
	 * A null district shows the nearby string resource in place of a district name.
	 */
	public TextView getTextView(ListBusinessRegions.District district,
			boolean isSelected) {
		TextView tv = new TextView(context);
		if(null != district){
			tv.setText(district.districtName);
		}else{
			//第一项为“附近”
			tv.setText(context.getResources().getString(R.string.nearby));
		}
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						43, context.getResources().getDisplayMetrics()));
		tv.setLayoutParams(param);
		// The left padding is 30 raw pixels, not dp, so it does not scale with density.
		tv.setPadding(30, 0, 0, 0);
		tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv.setBackgroundColor(
				isSelected ? context.getResources().getColor(R.color.white)
				: context.getResources().getColor(R.color.gray_f3)
		);
		return tv;
	}
}
