/*
 * Tests MGMSearchResultActivity as it is reached from MGMSearchActivity's send key, with answers
 * from BackendTestCase's backend. open plants a location fix, types the word into the search
 * screen, sends it, and builds the result screen from the intent that was started, keeping it in a
 * for tap and the tests. holdGoods and releaseGoods share the volatile flag holdingGoods and the
 * backend's monitor: while the flag is set, the search route waits on that monitor for goods
 * searches, and releaseGoods clears the flag and wakes it. This lets the tests order the goods
 * answer after the stores answer.
 */
package com.jalveno.mallgocustomer.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.jalveno.mallgocustomer.BackendTestCase;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.detail.MGMCommodityDetailActivity;
import com.jalveno.mallgocustomer.detail.MGMStoreDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Search results (MGMSearchResultActivity): goods or stores, sorts, paging, refresh, no hit. */
public class SearchResultTest extends BackendTestCase {

	/**
	 * The current result screen; each open replaces it, and earlier screens are never destroyed.
	 */
	private MGMSearchResultActivity a;
	/** While set, the server holds its answers to goods searches. */
	private volatile boolean holdingGoods;

	/** Opened by the search screen's send key, with a fix at mall 1. */
	private void open(String word) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(31.2352);
		l.setLongitude(121.48);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// Built with no intent; setup runs it to resumed so its editor listener is ready.
		MGMSearchActivity search = Robolectric.buildActivity(MGMSearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.edit_search_text)).setText(word);
		((EditText) search.findViewById(R.id.edit_search_text)).onEditorAction(EditorInfo.IME_ACTION_SEND);
		// Whatever intent the send key started becomes the result screen's intent, so the word,
		// the type and the fix reach it the way the app passes them.
		a = Robolectric.buildActivity(MGMSearchResultActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
	}

	private void tap(int id) {
		a.findViewById(id).performClick();
		// idle() runs only what is already due and does not move the looper clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void touch(View v, int action, float y) {
		// Down time and event time are both now; the event is recycled after dispatch because
		// obtain takes it from a pool.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A drag up the list, from one height to another, with no pause for the app between moves. */
	private static void drag(View v, float from, float to) {
		// Unlike the drag in TabsTest, nothing runs between events, so the whole gesture arrives
		// before the app handles any answer.
		touch(v, MotionEvent.ACTION_DOWN, from);
		for (int i = 0; i <= 12; i++) {
			touch(v, MotionEvent.ACTION_MOVE, from + (to - from) * i / 12);
		}
		touch(v, MotionEvent.ACTION_UP, to);
	}

	/** Goods searches wait at the server while holdingGoods is set; the rest are answered. */
	private void holdGoods() throws Exception {
		holdingGoods = true;
		answer("search/search", (params, route) -> {
			// Only requests with type "item" wait; store searches go straight through. The loop
			// checks the flag again after every wake.
			while (holdingGoods && "item".equals(params.get("type"))) {
				backend.wait();   // the route runs in the backend's lock: this lets the other calls through
			}
			// route.call() gives the usual answer once the wait is over.
			return route.call();
		});
	}

	private void releaseGoods() {
		// notifyAll needs the monitor held; setting the flag inside the same lock means a waiting
		// route cannot miss the wake.
		synchronized (backend) {
			holdingGoods = false;
			backend.notifyAll();
		}
	}

	@Test
	public void goodsArePagedToTheEndSortedByPriceBothWaysAndOpenTheItem() throws Exception {
		final List<Object> pages = Collections.synchronizedList(new ArrayList<Object>());
		// Records the page parameter of every search, in arrival order.
		answer("search/search", (params, route) -> {
			pages.add(params.get("page"));
			return route.call();
		});
		open("连衣裙");
		final StaggeredGridView grid = a.findViewById(R.id.staggeredGridView);
		assertEquals("连衣裙", ((TextView) a.findViewById(R.id.textview_action_title)).getText().toString());
		// Page 1 is 4 goods and the footer.
		waitFor("page 1", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5 && grid.getChildCount() > 0);
		drag(grid, 300, 20);
		waitFor("both pages", () -> grid.getAdapter().getCount() == 6);
		waitForCalls();
		// Pages arrive as strings: one request for "1" and one for "2", with no repeats.
		assertEquals("each page asked for once", Arrays.asList("1", "2"), pages);
		grid.performItemClick(null, 5, 5);   // the load-more footer opens nothing
		assertNull(shadowOf(a).getNextStartedActivity());

		// The first tap sorts by ascending price and the second reverses it.
		tap(R.id.btn_sort_price);
		waitFor("cheapest first", () -> grid.getChildCount() > 1 && text(grid.getChildAt(0), R.id.txt_current_price).equals("￥199.0")
				&& text(grid.getChildAt(1), R.id.txt_current_price).equals("￥229.0"));
		tap(R.id.btn_sort_price);
		waitFor("dearest first", () -> grid.getChildCount() > 1 && text(grid.getChildAt(0), R.id.txt_current_price).equals("￥529.0")
				&& text(grid.getChildAt(1), R.id.txt_current_price).equals("￥399.0"));
		assertEquals("缎面吊带连衣裙", text(grid.getChildAt(0), R.id.txt_merchandise_name));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent item = shadowOf(a).getNextStartedActivity();
		assertEquals(MGMCommodityDetailActivity.class.getName(), item.getComponent().getClassName());
		assertEquals(10, item.getIntExtra("commodityId", 0));
		assertTrue(item.getBooleanExtra("fromDisplay", false));

		tap(R.id.btn_search_type);
		tap(R.id.btn_search_type_store);
		// The same word has no store hits, so the empty-stores view is shown.
		waitFor("no store hit", () -> a.findViewById(R.id.no_search_store).isShown());

		// A new result screen replaces a, so the grid is looked up again.
		open("红绳");
		final StaggeredGridView one = a.findViewById(R.id.staggeredGridView);
		waitFor("a price with cents", () -> one.getChildCount() > 0 && one.getChildAt(0).findViewById(R.id.txt_current_price) != null
				&& text(one.getChildAt(0), R.id.txt_current_price).equals("￥39.9"));
	}

	@Test
	public void noGoodsShowsItsTextAndStoresAreListedRefreshedAndOpened() {
		open("女装");
		final StaggeredGridView grid = a.findViewById(R.id.staggeredGridView);
		waitFor("no goods", () -> grid.getAdapter() != null);
		// With no goods the grid is hidden and only the no-goods text is shown.
		assertEquals(View.GONE, grid.getVisibility());
		assertTrue(a.findViewById(R.id.no_search_item).isShown());

		tap(R.id.btn_search_type);
		tap(R.id.btn_search_type_store);
		final ListView list = a.findViewById(R.id.listview);
		waitFor("stores", () -> list.getChildCount() > 1 && list.getChildAt(1).findViewById(R.id.txt_store_name) != null);
		assertEquals("衣尚女装", text(list.getChildAt(0), R.id.txt_store_name));
		assertEquals("轻奢鞋履", text(list.getChildAt(1), R.id.txt_store_name));
		assertTrue(a.findViewById(R.id.top_guideline_bar).isShown());
		assertTrue(!a.findViewById(R.id.no_search_store).isShown());

		// A refresh installs a new adapter, so comparing identities tells the refresh has landed.
		final Object before = list.getAdapter();
		TextView header = a.findViewById(R.id.pullRefresh_store_layout).findViewById(R.id.txt_pull_refresh_text);
		touch(list, MotionEvent.ACTION_DOWN, 100);
		touch(list, MotionEvent.ACTION_MOVE, 140);
		touch(list, MotionEvent.ACTION_MOVE, 300);
		touch(list, MotionEvent.ACTION_MOVE, 600);
		touch(list, MotionEvent.ACTION_UP, 600);
		// The header shows the refreshing text right after the release, before any looper idle.
		assertEquals(a.getString(R.string.pull_refresh_refreshing), header.getText().toString());
		waitFor("stores again", () -> list.getAdapter() != before && list.getChildCount() > 1);

		list.performItemClick(null, 2, 2);   // the load-more footer opens nothing
		assertNull(shadowOf(a).getNextStartedActivity());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(MGMStoreDetailActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(6, store.getIntExtra("store_id", 0));
	}

	@Test
	public void eachAnswerGoesToTheModeThatAskedWhenTheUserSwitchedMeanwhile() throws Exception {
		holdGoods();
		open("女装");   // no goods, two stores: the goods' answer comes after the stores'
		tap(R.id.btn_search_type);
		tap(R.id.btn_search_type_store);
		final ListView stores = a.findViewById(R.id.listview);
		waitFor("stores", () -> stores.getChildCount() > 1 && stores.getChildAt(1).findViewById(R.id.txt_store_name) != null);
		releaseGoods();
		waitForCalls();
		shadowOf(Looper.getMainLooper()).idle();
		// The late goods answer leaves the store list unchanged.
		assertEquals(3, stores.getCount());   // two stores and the footer
		assertEquals("轻奢鞋履", text(stores.getChildAt(1), R.id.txt_store_name));
		assertTrue(a.findViewById(R.id.top_guideline_bar).isShown());

		// a next page of goods is due when the user turns to the stores
		open("衣尚");   // six goods, four a page
		final StaggeredGridView grid = a.findViewById(R.id.staggeredGridView);
		waitFor("page 1", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5 && grid.getChildCount() > 0);
		// The route from holdGoods is still installed, so setting the flag again makes page 2
		// wait.
		holdingGoods = true;
		drag(grid, 300, 20);
		tap(R.id.btn_search_type);
		tap(R.id.btn_search_type_store);
		final ListView list = a.findViewById(R.id.listview);
		waitFor("stores", () -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.txt_store_name) != null);
		// Taken before the release so the check below can show the late goods page left the store
		// list as it was.
		final int count = list.getCount();
		releaseGoods();
		waitForCalls();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(count, list.getCount());
		// Page 2 still lands in the goods grid: 6 goods and the footer.
		assertEquals(7, grid.getAdapter().getCount());   // six goods and the footer
	}
}
