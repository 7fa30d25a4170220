/*
 * Base class for Robolectric tests of the home tabs and the search screens, run against the local
 * test server. Before each test it clears the app's singletons and then starts the server; after
 * each test it stops the server and clears them again, so no database or client state carries over
 * between tests. Subclasses seed data with importBundledData or addSet, open HomeActivity with
 * openHome, and reach its tabs by position. They read list rows by building each adapter view,
 * fake scroll and pull gestures, and drain the main looper with idle once queued UI work must run.
 */
package com.melribex.lego.guide.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melribex.lego.entity.SetInfo;
import com.melribex.lego.guide.ui.proguard.DataTestSupport;
import com.melribex.lego.guide.ui.proguard.LegoDatabaseHelper;
import com.melribex.lego.guide.ui.proguard.ProductDao;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;


/** Home and the search screens against the server replacement, over a fresh database. */
public abstract class ListsTestBase {

	@Before
	public void startServer() throws Exception {
		// The reset comes before the server starts, so the server and the app begin from fresh
		// instances.
		DataTestSupport.resetSingletons();
		DataTestSupport.startServer();
	}

	@After
	public void stopServer() throws Exception {
		DataTestSupport.stopServer();
		DataTestSupport.resetSingletons();
	}

	/** The bundled data the app imports at its first start: 3 sets, 3 models, their themes. */
	static void importBundledData() throws Exception {
		// Loads the initial data through the app's own database helper, so tests see what a first
		// start leaves behind.
		LegoDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).loadInitialData();
	}

	/**
	 * Inserts one set row straight through ProductDao. The false flag is passed as it stands, and
	 * the timestamp lets a caller control how sets are ordered.
	 */
	static void addSet(String number, String name, String theme, long timestamp) {
		SetInfo set = new SetInfo();
		set.setSetNumber(number);
		set.setName(name);
		set.setTheme(theme);
		set.setTimestamp(timestamp);
		ProductDao.insertProduct(RuntimeEnvironment.getApplication(), set, false);
	}

	HomeActivity openHome() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		// setup() only runs the lifecycle; the drain runs what onCreate/onResume posted, such as
		// the first list loads, before the activity is returned.
		idle();
		return controller.get();
	}

	static Fragment tab(HomeActivity home, int position) {
		// The support FragmentPagerAdapter tags each page fragment "android:switcher:<pager
		// id>:<position>", so position 0 is the first tab. The result is null if that page has not
		// been created yet.
		return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	static CharSequence tabTitle(HomeActivity home, int position) {
		return ((android.support.v4.view.ViewPager) home.findViewById(R.id.pager)).getAdapter().getPageTitle(position);
	}

	/** The texts of the given view in every row the list shows. */
	static List<String> rows(AbsListView list, int textId) {
		ListAdapter adapter = list.getAdapter();
		List<String> texts = new ArrayList<String>();
		// Builds every row the adapter offers with no view to recycle, so the result does not
		// depend on which rows fit on screen. An empty adapter yields an empty list.
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Rows without the text view are skipped instead of failing, so only rows that carry
			// that view count.
			if (row != null && row.findViewById(textId) != null) {
				texts.add(((TextView) row.findViewById(textId)).getText().toString());
			}
		}
		return texts;
	}

	/** The user scrolls the list to its last row and lets go. */
	static void scrollToEnd(AbsListView list) {
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		int count = list.getAdapter().getCount();
		// Reports that the first visible row is 0 and that all count rows are visible out of count
		// total, which puts the last row on screen.
		listener.onScroll(list, 0, count, count);
		// The idle state ends the scroll as a real fling does. The looper drain then runs any work
		// this posts.
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
	}

	/** The user drags the list down from its top and lets go. */
	static void pullDown(View view) {
		long now = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// Touches at x 50 go down at y 10 and move to 60, 70 and then 900, so the finger travels
		// 890 px downward before lifting at 900.
		int[] ys = { 10, 60, 70, 900, 900 };
		for (int i = 0; i < actions.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], 50, ys[i], 0));
		}
		idle();
	}

	static void idle() {
		// Runs only the tasks already queued on the main looper. Background threads are not waited
		// for, so tests that depend on them poll with waitUntil.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
