/*
 * Robolectric tests of the store detail and item detail pages, driven through their views and
 * checked against seeded backend data. The store() and item() helpers build each page through an
 * ActivityController and wait until it is loaded. Tests then tap views, drag the staggered goods
 * grid, and read the started intents, toasts and the grid's wrapped adapter. Server-side effects
 * are checked with call(), which sends a request through the app's HTTP engine with the current
 * static login token and waits for the reply. logIn must run before a page opens, or the page must
 * be paused and stopped, logged in, and then restarted and resumed, so that it picks up the new
 * user.
 */
package com.jalveno.mallgocustomer.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.etsy.android.grid.HeaderViewListAdapter;
import com.jalveno.common.util.MD5Util;
import com.jalveno.mallgocustomer.BackendTestCase;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.chat.MGMMainChatActivity;
import com.jalveno.mallgocustomer.common.MGMBaseFragmentActivity;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.coupon.GoodsCouponsActivity;
import com.jalveno.mallgocustomer.detail.adapter.ListItemsByCategoryAdapter;
import com.jalveno.mallgocustomer.entity.ViewItem;
import com.jalveno.mallgocustomer.entity.ViewStore;
import com.jalveno.mallgocustomer.login.MGMLoginActivity;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;

/** Issue 7 jobs 1-4, 12 and 13: the store and item pages as Nearby, search and the Emporium tab open them. */
public class StoreAndItemPageTest extends BackendTestCase {

	/** Store 1 as the Emporium list opens a promoted store; store 9 (a street store) as search opens it. */
	@Test
	public void storePageShowsTheStoreAndItsGoodsByTabInPages() {
		// new_store_id 101 is how the promoted list opens store 1; store 9 below is opened with
		// -1.
		MGMStoreDetailActivity a = store(1, 101).get();
		// Ten fields are joined with '|', which includes the comment and coupon counts inside
		// their titles.
		assertEquals("衣尚女装|店铺详情(2图)|10:00-22:00|021-63500101|南京东路 300 号 1F|新品8.5折|查看全部评论(2)|试衣间有点少|店铺优惠券(2)|星汇广场",
				texts(a, R.id.txt_store_name, R.id.textview_store_image_count, R.id.textview_store_business_hours, R.id.textview_store_phone,
						R.id.textview_store_address, R.id.textview_store_trumpet_txt, R.id.txt_comment_title, R.id.txt_first_comment_content,
						R.id.txt_store_coupon_title, R.id.imagebtn_goto_mall));
		// The new-store label shows for this opening and is GONE for the street store opened with
		// -1.
		assertEquals(View.VISIBLE, a.findViewById(R.id.text_new_store_label).getVisibility());
		// The coupon strip in the header fills asynchronously, so the test waits for its two
		// coupons.
		waitFor("coupon strip", () -> a.storeDetailHeaderViewHolder.hlistview.getChildCount() == 2);
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.layout_store_commodity_category);
		ViewGroup pinned = (ViewGroup) a.findViewById(R.id.layout_store_commodity_category_copy);
		assertEquals("全部|上装|裙装", texts(tabs, 0, 1, 2));
		// The pinned bar is a copy of the category tabs and carries the same three labels.
		assertEquals("全部|上装|裙装", texts(pinned, 0, 1, 2));
		// goods counts the items in the grid's wrapped adapter; the first page of the all tab
		// holds 4.
		assertEquals(4, goods(a));
		View pinnedBar = a.findViewById(R.id.layuot_store_commodity_category_bar_copy);
		assertEquals(View.GONE, pinnedBar.getVisibility());
		// The drag goes from 90% of the grid's height up to y=20; with a height of 1000 that is
		// 900 to 20, in ten moves of 88 pixels.
		drag(a.mStaggeredGridView, a.mStaggeredGridView.getHeight() * 0.9f, 20);
		waitFor("page 2 of all", () -> goods(a) == 6);
		// Once scrolled past the tabs, the pinned copy of the bar becomes visible.
		assertEquals(View.VISIBLE, pinnedBar.getVisibility());
		// Tab 2 loads its own first page of 4; the pinned tab 1 holds a single item.
		tap(tabs.getChildAt(2));
		waitFor("page 1 of 裙装", () -> goods(a) == 4);
		tap(pinned.getChildAt(1));
		waitFor("上装", () -> goods(a) == 1);
		tap(pinned.getChildAt(0));
		// Back on the all tab, its 6 items show at once with no wait, because that tab's pages are
		// kept.
		assertEquals(6, goods(a));

		tap(a.findViewById(R.id.imagebtn_goto_mall));
		Intent mall = shadowOf(a).getNextStartedActivity();
		assertEquals(MGMMallDetailActivity.class.getName(), mall.getComponent().getClassName());
		// The mall page is opened with the store's mall id under "mallId".
		assertEquals(1, mall.getIntExtra("mallId", 0));

		MGMStoreDetailActivity street = store(9, -1).get();
		assertEquals(View.GONE, street.findViewById(R.id.imagebtn_goto_mall).getVisibility());
		// A street store has no mall, so both the go-to-mall button and the new label are hidden.
		assertEquals(View.GONE, street.findViewById(R.id.text_new_store_label).getVisibility());
	}

	/**
	 * The report footer waits for the store; goods that come after the user has moved on to another
	 * tab are kept for their tab, and a tap meanwhile opens the item that the grid shows.
	 */
	@Test
	public void goodsOfATabLeftBeforeTheyCameStayWithItAndATapOpensTheItemShown() throws Exception {
		whileBackendAway(() -> {
			MGMStoreDetailActivity away = Robolectric.buildActivity(MGMStoreDetailActivity.class,
					new Intent(app, MGMStoreDetailActivity.class).putExtra("store_id", 1).putExtra("new_store_id", -1)).setup().get();
			// With the server away the store never loads, so the report footer starts nothing.
			tap(report(away));
			assertNull(shadowOf(away).getNextStartedActivity());
		});
		MGMStoreDetailActivity a = store(1, -1).get();
		// The all tab's adapter object is kept so its identity can be compared later.
		Object all = wrapped(a);
		int first = ((ListItemsByCategoryAdapter) all).getItems().get(0).itemId;
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.layout_store_commodity_category);
		// The tap on tab 1 runs inside answerWaits for the goods-by-category path.
		answerWaits("store/listItemsByCategory", () -> tap(tabs.getChildAt(1)));
		synchronized (backend) {
			tap(tabs.getChildAt(2));
			// While the monitor is held the grid still shows the all tab's adapter, so the tap
			// below must open from it.
			assertSame(all, wrapped(a));
			// Position 1 is the first goods cell, with position 0 taken by the header, so the
			// intent carries the all tab's first item.
			a.mStaggeredGridView.performItemClick(null, 1, 0);
		}
		assertEquals(first, shadowOf(a).getNextStartedActivity().getIntExtra("commodityId", 0));
		// The wait ends only when the adapter has been replaced and tab 2's first page of 4 is
		// shown.
		waitFor("page 1 of 裙装", () -> wrapped(a) != all && goods(a) == 4);
		tap(tabs.getChildAt(1));
		// Tab 1 shows its single item at once: its page, which arrived while tab 2 was chosen, was
		// kept for it.
		assertEquals(1, goods(a));
		tap(report(a));
		Intent complaint = shadowOf(a).getNextStartedActivity();
		// Once the store has loaded, the report footer opens the complaint screen with the store's
		// name as targetTitle.
		assertEquals(MGMComplaintActivity.class.getName() + " 衣尚女装", complaint.getComponent().getClassName() + " " + complaint.getStringExtra("targetTitle"));
	}

	/** A page of goods that fails (the server is away) is asked for again on the next scroll. */
	@Test
	public void aFailedPageOfGoodsIsAskedForAgain() throws Exception {
		MGMStoreDetailActivity a = store(1, -1).get();
		whileBackendAway(() -> {
			drag(a.mStaggeredGridView, a.mStaggeredGridView.getHeight() * 0.9f, 20);
			// The failed page is shown as a toast while the server is away.
			waitFor("the failure", () -> "访问商品失败".equals(ShadowToast.getTextOfLatestToast()));
		});
		// The same drag after the server returns asks for page 2 again and gets it.
		drag(a.mStaggeredGridView, a.mStaggeredGridView.getHeight() * 0.9f, 20);
		waitFor("page 2", () -> goods(a) == 6);
	}

	/** A temporary user is sent to log in; back on the page, the follow goes through. */
	@Test
	public void followStoreLogsATemporaryUserInFirst() {
		// logIn(null) makes a fresh temporary user through the token login.
		logIn(null);
		ActivityController<MGMStoreDetailActivity> page = store(2, -1);
		MGMStoreDetailActivity a = page.get();
		Button follow = (Button) a.findViewById(R.id.btn_follow_store);
		tap(follow);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(MGMLoginActivity.class.getName(), intent.getComponent().getClassName());
		// Pausing and stopping the page is what happens while the login screen covers it.
		page.pause().stop();
		// The real login screen runs with a seeded account and the demo password.
		MGMLoginActivity login = Robolectric.buildActivity(MGMLoginActivity.class, intent).setup().get();
		((TextView) login.findViewById(R.id.edit_text_user_account)).setText("13800000000");
		((TextView) login.findViewById(R.id.edit_text_password)).setText("123456");
		tap(login.findViewById(R.id.btn_login_submit));
		waitFor("logged in", login::isFinishing);
		// restart and resume bring the page back, and this time the follow is allowed.
		page.restart().resume();

		// Index 1 of getCompoundDrawables is the top drawable, which switches to the selected icon
		// on a follow.
		assertEquals(R.drawable.ic_collect, icon(follow.getCompoundDrawables()[1]));
		tap(follow);
		assertEquals(R.drawable.ic_collect_selected, icon(follow.getCompoundDrawables()[1]));
		// No login screen is started this time.
		assertNull(shadowOf(a).getNextStartedActivity());
		// The server's copy of store 2 is polled until it reports the follow.
		waitFor("store 2 followed", () -> this.<ViewStore>call("store/viewStore", ViewStore.class, "store_id", 2).isFollowed);
	}

	/** Item 1 as Nearby opens it (from the display), with a location fix; item 2 has no comment. */
	@Test
	public void itemPageShowsTheItemAndPullingUpShowsItsDetails() {
		// Item 1 is opened from the display, with the location fix that item() simulates.
		MGMCommodityDetailActivity b = item(1, true).get();
		assertEquals("碎花连衣裙|17|￥199.0|￥299.0|店铺的优惠券（2）|查看全部评论(5)|店员很热情|衣尚女装",
				texts(b, R.id.txt_commodity_name, R.id.txt_like_count, R.id.txt_now_price, R.id.txt_original_price,
						R.id.textview_coupon_title_text, R.id.txt_comment_title, R.id.txt_first_comment_content, R.id.imagebtn_goto_store));
		TextView listPrice = (TextView) b.findViewById(R.id.txt_original_price);
		// The original price is drawn with the strike-through paint flag.
		assertTrue((listPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// The distance is shown as kilometres with two decimals; the failure message is the actual
		// text.
		assertTrue(texts(b, R.id.txt_location_tip), texts(b, R.id.txt_location_tip).matches("\\d+\\.\\d\\dkm"));
		ViewGroup images = (ViewGroup) b.findViewById(R.id.layout_commodity_image_list_outside);
		// Item images belong to the second page and are not added until it is opened.
		assertEquals(0, images.getChildCount());
		View pages = b.findViewById(R.id.scrollViewContainer);
		drag(pages, pages.getHeight() * 0.9f, pages.getHeight() * 0.1f); // to the end of page 1, then on into page 2
		waitFor("second page", () -> images.getChildCount() == 4);
		assertEquals("雪纺碎花，收腰显瘦", texts(b, R.id.textview_commodity_describe));
		// The container stays scrolled into the second page.
		assertTrue(pages.getScrollY() > 0);

		MGMCommodityDetailActivity plain = item(2, false).get();
		// Item 2 has no comment, so the no-comment layout shows and the first-comment layout is
		// hidden.
		assertEquals(View.VISIBLE, plain.findViewById(R.id.layout_no_comment_outside).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.layout_first_comment_outside).getVisibility());
	}

	/** A temporary user's like and collect go to login; logged in, both reach the server. */
	@Test
	public void likeAndCollectAnItemThenOpenItsStoreAndItsCoupons() {
		logIn(null);
		ActivityController<MGMCommodityDetailActivity> page = item(2, false);
		MGMCommodityDetailActivity b = page.get();
		// Both the like and the collect send a temporary user to the login screen.
		for (int id : new int[] {R.id.layout_click_like, R.id.textview_immediately_enshrine}) {
			tap(b.findViewById(id));
			assertEquals(MGMLoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		}
		// The page is paused and stopped around the login and resumed after it, so it reloads for
		// the logged-in user.
		page.pause().stop();
		logIn("13800000000");
		page.restart().resume();

		assertEquals("8", texts(b, R.id.txt_like_count));
		tap(b.findViewById(R.id.layout_click_like));
		// The like count goes from 8 to 9 once the server accepts the like.
		waitFor("liked", () -> texts(b, R.id.txt_like_count).equals("9"));
		assertEquals(R.drawable.ic_like_selected, icon(((ImageView) b.findViewById(R.id.imageview_like_ic)).getDrawable()));
		tap(b.findViewById(R.id.textview_immediately_enshrine));
		// The collect label changes right away, before the server's answer is checked below.
		assertEquals("已收藏", texts(b, R.id.textview_immediately_enshrine));
		waitFor("liked and collected", () -> {
			// The server's view of item 2 must report both the like and the collect for this user.
			ViewItem held = call("item/viewItem", ViewItem.class, "item_id", 2);
			return held.userLiked && held.isFollowed;
		});

		tap(b.findViewById(R.id.imagebtn_goto_store));
		Intent store = shadowOf(b).getNextStartedActivity();
		assertEquals(MGMStoreDetailActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(1, store.getIntExtra("store_id", 0));
		// The store page is opened with new_store_id -1, as other store openings do.
		assertEquals(-1, store.getIntExtra("new_store_id", 0));
		tap(b.findViewById(R.id.textview_coupon_title_text));
		Intent coupons = shadowOf(b).getNextStartedActivity();
		assertEquals(GoodsCouponsActivity.class.getName(), coupons.getComponent().getClassName());
		assertEquals(1, coupons.getIntExtra("store_id", 0));
		// The coupon screen gets the store id and the item id as owner_id.
		assertEquals(2, coupons.getIntExtra("owner_id", 0));
	}

	@Test
	public void shareAStoreAndAnItemHandsTitleTextLinkAndImageToTheShareService() throws Exception {
		MGMStoreDetailActivity a = store(1, -1).get();
		tap(a.findViewById(R.id.textview_share_store));
		Intent send = shadowOf(a).getNextStartedActivity();
		// Share builds an ACTION_SEND intent with the name as subject, and text made of name,
		// details, address and link.
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("衣尚女装", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("衣尚女装\n") && text.endsWith("\n南京东路 300 号 1F\nhttp://img.shopfront.example/html/store/1.html"));
		// The image handed to the share service is read from its private field by reflection.
		assertEquals("http://img.shopfront.example/images/store_orange.png", sharedImage(a));

		MGMCommodityDetailActivity b = item(1, true).get();
		tap(b.findViewById(R.id.share_item));
		send = shadowOf(b).getNextStartedActivity();
		assertEquals("碎花连衣裙", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The item's text is name, price, store and link on separate lines.
		assertEquals("碎花连衣裙\n￥199.0\n衣尚女装\nhttp://static.shop.example/html/item/1.html", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("http://static.shop.example/images/item_red.png", sharedImage(b));
	}

	/** The demo user chats with store 1; its owner is refused on the item page; a temporary user logs in first. */
	@Test
	public void chatWithTheSellerFromAStoreOrAnItem() {
		logIn("13800000000");
		MGMStoreDetailActivity a = store(1, -1).get();
		tap(a.findViewById(R.id.textview_contacts_seller));
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(MGMMainChatActivity.class.getName(), chat.getComponent().getClassName());
		// A regular user chats with store 1 and the chat screen gets its id.
		assertEquals(1, chat.getIntExtra("store_id", 0));

		logIn("13900000001");
		MGMCommodityDetailActivity own = item(1, true).get();
		tap(own.findViewById(R.id.textview_contacts_seller));
		// This user owns store 1, so the item page refuses with a toast and starts nothing.
		assertEquals("不能与自己聊天喔~", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(own).getNextStartedActivity());

		logIn(null);
		MGMCommodityDetailActivity temp = item(1, true).get();
		tap(temp.findViewById(R.id.textview_contacts_seller));
		// A temporary user is sent to log in before any chat.
		assertEquals(MGMLoginActivity.class.getName(), shadowOf(temp).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- helpers

	private ActivityController<MGMStoreDetailActivity> store(int storeId, int newStoreId) {
		Intent intent = new Intent(app, MGMStoreDetailActivity.class);
		intent.putExtra("new_store_id", newStoreId);
		intent.putExtra("store_id", storeId);
		ActivityController<MGMStoreDetailActivity> page = Robolectric.buildActivity(MGMStoreDetailActivity.class, intent).setup();
		// Returns only after the first page of goods has arrived, so a store with no goods would
		// wait until timeout; the controller is returned so tests can pause and restart the page.
		waitFor("store " + storeId, () -> goods(page.get()) > 0);
		return page;
	}

	/**
	 * fromDisplay true as Nearby and search open it, false as a store page does. A fix near mall 1
	 * comes right after onCreate, within the second the page waits for one.
	 */
	private ActivityController<MGMCommodityDetailActivity> item(int itemId, boolean fromDisplay) {
		Intent intent = new Intent(app, MGMCommodityDetailActivity.class);
		intent.putExtra("commodityId", itemId);
		intent.putExtra("fromDisplay", fromDisplay);
		// Only create() runs first, so the simulated fix lands between onCreate and onStart,
		// before the rest of the lifecycle.
		ActivityController<MGMCommodityDetailActivity> page = Robolectric.buildActivity(MGMCommodityDetailActivity.class, intent).create();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2300);
		fix.setLongitude(121.4750);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		page.start().postCreate(null).resume().visible();
		// The bottom bar turning visible is taken as the sign that the item has loaded.
		waitFor("item " + itemId, () -> page.get().findViewById(R.id.layout_bottom_bar).getVisibility() == View.VISIBLE);
		return page;
	}

	/** Logs in as the app does (the demo password for every seeded user), or as a new temporary user. */
	private void logIn(String mobile) {
		// The token is cleared first so that the login request itself goes out with an empty
		// token.
		TmpEntity.LOGIN_TOKEN_VALUE = "";
		// A null mobile picks the token login, which makes a temporary user; the null is still put
		// in the params.
		LoginUserInfo user = call(mobile == null ? "user/login/loginWithToken" : "user/login/login", LoginUserInfo.class,
				"username_or_mobile", mobile, "password", MD5Util.MD5("123456"));
		UserSerivce.setLoginUser(app, user);
		// The new token is used by every later call().
		TmpEntity.LOGIN_TOKEN_VALUE = user.logintoken;
	}

	@SuppressWarnings("unchecked")
	private <T> T call(String path, Class<?> type, Object... keysAndValues) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The current static token is always sent first; keys and values then follow in pairs, and
		// an odd count throws ArrayIndexOutOfBoundsException.
		params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		final Object[] result = new Object[1];
		MGMHttpEngine.getInstance(app).request(path, type, params, new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				result[0] = response;
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// An error is stored too, so the wait ends and the type check below fails with the
				// error's text.
				result[0] = error;
			}
		});
		waitFor(path, () -> result[0] != null);
		// The reply must be an instance of the requested type; otherwise the message shows what
		// came back.
		assertTrue(String.valueOf(result[0]), type.isInstance(result[0]));
		return (T) result[0];
	}

	/** The report footer, the grid's last row. */
	private static View report(MGMStoreDetailActivity a) {
		ListAdapter rows = a.mStaggeredGridView.getAdapter();
		// The last position of the grid's adapter is the report footer; getView builds a fresh
		// view of it.
		return rows.getView(rows.getCount() - 1, null, a.mStaggeredGridView);
	}

	private static Object wrapped(MGMStoreDetailActivity a) {
		// The grid uses its own HeaderViewListAdapter class, not the platform's.
		return ((HeaderViewListAdapter) a.mStaggeredGridView.getAdapter()).getWrappedAdapter();
	}

	private static int goods(MGMStoreDetailActivity a) {
		Object goods = wrapped(a);
		// Before the first page the wrapped adapter is some other type, so this counts 0.
		return goods instanceof ListItemsByCategoryAdapter ? ((ListItemsByCategoryAdapter) goods).getItems().size() : 0;
	}

	private static String texts(Activity a, int... ids) {
		StringBuilder out = new StringBuilder();
		for (int id : ids) {
			// The separator goes only between texts, never before the first.
			out.append(out.length() > 0 ? "|" : "").append(((TextView) a.findViewById(id)).getText());
		}
		return out.toString();
	}

	private static String texts(ViewGroup group, int... indexes) {
		StringBuilder out = new StringBuilder();
		for (int i : indexes) {
			out.append(out.length() > 0 ? "|" : "").append(((TextView) group.getChildAt(i)).getText());
		}
		return out.toString();
	}

	private static int icon(Drawable drawable) {
		// Gives the resource id the drawable was built from, so icons can be compared as ids.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static String sharedImage(Activity page) throws Exception {
		// The share controller is a private field of the base activity, and the image is a private
		// field of the share service.
		Field service = MGMBaseFragmentActivity.class.getDeclaredField("mController");
		Field image = UMSocialService.class.getDeclaredField("shareImage");
		service.setAccessible(true);
		image.setAccessible(true);
		return ((UMImage) image.get(service.get(page))).getUrl();
	}

	/** A tap, then the main looper runs: Butter Knife's click listeners ignore clicks until it has. */
	private static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger drag from fromY to toY in ten moves. */
	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		// A down event at fromY, ten moves 10 ms apart along a straight line, then an up event at
		// 120 ms.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
		waitFor("settled", () -> true);
	}
}
