// Host stand-in: what holds the host's database connection.
package com.yantra.yfs.japi;

import java.sql.Connection;

public interface YFSConnectionHolder {

	Connection getDBConnection();
}
