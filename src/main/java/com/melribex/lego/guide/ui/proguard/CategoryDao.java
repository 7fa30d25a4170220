/*
 * Reads and writes the Category table as LocalizedItem objects, opening the database through
 * LegoDatabaseHelper for the given Context on each call. queryCategories builds the items, and
 * getCategory narrows them to one. saveCategory uses getCategory to choose between insertCategory
 * and an update keyed on Code. getMaxTimestamp reports the newest TimeStamp in the table. All data
 * methods are static, so the lazily made singleton holds no state they rely on.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melribex.lego.entity.LocalizedItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryDao extends CursorUtils {
    private static CategoryDao instance = null;

    /**
     * Creates the single instance on first call and returns it afterwards; the static data methods
     * never read it.
     */
    public static CategoryDao getInstance() {
        if (instance == null) {
            instance = new CategoryDao();
        }
        return instance;
    }

    private CategoryDao() {
    }

    /**
     * Returns an empty list, never null, when context is null or the query yields no cursor;
     * otherwise it returns one item per row in orderBy order, with selection and selectionArgs
     * passed straight to SQLiteDatabase.query.
     */
    public static List<LocalizedItem> queryCategories(Context context, String selection, String[] selectionArgs, String orderBy) {
        List<LocalizedItem> result = new ArrayList<LocalizedItem>();
        if (context != null) {
            Cursor cursor = LegoDatabaseHelper.getInstance(context).getReadableDatabase().query(
                    "Category", null, selection, selectionArgs, null, null, orderBy);
            if (cursor != null) {
                try {
                    int codeIndex = cursor.getColumnIndex("Code");
                    int timestampIndex = cursor.getColumnIndex("TimeStamp");
                    LocalizedItem item;
                    while (cursor.moveToNext()) {
                        item = new LocalizedItem();
                        item.setCode(getString(cursor, codeIndex));
                        item.getNames().readFromCursor(cursor, "Name");
                        item.setTimestamp(cursor.getLong(timestampIndex));
                        result.add(item);
                    }
                } finally {
                    // Closing in finally releases the cursor even when building an item throws.
                    cursor.close();
                }
            }
        }
        return result;
    }

    public static long insertCategory(Context context, LocalizedItem category) {
        // Stays -1, the value SQLiteDatabase.insert also returns on failure, when context is null.
        long result = -1;
        if (context != null) {
            SQLiteDatabase db = LegoDatabaseHelper.getInstance(context).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("Code", category.getCode());
            category.getNames().writeToValues(values, "Name");
            values.put("TimeStamp", category.getTimestamp());
            result = db.insert("Category", null, values);
        }
        return result;
    }

    /**
     * Loads every matching row and returns the first, or null when none match; with no order
     * given, the database decides which row comes first.
     */
    public static LocalizedItem getCategory(Context context, String selection, String[] selectionArgs) {
        List<LocalizedItem> categories = queryCategories(context, selection, selectionArgs, null);
        return (categories.size() > 0 ? categories.get(0) : null);
    }

    public static long saveCategory(Context context, LocalizedItem category) {
        long numRows = 0;
        if (context != null) {
            String[] codeKeyArgs = new String[]{category.getCode()};
            // Upsert keyed on Code: a missing row is inserted and yields 1, an existing row is
            // updated and the update count is returned, and 0 means a null context or a failed
            // insert.
            if (getCategory(context, "Code = ?", codeKeyArgs) == null) {
                if (insertCategory(context, category) != -1) numRows = 1;
            } else {
                SQLiteDatabase db = LegoDatabaseHelper.getInstance(context).getWritableDatabase();
                ContentValues values = new ContentValues();
                // Code is not rewritten because it is the key the update matches on.
                category.getNames().writeToValues(values, "Name");
                values.put("TimeStamp", category.getTimestamp());
                numRows = db.update("Category", values, "Code = ?", codeKeyArgs);
            }
        }
        return numRows;
    }

    public static long getMaxTimestamp(Context context) {
        long timestamp = 0;
        // MAX over the table returns a single row even when the table is empty; the 0 default
        // applies only if that row cannot be read, and a null cursor yields Long.MAX_VALUE.
        Cursor cursor = LegoDatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT MAX(Timestamp) FROM Category", null);
        if (cursor == null) {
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
