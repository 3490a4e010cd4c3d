/*
 * Checks the browsing-history screen against records written the way the Nearby grid writes them.
 * Two items from the backend's nearby feed are stored through StepRecords, and the screen is
 * expected to list both. A tap on the first cell must start the commodity detail for that item,
 * and the clear action must empty both the screen and the table. Taps are sent to the
 * StaggeredGridView as a DOWN and UP MotionEvent pair, and the looper runs after each so the
 * grid's click handling completes.
 */
package com.jalveno.mallgocustomer.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.etsy.android.grid.StaggeredGridView;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.database.MGMDB;
import com.jalveno.mallgocustomer.database.StepRecords;
import com.jalveno.mallgocustomer.detail.MGMCommodityDetailActivity;
import com.jalveno.mallgocustomer.entity.MerchandiseRecommend;
import com.jalveno.mallgocustomer.records.RecoardsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Browsing history: the items opened from Nearby. */
public class HistoryTest extends AccountCase {

	@Test
	public void historyShowsTheOpenedItemsATapOpensOneAndClearEmptiesIt() {
		MerchandiseRecommend feed = (MerchandiseRecommend) call("nearby/nearbyHot", MerchandiseRecommend.class,
				"page", 1, "count", 8);
		SQLiteDatabase db = new MGMDB(app).getWritableDatabase();
		// as the Nearby grid records the items it opens
		StepRecords.addStepRecode(feed.items.get(0), db);
		StepRecords.addStepRecode(feed.items.get(1), db);
		RecoardsActivity records = Robolectric.buildActivity(RecoardsActivity.class, new Intent(app, RecoardsActivity.class))
				.setup().windowFocusChanged(true).get();
		StaggeredGridView grid = (StaggeredGridView) records.findViewById(R.id.staggeredGridView);
		assertEquals(2, grid.getAdapter().getCount());

		View first = grid.getChildAt(0);
		// Five pixels inside the first child's top-left corner, so both events land within that
		// cell.
		touch(grid, MotionEvent.ACTION_DOWN, first.getLeft() + 5, first.getTop() + 5);
		touch(grid, MotionEvent.ACTION_UP, first.getLeft() + 5, first.getTop() + 5);
		Intent detail = shadowOf(records).getNextStartedActivity();
		assertEquals(MGMCommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The extra defaults to 0, so a missing commodityId fails this check unless the item's id
		// is itself 0.
		assertEquals(feed.items.get(0).itemId, detail.getIntExtra("commodityId", 0));

		click(records, R.id.textview_action_clear);
		assertEquals(View.VISIBLE, records.findViewById(R.id.tv_nodata).getVisibility());
		// The table is read back directly to confirm that the clear action deleted the rows and
		// did not just hide the list.
		assertEquals(0, StepRecords.getStepRecode(db).size());
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with metaState 0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
