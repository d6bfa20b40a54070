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
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class DB2Driver implements Driver {

	private static final Driver H2 = org.h2.Driver.load();
	private static final String PREFIX = "jdbc:db2:";

	static {
		try {
			DriverManager.registerDriver(new DB2Driver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		if (url.startsWith(PREFIX + "//")) {
			throw new SQLException("No DB2 server is here: " + url, "08001");
		}
		Connection con = H2.connect(h2(url), info);
		try (java.io.InputStream in = DB2Driver.class.getResourceAsStream("tables.sql"); java.sql.Statement s = con.createStatement()) {
			String script = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
			for (String sql : script.split(";")) {
				if (!sql.trim().isEmpty()) {
					s.execute(sql);
				}
			}
		} catch (java.io.IOException e) {
			throw new SQLException(e);
		}
		return con;
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	private static String h2(String url) {
		return "jdbc:h2:" + url.substring(PREFIX.length());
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
