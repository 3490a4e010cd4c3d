/*
 * Drives MGMMainActivity under Robolectric through its Nearby, Category, Emporium and Follow tabs
 * against the backend from BackendTestCase, checking list counts, started intents and stored
 * history. Each test begins with startMain, which plants a location fix and binds a real
 * MGMLocationService before building the activity. start records every controller so that
 * closeScreens can destroy it after the test; a test that calls started.remove(0) destroys that
 * screen itself, so the teardown skips it. Gestures go through drag, scrollTo, pull and tapRow,
 * which send synthetic touches and then run the main looper in short real-time slices (idle) so
 * backend answers and scheduled tasks can land.
 */
package com.jalveno.mallgocustomer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.jalveno.common.util.PreferenceUtils;
import com.jalveno.mallgocustomer.BackendTestCase;
import com.jalveno.mallgocustomer.MGMLocationService;
import com.jalveno.mallgocustomer.MGMMainActivity;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.commodity.MGMCommodityListByCategoryActivity;
import com.jalveno.mallgocustomer.common.MGMWebActivity;
import com.jalveno.mallgocustomer.coupon.NearCouponActivity;
import com.jalveno.mallgocustomer.database.MGMDB;
import com.jalveno.mallgocustomer.database.StepRecords;
import com.jalveno.mallgocustomer.detail.MGMCommodityDetailActivity;
import com.jalveno.mallgocustomer.detail.MGMMallDetailActivity;
import com.jalveno.mallgocustomer.detail.MGMStoreDetailActivity;
import com.jalveno.mallgocustomer.entity.MerchandiseRecommend;
import com.jalveno.mallgocustomer.fragment.main.MGMEmporiumMainFragment;
import com.jalveno.mallgocustomer.fragment.main.MGMFollowMainFragment;
import com.jalveno.mallgocustomer.login.MGMLoginActivity;
import com.jalveno.mallgocustomer.search.MGMSearchResultActivity;
import com.jalveno.mallgocustomer.tmp.TmpEntity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The Nearby, Category, Emporium and Follow tabs hosted in MGMMainActivity as the app starts them,
 * with a location fix from the platform and the backend stand-in.
 */
public class TabsTest extends BackendTestCase {

	/**
	 * Controllers in build order, so index 0 is always the main screen that startMain built.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@After
	public void closeScreens() {
		// the fragments stay on the EventBus until their activity is destroyed
		for (ActivityController<?> controller : started) {
			// Removed controllers are no longer in the list, so no screen is destroyed twice.
			controller.pause().stop().destroy();
		}
		// Clears the static login token so the next test does not start with the token the follow
		// test's login left behind.
		TmpEntity.LOGIN_TOKEN_VALUE = null;
	}

	private MGMMainActivity startMain() {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2353);
		fix.setLongitude(121.4800);
		fix.setTime(System.currentTimeMillis());
		// Delivers the fix to registered listeners and makes it the provider's last known
		// location, so it must come before the activity starts asking.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		Intent bind = new Intent(app, MGMLocationService.class);
		// Robolectric binds no services by itself; this maps the service's component to the binder
		// of a service that has really been set up, so the activity's bind connects.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MGMLocationService.class),
				Robolectric.setupService(MGMLocationService.class).onBind(bind));
		// setup() runs onCreate through onResume in one go, so the fix and the binding must
		// already be in place.
		return start(MGMMainActivity.class, new Intent(app, MGMMainActivity.class));
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		started.add(controller);
		// visible() attaches the window so the lists are laid out and have children and sizes,
		// which drag, getChildAt and getWidth depend on.
		return controller.setup().visible().get();
	}

	/** The view of the tab's fragment, found in the activity's fragment manager. */
	private static View page(MGMMainActivity main, Class<? extends Fragment> type) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) return fragment.getView();
		}
		// Fails with the fragment's simple name when no fragment of that type is attached yet.
		throw new AssertionError(type.getSimpleName());
	}

	/**
	 * Each round runs the paused main looper 20 ms ahead and then sleeps 5 ms so backend threads
	 * can post their answers; because a round takes at least 5 ms, idle(300) moves the looper
	 * clock by up to about 60 × 20 = 1200 ms.
	 */
	private static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A finger drag on the view, from one height to another (downwards pulls to refresh). */
	private static void drag(View view, float from, float to) {
		// All events share the down time t and the fixed x of 100; the event times run t,
		// t+10…t+120 for the moves and t+200 for the up.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 0; i <= 12; i++) {
			// Thirteen moves cover the distance in 12 equal steps: from 300 to 20 each step is (20
			// − 300) / 12 ≈ −23.3 px.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 12, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, to, 0));
		// Gives the fling and any refresh or load-more time to run before the caller checks
		// counts.
		idle(300);
	}

	/** Scrolls up until the list has the given number of rows (header and footer included). */
	private static void scrollTo(final AbsListView list, final int rows) {
		// Keeps dragging upwards, since one drag may not reach the footer or its page may still be
		// loading, until the row count is exactly rows.
		waitFor(rows + " rows", () -> {
			drag(list, 300, 20);
			return list.getCount() == rows;
		});
	}

	/** Drags down until the list is back at its top and refreshes to the given number of rows. */
	private static void pull(final AbsListView list, final int rows) {
		// Downward drags from 100 to 600; the first ones may only scroll the list back up before a
		// pull starts a refresh.
		waitFor("refreshed to " + rows + " rows", () -> {
			drag(list, 100, 600);
			return list.getCount() == rows;
		});
	}

	private static void tapRow(AbsListView list, int position) {
		idle(100);
		// Children are indexed from the first visible row: position 3 with first visible 2 is
		// child 1; the idles let layout settle before the click and its effects run after.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		idle(100);
	}

	private static String text(AbsListView list, int position, int id) {
		return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	private static Intent next(Activity activity, Class<?> expected) {
		// Taking the intent removes it from the shadow's queue, so a later assertNull sees only
		// starts made after this one.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void nearbyListsPageToTheEndRefreshAndOpenItemsAndStores() throws Exception {
		final MGMMainActivity main = startMain();
		final StaggeredGridView grid = (StaggeredGridView) main.findViewById(R.id.staggeredGridView);
		// nearby hot: 11 goods within 5 km, 8 a page, between the header and the footer
		waitFor("page 1", () -> grid.getCount() == 10);
		assertEquals(View.GONE, main.findViewById(R.id.img_mainbanner).getVisibility());
		main.findViewById(R.id.btn_go_top).performClick();
		// 13 rows = header, all 11 nearby goods, footer: the second page brings the last 3.
		scrollTo(grid, 13);
		drag(grid, 300, 20);
		// A further drag at the end adds nothing.
		assertEquals(13, grid.getCount());
		assertTrue(grid.getFirstVisiblePosition() > 0);
		main.findViewById(R.id.btn_go_top).performClick();
		idle(200);
		assertEquals(0, grid.getFirstVisiblePosition());
		// The pull goes back to page 1 only: header, 8 goods, footer.
		pull(grid, 10);

		tapRow(grid, 0);   // the header opens nothing
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("纯棉T恤", text(grid, 1, R.id.txt_merchandise_name));
		tapRow(grid, 1);
		Intent item = next(main, MGMCommodityDetailActivity.class);
		assertEquals(5, item.getIntExtra("commodityId", 0));
		assertTrue(item.getBooleanExtra("fromDisplay", false));
		// Opening the item stores it in the step records; the single row also shows the header tap
		// stored nothing.
		List<MerchandiseRecommend.Item> history = StepRecords.getStepRecode(new MGMDB(app).getReadableDatabase());
		assertEquals(1, history.size());
		assertEquals("纯棉T恤", history.get(0).itemName);

		main.findViewById(R.id.txt_title_newest_putaway).performClick();
		// Same 10 rows, but the first good changes when the newest tab loads.
		waitFor("newest", () -> grid.getCount() == 10 && "百褶半身裙".equals(text(grid, 1, R.id.txt_merchandise_name)));
		main.findViewById(R.id.txt_title_hot_sale).performClick();
		scrollTo(grid, 15);   // all 13 goods of the city, 11 of them nearby
		// scrolled down, the tab bar is pinned under the action bar
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_layout_neardy_model_change).getVisibility());
		main.findViewById(R.id.main_txt_title_recommend_newshop).performClick();
		waitFor("new stores", () -> grid.getCount() == 5);
		tapRow(grid, 1);
		Intent store = next(main, MGMStoreDetailActivity.class);
		assertEquals(6, store.getIntExtra("store_id", 0));
		// The store intent carries both the store id and a separate new-store id.
		assertEquals(103, store.getIntExtra("new_store_id", 0));

		// a refresh answered with no list keeps the stores shown
		final List<Object> asked = Collections.synchronizedList(new ArrayList<Object>());
		// Records each request to prove the refresh reached the server, and answers with a map
		// that holds no list.
		answer("nearby/newStoreRecommend", (params, route) -> {
			asked.add(params);
			return new HashMap<String, Object>();
		});
		waitFor("refresh", () -> {
			drag(grid, 100, 600);
			return !asked.isEmpty();
		});
		// The drag loop may have sent more than one request; waiting for every call and idling
		// lets each answer be handled before counting.
		waitForCalls();
		idle(500);
		assertEquals(5, grid.getCount());
	}

	@Test
	public void carouselTurnsByItselfAndOpensByTypeAndTheBannerOpensNearbyCoupons() throws Exception {
		PreferenceUtils.setString(app, "banner_url", "/images/banner_yellow.png");
		// The banner preferences are set before start so the main banner is shown and can be
		// clicked.
		PreferenceUtils.setInt(app, "banner_width", 720);
		PreferenceUtils.setInt(app, "banner_height", 200);
		final MGMMainActivity main = startMain();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager_display_image);
		waitFor("carousel", () -> pager.getAdapter() != null);
		assertEquals(8, pager.getAdapter().getCount());   // six slides and a copy at each end
		Class<?>[] opens = { MGMCommodityDetailActivity.class, MGMStoreDetailActivity.class, MGMMallDetailActivity.class,
				MGMSearchResultActivity.class, MGMSearchResultActivity.class, MGMWebActivity.class };
		List<Intent> intents = new ArrayList<Intent>();
		// Pages 1 to 6 are the real slides; pages 0 and 7 are the end copies.
		for (int slide = 1; slide <= 6; slide++) {
			final int page = slide;
			// Nothing turns the pager but its own timer, so each slide is awaited in turn.
			waitFor("slide " + page, () -> pager.getCurrentItem() == page);
			idle(100);
			for (int i = 0; i < pager.getChildCount(); i++) {
				// The page on screen is the child whose left edge is page × width, e.g. 3 × width
				// for slide 3; only that child is clicked.
				if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) pager.getChildAt(i).performClick();
			}
			intents.add(next(main, opens[slide - 1]));
		}
		// After slide 6 the pager passes the copy at 7 and lands on slide 1 again.
		waitFor("back to the first slide", () -> pager.getCurrentItem() == 1);
		assertEquals(1, intents.get(0).getIntExtra("commodityId", 0));
		assertEquals(1, intents.get(1).getIntExtra("store_id", 0));
		assertEquals(1, intents.get(2).getIntExtra("mallId", 0));
		assertEquals("连衣裙", intents.get(3).getStringExtra("search-Text"));
		assertEquals("手链", intents.get(4).getStringExtra("search-Text"));
		assertTrue(intents.get(5).getStringExtra("webUrl").endsWith("/app_static/about.html"));

		main.findViewById(R.id.img_mainbanner).performClick();
		next(main, NearCouponActivity.class);

		// a pull to refresh when the server has no slides leaves none
		answer("nearby/editorRecommend", (params, route) -> new ArrayList<Object>());
		drag((StaggeredGridView) main.findViewById(R.id.staggeredGridView), 100, 600);
		waitFor("no slides", () -> pager.getAdapter().getCount() == 0);
		idle(200);
		assertEquals(0, pager.getChildCount());
	}

	@Test
	public void answersThatComeAfterTheMainScreenClosedAreLeftAlone() throws Exception {
		answer("category/allCategory", (params, route) -> "unreadable");   // the category call fails
		MGMMainActivity main = startMain();
		final StaggeredGridView grid = (StaggeredGridView) main.findViewById(R.id.staggeredGridView);
		final ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager_display_image);
		waitFor("page 1 and the slides", () -> grid.getCount() == 10 && pager.getAdapter() != null);
		waitForCalls();
		synchronized (backend) {   // the server answers none of these until the screen has closed
			drag(grid, 100, 600);   // the list and the slides are asked for again
			main.findViewById(R.id.radio_cate).performClick();
			idle(200);
			// Destroyed while the monitor is still held, so every reply to the drag and the tab
			// switch arrives after the screen is gone.
			started.remove(0).pause().stop().destroy();
		}
		waitForCalls();
		idle(4000);   // nor does the carousel turn on after the screen
		// An empty main looper queue reports zero, so nothing was scheduled by late answers or by
		// the carousel.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void categoryTreeComesFromItsETagCacheAndACellOpensItsItemsInPages() {
		MGMMainActivity main = startMain();
		main.findViewById(R.id.radio_cate).performClick();
		final GridView cells = (GridView) main.findViewById(R.id.gridView);
		// The category tab opens on the level 3 cells of its first branch, which has 2 cells.
		waitFor("level 3 of 女装/上装", () -> cells.getAdapter() != null && cells.getCount() == 2);
		String url = "http://127.0.0.1:" + backend.getPort() + "/category/allCategory";
		// The ETag support stores each answer under a key made of this prefix and the full URL;
		// the body kept there holds the tree.
		String cached = PreferenceUtils.getString(app, "VollyETagSupport_ETagVal_" + url, null);
		assertTrue(cached.contains("半身裙"));
		started.remove(0).pause().stop().destroy();
		// Clears toasts from the first screen so the check further down sees only the second
		// start.
		ShadowToast.reset();

		// a second start: the ETag is sent, the server answers 304 and the stored tree shows
		PreferenceUtils.setString(app, "VollyETagSupport_ETagVal_" + url, cached.replace("半身裙", "半身裙(缓存)"));
		main = startMain();
		main.findViewById(R.id.radio_cate).performClick();
		final ExpandableListView groups = (ExpandableListView) main.findViewById(R.id.expandable_listview);
		final GridView cells2 = (GridView) main.findViewById(R.id.gridView);
		waitFor("tree", () -> cells2.getAdapter() != null && groups.getChildCount() == 5);
		assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
		tapRow(groups, 2);   // 女装 / 裙装
		idle(1000);
		assertEquals("连衣裙", text(cells2, 0, R.id.textview_category_name));
		assertEquals("半身裙(缓存)", text(cells2, 1, R.id.textview_category_name));
		// No toast: the 304 answer is not treated as an error.
		assertNull(ShadowToast.getTextOfLatestToast());

		tapRow(cells2, 0);
		Intent intent = next(main, MGMCommodityListByCategoryActivity.class);
		assertEquals(121, intent.getIntExtra("item_category_id", 0));
		MGMCommodityListByCategoryActivity list = start(MGMCommodityListByCategoryActivity.class, intent);
		assertEquals("连衣裙", ((TextView) list.findViewById(R.id.textview_action_title)).getText().toString());
		final StaggeredGridView goods = (StaggeredGridView) list.findViewById(R.id.staggeredGridView);
		waitFor("page 1", () -> goods.getCount() == 5);   // 4 of 5 dresses and the footer
		// 6 rows = all 5 dresses and the footer.
		scrollTo(goods, 6);
		tapRow(goods, 5);   // the footer opens nothing
		assertNull(shadowOf(list).getNextStartedActivity());
		tapRow(goods, 0);
		assertEquals(1, next(list, MGMCommodityDetailActivity.class).getIntExtra("commodityId", 0));
	}

	@Test
	public void emporiumFiltersStoresByDistanceRegionMallStyleAndSort() {
		MGMMainActivity main = startMain();
		main.findViewById(R.id.radio_emporium).performClick();
		View tab = page(main, MGMEmporiumMainFragment.class);
		final ListView stores = (ListView) tab.findViewById(R.id.listview);
		final ListView left = (ListView) tab.findViewById(R.id.listview_filter_left);
		final ListView right = (ListView) tab.findViewById(R.id.listview_filter_right);
		waitFor("page 1", () -> stores.getCount() == 5);   // 4 of 9 stores and the footer
		// All 9 stores plus the footer.
		scrollTo(stores, 10);

		tab.findViewById(R.id.txt_filter_sort).performClick();
		tapRow(right, 1);   // newest first
		// Changing the sort restarts at page 1: 4 stores and the footer again.
		waitFor("newest first", () -> stores.getCount() == 5 && "轻奢鞋履".equals(text(stores, 0, R.id.txt_store_name)));

		tab.findViewById(R.id.txt_filter_location).performClick();
		idle(100);
		assertEquals("附近", ((TextView) left.getChildAt(0)).getText().toString());
		tapRow(right, 1);   // 1km
		waitFor("within 1 km", () -> "1km".equals(((TextView) tab.findViewById(R.id.txt_filter_location)).getText().toString()));
		scrollTo(stores, 6);   // the five stores of 星汇广场

		tab.findViewById(R.id.txt_filter_location).performClick();
		tapRow(left, 3);   // 徐汇区
		tapRow(right, 2);   // 衡山路
		// 2 rows: one store and the footer.
		waitFor("衡山路", () -> stores.getCount() == 2 && "巷口手作".equals(text(stores, 0, R.id.txt_store_name)));
		tab.findViewById(R.id.txt_filter_location).performClick();
		tapRow(left, 3);
		tapRow(right, 0);   // all of 徐汇区
		waitFor("徐汇区", () -> stores.getCount() == 4);
		tab.findViewById(R.id.txt_filter_mall).performClick();
		// Only 2 malls are offered once 徐汇区 is chosen.
		assertEquals(2, right.getCount());
		tapRow(right, 1);   // 港汇天地
		waitFor("港汇天地", () -> stores.getCount() == 3);
		tab.findViewById(R.id.txt_filter_style).performClick();
		tapRow(right, 2);   // 女装
		waitFor("女装", () -> stores.getCount() == 2 && "轻奢鞋履".equals(text(stores, 0, R.id.txt_store_name)));

		tapRow(stores, 1);   // the footer opens nothing
		assertNull(shadowOf(main).getNextStartedActivity());
		tapRow(stores, 0);
		Intent store = next(main, MGMStoreDetailActivity.class);
		assertEquals(6, store.getIntExtra("store_id", 0));
		assertEquals(103, store.getIntExtra("new_store_id", 0));
	}

	@Test
	public void followListsLoadAfterLoginAndDeleteModeUnfollows() throws Exception {
		MGMMainActivity main = startMain();
		main.findViewById(R.id.radio_follow).performClick();   // a temporary user logs in first
		// next has already taken the login intent off the queue, so later checks on main do not
		// see it.
		MGMLoginActivity login = start(MGMLoginActivity.class, next(main, MGMLoginActivity.class));
		((TextView) login.findViewById(R.id.edit_text_user_account)).setText("13800000000");
		((TextView) login.findViewById(R.id.edit_text_password)).setText("123456");
		login.findViewById(R.id.btn_login_submit).performClick();
		View tab = page(main, MGMFollowMainFragment.class);
		final StaggeredGridView goods = (StaggeredGridView) tab.findViewById(R.id.staggeredGridView);
		waitFor("followed goods", () -> goods.getAdapter() != null && goods.getCount() == 5);
		scrollTo(goods, 6);   // five goods, the newest follow first
		// The pull goes back to page 1: 4 goods and the footer.
		pull(goods, 5);
		tab.findViewById(R.id.btn_edit).performClick();
		idle(200);
		assertEquals("纯棉T恤", text(goods, 0, R.id.txt_merchandise_name));
		goods.getChildAt(0).findViewById(R.id.btn_delete_follow).performClick();
		// 4 rows: the unfollowed good leaves the list before the server has answered.
		waitFor("removed at once", () -> goods.getCount() == 4);
		waitForCalls();   // the unfollow is answered before the user leaves delete mode
		tab.findViewById(R.id.btn_edit).performClick();   // done: the list comes again from the server
		// After the reload: page 1 is 4 of the remaining goods plus the footer, and the newest
		// remaining follow comes first.
		waitFor("unfollowed", () -> goods.getCount() == 5 && "手编红绳手链".equals(text(goods, 0, R.id.txt_merchandise_name)));
		tapRow(goods, 4);   // the footer opens nothing
		assertNull(shadowOf(main).getNextStartedActivity());
		tapRow(goods, 0);
		// The new first good has id 11.
		assertEquals(11, next(main, MGMCommodityDetailActivity.class).getIntExtra("commodityId", 0));

		tab.findViewById(R.id.txt_title_follow_store).performClick();
		final ListView followedStores = (ListView) tab.findViewById(R.id.listview);
		waitFor("followed stores", () -> followedStores.getCount() == 4 && "巷口手作".equals(text(followedStores, 0, R.id.txt_store_name)));
	}
}
