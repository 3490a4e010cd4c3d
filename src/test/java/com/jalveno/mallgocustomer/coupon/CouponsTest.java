/*
 * Exercises the coupon screens against the test backend, opening each one from the page or intent
 * that would open it. login performs a real login request through MGMHttpEngine and stores the
 * result both in UserSerivce and in the static TmpEntity.LOGIN_TOKEN_VALUE, which resetToken
 * restores after each test so that a token never carries over. Responses arrive asynchronously, so
 * the helpers poll: rows reads every row of a list through its adapter, assertRows waits for an
 * expected set of rows, and started waits for the next activity launch. The tests cover the three
 * tabs of my coupons, claiming store coupons and refusing some users, mall coupons, nearby
 * coupons, and a fragment that has already left when its request fails.
 */
package com.jalveno.mallgocustomer.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.backend.MGMBackend;
import com.jalveno.mallgocustomer.BackendTestCase;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.coupon.main.CouponFragment;
import com.jalveno.mallgocustomer.detail.MGMStoreDetailActivity;
import com.jalveno.mallgocustomer.entity.CouponResult;
import com.jalveno.mallgocustomer.fragment.main.MGMMeMainFragment;
import com.jalveno.mallgocustomer.login.MGMLoginActivity;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.view.HorizontalListView;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The coupon screens (tabs-coupons.md J14-J18), opened as their callers open them. */
public class CouponsTest extends BackendTestCase {

	@After
	public void resetToken() {
		// This is a static field that outlives each test, so it is put back after every one.
		TmpEntity.LOGIN_TOKEN_VALUE = "YOUR_LOGIN_TOKEN";
	}

	/** Logs in for real: a member by mobile, or a new temporary user when mobile is null. */
	private void login(String mobile) {
		// device_id is always sent; a member login adds the account and password, while a null
		// mobile sends only the device to loginWithToken.
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("device_id", "coupons-test");
		if (mobile != null) {
			p.put("username_or_mobile", mobile);
			p.put("password", "e14fcd72fc01736928c70c08a0328de5");
		}
		// A one-element array lets the anonymous listener pass the response out; with no error
		// listener, a failed login leaves it null and the wait fails.
		final Object[] out = new Object[1];
		MGMHttpEngine.getInstance(app).request(mobile != null ? "user/login/login" : "user/login/loginWithToken",
				LoginUserInfo.class, p, new Response.Listener() {
					public void onResponse(Object response) { out[0] = response; }
				}, null);
		waitFor("login", () -> out[0] != null);
		// Both places that hold a login are set, so screens and direct requests use the same user.
		UserSerivce.setLoginUser(app, (LoginUserInfo) out[0]);
		TmpEntity.LOGIN_TOKEN_VALUE = ((LoginUserInfo) out[0]).logintoken;
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The texts of one view id in every row of the list. */
	private static List<String> rows(ListView list, int id) {
		List<String> l = new ArrayList<String>();
		// Each row is built with a null convertView, so rows that are not laid out are read too; a
		// null adapter yields an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			l.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		return l;
	}

	/** Waits until the list shows these texts, one per row, and lays them out. */
	private static void assertRows(final ListView list, final int id, String... texts) {
		final List<String> want = Arrays.asList(texts);
		try {
			// The list must also have laid-out children, because callers then click views from
			// getChildAt.
			waitFor("rows " + want, () -> rows(list, id).equals(want) && list.getChildCount() > 0);
		} catch (AssertionError e) {
			// On timeout, this reports the expected and actual rows instead of only the bare wait
			// failure.
			assertEquals(want, rows(list, id));
		}
	}

	private static void waitForToast(final String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Intent started(final Activity from, Class<?> cls) {
		final Intent[] i = new Intent[1];
		// The intent is assigned inside the condition because getNextStartedActivity consumes it,
		// so it cannot be fetched a second time.
		waitFor("start of " + cls.getSimpleName(), () -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), i[0].getComponent().getClassName());
		return i[0];
	}

	/** Where the cursor rests once its animation has run. */
	private static float cursorX(Activity a) {
		Animation anim = a.findViewById(R.id.cursor).getAnimation();
		// The animation is set up with zero sizes, started at 0 and evaluated at 10000 ms, long
		// past its end, so the matrix holds its final place; index 2 is the x translation.
		anim.initialize(0, 0, 0, 0);
		anim.setStartTime(0);
		Transformation t = new Transformation();
		anim.getTransformation(10000, t);
		float[] v = new float[9];
		t.getMatrix().getValues(v);
		return v[2];
	}

	private static void assertCursorUnder(Activity a, int tab) {
		View tv = a.findViewById(tab);
		float x = cursorX(a);
		// The tab must be selected and the cursor's x must fall in its half-open span from left to
		// right.
		assertTrue("cursor at " + x, tv.isSelected() && x >= tv.getLeft() && x < tv.getRight());
	}

	@Test
	public void myCouponsFromMeTabShowThreeTabsAndTheQrOfAnUnusedOne() throws Exception {
		login("13800000000");
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MGMMeMainFragment()).commit();
		// The transaction runs synchronously so that the fragment's views exist before the coupon
		// row is clicked.
		host.getSupportFragmentManager().executePendingTransactions();
		host.findViewById(R.id.layout_my_coupon).performClick();
		MYCouponActivity a = open(MYCouponActivity.class, started(host, MYCouponActivity.class));
		ListView list = (ListView) a.findViewById(R.id.lv_coupon);
		assertRows(list, R.id.discount, "满500减80", "全场8.5折");
		assertRows(list, R.id.tv_confirm, "立即使用", "立即使用");
		assertTrue(a.findViewById(R.id.tv_left).isSelected());
		// the used coupons that come after a tap on the next tab are not shown under it
		answerWaits("coupon/userCoupons", () -> a.findViewById(R.id.tv_mid).performClick());
		// While the backend's monitor is held, the right tab is tapped and the main looper is
		// drained, and its rows must still lack that used coupon.
		synchronized (backend) {
			a.findViewById(R.id.tv_right).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(false, rows(list, R.id.discount).contains("咖啡第二杯半价"));
		}
		assertRows(list, R.id.discount, "新品9折", "夏季清仓减20");
		a.findViewById(R.id.tv_mid).performClick();
		assertRows(list, R.id.tv_confirm, "已使用", "已使用");
		assertRows(list, R.id.discount, "咖啡第二杯半价", "满100减10");
		assertCursorUnder(a, R.id.tv_mid);
		a.findViewById(R.id.tv_right).performClick();
		assertRows(list, R.id.tv_confirm, "已过期", "已过期");
		assertRows(list, R.id.discount, "新品9折", "夏季清仓减20");
		assertCursorUnder(a, R.id.tv_right);
		a.findViewById(R.id.tv_left).performClick();
		assertRows(list, R.id.tv_confirm, "立即使用", "立即使用");
		// The second unused row's use button opens the QR screen with that coupon's text.
		list.getChildAt(1).findViewById(R.id.tv_confirm).performClick();
		assertEquals("全场8.5折", started(a, ErWeiMaActivity.class).getStringExtra("text"));
		// a user without coupons gets the empty view
		login("13800000001");
		// After the switch to a user without coupons, reloading the middle tab shows the empty
		// view and hides the list.
		a.findViewById(R.id.tv_mid).performClick();
		waitFor("empty view", () -> a.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void qrCodeOfAReceivedStoreCouponShowsTheImageTheBackendServes() throws Exception {
		login("13800000000");
		// the shared token is back at its start, as when the system restarts the app on this screen
		TmpEntity.LOGIN_TOKEN_VALUE = "YOUR_LOGIN_TOKEN";
		// as the item page opens a store's coupons
		Intent intent = new Intent(app, GoodsCouponsActivity.class).putExtra("store_id", 1).putExtra("owner_id", 2);
		GoodsCouponsActivity g = open(GoodsCouponsActivity.class, intent);
		ListView list = (ListView) g.findViewById(R.id.lv_coupon);
		assertRows(list, R.id.tv_confirm, "立即领取", "立即使用");
		// a received coupon's row, recycled from an unreceived one's, shows no date
		View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals("", ((TextView) recycled.findViewById(R.id.tv_date)).getText().toString());
		list.getChildAt(1).findViewById(R.id.tv_confirm).performClick();
		ErWeiMaActivity a = open(ErWeiMaActivity.class, started(g, ErWeiMaActivity.class));
		assertEquals("全场8.5折", ((TextView) a.findViewById(R.id.textview_action_title)).getText().toString());
		String url = a.getIntent().getStringExtra("url");
		// The QR path is fetched from the backend directly, and the URL goes into the failure
		// message.
		HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + url).openConnection();
		assertEquals(url, 200, c.getResponseCode());
		assertEquals("image/png", c.getContentType());
		// a coupon the user has not received has no QR code
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
		p.put("coupon_id", 1);
		final Object[] out = new Object[1];
		MGMHttpEngine.getInstance(app).request("coupon/couponQRImage", CouponResult.class, p, new Response.Listener() {
			public void onResponse(Object response) { out[0] = response; }
		}, new Response.ErrorListener() {
			// Storing the error as well ends the wait either way, and the next line requires the
			// error.
			public void onErrorResponse(VolleyError error) { out[0] = error; }
		});
		waitFor("refusal", () -> out[0] != null);
		assertTrue(out[0] instanceof VolleyError);
	}

	@Test
	public void storeCouponsFromStorePageClaimAndRefuseTempUserAndOwner() {
		login("13800000001");
		// The location manager gets a fix before the store page opens.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(31.2352, 121.48));
		MGMStoreDetailActivity store = open(MGMStoreDetailActivity.class,
				new Intent(app, MGMStoreDetailActivity.class).putExtra("store_id", 1).putExtra("new_store_id", -1));
		// The entry is polled until it is both present and clickable.
		waitFor("coupon entry", () -> store.findViewById(R.id.layout_coupon_title_outside) != null
				&& store.findViewById(R.id.layout_coupon_title_outside).isClickable());
		store.findViewById(R.id.layout_coupon_title_outside).performClick();
		Intent intent = started(store, GoodsCouponsActivity.class);
		GoodsCouponsActivity g = open(GoodsCouponsActivity.class, intent);
		ListView list = (ListView) g.findViewById(R.id.lv_coupon);
		assertRows(list, R.id.discount, "满200减30", "全场8.5折");
		// Claiming the first coupon turns its button to use, and a fresh my-coupons screen then
		// lists only that one.
		list.getChildAt(0).findViewById(R.id.tv_confirm).performClick();
		assertRows(list, R.id.tv_confirm, "立即使用", "立即领取");
		MYCouponActivity mine = open(MYCouponActivity.class, new Intent(app, MYCouponActivity.class));
		assertRows((ListView) mine.findViewById(R.id.lv_coupon), R.id.discount, "满200减30");
		// a temporary user is asked to log in; the owner can't claim his own
		login(null);
		// A temporary user who taps claim gets the login toast.
		list.getChildAt(1).findViewById(R.id.tv_confirm).performClick();
		waitForToast("请登录");
		login("13900000001");
		// The same intent reopened as the owner shows claim on both rows; claiming one's own goods
		// is refused with a toast.
		g = open(GoodsCouponsActivity.class, intent);
		ListView owners = (ListView) g.findViewById(R.id.lv_coupon);
		assertRows(owners, R.id.tv_confirm, "立即领取", "立即领取");
		owners.getChildAt(0).findViewById(R.id.tv_confirm).performClick();
		waitForToast("无法领取自己的商品");
	}

	/** The unused one-tab coupon list: a failure after it has left its activity shows nothing. */
	@Test
	public void couponFragmentTakesAFailureAfterItHasLeft() throws Exception {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		// The fragment is added and removed at once, so its request's outcome comes after it has
		// left; after waitForCalls, no toast may have been shown.
		whileBackendAway(() -> {
			CouponFragment tab = CouponFragment.newInstance(0);
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
			host.getSupportFragmentManager().executePendingTransactions();
			host.getSupportFragmentManager().beginTransaction().remove(tab).commit();
			host.getSupportFragmentManager().executePendingTransactions();
			waitForCalls();
			assertEquals(null, ShadowToast.getTextOfLatestToast());
		});
	}

	private static Location fix(double lat, double lng) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// The fix is stamped with the current time.
		l.setTime(System.currentTimeMillis());
		return l;
	}

	private static HorizontalListView strip(ListView list, int row) {
		return (HorizontalListView) list.getChildAt(row).findViewById(R.id.hlistview_mall_coupon);
	}

	private static int tip(HorizontalListView strip, int i) {
		// Builds strip item i afresh and reads the visibility of its tip.
		return strip.getAdapter().getView(i, null, strip).findViewById(R.id.tip).getVisibility();
	}

	@Test
	public void mallCouponsFromMallPageClaimAfterLoginAndGreyAndRefuseOwner() throws Exception {
		login(null);
		// as the mall page opens its coupons
		MallCouponActivity a = open(MallCouponActivity.class, new Intent(app, MallCouponActivity.class).putExtra("mallid", 1));
		ListView list = (ListView) a.findViewById(R.id.lv_coupon);
		assertRows(list, R.id.tv_title, "衣尚女装", "潮男馆");
		// The first mall's strip holds two coupons; on the second, the first coupon's tip is
		// hidden because it has not been claimed.
		assertEquals(2, strip(list, 0).getAdapter().getCount());
		HorizontalListView strip = strip(list, 1);
		assertEquals(View.GONE, tip(strip, 0));
		// a temporary user logs in from the screen, comes back and claims
		strip.performItemClick(null, 0, 0);
		MGMLoginActivity login = open(MGMLoginActivity.class, started(a, MGMLoginActivity.class));
		((TextView) login.findViewById(R.id.edit_text_user_account)).setText("13900000002");
		((TextView) login.findViewById(R.id.edit_text_password)).setText("123456");
		login.findViewById(R.id.btn_login_submit).performClick();
		waitFor("logged in", login::isFinishing);
		strip.performItemClick(null, 0, 0);
		waitFor("greyed", () -> tip(strip(list, 1), 0) == View.VISIBLE);
		View row = list.getAdapter().getView(1, null, list);
		// The tip shows on the laid-out row, on a freshly built row, and after the screen is
		// reopened.
		assertEquals(View.VISIBLE, tip((HorizontalListView) row.findViewById(R.id.hlistview_mall_coupon), 0));
		a = open(MallCouponActivity.class, a.getIntent());
		ListView again = (ListView) a.findViewById(R.id.lv_coupon);
		assertRows(again, R.id.tv_title, "衣尚女装", "潮男馆");
		assertEquals(View.VISIBLE, tip(strip(again, 1), 0));
		// the owner can't claim his own
		login("13900000001");
		// 13900000001 owns the first mall's first coupon, so the tap is refused.
		strip(again, 0).performItemClick(null, 0, 0);
		waitForToast("无法领取自己的商品");
		// a mall whose coupons are all closed has none
		Field f = MGMBackend.class.getDeclaredField("coupons");
		f.setAccessible(true);
		Object coupon = ((Map<?, ?>) f.get(backend)).get(8);
		Field closed = coupon.getClass().getDeclaredField("closed");
		closed.setAccessible(true);
		closed.setBoolean(coupon, true);
		try {
			open(MallCouponActivity.class, new Intent(app, MallCouponActivity.class).putExtra("mallid", 3));
			waitForToast("暂时没有优惠券");
		} finally {
			closed.setBoolean(coupon, false);
		}
	}

	@Test
	public void nearCouponsFromBannerListStoresNearestFirst() {
		login("13800000000");
		// the Nearby banner opens it with no extras; without a fix it gives up
		open(NearCouponActivity.class, new Intent(app, NearCouponActivity.class));
		waitForToast("获取失败");
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(31.2040, 121.4470));
		// on a device whose locale writes a decimal comma, as a store under 1 km away shows it
		Locale locale = Locale.getDefault();
		// The German locale writes decimal commas; the default is JVM-wide, so finally restores
		// it.
		Locale.setDefault(Locale.GERMANY);
		try {
			NearCouponActivity a = open(NearCouponActivity.class, new Intent(app, NearCouponActivity.class));
			ListView list = (ListView) a.findViewById(R.id.lv_coupon);
			// Stores come nearest first, and the first one's distance reads 0m.
			assertRows(list, R.id.tv_title, "巷口手作", "轻奢鞋履", "书香咖啡", "衣尚女装", "潮男馆");
			assertEquals("0m", rows(list, R.id.tv_distance).get(0));
		} finally {
			Locale.setDefault(locale);
		}
	}
}
