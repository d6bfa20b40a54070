/*
 * Stand-in for the DB2 JDBC driver's connection type (com.ibm.db2.jcc), which is the maker's own
 * library: only the member that the data service's DB2 dialect calls. No DB2 driver is here, so
 * nothing hands out such a connection.
 */
package com.ibm.db2.jcc;

import java.sql.Connection;
import java.sql.SQLException;

public interface DB2Connection extends Connection {

	/** @return whether the server still answers on this connection */
	boolean isDB2Alive() throws SQLException;
}
