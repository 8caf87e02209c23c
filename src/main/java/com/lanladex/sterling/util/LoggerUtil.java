/*
 * Wraps a YFCLogCategory looked up by name; each getLogger call builds a new wrapper.
 */
package com.lanladex.sterling.util;

import com.yantra.yfc.log.YFCLogCategory;

/** A named logger over YFCLogCategory. */
public class LoggerUtil {

	private final YFCLogCategory mLogger;

	private LoggerUtil(String name) {
		mLogger = YFCLogCategory.instance(name);
	}

	public static LoggerUtil getLogger(String name) {
		return new LoggerUtil(name);
	}

	/**
	 * Passes the message on without testing isDebugEnabled first.
	 */
	public void debug(String msg) {
		mLogger.debug(msg);
	}
}
