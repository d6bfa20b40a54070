package ilog.odm.datasvc.persist;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;

import java.util.Date;
import java.util.Properties;

/**
 * Repository manager internal API.
 * 
 */
public interface IloRepositoryManager {

    public final static String COPYRIGHT_NOTICE =
            "Copyright Acme Software 2005,2012";

    /**
     * Each key string equals its constant name.
     */
    public final static String SCHEMA_MANAGER_IMPL = "SCHEMA_MANAGER_IMPL";

    public final static String OBJECT_MANAGER_IMPL = "OBJECT_MANAGER_IMPL";

    public final static String META_DATA_IMPL = "META_DATA_IMPL";

    public final static String DATABASE_CREATE_SCHEMA = "DATABASE_CREATE_SCHEMA";

    /**
     * Initialize the repository manager from its properties.
     * 
     * @param properties
     * @throws IloDataException
     */
    void initialize(Properties properties) throws IloDataException;

    void start() throws IloDataException;

    void stop() throws IloDataException;

    /**
     * Get the session object manager.
     * 
     * @return the object manager.
     */
    IloObjectManager getObjectManager();

    /**
     * Get the schema manager.
     * 
     * @return the schema manager.
     */
    IloSchemaManager getSchemaManager();

    /**
     * Get the SQL connection manager.
     * 
     * @return the SQL connection manager.
     */
    IloSQLConnectionManager getSQLConnectionManager();

    /**
     * Get the persistent row factory.
     * 
     * @return the persistent row factory.
     */
    IloPersistentRowFactory getPersistentRowFactory();

    /**
     * Get the meta data reference.
     * 
     * @return the meta data reference.
     */
    IloRepositoryMetaData getRepositoryMetaData();

    /**
     * Get the query manager reference.
     * 
     * @return the query manager reference.
     */
    IloRepositoryQueryManager getQueryManager();

    /**
     * Get the repository manager properties.
     * 
     * @return the properties.
     */
    Properties getRepositoryManagerProperties();

    /**
     * Get the model manager.
     * 
     * @return the model manager.
     */
    IloModelManager getModelManager() throws IloDataException;

    /**
     * Both return IloTransactionalSession, the session type the object manager's methods take.
     */
    IloTransactionalSession getCurrentSession();

    IloTransactionalSession begin(int isolation) throws IloDataException;

    /**
     * A trigger is added as an object but removed by schema, event type and table name. The caller
     * need not keep the trigger reference to remove it.
     */
    void addTrigger(IloSchema schema, IloTrigger trigger);
    void removeTrigger(IloSchema schema, int eventType, String tableName);

    /**
     * Gets the value of a repository property.
     * @param key
     * @return the property value
     */
    String getProperty(String key) throws IloDataException;
    
    /**
     * Sets the value of a repository property. Creates the property if does not exist. 
     * If value is null, removes the property if exists.
     * @param key
     * @param value
     * @throws IloDataException
     */
    void setProperty(String key, String value) throws IloDataException;

    /**
     * @throws IloDataException 
     * @return creation date of the schemas stored in the repository 
     */
	Date getRepositoryTimeStamp() throws IloDataException;

	/**
     * Get the cache manager reference.
     * 
     * @return the cache manager reference.
     */
    IloCacheManager getCacheManager();

    /**
     * Lets the cache manager be replaced after initialize has run.
     */
    void setCacheManager(IloCacheManager cacheManager);
}
