/*
 * Passes the fragment itself, so the receiver can find which tab to retitle.
 */
package com.melribex.lego.guide.ui.base;

import android.support.v4.app.Fragment;

/**
 * Told by a tab's fragment when its caption changes (for example "Images (4)").
 */
public interface CaptionListener {

	void onCaptionChanged(Fragment fragment, String caption);
}
