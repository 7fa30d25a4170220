/*
 * Reads and writes Part rows in the Parts table through the shared LegoDatabaseHelper. queryParts
 * builds Part objects for any selection and backs the lookups by part id and by design and color.
 * The design and color lookup widens its search with related design ids from DesignIdMapDao and
 * related colors from SimilarColorDao. savePart upserts on PartId through getPartByPartId and
 * insertPart, and getMaxTimestamp reports the newest TimeStamp.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melribex.lego.entity.Part;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PartDao extends CursorUtils {
    private static final String DB_TAG = "BrickDB";

    private static PartDao instance = null;

    /**
     * Lazily creates the single instance; the data methods are static and do not use it.
     */
    public static PartDao getInstance() {
        if (instance == null) {
            instance = new PartDao();
        }
        return instance;
    }

    private PartDao() {
    }

    ///////////////////////////////////////////////////////////
    // Query

    public static List<Part> queryParts(Context context, String selection, String[] selectionArgs) {
        // Returns an empty list, never null, when the cursor is null or no rows match; column
        // positions are resolved once before the loop.
        List<Part> result = new ArrayList<Part>();
        Cursor cursor = LegoDatabaseHelper.getInstance(context).getReadableDatabase().query(
                "Parts", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            try {
                int partIdIndex = cursor.getColumnIndex("PartId");
                int designIdIndex = cursor.getColumnIndex("DesignId");
                int colorIdIndex = cursor.getColumnIndex("ColorId");
                int nameIndex = cursor.getColumnIndex("Name");
                int categoryIndex = cursor.getColumnIndex("Category");
                int imgLargeIndex = cursor.getColumnIndex("ImageLarge");
                int imgSmallIndex = cursor.getColumnIndex("ImageSmall");
                int timestampIndex = cursor.getColumnIndex("TimeStamp");
                while (cursor.moveToNext()) {
                    Part part = new Part();
                    part.setPartId(cursor.getInt(partIdIndex));
                    part.setDesignId(cursor.getInt(designIdIndex));
                    part.setColorId(cursor.getInt(colorIdIndex));
                    part.setName(getString(cursor, nameIndex));
                    part.setCategory(getString(cursor, categoryIndex));
                    part.setImgLarge(getString(cursor, imgLargeIndex));
                    part.setImgSmall(getString(cursor, imgSmallIndex));
                    part.setTimestamp(cursor.getLong(timestampIndex));
                    result.add(part);
                }
            } finally {
                // Closing in finally releases the cursor even when building a part throws.
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the first matching row, or null when the part id is absent.
     */
    public static Part getPartByPartId(Context context, int partId) {
        List<Part> parts = queryParts(context, "PartId = ?",
                new String[]{Integer.toString(partId)});
        return parts.isEmpty() ? null : parts.get(0);
    }

    /**
     * Tries each color in the order SimilarColorDao returns them, and within each color every
     * related design id, and returns the first part found. Color order therefore outranks design
     * order, and null means no pair matched.
     */
    public static Part getPartByDesignAndColor(Context context, int designId, int colorId) {
        Part part = null;
        List<Integer> designIdList = DesignIdMapDao.getDesignIdsForMapId(context, designId);
        List<Integer> colorList = SimilarColorDao.findSimilarColorIds(context, colorId);
        List<Part> parts = null;
        // Example: colors [21, 5] and designs [3001, 3002] query (3001, 21), (3002, 21), (3001,
        // 5), (3002, 5) and stop at the first hit, so up to colors times designs queries run.
        for (int i = 0; i < colorList.size(); i++) {
            int loopColorId = colorList.get(i).intValue();
            for (Iterator<Integer> it = designIdList.iterator(); it.hasNext();) {
                int projectDesignId = it.next();
                parts = queryParts(context, "DesignId = ? AND ColorId = ?",
                        new String[]{Integer.toString(projectDesignId), Integer.toString(loopColorId)});
                if (!parts.isEmpty()) {
                    part = parts.get(0);
                    // Leaves the design loop on the first hit.
                    break;
                }
            }
            // Ends the color loop as well once a part has been found.
            if (part != null) {
                break;
            }
        }
        return part;
    }

    public static List<Integer> getMappedDesignIds(Context context, int designId) {
        // Returns the list from PartIdMapDao.getRelatedMapIds directly.
        return PartIdMapDao.getRelatedMapIds(context, designId);
    }

    ///////////////////////////////////////////////////////////
    // Insert * Save

    // Return the max timestamp from all the Part records, as long as there's at least one record.
    public static long getMaxTimestamp(Context context) {
        long timestamp = 0;
        // A null context yields 0 without querying; a null cursor yields Long.MAX_VALUE.
        if (context != null) {
            Cursor cursor = LegoDatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
                    "SELECT MAX(Timestamp) FROM Parts", null);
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

    public static long insertPart(Context context, Part part) {
        // PartId is written explicitly, so the stored row keeps the caller's part id; the result
        // is the new row id, or -1 on failure.
        SQLiteDatabase db = LegoDatabaseHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("PartId", part.getPartId());
        values.put("DesignId", part.getDesignId());
        values.put("ColorId", part.getColorId());
        values.put("Name", part.getName());
        values.put("Category", part.getCategory());
        values.put("ImageLarge", part.getImgLarge());
        values.put("ImageSmall", part.getImgSmall());
        values.put("TimeStamp", part.getTimestamp());
        long numRows = db.insert("Parts", null, values);
        return numRows;
    }

    public static long savePart(Context context, Part part) {
        long numRows = 0;
        if (context != null) {
            // These key arguments are used only by the update branch.
            String[] partIdArgs = new String[]{Integer.toString(part.getPartId())};
            if (getPartByPartId(context, part.getPartId()) == null) {
                // Add the new Part record.
                if (insertPart(context, part) != -1) numRows = 1;
            } else {
                // Update the existing Part record.
                SQLiteDatabase db = LegoDatabaseHelper.getInstance(context).getWritableDatabase();
                ContentValues values = new ContentValues();
                // PartId is left out because it is the key the update matches on.
                values.put("DesignId", part.getDesignId());
                values.put("ColorId", part.getColorId());
                values.put("Name", part.getName());
                values.put("Category", part.getCategory());
                values.put("ImageLarge", part.getImgLarge());
                values.put("ImageSmall", part.getImgSmall());
                values.put("TimeStamp", part.getTimestamp());
                // Result is the number of rows the update changed; the insert branch yields 1 or
                // 0, and a null context yields 0.
                numRows = db.update("Parts", values, "PartId = ?", partIdArgs);
            }
        }
        return numRows;
    }
}
