package com.melribex.lego.guide.ui.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melribex.lego.entity.PartStock;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps PaymentPrice rows to PartStock objects. The column-to-field pairing in queryPrices and
 * toContentValues must be kept in step by hand.
 */
public class PaymentPriceDao extends CursorUtils {

	public static final int DEFAULT_FLAG = 0;
	
	private static final String TABLE_NAME = "PaymentPrice";
	
	private static PaymentPriceDao instance = null;
	
	/**
	 * All data methods are static. The instance carries no state.
	 */
	public static PaymentPriceDao getInstance() {
		if (instance == null) {
			instance = new PaymentPriceDao();
		}
		
		return instance;
	}
	
	private PaymentPriceDao() {
		
	}
	
	public static List<PartStock> queryPrices(Context context, String selection, String[] selectionArgs, String sortOrder, String limit) {
		List<PartStock> list = new ArrayList<PartStock>();
		
		if (context != null) {
			LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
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
					
					// getColumnIndex gives -1 for a column the table lacks. The reads below assume
					// all six columns exist.
					while (cursor.moveToNext()) {
						PartStock part = new PartStock();
						part.setQuantity(cursor.getInt(idCol));
						part.setColorId(cursor.getInt(itemIdCol));
						part.setColorName(getString(cursor, itemNameCol));
						part.setSpareCount(cursor.getInt(priceCol));
						part.setMissingCount(cursor.getInt(amountCol));
						part.setUpdatedAt(cursor.getLong(tsCol));
						list.add(part);
					}
				} finally {
					cursor.close();
				}
			}
		}
		
		return list;
	}
	
	public static long insertPrice(Context context, PartStock price) {
		long rowId = -1;
		if (context != null) {
			LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = toContentValues(price);
			rowId = db.insert(TABLE_NAME, null, values);
		}
		return rowId;
	}
	
	public static long savePrice(Context context, PartStock price) {
		// Returns 1 after a successful insert, the updated row count after an update, and 0 when
		// context is null or the insert fails.
		long rowId = 0;
		if (context != null) {
			// The row is matched on getQuantity(), which queryPrices fills from the ID column. A
			// match is updated and a miss is inserted.
			if (findPrice(context, "ID = ?", new String[] { Integer.toString(price.getQuantity()) }) == null) {
				if (insertPrice(context, price) != -1) {
					rowId = 1;
				}
			} else {
				LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				ContentValues values = toContentValues(price);
				rowId = db.update(TABLE_NAME, values, "ID = ?", new String[] { Integer.toString(price.getQuantity()) });
			}
		}
		
		return rowId;
	}
	
	/**
	 * ID is not written, so an update keeps the row's key and an insert does not set it.
	 */
	private static ContentValues toContentValues(PartStock price) {
		ContentValues values = new ContentValues();
		values.put("ItemId", price.getColorId());
		values.put("ItemName", price.getColorName());
		values.put("Price", price.getSpareCount());
		values.put("Amount", price.getMissingCount());
		values.put("TimeStamp", price.getUpdatedAt());
		return values;
	}
	
	public static PartStock findPrice(Context context, String selection, String[] selectionArgs) {
		// Limit "1" with no sort order means that when several rows match, which one is returned
		// is not fixed.
		List<PartStock> querys = queryPrices(context, selection, selectionArgs, null, "1");
		PartStock price = querys.size()>0 ? querys.get(0) : null;
 		return price;
	}
	
	public static long getLatestTimestamp(Context context) {
		// Long.MAX_VALUE survives only if rawQuery returns no cursor. MAX() always yields exactly
		// one row, even on an empty table, where its value is NULL.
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
