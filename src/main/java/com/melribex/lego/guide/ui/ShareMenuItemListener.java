/*
 * Menu handler that shows the share dialog, with the app share title and request code 301, only
 * when the detected locale equals LocalizedText.LOCALE_ZH_CN.
 */
package com.melribex.lego.guide.ui;

import com.actionbarsherlock.view.MenuItem;
import com.melribex.lego.entity.LocalizedText;
import com.melribex.lego.guide.ui.share.ShareToDialog;

class ShareMenuItemListener implements MenuItem.OnMenuItemClickListener {

    final HomeActivity activity;

    ShareMenuItemListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String locale = LocalizedText.detectLocale();
        // In any other locale nothing is shown, but true is still returned, so the click counts as
        // handled.
        if (locale.equals(LocalizedText.LOCALE_ZH_CN)) {
            final String shareTitle = activity.getString(R.string.share_title_app);
            ShareToDialog.showForResult(activity, 301, shareTitle);
        }

        return true;
    }
}
