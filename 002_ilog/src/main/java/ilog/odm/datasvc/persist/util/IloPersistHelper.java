package ilog.odm.datasvc.persist.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A class that provides useful methods to implement queries (optional methods).
 */
public class IloPersistHelper {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Software 2005,2012";

	/**
	 * This method executes an SQL statement and ignore the error if it matches the code provided
	 * @param cxn the connection to use to execute the statement
	 * @param statement the statement to execute
	 * @param ignored_error_code the error  code to ignore
	 * @return true if the statement was executed, false if an error occurred with the ignore error code
	 * @throws SQLException if an error occurred during the execution of the SQL statement 
	 */
	public static boolean executeStatement(Connection cxn,
			String statement,
			int ignored_error_code) throws SQLException {
		return executeStatement(cxn, statement, new int[] {ignored_error_code});
	}

	/**
	 * This method executes an SQL statement and ignore the error if it matches one of 
	 * the codes provided
	 * @param cxn the connection to use to execute the statement
	 * @param statement the statement to execute
	 * @param ignored_error_code the array of error codes to ignore
	 * @return true if the statement was executed, false if an error occurred with one of the ignore error codes
	 * @throws SQLException if an error occurred during the execution of the SQL statement 
	 */
	public static boolean executeStatement(Connection cxn,
			String statement,
			int[] ignored_error_code) throws SQLException {
		try {
			// An SQLException from prepareStatement or close is also checked against the ignored
			// codes, not only one from execute.
			PreparedStatement pstmt = cxn.prepareStatement(statement);
			try {
				pstmt.execute();
			} finally {
				pstmt.close();
			}
		} catch (SQLException e) {
			// A null array ignores nothing. The original exception is rethrown unchanged.
			if (ignored_error_code != null) {
				for (int i=0;i<ignored_error_code.length;i++) {
					// getErrorCode is vendor-specific, so the codes to pass depend on the driver
					// in use.
					if (e.getErrorCode() == ignored_error_code[i]) {
						return false;
					}
				}
			}
			throw e;
		}
		return true;
	}
	
	/**
	 * This method executes an SQL statement and ignore the error if it matches the SQLState provided
	 * @param cxn the connection to use to execute the statement
	 * @param statement the statement to execute
	 * @param ignored_sql_state the SQLState to ignore
	 * @return true if the statement was executed, false if an error occurred with the ignore SQLState
	 * @throws SQLException if an error occurred during the execution of the SQL statement 
	 */
	public static boolean executeStatement(Connection cxn,
			String statement,
			String ignored_sql_state) throws SQLException {
	  // A null ignored_sql_state becomes a one-element array holding null, which never matches.
	  return executeStatement(cxn, statement, new String[] {ignored_sql_state});
	}
	
	/**
	 * This method executes an SQL statement and ignore the error if it matches one of 
	 * the SQLState provided
	 * @param cxn the connection to use to execute the statement
	 * @param statement the statement to execute
	 * @param ignored_sql_state the array of error SQLState to ignore
	 * @return true if the statement was executed, false if an error occurred with one of the ignore SQLState
	 * @throws SQLException if an error occurred during the execution of the SQL statement 
	 */
	public static boolean executeStatement(Connection cxn,
			String statement,
			String[] ignored_sql_state) throws SQLException {
		try {
			PreparedStatement pstmt = cxn.prepareStatement(statement);
			try {
				pstmt.execute();
			} finally {
				pstmt.close();
			}
		} catch (SQLException e) {
			// An exception without a SQLState is always rethrown.
			if (ignored_sql_state != null && e.getSQLState() != null) {
				for (int i=0;i<ignored_sql_state.length;i++) {
					// Exact, case-sensitive match. A null array entry never matches.
					if (e.getSQLState().equals(ignored_sql_state[i])) {
						return false;
					}
				}
			}
			throw e;
		}
		return true;
	}
	
}
