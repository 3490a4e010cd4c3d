package com.jalveno.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.amap.indoor.SdkConfig;
import com.jalveno.backend.MGMBackend;
import com.jalveno.common.util.PreferenceUtils;
import com.jalveno.indoorserver.IndoorMapServer;
import com.jalveno.mallgocustomer.MGMLocationService;
import com.jalveno.mallgocustomer.login.MGMWelcomeActivity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start of the program: Robolectric is the host. It starts the backend and indoor-map
 * stand-ins on 127.0.0.1, points the app at them, launches the launcher activity and then creates
 * each activity that the app starts, running the looper and its clock while the app works, for
 * host.seconds (default 12) seconds. Each screen it shows is written to target/screens/. Not a
 * test: the test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

	private int screens;

	@Test
	public void run() throws Exception {
		// start(0) hands the port choice to the backend; the real port is read back with getPort
		// below, so the setting always follows it.
		MGMBackend backend = MGMBackend.start(0);
		IndoorMapServer indoor = IndoorMapServer.start(0);
		try {
			// Written before any activity is built, so the launcher screen's first request already
			// goes to the local backend.
			PreferenceUtils.setString(RuntimeEnvironment.getApplication(), MGMHttpEngine.SETTING_API_SERVER,
					"127.0.0.1:" + backend.getPort());
			SdkConfig.setServer(indoor.getUrl());
			// The platform's part when the main screen binds its location service.
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
					new ComponentName(RuntimeEnvironment.getApplication(), MGMLocationService.class),
					Robolectric.setupService(MGMLocationService.class).onBind(null));
			Activity shown = show(Robolectric.buildActivity(MGMWelcomeActivity.class,
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().visible().get());
			// host.seconds is a system property read as whole seconds, e.g. 12 gives an end 12000
			// ms from now. The loop runs on wall-clock time, not looper time.
			long end = System.currentTimeMillis() + 1000L * Integer.getInteger("host.seconds", 12);
			while (System.currentTimeMillis() < end) {
				// Each pass moves the looper clock 100 ms and runs what falls due. The short real
				// sleep lets work on other threads, such as the local servers, move on.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
				// A start through the application context is recorded on the application, and a
				// start by the screen is recorded on that activity, so both are checked.
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next == null) {
					next = shadowOf(shown).getNextStartedActivity();
				}
				// An intent with no component is skipped.
				if (next != null && next.getComponent() != null) {
					Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
							.asSubclass(Activity.class);
					shown = show(Robolectric.buildActivity(type, next).setup().visible().get());
				}
			}
			// The last screen is shot again, showing what the loop changed after it opened.
			shoot(shown);
		} finally {
			// Stopped even when a screen throws, in the reverse order of starting.
			indoor.stop();
			backend.stop();
		}
	}

	private Activity show(Activity activity) throws Exception {
		System.out.println("[host] " + activity.getClass().getName());
		// Gives posted layout and callbacks 500 ms of looper time before the shot.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		shoot(activity);
		return activity;
	}

	private void shoot(Activity activity) throws Exception {
		View view = activity.getWindow().getDecorView();
		// The decor view must already be laid out: a width or height of 0 makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The running number keeps files in order and distinct when a screen shows twice, e.g.
		// "2-MGMChatListActivity.png".
		File file = new File("target/screens", ++screens + "-" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("[host] screen " + file);
	}
}
