// Host stand-in: the host's logger, writing to standard error. Debug and verbose lines show only
// where the system property host.debug is true.
package com.yantra.yfc.log;

public class YFCLogCategory {

	private final String name;

	private YFCLogCategory(String name) {
		this.name = name;
	}

	public static YFCLogCategory instance(Class<?> cls) {
		return new YFCLogCategory(cls.getName());
	}

	public static YFCLogCategory instance(String name) {
		return new YFCLogCategory(name);
	}

	public boolean isDebugEnabled() {
		return Boolean.getBoolean("host.debug");
	}

	private void write(String level, Object msg, Throwable t) {
		System.err.println(level + " " + name + ": " + msg);
		if (t != null) {
			t.printStackTrace();
		}
	}

	public void debug(Object msg) {
		if (isDebugEnabled()) {
			write("DEBUG", msg, msg instanceof Throwable ? (Throwable) msg : null);
		}
	}

	public void debug(Object msg, Throwable t) {
		if (isDebugEnabled()) {
			write("DEBUG", msg, t);
		}
	}

	public void verbose(Object msg) {
		debug(msg);
	}

	public void info(Object msg) {
		write("INFO", msg, null);
	}

	public void warn(Object msg) {
		write("WARN", msg, null);
	}

	public void error(Object msg) {
		write("ERROR", msg, null);
	}

	public void error(Object msg, Throwable t) {
		write("ERROR", msg, t);
	}

	public void beginTimer(String timer) {
		debug("begin " + timer);
	}

	public void endTimer(String timer) {
		debug("end " + timer);
	}
}
