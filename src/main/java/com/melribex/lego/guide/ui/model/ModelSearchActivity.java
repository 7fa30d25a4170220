/*
 * Hosts a search box above a history list and a MODE_SEARCH ModelListFragment. Text submitted by
 * the button or the keyboard's search action is saved as a new history entry; picking a history
 * entry fills the box and searches without saving it again. Either way runSearch hides the
 * keyboard, swaps the history panel for the results panel and hands the text to the fragment's
 * setSearchQuery.
 */
package com.melribex.lego.guide.ui.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.melribex.lego.entity.SearchHistory;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.SearchHistoryFragment;
import com.melribex.lego.guide.ui.SearchHistoryFragment.OnSearchItemSelectedListener;
import com.melribex.lego.guide.ui.base.BaseActivity;
import com.melribex.lego.guide.ui.proguard.SearchHistoryDao;

public class ModelSearchActivity extends BaseActivity implements OnSearchItemSelectedListener {

	ModelListFragment modelFragment = null;
	SearchHistoryFragment historyFragment = null;
	
	SearchHistory selectedHistory = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_model_search);
		
		viewHelper.onClick(R.id.btn_search, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clearing the selection marks this as a new search, so runSearch stores it in
				// history.
				selectedHistory = null;
				runSearch();
			}
		});
		
		EditText txt = viewHelper.find(R.id.edit_search);
		txt.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				    selectedHistory = null;
				    runSearch();
				    return true;
				}
				return false;
			}
		});
		
		// history fragment
		historyFragment = new SearchHistoryFragment();
		Bundle args = new Bundle();
		args.putInt("search_type", SearchHistory.TYPE_MODEL);
		// The history fragment lists model-type entries, with search_limit set to 10.
		args.putInt("search_limit", 10);
		historyFragment.setArguments(args);
		historyFragment.setListener(this);
		getSupportFragmentManager().beginTransaction().add(R.id.frag_history, historyFragment).commit();
		
		showModelList();
	}

	protected void showModelList() {
		modelFragment = new ModelListFragment();
		Bundle args = new Bundle();
		args.putInt(ModelListFragment.ARG_MODE, ModelListFragment.MODE_SEARCH);
		// Query data stays empty; the keyword arrives later through setSearchQuery.
		args.putString(ModelListFragment.ARG_QUERY_DATA, "");
		modelFragment.setArguments(args);
		
		getSupportFragmentManager().beginTransaction().replace(R.id.frag_model, modelFragment).commit();
	}

	void runSearch() {
		EditText txt = viewHelper.find(R.id.edit_search);
		String searchText = txt.getText().toString();
		// Empty text does nothing: no history entry, no panel change, no search.
		if(!TextUtils.isEmpty(searchText)) {
			InputMethodManager imm = (InputMethodManager) getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txt.getWindowToken(), 0);

			if(selectedHistory==null) {
				SearchHistory newHistory = new SearchHistory();
				newHistory.setSearchType(SearchHistory.TYPE_MODEL);
				newHistory.setSearchText(searchText);
				// The timestamp is stored in seconds since the epoch.
				newHistory.setTimestamp(System.currentTimeMillis()/1000);
				
				SearchHistoryDao.insert(this, newHistory);
			}
			
			viewHelper.setVisibility(R.id.frag_history, View.GONE);
			viewHelper.setVisibility(R.id.frag_model, View.VISIBLE);
			
			modelFragment.setSearchQuery(searchText);
		}
		
	}

	@Override
	public void onItemSelected(SearchHistory selectedHistory) {
		// Kept so runSearch knows this text is already in history and skips inserting it.
		this.selectedHistory = selectedHistory;
		viewHelper.setText(R.id.edit_search, selectedHistory.getSearchText());
		
		runSearch();
	}
	

}
