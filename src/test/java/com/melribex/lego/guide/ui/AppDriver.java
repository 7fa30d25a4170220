/*
 * Test helpers that drive the real start-up path under Robolectric. runSplash builds
 * SplashActivity and idles the main looper in 200 ms steps until the application records a started
 * activity. launch then builds HomeActivity from that intent. Neither method starts the test
 * server, so it must already be running.
 */
package com.melribex.lego.guide.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melribex.lego.guide.ui.proguard.DataTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;


/**
 * Starts the app as a user does: the server replacement on 127.0.0.1, then SplashActivity until it opens
 * HomeActivity.
 */
public class AppDriver {

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		DataTestSupport.waitUntil(condition);
	}

	/** Runs the splash screen to its end and returns the intent it starts. */
	public static Intent runSplash() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A one-element array lets the lambda hand the intent out, since a captured local must be
		// effectively final.
		final Intent[] next = new Intent[1];
		idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next[0] != null;
		});
		return next[0];
	}

	public static HomeActivity launch() throws Exception {
		// Building Home from the splash's intent keeps whatever action and extras the splash put
		// on it.
		return Robolectric.buildActivity(HomeActivity.class, runSplash()).setup().get();
	}
}
