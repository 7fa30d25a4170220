/*
 * Reads and writes LEGO set records in the Products table and their part lists in ProductParts,
 * all through the shared LegoDatabaseHelper. Every lookup goes through queryProductsPaged, which
 * maps rows to SetInfo. findProductWithParts wraps a match in a BrickSet and fills its parts from
 * getProductParts. Writes come in product-only and product-with-parts forms. The with-parts
 * methods open one transaction and call insertProduct, updateProduct and replaceProductParts with
 * withTransactional false, so those calls join it. The update methods insert instead when no row
 * has the set number.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melribex.lego.entity.BrickSet;
import com.melribex.lego.entity.IntPair;
import com.melribex.lego.entity.SetInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 乐高产品相关信息访问类
 */
public class ProductDao extends CursorUtils {

	public static String TAG = "ProductDB";

	
	private static ProductDao instance = null;
	
	/**
	 * Creates the single instance lazily on the first call; the data methods are all static and do
	 * not use it.
	 */
	public static ProductDao getInstance() {
		if (instance == null) {
			instance = new ProductDao();
		}
		
		return instance;
	}
	
	private ProductDao() {
		
	}
	
	public static List<SetInfo> queryProducts(Context context, String selection, String[] selectionArgs, String sortOrder) {
		// Passing -1 for both page values makes queryProductsPaged run without a LIMIT, so every
		// matching row is returned.
		return queryProductsPaged(context, selection, selectionArgs, sortOrder, -1, -1);
	}
	
	public static List<SetInfo> queryProductsPaged(Context context, String selection, String[] selectionArgs, String sortOrder, int pageOffset, int pageSize) {
		List<SetInfo> list = new ArrayList<SetInfo>();
		
		if (context != null) {
			LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			
			String limit = null;
			// Paging applies only when both values are set. Offset 20 and size 10 give "20, 10",
			// which skips 20 rows and returns up to 10. If either value is -1, the limit stays
			// null.
			if (pageOffset != -1 && pageSize != -1) {
				limit = String.format("%d, %d", pageOffset, pageSize);
			}
			
			Cursor cursor = db.query("Products", null, selection, selectionArgs, null, null, sortOrder, limit);
			
			if (cursor != null) {
				try {
					int setNumberCol = cursor.getColumnIndex("SetNumber");
					int productIdCol = cursor.getColumnIndex("ProductId");
					int themeCol = cursor.getColumnIndex("Theme");
					int ageRCol = cursor.getColumnIndex("AgeRange");
					int yearCol = cursor.getColumnIndex("Year");
					int pieceCountCol = cursor.getColumnIndex("BrickQuantity");
					int minifigsCol = cursor.getColumnIndex("minifigs");
					int timestampCol = cursor.getColumnIndex("TimeStamp");
					
					while (cursor.moveToNext()) {
						SetInfo set = new SetInfo();
						set.setSetNumber(getString(cursor, setNumberCol));
						set.setProductId(cursor.getInt(productIdCol));
						// The name is read through the set's name map under the "Name" key.
						// insertProduct and updateProduct write it with writeToValues under the
						// same key, so reads and writes stay paired.
						set.getNameMap().readFromCursor(cursor, "Name");
						set.setTheme(getString(cursor, themeCol));
						set.setAgeRange(getString(cursor, ageRCol));
						set.setYear(getString(cursor, yearCol));
						set.setPieces(cursor.getInt(pieceCountCol));
						set.setMinifigs(cursor.getInt(minifigsCol));
						set.setTimestamp(cursor.getLong(timestampCol));
						
						list.add(set);
					}
				} finally {
					cursor.close();
				}
			}
		}
		
		return list;
	}
	
	public static BrickSet findProductWithParts(Context context, String selection, String[] selectionArgs) {
		// Returns null when no product matches. Otherwise the parts are loaded by the found set's
		// number, not by the original selection.
		BrickSet set = null;
		SetInfo info = findProduct(context, selection, selectionArgs);
		if (info != null) {
			set = new BrickSet(info);
			set.getParts().addAll(getProductParts(context, set.getSetNumber()));
		}
		return set;
	}
	

	public static SetInfo findProduct(Context context, String selection,
			String[] selectionArgs) {
		// Offset 0 and size 1 become "0, 1", so at most the first matching row is read.
		List<SetInfo> querys = queryProductsPaged(context, selection, selectionArgs, null, 0, 1);
		SetInfo matchSet = querys.size()>0 ? querys.get(0) : null;
 		return matchSet;
	}
	
	public static List<IntPair> getProductParts(Context context, String setNumber) {
		// This method has no null-context check. No sort order is passed, so rows come back in
		// SQLite's order. Each row becomes an IntPair of part id and quantity.
		LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("ProductParts", null, "SetNumber=?", new String[]{setNumber}, null, null, null);
		List<IntPair> list = new ArrayList<IntPair>();
		if (cursor != null) {
			int partIdCol = cursor.getColumnIndex("PartId");
			int quanCol = cursor.getColumnIndex("Quantity");
			try {
				while (cursor.moveToNext()) {
					int partId = cursor.getInt(partIdCol);
					int count = cursor.getInt(quanCol);
					list.add(new IntPair(partId, count));
				}
			} finally {
				cursor.close();
			}
		}
		
		return list;
	}
	
	/**
	 * 获取指定套装编号的乐高详细信息(包含件数等)
	 * @param context
	 * @param setNumber 套装编号
	 * @return 乐高详细信息
	 */
	public static BrickSet findProductWithPartsBySetNumber(Context context, String setNumber) {
		return findProductWithParts(context, "SetNumber = ?", new String[] {setNumber});
	}
	
	public static BrickSet findProductWithPartsById(Context context, int productId) {
		return findProductWithParts(context, "ProductId = ?", new String[] {Integer.toString(productId)});
	}
	
	public static SetInfo findProductBySetNumber(Context context, String setNumber) {
		return findProduct(context, "SetNumber = ?", new String[] {setNumber});
	}
	
	public static SetInfo findProductById(Context context, int productId) {
		return findProduct(context, "ProductId = ?", new String[] {Integer.toString(productId)});
	}
	
	public static long insertProductWithParts(Context context, BrickSet set) {
		// This form always runs inside its own transaction.
		return insertProductWithParts(context, set, true);
	}
	
	public static long insertProductWithParts(Context context, BrickSet set, boolean withTransactional) {
		long rowId = -1;
		
		if (context != null) {
			LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			
			// When the flag is false no transaction is opened here. The writes then belong to the
			// caller's transaction if there is one, and otherwise each statement commits on its
			// own.
			if (withTransactional) {
				db.beginTransaction();
			}
			
			try {
				// Both inner calls pass false so they join this method's transaction instead of
				// opening their own. A product row that could not be added gets no parts.
				rowId = insertProduct(context, set.getInfo(), false);
				// Returning inside try still runs finally. There endTransaction is called without
				// setTransactionSuccessful, so a transaction opened here is rolled back.
				if (rowId == -1) {
					return rowId;
				}
				replaceProductParts(context, set.getSetNumber(), set.getParts(), false);
				if (withTransactional) {
					db.setTransactionSuccessful();
				}
			} catch (Exception err) {
				Log.e(TAG, err.getMessage());
				err.printStackTrace();
				rowId = -1;
			} finally {
				if (withTransactional) {
					db.endTransaction();
				}
			}
		}
		
		return rowId;
	}
	
	public static int replaceProductParts(Context context, String setNumber, List<IntPair> parts, boolean withTransactional) {
		// -1 marks a null context. Otherwise the count starts at 0 and counts only inserts that
		// returned a positive row id.
		int rowCount = -1;
		
		if (context != null) {
			LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			
			if (withTransactional) {
				db.beginTransaction();
			}
			rowCount = 0;
			// Deleting first makes this a full replacement: any part that is not in the new list
			// is removed for this set number.
			try {
				//delete existing parts
				db.delete("ProductParts", "SetNumber=?", new String[] {setNumber});
				//sort parts by order
				Collections.sort(parts, new PartComparator(context));
				for (IntPair entry : parts) {
					ContentValues values = new ContentValues();
					values.put("SetNumber", setNumber);
					values.put("PartId", entry.getFirst());
					values.put("Quantity", entry.getSecond());
					long rId = db.insert("ProductParts", null, values);
					if (rId > 0) {
						++rowCount;
					}
				}
				
				if (withTransactional) {
					db.setTransactionSuccessful();
				}
			} catch (Exception err) {
				Log.e(TAG, err.getMessage());
				err.printStackTrace();
				// In the caller's transaction the caller must not commit half of the change.
				if (!withTransactional) {
					throw new RuntimeException(err);
				}
			} finally {
				if (withTransactional) {
					db.endTransaction();
				}
			}
		}
		
		return rowCount;
	}
	
	public static long insertProduct(Context context, SetInfo set, boolean withTransactional) {
		// The result is -1 for a null context, for an exception, or for SQLite's own -1 from
		// insert. SetNumber is written here but not by updateProduct, which uses it as the key of
		// the update.
		long rowId = -1;
		
		if (context != null) {
			LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			
			if (withTransactional) {
				db.beginTransaction();
			}
			
			try {
				ContentValues values = new ContentValues();
				values.put("SetNumber", set.getSetNumber());
				set.getNameMap().writeToValues(values, "Name");
				values.put("ProductId", set.getProductId());
				values.put("Theme", set.getTheme());
				values.put("AgeRange", set.getAgeRange());
				values.put("Year", set.getYear());
				values.put("BrickQuantity", set.getPieces());
				values.put("minifigs", set.getMinifigs());
				values.put("TimeStamp", set.getTimestamp());
				rowId = db.insert("Products", null, values);
				if (withTransactional) {
					db.setTransactionSuccessful();
				}
			} catch (Exception err) {
				Log.e(TAG, err.getMessage());
				err.printStackTrace();
			} finally {
				if (withTransactional) {
					db.endTransaction();
				}
			}
		}
		
		return rowId;
	}
	
	public static int updateProductWithParts(Context context, BrickSet set) {
		return updateProductWithParts(context, set, true);
	}
	
	public static int updateProductWithParts(Context context, BrickSet set, boolean withTransactional) {
		// A missing product goes to the two-argument insertProductWithParts, which opens its own
		// transaction whatever withTransactional says. For an existing product, ret is the row
		// count from updateProduct. A null context or a failure gives 0.
		int ret;
		if (context == null) {
			ret = 0;
		} else if (findProductWithParts(context, "SetNumber = ?", new String[] {set.getSetNumber()}) == null) {
			if (insertProductWithParts(context, set) != -1) {
				ret = 1;
			} else {
				ret = 0;
			}
		} else {
			LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			
			if (withTransactional) {
				db.beginTransaction();
			}
			
			ret = 0;
			try {
				// updateProduct runs its own lookup again, finds the row and so takes its update
				// path, returning the number of rows changed.
				ret = updateProduct(context, set.getInfo(), false);
				replaceProductParts(context, set.getSetNumber(), set.getParts(), false);
				if (withTransactional) {
					db.setTransactionSuccessful();
				}
				// This log runs before endTransaction in finally commits the work.
				Log.i(TAG, String.format("updating product successful. Set Number: %s", set.getSetNumber()));
			} catch (Exception err) {
				Log.e(TAG, err.getMessage());
				err.printStackTrace();
				ret = 0;
			} finally {
				if (withTransactional) {
					db.endTransaction();
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * 更新Products中的数据
	 * @param context
	 * @param set
	 * @param withTransactional 是否启用事务
	 * @return 成功更新的行数
	 */
	public static int updateProduct(Context context, SetInfo set, boolean withTransactional) {
		// The result follows the Javadoc for updates, but a missing set is inserted and reported
		// as 1, or 0 if that insert fails.
		int ret;
		if (context == null) {
			ret = 0;
		} else if (findProductWithParts(context, "SetNumber = ?", new String[] {set.getSetNumber()}) == null) {
			if (insertProduct(context, set, withTransactional) != -1) {
				ret = 1;
			} else {
				ret = 0;
			}
		} else {
			LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			
			if (withTransactional) {
				db.beginTransaction();
			}
			
			ret = 0;
			try {
				ContentValues values = new ContentValues();
				
				set.getNameMap().writeToValues(values, "Name");
				values.put("ProductId", set.getProductId());
				values.put("Theme", set.getTheme());
				values.put("AgeRange", set.getAgeRange());
				values.put("Year", set.getYear());
				values.put("BrickQuantity", set.getPieces());
				values.put("minifigs", set.getMinifigs());
				values.put("TimeStamp", set.getTimestamp());
				// Rows are matched by SetNumber, so ProductId and the other fields can change but
				// the set number cannot.
				ret = db.update("Products", values, "SetNumber = ?", new String[] {set.getSetNumber()});
				if (withTransactional) {
					db.setTransactionSuccessful();
				}
				Log.i(TAG, String.format("updating product successful. Set Number: %s", set.getSetNumber()));
			} catch (Exception err) {
				Log.e(TAG, err.getMessage());
				err.printStackTrace();
			} finally {
				if (withTransactional) {
					db.endTransaction();
				}
			}
		}
		
		return ret;
	}
	
	public static long getLatestTimestamp(Context context) {
		// The results differ from the other DAOs: a null context gives 0, a null cursor gives
		// Long.MAX_VALUE, and otherwise the MAX over Products is returned. SQLite returns that MAX
		// as one row even when the table is empty.
		long timestamp = 0;
		if (context != null) {
			LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT MAX(Timestamp) FROM Products", null);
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
		}
		return timestamp;
	}
}
