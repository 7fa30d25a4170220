/*
 * Runs the set search screen, with a history list of past set searches in frag_history and a
 * search-mode BrickSetListFragment in frag_model. Queries arrive from the editor action on
 * edit_search or from a picked history entry through onItemSelected, and both paths end in
 * performSearch. That method stores typed queries as history, hides the keyboard, swaps the
 * history pane for the results pane and hands the text to the list fragment, so it needs
 * showBrickSetList to have run first.
 */
package com.melribex.lego.guide.ui.brickset;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melribex.lego.entity.SearchHistory;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.SearchHistoryFragment;
import com.melribex.lego.guide.ui.base.BaseActivity;
import com.melribex.lego.guide.ui.proguard.SearchHistoryDao;

public class BrickSetSearchActivity extends BaseActivity implements SearchHistoryFragment.OnSearchItemSelectedListener {
	
	BrickSetListFragment brickSetListFragment = null;
	SearchHistoryFragment historyFragment = null;
	/**
	 * Set by onItemSelected; while it is non-null, performSearch adds no history row.
	 */
	SearchHistory selectedHistoryItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brick_set_search);

		viewHelper.onClick(R.id.btn_search, new BrickSetSearchClearClickListener(this));
		EditText editSearch = viewHelper.find(R.id.edit_search);

		editSearch.setOnEditorActionListener(new BrickSetSearchEditorActionListener(this));
		
		historyFragment = new SearchHistoryFragment();
		Bundle args = new Bundle();
		args.putInt("search_type", SearchHistory.TYPE_SET);
		// The history fragment receives TYPE_SET as search_type and a limit of 10 entries.
		args.putInt("search_limit", 10);
		historyFragment.setArguments(args);
		
		historyFragment.setListener(this);
		getSupportFragmentManager().beginTransaction().add(R.id.frag_history, historyFragment).commit();
		
		showBrickSetList();
	}

	protected void showBrickSetList() {
		brickSetListFragment = new BrickSetListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(BrickSetListFragment.MODE_KEY, BrickSetListFragment.MODE_SEARCH);
		// The list starts with an empty query; text arrives later through setSearchQuery.
		bundle.putString(BrickSetListFragment.DATA_KEY, "");
		brickSetListFragment.setArguments(bundle);

		getSupportFragmentManager().beginTransaction().replace(R.id.frag_model, brickSetListFragment).commit();
	}
	
	void performSearch() {
		EditText editSearch = viewHelper.find(R.id.edit_search);
		String query = editSearch.getText().toString();
		// A blank query returns before any history write or pane change.
		if (TextUtils.isEmpty(query)) {
			return;
		}
		
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
		
		if (selectedHistoryItem == null) {
			SearchHistory history = new SearchHistory();
			// The entry is tagged with TYPE_SET, the same value given to the history
			// fragment as search_type.
			history.setSearchType(SearchHistory.TYPE_SET);
			history.setSearchText(query);
			
			// Seconds rather than milliseconds: 5,999 ms since the epoch is stored as 5.
			history.setTimestamp(System.currentTimeMillis()/1000);
			SearchHistoryDao.insert(this, history);
		}
		
		viewHelper.setVisibility(R.id.frag_history, View.GONE);
		viewHelper.setVisibility(R.id.frag_model, View.VISIBLE);
		brickSetListFragment.setSearchQuery(query);
	}

	@Override
	public void onItemSelected(SearchHistory item) {
		// Recorded before performSearch so the re-run entry is not stored as a new history row.
		selectedHistoryItem = item;
		viewHelper.setText(R.id.edit_search, item.getSearchText());
		performSearch();
	}

}
