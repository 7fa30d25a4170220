package com.melribex.lego.guide.ui;

import com.melribex.lego.guide.ui.base.DialogFragment;

/**
 * The favourites tab: never paged (the tab adapter shows two tabs).
 */
public class FavoriteFragment extends DialogFragment {
}
