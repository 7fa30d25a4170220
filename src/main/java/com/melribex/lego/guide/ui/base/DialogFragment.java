/*
 * viewHelper exists only between onViewCreated and onDestroyView and is null outside that span.
 * onDialogResult is empty here; DialogFragmentActivity calls it on attached visible fragments, and
 * subclasses override it.
 */
package com.melribex.lego.guide.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments: the view helper over the fragment's view, and the results of the
 * dialogs the fragment opens.
 */
public class DialogFragment extends Fragment {

	public ViewAccessor viewHelper;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewHelper = new ViewAccessor(view);
	}

	@Override
	public void onDestroyView() {
		viewHelper = null;
		super.onDestroyView();
	}

	public void onDialogResult(int requestCode, int resultCode, Bundle arguments) {
	}
}
