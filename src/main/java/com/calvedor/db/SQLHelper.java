/*
 * Opens the app's tydaily.db at version 1 through SQLiteOpenHelper. Both callbacks are empty:
 * creation makes the file with no tables, and raising VERSION would call onUpgrade without
 * changing any schema.
 */
package com.calvedor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database. It has no tables yet: the lists are cached through saveObject and the
 * downloads and favourites through FinalDb.
 */
public class SQLHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "tydaily.db";
	public static final int VERSION = 1;

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
