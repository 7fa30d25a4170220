/*
 * Handles taps in a brick grid: the tapped adapter item is an IntPair whose first value is taken
 * as a part id, PartDao looks the part up through the fragment's activity, and a found part is
 * shown in a PartInfoDialogFragment.
 */
package com.melribex.lego.guide.ui.brickset;

import android.view.View;
import android.widget.AdapterView;

import com.melribex.lego.entity.IntPair;
import com.melribex.lego.entity.Part;
import com.melribex.lego.guide.ui.model.PartInfoDialogFragment;
import com.melribex.lego.guide.ui.proguard.PartDao;

class BrickGridItemClickListener implements AdapterView.OnItemClickListener {
	
	final BrickGridFragment fragment;
	
	BrickGridItemClickListener(BrickGridFragment f) {
		fragment = f;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// get part id
		IntPair pair = (IntPair) parent.getAdapter().getItem(position);
		Part part = PartDao.getPartByPartId(fragment.getActivity(), pair.getFirst());

		// An unknown id makes the tap do nothing.
		if (part != null) {
			PartInfoDialogFragment infoDialogFragment = new PartInfoDialogFragment(part);
			if (infoDialogFragment != null) {
				infoDialogFragment.show(fragment.getFragmentManager(), "");
			}
		}
	}
}
