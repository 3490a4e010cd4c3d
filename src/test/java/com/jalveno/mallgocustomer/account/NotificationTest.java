/*
 * Sends the push service's pass-through broadcast to the app and uses the shadow notification
 * manager to check which payloads become notifications. inFront sets the task list the app reads
 * from ActivityManager, so a payload can be tried with no task, with the main screen in front or
 * with the chat list in front. push builds the broadcast with action 10001 and the JSON payload as
 * bytes, then idles the looper so the receiver runs before the assertions.
 */
package com.jalveno.mallgocustomer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.igexin.sdk.PushManager;
import com.jalveno.common.util.MD5Util;
import com.jalveno.common.util.PreferenceUtils;
import com.jalveno.mallgocustomer.MGMMainActivity;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.chat.MGMChatListActivity;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.entity.ConversationList;
import com.jalveno.mallgocustomer.login.MGMWelcomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

/** Push broadcasts through MGMMessageReceiver and NotificationCtrl. */
public class NotificationTest extends AccountCase {

	@Test
	public void pushOfAHandledKindShowsItsNotificationWhichOpensTheApp() {
		inFront(null);
		push("{\"notice_type\":3,\"from_user_name\":\"MallGo\",\"content\":\"店铺审核通过\"}");
		// Of notice types 3 and 8, only 3 produces a notification, and its id is 3.
		push("{\"notice_type\":8,\"from_user_name\":\"MallGo\",\"content\":\"资格取消\"}");
		assertEquals(1, notifications().size());
		Notification notification = notifications().getNotification(3);
		assertEquals("MallGo", shadowOf(notification).getContentTitle());
		assertEquals("店铺审核通过", shadowOf(notification).getContentText());
		// The saved intent of the notification's PendingIntent opens the welcome activity, so a
		// tap starts the app from its launcher.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MGMWelcomeActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void chatMessageNotifiesOnlyWhenTheSwitchIsOn() {
		inFront(MGMMainActivity.class);
		// With message_switch true, a chat message posts nothing under its conversation id.
		PreferenceUtils.setBoolean(app, "message_switch", true);
		push(chat(7, "在吗"));
		assertNull(notifications().getNotification(7));
		PreferenceUtils.setBoolean(app, "message_switch", false);
		push(chat(5, "你好"));
		push(chat(5, "有货吗"));
		// Two messages in conversation 5 update one notification: it shows the latest text and
		// counts 2.
		Notification notification = notifications().getNotification(5);
		assertEquals("有货吗", shadowOf(notification).getContentText());
		assertEquals(2, notification.number);
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MGMChatListActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void chatMessageGoesToTheChatScreenInFront() {
		loginAs("13800000000", "123456");
		ListView list = (ListView) open(MGMChatListActivity.class).findViewById(R.id.listview);
		waitFor("conversations", () -> list.getAdapter() != null && list.getCount() == 1);
		LoginUserInfo owner = (LoginUserInfo) call("user/login/login", LoginUserInfo.class,
				"username_or_mobile", "13900000001", "password", MD5Util.MD5("123456"));
		// The shop account sends on conversation 1 so the backend's conversation list has new last
		// content before the push arrives.
		call("im/sendMessage", Object.class, "login_token", owner.logintoken, "conversation_id", 1, "content", "新款到了");
		inFront(MGMChatListActivity.class);
		push(chat(1, "新款到了"));
		waitFor("reloaded list", () -> "新款到了".equals(((ConversationList.Conversation) list.getItemAtPosition(0)).lastContent));
		// With the chat list in front, the push reloads that list instead of posting a
		// notification.
		assertEquals(0, notifications().size());
	}

	private static String chat(int conversation, String content) {
		return "{\"notice_type\":1,\"conversation_id\":" + conversation + ",\"from_user_name\":\"王老板\",\"content\":\""
				+ content + "\"}";
	}

	/** The app's running task with this activity on top; null: the app has no task. */
	private void inFront(Class<?> activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// With no activity the task list is empty, so the app sees no running task.
		task.topActivity = activity == null ? null : new ComponentName(app, activity);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(activity == null ? Collections.emptyList() : Collections.singletonList(task));
	}

	/** The pass-through broadcast the push service sends. */
	private void push(String payload) {
		// taskid and messageid are fixed values; the receiver reads the payload extra as bytes.
		app.sendBroadcast(new Intent(PushManager.ACTION).setPackage(app.getPackageName()).putExtra("action", 10001)
				.putExtra("payload", payload.getBytes()).putExtra("taskid", "t1").putExtra("messageid", "m1"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowNotificationManager notifications() {
		// The shadow manager lists every notification the app has posted, keyed by id.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
