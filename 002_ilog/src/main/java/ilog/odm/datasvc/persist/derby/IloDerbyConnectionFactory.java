/*
 * Adapts the generic SQL connection factory to Derby. Admin connections ask Derby to create the
 * database if it is missing, while regular connections refuse creation and switch to the schema
 * named by DATABASE_USER_SCHEMA. When a connection fails, the factory inspects the SQLException
 * chain, and a start failure whose cause is the already-booted state becomes
 * IloDBAlreadyInUseException. Connections are validated with a trivial query and wrapped in
 * IloConnectionWrapper.
 */
package ilog.odm.datasvc.persist.derby;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.persist.sql.IloDBAlreadyInUseException;
import ilog.odm.datasvc.persist.sql.IloDBConnectionException;
import ilog.odm.datasvc.persist.sql.IloSQLConnectionFactoryImpl;
import ilog.odm.datasvc.persist.util.IloConnectionWrapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class IloDerbyConnectionFactory extends IloSQLConnectionFactoryImpl {

  /** Copyright notice. */
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  // XJ040 8 Failed to start database 'datasvc', see the next exception for
  // details.
  // XSDB6 8 Another instance of Derby may have already booted the database
  // datasvc.
  public static final String FAIL_START_STATE = "XJ040";

  public static final String ALREADY_BOOTED_STATE = "XSDB6";

  private static final String AUTO_CREATE_DB = ";create=true";

  private static final String DONT_AUTO_CREATE_DB = ";create=false";

  public IloDerbyConnectionFactory() {
  }

  /**
   * Suffixes are matched case-insensitively. For example, admin ".../repo" becomes
   * ".../repo;create=true", while a non-admin URL already holding ";CREATE=FALSE" is returned
   * unchanged.
   */
  protected String getDatabaseUrl(Properties props, boolean admin) {
    String database_url = super.getDatabaseUrl(props, admin);

    if (admin && database_url.toUpperCase().indexOf(AUTO_CREATE_DB.toUpperCase()) == -1) {
      database_url += AUTO_CREATE_DB;
    } else if (!admin
        && database_url.toUpperCase().indexOf(DONT_AUTO_CREATE_DB.toUpperCase()) == -1) {
      database_url += DONT_AUTO_CREATE_DB;
    }

    return database_url;
  }

  protected Properties getConnectionProperties(Properties props, boolean admin) {
    // Holds only user, password and a create flag equal to admin; no other entry of props reaches
    // the driver.
    Properties db_props = new Properties();

    db_props.setProperty("user", getDatabaseUser(props, admin));
    db_props.setProperty("password", getDatabasePassword(props, admin));
    db_props.setProperty("create", Boolean.toString(admin));

    return db_props;
  }

  protected java.sql.Connection createSQLConnection(Properties props, boolean admin)
      throws IloDataException {
    try {
      Connection cxn = super.createSQLConnection(props, admin);
      if (!admin) {
        try {
          // The connection is already open at this point, so it is closed before the
          // IllegalArgumentException escapes.
          if (props.getProperty("DATABASE_USER_SCHEMA") == null) {
            closeQuietly(cxn);
            throw new IllegalArgumentException("Undefined property " + //
                "DATABASE_USER_SCHEMA");
          }

          Statement stmt = cxn.createStatement();
          try {
            // Makes the named schema the default, so unqualified table names on this connection
            // resolve in it.
            stmt.execute("SET SCHEMA " + props.getProperty("DATABASE_USER_SCHEMA"));
          } finally {
            stmt.close();
          }
        } catch (SQLException e) {
          // A failure while setting the schema closes the connection and is rethrown as
          // IloDBConnectionException, which the outer catch then inspects.
          closeQuietly(cxn);
          throw new IloDBConnectionException(e);
        }
      }

      return cxn;
    } catch (IloDBConnectionException e) {
      // Only a SQLException with state XJ040 whose own cause has state XSDB6 becomes
      // IloDBAlreadyInUseException, reported with the resolved URL. Every other failure is
      // rethrown unchanged.
      if (e.getCause() != null && e.getCause() instanceof SQLException) {
        SQLException se = (SQLException) e.getCause();
        if (se.getSQLState().equals(FAIL_START_STATE) && se.getCause() != null
            && se.getCause() instanceof SQLException) {
          if (((SQLException) se.getCause()).getSQLState().equals(ALREADY_BOOTED_STATE)) {
            throw new IloDBAlreadyInUseException(getDatabaseUrl(props, admin), e);
          }
        }
      }
      throw e;
    }
  }

  public boolean isValid(Connection cxn) {
    try {
      // Any exception, including one from closing the statement, makes the connection count as
      // invalid.
      PreparedStatement pstmt = cxn.prepareStatement("VALUES(1)");
      try {
        pstmt.execute();
      } finally {
        pstmt.close();
      }
    } catch (Exception e) {
      return false;
    }

    return true;
  }

  protected Connection wrap(Connection cxn) {
    return new IloConnectionWrapper(cxn);
  }

  /**
   * Close errors are swallowed so the caller's exception is the one that propagates.
   */
  private static void closeQuietly(Connection cxn) {
    try {
      cxn.close();
    } catch (SQLException ignored) {
      // the original failure is reported instead
    }
  }
}
