/*
 * Shows a paged list of brick sets read from the local database, filtered by one of three modes
 * given in the arguments: by theme, by a search keyword on set number or localized name, or by
 * model id. Each load calls restartLoader with loader id 0, a start offset and a page size.
 * BrickSetLoader then queries ProductDao in the background, and onBricksetsLoaded appends the page
 * to the shared bricksets list behind the adapter. refreshCount separately counts the matching
 * rows for the home activity's tab item. In theme mode the user can pick sort order and theme and
 * can pull to refresh from the network, and two broadcast receivers react to the refresher's
 * progress.
 */
package com.melribex.lego.guide.ui.brickset;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.github.kevinsawicki.wishlist.AsyncLoader;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melribex.lego.entity.LocalizedText;
import com.melribex.lego.entity.SetInfo;
import com.melribex.lego.entity.SetModelLink;
import com.melribex.lego.entity.Theme;
import com.melribex.lego.guide.ui.HomeActivity;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.SortByDialogFragment;
import com.melribex.lego.guide.ui.SortByDialogFragment.SortChoice;
import com.melribex.lego.guide.ui.base.DialogFragment;
import com.melribex.lego.guide.ui.base.DialogFragmentActivity;
import com.melribex.lego.guide.ui.proguard.DataRefresher;
import com.melribex.lego.guide.ui.proguard.DatabaseQueries;
import com.melribex.lego.guide.ui.proguard.LegoDatabaseHelper;
import com.melribex.lego.guide.ui.proguard.ThemeDao;
import com.melribex.lego.guide.ui.proguard.NetworkUtils;
import com.melribex.lego.guide.ui.proguard.ProductDao;
import com.melribex.lego.guide.ui.proguard.ProductModelDao;
import com.melribex.lego.guide.ui.proguard.BrickSetAdapter;
import com.melribex.lego.guide.ui.proguard.TimeFormatter;
import com.melribex.lego.guide.ui.proguard.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BrickSetListFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<List<SetInfo>> {

	public static final String TAG = "BrickSetFragment";
	public static final String THEME_CODE_KEY = "theme_code";
	
//	通常本界面显示时，由指定查询mode，在此基础上由过ThemeCode和SearchQuery再次筛选
	public static final String MODE_KEY = "mode";
	public static final String DATA_KEY = "data";
	/**
	 * Sentinel theme code that means no theme filter; the count and the loader treat it, and an
	 * empty code, as all products.
	 */
	public static final String ALL_THEME = "ALL_THEME";
	
	public static final int MODE_THEME = 1; // 根据theme code查询
	public static final int MODE_SEARCH = 2; // 根据Set Number和名称查询
	public static final int MODE_MODEL = 3; // 根据Model Id查询
	
	public static final int DEFAULT_PAGE_SIZE = 20;
	public static final String ITEM_START_KEY = "item_start";
	public static final String ITEM_PAGE_SIZE_KEY = "item_page_size";

	/**
	 * Current theme filter; after creation it changes only through the theme dialog result
	 * (request code 3).
	 */
	String themeCode = ALL_THEME;
	private int queryMode = MODE_THEME;
	private String queryData = "";
	/**
	 * Set only by setSearchQuery and empty until then, so search mode shows nothing when first
	 * created.
	 */
	private String searchQuery = "";

	PullToRefreshListView pullToRefreshList;
	ListView listView;
	SingleTypeAdapter<SetInfo> adapter;
	TextView emptyView;

	private BroadcastReceiver updatedReceiver;
	private BroadcastReceiver refreshReceiver;
	
	ArrayList<SortChoice> sortOptions;
	
	/**
	 * Holds every page loaded since the last first-page reload; its size is the start offset of
	 * the next page, and the adapter is given this same list.
	 */
	ArrayList<SetInfo> bricksets = new ArrayList<SetInfo>();

	int pageSize = DEFAULT_PAGE_SIZE;
	/**
	 * Last counted total, reported to the home activity's tab item 1.
	 */
	int totalCount = 0;

//	当前sort状态
	String sortField = "TimeStamp";
	boolean sortAscending = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if (args != null) {
			// getInt returns 0 when the key is absent, which matches no mode, so the count stays 0
			// and the loader returns null.
			queryMode = args.getInt(MODE_KEY);
			queryData = args.getString(DATA_KEY);
			if (queryData == null) {
				queryData = "";
			}
			Log.i(TAG, String.format("queryMode: %d, queryData: %s", queryMode, queryData));
		}
		
		sortOptions = createSortOptions();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated()");
	}
	
	/**
	 * 根据当前查询条件，更新数据库中积累的数据总数
	 */
	private void refreshCount() {
		int count = 0;
		SQLiteDatabase db = LegoDatabaseHelper.getInstance(getActivity()).getReadableDatabase();
		switch (queryMode) {
		case MODE_THEME: {
			// ALL_THEME or an empty code counts every product.
			if (!TextUtils.isEmpty(themeCode) && !themeCode.equals(ALL_THEME)) {
				// double quotes are doubled so the value stays inside the SQL string literal
				count = DatabaseQueries.countRowsWhere(db, "Products", String.format("%s = \"%s\"", "Theme", themeCode.replace("\"", "\"\"")));
			} else {
				count = DatabaseQueries.countRows(db, "Products");
			}
			break;
		}
		case MODE_SEARCH: {
			if (!TextUtils.isEmpty(searchQuery)) {
				// double quotes are doubled so the value stays inside the SQL string literal
				String keyword = "%" + searchQuery.replace("\"", "\"\"") + "%";
				// Matches the keyword anywhere in the set number or localized name, e.g. query 42
				// becomes the pattern %42%; an empty query leaves count at 0.
				count = DatabaseQueries.countRowsWhere(db, "Products", String.format("%s LIKE \"%s\" OR %s LIKE \"%s\"",
						"SetNumber", keyword,
						LocalizedText.localizedKey("Name"), keyword
						));
			}
			
			break;
		}
		case MODE_MODEL: {
			Log.i(TAG, "MODE_MODEL, modelId: " + queryData);
			// The count is the number of model links, which can be larger than the list later
			// shown when a linked set number has no product row; a non-numeric id leaves count at
			// 0.
			if (!TextUtils.isEmpty(queryData)) {
				try {
					int modelId = Integer.parseInt(queryData);
					count = ProductModelDao.findByModelId(getActivity(), modelId).size();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			
			break;
		}
		default:
			break;
		}
		// A count of -1 keeps the previous total and skips the tab update.
		if (count != -1) {
			totalCount = count;
			if (getActivity() instanceof HomeActivity) {
				((HomeActivity) getActivity()).updateTabItem(1, totalCount);
			}
		}
	}
	
	/**
	 * Five choices: time stamp descending only, then product id and name in both directions.
	 */
	ArrayList<SortChoice> createSortOptions() {
		ArrayList<SortChoice> list = new ArrayList<SortChoice>();
		list.add(new SortChoice(R.drawable.ic_action_date, "TimeStamp", getString(R.string.field_timestamp), false));
		list.add(new SortChoice(R.drawable.ic_action_part, "ProductId", getString(R.string.field_product_id), true));
		list.add(new SortChoice(R.drawable.ic_action_part, "ProductId", getString(R.string.field_product_id), false));
		list.add(new SortChoice(R.drawable.ic_action_labels, "Name", getString(R.string.field_name), true));
		list.add(new SortChoice(R.drawable.ic_action_labels, "Name", getString(R.string.field_name), false));
		return list;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_brickset, null);
	}

	@Override
	public void onDestroyView() {
		// Receivers are registered only in theme mode, so they are unregistered under the same
		// condition; any exception from unregistering is swallowed.
		if (getActivity() != null && MODE_THEME == queryMode) {
			try {
				getActivity().unregisterReceiver(updatedReceiver);
				getActivity().unregisterReceiver(refreshReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.onDestroyView();
	}

	/**
	 * Background loader holding the query parameters given when it was created, so a change of
	 * filter or sort needs a new loader, which restartLoader supplies.
	 */
	public static class BrickSetLoader extends AsyncLoader<List<SetInfo>> {

		static final String TAG = "BrickSetLoader";
		
		String themeCode;
		String sortOrder;
		String searchQuery;
		String queryData;
		int start;
		int limit;
		int queryMode;
		
		public BrickSetLoader(Context context, int mode, String queryData, String themeCode, String searchQuery, String orderBy, int start, int limit) {
			super(context);
			Log.i(TAG, "BrickSetLoader created!");
			this.queryMode = mode;
			this.queryData = queryData;
			this.searchQuery = searchQuery;
			this.themeCode = themeCode;
			this.sortOrder = orderBy;
			this.start = start;
			this.limit = limit;
			Log.i(TAG, String.format("BrickSetLoader created. start: %d, limit: %d", start, limit));
		}

		@Override
		public List<SetInfo> loadInBackground() {
			return loadBricksets();
		}
		
		/**
		 * Returns one page for the mode, or null when there is nothing to query: an empty search,
		 * an empty model id or an unknown mode.
		 */
		public List<SetInfo> loadBricksets() {
			Log.i(TAG, String.format("BrickSetLoader.loadInBackground. start: %d, limit: %d", start, limit));
			List<SetInfo> result = null;
			
			// A null result means nothing is appended to the list.
			switch (queryMode) {
			case MODE_THEME:
				
				if (!TextUtils.isEmpty(themeCode) && !themeCode.equals(ALL_THEME)) {
					// The theme code goes in as a bound argument here rather than into the SQL
					// text.
					result = ProductDao.queryProductsPaged(getContext(),
							"Theme = ?",
							new String[]{themeCode},
							sortOrder,
							start, limit);
				} else {
					result = ProductDao.queryProductsPaged(getContext(), null, null, sortOrder, start, limit);
				}
				
				break;
				
			case MODE_SEARCH:
				if (!TextUtils.isEmpty(searchQuery)) {
					// Same pattern and columns as the search count in refreshCount, passed as
					// bound arguments.
					String keyword = "%" + searchQuery + "%";
					String selection = "SetNumber LIKE ? OR " + LocalizedText.localizedKey("Name") + " LIKE ?";
					String[] selectionArgs = new String[]{keyword, keyword};
					result = ProductDao.queryProductsPaged(getContext(), selection, selectionArgs, sortOrder, start, limit);
				}
				break;
				
			case MODE_MODEL:
				
				Log.i(TAG, "MODE_MODEL, modelId: " + queryData);
				if (!TextUtils.isEmpty(queryData)) {
					// The list is created before parsing, so a non-numeric id gives an empty list.
					// Limit is not applied in this mode; every matched set from start on is returned
					// in one result.
					result = new ArrayList<SetInfo>();
					try {
						int modelId = Integer.parseInt(queryData);
						
						List<SetModelLink> matched = ProductModelDao.findByModelId(getContext(), modelId);
						
						for (SetModelLink match : matched) {
							Log.i(TAG, "Match: " + match.getSetNumber());
							// Each link is resolved to its product by set number; links without a
							// product are skipped, so the result can be shorter than the link
							// list.
							SetInfo ss = ProductDao.findProductBySetNumber(getContext(), match.getSetNumber());
							if (ss != null) {
								result.add(ss);
							} else {
								Log.i(TAG, "NOT FOUND Brickset: " + match.getSetNumber());
							}
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// The page offset is applied after collecting, e.g. 25 matches with start 20
					// leave 5; a start beyond the size gives an empty list through Math.min.
					result = result.subList(Math.min(start, result.size()), result.size());
				}
				break;
				
			default:
				break;
			}
			return result;
		}
	}

	@Override
	public void onLoaderReset(Loader<List<SetInfo>> loader) {
	}

	@Override
	public void onLoadFinished(Loader<List<SetInfo>> arg0, List<SetInfo> data) {
		onBricksetsLoaded(arg0, data);
	}

	/**
	 * Create loader to load bricksets
	 */
	@Override
	public Loader<List<SetInfo>> onCreateLoader(int arg0, Bundle data) {
		Log.i(TAG, "onCreateLoader");
		FragmentActivity activity = getActivity();
		
		// data must be non-null; both callers pass a bundle holding both keys.
		int start = data.getInt(ITEM_START_KEY, 0);
		int pageSize = data.getInt(ITEM_PAGE_SIZE_KEY, DEFAULT_PAGE_SIZE);
		
		// Returns null when the fragment is detached. The sort clause is fixed into the loader
		// now, so a later sort change needs a reload.
		return activity != null ? new BrickSetLoader(activity, queryMode, queryData, themeCode, searchQuery, buildSortOrderClause(), start, pageSize) : null;
	}

	/**
	 * Builds the ORDER BY text, e.g. the default TimeStamp descending gives "TimeStamp COLLATE
	 * LOCALIZED DESC", and Name ascending gives the localized name column followed by " COLLATE
	 * LOCALIZED ".
	 */
	private String buildSortOrderClause() {
		String sortField = new String(this.sortField);
		// An empty field falls back to time stamp descending and also resets sortAscending on the
		// fragment.
		if (TextUtils.isEmpty(this.sortField)) {
			sortField = "TimeStamp";
			sortAscending = false;
		}
		
		if (this.sortField.equals("Name")) {
			sortField = LocalizedText.localizedKey("Name");
		}
		String sortOrder = sortField + (sortAscending ? " COLLATE LOCALIZED " : " COLLATE LOCALIZED DESC");
		
		return sortOrder;
	}
	
	/**
	 * Create list adapter to render bricksets
	 * 
	 * @param items bricksets shown by the adapter
	 * @return list adapter, or null when the fragment is not attached
	 */
	protected SingleTypeAdapter<SetInfo> createAdapter(final List<SetInfo> items) {
		Log.i(TAG, "createAdapter()");
		
		FragmentActivity activity = getActivity();
		
		SingleTypeAdapter<SetInfo> defaultAdapter = null;
		
		// Without an activity no adapter is created and null is returned.
		if (activity != null) {
			defaultAdapter = new BrickSetAdapter(activity);
			defaultAdapter.setItems(items);
		}
		
		return defaultAdapter;
	}

	public void onBrickSetClick(ListView l, View v, int position, long id) {
		SingleTypeAdapter<SetInfo> adapter;
		try {
			// The pull-to-refresh list can wrap the adapter in a HeaderViewListAdapter, so the
			// inner adapter is taken out; if a cast fails the click is ignored.
			if (l.getAdapter() instanceof HeaderViewListAdapter) {
				adapter = (SingleTypeAdapter<SetInfo>) ((HeaderViewListAdapter) (l.getAdapter())).getWrappedAdapter();
			} else {
				adapter = (SingleTypeAdapter<SetInfo>) l.getAdapter();
			}
		} catch (Exception e) {
			return;
		}
		Log.i(TAG, String.format("onListItemClick, all: %d, pos: %d", adapter.getCount(), position));
		// The position is shifted by one before indexing the adapter, e.g. a click reported at
		// position 1 reads item 0.
		SetInfo s = adapter.getItem(position-1);
		Log.i(TAG, "Brick Set Number: " + s.getSetNumber());

		FragmentActivity activity = getActivity();
		if (activity != null) {
			// Records a view event with the product id and name before opening the detail screen.
			StatService.onEvent(activity, "view_product",
					String.format("%d, %s", s.getProductId(), s.getName()), 1);
			
			Intent intent = new Intent();
			intent.setClass(activity, BrickSetInfoActivity.class);
			// The detail activity receives the set number under the key "number".
			intent.putExtra("number", s.getSetNumber());
			startActivity(intent);
		}
	}

	private void updateSortLabel() {
		// Matches on both field and direction; with no match the label keeps its old text.
		for (SortChoice choice : sortOptions) {
			if (choice.getSortField().equals(sortField) && (choice.isAscending() == sortAscending)) {
				
				 String sortLabel = choice.getLabel() + " "
					 + getString(sortAscending ? R.string.sort_by_ascending_label : R.string.sort_by_descending_label);
				 viewHelper.setText(R.id.tv_sort_field, sortLabel);
				 break;
			}
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Preferences are read before the labels are set, so the sort label shows the stored
		// choice.
		loadSortPreferences();
		updateThemeLabel();
		updateSortLabel();
		
		viewHelper.find(R.id.layout_sort).setOnClickListener(new BrickSetListClickListener(this));
		viewHelper.find(R.id.layout_theme).setOnClickListener(new BrickSetListThemeDialogClickListener(this));
		viewHelper.find(R.id.layout_search).setOnClickListener(new BrickSetListSearchClickListener(this));
		
		Activity activity = getActivity();
		// Only theme mode listens to the refresher's broadcasts; onDestroyView removes them under
		// the same condition.
		if (activity != null && MODE_THEME == queryMode) {
			updatedReceiver = new ProductUpdatedReceiver();
			activity.registerReceiver(updatedReceiver, new IntentFilter("com.melribex.lego.guide.network.DataRefresher.PRODUCT_UPDATED"));
			
			refreshReceiver = new ProductRefreshReceiver();
			activity.registerReceiver(refreshReceiver, new IntentFilter("com.melribex.lego.guide.network.DataRefresher.ACTION_PRODUCT_REFRESHING"));
		}
		
		pullToRefreshList = viewHelper.find(R.id.list);
		listView = pullToRefreshList.getRefreshableView();
		emptyView = new TextView(getActivity());
		// 17 is Gravity.CENTER, so the empty message is centred.
		emptyView.setGravity(17);
		emptyView.setText(R.string.no_bricksets);
		pullToRefreshList.setEmptyView(emptyView);
		
		// The adapter and the fragment share the bricksets list; later pages are appended to it
		// and passed again through setItems.
		adapter = createAdapter(bricksets);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new BrickSetListItemClickListener(this));
		pullToRefreshList.setOnRefreshListener(new BrickSetListRefreshListener(this));
		pullToRefreshList.setOnLastItemVisibleListener(new BrickSetListLoadMoreListener(this));
		
		// Search and model modes hide the sort and theme filter bar and turn off pull to refresh.
		if (queryMode != MODE_THEME) {
			viewHelper.find(R.id.layout_filter).setVisibility(View.GONE);
			pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		
		// Search mode waits for setSearchQuery before counting and loading; the other modes load
		// at once.
		if (queryMode != MODE_SEARCH) {
			refreshCount();
			reloadFirstPage();
		}
		
	}

	private void loadSortPreferences() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			// The defaults give time stamp descending on first run.
			sortField = prefs.getString("brickset_sort_field", "TimeStamp");
			sortAscending = prefs.getBoolean("brickset_sort_ascending", false);
		}
	}
	
	private void saveSortPreferences() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("brickset_sort_field", sortField);
			editor.putBoolean("brickset_sort_ascending", sortAscending);
			// apply writes asynchronously, so the fields in memory stay the source for the current
			// screen.
			editor.apply();
		}
	}
	
	protected void showSortDialog() {
		String selectedSortLabel = getResources().getString(R.string.sort_by_title);
		// Index 0 is preselected when the current sort matches no option.
		int selectedSortIndex = 0;
		for (int i = 0; i < sortOptions.size(); i++) {
			SortChoice choice = sortOptions.get(i);
			if (choice.getSortField().equals(sortField) && choice.isAscending() == sortAscending) {
				 selectedSortIndex = i;
				 break;
			}
		}
		// Request code 1 is the one onDialogResult checks to read the chosen sort.
		if (getActivity() != null) {
			 // show sort options dialog
			 SortByDialogFragment.show((DialogFragmentActivity) getActivity(), 1, selectedSortLabel, null, sortOptions, selectedSortIndex);
		}
	}
	
	@Override
	public void onDialogResult(int requestCode, int resultCode, Bundle arguments) {
		// Results other than RESULT_OK, such as a cancelled dialog, change nothing.
		if (Activity.RESULT_OK == resultCode) {
			SortChoice choice;
			String selectedTheme;
			switch (requestCode) {
			case 1:
				choice = SortByDialogFragment.getSelectedChoice(arguments);
				// A null choice leaves the sort and the list unchanged.
				if (choice != null) {
					 sortField = choice.getSortField();
					 sortAscending = choice.isAscending();
					 
					 saveSortPreferences();
					 updateSortLabel();
					 
					 Log.i(TAG, "Sort by " + sortField + ", Ascending: " + sortAscending);
					 reloadFirstPage();
				}
				break;
				
			case 3:
				// Request code 3 carries the theme dialog's choice; a null selection means all
				// themes.
				selectedTheme = ThemeDialogFragment.getSelectedTheme(arguments);
				themeCode = selectedTheme == null ? ALL_THEME : selectedTheme;
				
				// Count and reload run against the new theme code before the label is updated.
				refreshCount();
				reloadFirstPage();
				updateThemeLabel();
				break;
				
			default:
				break;
			}
		}
	}
	
	public void updateThemeLabel() {
		if (themeCode == ALL_THEME) {
			viewHelper.setText(R.id.tv_theme, R.string.all_themes);
		} else {
			// A theme code with no Theme row leaves the label unchanged.
			Theme theme = ThemeDao.getThemeByCode(getActivity(), themeCode);
			if (theme != null) {
				viewHelper.setText(R.id.tv_theme, theme.getDefaultName());
			}
		}
	}

	/**
	 * Entry point for search mode: each call recounts, clears the list and reloads from offset 0
	 * with the new query.
	 */
	public void setSearchQuery(String query) {
		searchQuery =  query;

		refreshCount();
		reloadFirstPage();
	}

	public void refreshProducts() {
		// Without a network the spinner is stopped at once with a toast; otherwise the refresher
		// runs, and the broadcast receivers later end the spinner and reload.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			if (getActivity() != null) ToastUtils.showToast(getActivity(), R.string.error_no_network);
			pullToRefreshList.onRefreshComplete();
		} else {
			DataRefresher.getInstance().queryProducts(getActivity());
		}
	}
	
	private void reloadFirstPage() {
		Log.i(TAG, "refreshFirstPage()");
		
		// Clearing first makes the start offset 0. restartLoader with the same id replaces the
		// current loader, and LoaderManager delivers results only from the newest one.
		bricksets.clear();
		
		Bundle args = new Bundle();
		args.putInt(ITEM_START_KEY, bricksets.size());
		args.putInt(ITEM_PAGE_SIZE_KEY, pageSize);
		
		getLoaderManager().restartLoader(0, args, this);
	}
	
	/**
	 * Called when the last row becomes visible; the start is the count already held, e.g. after
	 * two full pages start is 40 with limit 20.
	 */
	final void loadNextPage() {
		Log.i(TAG, "refreshNextPage(), current: " + bricksets.size());
		
		Bundle args = new Bundle();
		args.putInt(ITEM_START_KEY, bricksets.size());
		args.putInt(ITEM_PAGE_SIZE_KEY, pageSize);
		
		getLoaderManager().restartLoader(0, args, this);
	}
	
	/**
	 * When bricksets loading finishes
	 * 
	 * @param loader loader that produced the result
	 * @param items loaded page of bricksets, may be null
	 */
	public void onBricksetsLoaded(Loader<List<SetInfo>> loader, List<SetInfo> items) {
		// A null page still resets the adapter items, so the list redraws with what is held.
		if (items != null) {
			Log.i(TAG, String.format("query result: %d", items.size()));
			bricksets.addAll(items);
		}
		
		adapter.setItems(bricksets);
	}
	
	/**
	 * Handles the refresher's product-updated broadcast; the extras default to -1 and false when
	 * absent.
	 */
	public class ProductUpdatedReceiver extends BroadcastReceiver {
		 @Override
		public void onReceive(Context context, Intent intent) {
			 Log.i(TAG, "ACTION_PRODUCT_UPDATED received. refresh brickset list.");
			 
			 int total = intent.getIntExtra("total", -1);
			 int changed = intent.getIntExtra("record_updated", -1);
			 boolean hasMore = intent.getBooleanExtra("has_more", false);
			 
			 // Only the final batch, where has_more is false, shows the total; it reloads only
			 // when at least one record changed.
			 if (!hasMore) {
				 String formatString = BrickSetListFragment.this.getResources().getString(R.string.refresh_products_result);
				 FragmentActivity activity = BrickSetListFragment.this.getActivity();
				 if (activity != null && total > 0) {
					 ToastUtils.showToast(activity, String.format(formatString, total));
				 }
				 
				 if (changed > 0) {
					 refreshCount();
					 reloadFirstPage();
				 }
			 }
			 
			 // The pull header's last-updated text is set on every broadcast, whether or not more
			 // batches follow.
			 String label = TimeFormatter.format(System.currentTimeMillis());
			 pullToRefreshList.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
		 }
	}
	
	/**
	 * Stops the pull-to-refresh spinner once the refresher reports it is no longer refreshing.
	 */
	public class ProductRefreshReceiver extends BroadcastReceiver {
		 @Override
		public void onReceive(Context context, Intent intent) {
			 Log.i(TAG, "ACTION_PRODUCT_REFRESH received.");
			 if (!DataRefresher.isProductRefreshing()) {
				 pullToRefreshList.onRefreshComplete();
			 }
		 }
	}

}
