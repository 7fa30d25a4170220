/*
 * Maps rows of the CommonData table to CommonData records and back, using the shared
 * LegoDatabaseHelper on each call. queryCommonData is the single read path; getCommonData limits
 * it to one row, and the type-specific lookups and saveCommonData build on getCommonData.
 * saveCommonData either updates the row matched by ID or falls back to insertCommonData, and
 * deleteCommonData removes a row by the same ID key.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melribex.lego.entity.CommonData;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "CommonData" table, one CommonData per row.
 */
public class CommonDataDao extends CursorUtils {
    public static final int ZERO = 0;
    /**
     * Table name shared by every query, insert, update and delete in this class.
     */
    private static final String TABLE_NAME = "CommonData";

    private static CommonDataDao instance = null;

    public static CommonDataDao getInstance() {
        if (instance == null) {
            instance = new CommonDataDao();
        }
        return instance;
    }

    private CommonDataDao() {
    }

    /**
     * Returns an empty list when context is null or no cursor comes back; limit is passed to
     * SQLiteDatabase.query as a row cap, so "1" yields at most one record.
     */
    public static List<CommonData> queryCommonData(Context context, String selection, String[] selectionArgs,
												  String orderBy, String limit) {
        List<CommonData> result = new ArrayList<CommonData>();
        if (context != null) {
            Cursor cursor = LegoDatabaseHelper.getInstance(context).getReadableDatabase().query(
                    TABLE_NAME, null, selection, selectionArgs, null, null, orderBy, limit);
            if (cursor != null) {
                try {
                    CommonData record;
                    while (cursor.moveToNext()) {
                        record = new CommonData();
                        // Column indexes are looked up again for every row rather than once before
                        // the loop.
                        record.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                        record.setDataType(cursor.getInt(cursor.getColumnIndex("DataType")));
                        record.setDataId(cursor.getInt(cursor.getColumnIndex("DataID")));
                        record.setDataText(getString(cursor, cursor.getColumnIndex("DataText")));
                        result.add(record);
                    }
                } finally {
                    // Closing in finally releases the cursor even when building a record throws.
                    cursor.close();
                }
            }
        }
        return result;
    }

    public static long insertCommonData(Context context, CommonData record) {
        // ID is not written, so the stored row's ID comes from the table, not from the record's
        // id. Returns the new row ID or -1.
        long result = -1;
        if (context != null) {
            SQLiteDatabase db = LegoDatabaseHelper.getInstance(context).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("DataType", record.getDataType());
            values.put("DataID", record.getDataId());
            values.put("DataText", record.getDataText());
            result = db.insert(TABLE_NAME, null, values);
        }
        return result;
    }

    /**
     * Updates the row whose ID equals the record's id. If no such row exists, the insert again
     * leaves ID to the table, so the new row need not carry that id.
     */
    public static long saveCommonData(Context context, CommonData record) {
        // Result is 0 for a null context or a failed insert, 1 after a successful insert, and
        // otherwise the update's affected-row count.
        long numRows = 0;
        if (context != null) {
            String[] idKeyArgs = new String[]{Integer.toString(record.getId())};
            if (getCommonData(context, "ID = ?", idKeyArgs) == null) {
                if (insertCommonData(context, record) != -1) numRows = 1;
            } else {
                SQLiteDatabase db = LegoDatabaseHelper.getInstance(context).getWritableDatabase();
                ContentValues values = new ContentValues();
                // The update rewrites all three data columns but never ID, the key it matched on.
                values.put("DataType", record.getDataType());
                values.put("DataID", record.getDataId());
                values.put("DataText", record.getDataText());
                numRows = db.update(TABLE_NAME, values, "ID = ?", idKeyArgs);
            }
        }
        return numRows;
    }

    /**
     * Returns how many rows were deleted, which is 0 when no row has the record's id.
     */
    public static int deleteCommonData(Context context, CommonData record) {
        String[] idKeyArgs = new String[]{Integer.toString(record.getId())};
        return LegoDatabaseHelper.getInstance(context).getWritableDatabase().delete(
                TABLE_NAME, "ID = ?", idKeyArgs);
    }

    public static CommonData getCommonData(Context context, String selection, String[] selectionArgs) {
        // Limit "1" means at most one record is built; null signals that nothing matched.
        List<CommonData> records = queryCommonData(context, selection, selectionArgs, null, "1");
        return (records.size() > 0 ? records.get(0) : null);
    }

    /**
     * Matches DataType 1 and the given DataID; for example, dataID 42 becomes the arguments {"1",
     * "42"}, and the first such row, or null, is returned.
     */
    public static CommonData getCommonDataOfType1(Context context, int dataID) {
        return getCommonData(context, "DataType = ? AND DataID = ?",
                new String[]{Integer.toString(1), Integer.toString(dataID)});
    }

    /**
     * The same lookup for a liked product, DataType TYPE_PRODUCT_LIKE with the product id.
     */
    public static CommonData getProductLike(Context context, int productId) {
        return getCommonData(context, "DataType = ? AND DataID = ?",
                new String[]{Integer.toString(CommonData.TYPE_PRODUCT_LIKE), Integer.toString(productId)});
    }
}
