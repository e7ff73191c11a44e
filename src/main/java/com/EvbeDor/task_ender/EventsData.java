/*
 * Creates the SQLite file behind the ignore list, with an integer primary key and a non-null
 * package name per row; table and column names come from Constants.
 */
package com.EvbeDor.task_ender;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the ignore list database, whose events table holds one row per ignored package.
 */
public class EventsData extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "events.db";
	/**
	 * Raising this number makes onUpgrade run on the next open, which drops every stored ignore
	 * entry.
	 */
	private static final int DATABASE_VERSION = 1;

	public EventsData(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + Constants.TABLE_NAME + " (" + Constants._ID
				+ " INTEGER PRIMARY KEY, " + Constants.PackageName
				+ " TEXT NOT NULL);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades keep no data: the table is dropped and rebuilt empty through onCreate.
		db.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_NAME);
		onCreate(db);
	}
}
