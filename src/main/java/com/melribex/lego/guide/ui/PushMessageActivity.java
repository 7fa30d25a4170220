/*
 * Reads the messages once in onCreate through PushMessageDao.findLatest and hands them to a
 * PushMessageAdapter bound to lv_messages.
 */
package com.melribex.lego.guide.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.melribex.lego.guide.ui.base.BaseActivity;
import com.melribex.lego.guide.ui.proguard.PushMessageAdapter;
import com.melribex.lego.guide.ui.proguard.PushMessageDao;

/**
 * The stored push messages, newest first; a text says so when there are none.
 */
public class PushMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_message);

        PushMessageAdapter adapter = new PushMessageAdapter(this);
        adapter.setItems(PushMessageDao.findLatest(this));
        ListView list = viewHelper.find(R.id.lv_messages);
        // The list hides itself and shows tv_empty whenever the adapter has no items.
        list.setEmptyView(viewHelper.find(R.id.tv_empty));
        list.setAdapter(adapter);
    }
}
