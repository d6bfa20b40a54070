/*
 * Stand-in for the DB2 JDBC driver (com.ibm.db2.jcc), the maker's own library. No DB2 server is
 * here: the driver takes jdbc:db2: URLs and refuses each connection.
 */
package com.ibm.db2.jcc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class DB2Driver implements Driver {

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		throw new SQLException("No DB2 server is here: " + url, "08001");
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith("jdbc:db2:");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 4;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
