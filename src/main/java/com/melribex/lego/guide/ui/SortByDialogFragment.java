/*
 * show packs the title, the message, the request code, the choices and the index of the checked
 * choice into the fragment's arguments. onCreateDialog builds a single-choice list from those
 * arguments alone, so the dialog can be rebuilt from them. A picked choice is stored under
 * "selected" in that same bundle; dismissWithResult hands the bundle to the activity's
 * onDialogResult, where getSelectedChoice reads the choice back.
 */
package com.melribex.lego.guide.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melribex.lego.guide.ui.base.DialogFragmentActivity;
import com.melribex.lego.guide.ui.base.SingleChoiceDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * List of sort choices (field and direction); the chosen one goes back as "selected".
 */
public class SortByDialogFragment extends SingleChoiceDialogFragment {

	private ArrayList<SortChoice> choices;

	public static void show(DialogFragmentActivity activity, int requestCode, String title, String message,
			ArrayList<SortChoice> choices, int selectedChoice) {
		Bundle bundle = createArguments(title, message, requestCode);
		bundle.putSerializable("choices", choices);
		bundle.putInt("selectedChoice", selectedChoice);
		showDialog(activity, new SortByDialogFragment(), bundle, "single_choice_dialog");
	}

	public static SortChoice getSelectedChoice(Bundle arguments) {
		return (SortChoice) arguments.getSerializable("selected");
	}

	@SuppressWarnings("unchecked")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Kept in a field so that onClick can map a position back to its choice.
		choices = (ArrayList<SortChoice>) getArguments().getSerializable("choices");
		AlertDialog dialog = createAlertDialog();
		ListView listView = new ListView(getActivity());
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<SortChoice>(getActivity(), android.R.layout.simple_list_item_single_choice, choices) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				SortChoice choice = getItem(position);
				// Shows the label and then a direction word; for example, label "Name" with
				// ascending true gives "Name" followed by the sort_by_ascending_label text.
				view.setText(choice.getLabel() + " " + getString(choice.isAscending()
						? R.string.sort_by_ascending_label : R.string.sort_by_descending_label));
				// The icon goes left of the text, and an icon of 0 shows no drawable.
				view.setCompoundDrawablesWithIntrinsicBounds(choice.getIcon(), 0, 0, 0);
				return view;
			}
		});
		listView.setItemChecked(getArguments().getInt("selectedChoice"), true);
		listView.setOnItemClickListener(new SortByItemClickListener(this, dialog));
		dialog.setView(listView);
		return dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
		// The Cancel button reports a negative which, so only list positions, which start at 0,
		// set a result.
		if (which >= 0) {
			getArguments().putSerializable("selected", choices.get(which));
			dismissWithResult(Activity.RESULT_OK);
		}
	}

	/**
	 * Serializable so that a list of them can travel in the arguments bundle; its fields are all
	 * ints, strings or booleans.
	 */
	public static class SortChoice implements Serializable {

		private final int icon;
		private final String sortField;
		private final String label;
		private final boolean ascending;

		public SortChoice(int icon, String sortField, String label, boolean ascending) {
			this.icon = icon;
			this.sortField = sortField;
			this.label = label;
			this.ascending = ascending;
		}

		public int getIcon() {
			return icon;
		}

		public String getSortField() {
			return sortField;
		}

		public String getLabel() {
			return label;
		}

		public boolean isAscending() {
			return ascending;
		}
	}
}
