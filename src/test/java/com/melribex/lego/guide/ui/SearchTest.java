/*
 * End-to-end search tests that start from the home tabs: tab 0 opens model search and tab 1 opens
 * set search. Each test types a query, submits it with the search button or the keyboard search
 * action, and polls until the result list matches. It then opens a new search screen to check that
 * the query was kept in the history fragment and that tapping a history entry runs it again. An
 * empty query must save nothing.
 */
package com.melribex.lego.guide.ui;

import static com.melribex.lego.guide.ui.proguard.DataTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melribex.lego.guide.ui.brickset.BrickSetSearchActivity;
import com.melribex.lego.guide.ui.model.ModelSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ListsTestBase {

	/** The search screen the tab's search control opens. */
	Activity openSearch(int tab) {
		// Each call starts a new HomeActivity, so any history a later call sees has outlived the
		// previous activity instance.
		HomeActivity home = openHome();
		tab(home, tab).getView().findViewById(R.id.layout_search).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// Only tab 0 leads to model search; any other position is expected to open set search.
		Class<? extends Activity> type = tab == 0 ? ModelSearchActivity.class : BrickSetSearchActivity.class;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		Activity search = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return search;
	}

	static AbsListView results(Activity search, int id) {
		// The result view is wrapped in a pull-to-refresh container, and the rows live in its
		// inner refreshable view.
		return (AbsListView) ((PullToRefreshBase<?>) search.findViewById(id)).getRefreshableView();
	}

	static ListFragment history(Activity search) {
		return (ListFragment) ((android.support.v4.app.FragmentActivity) search).getSupportFragmentManager().findFragmentById(R.id.frag_history);
	}

	/**
	 * Only sets the text; the caller must still submit with the button or the editor action.
	 */
	static void type(Activity search, String text) {
		((EditText) search.findViewById(R.id.edit_search)).setText(text);
	}

	@Test
	public void modelSearchListsMatchesAndItsHistoryRunsAgain() throws Exception {
		// Model search finds its matches only in the imported bundled data.
		importBundledData();
		final Activity search = openSearch(0);
		type(search, "duck");
		search.findViewById(R.id.btn_search).performClick();
		// Results arrive off the main thread, so the test polls until the grid holds exactly the
		// one matching model.
		waitUntil(() -> rows(results(search, R.id.grid), R.id.tv_name).equals(Arrays.asList("Duck")));
		// The history panel is hidden once results are shown.
		assertEquals(View.GONE, search.findViewById(R.id.frag_history).getVisibility());

		final Activity again = openSearch(0);
		// The history stores the query exactly as typed, in lower case, not the name of the
		// result.
		assertEquals(Arrays.asList("duck"), rows(history(again).getListView(), android.R.id.text1));
		// Tapping the first history row has to run that stored query again and bring back the same
		// result.
		history(again).getListView().performItemClick(null, 0, 0);
		waitUntil(() -> rows(results(again, R.id.grid), R.id.tv_name).equals(Arrays.asList("Duck")));

		type(again, "house");
		((EditText) again.findViewById(R.id.edit_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The keyboard search action must work the same way as the button.
		waitUntil(() -> rows(results(again, R.id.grid), R.id.tv_name).equals(Arrays.asList("Small House")));
		// Compared as sets, because the test checks only that both queries are kept, not their
		// order.
		assertEquals(new HashSet<String>(Arrays.asList("duck", "house")),
				new HashSet<String>(rows(history(openSearch(0)).getListView(), android.R.id.text1)));
	}

	@Test
	public void setSearchFromTheSetsTabListsMatchesAndItsHistoryRunsAgain() throws Exception {
		importBundledData();
		final Activity search = openSearch(1);
		type(search, "10002");
		((EditText) search.findViewById(R.id.edit_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A set is found by its number, and its row shows the name followed by a number in
		// parentheses.
		waitUntil(() -> rows(results(search, R.id.list), R.id.tv_name).equals(Arrays.asList("Small House(102)")));

		final Activity again = openSearch(1);
		assertEquals(Arrays.asList("10002"), rows(history(again).getListView(), android.R.id.text1));
		history(again).getListView().performItemClick(null, 0, 0);
		waitUntil(() -> rows(results(again, R.id.list), R.id.tv_name).equals(Arrays.asList("Small House(102)")));
		// Running a query again from the history must not add a second entry, so the list still
		// holds one row.
		assertEquals(Arrays.asList("10002"), rows(history(openSearch(1)).getListView(), android.R.id.text1));
	}

	@Test
	public void anEmptySearchSavesNothingAndKeepsTheHistory() throws Exception {
		// No data is imported, and each tab runs the same checks in turn.
		for (int tab = 0; tab < 2; tab++) {
			Activity search = openSearch(tab);
			// The search text is left empty, so the button is clicked with nothing typed.
			search.findViewById(R.id.btn_search).performClick();
			idle();
			assertEquals(View.VISIBLE, search.findViewById(R.id.frag_history).getVisibility());
			assertEquals(View.GONE, search.findViewById(R.id.frag_model).getVisibility());
			// A new screen checks that the empty query was never saved.
			assertEquals(Collections.emptyList(), rows(history(openSearch(tab)).getListView(), android.R.id.text1));
		}
	}
}
