/*
 * Reads and writes ItemPrice records in the ItemPrice table through the shared LegoDatabaseHelper.
 * queryItemPrices is the one read path, and getItemPrice caps it at one row. saveItemPrice uses
 * getItemPrice to choose between insertItemPrice and an update on ID. Insert and update both build
 * their values with toContentValues, so they write the same columns. getMaxTimestamp reports the
 * newest TimeStamp.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melribex.lego.entity.ItemPrice;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "ItemPrice" table, one ItemPrice per row.
 */
public class ItemPriceDao extends CursorUtils {
    public static final int ZERO = 0;
    private static final String TABLE_NAME = "ItemPrice";

    private static ItemPriceDao instance = null;

    /**
     * Lazily creates the single instance; the data methods are static and do not use it.
     */
    public static ItemPriceDao getInstance() {
        if (instance == null) {
            instance = new ItemPriceDao();
        }
        return instance;
    }

    private ItemPriceDao() {
    }

    /**
     * Returns an empty list for a null context or a null cursor; limit caps the row count, for
     * example "1" from getItemPrice.
     */
    public static List<ItemPrice> queryItemPrices(Context context, String selection, String[] selectionArgs,
                                                   String orderBy, String limit) {
        List<ItemPrice> result = new ArrayList<ItemPrice>();
        if (context != null) {
            Cursor cursor = LegoDatabaseHelper.getInstance(context).getReadableDatabase().query(TABLE_NAME, null, selection, selectionArgs, null, null, orderBy, limit);
            if (cursor != null) {
                try {
                    // Column positions are resolved once before the loop and reused for every row.
                    int idIndex = cursor.getColumnIndex("ID");
                    int itemTypeIndex = cursor.getColumnIndex("ItemType");
                    int itemIdIndex = cursor.getColumnIndex("ItemId");
                    int itemNameIndex = cursor.getColumnIndex("ItemName");
                    int priceIndex = cursor.getColumnIndex("Price");
                    int timestampIndex = cursor.getColumnIndex("TimeStamp");
                    ItemPrice record;
                    while (cursor.moveToNext()) {
                        record = new ItemPrice();
                        record.setId(cursor.getInt(idIndex));
                        record.setItemType(cursor.getInt(itemTypeIndex));
                        record.setItemId(cursor.getInt(itemIdIndex));
                        record.setItemName(getString(cursor, itemNameIndex));
                        // Price is read as an int.
                        record.setPrice(cursor.getInt(priceIndex));
                        record.setTimestamp(cursor.getLong(timestampIndex));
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

    public static long insertItemPrice(Context context, ItemPrice record) {
        // -1 is returned for a null context as well as when SQLiteDatabase.insert fails.
        long result = -1;
        if (context != null) {
            SQLiteDatabase db = LegoDatabaseHelper.getInstance(context).getWritableDatabase();
            result = db.insert(TABLE_NAME, null, toContentValues(record));
        }
        return result;
    }

    /**
     * Upserts on ID. Because toContentValues omits ID, an insert takes its ID from the table
     * rather than from id.
     */
    public static long saveItemPrice(Context context, ItemPrice record) {
        // Result is 0 for a null context or a failed insert, 1 after an insert, and otherwise the
        // update's affected-row count.
        long numRows = 0;
        if (context != null) {
            String[] idKeyArgs = new String[] {Integer.toString(record.getId())};
            if (getItemPrice(context, "ID = ?", idKeyArgs) == null) {
                if (insertItemPrice(context, record) != -1) numRows = 1;
            } else {
                SQLiteDatabase db = LegoDatabaseHelper.getInstance(context).getWritableDatabase();
                // The update rewrites every column except ID, which stays the match key.
                numRows = db.update(TABLE_NAME, toContentValues(record), "ID = ?", idKeyArgs);
            }
        }
        return numRows;
    }

    private static ContentValues toContentValues(ItemPrice record) {
        // Column keys here match those read back in queryItemPrices, apart from ID.
        ContentValues values = new ContentValues();
        values.put("ItemType", record.getItemType());
        values.put("ItemId", record.getItemId());
        values.put("ItemName", record.getItemName());
        values.put("Price", record.getPrice());
        values.put("TimeStamp", record.getTimestamp());
        return values;
    }

    public static ItemPrice getItemPrice(Context context, String selection, String[] selectionArgs) {
        // Limit "1" stops after the first match, and null means nothing matched.
        List<ItemPrice> records = queryItemPrices(context, selection, selectionArgs, null, "1");
        return (records.size() > 0 ? records.get(0) : null);
    }

    public static long getMaxTimestamp(Context context) {
        long timestamp = 0;
        // MAX yields one row even on an empty table, so the 0 default applies only if that row
        // cannot be read.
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
