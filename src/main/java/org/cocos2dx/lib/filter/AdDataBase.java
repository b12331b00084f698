/*
 * Keeps the feedback open record in a SQLite file opened through FilterMgr's activity.
 * getLocalFeedBack reads the row back, and saveLocalFeedBack writes it under a fixed id, so saves
 * keep a single row.
 */
package org.cocos2dx.lib.filter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own SQLite database; one row keeps the feedback open record across starts.
 */
public class AdDataBase extends SQLiteOpenHelper {
	/**
	 * This is built on first use from the application context of FilterMgr's activity, so
	 * FilterMgr must already hold an activity.
	 */
	private static AdDataBase instance=null;

	private AdDataBase(Context context) {
		super(context, "filter.db", null, 1);
	}
	public static AdDataBase getInstance() {
		if(instance==null) {
			instance = new AdDataBase(FilterMgr.getInstance().getActivity().getApplicationContext());
		}
		return(instance);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// This runs only when the database file is first created, at version 1.
		db.execSQL("CREATE TABLE feedback (id INTEGER PRIMARY KEY, datetime TEXT, opentimes INTEGER)");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	public FeedBack getLocalFeedBack() {
		try (Cursor cursor = getReadableDatabase().rawQuery("SELECT datetime, opentimes FROM feedback", null)) {
			// An empty table, before the first save, gives null rather than a blank record.
			if(!cursor.moveToFirst()) {
				return(null);
			}
			FeedBack feedBack = new FeedBack();
			feedBack.setDateTime(cursor.getString(0));
			feedBack.setOpenTimes(cursor.getInt(1));
			return(feedBack);
		}
	}
	public void saveLocalFeedBack(FeedBack feedBack) {
		ContentValues values = new ContentValues();
		// A fixed key makes replace() overwrite the one row, since REPLACE deletes the row that
		// conflicts on the primary key.
		values.put("id", 1);
		values.put("datetime", feedBack.getDateTime());
		values.put("opentimes", feedBack.getOpenTimes());
		getWritableDatabase().replace("feedback", null, values);
	}
}
