/*
 * Both overloads ignore a null context. The resource overload formats its string and hands it to
 * the text overload, which shows it at once on the main thread or posts it there from any other
 * thread.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts. A call from another thread (the 3D renderer's) is shown on the main thread.
 */
public class ToastUtils {

	public static void showToast(Context context, int resId, Object... formatArgs) {
		if (context != null) showToast(context, context.getString(resId, formatArgs));
	}

	public static void showToast(final Context context, final String text) {
		if (context == null) return;
		Runnable show = new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		};
		// A toast needs a looper thread, so calls from other threads are posted to the main
		// looper.
		if (Looper.myLooper() == Looper.getMainLooper()) show.run();
		else new Handler(Looper.getMainLooper()).post(show);
	}
}
