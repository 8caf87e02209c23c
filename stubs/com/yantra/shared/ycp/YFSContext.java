// Host stand-in: the host's context; its connection opens the JDBC URL in the system property
// host.db.url (H2 in its Oracle mode serves tests and runs). On H2 it first turns two Oracle forms
// that H2 lacks into H2's: a string bind added to a date (Oracle reads it as a number of days), and
// the (+) outer join of a comma-joined table (a LEFT JOIN after the table it is joined to).
package com.yantra.shared.ycp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YFSContext {

	private static final Pattern OUTER_JOIN = Pattern.compile("((\\w+)\\.\\w+\\s*=\\s*(\\w+)\\.\\w+)\\(\\+\\)\\s*(and\\s+)?", Pattern.CASE_INSENSITIVE);

	private static final Pattern FROM_LIST = Pattern.compile("\\bfrom\\s+([^()]+?)\\s+where\\s", Pattern.CASE_INSENSITIVE);

	private Connection connection;

	public Connection getConnection() {
		if (connection == null) {
			String url = System.getProperty("host.db.url");
			if (url == null) {
				throw new IllegalStateException("No database: set the system property host.db.url");
			}
			try {
				Connection db = DriverManager.getConnection(url);
				connection = !url.startsWith("jdbc:h2:") ? db : (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
						new Class<?>[] { Connection.class }, (proxy, method, args) -> {
							if ("prepareStatement".equals(method.getName())) {
								args[0] = toH2((String) args[0]);
							}
							try {
								return method.invoke(db, args);
							} catch (InvocationTargetException e) {
								throw e.getCause();
							}
						});
			} catch (SQLException e) {
				throw new IllegalStateException("Database " + url + " cannot be opened: " + e.getMessage(), e);
			}
		}
		return connection;
	}

	static String toH2(String sql) {
		sql = sql.replaceAll("(?i)(sysdate\\s*\\+\\s*)\\?", "$1CAST(? AS NUMBER)");
		for (Matcher join = OUTER_JOIN.matcher(sql); join.find(); join = OUTER_JOIN.matcher(sql)) {
			String before = sql.substring(0, join.start());
			if (join.group(4) == null) {
				before = before.replaceAll("(?i)\\s+and\\s*$", " ");
			}
			Matcher from = FROM_LIST.matcher(before);
			int start = -1, end = -1;
			while (from.find()) {
				start = from.start(1);
				end = from.end(1);
			}
			List<String> tables = new ArrayList<String>(Arrays.asList(before.substring(start, end).split("\\s*,\\s*")));
			String joined = null;
			for (String table : tables) {
				if (table.matches("(?is).*\\s" + join.group(3))) {
					joined = table;
				}
			}
			tables.remove(joined);
			for (int i = 0; i < tables.size(); i++) {
				if (tables.get(i).matches("(?is).*\\s" + join.group(2))) {
					tables.set(i, tables.get(i) + " left join " + joined + " on " + join.group(1));
				}
			}
			sql = before.substring(0, start) + String.join(", ", tables) + before.substring(end) + sql.substring(join.end());
		}
		return sql;
	}
}
