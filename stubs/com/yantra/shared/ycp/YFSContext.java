// Host stand-in: the host's context; its connection opens the JDBC URL in the system property
// host.db.url (H2 in its Oracle mode serves tests and runs).
package com.yantra.shared.ycp;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class YFSContext {

	private Connection connection;

	public Connection getConnection() {
		if (connection == null) {
			String url = System.getProperty("host.db.url");
			if (url == null) {
				throw new IllegalStateException("No database: set the system property host.db.url");
			}
			try {
				connection = DriverManager.getConnection(url);
			} catch (SQLException e) {
				throw new IllegalStateException("Database " + url + " cannot be opened: " + e.getMessage(), e);
			}
		}
		return connection;
	}
}
