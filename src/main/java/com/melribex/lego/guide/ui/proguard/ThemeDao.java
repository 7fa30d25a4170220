/*
 * Maps Theme objects to rows of the Themes table through the LegoDatabaseHelper instance.
 * queryThemes turns each cursor row into a Theme from its Code, TimeStamp and Name columns, and
 * getAllThemes and findTheme build on it. saveTheme upserts by calling findTheme on Code and then
 * either insertTheme or an update. getUsedThemes and getLastTimestamp run their own raw queries.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melribex.lego.entity.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * Database access for the Themes table.
 */
public class ThemeDao extends CursorUtils {
	/**
	 * All methods are static, so the instance holds no state.
	 */
	private static ThemeDao instance = null;

	/**
	 * Private, so getInstance is the only way to get an instance.
	 */
	private ThemeDao() {
	}
	
	public static ThemeDao getInstance() {
		if (instance == null)
			instance = new ThemeDao();
		return instance;
	}

	/**
	 * Get all the themes currently stored in the database.
	 * @param context The DB context.
	 * @return A list of themes
	 */
	public static List<Theme> getAllThemes(Context context) {
		// A null selection with null arguments matches every row, so this returns the whole table
		// in the database's own order.
		return queryThemes(context, null, null);
	}

	/**
	 * Adds the theme to the database.
	 * @return the theme database id, -1 on failure.
	 */
	public static long insertTheme(Context context, Theme theme) {
		// Stays -1 when context is null, the same value SQLiteDatabase.insert returns on failure.
		long result = -1;
		if (context != null) {
			LegoDatabaseHelper helper = LegoDatabaseHelper.getInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("Code", theme.getCode());
			// The names object writes its values under the "Name" prefix, and queryThemes reads
			// them back with the same prefix, so the two must stay in step.
			theme.getNames().writeToValues(values, "Name");
			values.put("TimeStamp", theme.getTimestamp());

			// Gives the new row id, or -1 when SQLite rejects the row, for example on a constraint
			// conflict.
			result = db.insert("Themes", null, values);
		}
		return result;
	}

	/**
	 * Get a theme for the providen DB code. 
	 */
	public static Theme getThemeByCode(Context context, String code) {
		// SQLite matches column names regardless of case, so this filters on the Code column.
		return findTheme(context, " code = ?", new String[]{code});
	}

	public static Theme findTheme(Context context, String selection, String[] selectionArgs) {
		// Runs queryThemes with the caller's raw selection and arguments, then keeps the first
		// row.
		List<Theme> list = queryThemes(context, selection, selectionArgs);
		// The query sets no order, so with duplicate codes any matching row may come first. Null
		// when nothing matches.
		Theme theme = (list.size() > 0) ? list.get(0) : null; 
		return theme;
	}

	/**
	 * Queries the database for themes.
	 * @return a list of themes, empty if none found or the context is null,
	 *         null if the query returned no cursor.
	 */
	public static List<Theme> queryThemes(Context context, 
			String selection, String[] selectionArgs) {
		
		// Null remains only when the query gives no cursor. A null context yields an empty list.
		List<Theme> result = null;
		List<Theme> themes = new ArrayList<Theme>();
		if (context != null) {
			LegoDatabaseHelper helper = LegoDatabaseHelper.getInstance(context);
			SQLiteDatabase db = helper.getReadableDatabase();

			// A null column list reads every column, so the Name columns the names object reads
			// are present whatever they are called.
			Cursor cursor = db.query("Themes", null, selection, selectionArgs, null, null, null);
			if (cursor != null) {
				try {
					// The indexes are looked up once before the loop. getColumnIndex gives -1 for
					// a column the table lacks.
					final int codeIndex = cursor.getColumnIndex("Code");
					final int timestampIndex = cursor.getColumnIndex("TimeStamp");
					
					while (cursor.moveToNext()) {
						Theme theme = new Theme();
						theme.setCode(getString(cursor, codeIndex));
						theme.getNames().readFromCursor(cursor, "Name");
						theme.setTimestamp(cursor.getLong(timestampIndex));
						
						themes.add(theme);
					}
				}
				finally {
					// Closed in finally, so a failure while reading rows still releases the
					// cursor.
					cursor.close();
				}
				result = themes;
			}
		} else {
			result = themes;
		}
		return result;
	}

	/**
	 * Get all themes used by products in the local database.
	 * @return A list of themes, null if the query returned no cursor.
	 */
	public static List<Theme> getUsedThemes(Context context) {
		List<Theme> result = null;
		List<Theme> themes = new ArrayList<Theme>();
		LegoDatabaseHelper helper = LegoDatabaseHelper.getInstance(context);
		SQLiteDatabase db = helper.getReadableDatabase();

		// Keeps only themes whose Code appears in the Theme column of Products. Themes no product
		// uses are left out.
		Cursor cursor = db.rawQuery("SELECT * FROM Themes WHERE Code IN " +
				"(SELECT DISTINCT Theme FROM Products)", null);
		if (cursor != null) {
			try {
				// Same row mapping as queryThemes, so a change to the Theme columns must be made
				// in both loops.
				final int codeIndex = cursor.getColumnIndex("Code");
				final int timestampIndex = cursor.getColumnIndex("TimeStamp");
				
				while (cursor.moveToNext()) {
					Theme theme = new Theme();
					theme.setCode(getString(cursor, codeIndex));
					theme.getNames().readFromCursor(cursor, "Name");
					theme.setTimestamp(cursor.getLong(timestampIndex));
					
					themes.add(theme);
				}
			}
			finally {
				cursor.close();
			}
			result = themes;
		}
		return result;
	}

	/**
	 * Stores a theme in the database.
	 * @param theme Theme to store in the database.
	 * @return 1 if the theme was inserted, otherwise the number of updated rows.
	 */
	public static long saveTheme(Context context, Theme theme) {
		// Stays 0 when context is null or the insert fails.
		long result = 0;
		
		if (context != null) {
			// The same selection and arguments serve the lookup and the update, so the update
			// changes exactly the rows findTheme matched.
			String selection = "Code = ?";
			String[] selectionArgs = { theme.getCode() };
			// Code is the match key: an existing row is updated, otherwise a new row is inserted.
			Theme localTheme = findTheme(context, selection, selectionArgs);
			
			if (localTheme == null) {
				// Any insert id other than -1 counts as one saved row.
				if (insertTheme(context, theme) != -1) {
					result = 1;
				}
			}
			else {
				LegoDatabaseHelper helper = LegoDatabaseHelper.getInstance(context);
				SQLiteDatabase db = helper.getWritableDatabase();

				// Code is not written, because it is the key the row was matched on and stays the
				// same.
				ContentValues values = new ContentValues();
				theme.getNames().writeToValues(values, "Name");
				values.put("TimeStamp", theme.getTimestamp());
				// update returns the number of rows changed: every row with this Code, so two rows
				// sharing a code give 2.
				result = db.update("Themes", values, selection, selectionArgs);
			}
		}
		return result;
	}
	
	/**
	 * Get the latest timestamp stored in the Themes table.
	 * @return Latest timestamp from the Themes table
	 */
	public static long getLastTimestamp(Context context) {
		long result = 0;
		if (context != null) {
			LegoDatabaseHelper helper = LegoDatabaseHelper.getInstance(context);
			SQLiteDatabase db = helper.getReadableDatabase();

			// Over an empty table MAX returns one row holding NULL, which getLong reads as 0.
			Cursor cursor = db.rawQuery("SELECT MAX(Timestamp) " +
			"FROM Themes", null);
			if (cursor == null) {
				// No cursor gives Long.MAX_VALUE, while a null context gives 0.
				result = Long.MAX_VALUE;
			} else {
				try {
					// Only the first row is read, since the aggregate returns at most one.
					while (cursor.moveToNext()) {
						// Column 0 is the single MAX column of the query.
						result = cursor.getLong(0);
						break;
					}
				} finally {
					cursor.close();
				}
			}
		}
		
		return result;
	}
}
