/*
 * Formats a millisecond epoch time as year-month-day hour:minute text in the default time zone,
 * returning an empty string if formatting throws.
 */
package com.melribex.lego.guide.ui.proguard;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class TimeFormatter {

	public static String format(long time) {
		Timestamp aTimestamp = new Timestamp(time);
		String ret = "";
		DateFormat aDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			ret = aDateFormat.format(aTimestamp);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

}
