/*
 * Links the pull-to-refresh gesture on the set list to the fragment's refreshProducts, and keeps
 * no state beyond the fragment reference.
 */
package com.melribex.lego.guide.ui.brickset;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/*package*/ class BrickSetListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>{

	final BrickSetListFragment fragment;

	BrickSetListRefreshListener(BrickSetListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.refreshProducts();
	}
}
