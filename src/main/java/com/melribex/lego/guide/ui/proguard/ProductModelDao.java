/*
 * Reads and writes SetModelLink rows in the ProductModels table, where each row links a set number
 * to a model id. queryList maps every matching cursor row onto a SetModelLink and is the read path
 * behind findFirst, findBySetNumber and findByModelId. upsert treats the SetNumber and ModelId
 * pair as the key: it checks for the pair through findFirst, inserts a new row when it is absent,
 * and otherwise only refreshes TimeStamp. getMaxTimestamp returns the largest stored TimeStamp.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melribex.lego.entity.SetModelLink;

import java.util.ArrayList;
import java.util.List;

public class ProductModelDao extends CursorUtils {
	private static ProductModelDao instance = null;

	private ProductModelDao() {
	}

	public static ProductModelDao getInstance() {
		if (instance == null) {
			instance = new ProductModelDao();
		}
		return instance;

	}

	/**
	 * No row cap or ordering is passed, so findFirst still reads every match before taking the
	 * first one. A null ctx or cursor gives an empty list.
	 */
	public static List<SetModelLink> queryList(Context ctx, String selection,
			String[] selectionArgs) {
		Cursor cursor;
		List<SetModelLink> info;
		int colIdxSetNumber;
		int colIdxModelId;
		int colIdxTimestamp;
		SetModelLink modelLink;

		info = new ArrayList<SetModelLink>();
		if (ctx != null) {
			cursor = LegoDatabaseHelper.getInstance(ctx).getReadableDatabase()
					.query("ProductModels", null, selection, selectionArgs, null,
							null, null);
			if (cursor != null) {
				try {
					colIdxSetNumber = cursor.getColumnIndex("SetNumber");
					colIdxModelId = cursor.getColumnIndex("ModelId");
					colIdxTimestamp = cursor.getColumnIndex("TimeStamp");

					while (cursor.moveToNext()) {
						modelLink = new SetModelLink();
						modelLink.setSetNumber(getString(cursor, colIdxSetNumber));
						modelLink.setModelId(cursor.getInt(colIdxModelId));
						modelLink.setTimestamp(cursor.getLong(colIdxTimestamp));

						info.add(modelLink);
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
	public static long insert(Context ctx, SetModelLink newData) {
		SQLiteDatabase db;
		ContentValues values;
		long ret;

		if (ctx == null) {
			return -1;
		} else {
			db = LegoDatabaseHelper.getInstance(ctx).getWritableDatabase();
			values = new ContentValues();
			values.put("SetNumber", newData.getSetNumber());
			values.put("ModelId", newData.getModelId());
			values.put("TimeStamp", newData.getTimestamp());

			ret = db.insert("ProductModels", null, values);

			return ret;
		}
	}

	/**
	 * Returns 1 after a successful insert, 0 for a null ctx or a failed insert, and otherwise the
	 * number of rows the update touched, which is more than 1 if the pair is stored twice.
	 */
	public static long upsert(Context ctx, SetModelLink newData) {
		SetModelLink data;
		long res;
		SQLiteDatabase db;
		String[] whereArgs;
		ContentValues values;

		res = 0;
		if (ctx != null) {
			// The same two arguments serve both the lookup and the later update, so both address
			// the same pair.
			whereArgs = new String[2];
			whereArgs[0] = newData.getSetNumber();
			whereArgs[1] = Integer.toString(newData.getModelId());

			data = findFirst(ctx, "SetNumber = ? AND ModelId = ?", whereArgs);
			if (data == null) {
				if (insert(ctx, newData) != -1) {
					res = 1;
				}
			} else {
				db = LegoDatabaseHelper.getInstance(ctx).getWritableDatabase();

				values = new ContentValues();
				// SetNumber and ModelId are the key and already match, which leaves TimeStamp as
				// the only column to change.
				values.put("TimeStamp", newData.getTimestamp());

				res = db.update("ProductModels", values,
						"SetNumber = ? AND ModelId = ?", whereArgs);
			}
		}
		return res;
	}

	public static SetModelLink findFirst(Context ctx, String selection,
			String[] selectionArgs) {
		List<SetModelLink> modelLinks;
		SetModelLink modelLink;

		modelLink = null;
		modelLinks = queryList(ctx, selection, selectionArgs);
		if (modelLinks.size() > 0) {
			modelLink = modelLinks.get(0);
		}

		return modelLink;
	}

	/**
	 * Returns all links for one set in the order SQLite returns them, or an empty list when none
	 * match.
	 */
	public static List<SetModelLink> findBySetNumber(Context ctx,
			String setNumber) {
		return queryList(ctx, "SetNumber=?",
				new String[] { setNumber });
	}

	public static List<SetModelLink> findByModelId(Context ctx, int modelId) {
		return queryList(ctx, "ModelId=?", new String[] { Integer
				.toString(modelId) });
	}

	// Long.MAX_VALUE when the query could not be run, 0 when there are no rows
	public static long getMaxTimestamp(Context ctx) {
		String sql;
		Cursor cursor;
		long retval;

		retval = 0;
		// A null ctx skips the query and leaves the result at 0, the same value an empty table
		// gives.
		if (ctx != null) {
			sql = "SELECT MAX(Timestamp) FROM ProductModels";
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

}
