/*
 * Opens the model list for the set shown by the info activity, passing its setNumber as the
 * "SET_NUMBER" extra.
 */
package com.melribex.lego.guide.ui.brickset;

import android.content.Intent;
import android.view.View;

import com.melribex.lego.guide.ui.model.ModelListActivity;

/*package*/ class BrickSetModelsClickListener implements View.OnClickListener{
	final BrickSetInfoActivity activity;

	BrickSetModelsClickListener(BrickSetInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, ModelListActivity.class);
		// The receiving activity has to read the value under this exact key, or it gets no set
		// number.
		intent.putExtra("SET_NUMBER", activity.setNumber);
		activity.startActivity(intent);
	}
}
