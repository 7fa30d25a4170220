/*
 * Checks the push message screen with no stored messages: the list adapter is empty, the empty
 * text shows and the list itself is hidden. The database singletons are reset after the test so
 * the next test gets its own.
 */
package com.melribex.lego.guide.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.melribex.lego.guide.ui.proguard.DataTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushMessageActivityTest {

    @After
    public void resetDatabase() throws Exception {
        DataTestSupport.resetSingletons();
    }

    @Test
    public void noMessagesSaysSo() {
        PushMessageActivity activity = Robolectric.setupActivity(PushMessageActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lv_messages);
        // No messages are inserted first, so the count is zero.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
