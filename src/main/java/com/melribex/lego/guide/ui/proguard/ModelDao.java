package com.melribex.lego.guide.ui.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melribex.lego.entity.IntPair;
import com.melribex.lego.entity.Model;
import com.melribex.lego.entity.ModelInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for the Models and ModelParts tables. Every query and write is static; the object
 * from getInstance holds no state.
 */
public class ModelDao extends CursorUtils {
	
	public static String logTag = "ModelDB";
	
	private static ModelDao instance = null;
	
	/**
	 * Get the single instance of the class.
	 * 
	 * @return
	 */
	public static ModelDao getInstance() {
		if (instance == null) {
			instance = new ModelDao();
		}
		return instance;
	}
	
	/**
	 * Only create instance through getInstance() method.
	 */
	private ModelDao() {}
	
	/**
	 * Query models from Models table.
	 * 
	 * @param context
	 * @param selection
	 * @param selectionArgs
	 * @param sortBy
	 * @return List of models, empty if none
	 */
	public static List<ModelInfo> queryModels(Context context, String selection, String[] selectionArgs, String sortBy) {
		// An offset and limit of -1 mean the query gets no LIMIT clause and returns every matching
		// row.
		return queryModels(context, selection, selectionArgs, sortBy, -1, -1);
	}
	
	/**
	 * Query models from Models table.
	 * 
	 * @param context
	 * @param selection
	 * @param selectionArgs
	 * @param sortBy
	 * @return List of models, empty if none
	 */
	public static List<ModelInfo> queryModels(Context context, String selection, String[] selectionArgs, String sortBy, int offset, int limit) {
		List<ModelInfo> models = new ArrayList<ModelInfo>();
		if (context != null) {
			LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
			
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String limitStr = null;
			// A LIMIT is added only when both values are set. It uses SQLite's "offset, count"
			// form, so queryModel's 0 and 1 give "0, 1", at most one row.
			if (offset != -1 && limit != -1) {
				limitStr = String.format("%d, %d", Integer.valueOf(offset), Integer.valueOf(limit));
			}
			Cursor cursor = db.query("Models", null, selection, selectionArgs, null, null, sortBy, limitStr);
			if (cursor != null) {
				try {
					// Column names must match the ones written in insertModelInfo and
					// upsertModelInfo, including the spelling "Vesion".
					int idCol = cursor.getColumnIndex("ModelId");
					int authorCol = cursor.getColumnIndex("Author");
					int versionCol = cursor.getColumnIndex("Vesion");
					int categoryCol = cursor.getColumnIndex("Category");
					int filenameCol = cursor.getColumnIndex("Filename");
					int releaseDateCol = cursor.getColumnIndex("ReleaseDate");
					int pieceCol = cursor.getColumnIndex("BrickQuantity");
					int sizeCol = cursor.getColumnIndex("FileSize");
					int md5Col = cursor.getColumnIndex("FileMD5");
					int checksumCol = cursor.getColumnIndex("FileMD5Local");
					int timestampCol = cursor.getColumnIndex("TimeStamp");
					
					while (cursor.moveToNext()) {
						ModelInfo model = new ModelInfo();
						model.setModelId(cursor.getInt(idCol));
						// The name columns are read through the name map with the "Name" prefix
						// rather than a single column index.
						model.getNameMap().readFromCursor(cursor, "Name");
						model.setAuthor(getString(cursor, authorCol));
						model.setVersion(cursor.getInt(versionCol));
						model.setCategory(getString(cursor, categoryCol));
						model.setFilename(getString(cursor, filenameCol));
						model.setReleaseDate(getString(cursor, releaseDateCol));
						model.setPieces(cursor.getInt(pieceCol));
						model.setFileSize(cursor.getLong(sizeCol));
						model.setFileMd5(getString(cursor, md5Col));
						// The note is stored in the FileMD5Local column. insertModelInfo and
						// upsertModelInfo write it to the same column, so it round-trips.
						model.setNote(getString(cursor, checksumCol));
						model.setTimestamp(cursor.getLong(timestampCol));
						models.add(model);
					}
				} finally {
					// The cursor is closed even when a getter throws partway through a row.
					cursor.close();
				}
			}
		}
		return models;
	}
	
	
	/**
	 * Query the parts of a model.
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static List<IntPair> getPartsByFilename(Context context, String fileName) {
		// An unknown filename gives an empty list, never null.
		ModelInfo model = getModelByFilename(context, fileName);
		if (model != null) {
			return getPartsByModelId(context, model.getModelId());
		} else {
			return new ArrayList<IntPair>();
		}
	}
	
	/**
	 * Query the parts of a model
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static List<IntPair> getPartsByModelId(Context context, int id) {
		LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// There is no ORDER BY, so parts come back in storage order.
		Cursor cursor = db.query("ModelParts", null, "ModelId=?", new String[] { Integer.toString(id) }, null, null, null);
		List<IntPair> modelParts = new ArrayList<IntPair>();
		
		if (cursor != null) {
			int partIdCol = cursor.getColumnIndex("PartId");
			int quantityCol = cursor.getColumnIndex("Quantity");
			try {
				while (cursor.moveToNext()) {
					int partId = cursor.getInt(partIdCol);
					int quantity = cursor.getInt(quantityCol);
					modelParts.add(new IntPair(partId, quantity));
				}
			} finally {
				cursor.close();
			}
		}
		return modelParts;
	}
	
	
	/**
	 * Returns null when nothing matches. Only the first matching row is used, because queryModel
	 * limits the query to one row.
	 */
	public static Model getModelDetail(Context context, String selection, String[] selectionArgs) {
		Model model = null;
		ModelInfo mi = queryModel(context, selection, selectionArgs);
		if (mi != null) {
			model = new Model(mi);
			model.getParts().addAll(getPartsByModelId(context, model.getModelId()));
		}
		return model;
	}
	
	/**
	 * Get model detail by file name.
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static Model getModelDetailByFilename(Context context, String fileName) {
		return getModelDetail(context, "Filename = ?", new String[] { fileName });
	}
	
	/**
	 * Get model detail by modelId.
	 * 
	 * @param context
	 * @param modelId
	 * @return
	 */
	public static Model getModelDetailById(Context context, int modelId) {
		return getModelDetail(context, "ModelId = ?", new String[] { Integer.toString(modelId) });
	}
	
	/**
	 * Get model info by modelId.
	 * 
	 * @param context
	 * @param modelId
	 * @return
	 */
	public static ModelInfo getModelById(Context context, int modelId) {
		return queryModel(context, "ModelId = ?", new String[] { Integer.toString(modelId) });
	}
	
	/**
	 * Get model info by file name.
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static ModelInfo getModelByFilename(Context context, String fileName) {
		return queryModel(context, "Filename = ?", new String[] { fileName });
	}
	
	/**
	 * Query a model.
	 * 
	 * @param context
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public static ModelInfo queryModel(Context context, String selection, String[] selectionArgs) {
		// Offset 0 and limit 1 make the database return at most one row.
		List<ModelInfo> models = queryModels(context, selection, selectionArgs, null, 0, 1);
		ModelInfo model = null;
		if (models.size() > 0) {
			model = models.get(0);
		}
		return model;
	}
	
	
	/**
	 * Insert a model.
	 * Generate transaction automatically.
	 * 
	 * @param context
	 * @param model
	 * @return row id of the model record, -1 on failure
	 */
	public static long insertModel(Context context, Model model) {
		// Opens its own transaction, so the model record and its parts are committed together.
		return insertModel(context, model, true);
	}
	
	/**
	 * Insert a model.
	 *
	 * @param context
	 * @param model
	 * @return row id of the model record, -1 on failure
	 */
	public static long insertModel(Context context, Model model, boolean transaction) {
		long result = -1;
		if (context != null) {
			SQLiteDatabase db = LegoDatabaseHelper.getInstance(context).getWritableDatabase();
			// When transaction is false, the caller owns the transaction. The inner calls below
			// always pass false so they join this one instead of opening their own.
			if (transaction) {
				db.beginTransaction();
			}	
			try {			
				// The returned value is the row id of the model record; the count of saved parts
				// is not returned.
				result = insertModelInfo(context, model.getInfo(), false);
				if (result == -1) {
					return result;
				}
				// Parts are keyed by the model's own ModelId, not by the row id returned above.
				saveModelParts(context, model.getModelId(), model.getParts(), false);				
				if (transaction) {
					db.setTransactionSuccessful();
				}
			} catch (Exception e) {
				Log.e(logTag, e.getMessage());
				e.printStackTrace();
				result = -1;
			} finally {
				// If an exception skipped setTransactionSuccessful, endTransaction rolls back both
				// the record and the parts.
				if (transaction) {
					db.endTransaction();	
				}
			}
			
		}
    	return result;
    }
	
	
    /**
     * Replace the stored parts of a model.
     * 
     * @param context
     * @param modelId
     * @param partList
     * @return The number of parts inserted, -1 if context is null.
     */
	public static long saveModelParts(Context context, int modelId, List<IntPair> partList, boolean transaction) {
    	// -1 only when context is null; otherwise this is the number of part rows inserted.
    	long result = -1;
		if (context != null) {
			LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
	    	int insertedCount = 0;
	    	SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (transaction) {
            	db.beginTransaction();
            }
	    	
	    	try {
		        // Deleting first makes the stored list exactly partList; parts missing from it are
		        // removed.
		        db.delete("ModelParts", "ModelId=?", new String[] { Integer.toString(modelId) });
		        
		        // sort the parts before saving
		        Collections.sort(partList, new PartComparator(context));
		        
		        // Collections.sort above reorders the caller's list in place, so rows are inserted
		        // in the comparator's order.
		        for (IntPair pair : partList) {
		            ContentValues cv = new ContentValues();
		            cv.put("ModelId", Integer.valueOf(modelId));
		            cv.put("PartId", Integer.valueOf(pair.getFirst()));
		            cv.put("Quantity", Integer.valueOf(pair.getSecond()));
		            // SQLiteDatabase.insert returns -1 on failure, so only accepted rows are
		            // counted. For example, three parts with one rejected give 2.
		            insertedCount += db.insert("ModelParts", null, cv)>0?1:0;
		        }
		        if (transaction) {
		        	db.setTransactionSuccessful();
		        }
			} catch (Exception e) {
				Log.e(logTag, e.getMessage());
				e.printStackTrace();
				// In the caller's transaction the caller must not commit half of the change.
				if (!transaction) {
					throw new RuntimeException(e);
				}
			} finally {
				if (transaction) {
					db.endTransaction();	
				}
			}
	    	result = insertedCount;
		}
    	return result;
    }
	
	/**
	 * Insert a model record.
	 * !Model parts are not inserted by this method!
	 * In most cases, use {@link #insertModel(Context, Model)}.
	 * 
	 * @param context
	 * @param model
	 * @return
	 */
	public static long insertModelInfo(Context context, ModelInfo model, boolean transaction) {
		long result = -1;
		if (context != null) {
			SQLiteDatabase db = LegoDatabaseHelper.getInstance(context).getWritableDatabase();
			if (transaction) {
				db.beginTransaction();
			}
			
			try {
				ContentValues values = new ContentValues();
				values.put("ModelId", Integer.valueOf(model.getModelId()));
				model.getNameMap().writeToValues(values, "Name");
				values.put("Author", model.getAuthor());
				values.put("Vesion", Integer.valueOf(model.getVersion()));
				values.put("Category", model.getCategory());
				values.put("Filename", model.getFilename());
				values.put("ReleaseDate", model.getReleaseDate());
				values.put("BrickQuantity", Integer.valueOf(model.getPieces()));
				values.put("FileSize", Long.valueOf(model.getFileSize()));
				values.put("FileMD5", model.getFileMd5());
				values.put("FileMD5Local", model.getNote());
				values.put("TimeStamp", Long.valueOf(model.getTimestamp()));
				result = db.insert("Models", null, values);
				
				if (transaction) {
					db.setTransactionSuccessful();
				}
			} catch (Exception e) {
				Log.e(logTag, e.getMessage());
				e.printStackTrace();
			} finally {
				if (transaction) {
					db.endTransaction();
				}
			}
		
		}
    	return result;
    }
	
    /**
     * Update or insert a model together with its parts.
     * 
     * @param context
     * @param model
     * @return
     */
    public static int upsertModel(Context context, Model model) {
    	return upsertModel(context, model, true);
    }
    
    /**
     * Update or insert a model together with its parts.
     * 
     * @param context
     * @param model
     * @return 1 on successful insert, the result of the model record update otherwise, 0 on failure
     */
    public static int upsertModel(Context context, Model model, boolean transaction) {
    	int result = 0;
    	if (context == null) {
    		return result;
    	} else {
    		// Starts at 1 (success) and is lowered only when the insert fails.
    		result = 1;
    	}
    	String[] args = { Integer.toString(model.getModelId()) };
    	// Whether a row exists is decided by ModelId alone; a match switches to the update path.
    	Model m = getModelDetail(context, "ModelId = ?", args);
    	if (m == null) {
    		// The insert path writes the record and its parts, passing the same transaction flag
    		// through.
    		if (insertModel(context, model, transaction) == -1) {
    			result = 0;
    		}
    	} else {    		
    		SQLiteDatabase db = LegoDatabaseHelper.getInstance(context).getWritableDatabase();
    		if (transaction) {
    			db.beginTransaction();
    		}
    		int updatedCount = 0;
    		try {
    			// upsertModelInfo is given the same flag, so when it is true it opens a nested
    			// transaction inside this one. If the inner one is not marked successful, the
    			// outer commit fails too.
    			updatedCount = upsertModelInfo(context, model.getInfo(), transaction);
    	    	int modelId = model.getModelId();
    	        // Parts are replaced by delete-then-insert, as in saveModelParts. Failed part
    	        // inserts are not counted here.
    	        db.delete("ModelParts", "ModelId=?", new String[] { Integer.toString(model.getModelId()) });
    	        
    	        // sort the parts before saving
    	        List<IntPair> partList = model.getParts();
    	        Collections.sort(partList, new PartComparator(context));
    	        
    	        for (IntPair pair : partList) {
    	            ContentValues cv = new ContentValues();
    	            cv.put("ModelId", Integer.valueOf(modelId));
    	            cv.put("PartId", Integer.valueOf(pair.getFirst()));
    	            cv.put("Quantity", Integer.valueOf(pair.getSecond()));
    	            db.insert("ModelParts", null, cv);
    	        }
    	        if (transaction) {
    	        	db.setTransactionSuccessful();
    	        }
    		} catch (Exception e) {
    			Log.e(logTag, e.getMessage());
    			e.printStackTrace();
    			updatedCount = 0;
    		} finally {
    			if (transaction) {
    				db.endTransaction();
    			}
    		}
    		// The result is the number of model records updated, not parts. It is 0 if an
    		// exception occurs.
    		result = updatedCount;
    	}
    	return result;
    }
    
    
    /**
     * Insert or update a model record; model parts are not touched.
     * Use {@link ModelDao#upsertModel(Context, Model)} instead.
     * 
     * @param context
     * @param model
     * @param transaction
     * @return
     */
	public static int upsertModelInfo(Context context, ModelInfo model, boolean transaction) {
    	int result = 0;
    	if (context == null) {
    		return result;
    	} else {
    		// Starts at 1 (success) and is lowered only when the insert fails.
    		result = 1;
    	}
    	String[] args = { Integer.toString(model.getModelId()) };
    	Model m = getModelDetail(context, "ModelId = ?", args);
    	if (m == null) {
    		if (insertModelInfo(context, model, transaction) == -1) {
    			result = 0;
    		}
    	} else {
    		int updatedCount = 0;
    		SQLiteDatabase db = LegoDatabaseHelper.getInstance(context).getWritableDatabase();
    		if (transaction) {
    			db.beginTransaction();
    		}
    		try {
    			// ModelId is left out of the values, so an update never changes the key it matched
    			// on.
    			ContentValues cv = new ContentValues();
    			model.getNameMap().writeToValues(cv, "Name");
    			cv.put("Author", model.getAuthor());
    			cv.put("Vesion", Integer.valueOf(model.getVersion()));
    			cv.put("Category", model.getCategory());
    			cv.put("Filename", model.getFilename());
    			cv.put("ReleaseDate", model.getReleaseDate());
    			cv.put("BrickQuantity", Integer.valueOf(model.getPieces()));
    			cv.put("FileSize", Long.valueOf(model.getFileSize()));
    			cv.put("FileMD5", model.getFileMd5());
    			cv.put("FileMD5Local", model.getNote());
    			cv.put("TimeStamp", Long.valueOf(model.getTimestamp()));
    	    	// Reuses the ModelId argument from the existence check. The result is the number
    	    	// of rows changed.
    	    	updatedCount = db.update("Models", cv, "ModelId = ?", args);
    	    	if (transaction) {
    	    		db.setTransactionSuccessful();
    	    	}
    	    } catch (Exception e) {
    	    	Log.e(logTag, e.getMessage());
    	    	e.printStackTrace();
    	    } finally {
    	    	if (transaction) {
    	    		db.endTransaction();
    	    	}
    	    }
    	    result = updatedCount;
    	}
    	return result;
    }
    
    /**
     * Get the latest timestamp among all models.
     * @param context
     * @return
     */
    public static long getLatestTimestamp(Context context) {
		// An empty table gives one NULL row from MAX, which getLong reads as 0. A null cursor
		// gives Long.MAX_VALUE instead.
		long result = 0;
		LegoDatabaseHelper dbHelper = LegoDatabaseHelper.getInstance(context);
		// SQLite matches column names without regard to case, so Timestamp reads the TimeStamp
		// column.
		String query = "SELECT MAX(Timestamp) FROM Models";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		if (cursor == null) {
			result = Long.MAX_VALUE;
		} else {
			try {
				if (cursor.moveToNext()) {
					result = cursor.getLong(0);
				}
			} finally {
				cursor.close();
			}
		}    	
    	return result;
    }

}
