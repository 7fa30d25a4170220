/*
 * Every DialogFragment attached to this activity is recorded in fragments. onDialogResult forwards
 * a result to each recorded fragment that is still added and whose user-visible hint is true.
 */
package com.melribex.lego.guide.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the results of its dialogs and hands them to the visible fragment that opened them.
 */
public class DialogFragmentActivity extends SherlockFragmentActivity {

	private final List<DialogFragment> fragments = new ArrayList<DialogFragment>();

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof DialogFragment) {
			fragments.add((DialogFragment) fragment);
		}
	}

	public void onDialogResult(int requestCode, int resultCode, Bundle arguments) {
		for (DialogFragment fragment : fragments) {
			// In a FragmentPagerAdapter only the current page keeps that hint true, so the current
			// tab receives the result.
			if (fragment.isAdded() && fragment.getUserVisibleHint()) {
				fragment.onDialogResult(requestCode, resultCode, arguments);
			}
		}
	}
}
