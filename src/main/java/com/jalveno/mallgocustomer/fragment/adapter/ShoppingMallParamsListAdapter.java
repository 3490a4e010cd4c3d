/*
 * Backs a single-choice filter list that shows one of five kinds of options: distances, business
 * regions, malls, store styles or sort types. Each static factory fills only the list and
 * selection for its kind and sets model. getCount, getItem and getView branch on model to pick
 * that list. Region, mall and style lists get an extra header row at position 0 that stands for
 * all options, so their data rows are read at position minus one. getView colours a row pink when
 * it matches the stored selection and gray otherwise.
 */
package com.jalveno.mallgocustomer.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.entity.ListBusinessRegions;
import com.jalveno.mallgocustomer.entity.ShoppingMall;

import java.util.List;

public class ShoppingMallParamsListAdapter extends BaseAdapter {

    /**
     * Values are divided by 1000 for the km label, so they are handled as meters. selectedDistance
     * holds a chosen value, not an index.
     */
    private List<Integer> distanceList;
    private int selectedDistance = 0;

    /**
     * Region rows are matched by businessRegionId, and 0 in selectedRegionsId means no region is
     * chosen.
     */
    private List<ListBusinessRegions.Region> regions;
    private int selectedRegionsId = 0;
    /**
     * A value of -1 switches the header row's label. The value is also exposed through
     * getDistrictIdByRegions.
     */
    private int districtIdByRegions;
    private int districtIdByParamSelected;

    private List<ShoppingMall.Mall> mallList;
    /**
     * 0 means no mall is chosen, which selects the header row.
     */
    private int selectedMallId = 0;

    private List<String> sortTypeList;
    /**
     * Compared with the row position, unlike the other kinds, which compare values.
     */
    private int selectedSortTypePostion = 0;

    private List<String> styleList;
    /**
     * null or a blank name selects the header row. Any other value is matched with equals against
     * each style.
     */
    private String selectedStyleName = null;

    private Context context;

    /**
     * Chooses which list the adapter reads. It is public, so outside code can read or change it
     * after construction, but it must stay consistent with the list its factory filled.
     */
    public int model = MODEL_DISTANCE;

    public static final int MODEL_DISTANCE = 0;
    public static final int MODEL_REGIO = 1;
    public static final int MODEL_STYLE = 2;
    public static final int MODEL_MALL = 3;
    public static final int MODEL_SORT = 4;

    public int getDistrictIdByRegions() {
        return districtIdByRegions;
    }

    /**
     * Private, so adapters are made only through the factories, each of which sets the fields its
     * model reads.
     */
    private ShoppingMallParamsListAdapter() {

    }

    public List<ListBusinessRegions.Region> getRegions() {
        return regions;
    }

    public List<Integer> getDistanceList() {
        return distanceList;
    }

    public List<ShoppingMall.Mall> getMallList() {
        return mallList;
    }

    public List<String> getStyleList() {
        return styleList;
    }

    public List<String> getSortTypeList() {
        return sortTypeList;
    }

    /**
     * The selection is compared against the distance value itself in getView, not the row index.
     */
    public static ShoppingMallParamsListAdapter getDistanceAdapter(int selectedDistance, List<Integer> distances, Context context) {

        ShoppingMallParamsListAdapter adapter = new ShoppingMallParamsListAdapter();
        adapter.selectedDistance = selectedDistance;
        adapter.distanceList = distances;
        adapter.context = context;
        adapter.model = MODEL_DISTANCE;
        return adapter;
    }

    /**
     * districtId is stored as districtIdByRegions and districtIdInParams as
     * districtIdByParamSelected. getView selects the header row only when these two are equal and
     * selectedRegionsId is 0.
     */
    public static ShoppingMallParamsListAdapter getRegionsAdapter(
            int selectedRegionsId, List<ListBusinessRegions.Region> regions, Context context, int districtId, int districtIdInParams) {

        ShoppingMallParamsListAdapter adapter = new ShoppingMallParamsListAdapter();
        adapter.selectedRegionsId = selectedRegionsId;
        adapter.regions = regions;
        adapter.context = context;
        adapter.model = ShoppingMallParamsListAdapter.MODEL_REGIO;
        adapter.districtIdByParamSelected = districtIdInParams;
        adapter.districtIdByRegions = districtId;
        return adapter;
    }

    public static ShoppingMallParamsListAdapter getMallsInBizRegionAdapter(
            int selectedMallId, List<ShoppingMall.Mall> mallList, Context context) {
        ShoppingMallParamsListAdapter adapter = new ShoppingMallParamsListAdapter();
        adapter.selectedMallId = selectedMallId;
        adapter.mallList = mallList;
        adapter.context = context;
        adapter.model = MODEL_MALL;
        return adapter;
    }

    public static ShoppingMallParamsListAdapter getStoreStyleListAdapter(
            String selectedStyleName, List<String> styles, Context context) {
        ShoppingMallParamsListAdapter adapter = new ShoppingMallParamsListAdapter();
        adapter.selectedStyleName = selectedStyleName;
        adapter.styleList = styles;
        adapter.context = context;
        adapter.model = MODEL_STYLE;
        return adapter;
    }

    public static ShoppingMallParamsListAdapter getSortTypeListAdapter(
            int selectedSortTypePostion, List<String> sortType, Context context) {
        ShoppingMallParamsListAdapter adapter = new ShoppingMallParamsListAdapter();
        adapter.selectedSortTypePostion = selectedSortTypePostion;
        adapter.sortTypeList = sortType;
        adapter.context = context;
        adapter.model = MODEL_SORT;
        return adapter;
    }

    @Override
    public int getCount() {

        // Header-row kinds add one; for example, three malls give a count of 4. A null mall or
        // style list leaves only the header row. Distance, region and sort lists are read without
        // a null check.
        int result = 0;
        if (model == MODEL_DISTANCE) {
            result = distanceList.size();
        } else if (MODEL_REGIO == this.model) {
            result = regions.size() + 1;
        } else if (MODEL_MALL == this.model) {
            result = mallList != null ? mallList.size() + 1 : 1;
        } else if (MODEL_STYLE == this.model) {
            result = styleList != null ? styleList.size() + 1 : 1;
        } else if (MODEL_SORT == this.model) {
            result = sortTypeList.size();
        }

        return result;
    }

    @Override
    public Object getItem(int position) {

        Object result = null;
        if (model == MODEL_DISTANCE) {
            result = distanceList.get(position);
        } else if (MODEL_REGIO == this.model) {
            // The header row maps to null for regions and malls, but to its label string for
            // styles.
            result = position == 0 ? null : regions.get(position - 1);
        } else if (MODEL_MALL == this.model) {
            result = position == 0 ? null : mallList.get(position - 1);
        } else if (MODEL_STYLE == this.model) {
            result = position == 0 ? "全部风格" : styleList.get(position - 1);
        } else if (MODEL_SORT == this.model) {
            result = sortTypeList.get(position);
        }
        return result;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Each inflated row keeps its ViewHolder as its tag, so view lookups run once per row and
        // recycled rows reuse them. Inflating with a null parent means the row root's layout
        // params from XML are not applied.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_shopping_mall_param_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (model == MODEL_DISTANCE) {
            // Compares the int selection with the unboxed Integer value.
            if (selectedDistance == distanceList.get(position))
                setSelected(holder);
            else
                setNotSelected(holder);
            // Integer division truncates: 2500 becomes "2km", while 999 stays a meter value with
            // the unit suffix.
            String display = distanceList.get(position) >= 1000 ? distanceList.get(position) / 1000 + "km" : distanceList.get(position) + "米";
            holder.mTextviewDisplayText.setText(display);
        } else if (this.model == MODEL_REGIO) {
            if (position == 0) {
                // In effect, the header row is selected when selectedRegionsId is 0 and the two
                // district ids are equal, because the second clause covers every case of the
                // first.
                if ((districtIdByRegions != -1 && selectedRegionsId == 0 && districtIdByParamSelected == districtIdByRegions) ||
                        selectedRegionsId == 0 && districtIdByParamSelected == districtIdByRegions)
                    setSelected(holder);
                else
                    setNotSelected(holder);
                // -1 picks the first label, and any other value picks the second.
                holder.mTextviewDisplayText.setText(districtIdByRegions == -1 ? "全城热门" : "全部商圈");
            } else {
                // Data rows compare the selection against businessRegionId, offset by the header
                // row.
                if (selectedRegionsId == regions.get(position - 1).businessRegionId)
                    setSelected(holder);
                else
                    setNotSelected(holder);
                holder.mTextviewDisplayText.setText(regions.get(position - 1).bizRegionName);
            }
        } else if (this.model == MODEL_MALL) {
            if (position == 0) {
                if (selectedMallId == 0)
                    setSelected(holder);
                else
                    setNotSelected(holder);
                holder.mTextviewDisplayText.setText("全部商场");
            } else {
                // Mall rows match on mallId, one position after the header row.
                if (selectedMallId == mallList.get(position - 1).mallId)
                    setSelected(holder);
                else
                    setNotSelected(holder);
                holder.mTextviewDisplayText.setText(mallList.get(position - 1).mallName);
            }
        } else if (this.model == MODEL_STYLE) {
            if (position == 0) {
                if ((selectedStyleName == null || selectedStyleName.trim().isEmpty()))
                    setSelected(holder);
                else
                    setNotSelected(holder);
                holder.mTextviewDisplayText.setText("全部风格");
            } else {
                if (styleList.get(position - 1).equals(selectedStyleName))
                    setSelected(holder);
                else
                    setNotSelected(holder);
                holder.mTextviewDisplayText.setText(styleList.get(position - 1));
            }
        } else if (this.model == MODEL_SORT) {
            // Sort rows have no header, so the position is compared directly with the stored
            // index.
            if (selectedSortTypePostion == position)
                setSelected(holder);
            else
                setNotSelected(holder);
            holder.mTextviewDisplayText.setText(sortTypeList.get(position));
        }

        return convertView;
    }

    /**
     * Pink text and a pink divider mark the chosen row. setNotSelected must reset both, because
     * recycled rows keep the colours from their previous position.
     */
    private void setSelected(ViewHolder holder) {
        holder.mTextviewDisplayText.setTextColor(context.getResources().getColor(R.color.pink));
        holder.mViewDivider.setBackgroundColor(context.getResources().getColor(R.color.pink));
    }

    private void setNotSelected(ViewHolder holder) {
        holder.mTextviewDisplayText.setTextColor(context.getResources().getColor(R.color.gray_9e));
        holder.mViewDivider.setBackgroundColor(context.getResources().getColor(R.color.divier_line_color));
    }

    /**
     * Both fields are filled by ButterKnife.inject in the constructor through the matching
     * injector and must exist in the row layout.
     */
    static class ViewHolder {

        @InjectView(R.id.textview_display_text)
        TextView mTextviewDisplayText;
        @InjectView(R.id.view_divider)
        View mViewDivider;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
