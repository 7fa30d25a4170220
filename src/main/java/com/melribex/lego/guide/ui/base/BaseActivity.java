/*
 * viewHelper is created in onCreate after super.onCreate, so it is null until then.
 */
package com.melribex.lego.guide.ui.base;

import android.os.Bundle;

/**
 * Base of the app's screens: the view helper, intent extras and the share dialog's result.
 */
public class BaseActivity extends DialogFragmentActivity {

	public ViewAccessor viewHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewHelper = new ViewAccessor(this);
	}

	protected int getIntExtra(String name) {
		// A missing int extra reads as -1 rather than 0.
		return getIntent().getIntExtra(name, -1);
	}

	protected String getStringExtra(String name) {
		return getIntent().getStringExtra(name);
	}

	public void handleShareResult(int requestCode, int resultCode, Bundle result) {
	}

	@Override
	public void onDialogResult(int requestCode, int resultCode, Bundle arguments) {
		// handleShareResult sees every dialog result first, and then super passes it on to the
		// visible fragments.
		handleShareResult(requestCode, resultCode, arguments);
		super.onDialogResult(requestCode, resultCode, arguments);
	}
}
