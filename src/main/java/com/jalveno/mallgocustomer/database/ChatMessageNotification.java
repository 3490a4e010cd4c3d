/*
 * Stores, for each conversation, a notification id and an unread count in one SQLite table, and
 * maps rows back to instances of this same class. Each static method takes an open SQLiteDatabase
 * from the caller. The table must first exist through createTable, which MGMDB calls when the
 * database is first created. Rows are looked up by conversation id but written back by _id, so
 * instances passed to updateChatMessageNotification should come from
 * getMessageNotificationByConversationId.
 */
package com.jalveno.mallgocustomer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ChatMessageNotification {
	public static final String TABLE_NAME = "chat_message_notification";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NOTIFICATION_ID = "notification_id";
	public static final String COLUMN_CONVERSATION_ID = "conversation_id";
	public static final String COLUMN_COUNT = "unread_count";
	public static final String CREATE_TABLE_SQL = "create table "+ChatMessageNotification.TABLE_NAME+"(" +
			ChatMessageNotification.COLUMN_ID+" integer primary key AUTOINCREMENT ," +
			ChatMessageNotification.COLUMN_NOTIFICATION_ID+" integer, " +
			ChatMessageNotification.COLUMN_CONVERSATION_ID+" integer, " +
			ChatMessageNotification.COLUMN_COUNT+" integer)";
	
	public static void createTable(SQLiteDatabase db){
		db.execSQL(CREATE_TABLE_SQL);
	}
	
	public static void addNewMessage(int conversationId, int notificationId, int count, SQLiteDatabase db){
		ContentValues cv = new ContentValues();
		cv.put(ChatMessageNotification.COLUMN_COUNT, count);
		cv.put(ChatMessageNotification.COLUMN_CONVERSATION_ID, conversationId);
		cv.put(ChatMessageNotification.COLUMN_NOTIFICATION_ID, notificationId);
		// Inserts every time, with no check for an existing row of the same conversation.
		db.insert(ChatMessageNotification.TABLE_NAME, null, cv);
	}
	
	public static ChatMessageNotification getMessageNotificationByConversationId(int conversationId, SQLiteDatabase db){
		ChatMessageNotification notification = null;
		Cursor cursor = db.query(ChatMessageNotification.TABLE_NAME,null,
				ChatMessageNotification.COLUMN_CONVERSATION_ID+"=?", 
				new String[]{conversationId+""}, null, null, null);
		// Only the first matching row is read, and with no match the method returns null.
		if(cursor.moveToNext()){
			notification = getChatMessageNotificationByCursor(cursor);
		}
		cursor.close();
		return notification;
	}
	
	public static void clearChatMessageNotificationUnReadCount(int conversationId, SQLiteDatabase db){
		ContentValues cv = new ContentValues();
		cv.put(ChatMessageNotification.COLUMN_COUNT, 0);
		// Sets the count to 0 on every row of that conversation and leaves the notification id as
		// it is.
		db.update(ChatMessageNotification.TABLE_NAME, cv, ChatMessageNotification.COLUMN_CONVERSATION_ID+"=?", new String[]{conversationId+""});
	}
	
	public static void updateChatMessageNotification(ChatMessageNotification chatMessage, SQLiteDatabase db){
		ContentValues cv = new ContentValues();
		cv.put(ChatMessageNotification.COLUMN_COUNT, chatMessage.count);
		cv.put(ChatMessageNotification.COLUMN_CONVERSATION_ID, chatMessage.conversationId);
		cv.put(ChatMessageNotification.COLUMN_NOTIFICATION_ID, chatMessage.notificationId);
		// The row is chosen by id, so an instance built by hand with id 0 matches no row, since
		// AUTOINCREMENT ids start at 1.
		db.update(ChatMessageNotification.TABLE_NAME, cv, ChatMessageNotification.COLUMN_ID+"=?",new String[]{chatMessage.id+""});
	}
	
	private static ChatMessageNotification getChatMessageNotificationByCursor(Cursor cursor){
		ChatMessageNotification notification = new ChatMessageNotification();
		notification.id = cursor.getInt(cursor.getColumnIndex(ChatMessageNotification.COLUMN_ID));
		notification.conversationId = cursor.getInt(cursor.getColumnIndex(ChatMessageNotification.COLUMN_CONVERSATION_ID));
		notification.count = cursor.getInt(cursor.getColumnIndex(ChatMessageNotification.COLUMN_COUNT));
		notification.notificationId = cursor.getInt(cursor.getColumnIndex(ChatMessageNotification.COLUMN_NOTIFICATION_ID));
		return notification;
	}
	
	/**
	 * Filled from _id by the cursor mapper and used by updateChatMessageNotification as the row
	 * key.
	 */
	public int id;
	public int conversationId;
	public int notificationId;
	public int count;
	
}
