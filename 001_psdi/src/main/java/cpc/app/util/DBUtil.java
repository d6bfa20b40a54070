package cpc.app.util;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.DBConnect;
import psdi.util.MXException;

/**
 * Connection getters here catch their own exceptions and return null on failure, so callers must
 * check for null before use.
 */
public class DBUtil {
	
	/**
	 * Get a connection to the Maximo database.
	 * @return connection, a connection to Maximo database.
	 */
	
	public static Connection getMaximoConnection () {
		Connection con = null;
		try {
			MXServer server = MXServer.getMXServer();
			con = getMaximoConnection(server.getSystemUserInfo().getConnectionKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return con;
	} // End getMaximoConnection

	/**
	 * Get a connection to the Maximo database.
	 * @param conKey, Maximo連接物件.
	 * @return connection, a connection to Maximo database.
	 */
	
	public static Connection getMaximoConnection (ConnectionKey conKey) {
		Connection con = null;
		try {
			MXServer server = MXServer.getMXServer();
			// A connection taken with a key is released with freeMaximoConnection using that same
			// key.
			con = server.getDBManager().getConnection(conKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return con;
	} // End getMaximoConnection
	
	/**
	 * Free the resource used to get connection to the Maximo database.
	 */
	
	public static void freeMaximoConnection () {
		try {
			MXServer server = MXServer.getMXServer();
			// This frees only the system user's key, so it pairs with the no-argument
			// getMaximoConnection.
			freeMaximoConnection(server.getSystemUserInfo().getConnectionKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
	} // End freeMaximoConnection
	
	/**
	 * Free the resource used to get connection to the Maximo database.
	 * @param conKey, Maximo連接物件.
	 */
	
	public static void freeMaximoConnection (ConnectionKey conKey) {
		try {
			MXServer server = MXServer.getMXServer();
			server.getDBManager().freeConnection(conKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} // End freeMaximoConnection
	
	/**
	 * Get a connection to the ERP database.
	 * @return connection, a connection to ERP database.
	 */
	
	public static Connection getERPConnection () {
		Connection con = null;
		try {
			MXServer mxserver = MXServer.getMXServer();
			Properties configData = mxserver.getConfig();
			String url = configData.getProperty("cpc.erp.db.url");
			String user = configData.getProperty("cpc.erp.db.user");
			String password = configData.getProperty("cpc.erp.db.password");
			
			// Loading the driver class registers it with DriverManager, which must happen before
			// getConnection.
			Class.forName ("com.ibm.db2.jcc.DB2Driver");
			con = DriverManager.getConnection(url, user, password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return con;
	}
	
	/**
	 * Get a connection to the PI database.
	 * @return connection, a connection to PI database.
	 */
	
	public static Connection getPIConnection () {
		Connection con = null;
		try {
			MXServer mxserver = MXServer.getMXServer();
			Properties configData = mxserver.getConfig();
			String url = configData.getProperty("cpc.pi.db.url");
			String user = configData.getProperty("cpc.pi.db.user");
			String password = configData.getProperty("cpc.pi.db.password");
			
			Class.forName ("sun.jdbc.odbc.JdbcOdbcDriver");
			con = DriverManager.getConnection(url, user, password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return con;
	}
	
	/**
	 * Get a connection to the MIS database.
	 * @return connection, a connection to MIS database.
	 */
	
	public static Connection getMISConnection () {
		// Any exception in this and the following DBConnect getters is discarded without a trace,
		// so a null return is the only sign of failure.
		Connection con = null;
		try {
			MXServer mxserver = MXServer.getMXServer();
			Properties configData = mxserver.getConfig();
			String url = configData.getProperty("fpcc.mis.db.url");
			String user = configData.getProperty("fpcc.mis.db.user");
			String password = configData.getProperty("fpcc.mis.db.password");
			
			con = DBConnect.getConnection(url, user, password, null);
		} catch (Exception e) {}
		return con;
	}
	
	/**
	 * Get a connection to the MTN database.
	 * @return connection, a connection to MTN database.
	 */
	
	public static Connection getMTNConnection () {
		Connection con = null;
		try {
			MXServer mxserver = MXServer.getMXServer();
			Properties configData = mxserver.getConfig();
			String url = configData.getProperty("fpcc.mtn.db.url");
			String user = configData.getProperty("fpcc.mtn.db.user");
			String password = configData.getProperty("fpcc.mtn.db.password");
			
			con = DBConnect.getConnection(url, user, password, null);
		} catch (Exception e) {}
		return con;
	}
	
	/**
	 * Get a connection to the RBI database.
	 * @return connection, a connection to RBI database.
	 */
	
	public static Connection getRBIConnection () {
		Connection con = null;
		try {
			MXServer mxserver = MXServer.getMXServer();
			Properties configData = mxserver.getConfig();
			String url = configData.getProperty("fpcc.rbi.db.url");
			String user = configData.getProperty("fpcc.rbi.db.user");
			String password = configData.getProperty("fpcc.rbi.db.password");
			
			con = DBConnect.getConnection(url, user, password, null);
		} catch (Exception e) {}
		return con;
	}
	
	/**
	 * Get a connection to the Work Permit database.
	 * @return connection, a connection to Work Permit database.
	 */
	
	public static Connection getWorkPermitConnection () {
		Connection con = null;
		try {
			MXServer mxserver = MXServer.getMXServer();
			Properties configData = mxserver.getConfig();
			String url = configData.getProperty("fpcc.workpermit.db.url");
			String user = configData.getProperty("fpcc.workpermit.db.user");
			String password = configData.getProperty("fpcc.workpermit.db.password");
			
			con = DBConnect.getConnection(url, user, password, null);
		} catch (Exception e) {}
		return con;
	}
	
	/**
	 * Get a connection to the MISINV database.
	 * @return connection, a connection to MISINV database.
	 */
	
	public static Connection getMISINVConnection () {
		Connection con = null;
		try {
			MXServer mxserver = MXServer.getMXServer();
			Properties configData = mxserver.getConfig();
			String url = configData.getProperty("fpcc.misinv.db.url");
			String user = configData.getProperty("fpcc.misinv.db.user");
			String password = configData.getProperty("fpcc.misinv.db.password");
			
			con = DBConnect.getConnection(url, user, password, null);
		} catch (Exception e) {}
		return con;
	}
	
	/**
	 * Get a connection to the MISINV2 database.
	 * @return connection, a connection to MISINV2 database.
	 */
	
	public static Connection getMISINV2Connection () {
		Connection con = null;
		try {
			MXServer mxserver = MXServer.getMXServer();
			Properties configData = mxserver.getConfig();
			// The URL comes from the MISINV key; only the user and password come from the MISINV2
			// keys.
			String url = configData.getProperty("fpcc.misinv.db.url");
			String user = configData.getProperty("fpcc.misinv2.db.user");
			String password = configData.getProperty("fpcc.misinv2.db.password");
			
			con = DBConnect.getConnection(url, user, password, null);
		} catch (Exception e) {}
		return con;
	}
	
	/**
	 * Get a connection to the RCM database.
	 * @return connection, a connection to RCM database.
	 */
	
	public static Connection getRCMConnection() throws Exception{
		// Although it is declared to throw Exception, every exception in the try is caught and
		// printed, so the message after it prints whether or not a connection was obtained.
		Connection conn = null;
		System.out.println("取得連線開始");
		try{
			MXServer mxserver = MXServer.getMXServer();
			Properties configData = mxserver.getConfig();
			String url = configData.getProperty("fpcc.rcm.db.url");
			String user = configData.getProperty("fpcc.rcm.db.user");
			String password = configData.getProperty("fpcc.rcm.db.password");
			
			Class.forName ("com.inet.tds.TdsDriver");
			conn = DriverManager.getConnection(url, user, password);
			
		} catch (Exception e){
			e.printStackTrace();
		}
		System.out.println("取得連線成功");
	    return conn;
	}
	
	/**
	 * Get a connection to the Unnormal database.
	 * @return connection, a connection to Unnormal database.
	 */
	
	public static Connection getUnnormalConnection() throws Exception {
		Connection conn = null;
		System.out.println("取得連線開始");
		try{
			MXServer mxserver = MXServer.getMXServer();
			Properties configData = mxserver.getConfig();
			String url = configData.getProperty("fpcc.unnormal.db.url");
			String user = configData.getProperty("fpcc.unnormal.db.user");
			String password = configData.getProperty("fpcc.unnormal.db.password");
			
			Class.forName ("com.inet.tds.TdsDriver");
			conn = DriverManager.getConnection(url, user, password);
			
		} catch (Exception e){
			e.printStackTrace();
		}
		System.out.println("取得連線成功");
	    return conn;
	}
	
	/**
	 * Get a sequence of the table.
	 * @param con : Connection
	 * @param sequence : String, table sequence
	 * @return long, sequence value
	 */
	
	public static long getSequenceNextVal(Connection con, String sequence) {
		// Returns 0 when the query fails or yields no row, since errors are swallowed.
		long seq = 0;
		Statement stmt = null;
		ResultSet rs = null;
		// The sequence name is put into the SQL unquoted, so it must be a plain sequence
		// identifier. Each call advances the sequence.
		String sql = new String(new StringBuffer("select ").append(sequence).append(".nextval from dual"));
		
		try {
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql);
			if (rs.next()) {
				seq = rs.getLong(1);
			}
		} catch (Exception e) {
		
		} finally {
			// The result set is closed before the statement that produced it.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {}
			}
		}
		return seq;
	}
	
	/**
	 * Get all rows of the statement.
	 * @param conn : Connection
	 * @param statement : Statement
	 * @param query : String, 
	 * @return Vector, 
	 */
	
	public static Vector executeQuery2(Connection conn, Statement statement, String query) throws SQLException {
	    Vector rows = new Vector();
	    // A null connection or statement yields an empty Vector rather than an exception, so it
	    // looks the same as a query with no rows.
	    if (conn != null && statement != null) {
			try{
			    System.out.println("DBUtil executeQuery2 query ==> " + query);
			    // The result set belongs to the caller's statement and stays open until that
			    // statement is reused or closed.
			    ResultSet resultSet=statement.executeQuery(query);
				
				ResultSetMetaData metaData = resultSet.getMetaData(); // Gets the metadata of the recordset to retrieve field names and counts				
								
				while(resultSet.next()) {
					Hashtable cols = new Hashtable();
					// JDBC columns are 1-based, so three columns give i = 1, 2, 3.
					for (int i = 1; i < metaData.getColumnCount() + 1; i++) {
						// Hashtable rejects null values, so SQL NULL is stored as "" and cannot be
						// told apart from an empty string. Columns with the same name overwrite
						// each other, and the last one wins.
						if (resultSet.getObject(i) != null) {
					    	cols.put(metaData.getColumnName(i), resultSet.getObject(i));
						}
						else {
					    	cols.put(metaData.getColumnName(i), "");
						}
					}
					rows.add(cols); // Add the row to the return Vector container					
				}
			} catch (SQLException ex) {
			    System.err.println(ex.getMessage());
			    throw ex;
			}
	    } else {
			System.err.println("There is no database to execute the query.");
	    }
		
	    return rows;
	} // End executeQuery2
	
	/**
	 * Execute the statement.
	 * @param conn : Connection
	 * @param statement : Statement
	 * @param query : String, 
	 * @return int, records count
	 */

	public static int executeQuery(Connection conn, Statement statement, String query) throws SQLException {
		if (conn != null && statement != null) {
			try {
				System.out.println("DBUtil executeQuery query ==> " + query);
				return statement.executeUpdate(query);
			} catch (SQLException ex) {
				System.err.println(ex.getMessage());
				throw ex;
			}
		} else {
			System.err.println("There is no database to execute the query.");
			return 0;
		}
	} // End executeQuery
	
	/**
	 * Get the sequence value
	 * @param conn : Connection
	 * @param seqName : String
	 * @return int, sequence value
	 */
	
	public static int getNextSeq (Connection conn, String seqName) throws SQLException {
	    // This is the int form of getSequenceNextVal. It returns 0 when no row comes back.
	    int seq = 0;
	    Statement statement = conn.createStatement();
	    try {
	    ResultSet rs = statement.executeQuery("select " + seqName + ".nextval from dual");
		
	    while(rs.next()) {
	    	seq = rs.getInt(1);
	    }
	    } finally {
	    statement.close();
	    }
	    return seq;
	} // End getNextSeq
	
	/**
	 * Get Service Item.
	 * @param mbo : MboRemote
	 * @param fServiceType : String
	 * @param fEosItemNum : String
	 * @param fEOSNum : String
	 * @param fContractNo : String
	 * @return MboRemote
	 */
	
	public static MboRemote getEOSItem (MboRemote mbo, String fServiceType, String fEosItemNum, String fEOSNum, String fContractNo) throws MXException, RemoteException {
		MboRemote eOSItem = null;
		// A null or empty item number returns null without querying.
		if (fEosItemNum != null && !"".equals(fEosItemNum)) {
			String objectName = "F_SELFITEM";
			String relationshipName = "$F_SELFITEM";
			// With item "A'1", contract "C1" and EOS "E1", this gives ITEMNUM='A''1' and (F_EOSNUM
			// ='C1' or F_EOSNUM ='E1'). A null number is appended as the text null.
			String sqlWhere = new StringBuilder("ITEMNUM='").append(escapeSql(fEosItemNum)).append("'")
					.append(" and (F_EOSNUM ='").append(escapeSql(fContractNo)).append("' or F_EOSNUM ='").append(escapeSql(fEOSNum)).append("')").toString();
			
			// The match is case-sensitive. For service items the contract and EOS numbers are
			// ignored, and only ITEMNUM filters ITEM.
			if ("SERVICEITEM".equals(fServiceType)) {
				objectName = "ITEM";
				relationshipName = "$F_ITEM";
				sqlWhere = new StringBuilder("ITEMNUM='").append(escapeSql(fEosItemNum)).append("'").toString();
			}
			
			MboSetRemote itemSet = mbo.getMboSet(relationshipName, objectName, sqlWhere);
			// When several rows match, only the first is used.
			if (!itemSet.isEmpty()) eOSItem = itemSet.getMbo(0);
		} // End if
		
		return eOSItem;
	} // End getEOSItem
	
	/**
	 * Double the single quotes so the value stays inside its SQL string literal.
	 * @param value : String, may be null
	 * @return String, escaped value or null
	 */
	
	private static String escapeSql (String value) {
		// For example, O'Neil becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	} // End escapeSql
	
}
