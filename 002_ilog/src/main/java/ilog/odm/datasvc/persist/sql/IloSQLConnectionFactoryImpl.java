/*
 * Builds JDBC connections from a property set. createAdminConnection and createConnection both go
 * through createSQLConnection, which resolves the URL, instantiates the driver class by name,
 * connects with admin or user credentials, logs database and driver details for the first
 * connection only, then applies auto-commit, transaction isolation and any CONNECTION_STATEMENT.*
 * statements before handing the connection to wrap. Subclasses must supply isValid and may
 * override wrap or the property getters.
 */
package ilog.odm.datasvc.persist.sql;

import ilog.odm.datasvc.IloAuthenticationException;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataServiceMessageCodes;
import ilog.odm.datasvc.persist.IloSQLConnectionFactory;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloSpecialPathUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.SQLInvalidAuthorizationSpecException;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of IloSQLConnectionFactory interface 
 * Contains utility methods to manage database aspects 
 *
 */
public abstract class IloSQLConnectionFactoryImpl implements IloSQLConnectionFactory 
{
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
  /**
   * Used only to trace connection statements at FINER level.
   */
  private static Logger LOG = IloLogger.getDataServiceLogger();

  public static final String ODM_APP_DIR = "ODM_APP_DIR";	
  public static final String CONNECTION_STATEMENT_PREFIX = "CONNECTION_STATEMENT.";
	
  /**
   * Cleared after the first successful connect, so driver details are logged once per factory
   * instance.
   */
  protected boolean _logDriverInfo = true;
	
  private boolean _autoCommit = false;

  /**
   * A null isolation keeps whatever level the driver gives a new connection.
   */
  private Integer transactionIsolation  = Connection.TRANSACTION_READ_COMMITTED;
  
  protected boolean getAutoCommit() {
	return this._autoCommit;
  }
  
  protected void setAutoCommit(boolean auto_commit) {
	this._autoCommit = auto_commit;
  }
  
  protected void setTransactionIsolation(Integer transaction_isolation) {
	this.transactionIsolation = transaction_isolation;
  }
  
  protected void setConnectionTransactionIsolation(Connection cxn) throws SQLException {
    if (this.transactionIsolation != null) {
      cxn.setTransactionIsolation(this.transactionIsolation);    
    }
  }
  
  /**
   * The only substitution handed to IloSpecialPathUtils maps the token "$ODM_APP_DIR/" to the
   * ODM_APP_DIR property; without that property an empty substitution set is passed.
   */
  protected String getDatabaseUrl(Properties props,boolean admin) {
	String database_url = props.getProperty("DATABASE_URL");
	if(database_url == null)
	  throw new IllegalArgumentException("Undefined property DATABASE_URL");
	
	Properties res = new Properties();
	String odmAppDir = props.getProperty(ODM_APP_DIR);
	if(odmAppDir!=null)
	  res.setProperty("$"+ODM_APP_DIR+"/",odmAppDir);
	database_url = IloSpecialPathUtils.resolveSpecialPath(database_url, res);
	return database_url;
  }
  
  protected String getDatabaseDriver(Properties props,boolean admin) {
	String database_driver = props.getProperty("DATABASE_DRIVER");
	if(props.getProperty("DATABASE_DRIVER") == null)
	  throw new IllegalArgumentException("Undefined property DATABASE_DRIVER");
	return database_driver;
  }
  
  /**
   * Admin and user names come from separate keys with no fallback between them, so an admin
   * connection needs DATABASE_ADMIN_NAME even when DATABASE_USER_NAME is set.
   */
  protected String getDatabaseUser(Properties props,boolean admin) {
	String db_user_name = null;
	if(admin) {
	  db_user_name = props.getProperty("DATABASE_ADMIN_NAME");
	  if(db_user_name == null)
	    throw new IllegalArgumentException("Undefined property DATABASE_ADMIN_NAME");
	}
	else {
	  db_user_name = props.getProperty("DATABASE_USER_NAME");
	  if(db_user_name == null)
	    throw new IllegalArgumentException("Undefined property DATABASE_USER_NAME");
	}
	return db_user_name;
  }
  
  protected String getDatabasePassword(Properties props,boolean admin) {
	String db_user_pwd = null;
	if(admin) {
	  db_user_pwd = props.getProperty("DATABASE_ADMIN_PWD");
	  if(db_user_pwd == null)
        throw new IllegalArgumentException("Undefined property DATABASE_ADMIN_PWD");
	}
	else {
	  db_user_pwd = props.getProperty("DATABASE_USER_PWD");
	  if(db_user_pwd == null)
        throw new IllegalArgumentException("Undefined property DATABASE_USER_PWD");
	}
	return db_user_pwd;
  }
  
  protected Properties getConnectionProperties(Properties props,boolean admin) {
	// Works on a clone so the caller's properties are left unchanged; every other entry is passed
	// to the driver as well, and "user" and "password" overwrite any entries of those names.
	Properties db_props = (Properties)props.clone();
	db_props.setProperty("user",this.getDatabaseUser(props,admin));
  db_props.setProperty("password",this.getDatabasePassword(props,admin));
  return db_props;
  }
	
  protected Connection createSQLConnection(Properties props,boolean admin) throws IloDataException {
    // Resolved outside the try, so a missing DATABASE_URL escapes as IllegalArgumentException,
    // while a missing driver, user or password is wrapped as IloDBConnectionException below.
    String database_url = this.getDatabaseUrl(props,admin);
    try {
      String database_driver = this.getDatabaseDriver(props,admin);
      // The driver is created directly rather than looked up through DriverManager, so the class
      // only needs to be loadable.
      Driver driver = (Driver)IloClassUtils.forName(database_driver).newInstance();
      Connection cxn = driver.connect(database_url,this.getConnectionProperties(props,admin));
      if (this._logDriverInfo) 
      {
	    DatabaseMetaData meta_data = cxn.getMetaData();
	    IloDataServiceMessageCodes.CIVOD0014I.log(meta_data.getDatabaseProductName(),
										  			meta_data.getDatabaseProductVersion(),
										  			database_driver,
										  			meta_data.getDriverName(),
										  			meta_data.getDriverVersion(),
										  			database_url);
        this._logDriverInfo = false;
      }
      // If any setup step fails, the new connection is closed before the SQLException is rethrown;
      // a failure while closing is dropped so the original cause is reported.
      try {
        cxn.setAutoCommit(this._autoCommit);
        this.setConnectionTransactionIsolation(cxn);
        this.executeConnectionStatement(cxn, props);
      }
      catch(SQLException sqlExc) {
        try {
          cxn.close();
        }
        catch(SQLException closeExc) {
          // keep the original failure
        }
        throw sqlExc;
      }
      return wrap(cxn);
    }
    catch(SQLInvalidAuthorizationSpecException authExc) 
    {
      throw new IloAuthenticationException("ilog.odm.dataproc.IloDBAuthenticationException",
								    		new Object[] { database_url },
								    		authExc);
    }
    catch(Exception e) 
    {
      throw new IloDBConnectionException(database_url,e);
    }
  }
  
  protected void executeConnectionStatement(Connection cxn, Properties props) throws SQLException {
    // order connection_statement if key is numbered such as 
    // CONNECTION_STATEMENT.<0--9>+
	SortedMap<Object,Object> init_stmts = new TreeMap<Object, Object>();
	for (Map.Entry<Object,Object> entry : props.entrySet()) {
	  if(entry.getKey() != null &&  entry.getValue() != null && entry.getKey().toString().startsWith(CONNECTION_STATEMENT_PREFIX)) {
        init_stmts.put(entry.getKey(),entry.getValue());
	  }
	}
	// No Statement is created when no connection statements are configured.
	if(!init_stmts.isEmpty()) {
	  Statement stmt = cxn.createStatement(); 
      try {
		for (Object init_stmt : init_stmts.values()) {
		  // A failing statement stops the remaining ones and propagates its SQLException to
		  // createSQLConnection, which closes the connection.
		  stmt.executeUpdate(init_stmt.toString());
		  if (LOG.isLoggable(Level.FINER)) {
			LOG.finer("Executing connection statement : "+init_stmt.toString());
          }
		}
      }
      finally {
	    // Closed even when a statement fails.
	    stmt.close();
	  }
	}
  }
  
  public abstract boolean isValid(Connection cxn);
  
  /**
   * Uses the DATABASE_ADMIN_NAME and DATABASE_ADMIN_PWD credentials.
   */
  public Connection createAdminConnection(Properties props) throws IloDataException 
  {
    return this.createSQLConnection(props,true);
  }
  
  /**
   * Uses the DATABASE_USER_NAME and DATABASE_USER_PWD credentials.
   */
  public Connection createConnection(Properties props) throws IloDataException 
  {
    return this.createSQLConnection(props,false);
  }
  
  /**
   * Returns the connection unchanged; subclasses can override it to decorate each new connection
   * after setup.
   */
  protected Connection wrap(Connection cxn) {
    return cxn;
  }

}
