/*
 * Robolectric tests that drive the mall detail page and the screens that it and the store page
 * open, checking each screen against the seeded backend data. Each test opens an activity from an
 * Intent, taps views with tap or click, and reads the intent that the tap started from the shadow
 * activity. It then opens that intent with open() and compares view texts or intent extras with
 * expected strings. List checks go through scrolledRows, which scrolls a list to its end on every
 * poll so that later pages load too. The static login token in TmpEntity is shared by the whole
 * test process, so it is reset after every test.
 */
package com.jalveno.mallgocustomer.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.android.volley.Response;
import com.jalveno.common.util.MD5Util;
import com.jalveno.mallgocustomer.BackendTestCase;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.MGMCommentActivity;
import com.jalveno.mallgocustomer.common.MGMImageActivity;
import com.jalveno.mallgocustomer.common.MGMIndoorMapActivity;
import com.jalveno.mallgocustomer.common.MGMMapActivity;
import com.jalveno.mallgocustomer.common.MGMNewCommentActivity;
import com.jalveno.mallgocustomer.common.MGMNewIndoorMapActivity;
import com.jalveno.mallgocustomer.common.MGMWebActivity;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.coupon.MallCouponActivity;
import com.jalveno.mallgocustomer.login.MGMLoginActivity;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The mall page and the screens it and the store page open: jobs 5 to 11 of issue 7. */
public class MallScreensTest extends BackendTestCase {

	/**
	 * Runs after every test and puts the process-wide static token back to its placeholder, so no
	 * test starts with a token another test left behind.
	 */
	@After
	public void forgetToken() {
		TmpEntity.LOGIN_TOKEN_VALUE = "YOUR_LOGIN_TOKEN";
	}

	@Test
	public void mallPageShowsTheMallAndOpensItsEntries() throws Exception {
		// The mall is reached through the store page's go-to-mall button, so this also checks that
		// the intent built by the store page is enough for the mall page to load mall 1.
		MGMMallDetailActivity mall = open(MGMMallDetailActivity.class, click(store(), R.id.imagebtn_goto_mall));
		// The test takes the content scroll view turning visible as the sign that the mall's data
		// has arrived and been bound.
		waitFor("mall 1", shown(mall));
		// The six fields are joined with '|' into one string, so a single failure message shows
		// every field at once.
		assertEquals("星汇广场|商场详情(2图)|10:00-22:00|021-63500001|南京东路 300 号|室内地图很好用",
				text(mall, R.id.textview_mall_name) + "|" + text(mall, R.id.textview_mall_image_count) + "|"
						+ text(mall, R.id.textview_mall_business_hours) + "|" + text(mall, R.id.textview_mall_phone) + "|"
						+ text(mall, R.id.textview_mall_address) + "|" + text(mall, R.id.txt_first_comment_content));
		// texts reads one event title from each child row of the recent-events layout; mall 1
		// lists two events here.
		assertEquals(Arrays.asList("周年庆全场满减", "会员日双倍积分"), texts(mall.findViewById(R.id.layout_recently_event_item_outside)));

		// Mall 1 carries a poi id and opens the newer indoor map screen; mall 2 in the next test
		// opens the older one by id and name.
		Intent map = click(mall, R.id.layout_indoor_map_outside);
		assertEquals(MGMNewIndoorMapActivity.class.getName() + " B000A8UIN8", map.getComponent().getClassName() + " " + map.getStringExtra("poiid"));
		Intent stores = click(mall, R.id.layout_store_list_outside);
		// Each target screen reads its own extra key ("mall_id", "mallid", "mall-ID"), so these
		// keys must keep matching the receivers exactly.
		assertEquals(MGMStoreListByMallActivity.class.getName() + " 1 星汇广场", stores.getComponent().getClassName() + " "
				+ stores.getIntExtra("mall_id", 0) + " " + stores.getStringExtra("mall_name"));
		Intent coupons = click(mall, R.id.layout_coupon_outside);
		assertEquals(MallCouponActivity.class.getName() + " 1", coupons.getComponent().getClassName() + " " + coupons.getIntExtra("mallid", 0));
		Intent events = click(mall, R.id.textview_checkall_event);
		assertEquals(MGMMallEventActivity.class.getName() + " 1", events.getComponent().getClassName() + " " + events.getIntExtra("mall-ID", 0));

		// a mall that can't be had (the server is away) is said so, and the page closes
		whileBackendAway(() -> {
			// Opened directly with the "mallId" extra, which is what the mall page reads, rather
			// than through the store page.
			MGMMallDetailActivity failed = open(MGMMallDetailActivity.class, new Intent(app, MGMMallDetailActivity.class).putExtra("mallId", 1));
			waitFor("the failure", failed::isFinishing);
			assertEquals("错误", ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void indoorMapIsTheFloorPlansOrAToastByWhatTheMallHas() {
		// Mall 2 has floor plans, so the older indoor map screen opens with the mall's id and
		// name.
		MGMMallDetailActivity floors = mall(2);
		Intent map = click(floors, R.id.layout_indoor_map_outside);
		assertEquals(MGMIndoorMapActivity.class.getName() + " 2 港汇天地", map.getComponent().getClassName() + " "
				+ map.getIntExtra("mall_id", 0) + " " + map.getStringExtra("mall_name"));

		MGMMallDetailActivity none = mall(3);
		// Mall 3 has no indoor map, so no activity starts and click returns null; only a toast
		// explains this.
		assertEquals(null, click(none, R.id.layout_indoor_map_outside));
		assertEquals("该商场暂无室内地图", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void activitiesOfAMallAndOfAStoreComeInPages() {
		// The events list is opened from the intent that mall 1's see-all button builds.
		MGMMallEventActivity mallEvents = open(MGMMallEventActivity.class, click(mall(1), R.id.textview_checkall_event));
		ListView list = mallEvents.findViewById(R.id.listview);
		// assertRows scrolls to the end on each poll, so these five titles include rows from later
		// pages, not just the first.
		assertRows("[周年庆全场满减, 会员日双倍积分, 亲子手工课, 春装新品发布, 情人节限定]", list, R.id.textview_event_title);
		// Position 5 is one past the five rows; in the store list test the same tap starts
		// nothing, and only the tap on position 1 is expected to lead to the web screen.
		shadowOf(list).performItemClick(5);
		shadowOf(list).performItemClick(1);
		Intent web = shadowOf(mallEvents).getNextStartedActivity();
		assertEquals(MGMWebActivity.class.getName() + " http://static.shop.example/html/mall_activity/2.html",
				web.getComponent().getClassName() + " " + web.getStringExtra("webUrl"));

		// The store page's trumpet bar opens that store's own events, which come in pages the same
		// way.
		MGMStoreEventActivity storeEvents = open(MGMStoreEventActivity.class, click(store(), R.id.layout_trumpet));
		assertRows("[新品8.5折, 满200减30, 会员专享, 换季清仓, 开业酬宾]", (ListView) storeEvents.findViewById(R.id.listview), R.id.textview_event_title);
	}

	@Test
	public void storesOfAMallComeUnderFourSortsInPages() {
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.2);
		here.setLongitude(121.4);
		// A network fix at 31.2, 121.4 is simulated before the list opens, so the distance sort
		// has a place to measure from.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		MGMStoreListByMallActivity stores = open(MGMStoreListByMallActivity.class, click(mall(1), R.id.layout_store_list_outside));
		// The title is the mall name passed in the intent, followed by a fixed suffix.
		assertEquals("星汇广场店铺列表", text(stores, R.id.textview_action_title));
		ListView list = stores.findViewById(R.id.listview);
		// the first two swap places as the views of store 1 grow
		assertEquals("[潮男馆, 童趣乐园, 美妆小铺]", rows(list, R.id.txt_store_name, 5).subList(2, 5).toString());
		// Each sort tap reloads the list; assertRows keeps scrolling and polling until the rows
		// show that sort's order.
		tap(stores, R.id.txt_title_sort_new);
		assertRows("[潮男馆, 衣尚女装, 美妆小铺, 童趣乐园, 悦跑运动]", list, R.id.txt_store_name);
		tap(stores, R.id.txt_title_sort_distance);
		assertRows("[衣尚女装, 潮男馆, 童趣乐园, 悦跑运动, 美妆小铺]", list, R.id.txt_store_name);
		tap(stores, R.id.txt_title_sort_count);
		assertRows("[悦跑运动, 衣尚女装, 潮男馆, 美妆小铺, 童趣乐园]", list, R.id.txt_store_name);
		// Position 5 is past the five stores, so the tap starts nothing and the next started
		// intent is null.
		shadowOf(list).performItemClick(5);
		assertEquals(null, shadowOf(stores).getNextStartedActivity());
		// Position 3 in the count order opens store 5, with its id passed as "store_id".
		shadowOf(list).performItemClick(3);
		Intent store = shadowOf(stores).getNextStartedActivity();
		assertEquals(MGMStoreDetailActivity.class.getName() + " 5", store.getComponent().getClassName() + " " + store.getIntExtra("store_id", 0));
	}

	/** A page that comes after the user has switched sorts goes to the sort that asked for it. */
	@Test
	public void aPageOfStoresStaysWithItsSortWhenTheUserSwitchesFirst() throws Exception {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The listener count is taken before the page exists, so the end of the test can check
		// that destroying the page removes whatever it registered.
		int listening = shadowOf(locations).getLocationUpdateListeners().size();
		// Built through a controller instead of open(), so the test can later pause, stop and
		// destroy the same page.
		ActivityController<MGMStoreListByMallActivity> page = Robolectric.buildActivity(MGMStoreListByMallActivity.class,
				new Intent(app, MGMStoreListByMallActivity.class).putExtra("mall_id", 1).putExtra("mall_name", "星汇广场"));
		answerWaits("mall/shoppingMall", page::setup);
		MGMStoreListByMallActivity stores = page.get();
		ListView list = stores.findViewById(R.id.listview);
		// the hot sort's first page comes after a tap on the new sort
		synchronized (backend) {
			// The tap happens while this test holds the backend object's monitor, and the list
			// still has no adapter, so no sort's page has been shown yet.
			tap(stores, R.id.txt_title_sort_new);
			assertEquals(null, list.getAdapter());
		}
		// Once the monitor is released, the new sort's first page must fill five rows, not the hot
		// sort's page that was asked for earlier.
		waitFor("page 1 of new", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		// the new sort's second page comes after a tap on the count sort
		answerWaits("mall/shoppingMall", () -> list.setSelection(4));
		synchronized (backend) {
			// The switch to the count sort happens while the monitor is held, just after the new
			// sort asked for its second page.
			tap(stores, R.id.txt_title_sort_count);
		}
		// The count sort shows its own order, not the second page of the new sort.
		assertRows("[悦跑运动, 衣尚女装, 潮男馆, 美妆小铺, 童趣乐园]", list, R.id.txt_store_name);
		tap(stores, R.id.txt_title_sort_new);
		// This is read once without waiting: the new sort's rows must already be kept for it from
		// before the switch.
		assertEquals("[潮男馆, 衣尚女装, 美妆小铺, 童趣乐园, 悦跑运动]", scrolledRows(list, R.id.txt_store_name).toString());
		tap(stores, R.id.txt_title_sort_hot);
		// The hot sort still reaches its five rows after all this switching.
		assertEquals(5, rows(list, R.id.txt_store_name, 5).size());
		page.pause().stop().destroy();
		// After destroy the number of location listeners is back to where it started, so the page
		// unregisters what it added.
		assertEquals(listening, shadowOf(locations).getLocationUpdateListeners().size());
	}

	@Test
	public void commentsComeInPagesNewestFirstWithTheMerchantsReply() {
		// fromDisplay true is how the display screens open an item.
		final MGMCommodityDetailActivity item = open(MGMCommodityDetailActivity.class,
				new Intent(app, MGMCommodityDetailActivity.class).putExtra("commodityId", 1).putExtra("fromDisplay", true));
		waitFor("item 1", () -> item.findViewById(R.id.scrollViewContainer).getVisibility() == View.VISIBLE);
		tap(item, R.id.layout_comment_info_outside);
		// The comment list is started for a result, so its intent is read with
		// getNextStartedActivityForResult.
		MGMCommentActivity comments = open(MGMCommentActivity.class, shadowOf(item).getNextStartedActivityForResult().intent);
		// The comment screen's title is the item's name taken from the item page.
		assertEquals(text(item, R.id.txt_commodity_name), text(comments, R.id.textview_action_title));
		ListView list = comments.findViewById(R.id.listview);
		assertRows("[店员很热情, 同行路过，做工不错, 第二次回购了, 尺码偏小，建议拍大一码, 面料很舒服，颜色和图片一样]", list, R.id.textview_comment_content);
		// Reply texts line up with the comment rows: only the first and last comments have a
		// merchant reply, and the others read as empty.
		assertEquals("[欢迎再来！, , , , 谢谢亲的支持~]", rows(list, R.id.textview_recomment_content, 5).toString());
		// Row 1 has no reply, so its reply layout is GONE rather than an empty box.
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.layout_reply_outside).getVisibility());
	}

	@Test
	public void aLoggedInUserWritesACommentThatTheListAndThePageShow() {
		MGMMallDetailActivity mall = mall(2);
		tap(mall, R.id.layout_comment_info_outside);
		// This intent is kept so the comment list's result can be delivered back to the mall page
		// at the end.
		Intent toList = shadowOf(mall).getNextStartedActivityForResult().intent;
		MGMCommentActivity comments = open(MGMCommentActivity.class, toList);
		ListView list = comments.findViewById(R.id.listview);
		assertRows("[鞋店折扣力度大, 地下一层美食多]", list, R.id.textview_comment_content);
		// While logged out, the new-comment button opens the login screen instead of the writer.
		assertEquals(MGMLoginActivity.class.getName(), click(comments, R.id.imagebtn_new_comment).getComponent().getClassName());

		logIn();
		tap(comments, R.id.imagebtn_new_comment);
		Intent toNew = shadowOf(comments).getNextStartedActivityForResult().intent;
		MGMNewCommentActivity write = open(MGMNewCommentActivity.class, toNew);
		// An empty submit is refused with a toast and sends nothing.
		tap(write, R.id.btn_submit);
		assertEquals("你没有输入评论内容喔~", ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.edittext_comment)).setText("周末停车难");
		tap(write, R.id.btn_submit);
		assertEquals(false, write.findViewById(R.id.btn_submit).isEnabled()); // no second post while the first is pending
		waitFor("comment sent", () -> write.isFinishing());
		// Results are not passed between separately built activities here, so the test hands the
		// writer's result code to the list by hand; the list then reloads with the new comment on
		// top.
		shadowOf(comments).receiveResult(toNew, shadowOf(write).getResultCode(), null);
		assertRows("[周末停车难, 鞋店折扣力度大, 地下一层美食多]", list, R.id.textview_comment_content);

		tap(comments, R.id.imagebtn_back);
		// In the same way, the list's result reaches the mall page, which then shows the new
		// comment as its first comment.
		shadowOf(mall).receiveResult(toList, shadowOf(comments).getResultCode(), null);
		waitFor("first comment", () -> text(mall, R.id.txt_first_comment_content).equals("周末停车难"));
	}

	@Test
	public void aComplaintSendsTheReasonAndTheText() {
		// The advice row of mall 1 opens the complaint screen for that mall.
		MGMComplaintActivity complaint = open(MGMComplaintActivity.class, click(mall(1), R.id.rl_advice));
		assertEquals("投诉举报的商场 星汇广场", text(complaint, R.id.textview_complaint_title) + " " + text(complaint, R.id.textview_target_title));
		// Submit starts disabled until a reason is chosen.
		assertEquals(false, complaint.findViewById(R.id.btn_submit).isEnabled());
		tap(complaint, R.id.checkBox_five);
		((EditText) complaint.findViewById(R.id.editText)).setText("活动已结束");
		tap(complaint, R.id.btn_submit);
		waitFor("complaint sent", () -> complaint.isFinishing());
		assertEquals("发送成功，我们会尽快处理！", ShadowToast.getTextOfLatestToast());
		// The backend's record holds exactly one complaint, with the chosen reason and the typed
		// text.
		assertEquals(Arrays.asList("4/1 by ?: 虚假宣传:活动已结束"), backend.complaints());
	}

	@Test
	public void callTheStoreOrTheMallAndShowTheMallOnAMap() {
		MGMStoreDetailActivity store = store();
		assertEquals("tel://021-63500101", dial(store, R.id.textview_store_phone));
		MGMMallDetailActivity mall = open(MGMMallDetailActivity.class, click(store, R.id.imagebtn_goto_mall));
		waitFor("mall", shown(mall));
		assertEquals("tel://021-63500001", dial(mall, R.id.textview_mall_phone));

		// The address row opens the map screen with the mall's name as its title.
		MGMMapActivity map = open(MGMMapActivity.class, click(mall, R.id.layout_mall_address_outside));
		assertEquals("星汇广场", text(map, R.id.textview_action_title));
		AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
		// The first marker on screen is expected to be the mall, at its seeded coordinates.
		Marker marker = aMap.getMapScreenMarkers().get(0);
		assertEquals("星汇广场 31.2352,121.48", marker.getTitle() + " " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
	}

	@Test
	public void galleriesShowTheImagesAndTheWebScreenShowsThePage() {
		// The store image opens a gallery whose pager holds the store's two images.
		MGMImageActivity storeImages = open(MGMImageActivity.class, click(store(), R.id.network_imageview_store_image));
		assertEquals(2, ((ViewPager) storeImages.findViewById(R.id.viewpager_display_image)).getAdapter().getCount());
		MGMMallDetailActivity mall = mall(1);
		MGMImageActivity mallImages = open(MGMImageActivity.class, click(mall, R.id.network_imageview_mall_image));
		ViewPager pager = mallImages.findViewById(R.id.viewpager_display_image);
		assertEquals(2, pager.getAdapter().getCount());
		// A tap on an image closes the gallery.
		pager.findViewById(R.id.img_bingpic).performClick();
		assertTrue(mallImages.isFinishing());

		// The first recent-event row opens that event's web page.
		View event = ((android.view.ViewGroup) mall.findViewById(R.id.layout_recently_event_item_outside)).getChildAt(0);
		event.performClick();
		MGMWebActivity web = open(MGMWebActivity.class, shadowOf(mall).getNextStartedActivity());
		WebView page = web.findViewById(R.id.webview);
		// The loaded URL is the event's page with an inApp query parameter added.
		assertEquals("http://static.shopguide.example/html/mall_activity/1.html?inApp=1", shadowOf(page).getLastLoadedUrl());
		// Progress is fed straight to the page's chrome client: at 40 the bar shows and holds that
		// value.
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
		ProgressBar progress = web.findViewById(R.id.progressBar);
		assertEquals(View.VISIBLE + " 40", progress.getVisibility() + " " + progress.getProgress());
		shadowOf(page).getWebChromeClient().onReceivedTitle(page, "秋季新品");
		// The received title becomes the screen title, and progress 100 hides the bar.
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertEquals("秋季新品 " + View.GONE, text(web, R.id.textview_action_title) + " " + progress.getVisibility());
	}

	// ------------------------------------------------------------------ helpers

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() runs create, start, postCreate, resume and visible; the activity is left running
		// and is not destroyed afterwards.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Taps the view; then runs the main looper, where ButterKnife's click handlers are enabled again. */
	private static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view and returns the intent that the tap started, or null. */
	private static Intent click(Activity activity, int id) {
		tap(activity, id);
		// getNextStartedActivity consumes the recorded intent, so a second call returns another
		// intent or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		// Throws ClassCastException if the id belongs to a view that is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static java.util.concurrent.Callable<Boolean> shown(final MGMMallDetailActivity mall) {
		// The returned check is passed to waitFor and read on each poll.
		return () -> mall.findViewById(R.id.scrollview_mall_info_content_outside).getVisibility() == View.VISIBLE;
	}

	private MGMStoreDetailActivity store() {
		// Opened as the store page is opened elsewhere, with new_store_id -1, and returned only
		// after the name of store 1 is shown.
		final MGMStoreDetailActivity store = open(MGMStoreDetailActivity.class,
				new Intent(app, MGMStoreDetailActivity.class).putExtra("new_store_id", -1).putExtra("store_id", 1));
		waitFor("store 1", () -> text(store, R.id.txt_store_name).equals("衣尚女装"));
		return store;
	}

	/** The mall page as the store page and the home page start it. */
	private MGMMallDetailActivity mall(int id) {
		MGMMallDetailActivity mall = open(MGMMallDetailActivity.class, new Intent(app, MGMMallDetailActivity.class).putExtra("mallId", id));
		waitFor("mall " + id, shown(mall));
		return mall;
	}

	/** Texts of the TextViews directly in a layout's rows. */
	private static List<String> texts(View layout) {
		List<String> out = new ArrayList<>();
		android.view.ViewGroup group = (android.view.ViewGroup) layout;
		for (int i = 0; i < group.getChildCount(); i++) {
			// Each child row must contain textview_event_text; a row without it throws
			// NullPointerException.
			out.add(((TextView) group.getChildAt(i).findViewById(R.id.textview_event_text)).getText().toString());
		}
		return out;
	}

	/** Waits, scrolling the list to its end, until it holds that many rows; returns their texts. */
	private static List<String> rows(final ListView list, final int textId, final int count) {
		// Every poll scrolls again, so pages keep loading until the count is reached; the second
		// read returns the rows that met it.
		waitFor(count + " rows", () -> scrolledRows(list, textId).size() == count);
		return scrolledRows(list, textId);
	}

	/** Waits, scrolling the list to its end, until its rows' texts are the expected ones. */
	private static void assertRows(final String expected, final ListView list, final int textId) {
		try {
			waitFor(expected, () -> scrolledRows(list, textId).toString().equals(expected));
		} catch (AssertionError e) {
			assertEquals(expected, scrolledRows(list, textId).toString());
			throw e;
		}
	}

	private static List<String> scrolledRows(ListView list, int textId) {
		List<String> out = new ArrayList<>();
		// Only an adapter wrapped with headers or footers is read; with no adapter yet the result
		// is empty, so waits before the first page keep waiting.
		if (list.getAdapter() instanceof HeaderViewListAdapter) {
			// Selecting the last position scrolls the list to its end, which is where a next page
			// can be asked for.
			list.setSelection(list.getAdapter().getCount() - 1);
			ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			for (int i = 0; i < rows.getCount(); i++) {
				// getView with a null convertView builds a fresh row from the adapter's data, so
				// rows that are off screen are read too.
				out.add(((TextView) rows.getView(i, null, list).findViewById(textId)).getText().toString());
			}
		}
		return out;
	}

	/** Taps the phone, confirms the dialog and returns the number the dialer gets. */
	private static String dial(Activity activity, int phone) {
		tap(activity, phone);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The main looper is run after the confirm click so that its handler starts the dial
		// intent.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		// The dialer is opened with ACTION_DIAL, which only fills in the number.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		return dial.getDataString();
	}

	private void logIn() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("username_or_mobile", "13800000000");
		// The password is sent as its MD5 hex, as the app's login screen sends it.
		params.put("password", MD5Util.MD5("123456"));
		final LoginUserInfo[] user = new LoginUserInfo[1];
		MGMHttpEngine.getInstance(app).request("user/login/login", LoginUserInfo.class, params,
				(Response.Listener<LoginUserInfo>) response -> user[0] = response, error -> { });
		waitFor("login", () -> user[0] != null);
		// Stores the user so that screens opened or resumed later treat it as logged in.
		UserSerivce.setLoginUser(app, user[0]);
	}
}
