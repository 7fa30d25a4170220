/*
 * Offers a single-choice pick of a set theme as a two-column grid of themes that ThemeDao reports
 * as used, with the current theme highlighted. show packs the title, request code and current
 * theme code into the arguments, and onCreateDialog builds the grid from them. A neutral
 * all-themes button closes with OK and no stored choice; the negative button does nothing more,
 * and any other value is read as an index into themes, whose code is saved under "selected" for
 * getSelectedTheme to return.
 */
package com.melribex.lego.guide.ui.brickset;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.GridView;

import com.melribex.lego.entity.Theme;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.base.DialogFragmentActivity;
import com.melribex.lego.guide.ui.base.SingleChoiceDialogFragment;
import com.melribex.lego.guide.ui.proguard.ThemeDao;
import com.melribex.lego.guide.ui.proguard.ThemeAdapter;

import java.util.List;

public class ThemeDialogFragment extends SingleChoiceDialogFragment {
	
	public static final String ARG_CURRENT_THEME = "current_theme";
	
	private List<Theme> themes;
	
	public static void show(DialogFragmentActivity activity, int requestCode, String selectedTheme) {
		Bundle bundle = SingleChoiceDialogFragment.createArguments(activity.getString(R.string.select_theme_title),
															null,
															requestCode);
		// No choice list is passed; the choices come from the grid built in onCreateDialog.
		bundle.putSerializable("choices", null);
		bundle.putInt("selectedChoice", 0);
		bundle.putString(ARG_CURRENT_THEME, selectedTheme);
		showDialog(activity, new ThemeDialogFragment(), bundle, "single_choice_dialog");
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Activity activity = getActivity();
		if (activity == null) {
			return null;
		}
		
		String theme = getArguments().getString(ARG_CURRENT_THEME);
		AlertDialog dialog = createAlertDialog();
		dialog.setButton(AlertDialog.BUTTON_NEUTRAL, activity.getString(R.string.btn_all_themes), this);

		// create grid view
		LayoutInflater inflater = activity.getLayoutInflater();
    	GridView gridView = (GridView)inflater.inflate(R.layout.dialog_grid_view, null);
    	
    	gridView.setNumColumns(2);
		gridView.setOnItemClickListener(new ThemeDialogItemClickListener(this, dialog));
		
		themes = ThemeDao.getUsedThemes(getActivity());
		ThemeAdapter gadapter = new ThemeAdapter(activity, theme);
		gadapter.setItems(themes);
		gridView.setAdapter(gadapter);

		dialog.setView(gridView);
		
		// Scrolls to the first theme whose code matches; with no match the grid keeps its start
		// position. TextUtils.equals also treats two nulls as equal.
		for (int i = 0; i < themes.size(); i ++) {
			if (TextUtils.equals(themes.get(i).getCode(), theme)) {
				gridView.setSelection(i);
				break;
			}
		}
		
		return dialog;
	}
	
	@Override 
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
		switch (which) {
		case AlertDialog.BUTTON_NEUTRAL:
			dismissWithResult(Activity.RESULT_OK);
			break;
		case AlertDialog.BUTTON_NEGATIVE:
			break;
		default:
			// The which value is used as a position in themes, e.g. 3 saves the code of the fourth
			// theme.
			getArguments().putSerializable("selected", themes.get(which).getCode());
			dismissWithResult(Activity.RESULT_OK);
		}
	}
	
	public static String getSelectedTheme(Bundle bundle) {
		// The all-themes path stores nothing under "selected".
		return (String)bundle.getSerializable("selected");
	}
}
