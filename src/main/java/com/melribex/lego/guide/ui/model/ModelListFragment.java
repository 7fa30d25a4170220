/*
 * Shows LEGO models from the local database in a pull-to-refresh grid, in one of three modes read
 * from the arguments: all models, one set's models, or a name search. Every load goes through
 * restartLoader with a start offset and page size; onCreateLoader turns these, the mode, set
 * number, search text and sort clause into a ModelQueryLoader, whose rows applyLoadedModels
 * appends to the shared models list behind the adapter. totalCount, from updateResultCount,
 * decides whether reaching the last item asks for another page. In the all-models mode, pulling
 * down starts a server refresh, and two broadcast receivers end the indicator and reload when
 * records change.
 */
package com.melribex.lego.guide.ui.model;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.github.kevinsawicki.wishlist.AsyncLoader;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.melribex.lego.entity.LocalizedText;
import com.melribex.lego.entity.ModelInfo;
import com.melribex.lego.entity.SetModelLink;
import com.melribex.lego.guide.ui.HomeActivity;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.SortByDialogFragment;
import com.melribex.lego.guide.ui.SortByDialogFragment.SortChoice;
import com.melribex.lego.guide.ui.base.DialogFragment;
import com.melribex.lego.guide.ui.base.DialogFragmentActivity;
import com.melribex.lego.guide.ui.proguard.DataRefresher;
import com.melribex.lego.guide.ui.proguard.DatabaseQueries;
import com.melribex.lego.guide.ui.proguard.LegoDatabaseHelper;
import com.melribex.lego.guide.ui.proguard.ModelAdapter;
import com.melribex.lego.guide.ui.proguard.ModelDao;
import com.melribex.lego.guide.ui.proguard.NetworkUtils;
import com.melribex.lego.guide.ui.proguard.ProductModelDao;
import com.melribex.lego.guide.ui.proguard.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * ModelListFragment is used to display the models that queried from the
 * database.
 * 
 */
public class ModelListFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<List<ModelInfo>> {

	private static final String TAG = "ModelListFragment";
	/**
	 * Target column width in dp; the grid gets as many whole columns of this width as fit across
	 * the display.
	 */
	private static final int COLUMN_WIDTH_DP = 150;
	
	// The sort options availiable for users.
	ArrayList<SortChoice> sortOptions;

	// The List view for all models
	PullToRefreshGridView pullToRefreshGrid;
	/**
	 * Inner grid of pullToRefreshGrid; its column count, adapter and item clicks are set in
	 * onActivityCreated.
	 */
	GridView gridView;

	// The model adapter.
	SingleTypeAdapter<ModelInfo> adapter;
	/**
	 * Shown by the pull-to-refresh wrapper whenever the adapter holds no rows.
	 */
	TextView emptyView;

	// Models to be displayed.
	 ArrayList<ModelInfo> models = new ArrayList<ModelInfo>();

	// receive the broadcast when models queried and updated in database.
	private BroadcastReceiver updatedReceiver;
	
	// receive the ACTION_MODEL_REFRESH broadcast
	private BroadcastReceiver refreshReceiver;

	/**
	 * The mode passed to ModelListFragment when create the fragment.
	 *    If MODE_ALL, the ModelListFragment will display all the
	 * models. If it's MODE_SET, means the models
	 * are belong to one LEGO set, so the implementation of the fragment
	 * should be different.
	 *    If it's MODE_SEARCH, the models displayed by the fragment
	 * is based on a search action performed by a user.
	 */
	public final static int MODE_ALL = 0;
	public final static int MODE_SET = 1;
	public final static int MODE_SEARCH = 2;
	
	/**
	 * ModelListFragment supports "querying models by set", "query all models"
	 * and "search models", here, this MODE argument is passed with "Arguments" bundle
	 * to indicate which mode of the fragment to launch.
	 */
	int mode = MODE_ALL;
	
	/**
	 * The query data, the set number in MODE_SET.
	 */
	String queryData= "";
	
	/**
	 * Search keyword.
	 */
	private String searchQuery = "";
	
	/**
	 * Default sort field and mode.
	 */
	String sortField = "ReleaseDate";
	/**
	 * Descending by default; loadSortPreferences overwrites both fields with the saved choice,
	 * using these same defaults when nothing is stored.
	 */
	boolean sortAscending = false;
	
	public ModelListFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without arguments the fragment stays in MODE_ALL with an empty query; a missing ARG_MODE
		// key also reads as 0, which is MODE_ALL, and a missing ARG_QUERY_DATA gives null, which
		// the TextUtils.isEmpty checks treat like empty.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mode = bundle.getInt(ARG_MODE);
			queryData = bundle.getString(ARG_QUERY_DATA);
		}
		
		// The option labels come from getString, which needs the fragment attached to an activity,
		// so this cannot run at construction.
		sortOptions = createSortOptions();
	}
	
	private void loadSortPreferences() {
		Activity context = getActivity();
		if(context!=null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// These keys are shared with saveSortPreferences; renaming one side alone loses the
			// saved choice.
			sortField = prefs.getString("model_sort_field", "ReleaseDate");
			sortAscending = prefs.getBoolean("model_sort_ascending", false);
		}
	}
	
	private void saveSortPreferences() {
		Activity context = getActivity();
		if(context!=null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			Editor editor = prefs.edit();
			editor.putString("model_sort_field", sortField);
			editor.putBoolean("model_sort_ascending", sortAscending);
			// apply writes in the background, so the UI thread does not wait for the preferences
			// file.
			editor.apply();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Preferences are read before any load so the first page is already sorted by the saved
		// choice.
		loadSortPreferences();
		
		Activity context = getActivity();
		if (context != null) {
            Display display = context.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density  = getResources().getDisplayMetrics().density;
            // Width in dp, truncated to whole columns: a 1080-pixel-wide display at density 3.0 is
            // 360 dp, and 360 / 150 gives 2 columns.
            float dpWidth  = outMetrics.widthPixels / density;
            int columnCount = (int)(dpWidth / COLUMN_WIDTH_DP);
            
			pullToRefreshGrid = viewHelper.find(R.id.grid);
			gridView = pullToRefreshGrid.getRefreshableView();
			gridView.setNumColumns(columnCount);
			// With these flags image loading pauses while the user drags the grid and keeps going
			// during a fling.
			pullToRefreshGrid.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true,
					false));
			 
			// need init the empty view first.
			emptyView = new TextView(getActivity());
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setText(R.string.no_models);
			pullToRefreshGrid.setEmptyView(emptyView);
			
			adapter = createAdapter(models);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The parent is cast to GridView because openModelDetail unwraps its adapter
					// to find the clicked ModelInfo.
					openModelDetail((GridView) parent, view, position, id);

				}
			});

			// add pull down refresh listener.
			pullToRefreshGrid.setOnRefreshListener(new OnRefreshListener<GridView>() {

				@Override
				public void onRefresh(PullToRefreshBase<GridView> refreshView) {
					if (mode == MODE_ALL) { // only pull down refresh for ALL models.
						refreshModelsFromServer();
					} else {
						// Outside MODE_ALL the indicator is closed at once so the pull gesture
						// never leaves it spinning.
						pullToRefreshGrid.onRefreshComplete();
					}
				}

			});

			pullToRefreshGrid.setOnLastItemVisibleListener(new OnLastItemVisibleListener(){
				@Override
				public void onLastItemVisible() {
					// add more items
					Log.i(TAG, "onLastItemVisible...");
					// Pages are requested only while fewer rows are held than updateResultCount
					// reported; e.g. 40 loaded of 57 asks for rows from 40 on, while 57 of 57 asks
					// for nothing.
					if (models.size() < totalCount)
						refreshNextPage();
				}
				
			});

			// register the model updated receiver.
			if(mode == MODE_ALL) {
				updatedReceiver = new ModelUpdatedReceiver();
				// The receivers fire only for broadcasts with exactly these action strings. They
				// are registered only in MODE_ALL, matching the MODE_ALL check in onDestroyView
				// that unregisters them.
				IntentFilter filter = new IntentFilter("com.melribex.lego.guide.network.DataRefresher.MODEL_UPDATED");
				context.registerReceiver(updatedReceiver, filter);
				
				refreshReceiver = new ModelRefreshReceiver();
				filter = new IntentFilter("com.melribex.lego.guide.network.DataRefresher.ACTION_MODEL_REFRESHING");
				context.registerReceiver(refreshReceiver, filter);
				
				updateSortLabel();
			}
			
			viewHelper.find(R.id.layout_sort).setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					showSortDialog();
				}
			});
			viewHelper.find(R.id.layout_search).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// The search screen hosts its own MODE_SEARCH instance of this fragment.
					startActivity(new Intent(getActivity(), ModelSearchActivity.class));
				}
			});
			if(mode != MODE_ALL) {
				viewHelper.find(R.id.layout_filter).setVisibility(View.GONE);
				// no pull-to-refresh outside MODE_ALL.
				pullToRefreshGrid.setMode(Mode.DISABLED);
			}
			
			// A search fragment starts empty and loads only when setSearchQuery supplies a
			// keyword.
			if(mode != MODE_SEARCH) {
				// The count comes first so totalCount is ready when the last-item listener
				// compares against it.
				updateResultCount();
				refreshFirstPage(); // refresh the list by loading the "pages"
			}
		}
	}
	
	/**
	 * Counts the rows the current mode can show, so paging knows when to stop and the home tab can
	 * show the total.
	 */
	private void updateResultCount() {
		SQLiteDatabase db = LegoDatabaseHelper.getInstance(getActivity()).getReadableDatabase();
		int count = 0;
		switch(mode) {
		case MODE_ALL:
			count = DatabaseQueries.countRows(db, "Models");
			break;
		
		case MODE_SET:
			String setNumber = queryData;
			// An empty set number or a detached fragment leaves the count at 0.
			if (!TextUtils.isEmpty(setNumber) && getActivity() != null) {
				List<SetModelLink> models = ProductModelDao.findBySetNumber(getActivity(), setNumber);
				count = models.size();
			}
			break;
			
		case MODE_SEARCH:
			if(!TextUtils.isEmpty(searchQuery)) {
				String queryName = LocalizedText.localizedKey("Name");
				// double quotes are doubled so the keyword stays inside the quoted literal
				String matchName = "%" + searchQuery.replace("\"", "\"\"") + "%";
				// Matches the keyword anywhere in the column given by LocalizedText.localizedKey:
				// searching red counts rows whose name contains red.
				String selection = String.format("%s LIKE \"%s\"", queryName, matchName);
				count = DatabaseQueries.countRowsWhere(db, "Models", selection);
			}
			break;
		}
		
		
		// A count of -1 leaves the previous totalCount in place instead of storing it.
		if( count!= -1)
			totalCount = count;
	}
	
	final void refreshModelsFromServer() {
		// With no network the indicator is closed here; otherwise it keeps spinning until
		// ModelRefreshReceiver learns the refresh has ended.
		if(!NetworkUtils.isNetworkAvailable(getActivity())) {
			if(getActivity()!=null)
				ToastUtils.showToast(getActivity(), R.string.error_no_network);
			pullToRefreshGrid.onRefreshComplete();
		} else {
			DataRefresher.getInstance().queryModels(getActivity());
		}
	}
	
	/**
	 * Each field appears twice, ascending then descending; showSortDialog and updateSortLabel find
	 * the current choice by matching both field and direction.
	 */
	ArrayList<SortChoice> createSortOptions() {
		ArrayList<SortChoice> options = new ArrayList<SortChoice>();
		options.add(new SortChoice(R.drawable.ic_action_date, "ReleaseDate", getString(R.string.field_release_date), true));
		options.add(new SortChoice(R.drawable.ic_action_date, "ReleaseDate", getString(R.string.field_release_date), false));
		options.add(new SortChoice(R.drawable.ic_action_labels, "Name", getString(R.string.field_name), true));
		options.add(new SortChoice(R.drawable.ic_action_labels, "Name", getString(R.string.field_name), false));
		options.add(new SortChoice(R.drawable.ic_action_part, "BrickQuantity", getString(R.string.field_brick_quantity), true));
		options.add(new SortChoice(R.drawable.ic_action_part, "BrickQuantity", getString(R.string.field_brick_quantity), false));
		return options;
	}
	
	protected void showSortDialog() {
		String title = getResources().getString(R.string.sort_by_title);
		// Falls back to the first option when the current field and direction match none of them.
		int selectedIndex = 0;
		for(int i = 0; i < sortOptions.size(); i++) {
			SortChoice choice = sortOptions.get(i);
			if(choice.getSortField().equals(sortField) && choice.isAscending()==sortAscending) {
				selectedIndex = i;
				break;
			}
		}
		
		if(getActivity()!=null)
			SortByDialogFragment.show((DialogFragmentActivity)getActivity(), 1, title, null, sortOptions, selectedIndex);
	}

	@Override
	public void onDialogResult(int requestCode, int resultCode, Bundle data) {
		// A cancelled dialog or another request code leaves the sort untouched.
		if(Activity.RESULT_OK==resultCode) {
			switch(requestCode) {
			case 1: // sort by
				SortChoice choice = SortByDialogFragment.getSelectedChoice(data);
				if(choice!=null){
					sortField = choice.getSortField();
					sortAscending = choice.isAscending();
					saveSortPreferences();
					updateSortLabel();
					
					Log.i(TAG, "Sort by " + sortField + ", Ascending: " + sortAscending);
					// Reloading from the first page clears models, so rows loaded under the old
					// order are not mixed with the new one.
					refreshFirstPage();
				}
				break;
			}
		}
		
	}

	private void updateSortLabel() {
		SortChoice selected = null;
		for(SortChoice choice : sortOptions) {
			if(choice.getSortField().equals(sortField) && choice.isAscending() == sortAscending){
				selected = choice;
				break;
			}
		}
		
		if(selected!=null) {
			// The label is the option's field name followed by the ascending or descending suffix
			// string.
			String label = selected.getLabel() + " " + getString(sortAscending ? R.string.sort_by_ascending_label : R.string.sort_by_descending_label);
			viewHelper.setText(R.id.tv_sort_field, label);
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_models, container, false);
	}

	
	// unregister total receiver when fragment destroyed.
	@Override
	public void onDestroyView() {
		// Only MODE_ALL registered receivers; an unregister failure is printed and swallowed so
		// the view is still torn down.
		if(getActivity()!=null && mode == MODE_ALL) {
			try{
				getActivity().unregisterReceiver(updatedReceiver);
				getActivity().unregisterReceiver(refreshReceiver);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		super.onDestroyView();
	}
	
	@Override
	public Loader<List<ModelInfo>> onCreateLoader(int id, Bundle arg) {
		Log.i(TAG, "onCreateLoader");
		Activity activity = getActivity();
		// arg is the bundle built by refreshFirstPage or refreshNextPage; the defaults cover keys
		// missing from it.
		int start = arg.getInt(ARG_ITEM_START, 0);
		int pageSize = arg.getInt(ARG_PAGE_SIZE, DEFAULT_PAGE_SIZE);

		ModelQueryLoader loader = null;
		// Detached from an activity, no loader is built and null is returned.
		if (activity != null) {
			String sortClause = buildSortClause();
			loader = new ModelQueryLoader(activity, mode, queryData, searchQuery, sortClause, start, pageSize);
		}

		return loader;
	}

	/**
	 * Turns the sort state into an ORDER BY fragment: Name descending becomes the localized name
	 * column followed by COLLATE LOCALIZED DESC, and ReleaseDate ascending becomes ReleaseDate
	 * COLLATE LOCALIZED.
	 */
	private String buildSortClause() {
		String finalField = new String(sortField);
		// An empty field falls back to ReleaseDate descending, and the fragment's sortAscending is
		// changed along with it.
		if(TextUtils.isEmpty(finalField)) {
			finalField = "ReleaseDate";
			sortAscending = false;
		}
		
		// Name sorts on the column given by LocalizedText.localizedKey rather than on Name itself.
		if(finalField.equals("Name"))
			finalField = LocalizedText.localizedKey("Name");
		
		if(sortAscending) {
			finalField += " COLLATE LOCALIZED "; 
		} else {
			finalField += " COLLATE LOCALIZED "; 
			finalField += "DESC";
		}
		
		return finalField;
	}
	
	@Override
	public void onLoadFinished(Loader<List<ModelInfo>> loader, List<ModelInfo> list) {
		applyLoadedModels(loader, list);
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

	/**
	 * The adapter gets the fragment's own models list, so rows appended by applyLoadedModels reach
	 * the grid when setItems is called again. Returns null when detached.
	 */
	protected SingleTypeAdapter<ModelInfo> createAdapter(List<ModelInfo> models) {
		SingleTypeAdapter<ModelInfo> adpater = null;
		Activity context = getActivity();
		if(context!=null){
			adpater = new ModelAdapter(context);
			adpater.setItems(models);
		}
		
		return adpater;
	}

	public void openModelDetail(GridView parent, View view, int position,
			long id) {
		SingleTypeAdapter<ModelInfo> adapter = null;
		
		// if header is enabled.
		try{
			// A grid with header views wraps the adapter in HeaderViewListAdapter, so the inner
			// adapter is unwrapped before the ModelInfo lookup; a failed cast drops the click.
			if(parent.getAdapter() instanceof HeaderViewListAdapter) {
				adapter = (SingleTypeAdapter<ModelInfo>) ((HeaderViewListAdapter)parent.getAdapter()).getWrappedAdapter();
			} else {
				adapter = (SingleTypeAdapter<ModelInfo>) parent.getAdapter();
			}
			
		}catch(Exception e) {
			return;
		}
		
		ModelInfo model = adapter.getItem(position);
		Activity context = getActivity();
		if (context != null) {
			// Records a view_model event with StatService carrying the model's file size and name.
			StatService.onEvent(context, "view_model", String.format("%s, %s", 
					model.getFileSize(), model.getName()), 1);

			Intent intent = new Intent();
			intent.setClass(context, ModelInfoActivity.class);
			// ModelInfoActivity receives the model only through its filename extra.
			intent.putExtra("model_filename", model.getFilename());
			startActivity(intent);
		}
	}


	/**
	 * Called by ModelSearchActivity; it relies on onActivityCreated having built the adapter,
	 * since the results are handed to it.
	 */
	public void setSearchQuery(String searchQuery) {
		this.searchQuery = searchQuery;
		
		updateResultCount();
		refreshFirstPage();
	}
	
	/**
	 * models is cleared before the start offset is read, so the first page starts at 0; its page
	 * size of -1 is passed unchanged to the loader as the limit.
	 */
	private void refreshFirstPage() {
		Log.i(TAG, "refreshFirstPage()");
		models.clear();
		Bundle args = new Bundle();
		args.putInt(ARG_ITEM_START, models.size());
		args.putInt(ARG_PAGE_SIZE, -1);
		
		// Loader id 0 serves every page: restartLoader drops any load still running under that id
		// and calls onCreateLoader with the new args.
		getLoaderManager().restartLoader(0, args, this);
	}
	
	final void refreshNextPage() {
		Log.i(TAG, "refreshNextPage(), current: " + models.size());
		Bundle args = new Bundle();
		// The next page starts after the rows already held; with 20 loaded it asks for rows from
		// 20 on, pageSize at a time.
		args.putInt(ARG_ITEM_START, models.size());
		args.putInt(ARG_PAGE_SIZE, pageSize);
		
		getLoaderManager().restartLoader(0, args, this);
	}
	
	public static final String ARG_MODE = "mode";
	public static final String ARG_QUERY_DATA = "query_data";
	public static final String ARG_ITEM_START = "item_start";
	public static final String ARG_PAGE_SIZE = "item_page_size";
	public static final int DEFAULT_PAGE_SIZE = 20;
	
	/**
	 * Page size used by refreshNextPage; the first page passes -1 instead.
	 */
	int pageSize = DEFAULT_PAGE_SIZE;
	/**
	 * Rows the current query can return, from updateResultCount; compared with models.size() to
	 * decide on further paging.
	 */
	int totalCount = 0;
	/**
	 * Appends rather than replaces: refreshFirstPage has already cleared models, so each finished
	 * load adds one page. A null result, as for an empty set number or search text, adds nothing
	 * but still refreshes the adapter and the home tab count.
	 */
	public void applyLoadedModels(Loader<List<ModelInfo>> loader, List<ModelInfo> list) {
		if(list!=null) {
			Log.i(TAG, String.format("query result: %d", list.size()));
			models.addAll(list);
		}
		adapter.setItems(models);
		
		// update the result count.
		if(getActivity() instanceof HomeActivity)
			((HomeActivity)getActivity()).updateTabItem(0, totalCount);
	}
	
	
	/**
	 * A Loader to load Models for different queries.
	 *
	 */
	public static class ModelQueryLoader extends AsyncLoader<List<ModelInfo>> {
		
		static final String TAG = "ModelLoader";
		
		/*	Indicates which type of query is running:
		 *  1. All models when QUERY_TYPE = 0.
		 *  2. Set Number when QUERY_TYPE = 1.
		 *  3. Name search when QUERY_TYPE = 2.
		 */
		int queryType = 0;
		String queryData = "";
		String sortClause;
		String searchText;
		
		/**
		 * Offset into the result rows and how many to return; the set query ignores limit.
		 */
		int start, limit;

		public ModelQueryLoader(Context context, int type, String data, String searchText, String orderField, int start, int limit) {
			super(context);
			Log.i(TAG, "ModelLoader created!");

			this.queryType = type;
			this.queryData = data;
			this.sortClause = orderField;
			this.searchText = searchText;
			this.start = start;
			this.limit = limit;
			Log.i(TAG, String.format("ModelLoader created. start: %d, limit: %d", start, limit));
		}

		@Override
		public List<ModelInfo> loadInBackground() {
			Log.i(TAG, "ModelLoader.loadInBackground");

			List<ModelInfo> models = null;
			Log.i(TAG, String.format("queryType: %d, queryData: %s", queryType, queryData));
			
			// The fragment's mode constants serve as query types, so the cases match MODE_ALL,
			// MODE_SET and MODE_SEARCH.
			switch(queryType) {
			case MODE_ALL:
				// All models, unfiltered, ordered by sortClause and paged by start and limit
				// through ModelDao.
				models = ModelDao.queryModels(getContext(), null, null, sortClause, start, limit);
				break;
				
			case MODE_SET: // query models from set number.
				String setNumber = queryData;
				if (!TextUtils.isEmpty(setNumber)) {
					models = new ArrayList<ModelInfo>();
					if (getContext() != null){
						// Each set link is resolved to its model one by one; links with no stored
						// model are skipped.
						List<SetModelLink> modelIds = ProductModelDao.findBySetNumber(getContext(), setNumber);
						for (SetModelLink modelId : modelIds) {
							ModelInfo model = ModelDao.getModelById(getContext(), modelId.getModelId());
							if (model != null) {
								models.add(model);
							}
						}
					}
					// Every model of the set is listed at once; rows before start are listed already.
					models = models.subList(Math.min(start, models.size()), models.size());
				}
				break;
				
			case MODE_SEARCH:
				if(!TextUtils.isEmpty(searchText)) {
					String matchText = "%" + searchText + "%";
					// Here the keyword is a bound argument for the ? placeholder, so unlike
					// updateResultCount it needs no quote doubling.
					String where = LocalizedText.localizedKey("Name") + " LIKE ?";
					String[] whereArgs = new String[] {matchText};
					models = ModelDao.queryModels(getContext(), where, whereArgs, sortClause, start, limit);
				}
				break;
			}

			// Null when the mode has no usable set number or search text, or for an unknown query
			// type.
			return models;
		}
	}
	
	/**
	 * Get broadcast when models queried from server.
	 */
	public class ModelUpdatedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "ACTION_MODEL_UPDATED received. refresh ModelInfo list.");
			
			// Missing extras read as -1 for the counts and false for has_more.
			int total = intent.getIntExtra("total", -1);
			int recordUpdated = intent.getIntExtra("record_updated", -1);
			boolean hasMore = intent.getBooleanExtra("has_more", false);
			// Only a broadcast with has_more false reports and reloads; earlier ones are only
			// logged.
			if(!hasMore) {
				String savedResult = getResources().getString(R.string.refresh_models_result);
				Activity activity = getActivity();
				if(activity !=null && total >0) {
					// refresh_models_result is a format string that receives the total, e.g. 35
					// records.
					ToastUtils.showToast(activity, String.format(savedResult, total));
				}
				
				// The list reloads only if some record changed; the count is redone first so
				// paging uses the new total.
				if(recordUpdated>0){
					updateResultCount();
					refreshFirstPage();
				}
			}
		}
		
	}
	
	/**
	 * Closes the pull-to-refresh indicator once a refresh-state broadcast arrives and
	 * DataRefresher reports no model refresh still running.
	 */
	public class ModelRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "ACTION_MODEL_REFRESH received. refresh ModelInfo list.");
			if(!DataRefresher.isModelRefreshing())
				pullToRefreshGrid.onRefreshComplete();
		}
	}
}
