package com.melribex.lego.guide.ui.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melribex.lego.entity.PartRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "ItemPrice" table, carried in PartRecord: ItemType goes to the type ID,
 * ItemId to the design ID, and Price to the status field.
 */
public class ItemPriceDao extends CursorUtils {
    public static final int ZERO = 0;
    private static final String TABLE_NAME = "ItemPrice";

    private static ItemPriceDao instance = null;

    public static ItemPriceDao getInstance() {
        if (instance == null) {
            instance = new ItemPriceDao();
        }
        return instance;
    }

    private ItemPriceDao() {
    }

    public static List<PartRecord> queryItemPrices(Context context, String selection, String[] selectionArgs,
                                                   String orderBy, String limit) {
        // Returns rows in orderBy order, at most limit rows when limit is non-null. The list is
        // empty for a null context.
        List<PartRecord> result = new ArrayList<PartRecord>();
        if (context != null) {
            Cursor cursor = LegoDatabaseHelper.getInstance(context).getReadableDatabase().query(TABLE_NAME, null, selection, selectionArgs, null, null, orderBy, limit);
            if (cursor != null) {
                try {
                    int idIndex = cursor.getColumnIndex("ID");
                    int typeIdIndex = cursor.getColumnIndex("ItemType");
                    int designIdIndex = cursor.getColumnIndex("ItemId");
                    int nameIndex = cursor.getColumnIndex("ItemName");
                    int statusIndex = cursor.getColumnIndex("Price");
                    int timestampIndex = cursor.getColumnIndex("TimeStamp");
                    PartRecord record;
                    while (cursor.moveToNext()) {
                        record = new PartRecord();
                        record.setRecordId(cursor.getInt(idIndex));
                        record.setTypeId(cursor.getInt(typeIdIndex));
                        record.setDesignId(cursor.getInt(designIdIndex));
                        record.setName(getString(cursor, nameIndex));
                        // Price is read as an int and stored through the status setter.
                        record.setStatus(cursor.getInt(statusIndex));
                        record.setTimestamp(cursor.getLong(timestampIndex));
                        result.add(record);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return result;
    }

    public static long insertItemPrice(Context context, PartRecord record) {
        // Returns the new row ID, or -1 when context is null or the insert fails.
        long result = -1;
        if (context != null) {
            SQLiteDatabase db = LegoDatabaseHelper.getInstance(context).getWritableDatabase();
            result = db.insert(TABLE_NAME, null, toContentValues(record));
        }
        return result;
    }

    /**
     * Upserts on ID. Because toContentValues omits ID, an insert takes its ID from the table
     * rather than from recordId.
     */
    public static long saveItemPrice(Context context, PartRecord record) {
        long numRows = 0;
        if (context != null) {
            String[] idKeyArgs = new String[] {Integer.toString(record.getRecordId())};
            if (getItemPrice(context, "ID = ?", idKeyArgs) == null) {
                if (insertItemPrice(context, record) != -1) numRows = 1;
            } else {
                SQLiteDatabase db = LegoDatabaseHelper.getInstance(context).getWritableDatabase();
                numRows = db.update(TABLE_NAME, toContentValues(record), "ID = ?", idKeyArgs);
            }
        }
        return numRows;
    }

    /**
     * Shared by insert and update so both write the same columns. ID is left out because updates
     * use it as the key.
     */
    private static ContentValues toContentValues(PartRecord record) {
        ContentValues values = new ContentValues();
        values.put("ItemType", record.getTypeId());
        values.put("ItemId", record.getDesignId());
        values.put("ItemName", record.getName());
        values.put("Price", record.getStatus());
        values.put("TimeStamp", record.getTimestamp());
        return values;
    }

    public static PartRecord getItemPrice(Context context, String selection, String[] selectionArgs) {
        List<PartRecord> records = queryItemPrices(context, selection, selectionArgs, null, "1");
        return (records.size() > 0 ? records.get(0) : null);
    }

    public static long getMaxTimestamp(Context context) {
        // context must not be null here. An empty table gives 0, and a null cursor gives
        // Long.MAX_VALUE.
        long timestamp = 0;
        Cursor cursor = LegoDatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT MAX(Timestamp) FROM " + TABLE_NAME, null);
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
        return timestamp;
    }
}
