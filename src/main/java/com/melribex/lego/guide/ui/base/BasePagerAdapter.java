/*
 * Binds the pager to the activity's support fragment manager; each subclass also gives every page
 * an icon resource through getPageIcon.
 */
package com.melribex.lego.guide.ui.base;

import android.support.v4.app.FragmentPagerAdapter;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Pager adapter of the activity's fragments.
 */
public abstract class BasePagerAdapter extends FragmentPagerAdapter {

	public BasePagerAdapter(SherlockFragmentActivity activity) {
		super(activity.getSupportFragmentManager());
	}

	protected abstract int getPageIcon(int position);
}
