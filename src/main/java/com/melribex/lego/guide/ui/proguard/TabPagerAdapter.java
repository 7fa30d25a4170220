/*
 * Supplies the tabbed pages as fragments together with their titles, appending item counts once
 * they are known. instantiateItem records each created fragment's tag so that removeFragments can
 * later drop them all in one transaction. getItemPosition makes the pager treat every page as
 * changed. Counts are set from outside through setCount or the individual setters and are read
 * when titles are built.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.melribex.lego.guide.ui.FavoriteFragment;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.base.BasePagerAdapter;
import com.melribex.lego.guide.ui.base.DialogFragment;
import com.melribex.lego.guide.ui.brickset.BrickSetListFragment;
import com.melribex.lego.guide.ui.model.ModelListFragment;

import java.util.HashSet;
import java.util.Set;

public class TabPagerAdapter extends BasePagerAdapter {
	public static final int TAB_MODELS = 0;
	public static final int TAB_BRICKSETS = 1;
	private static final int TAB_FAVORITES = 2;

	// Used to keep track of added fragment tags so they can be removed later
	private final Set<String> addedTags = new HashSet<String>();
	private final FragmentManager fragmentManager;
	private final Resources resources;

	/**
	 * The value is -1 until a count is set. getPageTitle appends a count only when it is above
	 * zero, so both -1 and 0 give the bare title.
	 */
	int modelCount = -1;

	int brickSetCount = -1;

	/**
	 * Create tab pager adapter
	 * 
	 * @param activity
	 */
	public TabPagerAdapter(final SherlockFragmentActivity activity) {
		super(activity);
		fragmentManager = activity.getSupportFragmentManager();
		resources = activity.getResources();
	}

	public int getModelCount() {
		return modelCount;
	}

	public void setModelCount(int modelCount) {
		this.modelCount = modelCount;
	}

	public int getBrickSetCount() {
		return brickSetCount;
	}

	public void setBrickSetCount(int brickSetCount) {
		this.brickSetCount = brickSetCount;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions outside the three tab constants return null.
		DialogFragment fragment = null;
		switch (position) {
		case TAB_MODELS:
			fragment = new ModelListFragment();
			break;
		case TAB_BRICKSETS:
			fragment = new BrickSetListFragment();
			break;
		case TAB_FAVORITES:
			fragment = new FavoriteFragment();
			break;
		default:
			break;
		}
		return fragment;
	}

	public TabPagerAdapter removeFragments(boolean refresh) {
		if (!addedTags.isEmpty()) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			// Fragments no longer found in the manager are skipped. The set is cleared afterwards,
			// so a second call does nothing until new pages are instantiated.
			for (String tag : addedTags) {
				Fragment fragment = fragmentManager.findFragmentByTag(tag);
				if (fragment != null)
					transaction.remove(fragment);
			}
			transaction.commit();
			addedTags.clear();
		}
		return this;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager discard and recreate every page whenever the adapter
		// reports a data change.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object object = super.instantiateItem(container, position);
		if (object instanceof Fragment) {
			Fragment fragment = (Fragment) object;
			addedTags.add(fragment.getTag());
		}
		return object;
	}

	@Override
	public int getCount() {
		// Only two pages are exposed, so the pager requests positions 0 and 1, and the
		// TAB_FAVORITES branches are not reached through it.
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title = "";
		switch (position) {
		case TAB_MODELS:
			title = resources.getString(R.string.tab_models);
			if (modelCount > 0) {
				// A count of 12 appends "(12)" to the tab_models text.
				title += String.format("(%d)", modelCount);
			}
			break;
		case TAB_BRICKSETS:
			title = resources.getString(R.string.tab_brickset);
			if (brickSetCount > 0) {
				title += String.format("(%d)", brickSetCount);
			}
			break;
		case TAB_FAVORITES:
			title = resources.getString(R.string.tab_favorite);
			break;
		default:
			break;
		}
		return title;
	}

	@Override
	protected int getPageIcon(int position) {
		return -1;
	}

	public void setCount(int which, int count) {
		// Only TAB_MODELS and TAB_BRICKSETS are stored, and any other value is ignored.
		switch (which) {
		case TAB_MODELS:
			modelCount = count;
			break;
		case TAB_BRICKSETS:
			brickSetCount = count;
			break;
		}
	}
}
