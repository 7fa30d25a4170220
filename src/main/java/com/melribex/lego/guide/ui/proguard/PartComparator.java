/*
 * Orders part pairs by their first value only, so equal ids compare as 0 whatever their
 * quantities.
 */
package com.melribex.lego.guide.ui.proguard;

import java.util.Comparator;

import android.content.Context;

import com.melribex.lego.entity.IntPair;

/**
 * Orders a part list (part id, quantity) by part id ascending.
 */
public class PartComparator implements Comparator<IntPair> {

	public PartComparator(Context context) {
	}

	@Override
	public int compare(IntPair a, IntPair b) {
		// Comparing instead of subtracting avoids int overflow for ids far apart.
		return a.getFirst() < b.getFirst() ? -1 : (a.getFirst() == b.getFirst() ? 0 : 1);
	}
}
