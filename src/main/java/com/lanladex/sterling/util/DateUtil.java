package com.lanladex.sterling.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/** The current date and time in HDConstants.DATE_FORMAT (yyyy-MM-dd'T'HH:mm:ss). */
	public static String getCurrentDateTime() {
		return new SimpleDateFormat(HDConstants.DATE_FORMAT).format(new Date());
	}
}
