/*
 * Forwards a tap on the theme dialog's list to the fragment's onClick, passing the dialog and the
 * tapped position, the same pair a dialog click callback receives.
 */
package com.melribex.lego.guide.ui.brickset;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class ThemeDialogItemClickListener implements AdapterView.OnItemClickListener{
    final ThemeDialogFragment fragment;
    final AlertDialog dialog;

    ThemeDialogItemClickListener(ThemeDialogFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, final long id) {
        fragment.onClick(dialog, position);
    }
}
