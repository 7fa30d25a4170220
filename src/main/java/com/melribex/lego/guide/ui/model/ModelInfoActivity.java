/*
 * Looks up the model by file name, fills the header views and the like count and rating, and puts
 * two tabs in a ViewPager: the model's parts grid and its sets list. The download button click and
 * a receiver for the download manager's progress and finish broadcasts both call
 * showDownloadState. The receiver only reacts to this model's id. showDownloadState is the only
 * place that sets the progress views and shows or hides the two buttons.
 */
package com.melribex.lego.guide.ui.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.astuetz.PagerSlidingTabStrip;
import com.melribex.lego.entity.Model;
import com.melribex.lego.entity.Rating;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.base.BaseActivity;
import com.melribex.lego.guide.ui.base.FragmentTabAdapter;
import com.melribex.lego.guide.ui.brickset.BrickGridFragment;
import com.melribex.lego.guide.ui.brickset.BrickSetListFragment;
import com.melribex.lego.guide.ui.proguard.ModelDao;
import com.melribex.lego.guide.ui.proguard.ModelDownloadInfo;
import com.melribex.lego.guide.ui.proguard.ModelDownloadManager;
import com.melribex.lego.guide.ui.proguard.ModelDynamicDataDao;
import com.melribex.lego.guide.ui.proguard.ParamKeys;
import com.melribex.lego.guide.ui.proguard.UrlGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

/**
 * Detail screen of one model, found locally by the file name given as "model_filename": its facts,
 * a parts tab and a sets tab, the download of the model file and the 3D viewer once the file is there.
 */
public class ModelInfoActivity extends BaseActivity implements FragmentTabAdapter.OnTabsChangedListener {

	public static final String EXTRA_FILENAME = "model_filename";

	/**
	 * Set once in onCreate and read by the click handlers, the receiver and showDownloadState. It
	 * stays null when no model matches the extra.
	 */
	Model model;
	private PagerSlidingTabStrip tabs;
	/**
	 * Stays null when onCreate returns early, and onDestroy checks for that before unregistering.
	 */
	private BroadcastReceiver downloadReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_model_info);

		model = ModelDao.getModelDetailByFilename(this, getStringExtra(EXTRA_FILENAME));
		// With no matching model the layout is shown empty, with no tabs, click handlers or
		// receiver set up.
		if (model == null) {
			return;
		}

		setTitle(model.getName());
		viewHelper.setText(R.id.tv_name, model.getName());
		viewHelper.setText(R.id.tv_author, model.getAuthor());
		viewHelper.setText(R.id.tv_brick_quantity, Integer.toString(model.getPieces()));
		viewHelper.setText(R.id.tv_release_date, model.getReleaseDate());
		ImageLoader.getInstance().displayImage(UrlGenerator.getModelImageUrl(model.getFilename()), viewHelper.imageView(R.id.iv_model));

		// Like the model list: with no stored rating, 0 likes and a 5.0 rating.
		Rating rating = ModelDynamicDataDao.getDynamicDataById(this, model.getModelId());
		if (rating != null) {
			viewHelper.setText(R.id.tv_like, Integer.toString(rating.getLikeCount()));
			// The pattern keeps one decimal: 4.0 shows "4.0", while 0.5 shows ".5", because "#"
			// drops a lone zero before the point.
			viewHelper.setText(R.id.tv_rating, new DecimalFormat("#.0").format(rating.getRating()));
		} else {
			viewHelper.setText(R.id.tv_like, "0");
			viewHelper.setText(R.id.tv_rating, "5.0");
		}

		FragmentTabAdapter tabsAdapter = new FragmentTabAdapter(this);
		{
			Bundle args = new Bundle();
			args.putInt(BrickGridFragment.ARG_TYPE, BrickGridFragment.TYPE_MODEL);
			args.putString(BrickGridFragment.ARG_DATA_ID, model.getFilename());
			// The title carries the piece count, so 120 pieces give the tab_parts text followed by
			// "(120)".
			tabsAdapter.addTab(getString(R.string.tab_parts) + "(" + model.getPieces() + ")", BrickGridFragment.class, args);
		}
		{
			Bundle args = new Bundle();
			args.putInt(BrickSetListFragment.MODE_KEY, BrickSetListFragment.MODE_MODEL);
			// The sets tab gets the numeric model id as a string, while the parts tab gets the
			// file name.
			args.putString(BrickSetListFragment.DATA_KEY, Integer.toString(model.getModelId()));
			tabsAdapter.addTab(getString(R.string.tab_brickset), BrickSetListFragment.class, args);
		}
		// Through onTabsChanged, the tab strip redraws its titles whenever the adapter's tabs
		// change.
		tabsAdapter.setOnTabsChangedListener(this);
		tabs = viewHelper.find(R.id.tabs);
		ViewPager pager = viewHelper.find(R.id.pager);
		pager.setAdapter(tabsAdapter);
		// A limit equal to the tab count keeps every tab's fragment attached, so switching tabs
		// does not rebuild them.
		pager.setOffscreenPageLimit(tabsAdapter.getCount());
		tabs.setViewPager(pager);

		viewHelper.onClick(R.id.btn_download, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModelDownloadManager.startDownload(model);
				// Refreshes at once rather than waiting for the manager's first broadcast.
				showDownloadState();
			}
		});
		viewHelper.onClick(R.id.btn_view, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ModelInfoActivity.this, ViewModelActivity.class);
				intent.putExtra(EXTRA_FILENAME, model.getFilename());
				startActivity(intent);
			}
		});

		downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The manager broadcasts for every download, so only intents carrying this model's
				// id refresh the screen. A missing id reads as -1.
				if (intent.getIntExtra(ParamKeys.KEY_MODEL_ID, -1) == model.getModelId()) {
					showDownloadState();
				}
			}
		};
		IntentFilter filter = new IntentFilter(ModelDownloadManager.ACTION_PROGRESS);
		filter.addAction(ModelDownloadManager.ACTION_DOWNLOAD_FINISHED);
		// Registered here and unregistered in onDestroy, so updates still arrive while the screen
		// is paused.
		registerReceiver(downloadReceiver, filter);

		// Covers a download that was already under way or done before the screen opened.
		showDownloadState();
	}

	/**
	 * Progress while the file downloads; then the result, and the view action once the file is there.
	 */
	final void showDownloadState() {
		ModelDownloadInfo info = ModelDownloadManager.findDownload(model);
		int state = info != null ? info.getState() : 0;
		boolean running = state == ModelDownloadInfo.STATE_PENDING || state == ModelDownloadInfo.STATE_DOWNLOADING;
		// The file check is skipped while a download runs, so a half-written file does not bring
		// up the view button.
		boolean present = !running && Model.hasAssets(model, this);

		ProgressBar bar = viewHelper.find(R.id.pb_download);
		bar.setVisibility(running ? View.VISIBLE : View.GONE);
		if (running) {
			// The bar's range is the byte total, so 300000 of 1200000 bytes written fills a
			// quarter of it.
			bar.setMax(info.getTotalSize());
			bar.setProgress(info.getBytesWritten());
			viewHelper.setText(R.id.tv_download, getString(R.string.model_download_progress, info.getBytesWritten(), info.getTotalSize()));
		} else if (state == ModelDownloadInfo.STATE_FAILED) {
			viewHelper.setText(R.id.tv_download, getString(R.string.model_download_failed));
		} else {
			viewHelper.setText(R.id.tv_download, present ? getString(R.string.model_download_finished) : "");
		}
		// Hiding the download button while running keeps this screen from starting a second
		// download of the same model.
		viewHelper.setVisibility(R.id.btn_download, running ? View.GONE : View.VISIBLE);
		viewHelper.setVisibility(R.id.btn_view, present ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onTabsChanged(int index, String tabName) {
		// Makes the strip re-read the adapter's tab titles.
		tabs.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
		}
		super.onDestroy();
	}
}
