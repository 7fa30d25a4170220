/*
 * onActivityCreated loads the entries from SearchHistoryDao and shows their texts in the same
 * order, so a list position is also an index into items. A tap first has the DAO update that
 * entry's timestamp, then passes the entry to the listener set through setListener.
 */
package com.melribex.lego.guide.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melribex.lego.entity.SearchHistory;
import com.melribex.lego.guide.ui.proguard.SearchHistoryDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent queries of one search type ("search_type", at most "search_limit"); a tap hands the
 * query to the listener.
 */
public class SearchHistoryFragment extends ListFragment {

	public interface OnSearchItemSelectedListener {
		void onItemSelected(SearchHistory item);
	}

	private OnSearchItemSelectedListener listener;
	private List<SearchHistory> items;

	public void setListener(OnSearchItemSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		// Expects arguments holding both search_type and search_limit; a missing int reads as 0.
		items = SearchHistoryDao.findBySearchType(getActivity(), args.getInt("search_type"), args.getInt("search_limit"));
		List<String> titles = new ArrayList<String>();
		for (SearchHistory item : items) {
			titles.add(item.getSearchText());
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		SearchHistory item = items.get(position);
		// Runs before the listener, so the entry's new time is recorded whatever the listener does
		// next.
		SearchHistoryDao.updateTimestamp(getActivity(), item);
		listener.onItemSelected(item);
	}
}
