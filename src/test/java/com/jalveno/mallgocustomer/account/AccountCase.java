package com.jalveno.mallgocustomer.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.Response;
import com.jalveno.common.util.MD5Util;
import com.jalveno.mallgocustomer.BackendTestCase;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Screens of the account area as the app starts them, against the backend stand-in. */
abstract class AccountCase extends BackendTestCase {

	/** The answer of a call through the app's engine: the result, or the error's message. */
	protected Object call(String path, Class<?> clazz, Object... keysAndValues) {
		// keysAndValues alternate String key and value. An odd count throws on the last key, and a
		// non-String key throws ClassCastException.
		HashMap<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		// Holds the response or the error's message. A null response or null message leaves it
		// null, which counts as no answer yet.
		final Object[] answer = new Object[1];
		MGMHttpEngine.getInstance(app).request(path, clazz, params,
				(Response.Listener<Object>) response -> answer[0] = response, error -> answer[0] = error.getMessage());
		waitFor(path, () -> answer[0] != null);
		return answer[0];
	}

	/** Logs in through user/login/login and stores the user, as the login screen does. */
	protected LoginUserInfo loginAs(String account, String password) {
		Object user = call("user/login/login", LoginUserInfo.class, "username_or_mobile", account,
				"password", MD5Util.MD5(password));
		// On an error, call returns the message String, so this cast throws and a failed login
		// fails the test here.
		UserSerivce.setLoginUser(app, (LoginUserInfo) user);
		return (LoginUserInfo) user;
	}

	/** The screen built from the intent its caller started, created, resumed and visible. */
	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * An explicit intent built on the application context.
	 */
	protected <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(app, type));
	}

	/** The screen the activity started last, opened from that intent. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the next started intent without checking its class, unlike LaunchTest.next.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return open(type, intent);
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks the view and runs the looper (ButterKnife takes clicks again only after that). */
	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view and runs the looper until a toast with this text shows. */
	protected static void clickForToast(Activity activity, int id, final String toast) {
		// Reset first, so a toast left from an earlier click cannot end the wait.
		ShadowToast.reset();
		click(activity, id);
		waitFor(toast, () -> ShadowToast.showedToast(toast));
	}

	protected static void waitFinished(final Activity activity) {
		waitFor(activity.getClass().getSimpleName() + " finishing", activity::isFinishing);
	}
}
