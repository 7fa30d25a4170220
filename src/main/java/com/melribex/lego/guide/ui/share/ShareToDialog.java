/*
 * Builds a single-choice dialog whose body is a plain ListView of the share_targets strings. The
 * title and text are packed into arguments by createArguments and shown through the base class's
 * showDialog. A row tap is routed into onClick, so list taps and dialog button clicks share one
 * path. A non-negative position is stored in the fragment's own arguments before
 * dismissWithResult, and callers read it back from the result bundle with getShareType.
 */
package com.melribex.lego.guide.ui.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.base.DialogFragmentActivity;
import com.melribex.lego.guide.ui.base.SingleChoiceDialogFragment;

/**
 * Asks where to share: WeChat, WeChat moments, QQ or Qzone (share types 1 to 4). The choice goes
 * back to the activity's onDialogResult, and so to its handleShareResult.
 */
public class ShareToDialog extends SingleChoiceDialogFragment implements AdapterView.OnItemClickListener {

	private static final String ARG_SHARE_TYPE = "share_type";

	public static void showForResult(DialogFragmentActivity activity, int requestCode, String text) {
		Bundle arguments = createArguments(activity.getString(R.string.share_to_title), text, requestCode);
		showDialog(activity, new ShareToDialog(), arguments, "single_choice_dialog");
	}

	public static int getShareType(Bundle result) {
		// Returns 0 when no type was stored, because Bundle.getInt defaults to 0.
		return result.getInt(ARG_SHARE_TYPE);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog dialog = createAlertDialog();
		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.share_targets)));
		list.setOnItemClickListener(this);
		dialog.setView(list);
		return dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onClick(getDialog(), position);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
		if (which >= 0) {
			// Positions are zero-based and share types one-based: position 0 becomes 1 and
			// position 3 becomes 4. A negative which, as dialog buttons report, stores nothing and
			// does not dismiss here.
			getArguments().putInt(ARG_SHARE_TYPE, which + 1);
			dismissWithResult(Activity.RESULT_OK);
		}
	}
}
