/*
 * Pages the set list: when the last row becomes visible, it asks the fragment for the next page,
 * but only while fewer sets are loaded than totalCount.
 */
package com.melribex.lego.guide.ui.brickset;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/*package*/ class BrickSetListLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {

	final BrickSetListFragment fragment;

	BrickSetListLoadMoreListener(BrickSetListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLastItemVisible() {
		// load more data.
		if (fragment.bricksets.size() < fragment.totalCount) {
			fragment.loadNextPage();
		}
	}
}
