/*
 * Stores links between design ids and map ids in the DesignIdMap table and reads them back as
 * DesignMap objects. queryDesignIdMaps is the one read path, and getDesignIdMap takes its first
 * result. saveDesignIdMap uses getDesignIdMap to choose between insert and update on the
 * (DesignId, MapId) pair. getDesignIdsForMapId chains two queries to gather every map id that
 * shares a design id with the given one, and getMaxTimestamp gives the newest TimeStamp.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melribex.lego.entity.DesignMap;

import java.util.ArrayList;
import java.util.List;

public class DesignIdMapDao {
    private static DesignIdMapDao instance = null;

    public static DesignIdMapDao getInstance() {
        if (instance == null) {
            instance = new DesignIdMapDao();
        }
        return instance;
    }

    private DesignIdMapDao() {
    }

    /**
     * Returns an empty list for a null context or a null cursor; no ordering is requested, so rows
     * come in whatever order the database returns.
     */
    public static List<DesignMap> queryDesignIdMaps(Context context, String selection, String[] selectionArgs) {
        List<DesignMap> result = new ArrayList<DesignMap>();
        if (context != null) {
            Cursor cursor = LegoDatabaseHelper.getInstance(context).getReadableDatabase().query(
                    "DesignIdMap", null, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                try {
                    int designIdIndex = cursor.getColumnIndex("DesignId");
                    int mapIdIndex = cursor.getColumnIndex("MapId");
                    int timestampIndex = cursor.getColumnIndex("TimeStamp");
                    DesignMap designIdMap;
                    while (cursor.moveToNext()) {
                        designIdMap = new DesignMap();
                        designIdMap.setDesignId(cursor.getInt(designIdIndex));
                        designIdMap.setMapId(cursor.getInt(mapIdIndex));
                        designIdMap.setTimestamp(cursor.getLong(timestampIndex));
                        result.add(designIdMap);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return result;
    }

    public static long insertDesignIdMap(Context context, DesignMap designIdMap) {
        long result = -1;
        if (context != null) {
            SQLiteDatabase db = LegoDatabaseHelper.getInstance(context).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("DesignId", designIdMap.getDesignId());
            values.put("MapId", designIdMap.getMapId());
            values.put("TimeStamp", designIdMap.getTimestamp());
            result = db.insert("DesignIdMap", null, values);
        }
        return result;
    }

    public static long saveDesignIdMap(Context context, DesignMap designIdMap) {
        long numRows = 0;
        if (context != null) {
            // The DesignId and MapId pair is the key: both values go into the existence lookup and
            // into the update's where clause.
            String[] designIdMapArgs = new String[]{Integer.toString(designIdMap.getDesignId()),
                    Integer.toString(designIdMap.getMapId())};
            if (getDesignIdMap(context, "DesignId = ? AND MapId = ?",
                    designIdMapArgs) == null) {
                if (insertDesignIdMap(context, designIdMap) != -1) numRows = 1;
            } else {
                SQLiteDatabase db = LegoDatabaseHelper.getInstance(context).getWritableDatabase();
                ContentValues values = new ContentValues();
                // Only TimeStamp changes on update, because both other columns form the key.
                values.put("TimeStamp", designIdMap.getTimestamp());
                numRows = db.update("DesignIdMap", values,
                        "DesignId = ? AND MapId = ?",
                        designIdMapArgs);
            }
        }
        return numRows;
    }

    public static DesignMap getDesignIdMap(Context context, String selection, String[] selectionArgs) {
        // Returns the first matching row or null; any further matches are ignored.
        List<DesignMap> designIdMapList = queryDesignIdMaps(context, selection, selectionArgs);
        return (designIdMapList.size() > 0 ? designIdMapList.get(0) : null);
    }

    // Return the max timestamp from all the DesignIdMap records, as long as there's at least one record.
    public static long getMaxTimestamp(Context context) {
        long timestamp = 0;
        // A null context returns 0 without touching the database.
        if (context != null) {
            Cursor cursor = LegoDatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
                    "SELECT MAX(Timestamp) FROM DesignIdMap", null);
            if (cursor == null) {
                // Something went wrong. Return the max possible timestamp.
                timestamp = Long.MAX_VALUE;
            } else {
                try {
                    if (cursor.moveToNext()) {
                        timestamp = cursor.getLong(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return timestamp;
    }

    public static List<Integer> getDesignIdsForMapId(Context context, int mapId) {
        // The list starts with mapId itself, so the result is [mapId] when no row carries that map
        // id or its design has no rows.
        List<Integer> projectDesignIds = new ArrayList<Integer>();
        projectDesignIds.add(mapId);
        // If the map id appears under several designs, only the first row's DesignId is used.
        List<DesignMap> projectMaps = queryDesignIdMaps(context, "MapId = ?", new String[] {Integer.toString(mapId)});
        if (!projectMaps.isEmpty()) {
            String[] designKeyArgs = new String[] {Integer.toString(projectMaps.get(0).getDesignId())};
            // Example: with rows (100, 5), (100, 7) and (100, 9) as (DesignId, MapId), mapId 5
            // gives design 100 above, and this query then yields map ids [5, 7, 9] in query order.
            List<DesignMap> designMaps = queryDesignIdMaps(context, "DesignId = ?", designKeyArgs);
            if (!designMaps.isEmpty()) {
                // The starting entry is dropped before filling, and mapId normally returns anyway
                // because the row found above also matches this design query.
                projectDesignIds.clear();
                for (DesignMap projectMap : designMaps) {
                    projectDesignIds.add(projectMap.getMapId());
                }
            }
        }
        return projectDesignIds;
    }
}
