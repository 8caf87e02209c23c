// Host stand-in: the host's date arithmetic.
package com.yantra.yfc.util;

import java.util.Calendar;

public class YFCDateUtils {

	/** Moves the date itself by a number of hours and returns it. */
	public static YFCDate addHours(YFCDate date, int hours) {
		date.setTime(add(date, Calendar.HOUR_OF_DAY, hours).getTime());
		return date;
	}

	/** A new date, the date moved by a number of days. */
	public static YFCDate getNewDate(YFCDate date, int days) {
		return add(date, Calendar.DATE, days);
	}

	private static YFCDate add(YFCDate date, int field, int amount) {
		Calendar c = date.getCalendar();
		c.add(field, amount);
		return new YFCDate(c.getTime());
	}
}
