/*
 * Each test opens HomeActivity against a freshly started test server, with the singletons reset
 * before and after. Screens are reached through tapMenu, which builds a new options menu from
 * Home's onCreateOptionsMenu and performs the item whose title matches. The tests check three
 * things: push messages reach the message list, About shows the version and starts mail and store
 * intents, and the second share target hands the app's title and link to ShareAction. The default
 * locale is saved and restored because the share test switches it.
 */
package com.melribex.lego.guide.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.melribex.lego.guide.ui.proguard.DataTestSupport;
import com.melribex.lego.guide.ui.proguard.ShareMedia;
import com.melribex.lego.guide.ui.proguard.UmengMessage;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.socialize.ShareAction;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;


/** Home's Messages, About and Share items, and the push handler Home registers. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    /**
     * Captured when the test object is built, so tearDown can restore it after the share test
     * changes the default.
     */
    private final Locale locale = Locale.getDefault();
    private HomeActivity home;

    @Before
    public void openHome() throws Exception {
        // Reset before the server starts and Home is built, so no state from an earlier test
        // reaches this one.
        DataTestSupport.resetSingletons();
        DataTestSupport.startServer();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        Locale.setDefault(locale);
        DataTestSupport.stopServer();
        DataTestSupport.resetSingletons();
    }

    /** Taps the options-menu item of that title on Home; returns the screen it started, if any. */
    private Intent tapMenu(int title) {
        // A new menu is built each call, so the items reflect Home's state at the time of the tap
        // rather than a menu held by the window.
        MenuBuilder menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(home.getString(title))) {
                // Every item with a matching title is performed; if none matches nothing is tapped
                // and the result may be null.
                menu.performItemAction(menu.getItem(i), 0);
            }
        }
        // Idling runs work the item posted, such as showing a dialog or starting a screen, before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    private static UmengMessage message(String title, String text, String custom) throws Exception {
        return new UmengMessage(new JSONObject().put("title", title).put("text", text).put("custom", custom));
    }

    @Test
    public void pushMessagesAreStoredAndListedNewestFirst() throws Exception {
        UmengMessageHandler handler = PushAgent.getInstance(home).getMessageHandler();
        handler.dealWithNotificationMessage(home, message("News", "First message", ""));
        // The pause puts the two notifications in different stored seconds, so the second sorts
        // before the first.
        Thread.sleep(1100); // stored in whole seconds
        // A custom message with no title or text comes between them; the count of 2 below shows it
        // is not listed.
        handler.dealWithCustomMessage(home, message("", "", "{\"a\":1}"));
        handler.dealWithNotificationMessage(home, message("News", "Second message", ""));

        Intent messages = tapMenu(R.string.menu_messages);
        assertEquals(PushMessageActivity.class.getName(), messages.getComponent().getClassName());
        PushMessageActivity activity = Robolectric.buildActivity(PushMessageActivity.class, messages).setup().get();
        AbsListView list = (ListView) activity.findViewById(R.id.lv_messages);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Second message", rowText(list, 0));
        assertEquals("First message", rowText(list, 1));
    }

    private static String rowText(AbsListView list, int position) {
        // The row view is built straight from the adapter, so no layout pass is needed to read its
        // text.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void aboutShowsTheVersionAndReachesFeedbackAndTheStore() {
        Intent about = tapMenu(R.string.menu_about);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        activity.findViewById(R.id.btn_feedback).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.btn_rate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.melribex.lego.guide.ui", rate.getDataString());
    }

    @Test
    public void shareAppReachesTheShareServiceInChinese() {
        Locale.setDefault(Locale.CHINA);
        // Cleared first so the assertions below see only what this tap shared.
        ShareAction.last = null;
        tapMenu(R.string.menu_share);
        // The dialog's custom frame holds the target list as its first child.
        ListView targets = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        // Position 1 is the second target, which the assertions expect to arrive as
        // ShareMedia.WEIXIN_CIRCLE.
        shadowOf(targets).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ShareMedia.WEIXIN_CIRCLE, ShareAction.last.platform);
        assertEquals(home.getString(R.string.share_title_app), ShareAction.last.title);
        assertEquals(home.getString(R.string.share_apk_link), ShareAction.last.targetUrl);
    }
}
