/*
 * Stand-in for the DB2 JDBC driver (com.ibm.db2.jcc), the maker's own library. No DB2 server is
 * here: a server URL (jdbc:db2://host:port/database) is refused. A local database URL names an H2
 * database on this machine in this driver's form (jdbc:db2:mem:NAME;... for H2's jdbc:h2:mem:NAME;...,
 * as cpc's cpc.erp.db.url setting does for its ERP), and this driver hands those connections to
 * H2's, making first the ERP's tables that the code reads (tables.sql beside this class) where the
 * database lacks them.
 */
package com.ibm.db2.jcc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import stubs.jdbc.H2StandIn;

public class DB2Driver implements Driver {

	private static final String PREFIX = "jdbc:db2:";

	static {
		H2StandIn.register(new DB2Driver());
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		if (url.startsWith(PREFIX + "//")) {
			throw new SQLException("No DB2 server is here: " + url, "08001");
		}
		return H2StandIn.open(DB2Driver.class, H2StandIn.h2(url, PREFIX), info, java.util.Map.of());
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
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
