/*
 * Stores search entries by type and reads them back newest first. findBySearchType and findFirst
 * both go through queryList, which caps the result in Java while reading the cursor. insert adds a
 * row, and updateTimestamp moves an existing row's TimeStamp to the current time in seconds.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melribex.lego.entity.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the SearchHistory table, one SearchHistory per row.
 */
public class SearchHistoryDao extends CursorUtils {
	/**
	 * A cap of 0 means no cap; queryList also maps negative counts to this value.
	 */
	public static final int UNLIMITED = 0;
	
	private static SearchHistoryDao instance = null;

	private SearchHistoryDao() {
	}

	public static SearchHistoryDao getInstance() {
		if (instance == null) {
			instance = new SearchHistoryDao();
		}
		return instance;
	}

	/**
	 * Returns the entries of one search type, highest TimeStamp first. A limit of 10 returns up to
	 * 10 entries, while 0 or a negative limit returns them all.
	 */
	public static List<SearchHistory> findBySearchType(Context ctx, int searchType, int limit) {
		return queryList(ctx,
				"SearchType = ? ",
				new String[] { Integer.toString(searchType) },
				"TimeStamp DESC", limit);
	}

	/**
	 * The SQL query itself has no bound; the loop stops reading once the list reaches the cap. A
	 * null ctx or cursor yields an empty list.
	 */
	public static List<SearchHistory> queryList(Context ctx, String selection,
			String[] selectionArgs, String orderBy, int maxCount) {
		Cursor cursor;
		List<SearchHistory> info;
		int limit;
		int colIdxID;
		int colIdxSearchType;
		int colIdxSearchText;
		int colIdxTimestamp;
		SearchHistory history;

		info = new ArrayList<SearchHistory>();
		if (ctx != null) {
			cursor = LegoDatabaseHelper.getInstance(ctx).getReadableDatabase()
					.query("SearchHistory", null, selection, selectionArgs, null,
							null, orderBy);
			if (cursor != null) {
				// a negative count means no limit
				if (maxCount < 0) {
					limit = UNLIMITED;
				} else {
					limit = maxCount;
				}

				try {
					colIdxID = cursor.getColumnIndex("ID");
					colIdxSearchType = cursor.getColumnIndex("SearchType");
					colIdxSearchText = cursor.getColumnIndex("SearchText");
					colIdxTimestamp = cursor.getColumnIndex("TimeStamp");

					while (cursor.moveToNext()) {
						history = new SearchHistory();
						history.setId(cursor.getInt(colIdxID));
						history.setSearchType(cursor.getInt(colIdxSearchType));
						history.setSearchText(getString(cursor, colIdxSearchText));
						history.setTimestamp(cursor.getLong(colIdxTimestamp));

						info.add(history);
						if (limit != UNLIMITED && info.size() >= limit) {
							break;
						}
					}
				} finally {
					cursor.close();
				}
			}
		}
		return info;
	}

	/**
	 * The ID column is not written. Returns the insert row id, which is -1 on failure; a null ctx
	 * also returns -1.
	 */
	public static long insert(Context ctx, SearchHistory newData) {
		SQLiteDatabase db;
		ContentValues values;
		long ret;

		if (ctx == null) {
			return -1;
		} else {
			db = LegoDatabaseHelper.getInstance(ctx).getWritableDatabase();
			values = new ContentValues();
			values.put("SearchType", newData.getSearchType());
			values.put("SearchText", newData.getSearchText());
			values.put("TimeStamp",
					newData.getTimestamp());

			ret = db.insert("SearchHistory", null, values);

			return ret;
		}
	}

	/**
	 * Sets the row's TimeStamp to the current time and returns the number of rows updated. A
	 * row id of -1 means there is no row, so nothing is written and 0 is returned.
	 */
	public static long updateTimestamp(Context ctx, SearchHistory newData) {
		SQLiteDatabase db;
		String[] whereArgs;
		ContentValues values;
		long res;

		res = 0;
		if (newData.getId() != -1) {
			db = LegoDatabaseHelper.getInstance(ctx).getWritableDatabase();
			whereArgs = new String[1];
			whereArgs[0] = Integer.toString(newData.getId());

			values = new ContentValues();
			// seconds since the epoch
			values.put("TimeStamp",
					System.currentTimeMillis() / 1000);

			res = db.update("SearchHistory", values, "ID = ? ",
					whereArgs);
		}

		return res;
	}

	public static SearchHistory findFirst(Context ctx, String selection,
			String[] selectionArgs) {
		List<SearchHistory> histories;
		SearchHistory history;

		history = null;
		// A cap of 1 stops the loop after the first row. With no orderBy, that row follows
		// SQLite's return order.
		histories = queryList(ctx, selection, selectionArgs, null, 1);
		if (histories.size() > 0) {
			history = histories.get(0);
		}

		return history;
	}

}
