package com.prinevia.cleanexpert.apprecommend;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Tracks recently visited apps in a SQLite table of names and timestamps: recordVisit inserts or
 * updates a name's time, and isRecentlyVisited first deletes rows older than 24 hours and then
 * checks whether the name remains. Both methods are synchronized on the class, so calls in one
 * process never overlap, and each opens and closes its own database.
 */
public class RecentVisitAppManager
{

	public synchronized static void recordVisit(Context context, String appName, long current)
	{
		RecentVisitDbHelper dbHelper = new RecentVisitDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM app WHERE name = ?", new String[] {appName});
		// Update if any row has this name, otherwise insert, so each name keeps a single row that
		// holds the latest time.
		if (c.getCount() > 0)
		{
			ContentValues cv = new ContentValues();
			cv.put("time", current);
			db.update("app", cv, "name = ?", new String[] {appName});
		}
		else
		{
			// NULL for the first column lets SQLite assign _id, and the values follow the table's
			// column order of name then time.
			db.execSQL("INSERT INTO app VALUES (NULL, ?, ?)", new Object[] {appName, current});
		}
		if (c != null)
			c.close();
		db.close();
	}

	public synchronized static boolean isRecentlyVisited(Context context, String appName)
	{
		boolean isRecent = false;
		RecentVisitDbHelper dbHelper = new RecentVisitDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 3600*24*1000 ms is 86,400,000 ms, or 24 hours: a visit recorded at time T is true until
		// T+24h, and after that the check deletes the row and returns false.
		db.delete("app", "time < ?", new String[] {String.valueOf(System.currentTimeMillis() - 3600*24*1000L)});
		Cursor c = db.rawQuery("SELECT * FROM app WHERE name = ?", new String[] {appName});
		if (c != null && c.getCount() > 0)
			isRecent = true;
		if (c != null)
			c.close();
		db.close();
		Log.d("RecentVisitAppManager", "isRecent: " + isRecent);
		return isRecent;
	}
}
