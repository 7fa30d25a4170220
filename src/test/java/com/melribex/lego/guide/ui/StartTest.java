/*
 * Runs the splash screen through AppDriver against the local server and checks the first-start
 * path. The bundled data lands in the database, the splash hands over to HomeActivity, and Home
 * shows exactly two tabs, models first and sets second. The server is stopped after the test.
 */
package com.melribex.lego.guide.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.melribex.lego.guide.ui.proguard.DataTestSupport;
import com.melribex.lego.guide.ui.proguard.DatabaseQueries;
import com.melribex.lego.guide.ui.proguard.LegoDatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.ViewGroup;


@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void tearDown() {
		DataTestSupport.stopServer();
	}

	@Test
	public void splashImportsTheBundledDataAndOpensHomeWithBothTabs() throws Exception {
		DataTestSupport.startServer();
		// The intent returned is the one the splash started next; it is then used to build Home
		// exactly as it was launched.
		Intent next = AppDriver.runSplash();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// Any rows in the Parts table show that the import ran.
		assertTrue(DatabaseQueries.countRows(LegoDatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
				.getReadableDatabase(), "Parts") > 0);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		PagerSlidingTabStrip tabs = home.viewHelper.find(R.id.tabs);
		// The tab strip's first child is the container that holds one view per tab.
		ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
		assertEquals(2, strip.getChildCount());
		// startsWith leaves room for more text after the tab's name.
		assertTrue(((TextView) strip.getChildAt(0)).getText().toString().startsWith(home.getString(R.string.tab_models)));
		assertTrue(((TextView) strip.getChildAt(1)).getText().toString().startsWith(home.getString(R.string.tab_brickset)));
	}
}
