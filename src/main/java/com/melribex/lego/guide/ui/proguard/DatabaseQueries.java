/*
 * Counts rows of a table through DatabaseUtils.queryNumEntries, whose long result is narrowed to
 * int.
 */
package com.melribex.lego.guide.ui.proguard;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseQueries {

	public static int countRows(SQLiteDatabase db, String table) {
		return (int) DatabaseUtils.queryNumEntries(db, table);
	}

	/** Rows of the table matching a raw WHERE clause (without the WHERE keyword). */
	public static int countRowsWhere(SQLiteDatabase db, String table, String where) {
		// A null where counts every row.
		return (int) DatabaseUtils.queryNumEntries(db, table, where);
	}
}
