/*
 * Passes list item taps on to the fragment's dialog-style callback, giving the tapped position as
 * the which argument of SortByDialogFragment.onClick together with the held AlertDialog.
 */
package com.melribex.lego.guide.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class SortByItemClickListener implements AdapterView.OnItemClickListener {
    final SortByDialogFragment fragment;
    final AlertDialog dialog;

    SortByItemClickListener(SortByDialogFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.onClick(dialog, position);
    }
}
