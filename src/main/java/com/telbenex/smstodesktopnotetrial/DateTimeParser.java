/*
 * Wraps the locale's SHORT date and time formats so that unreadable text gives null instead of an
 * exception. fromSeconds builds offsets from now.
 */
package com.telbenex.smstodesktopnotetrial;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

/**
 * Reads the short dates and times that notes carry in their tags (written with the SHORT formats
 * of ReminderActivity), and computes preset reminder moments.
 */
class DateTimeParser {

	/** The date of a SHORT date text, or null when it can't be read. */
	static Calendar parseDate(String text) {
		return parse(DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()), text);
	}

	/** The hour and minute of a SHORT time text, or null when it can't be read. */
	static Calendar parseTime(String text) {
		// A time-only format leaves the date fields at those of the epoch day, so only the hour
		// and minute are meaningful.
		return parse(DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()), text);
	}

	/** Now plus the given number of seconds. */
	static Calendar fromSeconds(int seconds) {
		Calendar calendar = Calendar.getInstance();
		// Example: 90 gives one minute thirty seconds from now. A negative count gives a moment in
		// the past.
		calendar.add(Calendar.SECOND, seconds);
		return calendar;
	}

	private static Calendar parse(DateFormat format, String text) {
		try {
			Calendar calendar = Calendar.getInstance();
			// DateFormat.parse reads from the start and may ignore trailing text. A null text
			// throws from trim, since only ParseException is caught.
			calendar.setTime(format.parse(text.trim()));
			return calendar;
		} catch (ParseException e) {
			return null;
		}
	}
}
