/*
 * Storage path and size formatting helpers.
 */
package com.melribex.lego.guide.ui.proguard;

import java.util.Locale;

import android.os.Environment;

public class StorageUtils {

	/** The external storage directory, without a trailing slash. */
	public static String getStorageRoot() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** A readable size, e.g. "512 B", "1.5 KB", "2.0 MB". */
	public static String formatSize(long size) {
		String[] units = { "B", "KB", "MB", "GB" };
		double value = size;
		int unit = 0;
		// Divides by 1024 until the value fits, stopping at GB: 1536 gives "1.5 KB", and 5 TB
		// stays "5120.0 GB".
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// Sizes under 1024 print as whole bytes. Locale.US keeps the decimal point a dot.
		return unit == 0 ? size + " B" : String.format(Locale.US, "%.1f %s", value, units[unit]);
	}
}
