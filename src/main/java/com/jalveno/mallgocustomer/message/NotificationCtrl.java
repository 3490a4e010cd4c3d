/*
 * Posts status-bar notifications for incoming message events and cancels them by id. A general
 * event gets one notification keyed by its notice type, and tapping it opens the welcome screen. A
 * chat message gets one notification per conversation, which opens the chat list and shows how
 * many messages have come in. The per-conversation counts live in the local database through
 * ChatMessageNotification, so sendNewIMMessage reads the count, posts the notification and writes
 * the count back within one helper instance that it closes at the end.
 */
package com.jalveno.mallgocustomer.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.jalveno.common.util.PreferenceUtils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.chat.MGMChatListActivity;
import com.jalveno.mallgocustomer.database.ChatMessageNotification;
import com.jalveno.mallgocustomer.database.MGMDB;
import com.jalveno.mallgocustomer.entity.event.MessageEvent;
import com.jalveno.mallgocustomer.login.MGMWelcomeActivity;

public class NotificationCtrl {
	
	/**
	 * Because the id passed to notify is event.noticeType, a newer event of the same type replaces
	 * the one already shown instead of adding a second entry.
	 */
	public static void extraNotifycation(Context context, MessageEvent event) {
		Intent intent = new Intent(context, MGMWelcomeActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent per target activity,
		// and auto-cancel removes the entry once it is tapped.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager notificationManager = (NotificationManager) context
		        .getSystemService(context.NOTIFICATION_SERVICE);
		Notification notification = new NotificationCompat.Builder(context)
        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
        		R.drawable.ic_launcher)).setSmallIcon(R.drawable.ic_launcher)
        .setContentInfo("来自美衣购")
        .setContentTitle(event.fromUserName)
        .setContentText(event.content)
        .setContentIntent(pendingIntent)
        .setAutoCancel(true)
        .setDefaults(Notification.DEFAULT_ALL)
        .build();

		notificationManager.notify(event.noticeType,
				notification);
	}
	
	public static void sendNewIMMessage(Context context, MessageEvent event){
		
		Intent intent = new Intent(context, MGMChatListActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		
		MGMDB mgmdb = new MGMDB(context);
		// A null result means no notification has been counted for this conversation yet, which
		// selects the first-message branch below.
		ChatMessageNotification item = ChatMessageNotification.getMessageNotificationByConversationId(event.conversationId, mgmdb.getReadableDatabase());
		
		
		NotificationManager notificationManager = (NotificationManager) context
		        .getSystemService(context.NOTIFICATION_SERVICE);
		
		if(item != null){
			// "message_switch" false means notifications are on, here and for the first message.
			if(!PreferenceUtils.getBoolean(context, "message_switch")){
				android.app.Notification notification = new NotificationCompat.Builder(context)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher)).setSmallIcon(R.drawable.ic_launcher)
				.setTicker("你有一条来自"+event.fromUserName+"消息")
				.setContentInfo("来自美衣购")
				.setContentTitle(event.fromUserName)
				.setContentText(event.content)
				.setNumber(item.count+1)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
		        .build();
				
				notificationManager.notify(item.notificationId, notification);
			}
			
			// The count is raised and saved even when notifications are switched off, so messages
			// received while muted are included once notifications come back on.
			item.count ++;
			ChatMessageNotification.updateChatMessageNotification(item, mgmdb.getWritableDatabase());
		} else {
			
			if(!PreferenceUtils.getBoolean(context, "message_switch")){
				android.app.Notification notification = new NotificationCompat.Builder(context)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher)).setSmallIcon(R.drawable.ic_launcher)
				.setTicker("你有一条来自"+event.fromUserName+"消息")
				.setContentInfo("来自美衣购")
				.setContentTitle(event.fromUserName)
				.setContentText(event.content)
				.setNumber(1)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.build();
				
				// Uses the conversationId as the id here. Later messages use the stored
				// notificationId, and addNewMessage below stores the conversationId in both fields, so both
				// paths hit the same notification.
				notificationManager.notify(event.conversationId, notification);
			}
			
			// Starts the record at count 1, matching the number shown for this first message.
			ChatMessageNotification.addNewMessage(event.conversationId, event.conversationId, 1, mgmdb.getWritableDatabase());
		}
		mgmdb.close();
	}
	
	/**
	 * Takes an id in the form passed to notify above, so for chat notifications the conversationId
	 * clears that conversation's entry.
	 */
	public static void cancelNotification(Context context, int notificationId){
		NotificationManager notificationManager = (NotificationManager) context
		        .getSystemService(context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
	}
}
