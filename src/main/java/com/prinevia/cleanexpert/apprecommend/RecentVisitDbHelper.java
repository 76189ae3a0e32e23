/*
 * Opens recentVisitApp.db and creates the app table of auto-increment _id, name and time on first
 * use, for RecentVisitAppManager's visit records.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecentVisitDbHelper extends SQLiteOpenHelper
{
	public static final String DATABASE_NAME = "recentVisitApp.db";
	public static final int DATABASE_VERSION = 1;

	public RecentVisitDbHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// IF NOT EXISTS makes the statement harmless if the table is already there, and the column
		// order must match the positional INSERT in RecentVisitAppManager.
		db.execSQL("CREATE TABLE IF NOT EXISTS app(_id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

}
