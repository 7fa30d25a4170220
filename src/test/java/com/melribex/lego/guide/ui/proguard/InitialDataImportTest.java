/*
 * Checks that loadInitialData turns an empty database into one where every table in
 * TableDefinitions.TABLES has rows. Singletons are reset before and after, so each run starts with
 * a new helper and closes it when done.
 */
package com.melribex.lego.guide.ui.proguard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-start import of the shipped assets/pubdata.pd (made from the server replacement's seed). */
@RunWith(RobolectricTestRunner.class)
public class InitialDataImportTest {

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
		LegoDatabaseHelper helper = LegoDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
		// hasParts being false first proves that no earlier test had already filled this database.
		assertFalse(helper.hasParts());

		helper.loadInitialData();

		assertTrue(helper.hasParts());
		SQLiteDatabase db = helper.getReadableDatabase();
		for (TableDefinitions.TableSpec table : TableDefinitions.TABLES) {
			assertTrue(table.tableName, DatabaseQueries.countRows(db, table.tableName) > 0);
		}
	}
}
