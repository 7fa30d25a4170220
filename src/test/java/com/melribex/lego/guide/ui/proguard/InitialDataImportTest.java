package com.melribex.lego.guide.ui.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The first-start import of assets/pubdata.pd. The shipped asset is made elsewhere (issue 4, from the
 * server replacement's seed data), so this test builds a small pubdata.pd in the same format and
 * hands it to the helper as the application's asset.
 */
@RunWith(RobolectricTestRunner.class)
public class InitialDataImportTest {

	private static final int ROWS = 3;

	@Before
	public void setUp() throws Exception {
		DataTestSupport.resetSingletons();
	}

	@After
	public void tearDown() throws Exception {
		DataTestSupport.resetSingletons();
	}

	@Test
	public void theBundledDataFillsEveryTable() throws Exception {
		final AssetManager assets = assetsWith(pubdata());
		Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public Context getApplicationContext() {
				return this;
			}

			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
		LegoDatabaseHelper helper = LegoDatabaseHelper.getInstance(context);
		assertFalse(helper.hasParts());

		helper.loadInitialData2();

		assertTrue(helper.hasParts());
		SQLiteDatabase db = helper.getReadableDatabase();
		for (TableDefinitions.TableSpec table : TableDefinitions.TABLES) {
			assertEquals(table.tableName, ROWS, DatabaseQueries.countRows(db, table.tableName));
		}
	}

	/** One ZIP entry per table (row count, then each column as int or UTF), plus one unknown entry. */
	private static byte[] pubdata() throws Exception {
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(zipped);
		for (TableDefinitions.TableSpec table : TableDefinitions.TABLES) {
			zip.putNextEntry(new ZipEntry(table.tableName));
			DataOutputStream out = new DataOutputStream(zip);
			out.writeInt(ROWS);
			for (int row = 1; row <= ROWS; row++) {
				for (TableDefinitions.ColumnSpec column : table.columns) {
					if (column.columnType == TableDefinitions.TYPE_INTEGER) out.writeInt(row);
					else out.writeUTF(column.columnName + row);
				}
			}
			out.flush();
			zip.closeEntry();
		}
		zip.putNextEntry(new ZipEntry("Unknown"));
		zip.write(new byte[] { 1, 2, 3 });
		zip.closeEntry();
		zip.close();
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CipherKeys.getKey(), "AES"), new IvParameterSpec(CipherKeys.getKey()));
		return cipher.doFinal(zipped.toByteArray());
	}

	private static AssetManager assetsWith(byte[] pubdata) throws Exception {
		File apk = File.createTempFile("assets", ".zip");
		apk.deleteOnExit();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("assets/pubdata.pd"));
		zip.write(pubdata);
		zip.closeEntry();
		zip.close();
		AssetManager assets = AssetManager.class.getConstructor().newInstance();
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getAbsolutePath());
		return assets;
	}
}
