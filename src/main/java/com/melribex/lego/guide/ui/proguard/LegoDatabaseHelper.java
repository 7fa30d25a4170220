package com.melribex.lego.guide.ui.proguard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Extend from SQLiteOpenHelper.
 * It helps to create, maintain version, and release database.
 */
public class LegoDatabaseHelper extends SQLiteOpenHelper {
    /**
     * tag used for logging.
     */
    private static final String logTag = "LegoDBHelper";

    /**
     * Changing this name makes SQLiteOpenHelper open a different file, and the data already
     * installed is no longer found.
     */
    private static final String databaseName = "lgdata.db";
    /**
     * Raising this value needs a matching step in onUpgrade, and onCreate must still build every
     * table up to the new version.
     */
    private static final int databaseVersion = 4;

    /**
     * Themes table.
     * Contains information about product themes, multiple languages.
     */
    public static final String themesTable = "Themes";
    /**
     * Categories table.
     * Contains information about product categories, multiple languages.
     */
    public static final String categoryTable = "Category";

    /**
     * Products table.
     * Store information about Lego product.
     */
    public static final String productsTable = "Products";
    /**
     * Models table.
     * Store information about Lego models.
     */
    public static final String modelsTable = "Models";
    /**
     * Search history table.
     * This is a log table which stores search histories.
     */
    public static final String searchHistoryTable = "SearchHistory";
    /**
     * Model and parts map table.
     * Determine relationship between models and parts.
     */
    public static final String modelPartsTable = "ModelParts";
    /**
     * Product and parts map table.
     * Determine relationship between products and parts.
     */
    public static final String productPartsTable = "ProductParts";
    /**
     * Product and models map table.
     * Determine relationship between products and models.
     */
    public static final String productModelsTable = "ProductModels";
    /**
     * Model dynamic data table.
     */
    public static final String modelDynamicDataTable = "ModelDynamicData";

    public static final String productDynamicDataTable = "ProductDynamicData";

    public static final String pushMessageTable = "PushMessage";

    /**
     * Parts table.
     * Store part info
     */
    public static final String partsTable = "Parts";

    /**
     * Common data table.
     */
    public static final String commonDataTable = "CommonData";

    public static final String pointHistoryTable = "PointHistory";

    public static final String itemPriceTable = "ItemPrice";

    public static final String paymentPriceTable = "PaymentPrice";

    /**
     * Design ID map table.
     * Store each design ID and its map ID.
     */
    public static final String designIdMapTable = "DesignIdMap";
    /**
     * Part ID map table.
     * Store each part ID and its map ID.
     */
    public static final String partIdMapTable = "PartIdMap";
    /**
     * Similar colors table.
     * Store similar colors.
     */
    public static final String similarColorsTable = "SimilarColors";


    public static final String nameColumn = "Name";
    public static final String nameEnUsColumn = "Name_en_US";
    public static final String nameZhCnColumn = "Name_zh_CN";
    public static final String nameZhTwColumn = "Name_zh_TW";
    public static final String authorColumn = "Author";
    /**
     * This must stay spelled exactly as in the Models CREATE statement, because queries use this
     * constant to reach that column.
     */
    public static final String versionColumn = "Vesion";
    public static final String categoryColumn = "Category";

    public static final String releaseDateColumn = "ReleaseDate";
    public static final String imageSmallColumn = "ImageSmall";
    public static final String imageLargeColumn = "ImageLarge";
    public static final String rawJsonColumn = "RawJson";
    public static final String filenameColumn = "Filename";
    public static final String brickQuantityColumn = "BrickQuantity";
    public static final String priceColumn = "Price";

    public static final String ratingColumn = "Rating";
    public static final String likeCountColumn = "likeCount";
    public static final String rateTimesColumn = "RateTimes";

    public static final String titleColumn = "Title";
    public static final String messageColumn = "Message";
    public static final String customContentColumn = "CustomContent";

    public static final String fileSizeColumn = "FileSize";
    public static final String fileMd5Column = "FileMD5";
    public static final String fileMd5LocalColumn = "FileMD5Local";
    public static final String quantityColumn = "Quantity";
    public static final String setNumberColumn = "SetNumber";
    public static final String productIdColumn = "ProductId";
    public static final String themeColumn = "Theme";
    public static final String ageRangeColumn = "AgeRange";
    public static final String yearColumn = "Year";
    public static final String minifigsColumn = "minifigs";

    public static final String searchTypeColumn = "SearchType";
    public static final String searchTextColumn = "SearchText";
    /**
     * Code column, primary key of the Themes and Category tables.
     */
    public static final String codeColumn = "Code";
    public static final String timeStampColumn = "TimeStamp";

    public static final String dataTypeColumn = "DataType";
    public static final String dataIdColumn = "DataID";
    public static final String dataTextColumn = "DataText";


    public static final String actionTypeColumn = "ActionType";
    public static final String itemTypeColumn = "ItemType";
    public static final String itemIdColumn = "ItemId";
    public static final String itemNameColumn = "ItemName";
    public static final String amountColumn = "Amount";
    public static final String balanceColumn = "Balance";
    public static final String macColumn = "Mac";
    /**
     * Table column for part ID.
     * Common column in Parts table.
     */
    public static final String partIdColumn = "PartId";
    /**
     * Table column for design ID.
     * Common column in DesignIdMap table.
     */
    public static final String designIdColumn = "DesignId";
    public static final String colorIdColumn = "ColorId";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static LegoDatabaseHelper instance = null;
    private Context appContext;
    private boolean importing = false;

    private LegoDatabaseHelper(Context context) {
        // The application context is passed so the long-lived singleton never holds on to an
        // Activity.
        super(context.getApplicationContext(), databaseName, null, databaseVersion);
        this.appContext = context.getApplicationContext();
    }

    /**
     * The first caller's context creates the instance. Later callers get that same instance
     * whatever context they pass.
     */
    public static LegoDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LegoDatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Table column for map ID.
     * Common column in PartIdMap/DesignIdMap table.
     */
    public static final String mapIdColumn = "MapId";
    /**
     * Table column for similar color ID.
     */
    public static final String simColorIdColumn = "SimColorId";
    public static final String idColumn = "ID";
    public static final String modelIdColumn = "ModelId";

    /**
     * For example, formatIdPair(3001, 12) returns "3001, 12".
     */
    public static String formatIdPair(int designId, int mapId) {
        return String.format("%d, %d", designId, mapId);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install runs every version's creation step in order, so a new database ends with
        // the same tables as one upgraded step by step.
        createV2Tables(db);
        createV3Tables(db);
        createV4Tables(db);
    }

    private void createV2Tables(SQLiteDatabase db) {
        Log.i(logTag, "Create table of version 2");

        // create parts dbtable
        db.execSQL("CREATE TABLE `Parts` ( " +
                "`PartId`\tINTEGER PRIMARY KEY, " +
                "`DesignId`\tINTEGER, " +
                "`ColorId`\tINTEGER, " +
                "`Name`\tTEXT, " +
                "`Category`\tTEXT, " +
                "`ImageLarge`\tTEXT, " +
                "`ImageSmall`\tTEXT, " +
                "`TimeStamp`\tINTEGER " +
                ")");
        // create designidmap dbtable
        db.execSQL("CREATE TABLE `DesignIdMap` (" +
                "`ID`\tINTEGER PRIMARY KEY AUTOINCREMENT," +
                "`DesignId` INTEGER," +
                "`MapId` INTEGER," +
                "`TimeStamp` INTEGER" +
                ")");

        // create parts id map dbtable
        db.execSQL("CREATE TABLE `PartIdMap` (" +
                "`ID`\tINTEGER PRIMARY KEY AUTOINCREMENT," +
                "`PartId` INTEGER, " +
                "`MapId` INTEGER, " +
                "`TimeStamp` INTEGER " +
                ")");

        // create similar colors dbtable
        db.execSQL("CREATE TABLE `SimilarColors` ( " +
                "`ID`\tINTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`ColorId` INTEGER, " +
                "`SimColorId` INTEGER, " +
                "`TimeStamp` INTEGER " +
                ")");

        // create theme dbtable
        db.execSQL("CREATE TABLE `Themes` ( " +
                "`Code` TEXT PRIMARY KEY, " +
                "`Name_en_US` TEXT, " +
                "`Name_zh_CN` TEXT, " +
                "`Name_zh_TW` TEXT, " +
                "`TimeStamp` INTEGER " +
                ")");

        // table: Category.
        db.execSQL("CREATE TABLE `Category` ( " +
                "`Code` TEXT PRIMARY KEY, " +
                "`Name_en_US` TEXT, " +
                "`Name_zh_CN` TEXT, " +
                "`Name_zh_TW` TEXT, " +
                "`TimeStamp` INTEGER " +
                ")");

        //table: Product.
        db.execSQL("CREATE TABLE `Products` ( " +
                "`SetNumber` TEXT  PRIMARY KEY, " +
                "`ProductId` INTEGER, " +
                "`Name_en_US` TEXT, " +
                "`Name_zh_CN` TEXT, " +
                "`Name_zh_TW` TEXT, " +
                "`Theme` TEXT, " +
                "`AgeRange` TEXT, " +
                "`Year` INTEGER, " +
                "`BrickQuantity` INTEGER, " +
                "`minifigs` INTEGER, " +
                "`Rating` REAL, " +
                "`TimeStamp` INTEGER " +
                ")");

        //table: Product parts.
        db.execSQL("CREATE TABLE `ProductParts` (" +
                "`ID`\tINTEGER PRIMARY KEY AUTOINCREMENT," +
                "`SetNumber` TEXT, " +
                "`PartId` INTEGER, " +
                "`Quantity` INTEGER" +
                ")");

//        table: Product models.
        db.execSQL("CREATE TABLE `ProductModels` (" +
                "`ID`\tINTEGER PRIMARY KEY AUTOINCREMENT," +
                "`SetNumber` TEXT, " +
                "`ModelId` INTEGER, " +
                "`TimeStamp` INTEGER " +
                ")");

//        table: models.
        db.execSQL("CREATE TABLE `Models` ( " +
                "`ModelId` INTEGER PRIMARY KEY, " +
                "`Name_en_US` TEXT, " +
                "`Name_zh_CN` TEXT, " +
                "`Name_zh_TW` TEXT, " +
                "`Author` TEXT, " +
                "`Vesion` TEXT, " +
                "`Category` TEXT, " +
                "`ReleaseDate` TEXT, " +
                "`Filename` TEXT, " +
                "`BrickQuantity` INTEGER, " +
                "`Rating` REAL, " +
                "`FileSize` INTEGER, " +
                "`FileMD5` TEXT, " +
                "`FileMD5Local` TEXT, " +
                "`TimeStamp` INTEGER " +
                ")");

//        table: model parts.
        db.execSQL("CREATE TABLE `ModelParts` (" +
                "`ID`\tINTEGER PRIMARY KEY AUTOINCREMENT," +
                "`ModelId` INTEGER, " +
                "`PartId` INTEGER, " +
                "`Quantity` INTEGER" +
                ")");

//        table: Search History.
        db.execSQL("CREATE TABLE `SearchHistory` (" +
                "`ID`\tINTEGER PRIMARY KEY AUTOINCREMENT," +
                "`SearchType` INTEGER, " +
                "`SearchText` TEXT, " +
                "`TimeStamp` INTEGER" +
                ")");

        // create index for parts
        db.execSQL("CREATE INDEX `idx_parts_designid_color` ON `Parts` (" +
                "`DesignId` ASC," +
                "`ColorId` ASC" +
                ")");

        // create index for parts id map
        db.execSQL("CREATE INDEX `idx_partIdMap_PartId` ON `PartIdMap` (" +
                "`PartId` ASC" +
                ");");

        // Separate indexes on PartId and MapId let lookups run fast in either direction.
        db.execSQL("CREATE INDEX `idx_partIdMap_MapId` ON `PartIdMap` (" +
                "`MapId` ASC" +
                ");");

        // create index for part design id map
        db.execSQL("CREATE INDEX `idx_desingIdMap_DesignId` ON `DesignIdMap` (" +
                "`DesignId` ASC" +
                ");");

        db.execSQL("CREATE INDEX `idx_desingIdMap_MapId` ON `DesignIdMap` (" +
                "`MapId` ASC" +
                ");");

        // create index for model parts
        db.execSQL("CREATE INDEX `idx_modelParts_modelId` ON `ModelParts` (" +
                "`ModelId` ASC" +
                ");");

        // create index for product parts
        db.execSQL("CREATE INDEX `idx_productParts_modelId` ON `ProductParts` (" +
                "`SetNumber` ASC" +
                ");");
    }

    private void createV3Tables(SQLiteDatabase db) {
        Log.i(logTag, "Create table of version 3");
        db.execSQL("CREATE TABLE `ModelDynamicData` ( " +
                "`ModelId` INTEGER PRIMARY KEY, " +
                "`likeCount` INTEGER, " +
                "`Rating`\tREAL, " +
                "`RateTimes` INTEGER, " +
                "`TimeStamp` INTEGER " +
                ")");

        db.execSQL("CREATE TABLE `CommonData` (" +
                "`ID`\tINTEGER PRIMARY KEY AUTOINCREMENT," +
                "`DataType` INTEGER, " +
                "`DataID` INTEGER, " +
                "`DataText` TEXT " +
                ")");
    }

    /**
     * Only PushMessage is dropped first. The other CREATE statements here fail if their tables
     * already exist.
     */
    private void createV4Tables(SQLiteDatabase db) {
        Log.i(logTag, "Create table of version 4");

        db.execSQL("DROP TABLE IF EXISTS `PushMessage`");
        db.execSQL("CREATE TABLE `PushMessage` (" +
                "`ID`\tINTEGER PRIMARY KEY AUTOINCREMENT," +
                "`Title` TEXT, " +
                "`Message` TEXT, " +
                "`RawJson` TEXT, " +
                "`TimeStamp` INTEGER" +
                ")");

        db.execSQL("CREATE TABLE `ProductDynamicData` ( " +
                "`ID` INTEGER PRIMARY KEY, " +
                "`likeCount` INTEGER, " +
                "`Rating`\tREAL, " +
                "`RateTimes` INTEGER, " +
                "`TimeStamp` INTEGER " +
                ")");

        db.execSQL("CREATE TABLE `PointHistory` ( " +
                "`ID` INTEGER PRIMARY KEY, " +
                "`ActionType` INTEGER, " +
                "`ItemType` INTEGER, " +
                "`ItemId` INTEGER, " +
                "`ItemName` TEXT, " +
                "`Amount` INTEGER, " +
                "`Balance` INTEGER, " +
                "`TimeStamp` INTEGER, " +
                "`Mac` TEXT " +
                ")");

        db.execSQL("CREATE TABLE `ItemPrice` ( " +
                "`ID` INTEGER PRIMARY KEY, " +
                "`ItemType` INTEGER, " +
                "`ItemId` INTEGER, " +
                "`ItemName` TEXT, " +
                "`Price` INTEGER, " +
                "`TimeStamp` INTEGER " +
                ")");

        db.execSQL("CREATE TABLE `PaymentPrice` ( " +
                "`ID` INTEGER PRIMARY KEY, " +
                "`ItemId` INTEGER, " +
                "`ItemName` TEXT, " +
                "`Price` INTEGER, " +
                "`Amount` INTEGER, " +
                "`TimeStamp` INTEGER " +
                ")");
    }

    /**
     * This function checks whether Parts table has content.
     *
     * @return True if Parts table has content, otherwise return False.
     */
    public boolean hasParts() {
        // Returns true only when at least one Parts row exists.
        return DatabaseQueries.countRows(getReadableDatabase(), partsTable) > 0;
    }

    /**
     * This function imports the data of one table entry into sqlite database.
     *
     * @param db    SQLite database instance.
     * @param fs    Data stream of the table entry.
     * @param table Table object parsed from TableDefinitions.
     * @throws IOException The table entry ended early or could not be read.
     */
    public void importTable(SQLiteDatabase db, InputStream fs, TableDefinitions.TableSpec table) throws IOException {
        // Stream layout: a 4-byte big-endian row count, then one value per column for each row. A
        // type 2 column is a 4-byte int. A type 1 column is a readUTF string with a 2-byte length
        // prefix.
        Log.i(logTag, "Import data of " + table.tableName);
        long timeBegin = System.currentTimeMillis();
        // remove existing rows
        String sqlDel = "DELETE FROM " + table.tableName;
        String columns = "";
        String parameters = "";
        // Builds the column list and the same number of placeholders. For example, columns A, B
        // give "INSERT INTO T (A, B) VALUES(?, ?)".
        for (int i = 0; i < table.columns.length; i++) {
            if (!TextUtils.isEmpty(columns))
                columns += ", ";
            columns += table.columns[i].columnName;

            if (!TextUtils.isEmpty(parameters))
                parameters += ", ";
            parameters += "?";
        }
        String sqlInsert = String.format("INSERT INTO %s (%s) VALUES(%s)", table.tableName, columns, parameters);
        Log.i(logTag, sqlInsert);
        SQLiteStatement statement = db.compileStatement(sqlInsert);
        // The stream is not closed here, because closing it would close the shared ZipInputStream
        // that later entries still need. ZipInputStream ends each entry at its boundary, so the
        // buffer never reads into the next entry.
        DataInputStream inputStream = new DataInputStream(new BufferedInputStream(fs));

        int insertCount = 0;
        try {
            // The count is read before the transaction starts. If it cannot be read, the exception
            // ends the whole import of loadInitialData.
            insertCount = inputStream.readInt();
        } catch (IOException e) {
            e.printStackTrace();
            statement.close();
            throw e;
        }
        int successCount = 0;

        db.beginTransaction();
        try {
            // The delete runs inside the transaction, so the old rows come back if the import does
            // not reach setTransactionSuccessful.
            db.execSQL(sqlDel);
            // rows are read until insertCount rows were inserted successfully
            while (successCount < insertCount) {
                // Columns whose type is neither TYPE_INTEGER nor TYPE_TEXT read nothing from the
                // stream and stay bound to NULL after clearBindings.
                statement.clearBindings();
                try {
                    for (int j = 0; j < table.columns.length; j++) {
                        switch (table.columns[j].columnType) {
                            case TableDefinitions.TYPE_INTEGER:
                                statement.bindLong(j + 1, inputStream.readInt());
                                break;
                            case TableDefinitions.TYPE_TEXT:
                                statement.bindString(j + 1, inputStream.readUTF());
                                break;
                        }
                    }
                    long result = statement.executeInsert();  //执行插入语句
                    // Only inserts that return a row id count toward insertCount.
                    if (result > -1) successCount++;  //用于统计成功的个数
                } catch (IOException e1) {
                    e1.printStackTrace();
                    // Rethrowing skips setTransactionSuccessful, so this table's delete and
                    // inserts are rolled back. Because this runs inside the transaction of
                    // loadInitialData, the whole import is rolled back too, and its caller is told.
                    throw e1;
                }
            }
            db.setTransactionSuccessful();
            Log.i(logTag, table.tableName + " inserted: " + successCount);  //输出插入成功的个数
        } finally {
            statement.close();
            db.endTransaction();
        }
        // The time is logged in whole seconds; for example, 1500 ms logs as 1.
        Log.i(logTag, "used time: " + ((System.currentTimeMillis() - timeBegin) / 1000));
    }

    /**
     * This function loads initial(or update) data from the encrypted pubdata.pd asset into sqlite database.
     * Products and models are skipped while the importing flag is set.
     *
     * @throws Exception Exception happened during importing data.
     */
    public void loadInitialData() throws Exception {
        Log.i(logTag, "loadInitialData()");

        SQLiteDatabase db = getWritableDatabase();
        InputStream rawDataStream;
        // The asset is a zip archive that was then encrypted. It is decrypted first and unzipped
        // second, so the stream wrapping order must stay as written.
        rawDataStream = appContext.getAssets().open("pubdata.pd");

        byte[] keyBytes = CipherKeys.getKey();
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

        // The algorithm, mode, padding, key and IV must all match those used to produce
        // pubdata.pd, or the zip stream cannot be read.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(CipherKeys.getKey()));

        ZipInputStream inputStream = new ZipInputStream(new BufferedInputStream(new CipherInputStream(rawDataStream, cipher)));
        String entryName;

        // All tables are imported in one transaction. Any exception, or a failed importTable,
        // means none of the tables change.
        db.beginTransaction();
        try {
            while (true) {
                ZipEntry entry = inputStream.getNextEntry();
                if (null == entry)
                    break;
                // Entry names must equal table names exactly, because they are matched against
                // TableDefinitions and against the Products and Models constants.
                entryName = entry.getName();
                Log.i(logTag, "Depress: " + entryName);

                //skip products and models while the importing flag is set
                if (isImporting() &&
                        (TextUtils.equals(entryName, productsTable) || TextUtils.equals(entryName, modelsTable))) {

                } else {
                    TableDefinitions.TableSpec t = TableDefinitions.findTableByName(entryName);
                    if (null != t) {
                        importTable(db, inputStream, t);
                    } else {
                        // Entries without a definition are passed over. getNextEntry skips their
                        // remaining bytes.
                        Log.i(logTag, "Not found expoter for " + entryName);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // The stream is closed before endTransaction, so it is released whether or not the
            // import succeeded.
            inputStream.close();
            db.endTransaction();
        }
    }

    /**
     * This handy function checks and apply upgrading logic depends on current version.
     *
     * @param db         SQLite database instance
     * @param oldVersion The version of current database which is going to be upgraded
     * @param newVersion The version to upgrade
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step raises oldVersion, so a version 1 database runs all three steps in order, and
        // a version 3 database runs only the last one.
        if (oldVersion == 1) {
            upgradeV1ToV2(db);
            ++oldVersion;
        }

        if (oldVersion == 2) {
            upgradeV2ToV3(db);
            ++oldVersion;
        }

        if (oldVersion == 3) {
            upgradeV3ToV4(db);
            ++oldVersion;
        }
    }

    /**
     * This step drops and recreates every version 2 table, so any data in them is discarded. Only
     * loading the data again refills them.
     */
    private void upgradeV1ToV2(SQLiteDatabase db) {
        Log.i(logTag, "upgradeV1toV2");
        db.execSQL("DROP TABLE IF EXISTS `Parts`");
        db.execSQL("DROP TABLE IF EXISTS `DesignIdMap`");
        db.execSQL("DROP TABLE IF EXISTS `PartIdMap`");
        db.execSQL("DROP TABLE IF EXISTS `SimilarColors`");
        db.execSQL("DROP TABLE IF EXISTS `Themes`");
        db.execSQL("DROP TABLE IF EXISTS `Category`");
        db.execSQL("DROP TABLE IF EXISTS `Products`");
        db.execSQL("DROP TABLE IF EXISTS `ProductParts`");
        db.execSQL("DROP TABLE IF EXISTS `ProductModels`");
        db.execSQL("DROP TABLE IF EXISTS `Models`");
        db.execSQL("DROP TABLE IF EXISTS `ModelParts`");
        db.execSQL("DROP TABLE IF EXISTS `SearchHistory`");

        createV2Tables(db);
    }

    /**
     * This only adds tables; existing version 2 data is kept.
     */
    private void upgradeV2ToV3(SQLiteDatabase db) {
        Log.i(logTag, "upgradeV2toV3");
        createV3Tables(db);
    }

    private void upgradeV3ToV4(SQLiteDatabase db) {
        Log.i(logTag, "upgradeV3toV4");
        createV4Tables(db);
    }

    /**
     * The flag lives only in memory and is reset whenever the process restarts.
     */
    public boolean isImporting() {
        return importing;
    }

    public void setImporting(boolean importing) {
        this.importing = importing;
    }

    /**
     * Clear the product, model and part tables.
     */
    public void clearAllTables() {
        // Only these five tables are cleared. Themes, Category, the id maps, history and price
        // tables keep their rows.
        String[] tableNames = new String[]{productsTable, productPartsTable, modelsTable, modelPartsTable, partsTable};
        Log.i(logTag, "Clear database");
        SQLiteDatabase db = getWritableDatabase();
        // The deletes share one transaction, so either all five tables are emptied or none are.
        db.beginTransaction();
        try {
            for (int i = 0; i < tableNames.length; ++i) {
                db.execSQL("DELETE FROM " + tableNames[i]);
                Log.i(logTag, String.format("Clear table %s", tableNames[i]));
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
