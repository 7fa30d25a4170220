package com.melribex.lego.guide.ui.proguard;

import android.database.Cursor;
import android.text.TextUtils;

public class CursorUtils {

	/**
	 * Read string value from cursor.
	 * 
	 * @param cursor
	 *            the cursor
	 * @param column
	 *            column number of field
	 * @param defaultValue
	 *            default value for null or empty strings
	 * @return string value or default
	 */
	public static String getStringOrDefault(Cursor cursor, int column,
			String defaultValue) {
		String value = cursor.getString(column);
		// A database NULL and an empty string both yield the default. A string made only of spaces
		// is returned unchanged.
		if ((value == null) || TextUtils.isEmpty(value)) {
			value = defaultValue;
		}
		return value;
	}

    /**
     * Read string from cursor, or return an empty string
     * @param cursor the cursor
     * @param column column number of field
     * @return string value or an empty string
     */
	public static String getString(Cursor cursor, int column) {
		// A NULL or empty column gives an empty string rather than null.
		return getStringOrDefault(cursor, column, "");
	}
}
