/*
 * Reads and writes PushMessage rows in the PushMessage table. queryList is the read path. It
 * passes orderBy and a SQL LIMIT string straight to SQLiteDatabase.query, so SQLite itself caps
 * the rows; findFirst passes "1" and findLatest passes "0, 30". upsert checks for the message's ID
 * through findFirst, then either inserts a new row or overwrites the title, message, raw JSON and
 * TimeStamp of the existing one. getMaxTimestamp returns the largest stored TimeStamp.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melribex.lego.entity.PushMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the PushMessage table, one PushMessage per row.
 */
public class PushMessageDao extends CursorUtils {
	public static final int UNLIMITED = 0;
	
	private static final String TABLE_NAME = "PushMessage";
	private static PushMessageDao instance = null;

	private PushMessageDao() {
	}

	public static PushMessageDao getInstance() {
		if (instance == null) {
			instance = new PushMessageDao();
		}
		return instance;
	}

	/**
	 * limit is SQL LIMIT text such as "5" or "offset, count", and null applies no limit. A null
	 * ctx or cursor gives an empty list rather than null.
	 */
	public static List<PushMessage> queryList(Context ctx, String selection,
			String[] selectionArgs, String orderBy, String limit) {
		Cursor cursor;
		List<PushMessage> info;
		int colIdxId;
		int colIdxTitle;
		int colIdxMessage;
		int colIdxRawJson;
		int colIdxTimestamp;
		PushMessage message;

		info = new ArrayList<PushMessage>();
		if (ctx != null) {
			cursor = LegoDatabaseHelper.getInstance(ctx).getReadableDatabase()
					.query(TABLE_NAME, null, selection, selectionArgs, null,
							null, orderBy, limit);
			if (cursor != null) {
				try {
					colIdxId = cursor.getColumnIndex("ID");
					colIdxTitle = cursor.getColumnIndex("Title");
					colIdxMessage = cursor.getColumnIndex("Message");
					colIdxRawJson = cursor.getColumnIndex("RawJson");
					colIdxTimestamp = cursor.getColumnIndex("TimeStamp");

					while (cursor.moveToNext()) {
						message = new PushMessage();
						message.setId(cursor.getInt(colIdxId));
						message.setTitle(getString(cursor, colIdxTitle));
						message.setMessage(getString(cursor, colIdxMessage));
						message.setRawJson(getString(cursor, colIdxRawJson));
						message.setTimestamp(cursor.getLong(colIdxTimestamp));

						info.add(message);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return info;
	}

	/**
	 * newData's ID is not written by this call. Returns the insert row id, which is -1 on failure;
	 * a null ctx also returns -1.
	 */
	public static long insert(Context ctx, PushMessage newData) {
		SQLiteDatabase db;
		ContentValues values;
		long ret;

		if (ctx == null) {
			return -1;
		} else {
			db = LegoDatabaseHelper.getInstance(ctx).getWritableDatabase();
			values = new ContentValues();
			values.put("Title", newData.getTitle());
			values.put("Message", newData.getMessage());
			values.put("RawJson", newData.getRawJson());
			values.put("TimeStamp",
					newData.getTimestamp());

			ret = db.insert(TABLE_NAME, null, values);

			return ret;
		}
	}

	/**
	 * Returns 1 after a successful insert, 0 for a null ctx or a failed insert, and otherwise the
	 * count of rows updated by ID.
	 */
	public static long upsert(Context ctx, PushMessage newData) {
		PushMessage data;
		long res;
		SQLiteDatabase db;
		String[] whereArgs;
		ContentValues values;

		res = 0;
		if (ctx != null) {
			data = findFirst(ctx, "ID = ?",
					new String[] { Integer.toString(newData.getId()) });
			if (data == null) {
				if (insert(ctx, newData) != -1) {
					res = 1;
				}
			} else {
				db = LegoDatabaseHelper.getInstance(ctx).getWritableDatabase();
				whereArgs = new String[1];
				whereArgs[0] = Integer.toString(newData.getId());

				values = new ContentValues();
				values.put("Title", newData.getTitle());
				values.put("Message", newData.getMessage());
				values.put("RawJson", newData.getRawJson());
				values.put("TimeStamp",
						newData.getTimestamp());

				// Only the row whose ID equals newData's ID is overwritten, and all four non-key
				// columns are replaced together.
				res = db.update(TABLE_NAME, values, "ID = ?",
						whereArgs);
			}
		}
		return res;
	}

	public static PushMessage findFirst(Context ctx, String selection,
			String[] selectionArgs) {
		List<PushMessage> messages;
		PushMessage message;

		message = null;
		// "1" as LIMIT makes SQLite return at most one row; no orderBy is given, so the row
		// follows SQLite's return order.
		messages = queryList(ctx, selection, selectionArgs, null, "1");
		if (messages.size() > 0) {
			message = messages.get(0);
		}

		return message;
	}

	// Long.MAX_VALUE when the query could not be run, 0 when there are no rows
	public static long getMaxTimestamp(Context ctx) {
		String sql;
		Cursor cursor;
		long retval;

		retval = 0;

		sql = "SELECT MAX(Timestamp) FROM " + TABLE_NAME;
		cursor = LegoDatabaseHelper.getInstance(ctx).getReadableDatabase()
				.rawQuery(sql, null);
		if (cursor == null) {
			retval = Long.MAX_VALUE;
		} else {
			try {
				if (cursor.moveToNext()) {
					retval = cursor.getLong(0);
				} 
			} finally {
				cursor.close();
			}
		}

		return retval;
	}
	
	// the 30 newest messages
	public static List<PushMessage> findLatest(Context ctx) {
		// "0, 30" is SQLite's offset-comma-count form: skip 0 rows, return at most 30, sorted by
		// TimeStamp descending.
		return queryList(ctx, null, null,
				"TimeStamp DESC", "0, 30");
	}
}
