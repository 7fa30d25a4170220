/*
 * Reads and writes Rating rows in the ProductDynamicData table through the database from
 * LegoDatabaseHelper. queryFiltered is the read path: it maps each cursor row onto a Rating and
 * can stop after a count, and findFirst and findById call it with a count of 1. upsert checks for
 * an existing row by ID through findFirst, then either inserts a full row or updates every column
 * but ID. getMaxTimestamp reads the largest TimeStamp with a raw query.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melribex.lego.entity.Rating;

import java.util.ArrayList;
import java.util.List;

public class ProductDynamicDao {
	/**
	 * A cap of 0 means no cap, so queryFiltered with maxCount 0 returns every row, just as a
	 * negative count does.
	 */
	public static final int UNLIMITED = 0;
	
	private static final String TABLE_NAME = "ProductDynamicData";
	private static ProductDynamicDao instance = null;

	private ProductDynamicDao() {
	}

	public static ProductDynamicDao getInstance() {
		if (instance == null) {
			instance = new ProductDynamicDao();
		}
		return instance;
	}

	/**
	 * A null ctx or null cursor yields an empty list, never null. SQLite runs the query without a
	 * bound and the cap is applied in the loop: with maxCount 3 the loop stops as soon as the list
	 * holds 3 Ratings.
	 */
	public static List<Rating> queryFiltered(Context ctx, String selection,
			String[] selectionArgs, String orderBy, int maxCount) {
		Cursor cursor;
		List<Rating> info;
		int limit;
		int colIdxID;
		int colIdxLikeCount;
		int colIdxRating;
		int colIdxRateTimes;
		int colIdxTimeStamp;
		Rating rating;

		info = new ArrayList<Rating>();
		if (ctx != null) {
			cursor = LegoDatabaseHelper.getInstance(ctx).getReadableDatabase()
					.query(TABLE_NAME, null, selection, selectionArgs, null,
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
					colIdxLikeCount = cursor.getColumnIndex("likeCount");
					colIdxRating = cursor.getColumnIndex("Rating");
					colIdxRateTimes = cursor.getColumnIndex("RateTimes");
					colIdxTimeStamp = cursor.getColumnIndex("TimeStamp");

					while (cursor.moveToNext()) {
						rating = new Rating();
						rating.setId(cursor.getInt(colIdxID));
						rating.setLikeCount(cursor.getInt(colIdxLikeCount));
						rating.setRating(cursor.getDouble(colIdxRating));
						rating.setRateTimes(cursor.getInt(colIdxRateTimes));
						rating.setTimestamp(cursor.getLong(colIdxTimeStamp));

						info.add(rating);
						if (limit != UNLIMITED && info.size() >= limit) {
							break;
						}
					}
				} finally {
					// Closing in finally frees the cursor even if a getter throws partway through
					// a row.
					cursor.close();
				}
			}
		}
		return info;
	}

	/**
	 * Writes all five columns, including the caller's ID. Returns the row id from
	 * SQLiteDatabase.insert, which is -1 on failure, and also returns -1 for a null ctx.
	 */
	public static long insert(Context ctx, Rating newData) {
		SQLiteDatabase db;
		ContentValues values;
		long ret;

		if (ctx == null) {
			return -1;
		} else {
			db = LegoDatabaseHelper.getInstance(ctx).getWritableDatabase();
			values = new ContentValues();
			values.put("ID", newData.getId());
			values.put("likeCount",
					newData.getLikeCount());
			values.put("Rating",
					newData.getRating());
			values.put("RateTimes",
					newData.getRateTimes());
			values.put("TimeStamp",
					newData.getTimestamp());

			ret = db.insert(TABLE_NAME, null, values);

			return ret;
		}
	}

	/**
	 * Returns 1 after a successful insert, 0 for a null ctx or a failed insert, and otherwise the
	 * number of rows the update by ID changed.
	 */
	public static long upsert(Context ctx, Rating newData) {
		Rating data;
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
				values.put("likeCount",
						newData.getLikeCount());
				values.put("Rating",
						newData.getRating());
				values.put("RateTimes",
						newData.getRateTimes());
				values.put("TimeStamp",
						newData.getTimestamp());

				// ID is the match key, so only the other four columns are overwritten.
				res = db.update(TABLE_NAME, values, "ID = ?",
						whereArgs);
			}
		}
		return res;

	}

	/**
	 * Returns the first match or null. Without orderBy, which row comes first follows the order
	 * SQLite returns.
	 */
	public static Rating findFirst(Context ctx, String selection,
			String[] selectionArgs) {
		List<Rating> modelLinks;
		Rating modelLink;

		modelLink = null;
		modelLinks = queryFiltered(ctx, selection, selectionArgs, null, 1);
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
	
	public static Rating findById(Context ctx, int id) {
		List<Rating> ratings;
		Rating rating;

		rating = null;
		ratings = queryFiltered(ctx, "ID = ?",
				new String[] { Integer.toString(id) }, null, 1);
		if (ratings.size() > 0) {
			rating = ratings.get(0);
		}

		return rating;
	}
}
