/*
 * Stores, lists and deletes search-history strings in the history table of the database that
 * DatabaseHelper opens. Each public method gets its own database handle and closes it before
 * returning.
 */
package com.valnelix.shop.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class HistoryDao {

	/**
	 * One helper per DAO, built from the context given to the constructor.
	 */
	private DatabaseHelper db;

	public HistoryDao(Context context) {
		db = new DatabaseHelper(context);
	}

	/**
	 * 添加一条搜索历史
	 */
	public void addHistory(String history) {
		SQLiteDatabase sd = db.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Only the serchhistory column is set, so any other columns take the table's defaults.
		values.put("serchhistory", history);
		sd.insert("history", null, values);
		sd.close();
	}

	/**
	 * 返回全部搜索历史
	 */
	public List<String> queryHistory() {
		SQLiteDatabase sd = db.getReadableDatabase();
		String sql = "select * from history";
		Cursor cursor = sd.rawQuery(sql, null);
		List<String> list = new ArrayList<String>();
		// No ORDER BY is given, so rows come back in SQLite's order. An empty table yields an
		// empty list, not null.
		while (cursor.moveToNext()) {
			String data = cursor.getString(cursor
					.getColumnIndex("serchhistory"));
			list.add(data);
		}
		cursor.close();
		sd.close();
		return list;
	}
	
	public void ClearEarchHistory()
	{
		SQLiteDatabase sd = db.getWritableDatabase();
		String sql = "DELETE FROM history;";
		sd.execSQL(sql);
		// Runs after the delete and sets the table's sqlite_sequence entry to 0, so the next
		// AUTOINCREMENT id starts again from 1.
		this.revertSeq();
		sd.close();
	}

	private void revertSeq() {
		String sql = "update sqlite_sequence set seq=0 where name='history'";
		SQLiteDatabase sd = db.getWritableDatabase();
		sd.execSQL(sql);
		sd.close();
	}
	
	/**
	 * Every row holding exactly this text is removed.
	 */
	public void deleteHistory(String serchhistory) {
		SQLiteDatabase sd = db.getWritableDatabase();
		String sql = "delete from history where serchhistory=?";
		// The text is bound as a parameter, so quotes in it are matched literally and not parsed
		// as SQL.
		sd.execSQL(sql, new String[] { serchhistory });
		sd.close();
	}
}
