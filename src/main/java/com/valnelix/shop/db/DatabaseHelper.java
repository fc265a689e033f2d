/*
 * Creates and opens the search history database. The first open creates one table, which holds an
 * id and the search text.
 */
package com.valnelix.shop.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Search history database. AUTOINCREMENT is needed: HistoryDao resets sqlite_sequence.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "history.db";
	private static final int VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table history (id INTEGER PRIMARY KEY AUTOINCREMENT, serchhistory TEXT)");
	}

	/**
	 * Version 1 is the only schema. Raising VERSION runs this empty method and keeps the existing
	 * table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
