/*
 * Wraps the platform's locale-aware time and date formats, using the given time zone or the
 * device's own when it is null. Also adds a same-day check and a duration format.
 */
package app.core.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and durations as the lists show them.
 */
public class DateFormatUtils {

	public static boolean isSameDay(Date a, Date b) {
		// Both calendars use the device's default zone, so two instants are compared by their
		// local calendar day.
		Calendar ca = Calendar.getInstance();
		ca.setTime(a);
		Calendar cb = Calendar.getInstance();
		cb.setTime(b);
		return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
	}

	public static String formatTime(Context context, Date date, TimeZone timeZone) {
		java.text.DateFormat format = DateFormat.getTimeFormat(context);
		// The zone is set on the format obtained for this call only.
		format.setTimeZone(timeZone == null ? TimeZone.getDefault() : timeZone);
		return format.format(date);
	}

	public static String formatDate(Context context, Date date, TimeZone timeZone) {
		java.text.DateFormat format = DateFormat.getMediumDateFormat(context);
		format.setTimeZone(timeZone == null ? TimeZone.getDefault() : timeZone);
		return format.format(date);
	}

	/** Seconds as h:mm:ss or m:ss; "" for none. */
	public static String formatDuration(Integer seconds) {
		// Zero and negative counts show nothing, like null.
		if (seconds == null || seconds <= 0) {
			return "";
		}
		// 3725 s gives h 1, m 2, s 5, so "1:02:05"; 65 s gives "1:05". Locale.US keeps the digits
		// ASCII whatever the device locale.
		int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
		return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
	}
}
