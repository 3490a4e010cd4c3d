/*
 * Records viewed merchandise items in a SQLite table and reads them back as
 * MerchandiseRecommend.Item objects. addStepRecode stores an item only when its item id is not
 * already present. getStepRecode returns all rows in the table's default order, and
 * deleteAllRecode empties the table and restarts its ids. MGMDB creates this table and, on
 * upgrade, drops and recreates it.
 */
package com.jalveno.mallgocustomer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalveno.mallgocustomer.entity.MerchandiseRecommend;

import java.util.ArrayList;
import java.util.List;

public class StepRecords {
	public static final String TABLE_NAME = "step_recode";
	public static final String COLUMN_ID = "_id";
	public static final String ITEM_ID = "item_id";
	public static final String ITEM_NAME = "item_name";
	public static final String LIST_PRICE = "list_price";
	public static final String LIKES_COUNT = "likes_count";
	public static final String PRICE = "price";
	public static final String USER_LIKED = "user_liked";
	public static final String IMAGE_URL = "image_url";
	public static final String IMAGE_WIDTH = "image_width";
	public static final String IMAGE_HEIGHT = "image_height";
	
	/**
	 * The item columns are declared VARCHAR(20), which gives them text affinity, so numbers are
	 * stored as text and the reader converts them back with getInt and getDouble.
	 */
	public static final String CREATE_TABLE_SQL = "create table "+StepRecords.TABLE_NAME+"("
			+StepRecords.COLUMN_ID+" integer primary key AUTOINCREMENT ,"
			+StepRecords.ITEM_ID+" VARCHAR(20) ,"
			+StepRecords.PRICE+" VARCHAR(20) ,"
			+StepRecords.ITEM_NAME+" VARCHAR(20) ,"
			+StepRecords.LIST_PRICE+" VARCHAR(20) ,"
			+StepRecords.LIKES_COUNT+" VARCHAR(20) ,"
			+StepRecords.USER_LIKED+" VARCHAR(20) ,"
			+StepRecords.IMAGE_URL+" VARCHAR(20) ,"
			+StepRecords.IMAGE_WIDTH+" VARCHAR(20) ,"
			+StepRecords.IMAGE_HEIGHT+" VARCHAR(20)" +")";
	public static void createTable(SQLiteDatabase db){
		db.execSQL(StepRecords.CREATE_TABLE_SQL);
	}
	
	public static void addStepRecode(MerchandiseRecommend.Item item,SQLiteDatabase db) {
		Cursor cursor =db.query(StepRecords.TABLE_NAME, null,
				StepRecords.ITEM_ID + "=?", new String[] { item.itemId+ "" }, null, null, null);
		if(cursor.moveToNext()){
			cursor.close();
			}else{
			cursor.close();
			ContentValues cv = new ContentValues();
			cv.put(StepRecords.ITEM_ID, item.itemId);
			cv.put(StepRecords.ITEM_NAME, item.itemName);
			cv.put(StepRecords.LIST_PRICE, item.listPrice);
			cv.put(StepRecords.PRICE, item.price);
			cv.put(StepRecords.LIKES_COUNT, item.likesCount);
			cv.put(StepRecords.USER_LIKED, item.userLiked);
			cv.put(StepRecords.IMAGE_URL, item.imageUrl);
			cv.put(StepRecords.IMAGE_WIDTH, item.imageWidth);
			cv.put(StepRecords.IMAGE_HEIGHT, item.imageHeight);
			db.insert(StepRecords.TABLE_NAME, null, cv);
			}
	}
	
	public static List<MerchandiseRecommend.Item> getStepRecode(SQLiteDatabase db){
		Cursor cursor = db.query(StepRecords.TABLE_NAME, null,  null, null, null, null, null);
		// Item is an inner class, so a MerchandiseRecommend instance is needed to construct each
		// item; its items field only carries the finished list back.
		MerchandiseRecommend recommend = new MerchandiseRecommend();
		List<MerchandiseRecommend.Item> list = new ArrayList<MerchandiseRecommend.Item>();
		// No ORDER BY is given, so rows come back in whatever order SQLite returns them.
		while(cursor.moveToNext()){
			MerchandiseRecommend.Item item = recommend.new Item();
			item.itemId = cursor.getInt(cursor.getColumnIndex(StepRecords.ITEM_ID));
			item.itemName = cursor.getString(cursor.getColumnIndex(ITEM_NAME));
			item.listPrice = cursor.getDouble(cursor.getColumnIndex(LIST_PRICE));
			item.likesCount = cursor.getInt(cursor.getColumnIndex(LIKES_COUNT));
			item.price = cursor.getDouble(cursor.getColumnIndex(PRICE));
			item.imageUrl = cursor.getString(cursor.getColumnIndex(IMAGE_URL));
			item.imageWidth = cursor.getInt(cursor.getColumnIndex(IMAGE_WIDTH));
			item.imageHeight = cursor.getInt(cursor.getColumnIndex(IMAGE_HEIGHT));
			list.add(item);
		}
		cursor.close();
		recommend.items = list;
		return recommend.items;
		
	}
	
	public static void deleteAllRecode(SQLiteDatabase db){
		db.delete(StepRecords.TABLE_NAME, null, null);
		// Resets the AUTOINCREMENT counter so ids restart at 1 after the wipe.
		db.execSQL("UPDATE sqlite_sequence SET seq = 0 WHERE name='step_recode'");
	}

}
