package com.melribex.lego.guide.ui.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melribex.lego.entity.ProductLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * Push messages are stored in ProductLabel objects: Title maps to name, Message to code and
 * RawJson to label.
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
	 * limit goes to SQL as the LIMIT clause, for example "1", or "0, 30" for offset and count.
	 * Null means no limit.
	 */
	public static List<ProductLabel> queryList(Context ctx, String selection,
			String[] selectionArgs, String orderBy, String limit) {
		Cursor cursor;
		List<ProductLabel> info;
		int colIdxId;
		int colIdxTitle;
		int colIdxMessage;
		int colIdxRawJson;
		int colIdxTimestamp;
		ProductLabel message;

		info = new ArrayList<ProductLabel>();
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
						message = new ProductLabel();
						message.setId(cursor.getInt(colIdxId));
						message.setName(getString(cursor, colIdxTitle));
						message.setCode(getString(cursor, colIdxMessage));
						message.setLabel(getString(cursor, colIdxRawJson));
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

	public static long insert(Context ctx, ProductLabel newData) {
		SQLiteDatabase db;
		ContentValues values;
		long ret;

		if (ctx == null) {
			return -1;
		} else {
			db = LegoDatabaseHelper.getInstance(ctx).getWritableDatabase();
			// ID is not among the inserted columns, so the id in newData is not written on insert.
			values = new ContentValues();
			values.put("Title", newData.getName());
			values.put("Message", newData.getCode());
			values.put("RawJson", newData.getLabel());
			values.put("TimeStamp",
					newData.getTimestamp());

			ret = db.insert(TABLE_NAME, null, values);

			return ret;
		}
	}

	/**
	 * Returns 1 after an insert and the updated row count when the ID exists. It returns 0 when
	 * ctx is null or the insert fails.
	 */
	public static long upsert(Context ctx, ProductLabel newData) {
		ProductLabel data;
		long res;
		SQLiteDatabase db;
		String[] whereArgs;
		ContentValues values;

		res = 0;
		if (ctx != null) {
			// Only the ID decides between insert and update.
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
				values.put("Title", newData.getName());
				values.put("Message", newData.getCode());
				values.put("RawJson", newData.getLabel());
				values.put("TimeStamp",
						newData.getTimestamp());

				res = db.update(TABLE_NAME, values, "ID = ?",
						whereArgs);
			}
		}
		return res;
	}

	public static ProductLabel findFirst(Context ctx, String selection,
			String[] selectionArgs) {
		List<ProductLabel> modelLinks;
		ProductLabel modelLink;

		modelLink = null;
		// A SQL limit of "1" makes the database return at most one row.
		modelLinks = queryList(ctx, selection, selectionArgs, null, "1");
		if (modelLinks.size() > 0) {
			modelLink = modelLinks.get(0);
		}

		return modelLink;
	}

	// Long.MAX_VALUE when the query could not be run, 0 when there are no rows
	public static long getMaxTimestamp(Context ctx) {
		String sql;
		Cursor cursor;
		long retval;

		retval = 0;

		// Timestamp matches TimeStamp because SQLite column names are case-insensitive.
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
	public static List<ProductLabel> findLatest(Context ctx) {
		// "0, 30" skips no rows and takes 30, so the newest rows come first.
		return queryList(ctx, null, null,
				"TimeStamp DESC", "0, 30");
	}
}
