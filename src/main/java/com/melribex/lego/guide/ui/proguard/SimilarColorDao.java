/*
 * Reads and writes ColorSimilarity rows in the SimilarColors table, each pairing a ColorId with a
 * SimColorId. queryList maps every matching row and feeds findFirst and findSimilarColorIds.
 * upsert keys on the ColorId and SimColorId pair, inserting when the pair is absent and otherwise
 * refreshing only TimeStamp. findSimilarColorIds walks the pairs in two steps, from a color to its
 * source and then from that source to all of its similar colors.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melribex.lego.entity.ColorSimilarity;

import java.util.ArrayList;
import java.util.List;

public class SimilarColorDao extends CursorUtils {
	private static SimilarColorDao instance = null;

	private SimilarColorDao() {
	}

	public static SimilarColorDao getInstance() {
		if (instance == null) {
			instance = new SimilarColorDao();
		}
		return instance;
	}

	/**
	 * No cap or ordering is applied. A null ctx or cursor yields an empty list.
	 */
	public static List<ColorSimilarity> queryList(Context ctx, String selection,
			String[] selectionArgs) {
		Cursor cursor;
		List<ColorSimilarity> info;
		int colIdxColorId;
		int colIdxSimColorId;
		int colIdxTimestamp;
		ColorSimilarity similarColor;

		info = new ArrayList<ColorSimilarity>();
		if (ctx != null) {
			cursor = LegoDatabaseHelper.getInstance(ctx).getReadableDatabase()
					.query("SimilarColors", null, selection, selectionArgs, null,
							null, null);
			if (cursor != null) {
				try {
					colIdxColorId = cursor.getColumnIndex("ColorId");
					colIdxSimColorId = cursor.getColumnIndex("SimColorId");
					colIdxTimestamp = cursor.getColumnIndex("TimeStamp");

					while (cursor.moveToNext()) {
						similarColor = new ColorSimilarity();
						similarColor.setColorId(cursor.getInt(colIdxColorId));
						similarColor.setSimColorId(cursor.getInt(colIdxSimColorId));
						similarColor.setTimestamp(cursor.getLong(colIdxTimestamp));

						info.add(similarColor);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return info;
	}

	/**
	 * Returns the SQLiteDatabase.insert row id, which is -1 on failure; a null ctx also returns
	 * -1.
	 */
	public static long insert(Context ctx, ColorSimilarity newData) {
		SQLiteDatabase db;
		ContentValues values;
		long ret;

		if (ctx == null) {
			return -1;
		} else {
			db = LegoDatabaseHelper.getInstance(ctx).getWritableDatabase();
			values = new ContentValues();
			values.put("ColorId", newData.getColorId());
			values.put("SimColorId", newData.getSimColorId());
			values.put("TimeStamp", newData.getTimestamp());

			ret = db.insert("SimilarColors", null, values);

			return ret;
		}
	}

	/**
	 * Returns 1 after a successful insert, 0 for a null ctx or a failed insert, and otherwise the
	 * number of rows updated for the pair.
	 */
	public static long upsert(Context ctx, ColorSimilarity newData) {
		ColorSimilarity data;
		long res;
		SQLiteDatabase db;
		String[] whereArgs;
		ContentValues values;

		res = 0;
		if (ctx != null) {
			whereArgs = new String[2];
			whereArgs[0] = Integer.toString(newData.getColorId());
			whereArgs[1] = Integer.toString(newData.getSimColorId());

			// The same two arguments are reused for the update, so the lookup and the update match
			// the same pair.
			data = findFirst(ctx, "ColorId = ? AND SimColorId = ?", whereArgs);
			if (data == null) {
				if (insert(ctx, newData) != -1) {
					res = 1;
				}
			} else {
				db = LegoDatabaseHelper.getInstance(ctx).getWritableDatabase();

				values = new ContentValues();
				// The pair is the key, so TimeStamp is the only column left to update.
				values.put("TimeStamp", newData.getTimestamp());

				res = db.update("SimilarColors", values,
						"ColorId = ? AND SimColorId = ?", whereArgs);
			}
		}
		return res;
	}

	public static ColorSimilarity findFirst(Context ctx, String selection,
			String[] selectionArgs) {
		List<ColorSimilarity> modelLinks;
		ColorSimilarity modelLink;

		modelLink = null;
		modelLinks = queryList(ctx, selection, selectionArgs);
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
		// A null ctx skips the query and returns 0.
		if (ctx != null) {
			sql = "SELECT MAX(Timestamp) FROM SimilarColors";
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
		}

		return retval;
	}
	
	// the color itself, its source color and all colors listed as similar to that source
	public static List<Integer> findSimilarColorIds(Context ctx, int colorId) {
		List<Integer> similarColorIds;
		List<ColorSimilarity> colorSimilaries;
		int sourceColorId;
		
		similarColorIds = new ArrayList<Integer>();
		// The requested color always comes first, so a color with no similarity rows returns a
		// list holding just itself.
		similarColorIds.add(colorId);
		
		colorSimilaries = queryList(ctx, "SimColorId = ?", new String[] { Integer.toString(colorId) });
		if (colorSimilaries.isEmpty() == false) {
			// When several rows list colorId as similar, only the first row's ColorId is taken as
			// the source.
			sourceColorId = colorSimilaries.get(0).getColorId();
			similarColorIds.add(sourceColorId);
			
			colorSimilaries = queryList(ctx, "ColorId = ?", new String[] { Integer.toString(sourceColorId) });
			if (colorSimilaries.isEmpty() == false) {
				for (ColorSimilarity target: colorSimilaries) {
					// indexOf boxes the id and compares by value, so each similar id is kept once.
					// For example, for color 5 with rows (1,5) and (1,7), the first query finds
					// source 1, giving [5, 1]. The second query finds SimColorIds 5 and 7; only 7
					// is new, so the result is [5, 1, 7].
					if (similarColorIds.indexOf(target.getSimColorId()) < 0) {
						similarColorIds.add(target.getSimColorId());
					}
				}
			}
		}
		
		return similarColorIds;
	}

}
