package ilog.odm.datasvc.persist.mssql;

import com.ibm.icu.util.ULocale;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataServiceMessageCodes;
import ilog.odm.datasvc.impl.IloLibraryNotFoundException;
import ilog.odm.datasvc.persist.sql.IloDBConnectionException;
import ilog.odm.datasvc.persist.sql.IloSQLConnectionFactoryImpl;
import ilog.odm.datasvc.persist.util.IloConnectionWrapper;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloLogger;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The MSSQL connection Factory implementation
 * @see IloMSSQLRepositoryManagerFactory
 *
 */
public class IloMSSQLConnectionFactory extends IloSQLConnectionFactoryImpl {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  private static Logger LOG = IloLogger.getDataServiceLogger();
  /**
   * A constant that specifies that the lock timeout duration can be indefinite
   */
  public static final int INFINITE_MSSQL_LOCK_TIMEOUT = -1;

  /**
   * The default lock timeout value in seconds (if none is specified)
   */
  public static final int DEFAULT_MSSQL_LOCK_TIMEOUT = 3600;

  /**
   * The name of the configuration property that takes the value of
   * this wait on locked tables - if not set then the default
   * is provided.
   */
  public static final String MSSQL_LOCK_TIMEOUT = "MSSQL_LOCK_TIMEOUT";

  /**
   * Create a connection to the MSSQL database 
   */
  private Connection createMSSQLConnection(Properties props, boolean admin)  throws IloDataException {
    String database_url = this.getDatabaseUrl(props, admin);
    Connection cxn = null;
    try {
      String database_driver =  getDatabaseDriver(props, admin);
      // The driver class named in the properties is loaded and instantiated on every call.
      Driver driver  = (Driver)IloClassUtils.forName(database_driver).newInstance();
      cxn = driver.connect(database_url, getConnectionProperties(props, admin));
      // 
      // Log some interesting information about the database and the driver
      //
      if (_logDriverInfo) {
        IloDataServiceMessageCodes.CIVOD0014I.log(cxn.getMetaData().getDatabaseProductName(),
          cxn.getMetaData().getDatabaseProductVersion(), database_driver, 
          cxn.getMetaData().getDriverName(),cxn.getMetaData().getDriverVersion());
       // The flag is cleared after the first logging, so later connections skip the metadata
       // queries.
       _logDriverInfo = false;
      }
      //
      // Set autocommit off, and apply the configured transaction isolation
      //
      cxn.setAutoCommit(false);
      setConnectionTransactionIsolation(cxn);
      
      executeConnectionStatement(cxn,props);    
      
      return this.wrap(cxn);
    } catch (UnsupportedOperationException e) {
      throw new IloLibraryNotFoundException("ilog.odm.datasvc.MSSQLInvalidJdbcDriver");
    } catch (Exception e) {
      if (cxn != null) {
        try {
          cxn.close();
        }
        catch (Exception ignore) {
          // the original failure is reported below
        }
      }
      throw new IloDBConnectionException(database_url, e);
    }
  }
  @Override
  protected Connection createSQLConnection(Properties props, boolean admin)
      throws IloDataException {
    Connection cxn = createMSSQLConnection(props, admin);
    // Admin connections skip both the schema ownership check and the lock timeout setting.
    if(!admin){
    try {
      // Check that the schema has been explicitly created
      if (props.getProperty("DATABASE_USER_SCHEMA") == null) {
        throw new IllegalArgumentException("Undefined property DATABASE_USER_SCHEMA");
      }
      String schema_name=  props.getProperty("DATABASE_USER_SCHEMA");
      // The schema name is looked up in upper case in the catalog view.
      schema_name = schema_name.toUpperCase(ULocale.ENGLISH.toLocale());
      PreparedStatement pstmt = cxn.prepareStatement("SELECT USER_NAME(principal_id)" +
      "FROM sys.schemas " +
      "WHERE name = ?");
      try {
        pstmt.setString(1, schema_name);
        ResultSet rs = pstmt.executeQuery();
        try {
          String db_user_name = props.getProperty("DATABASE_USER_NAME");
          // The schema must exist and its owner must equal DATABASE_USER_NAME exactly, including
          // letter case.
          if (!rs.next()) {
            throw new IloDataException("ilog.odm.datasvc.MSSQLSchemaNotCreatedForUser", new Object[] {schema_name, db_user_name});
          }
          else if (!rs.getString(1).equals(db_user_name)) {
            throw new IloDataException("ilog.odm.datasvc.MSSQLUserNotOwnerOfSchema", new Object[] {db_user_name, schema_name, rs.getString(1)});
          }
         
        }
        finally {
          rs.close();
        }
      }
      finally {
        pstmt.close();
      }
      Statement stmt = cxn.createStatement();
      try {
        String value;
        int lock_timeout;
        // Set the lock timeout value
        value = props.getProperty(MSSQL_LOCK_TIMEOUT);
        // The property is in seconds. The default of 3600 becomes 3600000 milliseconds, while -1
        // is sent as is, which SQL Server treats as waiting indefinitely. A non-numeric value
        // makes parseInt throw.
        lock_timeout = (value==null)?DEFAULT_MSSQL_LOCK_TIMEOUT:Integer.parseInt(value);
        // convert to milliseconds, keeping the infinite value as is
        if (lock_timeout != INFINITE_MSSQL_LOCK_TIMEOUT) {
          lock_timeout=  lock_timeout*1000;
        }
        if (LOG.isLoggable(Level.FINER)) {
          LOG.finer("Setting MSSQL lock timeout to " + lock_timeout + " on connection " + cxn);
        }
        stmt.execute("SET LOCK_TIMEOUT " + lock_timeout);
      }
      finally {
        stmt.close();
      }
    }
    catch(Exception e) {
      try {
        cxn.close();
      }
      catch (Exception ignore) {
        // the original failure is reported below
      }
      throw new IloDBConnectionException(e);
    }
    }
    return cxn;
  }
  @Override
  public boolean isValid(Connection cxn) {
    try {
      // A connection counts as valid only if a trivial query runs. Any exception makes it invalid.
      PreparedStatement pstmt = cxn.prepareStatement("SELECT 1");
      try {
        pstmt.execute();
      }
      finally {
        pstmt.close();
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }
  @Override
  protected Connection wrap(Connection cxn) {
    // return wrapped connection
    return new IloConnectionWrapper(cxn);
  }
}
