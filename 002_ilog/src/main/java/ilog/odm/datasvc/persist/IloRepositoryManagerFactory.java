package ilog.odm.datasvc.persist;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.impl.persist.IloCheckDuplicateKeysQuery;
import ilog.odm.datasvc.impl.persist.IloCheckForeignKeysQuery;
import ilog.odm.datasvc.impl.persist.IloCopyScenarioTablesQuery;
import ilog.odm.datasvc.impl.persist.IloCreateScenarioTablesQuery;
import ilog.odm.datasvc.impl.persist.IloDeleteDataTableTxnQuery;
import ilog.odm.datasvc.impl.persist.IloDeleteScenarioTablesQuery;
import ilog.odm.datasvc.impl.persist.IloDeleteScenarioTxnQuery;
import ilog.odm.datasvc.impl.persist.IloGetOwnedScenarioDataTablesIdsQuery;
import ilog.odm.datasvc.impl.persist.IloGetScenarioDataTablesQuery;
import ilog.odm.datasvc.impl.persist.IloGetScenarioMigratedDataTablesQuery;
import ilog.odm.datasvc.impl.persist.IloGetWorkspaceLastUpdatedItemsQuery;
import ilog.odm.datasvc.impl.persist.IloLoadScenarioTableQuery;
import ilog.odm.datasvc.impl.persist.IloMigrationMappingScenarioQuery;
import ilog.odm.datasvc.impl.persist.IloSaveScenarioTablesQuery;
import ilog.odm.datasvc.impl.persist.IloShareScenarioTablesQuery;
import ilog.odm.datasvc.persist.derby.IloEmbeddedDerbyRepositoryManagerFactory;
import ilog.odm.datasvc.persist.sql.IloNamePolicy;
import ilog.odm.datasvc.persist.sql.IloRepositoryManagerImpl;
import ilog.odm.datasvc.profile.IloRepositoryAccessProfile;

import java.io.File;
import java.util.Map;
import java.util.Properties;

/**
 * Abstract parent class for factories of instances of
 * {@link IloRepositoryManager IloRepositoryManager}
 * 
 */
public abstract class IloRepositoryManagerFactory {
	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Common prefix for all the names of the properties used to customize the
	 * behavior of the repository.
	 */
	public final static String REPOSITORY_PROPERTY_PREFIX = "ilog.edi.repository.";

	/**
	 * Name of repository property that is the application ID.
	 */
	public static final String APPLICATION_ID = "APPLICATION_ID";

	/**
	 * Name of repository property that is optional name of the repository
	 * manager factory implementation class.
	 */
	public static final String REPOSITORY_FACTORY_IMPL = "REPOSITORY_FACTORY_IMPL";

	// Default values for the administrator, the schema and the user that
	// connects to the database
	private static final String DEFAULT_ADMIN_NAME = "system";
	private static final String DEFAULT_ADMIN_PASSWORD = "odm";

	private static final String DEFAULT_SCHEMA_NAME = "odm";

	private static final String DEFAULT_USER_NAME = "odm";
	private static final String DEFAULT_USER_PASSWORD = "ilog";
	/**
	 * Kept as the string "false", which createSchema() reads back as false. A newly built factory
	 * therefore reports isMultiUserMode() as true until createSchema(true) is called.
	 */
	private static final String DEFAULT_CREATE_SCHEMA = Boolean.FALSE
			.toString();

	// The properties to pass to the repository manager or its components.
	private final Properties properties = new Properties();

	/**
	 * Creates a factory instance that uses the specified JDBC driver and the
	 * default administrator, schema and user settings.
	 * 
	 * @param driver_class_name
	 *            The name of the class of the JDBC driver.
	 */
	public IloRepositoryManagerFactory(String driver_class_name) {
		// Each property below is stored under a string key and can be overwritten later by the
		// setters or by setProperties. newFactory always replaces the default user name, password
		// and schema, in both of its branches.
		setProperty(IloSQLConnectionFactory.DATABASE_DRIVER, driver_class_name);
		setProperty(IloSQLConnectionFactory.DATABASE_ADMIN_NAME, DEFAULT_ADMIN_NAME);
		setProperty(IloSQLConnectionFactory.DATABASE_ADMIN_PWD, DEFAULT_ADMIN_PASSWORD);
		setProperty(IloSQLConnectionFactory.DATABASE_USER_SCHEMA, DEFAULT_SCHEMA_NAME);
		setProperty(IloSQLConnectionFactory.DATABASE_USER_NAME, DEFAULT_USER_NAME);
		setProperty(IloSQLConnectionFactory.DATABASE_USER_PWD, DEFAULT_USER_PASSWORD);
		setProperty("DATABASE_CREATE_SCHEMA", DEFAULT_CREATE_SCHEMA);
		// Records the concrete subclass name, so the properties given to the repository manager
		// identify which factory built it.
		setProperty(REPOSITORY_FACTORY_IMPL, getClass().getName());
	}

	protected String getProperty(String key) {
		return properties.getProperty(key);
	}

	/**
	 * A Properties table cannot hold null values, so null means "unset". The key is removed, and
	 * getProperty then returns null.
	 */
	public void setProperty(String key, String value) {
		if (value == null)
			properties.remove(key);
		else
			properties.setProperty(key, value);
	}

	/**
	 * Returns the identifier of the application that is specified by this
	 * factory.
	 * 
	 * @return The identifier of the application that is specified by this
	 *         factory.
	 */
	public String getApplicationId() {
		return getProperty(APPLICATION_ID);
	}

	/**
	 * Sets the identifier of the application that is specified by this factory.
	 * 
	 * @param applicationId
	 *            The identifier of the application, or <code>null</code>.
	 */
	public void setApplicationId(String applicationId) {
		setProperty(APPLICATION_ID, applicationId);
	}

	public String getOdmAppDir() {
		return getProperty("ODM_APP_DIR");
	}

	public void setOdmAppDir(String value) {
		setProperty("ODM_APP_DIR", value);
	}

	/**
	 * Returns the (trusted) name of the user in the application database that
	 * will be used by the repository manager that will be created by this
	 * factory.
	 * 
	 * @return The (trusted) name of the user in the application database that
	 *         will be used by the repository manager that will be created by
	 *         this factory or <code>null</code>.
	 */
	public String getUserName() {
		return getProperty(IloSQLConnectionFactory.DATABASE_USER_NAME);
	}

	/**
	 * Returns <code>true</code> if repository managers that are created by the
	 * repository factory use setup that allows simulated multi-users.
	 * 
	 * @return <code>true</code> if the schema is not to be created by the
	 *         repository managers that are created by this factory.
	 */
	public boolean isMultiUserMode() {
		// Multi-user mode is simply the inverse of the create-schema flag. Anything that sets
		// DATABASE_CREATE_SCHEMA also switches this mode.
		return !createSchema();
	}

	/**
	 * Returns an accurate name for the specified application user.
	 * 
	 * @param name
	 *            A name that should be interpreted as a user name. May be
	 *            modified to fit the naming requirements of the database.
	 * @return An accurate name, suitable to be used as application user name in
	 *         the application database, that is derived from the specified name.
	 */
	public String getTrustedUserName(String name) {
		// Null and empty names are both rejected. The name is then cut to the database's user-name
		// length limit through the subclass's name policy and metadata, so the result may differ
		// from the input.
		if (name == null || name.length() == 0)
			throw new IllegalArgumentException("Invalid null name");
		else
			return getNamePolicy().trimName(name,
					getRepositoryMetaData().getMaxUserNameLength());
	}

	public void setUserName(String name) {
		// Unlike setProperty, this refuses null, so the user name cannot be unset here. An empty
		// string is still accepted.
		if (name == null)
			throw new IllegalArgumentException(
					"Bad profile: no application DB user name");
		setProperty(IloSQLConnectionFactory.DATABASE_USER_NAME, name);
	}

	/**
	 * Returns the (trusted) password of the user in the application database
	 * that will be used by the repository manager that will be created by this
	 * factory.
	 * 
	 * @return The (trusted) password of the user in the application database
	 *         that will be used by the repository manager that will be created
	 *         by this factory or <code>null</code>.
	 */
	public String getUserPassword() {
		return getProperty(IloSQLConnectionFactory.DATABASE_USER_PWD);
	}

	/**
	 * Returns an accurate user password that is derived from the specified
	 * value.
	 * 
	 * @param name
	 *            A value that should be interpreted as a user password.
	 *            May be modified to fit the naming requirements of the database.
	 * @return An accurate password, suitable to be used as application user
	 *         password in the application database, that is derived from the
	 *         specified value.
	 */
	public String getTrustedUserPassword(String name) {
		// Same rule as getTrustedUserName, but the limit is the maximum password length. The
		// message says "null" for an empty value too.
		if (name == null || name.length() == 0)
			throw new IllegalArgumentException("Invalid null password");
		else
			return getNamePolicy().trimName(name,
					getRepositoryMetaData().getMaxPasswordLength());
	}

	public void setUserPassword(String password) {
		if (password == null)
			throw new IllegalArgumentException(
					"Bad profile: no application DB user password");
		setProperty(IloSQLConnectionFactory.DATABASE_USER_PWD, password);
	}

	/**
	 * Returns the name of the user in the application database that is used for
	 * database administration.
	 * 
	 * @return The name of the user in the application database that is used for
	 *         database administration.
	 */
	public String getAdminName() {
		return getProperty(IloSQLConnectionFactory.DATABASE_ADMIN_NAME);
	}

	/**
	 * Sets the name of the user in the application database that will be used
	 * for database administration.
	 * 
	 * @param name
	 *            The name of the user that will be user for database
	 *            administration or <code>null</code>.
	 */
	public void setAdminName(String name) {
		setProperty(IloSQLConnectionFactory.DATABASE_ADMIN_NAME, name);
	}

	/**
	 * Returns the password associated to the user that is used for database
	 * administration.
	 * 
	 * @return The password associated to the user that is used for database
	 *         administration.
	 */
	public String getAdminPassword() {
		return getProperty(IloSQLConnectionFactory.DATABASE_ADMIN_PWD);
	}

	/**
	 * Sets the password of the user that will be used for database
	 * administration.
	 * 
	 * @param password
	 *            The password associated to the user that is used for database
	 *            administration or <code>null</code>.
	 */
	public void setAdminPassword(String password) {
		setProperty(IloSQLConnectionFactory.DATABASE_ADMIN_PWD, password);
	}

	/**
	 * Returns the (trusted) name of the schema in the application database
	 * that repository managers created by this factory will use.
	 * 
	 * @return The (trusted) name of the schema in the application database or
	 *         <code>null</code>.
	 */
	public String getSchemaName() {
		return getProperty(IloSQLConnectionFactory.DATABASE_USER_SCHEMA);
	}

	/**
	 * Same rule as getTrustedUserName, with the schema-name length limit.
	 */
	public String getTrustedSchemaName(String name) {
		if (name == null || name.length() == 0)
			throw new IllegalArgumentException("Invalid null schema");
		else
			return getNamePolicy().trimName(name,
					getRepositoryMetaData().getMaxSchemaNameLength());
	}

	public void setSchemaName(String name) {
		if (name == null)
			throw new IllegalArgumentException(
					"Bad profile: no application DB schema name");
		setProperty(IloSQLConnectionFactory.DATABASE_USER_SCHEMA, name);
	}

	public boolean createSchema() {
		// Boolean parsing gives true only for "true" in any letter case. A missing property or any
		// other text gives false.
		return new Boolean(getProperty("DATABASE_CREATE_SCHEMA")).booleanValue();
	}

	/**
	 * Indicates whether the schema has to be created and initialized when no
	 * schema with the specified name exists
	 * 
	 * @param create
	 *            <code>true</code> if to create; <code>false</code> otherwise.
	 */
	public void createSchema(boolean create) {
		setProperty("DATABASE_CREATE_SCHEMA", Boolean.toString(create));
	}

	/**
	 * Returns the JDBC URL to the database that this repository manager is
	 * managing.
	 * 
	 * @return The JDBC URL to the database that this repository manager is
	 *         managing.
	 */
	public String getJdbcUrl() {
		return getProperty(IloSQLConnectionFactory.DATABASE_URL);
	}

	/**
	 * Returns the resolved JDBC URL to the database that this repository
	 * manager is managing. The default implementation returns
	 * {@link #getJdbcUrl()}.
	 * 
	 * @return The resolved JDBC URL to the database that this repository
	 *         manager is managing.
	 */
	protected String getResolvedJdbcUrl() {
		// Override point for subclasses that derive the URL. Only createRepositoryManager uses the
		// resolved value, and it never writes it back into this factory.
		return getJdbcUrl();
	}

	/**
	 * Sets the JDBC URL to the database that this repository manager will be
	 * managing.
	 * 
	 * @param url
	 *            The JDBC URL to the database that this repository manager will
	 *            be managing.
	 */
	public void setJdbcUrl(String url) {
		setProperty(IloSQLConnectionFactory.DATABASE_URL, url);
	}

	/**
	 * Returns the name of the class of the JDBC driver that this repository
	 * manager uses to access the database.
	 * 
	 * @return The name of the class of the JDBC driver that this repository
	 *         manager uses to access the database or <code>null</code>.
	 */
	public String getJdbcDriverClassName() {
		return getProperty(IloSQLConnectionFactory.DATABASE_DRIVER);
	}

	/**
	 * Returns an object that provides methods to query information about the
	 * database.
	 * 
	 * @return The object that provides methods to query information about the
	 *         database that is associated to repository managers that are
	 *         created by this repository manager factory.
	 */
	public abstract IloRepositoryMetaData getRepositoryMetaData();

	/**
	 * Returns the hostname of the server or <code>null</code> if it is not
	 * specified.
	 * 
	 * @return The hostname of the server or <code>null</code>.
	 */
	public abstract String getHostName();

	/**
	 * Returns the port used to connect to the database server.
	 * 
	 * @return The port used to connect to the database server.
	 */
	public abstract int getPort();

	/**
	 * Returns the name of the database instance or <code>null</code> if it is
	 * not specified.
	 * 
	 * @return The name of the database instance or <code>null</code>.
	 */
	public abstract String getInstanceName();

	/**
	 * Creates a new instance of repository manager configured according to the
	 * current properties of this factory.
	 * 
	 * @return The repository manager that has been created.
	 * @throws IloDataException
	 *             When the repository manager cannot be created because of a
	 *             configuration issue.
	 */
	public IloRepositoryManager createRepositoryManager()
			throws IloDataException {
		// The steps run in this order: create a new manager, build a private copy of the
		// properties that carries the resolved URL, initialize, start, then register the queries.
		// If getResolvedJdbcUrl returns null, setProperty on the copy throws NullPointerException.
		// If initialize or start throws, no query is registered and the exception reaches the
		// caller.
		IloRepositoryManager database = createInstance();
		Properties props = getProperties();
		props.setProperty(IloSQLConnectionFactory.DATABASE_URL, getResolvedJdbcUrl());
		database.initialize(props);
		database.start();
		registerQueries(database);
		return database;
	}

	public Properties getProperties() {
		// Returns a copy, so callers may change it, as createRepositoryManager does with the URL,
		// without altering this factory.
		return (Properties) properties.clone();
	}

	public void setProperties(Properties props) {
		// Merges rather than replaces: keys absent from props keep their current values. Every key
		// and value must be a String, or the cast throws ClassCastException. Only entries stored
		// directly in props are read, not its defaults.
		for (Map.Entry<Object, Object> entry : props.entrySet()) {
			final String key = (String) entry.getKey();
			final String value = (String) entry.getValue();
			setProperty(key, value);
		}
	}

	/**
	 * Returns an object that provides methods to adapt names to naming
	 * requirements imposed by the database that repository managers created by
	 * this factory manage.
	 * 
	 * @return An object that adapts names to naming requirements imposed by the
	 *         database that repository managers created by this factory manage.
	 */
	protected abstract IloNamePolicy getNamePolicy();

	/**
	 * Each query class is registered under its own fully qualified class name, so it is looked up
	 * with createQuery(SomeQuery.class.getName()). Subclasses that override this must call this
	 * implementation to keep these registrations.
	 */
	protected void registerQueries(IloRepositoryManager database) {
		database.getQueryManager().registerQuery(
				IloCreateScenarioTablesQuery.class.getName(),
				IloCreateScenarioTablesQuery.class);
		database.getQueryManager().registerQuery(
				IloSaveScenarioTablesQuery.class.getName(),
				IloSaveScenarioTablesQuery.class);
		database.getQueryManager().registerQuery(
				IloDeleteScenarioTablesQuery.class.getName(),
				IloDeleteScenarioTablesQuery.class);
		database.getQueryManager().registerQuery(
				IloShareScenarioTablesQuery.class.getName(),
				IloShareScenarioTablesQuery.class);
		database.getQueryManager().registerQuery(
				IloCopyScenarioTablesQuery.class.getName(),
				IloCopyScenarioTablesQuery.class);
		database.getQueryManager().registerQuery(
				IloMigrationMappingScenarioQuery.class.getName(),
				IloMigrationMappingScenarioQuery.class);
		database.getQueryManager().registerQuery(
				IloCheckDuplicateKeysQuery.class.getName(),
				IloCheckDuplicateKeysQuery.class);
		database.getQueryManager().registerQuery(
				IloCheckForeignKeysQuery.class.getName(),
				IloCheckForeignKeysQuery.class);
		database.getQueryManager().registerQuery(
				IloGetScenarioDataTablesQuery.class.getName(),
				IloGetScenarioDataTablesQuery.class);
		database.getQueryManager().registerQuery(
				IloGetOwnedScenarioDataTablesIdsQuery.class.getName(),
				IloGetOwnedScenarioDataTablesIdsQuery.class);

		database.getQueryManager().registerQuery(
				IloGetScenarioMigratedDataTablesQuery.class.getName(),
				IloGetScenarioMigratedDataTablesQuery.class);

		database.getQueryManager().registerQuery(
				IloDeleteScenarioTxnQuery.class.getName(),
				IloDeleteScenarioTxnQuery.class);
		database.getQueryManager().registerQuery(
				IloGetWorkspaceLastUpdatedItemsQuery.class.getName(),
				IloGetWorkspaceLastUpdatedItemsQuery.class);
		database.getQueryManager().registerQuery(
				IloLoadScenarioTableQuery.class.getName(),
				IloLoadScenarioTableQuery.class);

		database.getQueryManager().registerQuery(
				IloDeleteDataTableTxnQuery.class.getName(),
				IloDeleteDataTableTxnQuery.class);

	}

	public static Properties getRepositoryManagerProperties(
			IloRepositoryAccessProfile profile) {
		// Profile entries go in first and matching system properties second, so for the same key
		// the system property wins. For example, profile key "ilog.edi.repository.DATABASE_URL"
		// and a system property of that name both become "DATABASE_URL", and the system value is
		// kept. Profile entries without the prefix are kept unchanged. System properties are kept
		// only if they carry the repository prefix or start with "ilog.edi.datasvc.". Keys must be
		// Strings. Values are copied as plain objects here and cast to String only later, by
		// setProperties.
		final Properties props = new Properties();
		// add the properties defined in the repository access profile, with
		// the REPOSITORY_PROPERTY_PREFIX removed from prefixed names
		for (Map.Entry<Object, Object> entry : profile
				.getRepositoryManagerProperties().entrySet()) {
			String key = (String) entry.getKey();
			if (key.startsWith(REPOSITORY_PROPERTY_PREFIX)) {
				key = key.substring(REPOSITORY_PROPERTY_PREFIX.length());
			}
			props.put(key, entry.getValue());
		}
		// add the System properties with the REPOSITORY_PROPERTY_PREFIX (with
		// the prefix removed) and the "ilog.edi.datasvc." ones (unchanged)
		for (Map.Entry<Object, Object> entry : System.getProperties()
				.entrySet()) {
			String key = (String) entry.getKey();
			if (key.startsWith(REPOSITORY_PROPERTY_PREFIX)) {
				key = key.substring(REPOSITORY_PROPERTY_PREFIX.length());
				props.put(key, entry.getValue());
			} else if (key.startsWith("ilog.edi.datasvc."))
				props.put(key, entry.getValue());
		}
		return props;
	}

	/**
	 * Creates a repository manager factory appropriate for an application
	 * running in the specified profile.
	 * 
	 * @param profile
	 *            The profile of the application that will be used to create
	 *            repository managers.
	 * @param appID
	 *            The identifier of the application.
	 * @param odmAppDir
	 *            The resource directory that is used by the application, or
	 *            <code>null</code>.
	 * @return A repository manager factory that is appropriate to create
	 *         repository managers for the application that is associated to
	 *         the specified identifier.
	 * @throws IloDataException
	 *             When the factory cannot be created.
	 */
	public static IloRepositoryManagerFactory newFactory(
			IloRepositoryAccessProfile profile, String appID, File odmAppDir)
			throws IloDataException {
		try {
			// Creates the repository manager factory according to the
			// information extracted from the profile.
			String repository_impl_class = System
					.getProperty(REPOSITORY_PROPERTY_PREFIX
							+ REPOSITORY_FACTORY_IMPL);
			Class repository_profile_class = (repository_impl_class == null) ? profile
					.getRepositoryManagerClass() : Class
					.forName(repository_impl_class);

			IloRepositoryManagerFactory factory = (IloRepositoryManagerFactory) repository_profile_class
					.newInstance();

			factory.setApplicationId(appID);
			// A null odmAppDir removes ODM_APP_DIR instead of storing a value.
			factory.setOdmAppDir(odmAppDir == null ? null : odmAppDir.getPath());
			// Only the embedded Derby factory creates its schema; all others start in multi-user
			// mode. A DATABASE_CREATE_SCHEMA entry from the profile or system properties can still
			// change this, since setProperties runs last.
			factory.createSchema(factory instanceof IloEmbeddedDerbyRepositoryManagerFactory);
			// With the default schema and user, the application ID serves as user name, password
			// and schema name, each cut to its own database limit. A null or empty appID makes
			// these calls throw.
			if (profile.isUsingDefaultSchemaAndUser()) {
				factory.setUserName(factory.getTrustedUserName(appID));
				factory.setUserPassword(factory.getTrustedUserPassword(appID));
				factory.setSchemaName(factory.getTrustedSchemaName(appID));
			} else {
				// A null login or password from the credential makes the setter throw
				// IllegalArgumentException.
				factory.setUserName(profile.getDBConnectionProfile()
						.getDBAccessCredential().getLogin());
				factory.setUserPassword(profile.getDBConnectionProfile()
						.getDBAccessCredential().getPasswd());
				factory.setSchemaName(profile.getApplicationSchemaName());
			}
			// This value and every value set above may still be overridden by the profile and
			// system properties applied next.
			factory.setJdbcUrl(profile.getDBConnectionProfile()
					.getJDBCConnectionString());

			// Returns the factory.
			factory.setProperties(getRepositoryManagerProperties(profile));
			return factory;
		} catch (Exception e) {
			// Every failure above is wrapped with this message key and the original cause. That
			// includes reflection errors, a failed cast and the IllegalArgumentException from the
			// setters.
			throw new IloDataException(
					"ilog.odm.datasvc.ErrorInitializingRepositoryManager", e);
		}
	}

	/**
	 * Creates an appropriate repository manager.
	 * 
	 * 
	 */
	protected IloRepositoryManager createInstance() {
		// Override point; createRepositoryManager calls it to obtain each new manager before
		// initializing it.
		return new IloRepositoryManagerImpl();
	}

	/**
	 * Returns a comma-separated list of regular expressions naming properties
	 * of columns for which physical indexes should be created.
	 * 
	 * @return A (non null) comma-separated list of regular expressions naming
	 *         properties of columns for which physical indexes should be
	 *         created.
	 */
	protected String getDefaultPhysicalIndexPropertyValue() {
		// Each entry is a regular expression over property names of the form Prefix.Table.COLUMN.
		// Entries are separated by commas, so no pattern may contain a comma. Dots are escaped to
		// match only a literal dot: "SYS\\.Lock\\.REFERENCE_ID" matches "SYS.Lock.REFERENCE_ID"
		// but not "SYSxLockxREFERENCE_ID".
		StringBuffer sb = new StringBuffer();
		sb.append("META\\.Column\\.SCHEMA_ID"); // META_Column
		sb.append(",SYS\\.Lock\\.REFERENCE_ID"); // SYS_Lock
		sb.append(",SYS\\.WorkspaceLockable\\.REFERENCE_ID"); // SYS_WorkspaceLockable
		sb.append(",SYS\\.ScenarioLockable\\.REFERENCE_ID"); // SYS_ScenarioLockable
		sb.append(",SYS\\.FolderItem\\.WORKSPACE_ID"); // SYS_FolderItem
		sb.append(",SYS\\.FolderItem\\.reference");
		sb.append(",SYS\\.Scenario\\.update_counter"); // SYS_Scenario
		sb.append(",SYS\\.DataClean\\.TABLE_ID");
		sb.append(",SYS\\.ScenarioDataTable\\.SCENARIO_ID");
		sb.append(",SYS\\.ScenarioDataTable\\.TABLE_ID");
		sb.append(",SYS\\.ScenarioTransactionDesc\\.SCENARIO_ID");
		sb.append(",SYS\\.ScenarioTransactionDesc\\.TXNDESC_ID");
		// The last three patterns match the named column in any table; for example ".+\\.__TCN"
		// matches "X.Y.__TCN".
		sb.append(",.+\\.__DELETED");
		sb.append(",.+\\.__EOV");
		sb.append(",.+\\.__TCN");
		return sb.toString();
	}

}
