/*
 * Routes a row tap in the set list to the fragment's onBrickSetClick, passing the fragment's own
 * listView in place of the AdapterView that fired the event.
 */
package com.melribex.lego.guide.ui.brickset;

import android.view.View;
import android.widget.AdapterView;

/*package*/ class BrickSetListItemClickListener implements AdapterView.OnItemClickListener{

	final BrickSetListFragment fragment;

	BrickSetListItemClickListener(BrickSetListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		fragment.onBrickSetClick(fragment.listView, view, position, id);
	}
}
