package com.melribex.lego.guide.ui.proguard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Resets the data layer's singletons and waits for loopj answers on the main looper. */
final class DataTestSupport {

	static void resetSingletons() throws Exception {
		LegoDatabaseHelper helper = (LegoDatabaseHelper) clear(LegoDatabaseHelper.class);
		if (helper != null) helper.close();
		clear(NameCache.class);
		clear(PartCache.class);
		clear(UrlGenerator.class);
		clear(DataRefresher.class);
	}

	private static Object clear(Class<?> type) throws Exception {
		Field field = type.getDeclaredField("instance");
		field.setAccessible(true);
		Object old = field.get(null);
		field.set(null, null);
		return old;
	}

	/** Runs the main looper until the condition holds (at most 10 s), then a little longer. */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		if (!condition.call()) throw new AssertionError("timed out");
		settle();
	}

	/** Lets answers already on their way reach the main looper. */
	static void settle() throws Exception {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
