/*
 * Opens the "MGM" SQLite database at version 3 and creates the search, chat notification and step
 * tables on first open. An upgrade drops and recreates only the step table, which loses its rows.
 */
package com.jalveno.mallgocustomer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MGMDB extends SQLiteOpenHelper{

	public static final int DATABASE_VERSION = 3;
	public MGMDB(Context context) {
		super(context, "MGM", null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		SearchRecode.createTable(db);
		ChatMessageNotification.createTable(db);
		StepRecords.createTable(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists step_recode");
		StepRecords.createTable(db);
	}


}
