/*
 * Keeps search terms in a SQLite table. addSearchRecode inserts a term only if no equal term
 * exists, getSearchRecode returns all terms newest first, and rows can be deleted one at a time or
 * all together.
 */
package com.jalveno.mallgocustomer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SearchRecode {
	public static final String TABLE_NAME = "search_recode";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_VOCABULARY = "vocabulary";
	public static final String CREATE_TABLE_SQL = "create table "+SearchRecode.TABLE_NAME+"("
			+SearchRecode.COLUMN_ID+" integer primary key AUTOINCREMENT ,"
			+SearchRecode.COLUMN_VOCABULARY+" TEXT"+")";
	
	public int id;
	public String vocabulary;
	public SearchRecode(int id, String vocabulary) {
		super();
		this.id = id;
		this.vocabulary = vocabulary;
	}
	
	
	public static void createTable(SQLiteDatabase db){
		db.execSQL(SearchRecode.CREATE_TABLE_SQL);
	}
	
	public static void addSearchRecode(String vocabulary,SQLiteDatabase db) {
		Cursor cursor =db.query(SearchRecode.TABLE_NAME, null,
				SearchRecode.COLUMN_VOCABULARY + "=?", new String[] { vocabulary }, null, null, null);
		// An existing match is just closed, so a repeated search adds no duplicate and keeps its
		// older id and place in the list.
		if(cursor.moveToNext()){
			cursor.close();
		}else{
			cursor.close();
			ContentValues cv = new ContentValues();
			cv.put(SearchRecode.COLUMN_VOCABULARY, vocabulary);
			db.insert(SearchRecode.TABLE_NAME, null, cv);
			}
	}
	public static void deleteSearchRecode(int id,SQLiteDatabase db){
		db.delete(SearchRecode.TABLE_NAME, COLUMN_ID +"=?", new String[]{id+""});
	}
	
	public static List<SearchRecode> getSearchRecode(SQLiteDatabase db){
		// Sorting by _id in descending order lists the most recently added terms first, because
		// AUTOINCREMENT ids only grow between resets.
		Cursor cursor = db.query(SearchRecode.TABLE_NAME, null, null, null, null, null, COLUMN_ID+" desc");
		List<SearchRecode> list = new ArrayList<SearchRecode>();
		while(cursor.moveToNext()){
			list.add(new SearchRecode(cursor.getInt(cursor.getColumnIndex(SearchRecode.COLUMN_ID)),
			 cursor.getString(cursor.getColumnIndex(SearchRecode.COLUMN_VOCABULARY))));
		}
		cursor.close();
		return list;
		
	}
	public static void deleteAllRecode(SQLiteDatabase db){
		db.delete(SearchRecode.TABLE_NAME, null, null);
		// Resetting the AUTOINCREMENT counter in sqlite_sequence makes the next insert after a
		// full delete get id 1 again.
		db.execSQL("UPDATE sqlite_sequence SET seq = 0 WHERE name='search_recode'");
	}

}
