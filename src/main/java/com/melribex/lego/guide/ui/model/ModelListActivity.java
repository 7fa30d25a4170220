/*
 * Shows a ModelListFragment in set mode, filtered by the set number passed in the "SET_NUMBER"
 * extra.
 */
package com.melribex.lego.guide.ui.model;

import android.os.Bundle;

import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.base.BaseActivity;

/**
 * The models of one set: ModelListFragment in set mode for the set number given as "SET_NUMBER".
 */
public class ModelListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_model_list);

		// After a restore, the fragment manager brings the fragment back by itself, so adding it
		// again would stack a second copy.
		if (savedInstanceState == null) {
			ModelListFragment fragment = new ModelListFragment();
			Bundle args = new Bundle();
			args.putInt(ModelListFragment.ARG_MODE, ModelListFragment.MODE_SET);
			args.putString(ModelListFragment.ARG_QUERY_DATA, getStringExtra("SET_NUMBER"));
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.frag_model, fragment).commit();
		}
	}
}
