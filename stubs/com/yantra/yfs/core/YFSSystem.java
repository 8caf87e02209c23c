// Host stand-in: the host's settings. A system property wins; else the properties file named by
// the system property host.properties.
package com.yantra.yfs.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class YFSSystem {

	public static String getProperty(String name) {
		String value = System.getProperty(name);
		if (value != null) {
			return value;
		}
		String file = System.getProperty("host.properties");
		if (file == null) {
			return null;
		}
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("host.properties cannot be read: " + file, e);
		}
		return props.getProperty(name);
	}
}
