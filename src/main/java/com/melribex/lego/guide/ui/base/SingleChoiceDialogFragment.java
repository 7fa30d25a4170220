/*
 * createArguments and showDialog set up the bundle and show the fragment, and subclasses build
 * their dialog with createAlertDialog. A result reaches the activity through onResult, on cancel
 * or through dismissWithResult. It carries the stored request code and the arguments bundle
 * itself, so subclasses put result values into getArguments before dismissing.
 */
package com.melribex.lego.guide.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A dialog of choices whose result goes back to the activity through onDialogResult.
 */
public class SingleChoiceDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_REQUEST_CODE = "requestCode";

	public static Bundle createArguments(String title, String message, int requestCode) {
		Bundle arguments = new Bundle();
		arguments.putString(ARG_TITLE, title);
		arguments.putString(ARG_MESSAGE, message);
		arguments.putInt(ARG_REQUEST_CODE, requestCode);
		return arguments;
	}

	protected static void showDialog(DialogFragmentActivity activity, SingleChoiceDialogFragment fragment,
			Bundle arguments, String tag) {
		fragment.setArguments(arguments);
		fragment.show(activity.getSupportFragmentManager(), tag);
	}

	protected AlertDialog createAlertDialog() {
		Bundle arguments = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(arguments.getString(ARG_TITLE));
		String message = arguments.getString(ARG_MESSAGE);
		// Only a non-null message is set, which leaves the body free for a view set by a subclass.
		if (message != null) {
			builder.setMessage(message);
		}
		// The Cancel button calls this fragment's onClick with a negative which.
		builder.setNegativeButton(android.R.string.cancel, this);
		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		onResult(Activity.RESULT_CANCELED);
	}

	protected void dismissWithResult(int resultCode) {
		dismiss();
		onResult(resultCode);
	}

	private void onResult(int resultCode) {
		DialogFragmentActivity activity = (DialogFragmentActivity) getActivity();
		// Null once the fragment is detached, and then the result is dropped; the host must be a
		// DialogFragmentActivity or the cast fails.
		if (activity != null) {
			activity.onDialogResult(getArguments().getInt(ARG_REQUEST_CODE), resultCode, getArguments());
		}
	}
}
