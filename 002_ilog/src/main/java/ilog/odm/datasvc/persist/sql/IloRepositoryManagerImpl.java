package ilog.odm.datasvc.persist.sql;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataServiceMessageCodes;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.persist.IloCacheManager;
import ilog.odm.datasvc.persist.IloModelManager;
import ilog.odm.datasvc.persist.IloObjectManager;
import ilog.odm.datasvc.persist.IloPersistentRowFactory;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloRepositoryMetaData;
import ilog.odm.datasvc.persist.IloRepositoryQueryManager;
import ilog.odm.datasvc.persist.IloSQLConnectionManager;
import ilog.odm.datasvc.persist.IloSchemaManager;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.IloTrigger;
import ilog.odm.datasvc.persist.model.IloPersistentModelManager;
import ilog.odm.utils.IloClassUtils;
import ilog.odms.utils.logging.IloMessageCode;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

/**
 * Implementation of the IloRepositoryManager interface
 * Repository manager properties are
 * <pre>
 * DATABASE_DRIVER            : JDBC driver classname.
 * DATABASE_URL               : JDBC connection string URL.
 * DATABASE_ADMIN_NAME        : JDBC connection login name for administration.
 * DATABASE_ADMIN_PWD         : JDBC connection login password for administration.
 * DATABASE_USER_NAME         : JDBC connection login name for normal use.
 * DATABASE_USER_PWD          : JDBC connection login password for normal use.
 * DATABASE_USER_SCHEMA       : Database schema.
 * DATABASE_CREATE_SCHEMA     : Whether DDL statement for repository creation should be executed.
 *
 * MANAGER_SERIALIZE          : whether requests handling by the manager should be serialized.
 * CALENDAR_TZ                : time zone used for calendars (default UTC).
 *
 * META_DATA_IMPL             : classname of the meta-data manager implementation.
 * SCHEMA_MANAGER_IMPL        : classname of the schema manager implementation.
 * OBJECT_MANAGER_IMPL        : classname of the object manager implementation.
 * PERSISTENT_ROW_FACTORY_IMPL: classname of the persistent row factory implementation.
 *
 * (Properties prefixed by "ilog.edi.datasvc." and unprefixed are considered equivalent)
 * </pre>
 *
 */
public class IloRepositoryManagerImpl implements IloRepositoryManager {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  // Implementation factories
  public static final String PERSISTENT_ROW_FACTORY_IMPL = "PERSISTENT_ROW_FACTORY_IMPL";
  public static final String DEFAULT_PERSISTENT_ROW_FACTORY_IMPL = IloPersistentRowFactoryImpl.class.getName();
  public static final String MANAGER_SERIALIZE_PROPERTY = "MANAGER_SERIALIZE";
  public static final String MANAGER_SERIALIZE_DEFAULT = "false";
  public static final String CONNECTION_FAILURE_CODES_PROPERTY = "CONNECTION_FAILURE_CODES";
  public static final String CONNECTION_FAILURE_STATES_PROPERTY = "CONNECTION_FAILURE_STATES";
  public static final String CALENDAR_TZ_PROPERTY = "CALENDAR_TZ";
  public static final String CALENDAR_TZ_DEFAULT = "UTC";
  
  // Properties
  private PrefixedProperties repositoryManagerProperties;
  
  // Managers
  private IloRepositoryMetaData repositoryMetaData;
  private IloSchemaManager schemaManager;
  private IloObjectManager objectManager;
  private IloPersistentRowFactory persistentRowFactory; 
  private IloModelManager modelManager;
  private IloCacheManager cacheManager;
  private final IloRepositoryQueryManager queryManager = new IloQueryManagerImpl(); 
  private final IloSQLConnectionManager connectionManager = new IloDBConnectionManagerImpl();
  private int autoCrashSessionInCount = 0;
  private ReentrantLock serialize = null;
  private final List<Integer> connectionFailureCodes = new ArrayList<Integer>();
  private final List<String> connectionFailureStates = new ArrayList<String>();
  private String calendarTZ = CALENDAR_TZ_DEFAULT;

  /**
   * The configured class name wins over the default. If both are null this throws
   * IllegalArgumentException, which start() wraps in IloDataException. The class is built through
   * its no-argument constructor.
   */
  private Object instanciateManager(Properties props,
		  							String manager_impl_property,
		  							String default_manager_impl
		  						   ) throws Exception {
    String manager_impl = props.getProperty(manager_impl_property);
    if(manager_impl == null) {
      manager_impl = default_manager_impl;
    }
    if(manager_impl == null) {
      throw new IllegalArgumentException("Undefined " + manager_impl_property + " definition");
    }
    return IloClassUtils.forName(manager_impl).newInstance();
  }
  
  
  /**
   * Lookup tries the exact name, then the prefix plus the name, then the name with the prefix
   * removed. For example, "DATABASE_URL" also finds "ilog.edi.datasvc.DATABASE_URL", and the
   * prefixed name also finds the plain key.
   */
  public static class PrefixedProperties extends Properties {
	  private static final long serialVersionUID = 1L;
	  private final String _prefix;
	  public PrefixedProperties(String prefix, Properties props) {
		  _prefix = prefix;
		  this.putAll(props);
	  }
	  public String getProperty(String name) {
		  String value = super.getProperty(name);
		  if(value == null) {
			  value = super.getProperty(_prefix+name);
			  if (value == null) {
				  if(name.startsWith(_prefix)) {
					  value = super.getProperty(name.substring(_prefix.length()));
				  }
			  }
		  }
		  return value;
	  }
	  /**
	   * Map-style reads go through the same prefix fallback, so get() and getProperty() return the
	   * same value for a key.
	   */
	  public synchronized Object get(Object key) {
		  return getProperty(String.valueOf(key));
	  }
  }
  
  /**
   * It should be called before any use of the repository manager.
   * @param props : Properties 
   * @throws IloDataException
   */
  public void initialize(Properties props) throws IloDataException {
	  
	// Show properties
	if(IloDataServiceMessageCodes.CIVOD0000F.isLoggable(Level.FINE)) {
	  logProperties(IloDataServiceMessageCodes.CIVOD0000F,props);
	}
	
	// Must run before start(), which reads these properties to build the other managers.
	repositoryManagerProperties = new PrefixedProperties("ilog.edi.datasvc.", props);
	calendarTZ = repositoryManagerProperties.getProperty(CALENDAR_TZ_PROPERTY, CALENDAR_TZ_DEFAULT);
    
	connectionManager.initialize(repositoryManagerProperties);
    queryManager.initialize(repositoryManagerProperties);
    // In serialized mode, begin() takes this lock and holds it until releaseSession(). Only one
    // session at a time can then be open across all callers.
    if(Boolean.parseBoolean(repositoryManagerProperties.getProperty(MANAGER_SERIALIZE_PROPERTY, MANAGER_SERIALIZE_DEFAULT))) {
    	serialize = new ReentrantLock();
    	IloDataServiceMessageCodes.CIVOD0000F.fine("Repository is initialized in serialized mode");
    }
    StringTokenizer st;
    // Comma-separated integers. An empty value adds nothing. Spaces around a token, such as " 17008"
    // in "17002, 17008", are ignored. Lists are appended to, not cleared.
    st = new StringTokenizer(repositoryManagerProperties.getProperty(CONNECTION_FAILURE_CODES_PROPERTY,""),",");
    while(st.hasMoreTokens()) {
    	connectionFailureCodes.add(Integer.parseInt(st.nextToken().trim()));
    }
    st = new StringTokenizer(repositoryManagerProperties.getProperty(CONNECTION_FAILURE_STATES_PROPERTY,""),",");
    while(st.hasMoreTokens()) {
    	connectionFailureStates.add(st.nextToken().trim());
    }
  }
  
  /**
   * Password-like keys log only whether a value is present. User and admin names log only their
   * first character. Everything else is logged in full.
   */
  private static void logProperties(IloMessageCode msgCode, Properties props) {
	  for(String key : props.stringPropertyNames()) {
		  String upperKey = key.toUpperCase();
		  String value = props.getProperty(key);
		  if(upperKey.contains("PWD") || upperKey.contains("PASSWORD")) {
			  msgCode.fine("Repository initialization property password {0} has a {1}null value",key,(value==null?"":"non-"));
		  } else if (upperKey.contains("DATABASE_ADMIN_NAME") || upperKey.contains("DATABASE_USER_NAME")) {
			  msgCode.fine("Repository initialization property {0} {1}",key,(value==null?"is null":"starts with "+value.charAt(0)));
		  } else {
			  msgCode.fine("Repository initialization property {0}={1}",key,value);
		  }
	  }
  }
  
  /**
   * Starts the Repository manager.
   * Typically called once after initialization.
   * @throws IloDataException
   */
  public void start() throws IloDataException {
    // Order matters: metadata, schema manager, object manager, row factory, optional schema
    // creation, then the connection manager. Only the row factory has a default class.
    try {
      this.repositoryMetaData = (IloRepositoryMetaData)instanciateManager(this.repositoryManagerProperties,
    		  												 				"META_DATA_IMPL",
    		  												 				null
    														 				);
      this.repositoryMetaData.initialize(this.repositoryManagerProperties);

      this.schemaManager = (IloSchemaManager)instanciateManager(this.repositoryManagerProperties,
    		  										  			"SCHEMA_MANAGER_IMPL",
    		  										  			null
    		  										  			);
      this.schemaManager.initialize(this, this.repositoryManagerProperties);
      
      // The wrapper is required: addTrigger, removeTrigger and the property and timestamp methods
      // cast to IloObjectManagerWrapper. The latter three also require the wrapped manager to be
      // an IloObjectManagerImpl.
      this.objectManager = new IloObjectManagerWrapper((IloObjectManager)instanciateManager(this.repositoryManagerProperties,
    		  																		 		"OBJECT_MANAGER_IMPL",
    		  																		 		null
    		  																		 		));
      this.objectManager.initialize(this, this.repositoryManagerProperties);

      this.persistentRowFactory = (IloPersistentRowFactory)instanciateManager(this.repositoryManagerProperties,
    		  				  									  PERSISTENT_ROW_FACTORY_IMPL,
    		  				  									  DEFAULT_PERSISTENT_ROW_FACTORY_IMPL);
      this.persistentRowFactory.initialize(this, this.repositoryManagerProperties);
      
      // setup db (~ create database schema)
      String setup_db = this.repositoryManagerProperties.getProperty("DATABASE_CREATE_SCHEMA");
      // Only a case-insensitive "true" enables schema creation.
      if (setup_db != null && Boolean.valueOf(setup_db)) {
        // admin session
        IloTransactionalSession session = this.begin(0);
        try {
          this.getSchemaManager().createEnvironment(session,
        		  									repositoryManagerProperties.getProperty("DATABASE_USER_NAME"),
        		  									repositoryManagerProperties.getProperty("DATABASE_USER_PWD"),
        		  									repositoryManagerProperties.getProperty("DATABASE_USER_SCHEMA"));
          session.commit();
          session = null;
        }
        finally {
          if (session != null)
            session.rollback();
        }
      }
      this.connectionManager.start(); 
    }
    catch(IloDataException e) {
      throw e;
    }
    catch(IloDBAlreadyInUseException e) {
    	throw new IloDataException("ilog.odm.datasvc.ErrorRepositoryAlreadyInUse",e);
    }
    catch(Exception e) {
      throw new IloDataException("ilog.odm.datasvc.ErrorInitializingRepositoryManager",e);
    }
  }
  
  /**
   * Stops the Repository manager.
   * @throws IloDataException
   */
  public synchronized void stop() throws IloDataException {
    // Dropping the model manager makes the next getModelManager() build a fresh one.
    this.connectionManager.stop();
    this.modelManager = null;
  }
  
  /**
   * Returns a clone of the properties used by the initialize operation
   * @return Properties
   */
  public Properties getRepositoryManagerProperties() {
	  // Changes to the returned copy do not reach the manager's own properties.
	  return (Properties)this.repositoryManagerProperties.clone();
  }
  
  /**
   * Returns the schema manager used by the repository
   * @return IloSchemaManager
   */
  public IloSchemaManager getSchemaManager() {
	  return this.schemaManager;
  }
  
  /**
   * Returns the object manager used by the repository
   * @return IloObjectManager
   */
  public IloObjectManager getObjectManager() {
	  return this.objectManager;
  }
  
  /**
   * Returns the connection manager used by the repository
   * @return IloSQLConnectionManager
   */
  public IloSQLConnectionManager getSQLConnectionManager() {
	  return this.connectionManager;
  }
  
  /**
   * Returns the persistent row factory used by the repository
   * @return IloPersistentRowFactory
   */
  public IloPersistentRowFactory getPersistentRowFactory() {
	  return this.persistentRowFactory;
  }
  
  /**
   * Returns the model manager used by the repository
   * @return IloModelManager
   */
  public IloModelManager getModelManager() throws IloDataException
  {
    // Created lazily, on first use and again after stop().
    if(this.modelManager==null)
    {
      this.modelManager = new IloPersistentModelManager(this);
      ((IloPersistentModelManager)this.modelManager).initialize();
    }
    return this.modelManager;
  }
  
  public void setModelManager(IloModelManager model_manager)
  {
    this.modelManager = model_manager;
  }
  
  /**
   * Returns the query manager used by the repository
   * @return IloRepositoryQueryManager
   */
  public IloRepositoryQueryManager getQueryManager() {
	  return this.queryManager;
  }

  /**
   * Initiates a new transaction
   * @param session_type : 0 for an admin session, 1 for a user session
   * @return IloTransactionSession
   * @throws IloDataException
   */
  public IloTransactionalSession begin(int session_type) throws IloDataException {
	// A second begin() while a current session exists is rejected before the lock is taken. On
	// success the lock stays held; the finally block releases it only when begin() fails.
	if(this.getCurrentSession()!= null) {
	  throw new IloDataException("ilog.odm.datasvc.TransactionInProgress");
	}
	if (this.serialize != null) {
		this.serialize.lock();
	}
	boolean begin = false;
	try {
	  IloTransactionalSessionImpl session = null;
	  switch(session_type) {
	    case 0:
	      session = new IloTransactionalSessionImpl(this,this.connectionManager.getAdminConnection());
	      break;
	    case 1:
	      session = new IloTransactionalSessionImpl(this,this.connectionManager.getConnection());
	      break;  
	  }
	  session.begin(session_type);
	  // Marks the nth session begun as rollback-only
	  if (autoCrashSessionInCount > 0) {
		  if((--this.autoCrashSessionInCount)==0) {
			  session.setRollbackOnly();
		  }
	  }
	  begin = true;
	  return session;
	}
	finally {
		if((!begin)&&(this.serialize != null)) {
		    this.serialize.unlock();
		}
	}
  }
  
  // Marks the nth session begun as rollback-only
  public void setAutoCrashSession(int auto_crash_session_in_count){
	  this.autoCrashSessionInCount = auto_crash_session_in_count;
  }
  
  /*
   * Releases the session (connection)
   */
  void releaseSession(IloTransactionalSessionImpl session) throws IloDataException {
    // Must be called once per successful begin(), since it releases the lock that begin() kept.
    // The unlock is in finally, so it happens even if releasing a connection throws. A user
    // session may also hold an autonomous connection, which is released too.
    try {
	  switch(session.getType()) {
	    case 0:
	      this.connectionManager.releaseAdminConnection();
	      break;
	    case 1:
	      this.connectionManager.releaseConnection(session.getConnectionInternal());
	      if (session.getAutonomousConnectionInternal() != null)
	        this.connectionManager.releaseConnection(session.getAutonomousConnectionInternal());
	      break;
	    default:
	      throw new IllegalArgumentException("Invalid session type");
	  }
    }
    finally {
    	if (this.serialize != null) {
    	    this.serialize.unlock();
    	}
    }
  }
  
  /**
   * Returns the repository's meta data manager
   * @return IloRepositoryMetaData
   */
  public IloRepositoryMetaData getRepositoryMetaData() {
    return this.repositoryMetaData;
  }
  
  /**
   * Returns the current session if any
   * @return IloTransactionSession
   */
  public IloTransactionalSession getCurrentSession() {
	return IloTransactionalSessionImpl.getCurrentSession();
  }
  
  /**
   * Add the Trigger for the schema and tiggerPointType
   * @param schema the IloSchema
   * @param trigger the IloTrigger to add
   */
  public void addTrigger(IloSchema schema, IloTrigger trigger){
    ((IloObjectManagerWrapper)this.getObjectManager()).addTrigger(schema, trigger);
  }

  /**
   * Remove a Trigger for the schema, tiggerPointType and the specified trigger name
   * @param schema the IloSchema
   * @param triggerName the trigger name
   * @param triggerbyPointType the trigger bitmask by PointType
   */
  public void removeTrigger(IloSchema schema,  int triggerbyPointType, String triggerName){
    ((IloObjectManagerWrapper)this.getObjectManager()).removeTrigger(schema, triggerbyPointType, triggerName);
  }
  
  /**
   * Returns a repository property as a string
   * Note that this operation creates a transaction if none is in progress
   * @return String
   */
  public String getProperty(String name) throws IloDataException {
    IloObjectManagerWrapper wrapper = (IloObjectManagerWrapper)this.getObjectManager();
	IloObjectManagerImpl manager = (IloObjectManagerImpl)wrapper.getWrappedObjectManager();
	// The caller's current session is reused, and the caller then owns commit or rollback.
	// Otherwise a user session is opened, committed on success and rolled back on any exception.
	IloTransactionalSession session = this.getCurrentSession();
	if (session == null) {
      session = this.begin(1);
      try {
    	String result = manager.getProperty(session,name);
    	session.commit();
    	session = null;
    	return result;
      }
      finally {
    	if (session != null)
      	  session.rollback();
      }
	}
	else {
	  return manager.getProperty(session,name);
	}
  }
  
  /**
   * Sets a repository property as a string
   */
  public void setProperty(String name, String value) throws IloDataException {
    IloObjectManagerWrapper wrapper = (IloObjectManagerWrapper)this.getObjectManager();
	IloObjectManagerImpl manager = (IloObjectManagerImpl)wrapper.getWrappedObjectManager();
	// Same session handling as getProperty.
	IloTransactionalSession session = this.getCurrentSession();
	if (session == null) {
      session = this.begin(1);
      try {
        manager.setProperty(session,name,value);
        session.commit();
        session = null;
      }
      finally {
    	if (session != null)
      	  session.rollback();
      }
	}
	else {
	  manager.setProperty(session,name,value);
	}
  }
  
  /**
   * Returns the time stamp used by the database of the repository
   * @return Date
   * @throws IloDataException
   */
  public Date getRepositoryTimeStamp() throws IloDataException {
    IloObjectManagerWrapper wrapper = (IloObjectManagerWrapper)this.getObjectManager();
	IloObjectManagerImpl manager = (IloObjectManagerImpl)wrapper.getWrappedObjectManager();
	IloTransactionalSession session = this.getCurrentSession();
	// Same session handling as getProperty. Only the millisecond value is kept in the returned
	// Date.
	if (session == null) {
      session = this.begin(1);
      try {
    	Date result = new Date(manager.getRDBMSTimeStamp(session).getTime());
        session.commit();
        session = null;
        return result;
      }
      finally {
    	if (session != null)
      	  session.rollback();
      }
	}
	else {
      return new Date(manager.getRDBMSTimeStamp(session).getTime());
	}
  }

  /**
   * Connection failures are thrown as IloDBConnectionException. This method declares no checked
   * exception, so that type is unchecked. Other errors are returned, and the caller must throw
   * them. Checks run in order: connection validity (skipped when cxn is null), error codes, then
   * exact SQL state matches.
   */
  protected IloDataException getDataException(Connection cxn,SQLException e) {
	// connection no longer valid
	if(cxn!=null && !((IloDBConnectionManagerImpl)this.connectionManager).isValid(cxn)) {
		throw new IloDBConnectionException(e);
	}
	// check error codes for connection failure
	for(int code : connectionFailureCodes) {
		if(e.getErrorCode() == code) {
			throw new IloDBConnectionException(e);
		}
	}
	if(e.getSQLState()!=null) {
		// check sql state for connection failure
		for(String state : connectionFailureStates) {
			if(e.getSQLState().equals(state)) {
				throw new IloDBConnectionException(e);
			}
		}
	}
  	return new IloDataException("ilog.odm.datasvc.SystemRepositoryException",e);
  }
  
  /**
   * Defaults to "UTC" unless CALENDAR_TZ is set.
   */
  String getCalendarTZ() {
	  return this.calendarTZ;
  }
  
  /**
   * @return cache manager
   */
  public IloCacheManager getCacheManager() {
	  return this.cacheManager;
  }
  
  /**
   * Sets cache manager
   * @param cache_manager
   */
  public void setCacheManager(IloCacheManager cache_manager) {
	  this.cacheManager = cache_manager;
  }
}
