/*
 * Receives push broadcasts from the igexin SDK and dispatches them by the bundle's action code. A
 * pass-through message is acknowledged back through PushManager and parsed from JSON into a
 * MessageEvent. It is then routed by notice type, either onto the default EventBus or to
 * NotificationCtrl as a system notification. A client-id broadcast only posts a getPushCid event.
 */
package com.jalveno.mallgocustomer.message;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.jalveno.mallgocustomer.entity.event.MessageEvent;
import com.jalveno.mallgocustomer.event.Events;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MGMMessageReceiver extends BroadcastReceiver {

	/**
	 * Reads only the top task's top activity; "" when the app has no task (getRunningTasks lists
	 * only the app's own tasks).
	 */
	private String getRunningActivityName(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		return tasks.isEmpty() ? "" : tasks.get(0).topActivity
				.getClassName();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.i("[receiver-message]", "onReceive excute!");
		// Only the two action codes below are handled; any other code falls to the empty default.
		switch (bundle.getInt("action")) {
		// 透传消息
		case 10001:
			// 获取透传消息
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			// Logs whether the feedback call succeeded; the outcome does not change the handling
			// below.
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
			// A message without payload is acknowledged but not parsed or shown.
			if (payload != null) {
				// Decodes the bytes with the platform default charset before Gson maps the JSON
				// onto MessageEvent fields.
				String data = new String(payload);
				MessageEvent messageEvent = new Gson().fromJson(data,
						MessageEvent.class);
				Log.i("[receiver-message]", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
						+ data + "[now activity is "
						+ getRunningActivityName(context) + " ]");
				// Notice types not listed here are parsed but dropped.
				switch (messageEvent.noticeType) {
				case MessageEvent.IM_NOTICE:
					// When either chat screen is the top activity, the event is posted to EventBus
					// subscribers instead of raising a notification; otherwise a new-IM system
					// notification is shown.
					if ("com.jalveno.mallgocustomer.chat.MGMChatListActivity"
							.equals(getRunningActivityName(context).trim())
							|| "com.jalveno.mallgocustomer.chat.MGMMainChatActivity"
									.equals(getRunningActivityName(context).trim())) {
						EventBus.getDefault().post(messageEvent);
					} else {
						NotificationCtrl.sendNewIMMessage(context, messageEvent);
					}
					break;
				// All six store qualification and review outcomes share the same
				// extra-notification path.
				case MessageEvent.STORE_QUALIFY_FAILED:
					NotificationCtrl.extraNotifycation(context, messageEvent);
					break;
				case MessageEvent.STORE_QUALIFY_SUCCESS:
					NotificationCtrl.extraNotifycation(context, messageEvent);
					break;
				case MessageEvent.STORE_REVIEW_FAILED:
					NotificationCtrl.extraNotifycation(context, messageEvent);
					break;
				case MessageEvent.STORE_REVIEW_SUCCESS:
					NotificationCtrl.extraNotifycation(context, messageEvent);
					break;
				case MessageEvent.STORE_NEW_PROMO_QUALIFY_FAILED:
					NotificationCtrl.extraNotifycation(context, messageEvent);
					break;
				case MessageEvent.STORE_NEW_PROMO_QUALIFY_SUCCESS:
					NotificationCtrl.extraNotifycation(context, messageEvent);
					break;
				}
			}
			break;
		// 获取ClientID(CID)
		case 10002:
			bundle.getString("clientid");
			// The event is constructed without arguments.
			EventBus.getDefault().post(new Events.getPushCid());

			break;
		default:
			break;
		}
	}
}
