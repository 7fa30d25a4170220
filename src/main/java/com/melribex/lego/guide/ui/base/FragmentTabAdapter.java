/*
 * titles, classes, arguments and fragments are parallel lists that addTab keeps the same length,
 * so one index names one tab in all four. getItem creates a tab's fragment from its class and
 * arguments. instantiateItem records the fragment in its slot and registers this adapter as its
 * CaptionListener, and onCaptionChanged finds the slot by that fragment to rename the tab.
 */
package com.melribex.lego.guide.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of a pager: a title, a fragment class and its arguments each. It takes the captions the
 * fragments report and tells its listener.
 */
public class FragmentTabAdapter extends FragmentPagerAdapter implements CaptionListener {

	public interface OnTabsChangedListener {
		void onTabsChanged(int index, String tabName);
	}

	/** Tab fragments that report their caption through a CaptionListener. */
	public interface CaptionListenerOwner {
		void setListener(CaptionListener listener);
	}

	private final FragmentActivity activity;
	private final List<String> titles = new ArrayList<String>();
	private final List<Class<?>> classes = new ArrayList<Class<?>>();
	private final List<Bundle> arguments = new ArrayList<Bundle>();
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private OnTabsChangedListener listener;

	public FragmentTabAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
	}

	public void addTab(String title, Class<?> fragmentClass, Bundle args) {
		titles.add(title);
		classes.add(fragmentClass);
		arguments.add(args);
		// The slot stays null until instantiateItem fills it, so captions from a fragment not yet
		// placed are ignored.
		fragments.add(null);
		notifyDataSetChanged();
	}

	public void setOnTabsChangedListener(OnTabsChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public Fragment getItem(int position) {
		// Called only when the fragment manager holds no fragment for this position; each call
		// builds a fresh instance.
		return Fragment.instantiate(activity, classes.get(position).getName(), arguments.get(position));
	}

	/** Also for a fragment the fragment manager kept: it reports its caption here. */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		if (fragment instanceof CaptionListenerOwner) {
			((CaptionListenerOwner) fragment).setListener(this);
		}
		fragments.set(position, fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public void onCaptionChanged(Fragment fragment, String caption) {
		int index = fragments.indexOf(fragment);
		// A fragment not in the list gives -1 and is ignored. Otherwise the new caption replaces
		// the tab's title until the next caption arrives.
		if (index >= 0) {
			titles.set(index, caption);
			if (listener != null) {
				listener.onTabsChanged(index, caption);
			}
		}
	}
}
