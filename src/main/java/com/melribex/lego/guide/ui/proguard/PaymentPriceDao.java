/*
 * Reads and writes rows of the PaymentPrice table through the shared LegoDatabaseHelper.
 * queryPrices turns a filtered, sorted and limited query into PaymentPrice objects. findPrice
 * keeps only the first match, and savePrice uses findPrice to choose between insertPrice and an
 * update keyed on ID. toContentValues is the one write mapping that both insert and update use,
 * and getLatestTimestamp reports the largest stored TimeStamp.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melribex.lego.entity.PaymentPrice;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps PaymentPrice rows to PaymentPrice objects. The column-to-field pairing in queryPrices and
 * toContentValues must be kept in step by hand.
 */
public class PaymentPriceDao extends CursorUtils {

	public static final int DEFAULT_FLAG = 0;
	
	private static final String TABLE_NAME = "PaymentPrice";
	
	private static PaymentPriceDao instance = null;
	
	/**
	 * Creates the single instance lazily on the first call; the data methods are all static and do
	 * not use it.
	 */
	public static PaymentPriceDao getInstance() {
		if (instance == null) {
			instance = new PaymentPriceDao();
		}
		
		return instance;
	}
	
	private PaymentPriceDao() {
		
	}
	
	public static List<PaymentPrice> queryPrices(Context context, String selection, String[] selectionArgs, String sortOrder, String limit) {
		List<PaymentPrice> list = new ArrayList<PaymentPrice>();
		
		// With a null context no query runs and an empty list is returned instead of an exception.
		if (context != null) {
			LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// A null column list selects every column, so each field's column index is looked up
			// by name below. A selection such as "ID = ?" with args {"5"} binds the value through
			// the placeholder.
			Cursor cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, sortOrder, limit);
			
			if (cursor != null) {
				try {
					//"ID","ItemId","ItemName","Price","Amount", "TimeStamp"
					int idCol = cursor.getColumnIndex("ID");
					int itemIdCol = cursor.getColumnIndex("ItemId");
					int itemNameCol = cursor.getColumnIndex("ItemName");
					int priceCol = cursor.getColumnIndex("Price");
					int amountCol = cursor.getColumnIndex("Amount");
					int tsCol = cursor.getColumnIndex("TimeStamp");
					
					while (cursor.moveToNext()) {
						PaymentPrice price = new PaymentPrice();
						price.setId(cursor.getInt(idCol));
						price.setItemId(cursor.getInt(itemIdCol));
						price.setItemName(getString(cursor, itemNameCol));
						price.setPrice(cursor.getInt(priceCol));
						price.setAmount(cursor.getInt(amountCol));
						price.setTimestamp(cursor.getLong(tsCol));
						list.add(price);
					}
				} finally {
					cursor.close();
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Returns the new row id, or -1 when the context is null or SQLite rejects the row.
	 */
	public static long insertPrice(Context context, PaymentPrice price) {
		long rowId = -1;
		if (context != null) {
			LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = toContentValues(price);
			rowId = db.insert(TABLE_NAME, null, values);
		}
		return rowId;
	}
	
	public static long savePrice(Context context, PaymentPrice price) {
		// The result is 1 for a successful insert, 0 for a null context or a failed insert, and
		// otherwise the number of rows the update changed.
		long rowId = 0;
		if (context != null) {
			// The row is matched on getId(), which queryPrices fills from the ID column. A
			// match is updated and a miss is inserted.
			if (findPrice(context, "ID = ?", new String[] { Integer.toString(price.getId()) }) == null) {
				if (insertPrice(context, price) != -1) {
					rowId = 1;
				}
			} else {
				LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				ContentValues values = toContentValues(price);
				rowId = db.update(TABLE_NAME, values, "ID = ?", new String[] { Integer.toString(price.getId()) });
			}
		}
		
		return rowId;
	}
	
	private static ContentValues toContentValues(PaymentPrice price) {
		// ID is not written, so an insert does not store price.getId() and an update never changes
		// the ID column.
		ContentValues values = new ContentValues();
		values.put("ItemId", price.getItemId());
		values.put("ItemName", price.getItemName());
		values.put("Price", price.getPrice());
		values.put("Amount", price.getAmount());
		values.put("TimeStamp", price.getTimestamp());
		return values;
	}
	
	public static PaymentPrice findPrice(Context context, String selection, String[] selectionArgs) {
		// The limit "1" stops after the first row, and with no sort order SQLite picks which row
		// that is. Null means no match or a null context.
		List<PaymentPrice> querys = queryPrices(context, selection, selectionArgs, null, "1");
		PaymentPrice price = querys.size()>0 ? querys.get(0) : null;
 		return price;
	}
	
	public static long getLatestTimestamp(Context context) {
		// Long.MAX_VALUE is kept only when the cursor is null. SQLite column names ignore case, so
		// Timestamp names the TimeStamp column. MAX without GROUP BY returns one row even for an
		// empty table. Unlike the other methods, this one does not check for a null context.
		long timeStamp = Long.MAX_VALUE;
		LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT MAX(Timestamp) FROM PaymentPrice", null);
		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					timeStamp = cursor.getLong(0);
				} else {
					timeStamp = 0;
				}
			} finally {
				cursor.close();
			}
		}
		return timeStamp;
	}
}
