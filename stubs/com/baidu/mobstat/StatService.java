package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the statistics service's event call: logs the event, sends nothing.
 */
public class StatService {

	public static void onEvent(Context context, String eventId, String label, int count) {
		Log.i("StatService", eventId + " " + label + " " + count);
	}
}
