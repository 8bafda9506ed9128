/*
 * Formats a millisecond timestamp as text using the date pattern from KMLPreferences. When no
 * pattern is set, it uses the default locale's date-time format instead.
 */
package com.torrora.android.apps.knowmylocation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {
	public static String getDate(long millisecond){
		String dateFormat = KMLPreferences.getDateFormat();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millisecond);
		
		SimpleDateFormat formatter;
		if(dateFormat != null) {
			formatter = new SimpleDateFormat(dateFormat);
		} else {
			return DateFormat.getDateTimeInstance().format(calendar.getTime());
		}
		return formatter.format(calendar.getTime());
	}
}
