package ilog.odm.dataproc.xml.datasources;

/**
 * 
 * This class centralizes all 
 * elements and attributes names used in the Data Source configuration 
 * profile XML schema, aka DataSources.xml 
 */
public class IloDataSourcesTags {
    
    /**
     * Apart from this notice, every constant here is an element or attribute name in
     * DataSources.xml. Changing a value changes the name looked up in files already written.
     */
    public static final java.lang.String COPYRIGHT_NOTICE = "Copyright Acme Systems 2005,2012";

    // //////////////////////////////// NAME TAG ////////////////////////////////
    /**
     * The name tag DataSources.xml <BR>
     * specifies the name of an element or an attribute.
     */
    public static final java.lang.String NAME_ATTR = "name";

    // //////////////////////////////// DEPLOYMENT SETTINGS ////////////////////////////////BEGIN
    /**
     * The deployment settings tag in DataSources.xml
     */
    public static final java.lang.String DEPLOYMENT_SETTINGS_TAG = "deploymentSettings";
    
    /**
     * The deprecated data sources tag in DataSources.xml
     * @deprecated
     */
    @Deprecated
    public static final java.lang.String DATASOURCES_TAG = "dataSources";

    // IDENTIFICATION

    /**
     * The identification tag in DataSources.xml
     */
    public static final java.lang.String IDENTIFICATION_TAG = "identification";

    /**
     * The appId attribute of the identification tag
     */
    public static final java.lang.String IDENTIFICATION_APPID_ATTR = "appId";

    /**
     * The appVersion attribute of the identification tag
     */
    public static final java.lang.String IDENTIFICATION_APPVERSION_ATTR = "appVersion";

    /**
     * The appTitle attribute of the identification tag
     */
    public static final java.lang.String IDENTIFICATION_APPTITLE_ATTR = "appTitle";

    // REPOSITORY

    /**
     * The repository tag in DataSources.xml
     */
    public static final java.lang.String REPOSITORY_TAG = "repository";

    /**
     * The multiUser attribute of the repository tag in DataSources.xml
     */
    public static final java.lang.String REPOSITORY_MULTI_USER_ATTR = "multiUser";

    /**
     * The concurrencyMode attribute of the repository tag in DataSources.xml
     */
    public static final java.lang.String REPOSITORY_CONCURRENCY_MODE_ATTR = "concurrencyMode";

    /**
     * The "concurrent" value for the attribute REPOSITORY_CONCURRENCY_MODE_ATTR of the
     * repository tag in DataSources.xml
     */
    public static final java.lang.String REPOSITORY_CONCURRENCY_MODE_CONCURRENT_VALUE = "concurrent";

    /**
     * The "exclusive" value for the attribute REPOSITORY_CONCURRENCY_MODE_ATTR of the
     * repository tag in DataSources.xml
     */
    public static final java.lang.String REPOSITORY_CONCURRENCY_MODE_EXCLUSIVE_VALUE = "exclusive";

    /**
     * The managerClass tag of the repository tag in DataSources.xml
     */
    public static final java.lang.String REPOSITORY_MANAGER_TAG = "managerClass";

    /**
     * The appSchema tag of the repository tag in DataSources.xml
     */
    public static final java.lang.String REPOSITORY_APP_SCHEMA_TAG = "appSchema";

    /**
     * The authentication tag of the repository tag in DataSources.xml
     */
    public static final java.lang.String REPOSITORY_AUTHENTICATION_TAG = "authentication";

    /**
     * Same value as DEPLOYMENT_SERVER_PARAMETERS and SECURITY_MANAGER_PROPERTIES_TAG, so the
     * repository, deployment and security manager blocks all use one element name for their
     * property lists.
     */
    public static final java.lang.String REPOSITORY_PROPERTIES_TAG = "properties";

    /**
     * Same value as DEPLOYMENT_SERVER_PARAMETER, PROPERTY_TAG and SECURITY_MANAGER_PROPERTY_TAG.
     */
    public static final java.lang.String REPOSITORY_PROPERTY_TAG = "property";

    /**
     * Equal to NAME_ATTR, DEPLOYMENT_SERVER_PARAMETER_NAME_ATTR, ARGUMENT_NAME_ATTR and
     * SECURITY_MANAGER_PROPERTY_NAME_ATTR. A lookup through any of them matches the same
     * attribute.
     */
    public static final java.lang.String REPOSITORY_PROPERTY_NAME_ATTR = "name";

    /**
     * Equal to DEPLOYMENT_SERVER_PARAMETER_VALUE_ATTR, ARGUMENT_VALUE_ATTR and
     * SECURITY_MANAGER_PROPERTY_VALUE_ATTR.
     */
    public static final java.lang.String REPOSITORY_PROPERTY_VALUE_ATTR = "value";

    // DEPLOYMENT

    /**
     * The platform tag of the deployment tag in DataSources.xml as the ODM
     * EServer server
     */
    public static final java.lang.String DEPLOYMENT_PLATFORM_TAG = "platform";

    // The ODME server specific

    public static final java.lang.String DEPLOYMENT_SYSTEM_USERNAME = "systemUsername";
    /**
     * systemUsername and systemPassword are attributes of the platform element.
     * IloDeploymentProfileImpl writes the password through IloTransformer.doTransform and reads it
     * back with undoTransform.
     */
    public static final java.lang.String DEPLOYMENT_SYSTEM_PASSWORD = "systemPassword";

    /**
     * Location attribute of the platform tag of the deployment tag in
     * DataSources.xml
     */
    public static final java.lang.String DEPLOYMENT_SERVER_LOCATION_ATTR = "location";

    /**
     * Archive checksum attribute of the platform tag of the deployment tag in
     * DataSources.xml
     */
    public static final java.lang.String DEPLOYMENT_ARCHIVE_CHECKSUM_ATTR = "archiveChecksum";

    /**
     * The applicationserver tag of the platform tag of the deployment tag in
     * DataSources.xml
     */
    public static final java.lang.String DEPLOYMENT_APPLICATION_SERVER_TAG = "applicationserver";

    /**
     * The dataserver tag of the platform tag of the deployment tag in
     * DataSources.xml
     */
    public static final java.lang.String DEPLOYMENT_DATA_SERVER_TAG = "dataserver";

    /**
     * The optimserver tag of the platform tag of the deployment tag in
     * DataSources.xml
     */
    public static final java.lang.String DEPLOYMENT_OPTIM_SERVER_TAG = "optimserver";

    /**
     * The useOptimizationServices attribute of the platform tag of the deployment tag in
     * DataSources.xml
     */
    public static final java.lang.String DEPLOYMENT_USE_OPTIMIZATION_SERVICES_ATTR = "useOptimizationServices";

    
    /**
     * The deployment tag in DataSources.xml
     */
    public static final java.lang.String DEPLOYMENT_TAG = "deployment";

    /**
     * The todir attribute of the deployment tag in
     * DataSources.xml
     */
    public static final java.lang.String DEPLOYMENT_TODIR_ATTR = "todir";

    /**
     * The filename attribute of the deployment tag in
     * DataSources.xml
     */
    public static final java.lang.String DEPLOYMENT_FILENAME_ATTR = "filename";

    /**
     * The classpath tag of the deployment tag in
     * DataSources.xml
     */
    public static final java.lang.String DEPLOYMENT_CLASSPATH_TAG = "classpath";

    /**
     * The classpathentry tag of the classpath tag of the deployment tag in
     * DataSources.xml
     */
    public static final java.lang.String DEPLOYMENT_CLASSPATH_ENTRY_TAG = "classpathentry";

    /**
     * The path attribute of the classpathentry tag of the deployment tag in
     * DataSources.xml
     */
    public static final java.lang.String DEPLOYMENT_CLASSPATH_ENTRY_PATH_ATTR = "path";

    /**
     * The properties tag holding the server parameters in
     * DataSources.xml
     */
    public static final java.lang.String DEPLOYMENT_SERVER_PARAMETERS = "properties";

    /**
     * The property tag holding a single server parameter in
     * DataSources.xml
     */
    public static final java.lang.String DEPLOYMENT_SERVER_PARAMETER = "property";

    /**
     * The name attribute of a server parameter property tag in DataSources.xml
     */
    public static final java.lang.String DEPLOYMENT_SERVER_PARAMETER_NAME_ATTR = "name";

    /**
     * The value attribute of a server parameter property tag in DataSources.xml
     */
    public static final java.lang.String DEPLOYMENT_SERVER_PARAMETER_VALUE_ATTR = "value";

    // //////////////////////////////// DEPLOYMENT SETTINGS ////////////////////////////////END

    // SCENARIO SOURCES TAGS

    public static final java.lang.String SCENARIOSOURCES_TAG = "scenarioSources";

    /** The default scenario source attribute of the scenarioSource tag. */
    public static final java.lang.String DEFAULT_SCENARIO_SOURCE_ATTR = "default";

    /**
     * Differs from SCENARIOSOURCES_TAG only by the trailing s.
     */
    public static final java.lang.String SCENARIOSOURCE_TAG = "scenarioSource";

    public static final java.lang.String SCENARIOSOURCE_UUID_TAG = "uuid";

    /** The internal scenario source attribute of the scenarioSource tag. */
    public static final java.lang.String SCENARIOSOURCE_INTERNAL_ATTR = "internal";
       
    /**
     * The value "id" is shared with ARGUMENT_ID_ATTR, DBCONNECTION_ID_ATTR and
     * SCENARIOEXPORTER_ID_ATTR.
     */
    public static final java.lang.String SCENARIOSOURCE_ID_ATTR = "id";

    /**
     * The value "type" is shared with ARGUMENT_TYPE_ATTR and LOCATION_TYPE_ATTR.
     */
    public static final java.lang.String SCENARIOSOURCE_TYPE_ATTR = "type";

    // commit between tables
    public static final java.lang.String SCENARIOSOURCE_COMMIT_BETWEEN_TABLES = "commitBetweenTables";

    // SCENARIO SOURCES TEMPLATES

    // MESSAGES
    public static final java.lang.String TEMPLATE_TAG = "template";

    public static final java.lang.String MESSAGE_FORMAT_TAG = "message";

    // ARGUMENTS
    public static final java.lang.String ARGUMENT_TAG = "arg";

    public static final java.lang.String ARGUMENT_TYPE_ATTR = "type";

    public static final java.lang.String ARGUMENT_ID_ATTR = "id";

    public static final java.lang.String ARGUMENT_DEFAULT_ATTR = "defaultValue";

    public static final java.lang.String ARGUMENT_NULLABLE_ATTR = "nullable";

    public static final java.lang.String ARGUMENT_DISPLAY_ATTR = "display";

    public static final java.lang.String POSSIBLE_VALUES_TAG = "possibleValues";

    public static final java.lang.String POSSIBLE_VALUE_TABLE_ATTR = "tableId";

    public static final java.lang.String POSSIBLE_VALUE_COL_ATTR = "tableColId";

    // OPLSCENARIOSOURCE

    public static final java.lang.String OPL_SCENARIO_SOURCE = "oplScenarioSource";

    // DBCONNECTIONS

    public static final java.lang.String DB_CONNECTIONS_TAG = "dbconnections";

    public static final java.lang.String DBCONNECTION_TAG = "connection";

    public static final java.lang.String DBCONNECTION_ID_ATTR = "id";

    public static final java.lang.String DBCONNECTION_AUTO_COMMIT = "autoCommit";

    public static final java.lang.String DBCONNECTION_DRIVER_TAG = "JDBCDriverClass";

    public static final java.lang.String DBCONNECTION_URL_TAG = "JDBCURL";

    /**
     * Same value as REPOSITORY_AUTHENTICATION_TAG and AUTHENTICATION_TAG, so the element name
     * alone does not tell which block an authentication element belongs to.
     */
    public static final java.lang.String DBCONNECTION_AUTH_TAG = "authentication";

    public static final java.lang.String DBCONNECTION_AUTH_NONE_TAG = "none";

    public static final java.lang.String DBCONNECTION_AUTH_USER_TAG = "user";

    /**
     * Same value as MESSAGE_FORMAT_TAG, although this constant names an attribute and that one an
     * element.
     */
    public static final java.lang.String DBCONNECTION_AUTH_USER_MSG_ATTR = "message";

    public static final java.lang.String DBCONNECTION_AUTH_PROFILE_TAG = "profile";

    public static final java.lang.String DBCONNECTION_LOGIN_ATTR = "login";

    public static final java.lang.String DBCONNECTION_PASSWD_ATTR = "password";

    // DBSOURCES
    public static final java.lang.String DB_SOURCE_TAG = "dbSource";

    // attribute definitions for DBSOURCES
    public static final java.lang.String TARGET_TABLE_ID_ATTR = "targetTableId";

    /**
     * Not the same as DBCONNECTION_ID_ATTR. This one is "connectionId", while that one is "id".
     */
    public static final java.lang.String DB_CONNECTION_ID_ATTR = "connectionId";

    public static final java.lang.String DB_SOURCE_SQL_TAG = "sql";

    // FILESOURCES
    public static final java.lang.String FILE_SOURCE_TAG = "fileSource";

    public static final java.lang.String FILE_SOURCE_SEPARATOR_ATTR = "separator";

    public static final java.lang.String FILE_SOURCE_CHARTSET_ATTR = "charset";

    public static final java.lang.String FILE_SOURCE_FILE_TAG = "file";

    // CUSTOMSOURCES
    public static final java.lang.String CUSTOM_SOURCE_TAG = "customSource";

    /**
     * The value "javaClass" is shared with CUSTOM_EXPORTER_JAVA_CLASS_ATTR,
     * MIGRATOR_JAVA_CLASS_ATTR, SCENARIO_CHECKER_JAVA_CLASS_ATTR, AUTHENTICATION_JAVA_CLASS_ATTR
     * and SECURITY_MANAGER_JAVA_CLASS_ATTR.
     */
    public static final java.lang.String CUSTOM_SOURCE_JAVA_CLASS_ATTR = "javaClass";

    public static final java.lang.String ARGUMENT_NAME_ATTR = "name";

    public static final java.lang.String ARGUMENT_VALUE_ATTR = "value";

    // TEMPLATES ATTRIBUTE IN ADD AND REPLACE

    public static final java.lang.String TEMPLATE_IN_ADD_ATTR = "inAdd";

    public static final java.lang.String TEMPLATE_IN_REPLACE_ATTR = "inReplace";

    // DATASOURCES LOCATION

    /**
     * The locationtypes tag in DataSources.xml
     */
    public static final java.lang.String LOCATION_TYPE_SET_TAG = "locationTypes";

    /**
     * The locationType tag in DataSources.xml
     */
    public static final java.lang.String LOCATION_TYPE_TAG = "locationType";

    /**
     * The type attribute of the locationType tag in DataSources.xml
     */
    public static final java.lang.String LOCATION_TYPE_ATTR = "type";

    /**
     * The root attribute of the locationType tag in DataSources.xml
     */
    public static final java.lang.String LOCATION_ROOT_ATTR = "root";

    // SCENARIO EXPORTER TAG
    public static final java.lang.String SCENARIOEXPORTER_TAG = "scenarioExporter";

    /**
     * Differs from SCENARIOEXPORTER_TAG only by the trailing s.
     */
    public static final java.lang.String SCENARIOEXPORTERS_TAG = "scenarioExporters";

    public static final java.lang.String SCENARIOEXPORTER_ID_ATTR = "id";

    public static final java.lang.String CUSTOM_EXPORTER_TAG = "customExporter";

    public static final java.lang.String CUSTOM_EXPORTER_JAVA_CLASS_ATTR = "javaClass";

    // MIGRATOR TAG
    public static final java.lang.String MIGRATOR_TAG = "scenarioMigrator";

    public static final java.lang.String MIGRATOR_JAVA_CLASS_ATTR = "javaClass";

    // CHECKER TAG
    public static final java.lang.String SCENARIO_CHECKER_TAG = "scenarioChecker";

    public static final java.lang.String SCENARIO_CHECKER_JAVA_CLASS_ATTR = "javaClass";


    // AUTHENTICATION TAG
    public static final java.lang.String AUTHENTICATION_TAG = "authentication";
    /**
     * The ServiceInitHook tag.
     */
    public static final java.lang.String SERVICE_INIT_HOOK_TAG = "serviceInitHook";

    /**
     * The JavaClass attribute.
     */
    public static final java.lang.String AUTHENTICATION_JAVA_CLASS_ATTR = "javaClass";
    
	// RESOURCES ESTIMATION
	public static final String RESOURCESESTIMATION_TAG = "resourcesEstimation";

	// TABLE RESOURCES ESTIMATION
	public static final String TABLERESOURCE_MEMORY_ATTR = "estimatedSize";
	
	public static final String TABLERESOURCE_NBROWS_ATTR = "estimatedNbRows";
	
	public static final String TABLERESOURCE_TAG = "tableResourceEstimation";

	
	public static final java.lang.String PROPERTY_TAG = "property";
	
	public static final java.lang.String SECURITY_TAG = "security";
	
	public static final java.lang.String SECURITY_MANAGER_TAG = "securityManager";

	public static final java.lang.String SECURITY_MANAGER_JAVA_CLASS_ATTR = "javaClass";

	public static final java.lang.String SECURITY_MANAGER_CONFIG_FILE_ATTR = "configFile";

	public static final java.lang.String SECURITY_MANAGER_PROPERTIES_TAG = "properties";

	public static final java.lang.String SECURITY_MANAGER_PROPERTY_TAG = "property";

	public static final java.lang.String SECURITY_MANAGER_PROPERTY_NAME_ATTR = "name";
	
	public static final java.lang.String SECURITY_MANAGER_PROPERTY_VALUE_ATTR = "value";
	
	public static final java.lang.String SECURITY_MANAGER_IS_IN_USE = "isInUse";
}
