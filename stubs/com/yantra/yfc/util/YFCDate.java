// Host stand-in: the host's date, over java.util.Date.
package com.yantra.yfc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class YFCDate extends Date {

	private static final long serialVersionUID = 1L;

	/** The text form that getString() writes and getYFCDate reads first. */
	public static final String ISO_DATETIME = "yyyy-MM-dd'T'HH:mm:ss";

	private static final String[] FORMATS = { "yyyy-MM-dd'T'HH:mm:ssXXX", ISO_DATETIME,
			"yyyy-MM-dd HH:mm:ss", "yyyyMMdd'T'HH:mm:ss", "yyyyMMddHHmmss", "yyyy-MM-dd", "yyyyMMdd",
			"MM/dd/yyyy" };

	public YFCDate() {
		super();
	}

	public YFCDate(long millis) {
		super(millis);
	}

	public YFCDate(Date date) {
		super(date.getTime());
	}

	/** Parses the text by the format; a text that doesn't match raises an IllegalArgumentException. */
	public YFCDate(String text, String format, boolean lenient) {
		super(parse(text, format, lenient));
	}

	private static long parse(String text, String format, boolean lenient) {
		SimpleDateFormat f = new SimpleDateFormat(format);
		f.setLenient(lenient);
		try {
			return f.parse(text).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("Date " + text + " does not match " + format);
		}
	}

	/** Reads the host's date and timestamp forms; null for a blank text. */
	public static YFCDate getYFCDate(String text) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		String t = text.trim();
		for (String format : FORMATS) {
			SimpleDateFormat f = new SimpleDateFormat(format);
			f.setLenient(false);
			java.text.ParsePosition pos = new java.text.ParsePosition(0);
			Date d = f.parse(t, pos);
			if (d != null && pos.getIndex() == t.length()) {
				return new YFCDate(d);
			}
		}
		throw new IllegalArgumentException("Not a date: " + text);
	}

	public String getString() {
		return getString(ISO_DATETIME);
	}

	public String getString(String format) {
		return new SimpleDateFormat(format).format(this);
	}

	/** The same moment as a timestamp. */
	public YFCDate getYTimestamp() {
		return new YFCDate(getTime());
	}

	/** The day, at its start. */
	public YFCDate getYDate() {
		YFCDate d = new YFCDate(getTime());
		d.setBeginOfDay();
		return d;
	}

	public Calendar getCalendar() {
		Calendar c = Calendar.getInstance();
		c.setTime(this);
		return c;
	}

	public void setBeginOfDay() {
		Calendar c = getCalendar();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		setTime(c.getTimeInMillis());
	}

	/** Reads the wall-clock time as one in the from zone and moves it to the same instant's wall-clock time in the to zone. */
	public void applyTimeZone(com.ibm.icu.util.TimeZone from, com.ibm.icu.util.TimeZone to) {
		long t = getTime();
		setTime(t - from.getOffset(t) + to.getOffset(t));
	}

	public void applyTimeZone(java.util.TimeZone from, java.util.TimeZone to) {
		long t = getTime();
		setTime(t - from.getOffset(t) + to.getOffset(t));
	}

	/** Compares to the second, or to the day where ignoreTime is set. */
	public int compareTo(YFCDate other, boolean ignoreTime) {
		if (ignoreTime) {
			return getYDate().compareTo((Date) other.getYDate());
		}
		return Long.compare(getTime() / 1000, other.getTime() / 1000);
	}

	public int compareTo(YFCDate other) {
		return compareTo(other, false);
	}

	public boolean gt(YFCDate other, boolean ignoreTime) {
		return compareTo(other, ignoreTime) > 0;
	}

	public boolean lte(YFCDate other) {
		return compareTo(other, false) <= 0;
	}

	@Override
	public String toString() {
		return getString();
	}
}
