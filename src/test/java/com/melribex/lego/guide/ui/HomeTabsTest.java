/*
 * Exercises Home's two tabs and the related lists on a set's and a model's info screens. Rows are
 * read through ListsTestBase helpers, with waitUntil used because they arrive asynchronously. The
 * models tab is a pull-to-refresh grid in tab 0 and the sets tab a pull-to-refresh list in tab 1;
 * the static accessors unwrap the inner AbsListView from each. Tests cover stored rows and counts,
 * taps that open detail screens, refresh online and offline, sort and theme dialogs, paging, and
 * the stop after the last page. Each test starts from data it imports or adds itself.
 */
package com.melribex.lego.guide.ui;

import static com.melribex.lego.guide.ui.proguard.DataTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melribex.lego.entity.SetModelLink;
import com.melribex.lego.guide.ui.brickset.BrickSetInfoActivity;
import com.melribex.lego.guide.ui.model.ModelInfoActivity;
import com.melribex.lego.guide.ui.proguard.ProductModelDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends ListsTestBase {

	static AbsListView models(HomeActivity home) {
		// getRefreshableView returns the AbsListView inside the pull wrapper; the adapter and item
		// clicks live there, not on the wrapper.
		return (AbsListView) ((PullToRefreshBase<?>) tab(home, 0).getView().findViewById(R.id.grid)).getRefreshableView();
	}

	static AbsListView sets(HomeActivity home) {
		return (AbsListView) ((PullToRefreshBase<?>) tab(home, 1).getView().findViewById(R.id.list)).getRefreshableView();
	}

	static String sortLabel(Fragment tab) {
		return ((TextView) tab.getView().findViewById(R.id.tv_sort_field)).getText().toString();
	}

	/** The list or grid the open dialog shows. */
	static AbsListView dialogList() {
		// Reads the latest dialog shown, so a dialog must already be opened and idled; the list
		// sits as the first child of android.R.id.custom.
		return (AbsListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
	}

	@Test
	public void tabsShowTheStoredRowsAndCountsAndOpenTheTappedItem() throws Exception {
		importBundledData();
		final HomeActivity home = openHome();
		// The two tabs load separately, so both counts are awaited before any row is asserted.
		waitUntil(() -> models(home).getAdapter().getCount() == 3 && rows(sets(home), R.id.tv_name).size() == 3);

		assertEquals(Arrays.asList("Duck", "Small House", "Fire Truck"), rows(models(home), R.id.tv_name));
		assertEquals("Models(3)", tabTitle(home, 0));
		// The like column gets its own wait before it is compared, rather than being asserted
		// right after the names.
		waitUntil(() -> rows(models(home), R.id.tv_like).equals(Arrays.asList("0", "1", "2")));
		assertEquals(Arrays.asList(".0", "4.0", "4.5"), rows(models(home), R.id.tv_rating));
		assertEquals(Arrays.asList("Yellow Duck(103)", "Small House(102)", "Fire Truck(101)"), rows(sets(home), R.id.tv_name));
		assertEquals(Arrays.asList("Classic", "Creator", "City"), rows(sets(home), R.id.tv_theme));
		assertEquals("Sets(3)", tabTitle(home, 1));

		// performItemClick with a null view calls the tab's item listener directly, so no row
		// needs to be laid out.
		models(home).performItemClick(null, 0, 0);
		Intent model = shadowOf(home).getNextStartedActivity();
		assertEquals("com.melribex.lego.guide.ui.model.ModelInfoActivity", model.getComponent().getClassName());
		// The first model row, Duck, opens its info screen with the filename duck.
		assertEquals("duck", model.getStringExtra("model_filename"));
		// The third set row is expected to pass number 10002 to the set info screen.
		sets(home).performItemClick(null, 2, 2);
		Intent set = shadowOf(home).getNextStartedActivity();
		assertEquals("com.melribex.lego.guide.ui.brickset.BrickSetInfoActivity", set.getComponent().getClassName());
		assertEquals("10002", set.getStringExtra("number"));
	}

	@Test
	public void pullingDownBringsTheServersNewRows() throws Exception {
		final HomeActivity home = openHome();
		// With no import the title shows no count, so the three rows below can only come from the
		// server.
		assertEquals("Models", tabTitle(home, 0));
		final PullToRefreshBase<?> modelPull = (PullToRefreshBase<?>) tab(home, 0).getView().findViewById(R.id.grid);
		final PullToRefreshBase<?> setPull = (PullToRefreshBase<?>) tab(home, 1).getView().findViewById(R.id.list);

		pullDown(modelPull);
		// Waiting for isRefreshing to turn false means the refresh has ended before its toast is
		// read.
		waitUntil(() -> models(home).getAdapter().getCount() == 3 && !modelPull.isRefreshing());
		assertEquals("3 models updated", ShadowToast.getTextOfLatestToast());
		assertEquals("Models(3)", tabTitle(home, 0));

		pullDown(setPull);
		waitUntil(() -> rows(sets(home), R.id.tv_name).size() == 3 && !setPull.isRefreshing());
		assertEquals("3 sets updated", ShadowToast.getTextOfLatestToast());
		assertEquals("Sets(3)", tabTitle(home, 1));
	}

	@Test
	public void pullingDownOfflineToastsAndStopsTheSpinner() throws Exception {
		HomeActivity home = openHome();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection. The asserts follow pullDown with
		// no wait, so the offline toast and the spinner stop must both happen synchronously.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		for (int id : new int[] { R.id.grid, R.id.list }) {
			PullToRefreshBase<?> pull = (PullToRefreshBase<?>) home.findViewById(id);
			// Toasts are reset on each pass, so the grid's toast cannot satisfy the check for the
			// list.
			ShadowToast.reset();
			pullDown(pull);
			assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
			assertFalse(pull.isRefreshing());
		}
	}

	@Test
	public void sortReordersItsOwnTabAndIsKept() throws Exception {
		importBundledData();
		final HomeActivity home = openHome();
		waitUntil(() -> models(home).getAdapter().getCount() == 3 && rows(sets(home), R.id.tv_name).size() == 3);

		tab(home, 0).getView().findViewById(R.id.layout_sort).performClick();
		idle();
		dialogList().performItemClick(null, 2, 2); // name, ascending
		waitUntil(() -> rows(models(home), R.id.tv_name).equals(Arrays.asList("Duck", "Fire Truck", "Small House")));
		assertEquals("Name (ascending)", sortLabel(tab(home, 0)));
		// The sets tab keeps its first row, showing the sort applies only to the tab it was chosen
		// in.
		assertEquals("Yellow Duck(103)", rows(sets(home), R.id.tv_name).get(0));

		// A second Home over the same database must come up with the chosen sort, which shows the
		// choice is stored and not just held in the first activity.
		final HomeActivity again = openHome();
		waitUntil(() -> models(again).getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("Duck", "Fire Truck", "Small House"), rows(models(again), R.id.tv_name));
		assertEquals("Name (ascending)", sortLabel(tab(again, 0)));
	}

	@Test
	public void aThemeFiltersTheSets() throws Exception {
		importBundledData();
		final HomeActivity home = openHome();
		((android.support.v4.view.ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
		waitUntil(() -> rows(sets(home), R.id.tv_name).size() == 3);
		TextView theme = (TextView) tab(home, 1).getView().findViewById(R.id.tv_theme);
		assertEquals("All themes", theme.getText().toString());

		tab(home, 1).getView().findViewById(R.id.layout_theme).performClick();
		idle();
		// The position is looked up by name, so the test does not depend on the order of themes in
		// the dialog.
		int creator = rows(dialogList(), R.id.tv_name).indexOf("Creator");
		dialogList().performItemClick(null, creator, creator);
		waitUntil(() -> rows(sets(home), R.id.tv_name).size() == 1);
		assertEquals(Arrays.asList("Small House(102)"), rows(sets(home), R.id.tv_name));
		assertEquals("Creator", theme.getText().toString());
		// The tab title count follows the filter, going from 3 to 1.
		assertEquals("Sets(1)", tabTitle(home, 1));

		// Reopening the theme dialog and pressing its neutral button clears the filter, so all
		// three sets and the All themes label come back.
		tab(home, 1).getView().findViewById(R.id.layout_theme).performClick();
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitUntil(() -> rows(sets(home), R.id.tv_name).size() == 3);
		assertEquals("All themes", theme.getText().toString());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilTheLastRow() throws Exception {
		for (int i = 0; i < 25; i++) {
			// Numbers run from 20000 to 20024, since i is padded to four digits after a 2. The 25
			// rows are more than the first page of 20.
			addSet(String.format("2%04d", i), "Set " + i, "city", 1000 + i);
		}
		final HomeActivity home = openHome();
		// The first page stops at 20 rows; scrolling to the end asks for the remaining 5.
		waitUntil(() -> rows(sets(home), R.id.tv_name).size() == 20);
		scrollToEnd(sets(home));
		waitUntil(() -> rows(sets(home), R.id.tv_name).size() == 25);
		scrollToEnd(sets(home));
		// A further scroll at the last row must load nothing; the sleep and idle give any extra
		// request time to land before the count is checked again.
		Thread.sleep(200);
		idle();
		assertEquals(25, rows(sets(home), R.id.tv_name).size());
		// The row added first ends up last in the list.
		assertEquals("Set 0(0)", rows(sets(home), R.id.tv_name).get(24));
	}

	@Test
	public void aSetsModelsAndAModelsSetsLoadNoMoreAfterTheirLastRow() throws Exception {
		importBundledData();
		// links whose model or set is not stored: the tabs count them but list only what is stored
		link("10001", 299);
		link("19999", 201);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrickSetInfoActivity.class).putExtra("number", "10001");
		BrickSetInfoActivity info = Robolectric.buildActivity(BrickSetInfoActivity.class, intent).setup().get();
		// The fragment is found by the tag FragmentPagerAdapter gives a page, built from the
		// pager's id and the position, here page 1.
		Fragment models = info.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		final AbsListView grid = (AbsListView) ((PullToRefreshBase<?>) models.getView().findViewById(R.id.grid)).getRefreshableView();
		// Only Fire Truck is listed for set 10001, even though model 299 is linked to it as well.
		waitUntil(() -> rows(grid, R.id.tv_name).equals(Arrays.asList("Fire Truck")));
		scrollToEnd(grid);
		Thread.sleep(200);
		idle();
		// Still one row after scrolling to the end, so no page was loaded past the last row.
		assertEquals(Arrays.asList("Fire Truck"), rows(grid, R.id.tv_name));

		intent = new Intent(RuntimeEnvironment.getApplication(), ModelInfoActivity.class).putExtra("model_filename", "fire_truck");
		ModelInfoActivity model = Robolectric.buildActivity(ModelInfoActivity.class, intent).setup().get();
		Fragment sets = model.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		final AbsListView list = (AbsListView) ((PullToRefreshBase<?>) sets.getView().findViewById(R.id.list)).getRefreshableView();
		// The model's sets tab is awaited until it shows its single stored row.
		waitUntil(() -> rows(list, R.id.tv_name).size() == 1);
		scrollToEnd(list);
		Thread.sleep(200);
		idle();
		assertEquals(1, rows(list, R.id.tv_name).size());
	}

	private static void link(String setNumber, int modelId) {
		SetModelLink link = new SetModelLink();
		link.setSetNumber(setNumber);
		link.setModelId(modelId);
		// Inserted straight through ProductModelDao, so the link exists without the server or any
		// import.
		ProductModelDao.insert(RuntimeEnvironment.getApplication(), link);
	}
}
