// Host stand-in: the host's locale, reduced to its time zone. A locale code that names a time zone
// (or ends in one after an underscore) has that zone; any other has the JVM's default zone.
package com.yantra.yfc.util;

import java.util.Arrays;
import java.util.TimeZone;

public class YFCLocale {

	private final String timezone;

	private YFCLocale(String timezone) {
		this.timezone = timezone;
	}

	public static YFCLocale getYFCLocale(String code) {
		if (code != null) {
			if (isZone(code)) {
				return new YFCLocale(code);
			}
			String last = code.substring(code.lastIndexOf('_') + 1);
			if (isZone(last)) {
				return new YFCLocale(last);
			}
		}
		return getSysYFCLocale();
	}

	private static boolean isZone(String id) {
		return Arrays.asList(TimeZone.getAvailableIDs()).contains(id);
	}

	public static YFCLocale getSysYFCLocale() {
		return new YFCLocale(TimeZone.getDefault().getID());
	}

	public String getTimezone() {
		return timezone;
	}
}
