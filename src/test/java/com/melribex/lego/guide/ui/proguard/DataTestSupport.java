/*
 * Gives every data test the same lifecycle: clear singleton instances by reflection, start and
 * stop LegoServer with its URL in the server.url system property, and poll a condition while
 * idling Robolectric's main looper.
 */
package com.melribex.lego.guide.ui.proguard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import server.LegoServer;

/** Resets the data layer's singletons and waits for loopj answers on the main looper. */
public final class DataTestSupport {

	public static void resetSingletons() throws Exception {
		// The old helper is closed so its open database is not left behind when the next
		// getInstance builds a new one.
		LegoDatabaseHelper helper = (LegoDatabaseHelper) clear(LegoDatabaseHelper.class);
		if (helper != null) helper.close();
		clear(NameCache.class);
		clear(PartCache.class);
		clear(UrlGenerator.class);
		clear(DataRefresher.class);
	}

	public static Object clear(Class<?> type) throws Exception {
		// Every class passed here must declare a static field named instance; otherwise
		// getDeclaredField throws NoSuchFieldException.
		Field field = type.getDeclaredField("instance");
		field.setAccessible(true);
		Object old = field.get(null);
		field.set(null, null);
		return old;
	}

	/** Starts the server replacement on a free 127.0.0.1 port and points the app at it. */
	public static String startServer() throws Exception {
		// Port 0 lets the system choose a free port, and the returned URL carries it.
		String url = LegoServer.start(0);
		System.setProperty("server.url", url);
		return url;
	}

	public static void stopServer() {
		LegoServer.stop();
		System.clearProperty("server.url");
	}

	/** Runs the main looper until the condition holds (at most 10 s), then a little longer. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		waitUntil(condition, 10000);
	}

	/** The same with a bound in milliseconds; the condition is asked once a round (it may consume what it finds). */
	public static void waitUntil(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// Each round idles the main looper to run queued callbacks, then sleeps 20 ms for
		// background threads; a 10 s bound therefore allows about 500 rounds.
		while (!condition.call()) {
			if (System.currentTimeMillis() >= end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		settle();
	}

	/** Lets answers already on their way reach the main looper. */
	public static void settle() throws Exception {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
