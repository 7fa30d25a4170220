package com.melribex.lego.guide.ui.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melribex.lego.entity.Selection;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "CommonData" table. Each row is carried in a Selection: ID, DataType and
 * DataID in its first, second and third values, and DataText as its label.
 */
public class CommonDataDao extends CursorUtils {
    public static final int ZERO = 0;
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

    public static List<Selection> queryCommonData(Context context, String selection, String[] selectionArgs,
												  String orderBy, String limit) {
        List<Selection> result = new ArrayList<Selection>();
        if (context != null) {
            Cursor cursor = LegoDatabaseHelper.getInstance(context).getReadableDatabase().query(
                    TABLE_NAME, null, selection, selectionArgs, null, null, orderBy, limit);
            if (cursor != null) {
                try {
                    Selection record;
                    while (cursor.moveToNext()) {
                        record = new Selection();
                        record.setFirstValue(cursor.getInt(cursor.getColumnIndex("ID")));
                        record.setSecondValue(cursor.getInt(cursor.getColumnIndex("DataType")));
                        record.setThirdValue(cursor.getInt(cursor.getColumnIndex("DataID")));
                        record.setLabel(getString(cursor, cursor.getColumnIndex("DataText")));
                        result.add(record);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return result;
    }

    public static long insertCommonData(Context context, Selection record) {
        // ID is not written, so the stored row's ID comes from the table, not from the record's
        // first value. Returns the new row ID or -1.
        long result = -1;
        if (context != null) {
            SQLiteDatabase db = LegoDatabaseHelper.getInstance(context).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("DataType", record.getSecondValue());
            values.put("DataID", record.getThirdValue());
            values.put("DataText", record.getLabel());
            result = db.insert(TABLE_NAME, null, values);
        }
        return result;
    }

    /**
     * Updates the row whose ID equals the record's first value. If no such row exists, the insert
     * again leaves ID to the table, so the new row need not carry that first value.
     */
    public static long saveCommonData(Context context, Selection record) {
        long numRows = 0;
        if (context != null) {
            String[] idKeyArgs = new String[]{Integer.toString(record.getFirstValue())};
            if (getCommonData(context, "ID = ?", idKeyArgs) == null) {
                if (insertCommonData(context, record) != -1) numRows = 1;
            } else {
                SQLiteDatabase db = LegoDatabaseHelper.getInstance(context).getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("DataType", record.getSecondValue());
                values.put("DataID", record.getThirdValue());
                values.put("DataText", record.getLabel());
                numRows = db.update(TABLE_NAME, values, "ID = ?", idKeyArgs);
            }
        }
        return numRows;
    }

    public static int deleteCommonData(Context context, Selection record) {
        // context must not be null. Returns the number of rows deleted, which is 0 when the ID is
        // absent.
        String[] idKeyArgs = new String[]{Integer.toString(record.getFirstValue())};
        return LegoDatabaseHelper.getInstance(context).getWritableDatabase().delete(
                TABLE_NAME, "ID = ?", idKeyArgs);
    }

    public static Selection getCommonData(Context context, String selection, String[] selectionArgs) {
        // The limit "1" stops SQLite after the first match. Which match is first is unspecified
        // without an ordering.
        List<Selection> records = queryCommonData(context, selection, selectionArgs, null, "1");
        return (records.size() > 0 ? records.get(0) : null);
    }

    /**
     * Looks up DataType 1 with the given DataID. Returns null when absent.
     */
    public static Selection getCommonDataOfType1(Context context, int dataID) {
        return getCommonData(context, "DataType = ? AND DataID = ?",
                new String[]{Integer.toString(1), Integer.toString(dataID)});
    }

    /**
     * The same lookup for DataType 2.
     */
    public static Selection getCommonDataOfType2(Context context, int dataId) {
        return getCommonData(context, "DataType = ? AND DataID = ?",
                new String[]{Integer.toString(2), Integer.toString(dataId)});
    }
}
