/*
 * Stores and reads transaction log entries in the PointHistory table through the shared
 * LegoDatabaseHelper. queryHistory maps each row of a filtered, sorted and limited query to a
 * TransactionLog. findHistory takes the first row, and saveHistory uses findHistory to choose
 * between insertHistory and an update keyed on ID. getRecentHistory is a fixed page of the newest
 * entries. The write mapping includes ID, so an inserted entry keeps the id it was given and a
 * later save can find it.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melribex.lego.entity.TransactionLog;

import java.util.ArrayList;
import java.util.List;

public class PointHistoryDao extends CursorUtils {

	public static final int DEFAULT_FLAG = 0;
	
	private static final String TABLE_NAME = "PointHistory";
	
	private static PointHistoryDao instance = null;
	
	/**
	 * Creates the single instance lazily on the first call; the data methods are all static and do
	 * not use it.
	 */
	public static PointHistoryDao getInstance() {
		if (instance == null) {
			instance = new PointHistoryDao();
		}
		
		return instance;
	}
	
	private PointHistoryDao() {
		
	}
	
	public static List<TransactionLog> queryHistory(Context context, String selection, String[] selectionArgs, String sortOrder, String limit) {
		List<TransactionLog> list = new ArrayList<TransactionLog>();
		
		// With a null context no query runs and an empty list comes back.
		if (context != null) {
			LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, sortOrder, limit);
			
			if (cursor != null) {
				try {
					//"ID","ActionType","ItemType","ItemId","ItemName","Amount","Balance","Mac", "TimeStamp"
					int idCol = cursor.getColumnIndex("ID");
					int actionTypeCol = cursor.getColumnIndex("ActionType");
					int itemTypeCol = cursor.getColumnIndex("ItemType");
					int itemIdCol = cursor.getColumnIndex("ItemId");
					int itemNameCol = cursor.getColumnIndex("ItemName");
					int amountCol = cursor.getColumnIndex("Amount");
					int balanceCol = cursor.getColumnIndex("Balance");
					int macCol = cursor.getColumnIndex("Mac");
					int tsCol = cursor.getColumnIndex("TimeStamp");
					
					// The column indexes are looked up once before the loop, because every row has
					// the same layout.
					while (cursor.moveToNext()) {
						TransactionLog log = new TransactionLog();
						log.setId(cursor.getInt(idCol));
						log.setActionType(cursor.getInt(actionTypeCol));
						log.setItemType(cursor.getInt(itemTypeCol));
						log.setItemId(cursor.getInt(itemIdCol));
						log.setItemName(getString(cursor, itemNameCol));
						log.setAmount(cursor.getInt(amountCol));
						log.setBalance(cursor.getInt(balanceCol));
						log.setMac(getString(cursor, macCol));
						log.setTimestamp(cursor.getLong(tsCol));
						list.add(log);
					}
				} finally {
					cursor.close();
				}
			}
		}
		
		return list;
	}
	
	public static long insertHistory(Context context, TransactionLog log) {
		// The result is -1 for a null context or for a row SQLite did not insert; otherwise it is
		// the new row id.
		long rowId = -1;
		if (context != null) {
			LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = toContentValues(log);
			rowId = db.insert(TABLE_NAME, null, values);
		}
		return rowId;
	}
	
	public static long saveHistory(Context context, TransactionLog log) {
		long rowId = 0;
		if (context != null) {
			// A missing row is inserted and reported as 1, or 0 if the insert fails. An existing
			// row is updated and the updated row count is returned, and a null context returns 0.
			if (findHistory(context, "ID = ?", new String[] { Integer.toString(log.getId()) }) == null) {
				if (insertHistory(context, log) != -1) {
					rowId = 1;
				}
			} else {
				LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				ContentValues values = toContentValues(log);
				rowId = db.update(TABLE_NAME, values, "ID = ?", new String[] { Integer.toString(log.getId()) });
			}
		}
		
		return rowId;
	}
	
	/**
	 * ID is the log's server id, so an insert sets the key that saveHistory matches on.
	 */
	private static ContentValues toContentValues(TransactionLog log) {
		ContentValues values = new ContentValues();
		values.put("ID", log.getId());
		values.put("ActionType", log.getActionType());
		values.put("ItemType", log.getItemType());
		values.put("ItemId", log.getItemId());
		values.put("ItemName", log.getItemName());
		values.put("Amount", log.getAmount());
		values.put("Balance", log.getBalance());
		values.put("Mac", log.getMac());
		values.put("TimeStamp", log.getTimestamp());
		return values;
	}
	
	public static TransactionLog findHistory(Context context, String selection, String[] selectionArgs) {
		// The limit "1" keeps at most one row. Null means no match or a null context.
		List<TransactionLog> querys = queryHistory(context, selection, selectionArgs, null, "1");
		TransactionLog log = querys.size()>0 ? querys.get(0) : null;
 		return log;
	}
	
	public static long getLatestTimestamp(Context context) {
		// Long.MAX_VALUE remains only when the cursor is null. MAX yields one row even when the
		// table is empty, and Timestamp matches TimeStamp because SQLite column names ignore case.
		// The context must not be null here, since this method does not check it.
		long timeStamp = Long.MAX_VALUE;
		LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT MAX(Timestamp) FROM PointHistory", null);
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
	
	public static List<TransactionLog> getRecentHistory(Context context) {
		// "0, 30" is SQLite's offset, count form: it skips no rows and returns at most 30, ordered
		// with the newest TimeStamp first.
		return queryHistory(context, null, null, "TimeStamp DESC", "0, 30");
	}
}
