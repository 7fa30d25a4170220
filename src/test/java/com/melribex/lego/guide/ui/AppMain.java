/*
 * Runs as a Robolectric test with native graphics, so the decor view can be drawn into a real
 * bitmap. start prints the server address, launches Home through AppDriver and lets it run for
 * three seconds. It then lays the window out at 480 by 800, prints every visible non-empty text,
 * saves the PNG and stops the server.
 */
package com.melribex.lego.guide.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melribex.lego.guide.ui.proguard.DataTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;


/**
 * The README's start command (not part of the test suite): starts the app from its splash screen against
 * the server replacement, prints the visible texts of Home and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppMain {

	@Test
	public void start() throws Exception {
		System.out.println("Server: " + DataTestSupport.startServer());
		HomeActivity home = AppDriver.launch();
		long until = System.currentTimeMillis() + 3000;
		// The condition only turns true after three seconds of wall-clock time, so answers and
		// loaders in that span are run on the main looper before the screen is read.
		AppDriver.idleUntil(() -> System.currentTimeMillis() > until);

		View root = home.getWindow().getDecorView();
		// The window is measured and laid out by hand at an exact 480 by 800, because no screen
		// does it here.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/home.png")) {
			// The quality value is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/home.png");
		DataTestSupport.stopServer();
	}

	private static void printTexts(View view) {
		// A hidden view skips its whole subtree, so texts inside a gone or invisible container are
		// never printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
