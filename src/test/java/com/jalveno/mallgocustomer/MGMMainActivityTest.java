/*
 * Tests the main screen as it is opened from the launcher's intent. startMain runs the launch,
 * clears the splash's device-token upload so assertions see only the main screen's own, registers
 * a binder for the location service, and builds MGMMainActivity. closeMain tears it down after
 * each test. tab finds a pager page by the tag FragmentPagerAdapter gives its fragments, rows
 * counts adapter items, and logIn completes the demo login on a login screen that the main screen
 * started. The tests cover the tabs and the follow-tab login, the update dialog, the push-id
 * upload, location events and the Me tab.
 */
package com.jalveno.mallgocustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.igexin.sdk.PushManager;
import com.jalveno.common.util.PreferenceUtils;
import com.jalveno.mallgocustomer.common.MGMWebActivity;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.login.MGMLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/** The main screen as the splash opens it: its tabs, the follow-tab login, update check, push id, location, Me tab. */
public class MGMMainActivityTest extends BackendTestCase {

	/**
	 * Kept so closeMain can pause, stop and destroy the activity. It stays null when a test fails
	 * before startMain builds it.
	 */
	private ActivityController<MGMMainActivity> controller;
	private MGMMainActivity main;

	/** A later run of a temporary user: the splash's intent to the main screen, with the location service bindable. */
	private void startMain() throws Exception {
		PreferenceUtils.setBoolean(app, "first_install", false);
		Intent toMain = LaunchTest.next(LaunchTest.launch(app), MGMMainActivity.class.getName());
		((Map<?, ?>) LaunchTest.field(backend, "deviceTokens")).clear(); // forget the splash's upload
		Intent bind = new Intent(app, MGMLocationService.class);
		// The shadow application hands this binder to the main screen's bindService for that
		// component, so the connection reaches a set-up MGMLocationService.
		shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
				Robolectric.setupService(MGMLocationService.class).onBind(bind));
		controller = Robolectric.buildActivity(MGMMainActivity.class, toMain).setup();
		main = controller.get();
	}

	@After
	public void closeMain() {
		if (controller != null) controller.pause().stop().destroy();
	}

	private View tab(int page) {
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
		// fragments. The fragment exists only once its page has been created; otherwise f is null
		// and getView throws.
		Fragment f = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page);
		return f.getView();
	}

	private static int rows(AdapterView<?> list) {
		// Returns zero while no adapter is set yet, so waits can begin before a list has loaded.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Logs the demo user in on the login screen that the main screen started. */
	private static void logIn(Intent toLogin) {
		assertEquals(MGMLoginActivity.class.getName(), toLogin.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(MGMLoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.edit_text_user_account)).setText("13800000000");
		((EditText) login.findViewById(R.id.edit_text_password)).setText("123456");
		login.findViewById(R.id.btn_login_submit).performClick();
		// The login screen finishes itself once login succeeds, so waiting on that covers the
		// network call.
		waitFor("logged in", login::isFinishing);
	}

	@Test
	public void fiveTabsLoadOnFirstSelectionFollowGoesThroughLoginUpdateDialogAndPushIdUpload() throws Exception {
		startMain();
		final int user = UserSerivce.getLoginUser(app).userId;
		final Map<String, String> devices = LaunchTest.field(backend, "deviceTokens");
		waitFor("client id uploaded", () -> devices.containsKey("user " + user));
		assertTrue(devices.get("user " + user).startsWith(PushManager.getInstance().getClientid(app) + " client=4"));
		// Clearing the map and initializing the push manager again checks that a re-announced id
		// is uploaded again, not just once.
		devices.clear();
		PushManager.getInstance().initialize(app); // the push service announces the id again
		waitFor("client id uploaded again", () -> devices.containsKey("user " + user));
		// an upload that fails on the network is told, and the main screen stays
		whileBackendAway(() -> {
			PushManager.getInstance().initialize(app);
			waitFor("upload failed", () -> "访问网络失败，请检查你的网络连接情况！".equals(ShadowToast.getTextOfLatestToast()));
		});
		// After the failed upload and its toast, the main screen stays open.
		assertFalse(main.isFinishing());

		// The version check answers asynchronously, so the dialog is polled for.
		waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本,是否更新？", shadowOf(update).getTitle());
		assertTrue(shadowOf(update).getMessage().toString().startsWith("1. 新增室内地图"));
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(MGMWebActivity.class.getName(), web.getComponent().getClassName());
		// The positive button opens the web screen with the backend's base URL plus the 1.2.0 apk
		// path.
		assertEquals(backend.baseUrl() + "/download/MallGo-1.2.0.apk", web.getStringExtra("webUrl"));

		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.radioGroup);
		final ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		assertEquals(5, tabs.getChildCount());
		assertEquals(5, pager.getAdapter().getCount());
		main.findViewById(R.id.radio_emporium).performClick();
		// The emporium radio selects pager index 2.
		assertEquals(2, pager.getCurrentItem());
		final AdapterView<?> stores = (AdapterView<?>) tab(2).findViewById(R.id.listview);
		waitFor("emporium stores, first page", () -> rows(stores) == 4 + 1);

		// a temporary user is sent to login; backing out returns to the tab before
		main.findViewById(R.id.radio_follow).performClick();
		// A temporary user is sent to login with request code 999 instead of switching tabs. A
		// cancelled result puts both the pager and the radio back on emporium.
		ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(999, toLogin.requestCode);
		shadowOf(main).receiveResult(toLogin.intent, Activity.RESULT_CANCELED, null);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(((RadioButton) main.findViewById(R.id.radio_emporium)).isChecked());

		main.findViewById(R.id.radio_follow).performClick();
		toLogin = shadowOf(main).getNextStartedActivityForResult();
		logIn(toLogin.intent);
		// The same RESULT_CANCELED as above now lands on the follow tab at index 3. The only
		// difference is the login done in between.
		shadowOf(main).receiveResult(toLogin.intent, Activity.RESULT_CANCELED, null);
		assertEquals("the follow tab", 3, pager.getCurrentItem());
		assertTrue(((RadioButton) main.findViewById(R.id.radio_follow)).isChecked());
		final AdapterView<?> goods = (AdapterView<?>) tab(3).findViewById(R.id.staggeredGridView);
		waitFor("followed goods, first page", () -> rows(goods) == 4 + 1);
	}

	/**
	 * EventBus finds onEventMainThread by name and calls it on the main thread for each posted
	 * AMapLocation. The fixes list is public so the test can read it.
	 */
	public static class Tab {
		public final List<AMapLocation> fixes = new ArrayList<AMapLocation>();

		public void onEventMainThread(AMapLocation fix) {
			fixes.add(fix);
		}
	}

	@Test
	public void locationServiceListensForHostFixesAndPostsThemToTheTabs() throws Exception {
		startMain();
		final Tab tab = new Tab();
		EventBus.getDefault().register(tab);
		try {
			// A GPS-provider position given to the host LocationManager, which the location
			// service is expected to post on the bus as an AMapLocation.
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(31.19);
			fix.setLongitude(121.43);
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
			// Checks the newest entry's latitude because the position set during launch may be
			// posted first.
			waitFor("fix posted", () -> !tab.fixes.isEmpty() && tab.fixes.get(tab.fixes.size() - 1).getLatitude() == 31.19);
			assertEquals(121.43, tab.fixes.get(tab.fixes.size() - 1).getLongitude(), 1e-9);
		} finally {
			// Unregistered in finally so the default bus does not keep this subscriber for other
			// tests.
			EventBus.getDefault().unregister(tab);
		}
	}

	@Test
	public void noUpdateDialogWhenTheInstalledVersionIsTheLatest() throws Exception {
		// Set before startMain so the version check sees the installed version as 1.2.0, the
		// latest.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.2.0";
		startMain();
		final AdapterView<?> nearby = (AdapterView<?>) tab(0).findViewById(R.id.staggeredGridView);
		waitFor("nearby goods", () -> rows(nearby) > 2);
		// Once nearby goods have loaded, half a second more of delayed tasks runs before the test
		// checks that no dialog appeared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void meTabShowsTheUserOrTheLoginEntryAndOpensItsEntries() throws Exception {
		startMain();
		main.findViewById(R.id.radio_me).performClick();
		View me = tab(4);
		// Before login the Me tab shows the temporary name, a visible login button and the default
		// male picture.
		assertEquals(main.getString(R.string.temp_user_name), ((TextView) me.findViewById(R.id.textview_user_name)).getText());
		assertEquals(View.VISIBLE, me.findViewById(R.id.btn_login).getVisibility());
		assertEquals(R.drawable.pic_default_male,
				shadowOf(((ImageView) me.findViewById(R.id.imageview_user_pic)).getDrawable()).getCreatedFromResId());

		// Login started from the Me tab updates the same tab view in place, with no rebuild.
		me.findViewById(R.id.btn_login).performClick();
		logIn(shadowOf(main).getNextStartedActivity());
		assertEquals("demo", ((TextView) me.findViewById(R.id.textview_user_name)).getText().toString());
		assertEquals(View.GONE, me.findViewById(R.id.btn_login).getVisibility());

		int[] entries = {R.id.layout_user_info, R.id.layout_my_coupon, R.id.layout_browse_records,
				R.id.layout_system_message, R.id.layout_chat_list, R.id.layout_setting};
		String[] screens = {"setting.MGMUserInfoSettingActivity", "coupon.MYCouponActivity", "records.RecoardsActivity",
				"message.MGMSystemMessageActivity", "chat.MGMChatListActivity", "setting.MGMSystemSettingActivity"};
		// entries and screens are paired by index. Each click starts exactly one activity, which
		// getNextStartedActivity then takes off the queue.
		for (int i = 0; i < entries.length; i++) {
			me.findViewById(entries[i]).performClick();
			assertEquals("com.jalveno.mallgocustomer." + screens[i],
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
