/*
 * Drives the launcher through its first-run and later-run paths, checking which screen it starts
 * next and what it leaves in preferences, in the stored login user and in the backend's private
 * maps. launch gives the location manager a position before it builds the welcome activity. next
 * waits until the given activity has started another one and checks its class. field reads a
 * private field by reflection so tests can look at backend and activity state. MGMMainActivityTest
 * reuses all three helpers, and the banner test puts its removed route back in a finally block.
 */
package com.jalveno.mallgocustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.igexin.sdk.PushManager;
import com.jalveno.common.util.MD5Util;
import com.jalveno.common.util.PreferenceUtils;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.login.MGMWelcomeActivity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.jalveno.mallgocustomer.welcome.MGMWelcomeDisplayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The launcher: the first-run intro with its gender page, and later runs' silent login. */
public class LaunchTest extends BackendTestCase {

	/** The launcher as the system starts it, with a host fix so its location wait ends at once. */
	static Activity launch(Context app) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2352);
		fix.setLongitude(121.48);
		// This runs before buildActivity because setup() takes the activity through onCreate to
		// onResume, so any location request made there finds this position already set.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The MAIN/LAUNCHER intent matches how the system starts the app.
		return Robolectric.buildActivity(MGMWelcomeActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
	}

	/**
	 * Takes a one-element array because the lambda can capture only effectively final locals.
	 * getNextStartedActivity removes the intent it returns from the shadow's queue, so two calls
	 * on one activity expect two separate starts. The string serves both as the wait label and as
	 * the expected class name.
	 */
	static Intent next(final Activity from, String what) {
		final Intent[] next = new Intent[1];
		waitFor(what, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(what, next[0].getComponent().getClassName());
		return next[0];
	}

	/**
	 * Looks only at fields declared on the object's own class, not inherited ones, and throws
	 * NoSuchFieldException for an unknown name. The cast is unchecked, so a wrong type shows up as
	 * a ClassCastException where the caller uses the value.
	 */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	@Test
	public void firstInstallShowsIntroAndGenderPageThenMakesTempUserAndOpensMain() throws Exception {
		Activity splash = launch(app);
		// Runs main-looper tasks posted with up to three seconds of delay, so the splash's timed
		// step can start the intro.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent toIntro = next(splash, MGMWelcomeDisplayActivity.class.getName());
		assertTrue(splash.isFinishing());
		assertEquals("no call before the intro", "", UserSerivce.getLoginUser(app).logintoken);

		// Built from the intent the splash started, so any extras it carries reach the intro.
		Activity intro = Robolectric.buildActivity(MGMWelcomeDisplayActivity.class, toIntro).setup().get();
		ViewPager pager = (ViewPager) intro.findViewById(R.id.viewPager);
		assertEquals("three pictures and the gender page", 4, pager.getAdapter().getCount());
		// Jumps straight to index 3, the last of the four pages, without scrolling. The idle
		// afterwards lets the pager create that page so its buttons can be found.
		pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		pager.findViewById(R.id.btn_male).performClick();
		assertFalse(pager.findViewById(R.id.btn_male).isEnabled());
		next(intro, MGMMainActivity.class.getName());

		LoginUserInfo user = UserSerivce.getLoginUser(app);
		assertTrue(user.isTempUser);
		// Choosing male gives gender 1; the female test below expects 0.
		assertEquals(1, user.gender);
		assertTrue(UserSerivce.getUserGenderModeIsMale(app));
		assertFalse(PreferenceUtils.getBoolean(app, "first_install", true));
		assertTrue(PreferenceUtils.getString(app, "banner_url").endsWith("/images/banner_yellow.png"));
		// tokens maps each login token to the backend's record for it. Reading temp and viewGender
		// from that record checks that the server agrees with the user the app stored.
		Map<String, ?> tokens = field(backend, "tokens");
		Object held = tokens.get(user.logintoken);
		assertTrue("a temporary user the backend made", (Boolean) field(held, "temp"));
		assertEquals(1, (int) (Integer) field(held, "viewGender"));
	}

	@Test
	public void genderPageOpensMainAlsoWhenTheBannerFails() throws Exception {
		// Removing this route makes the banner request fail. The finally block puts the same
		// object back so later tests find the route again.
		Map<String, Object> routes = field(backend, "routes");
		Object banner = routes.remove("nearby/couponBanner");
		try {
			// Built without an intent, so the intro is opened directly rather than through the
			// splash.
			Activity intro = Robolectric.buildActivity(MGMWelcomeDisplayActivity.class).setup().get();
			ViewPager pager = (ViewPager) intro.findViewById(R.id.viewPager);
			pager.setCurrentItem(3, false);
			shadowOf(Looper.getMainLooper()).idle();
			pager.findViewById(R.id.btn_female).performClick();
			next(intro, MGMMainActivity.class.getName());
		} finally {
			routes.put("nearby/couponBanner", banner);
		}
		assertEquals(0, UserSerivce.getLoginUser(app).gender);
		assertFalse(PreferenceUtils.getBoolean(app, "first_install", true));
		// When the banner request fails, banner_url holds the literal text "null", not a missing
		// value.
		assertEquals("null", PreferenceUtils.getString(app, "banner_url"));
	}

	@Test
	public void laterRunLogsInWithStoredTokenUploadsClientIdAndOpensMain() throws Exception {
		HashMap<String, Object> params = new HashMap<>();
		params.put("username_or_mobile", "13800000000");
		params.put("password", MD5Util.MD5("123456"));
		// Logs the demo account in through the engine first, so a stored non-temporary user with a
		// token exists, as an earlier run would leave it.
		MGMHttpEngine.getInstance(app).request("user/login/login", LoginUserInfo.class, params,
				(LoginUserInfo info) -> UserSerivce.setLoginUser(app, info), null);
		waitFor("login", () -> UserSerivce.getLoginUser(app).userId == 1);
		String token = UserSerivce.getLoginUser(app).logintoken;
		// With first_install false the launcher skips the intro and takes the silent-login path.
		PreferenceUtils.setBoolean(app, "first_install", false);

		Activity splash = launch(app);
		next(splash, MGMMainActivity.class.getName());
		assertTrue(splash.isFinishing());
		assertEquals("demo", UserSerivce.getLoginUser(app).userName);
		// The token is unchanged, so the launch reused the stored token.
		assertEquals(token, UserSerivce.getLoginUser(app).logintoken);
		Map<String, String> devices = field(backend, "deviceTokens");
		// deviceTokens is keyed "user <id>". Its value is the push client id followed by client=4
		// and the app_ver of the installed version.
		assertEquals(PushManager.getInstance().getClientid(app) + " client=4 app_ver=1.1.4", devices.get("user 1"));
		// banner_url is written after the main screen opens, so it is polled rather than read
		// once.
		waitFor("banner stored", () -> PreferenceUtils.getString(app, "banner_url") != null);
		assertEquals("1.1.4", PreferenceUtils.getString(app, "vername"));
	}

	@Test
	public void laterRunWithBackendDownRetriesThenToastsAndCloses() throws Exception {
		// Port 0 lets the system pick a free port. Closing the socket right away leaves an address
		// where nothing is listening, so every request fails.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		PreferenceUtils.setString(app, MGMHttpEngine.SETTING_API_SERVER, "127.0.0.1:" + closed.getLocalPort());
		closed.close();
		PreferenceUtils.setBoolean(app, "first_install", false);

		Activity splash = launch(app);
		waitFor("closed", splash::isFinishing);
		assertEquals("访问网络失败，请检查你的网络连接情况！", ShadowToast.getTextOfLatestToast());
		// tryCount is read off the splash itself. It reaches 5 before the splash gives up, shows
		// the toast and finishes.
		assertEquals("five retries", 5, (int) (Integer) field(splash, "tryCount"));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
