/*
 * Opens DB2 connections through the generic SQL factory. For a connection that is not an admin
 * connection, it also checks that the schema named by DATABASE_USER_SCHEMA exists in
 * SYSCAT.SCHEMATA and is owned by DATABASE_USER_NAME. It then makes that schema the current schema
 * and sets the lock timeout. If any step fails, the connection is closed and the failure is thrown
 * as IloDBConnectionException. Connections are wrapped in IloConnectionWrapper so that isValid can
 * reach the DB2 driver connection.
 */
package ilog.odm.datasvc.persist.db2;

import com.ibm.db2.jcc.DB2Connection;
import com.ibm.icu.util.ULocale;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.persist.sql.IloDBConnectionException;
import ilog.odm.datasvc.persist.sql.IloSQLConnectionFactoryImpl;
import ilog.odm.datasvc.persist.util.IloConnectionWrapper;
import ilog.odm.utils.IloLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IloDB2ConnectionFactory extends IloSQLConnectionFactoryImpl {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private static Logger LOG = IloLogger.getDataServiceLogger();
	/**
	 * -1 is the DB2 value for waiting on a lock with no limit. 3600 seconds is used when
	 * DB2_LOCK_TIMEOUT is not set.
	 */
	public static final int INFINITE_DB2_LOCK_TIMEOUT = -1;
	public static final int DEFAULT_DB2_LOCK_TIMEOUT = 3600;
	public static final String DB2_LOCK_TIMEOUT = "DB2_LOCK_TIMEOUT";

	protected Connection createSQLConnection(Properties props,
			boolean admin)
			throws IloDataException {
		Connection cxn = super.createSQLConnection(props, admin);
		// Admin connections skip the schema check and the session settings.
		if (!admin) {
			try {
				// the schema must always be specified
				if (props.getProperty("DATABASE_USER_SCHEMA") == null)
					throw new IllegalArgumentException(
							"Undefined property DATABASE_USER_SCHEMA");
				String schema_name = props.getProperty("DATABASE_USER_SCHEMA");
				// Names are upper-cased with a fixed English locale so that the catalog lookup and
				// the owner comparison do not depend on the default locale.
				schema_name = schema_name.toUpperCase(ULocale.ENGLISH.toLocale());
				PreparedStatement pstmt = cxn
						.prepareStatement("SELECT OWNER FROM SYSCAT.SCHEMATA WHERE SCHEMANAME=?");
				try {
					pstmt.setString(1, schema_name);
					ResultSet rs = pstmt.executeQuery();
					try {
						String db_user_name = props
								.getProperty("DATABASE_USER_NAME");
						// No catalog row means the schema does not exist.
						if (!rs.next())
							throw new IloDataException(
									"ilog.odm.datasvc.DB2SchemaNotCreatedForUser",
									new Object[] { schema_name, db_user_name });
						// the schema must be owned by the database user
						if (!rs.getString(1).trim()
								.equals(db_user_name.toUpperCase(ULocale.ENGLISH.toLocale())))
							throw new IloDataException(
									"ilog.odm.datasvc.DB2UserNotOwnerOfSchema",
									new Object[] { db_user_name, schema_name,
											rs.getString(1).trim() });
					} finally {
						rs.close();
					}
				} finally {
					pstmt.close();
				}
				// set the current schema
				Statement stmt = cxn.createStatement();
				try {
					stmt.execute("SET CURRENT SCHEMA=" + schema_name);
					String value = props.getProperty(DB2_LOCK_TIMEOUT);
					// A value that is not a number throws NumberFormatException, which is caught
					// below, so the connection is closed.
					int lock_timeout = value == null ? DEFAULT_DB2_LOCK_TIMEOUT
							: Integer.parseInt(value);
					if (LOG.isLoggable(Level.FINER))
						LOG.finer("Setting db2 lock timeout to "
								+ lock_timeout + " on connection " + cxn);
					stmt.execute("SET CURRENT LOCK TIMEOUT " + lock_timeout);
				} finally {
					stmt.close();
				}
			} catch (Exception e) {
				// A failure while closing is ignored so that the first error is the one thrown.
				try {
					cxn.close();
				} catch (Exception ce) {
					// the original failure is the one reported
				}
				throw new IloDBConnectionException(e);
			}
		}
		return cxn;
	}

	public boolean isValid(Connection cxn) {
		try {
			// This works only for connections made by wrap. Any other connection, or any error,
			// gives false.
			DB2Connection db2_cxn = ((IloConnectionWrapper) cxn)
					.getWrapped(DB2Connection.class);
			return db2_cxn.isDB2Alive();
		} catch (Exception e) {
			return false;
		}
	}

	protected Connection wrap(Connection cxn) {
		return new IloConnectionWrapper(cxn);
	}

}
