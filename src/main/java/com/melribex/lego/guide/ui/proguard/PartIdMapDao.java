package com.melribex.lego.guide.ui.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melribex.lego.entity.PartMapping;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the PartIdMap table, where each row links a PartId to a MapId.
 */
public class PartIdMapDao {
	
	private static PartIdMapDao instance = null;
	
	/**
	 * You cannot create your own instance of this class! Use {@link #getInstance()}!
	 */
	private PartIdMapDao() {}
	
	/**
	 * Get the instance of this object. 
	 *
	 * @return
	 */
	public static PartIdMapDao getInstance() {
		if (instance == null) {
			instance = new PartIdMapDao();
		}
		return instance;
	}
	
	/**
	 * Query part id maps.
	 * 
	 * @param context
	 * @param selection
	 * @param args
	 * @return
	 */
	public static List<PartMapping> queryPartIdMaps(Context context, String selection, String[] args) {
		List<PartMapping> result = new ArrayList<PartMapping>();
		if (context != null) {
			LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// There is no ORDER BY, so the first row returned depends on storage order.
			Cursor cursor = db.query("PartIdMap", null, selection, args, null, null, null);
			if (cursor != null) {
				try {
					int partIdCol = cursor.getColumnIndex("PartId");
					int mapIdCol = cursor.getColumnIndex("MapId");
					int timestampCol = cursor.getColumnIndex("TimeStamp");
					while (cursor.moveToNext()) {
						PartMapping partMap = new PartMapping();
						partMap.setPartId(cursor.getInt(partIdCol));
						partMap.setMapId(cursor.getInt(mapIdCol));
						partMap.setTimestamp(cursor.getLong(timestampCol));
						result.add(partMap);
					}
				} finally {
					cursor.close();
				}
			}
		}		
		return result;
	}
	
	/**
	 * Insert a part id map record into the database.
	 * 
	 * @param context
	 * @param partIdMap
	 * @return Row id of the new record, -1 on failure.
	 */
    public static long insertPartIdMap(Context context, PartMapping partIdMap) {
    	long result = -1;
    	if (context != null) {
    		SQLiteDatabase db = LegoDatabaseHelper.getInstance(context).getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("PartId", Integer.valueOf(partIdMap.getPartId()));
            cv.put("MapId", Integer.valueOf(partIdMap.getMapId()));
            cv.put("TimeStamp", Long.valueOf(partIdMap.getTimestamp()));
            result = db.insert("PartIdMap", null, cv);
    	}
    	return result;
    }
    
    /**
     * Insert a part id map, or update its timestamp if the map already exists.
     * 
     * @param context
     * @param partIdMap
     * @return
     */
    public static long upsertPartIdMap(Context context, PartMapping partIdMap) {
    	long result = 0;
    	if (context != null) {
    		// A mapping is identified by the PartId and MapId pair. An existing pair only gets its
    		// timestamp updated.
    		String[] args = { Integer.toString(partIdMap.getPartId()), Integer.toString(partIdMap.getMapId()) };
    		PartMapping p = queryPartIdMap(context, "PartId = ? AND MapId = ?", args);
    		if (p == null) {
    			if (insertPartIdMap(context, partIdMap) != -1) {
    				result = 1;
    			}
    		} else {
    			SQLiteDatabase db = LegoDatabaseHelper.getInstance(context).getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("TimeStamp", partIdMap.getTimestamp());
                result = db.update("PartIdMap", cv, "PartId = ? AND MapId = ?", args);
    		}
    	}
    	return result;
    }
    
    
    /**
     * Query the first matching part id map, null if none.
     */
    public static PartMapping queryPartIdMap(Context context, String selection, String[] args) {
    	// Reads every matching row, then keeps only the first.
    	List<PartMapping> partTypes = queryPartIdMaps(context, selection, args);
    	PartMapping result = null;
    	if (partTypes.size() > 0) {
    		result = partTypes.get(0);
    	}
    	return result;
    }
    
    /**
     * Get the latest timestamp among all the part id maps.
     * @param context
     * @return
     */
    public static long getLatestTimestamp(Context context) {
    	long result = 0; 
    	// A null context gives 0, while a null cursor gives Long.MAX_VALUE. An empty table gives
    	// NULL, read as 0.
    	if (context != null) {
    		LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
    		String query = "SELECT MAX(Timestamp) FROM PartIdMap";
    		SQLiteDatabase db = dbHelper.getReadableDatabase();
    		Cursor cursor = db.rawQuery(query, null);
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
    	}
    	return result;
    }
    
    /**
     * Get maps related to a map.
     * 
     * @param context
     * @param mapId
     * @return
     */
    public static List<Integer> getRelatedMapIds(Context context, int mapId) {
    	// Takes the part of the first row with this MapId and returns every MapId linked to that
    	// part. With rows (7,10) and (7,11), passing 10 returns [10, 11]. An unmapped id returns
    	// just [mapId].
    	List<Integer> mapIds = new ArrayList<Integer>();
    	mapIds.add(Integer.valueOf(mapId));
    	List<PartMapping> partIdMaps = queryPartIdMaps(context, "MapId = ?", new String[] { Integer.toString(mapId) });
    	if (!partIdMaps.isEmpty()) {
    		int partId = partIdMaps.get(0).getPartId();
        	partIdMaps = queryPartIdMaps(context, "PartId = ?", new String[] { Integer.toString(partId) });
        	if (!partIdMaps.isEmpty()) {
            	// The second query includes the row for mapId itself, so clearing first keeps that
            	// id from appearing twice.
            	mapIds.clear();
            	for (PartMapping map : partIdMaps) {
            		mapIds.add(map.getMapId());
            	}
        	}
    	}
    	
    	return mapIds;
    }

}
