/*
 * Reads and writes the per-model rows of the ModelDynamicData table (like count, rating, rate
 * count, timestamp) as Rating objects, through the shared LegoDatabaseHelper. queryDynamicData is
 * the single read path; queryDynamicDataOne and getDynamicDataById call it with a limit of 1.
 * upsertDynamicData uses that one-row lookup to choose between insertDynamicData and an update
 * keyed by ModelId. getLatestTimestamp reports the largest TimeStamp stored. Every data method is
 * static, so the lazily created singleton carries no state of its own.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melribex.lego.entity.Rating;

import java.util.ArrayList;
import java.util.List;

public class ModelDynamicDataDao {
	
	private final static String TABLE_NAME = "ModelDynamicData";
	/**
	 * A limit of 0 means every matching row is returned; queryDynamicData also maps any negative
	 * limit to this value.
	 */
	public final static int NO_LIMIT = 0;
	
	private static ModelDynamicDataDao instance = null;
	
	/**
	 * Get the single instance of the class.
	 * 
	 * @return
	 */
	public static ModelDynamicDataDao getInstance() {
		if (instance == null) {
			instance = new ModelDynamicDataDao();
		}
		return instance;
	}
	
	/**
	 * Don't create instance on your own. Use getInstance() method only!
	 * 
	 */
	private ModelDynamicDataDao() {}
	
	/**
	 * Query dynamic data from models.
	 * @param context
	 * @param selection
	 * @param selectionArgs
	 * @param sortBy
	 * @param limit
	 * @return
	 */
	public static List<Rating> queryDynamicData(Context context, String selection, String[] selectionArgs, String sortBy, int limit) {
		List<Rating> result = new ArrayList<Rating>();
		if (context != null) {
			LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// The SQL itself has no LIMIT clause, so all matching rows are fetched; the cap is
			// applied while the rows are read below.
			Cursor cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, sortBy);
			if (cursor != null) {
				if (limit < 0) {
					limit = NO_LIMIT;
				}
				try {
					int modelIdCol = cursor.getColumnIndex("ModelId");			
					int likeCountCol = cursor.getColumnIndex("likeCount");
					int ratingCol = cursor.getColumnIndex("Rating");
					int ratingTimesCol = cursor.getColumnIndex("RateTimes");
					int timestampCol = cursor.getColumnIndex("TimeStamp");
					while (cursor.moveToNext()) {
						Rating dynamicData = new Rating();
						dynamicData.setId(cursor.getInt(modelIdCol));
						dynamicData.setLikeCount(cursor.getInt(likeCountCol));
						dynamicData.setRating(cursor.getDouble(ratingCol));
						dynamicData.setRateTimes(cursor.getInt(ratingTimesCol));
						dynamicData.setTimestamp(cursor.getLong(timestampCol));
						result.add(dynamicData);
						// The cap is checked after each row is added. With limit 1, the first row
						// makes the size 1, the loop breaks, and the finally block still closes
						// the cursor.
						if (limit != NO_LIMIT) {
							if (result.size() >= limit) {
								break;
							}
						}
					}
				} finally {
					cursor.close();
				}
			}
		}		
		return result;
	}
	
	/**
	 * Insert a dynamic data record into the database.
	 * 
	 * @param context
	 * @param dynamicData
	 * @return
	 */
    public static long insertDynamicData(Context context, Rating dynamicData) {
    	long result = -1;
    	if (context != null) {
    		SQLiteDatabase db = LegoDatabaseHelper.getInstance(context).getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("ModelId", Integer.valueOf(dynamicData.getId()));
            cv.put("likeCount", Integer.valueOf(dynamicData.getLikeCount()));
            cv.put("Rating", Double.valueOf(dynamicData.getRating()));
            cv.put("RateTimes", Integer.valueOf(dynamicData.getRateTimes()));
            cv.put("TimeStamp", Long.valueOf(dynamicData.getTimestamp()));
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, so this
            // method also returns -1 for a null context.
            result = db.insert(TABLE_NAME, null, cv);
    	}
    	return result;
    }
    
    /**
     * Update or insert a dynamic data record in the database.
     * 
     * @param context
     * @param dynamicData
     * @return
     */
    public static long upsertDynamicData(Context context, Rating dynamicData) {
    	// The result is 0 for a null context or a failed insert, 1 for a successful insert, and
    	// otherwise the number of rows the update changed.
    	long result = 0;
    	if (context != null) {
    		// This existence check picks the branch: no row for this ModelId leads to an insert,
    		// and an existing row leads to an update.
    		Rating p = queryDynamicDataOne(context, "ModelId = ?", new String[] { Integer.toString(dynamicData.getId()) });
    		if (p == null) {
    			if (insertDynamicData(context, dynamicData) != -1) {
    				result = 1;
    			}
    		} else {
    			SQLiteDatabase db = LegoDatabaseHelper.getInstance(context).getWritableDatabase();
    			String[] args = { Integer.toString(dynamicData.getId()) };
                // ModelId is left out of the values because it is the key used in the WHERE
                // clause; only the four data columns are overwritten.
                ContentValues cv = new ContentValues();
                cv.put("likeCount", Integer.valueOf(dynamicData.getLikeCount()));
                cv.put("Rating", Double.valueOf(dynamicData.getRating()));
                cv.put("RateTimes", Integer.valueOf(dynamicData.getRateTimes()));
                cv.put("TimeStamp", Long.valueOf(dynamicData.getTimestamp()));
                result = db.update(TABLE_NAME, cv, "ModelId = ?", args);
    		}
    	}
    	return result;
    }
    
    /**
     * Returns the first row matching the selection, or null when nothing matches or the context is
     * null.
     */
    public static Rating queryDynamicDataOne(Context context, String selection, String[] args) {
    	List<Rating> dynamicData = queryDynamicData(context, selection, args, null, 1);
    	Rating result = null;
    	if (dynamicData.size() > 0) {
    		result = dynamicData.get(0);
    	}
    	return result;
    }
    
    /**
     * Get the latest timestamp among all dynamic data records.
     * @param context
     * @return
     */
    public static long getLatestTimestamp(Context context) {
		long result = 0;
		LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
		// SQLite column names are case-insensitive, so Timestamp matches the TimeStamp column. On
		// an empty table MAX yields a single NULL row, which getLong reads as 0.
		String query = "SELECT MAX(Timestamp) FROM " + TABLE_NAME;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		// A null cursor returns Long.MAX_VALUE, which is kept distinct from the 0 returned for an
		// empty table.
		if (cursor == null) {
			result = Long.MAX_VALUE;
		} else {
			try {
				if (cursor.moveToNext()) {
					result = cursor.getLong(0);
				}
			} finally {
				cursor.close();
			}
		}    	
    	return result;
    }
    
    /**
     * Get dynamic data by id.
     * @param context
     * @param id
     * @return
     */
    public static Rating getDynamicDataById(Context context, int id) {
		// This is the same lookup as queryDynamicDataOne with a ModelId selection, and it returns
		// null when there is no record.
		List<Rating> dynamicData = queryDynamicData(context, "ModelId = ?",
				new String[] { Integer.toString(id) }, null, 1);
		Rating rating = null;
		if (dynamicData.size() > 0) {
			rating = dynamicData.get(0);
		}
		return rating;
	}

}
