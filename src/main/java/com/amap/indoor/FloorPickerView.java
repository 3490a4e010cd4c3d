/*
 * Shows a vertical floor chooser: an up arrow, a scrolling list of floor labels and a down arrow.
 * The arrows scroll the list by one row, and tapping a row asks the MapView2 floor source to
 * switch floors. refreshFloors and setSelectedFloor feed the floor ids and the current floor into
 * the FloorAdapter and scroll the list to that floor. Because of this, setAdapter and
 * setFloorSource must be called before either of them. All sizes are multiples of 40 pixels times
 * a static scale that every instance shares with FloorListAdapter's rows.
 */
package com.amap.indoor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.indoormaps.FloorAdapter;

public class FloorPickerView extends LinearLayout implements View.OnTouchListener,
		AdapterView.OnItemClickListener {
	/**
	 * Static, so setScale on any picker changes the sizes used by every later setButtonImages,
	 * refreshFloors and row creation in all pickers. The default is 1.
	 */
	private static float scale = 1.0f;
	private Bitmap upNormal;

	private Bitmap upPressed;

	private Bitmap downNormal;

	private Bitmap downPressed;

	private ImageView upButton;

	private ImageView downButton;

	private LinearLayout upContainer;

	private LinearLayout downContainer;

	private MapView2 floorSource;

	private FloorAdapter adapter;

	private ListView floorList;

	private Context context;

	int selectedFloor;

	public FloorPickerView(Context context) {
		super(context);
		this.context = context;
		floorList = new ListView(this.context);
		floorList.setCacheColorHint(0);
		floorList.setFadingEdgeLength(0);
		upButton = new ImageView(this.context);
		downButton = new ImageView(this.context);
		upContainer = new LinearLayout(this.context);
		downContainer = new LinearLayout(this.context);
	}

	public void setScale(float scale) {
		updateScale(scale);
	}

	private static void updateScale(float scale) {
		FloorPickerView.scale = scale;
	}

	public void setFloorSource(MapView2 tilesProvider) {
		this.floorSource = tilesProvider;
	}

	public void setButtonImages(Bitmap upNormal, Bitmap downNormal,
			Bitmap upPressed, Bitmap downPressed) {
		this.upNormal = upNormal;
		this.downNormal = downNormal;
		this.upPressed = upPressed;
		this.downPressed = downPressed;
		upButton.setImageBitmap(this.upNormal);
		downButton.setImageBitmap(this.downNormal);
		// Each arrow sits in a light grey square, 40 × scale on each side, at alpha 150. Both
		// boxes share this one params object.
		LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
				(int) (40 * scale),
				(int) (40 * scale));
		upContainer.setLayoutParams(containerLayoutParams);
		upContainer.setGravity(Gravity.CENTER);
		downContainer.setLayoutParams(containerLayoutParams);
		downContainer.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		upButton.setLayoutParams(layoutParams);
		downButton.setLayoutParams(layoutParams);
		upContainer.setBackgroundColor(Color.LTGRAY);
		downContainer.setBackgroundColor(Color.LTGRAY);
		upContainer.getBackground().setAlpha(150);
		downContainer.getBackground().setAlpha(150);
		upContainer.addView(upButton);
		downContainer.addView(downButton);
		// Children are added in the order up box, list, down box, which produces the top-to-bottom
		// layout.
		setOrientation(LinearLayout.VERTICAL);
		addView(upContainer);
		addView(floorList);
		addView(downContainer);
	}

	public void bindListeners() {

		upContainer.setOnTouchListener(this);
		downContainer.setOnTouchListener(this);
		floorList.setOnItemClickListener(this);
	}

	public void refreshFloors() {
		int[] floorIds = floorSource.getFloorIds();
		// The list shows at most four rows. For example, with scale 2 and six floors the list is
		// 40·4·2 = 320 px tall, and adding 80·2 = 160 px for the arrows makes the picker 480 px.
		// With no ids, only the arrows' height remains.
		int maxHeight = 4;
		if (floorIds != null) {
			if (floorIds.length > 4) {
				maxHeight = 4;
			} else {
				maxHeight = floorIds.length;
			}
		} else {
			maxHeight = 0;
		}

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				(int) (40  * scale),
				(int) (40 * maxHeight *  scale + 80 * scale));
		layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		LinearLayout.LayoutParams listContainerParams = new LinearLayout.LayoutParams(
				(int)( 40 * scale), 
				(int) (40 * maxHeight* scale));
		listContainerParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		floorList.setLayoutParams(listContainerParams);

		setLayoutParams(layoutParams);
		adapter.setFloors(floorIds);
		// If the source throws while reporting its floor, -1 is passed to the adapter as the
		// selected floor.
		int floor = -1;
		try {
			floor = floorSource.getFloor();
		} catch (Exception e) {
		}
		adapter.selectFloor(floor);
		int selectedIndex = adapter.getSelectedIndex();
		// Scrolls so the selected row sits two rows below the top where possible. For example,
		// index 5 puts row 3 first, and indices 0 to 2 keep row 0 at the top.
		selectedIndex -= 2;
		if (selectedIndex < 0) {
			selectedIndex = 0;
		}

		floorList.setSelection(selectedIndex);
	}

	/**
	 * Set the selected floor
	 * 
	 * @param floor selected floor
	 */
	public void setSelectedFloor(int floor) {
		this.selectedFloor = floor;
		this.adapter.selectFloor(floor);
		if (floorList != null) {
			// The scroll is posted to the list so it runs later on the UI thread, and it reads the
			// adapter's selected index at that time.
			floorList.post(new Runnable() {
				public void run() {
					floorList.setSelection(adapter.getSelectedIndex());
				}
			});
		}
	}

	/**
	 * Recycles the four arrow bitmaps and drops the buttons and the list. After this,
	 * setSelectedFloor skips its scroll because floorList is null.
	 */
	public void releaseBitmaps() {
		if (upNormal != null) {
			upNormal.recycle();
			upNormal = null;
		}

		if (downNormal != null) {
			downNormal.recycle();
			downNormal = null;
		}

		if (upPressed != null) {
			upPressed.recycle();
			upPressed = null;
		}

		if (downPressed != null) {
			downPressed.recycle();
			downPressed = null;
		}
		upButton = null;
		downButton = null;
		floorList = null;
	}

	public void setAdapter(FloorAdapter adapter) {
		this.adapter = adapter;
		floorList.setAdapter(this.adapter);
	}

	/**
	 * Only ACTION_DOWN and ACTION_UP are consumed. On UP the first visible row moves by one: for
	 * example, first visible row 3 becomes 2 for the up box and 4 for the down box.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		boolean handled = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			handled = true;
			if (upContainer.equals(view))
				upButton.setImageBitmap(upPressed);
			if (downContainer.equals(view))
				downButton.setImageBitmap(downPressed);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			handled = true;
			if (upContainer.equals(view))
				{
				upButton.setImageBitmap(upNormal);
				floorList.setSelection(floorList.getFirstVisiblePosition() - 1);
				}
			if (downContainer.equals(view))
				{
				downButton.setImageBitmap(downNormal);
				floorList.setSelection(floorList.getFirstVisiblePosition() + 1);

				}
		} else {
			handled = false;
		}
		return handled;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the row that is already selected does nothing; any other row sends its floor id
		// to floorSource.switchFloor.
		if (position != adapter.getSelectedIndex()) {
			this.floorSource.switchFloor(adapter.getFloor(position).intValue());
		}
	}

	/**
	 * Builds each row as a square TextView, 40 × scale on each side, and reuses it through the
	 * holder stored in its tag.
	 */
	public static class FloorListAdapter extends FloorAdapter {

		public View getView(int position, View contentView, ViewGroup parent) {
			View view = contentView;
			if (floors.length == 0)
				return null;
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				holder.label = new TextView(parent.getContext());
				holder.label.setLayoutParams(new AbsListView.LayoutParams(
						(int) (40 * scale), (int) (40 * scale)));
				holder.label.setTextSize(14);
				holder.label.setTextColor(Color.BLACK);
				holder.label.setBackgroundColor(Color.LTGRAY);
				holder.label.setGravity(Gravity.CENTER);
				view = holder.label;
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			int floor = this.floors[position];
			String text;
			// Positive ids read as L plus the number, and all others as B plus the negated number.
			// For example, 3 gives L3, -2 gives B2 and 0 gives B0.
			if (floor > 0) {
				text = "L" + floor;
			} else {
				text = "B" + -floor;
			}

			((ViewHolder) holder).label.setText(text);
			// The selected row is dark grey and the others light grey, both at alpha 150. The
			// colour is set on every bind because a reused row keeps its previous colour.
			if (this.selectedIndex == position) {
				((ViewHolder) holder).label.setBackgroundColor(Color.DKGRAY);
				((ViewHolder) holder).label.getBackground().setAlpha(150);
			} else {
				((ViewHolder) holder).label.setBackgroundColor(Color.LTGRAY);
				((ViewHolder) holder).label.getBackground().setAlpha(150);
			}

			return view;
		}

		class ViewHolder {
			TextView label;
		}
	}
}
