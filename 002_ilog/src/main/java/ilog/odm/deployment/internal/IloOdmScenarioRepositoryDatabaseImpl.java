/*
 * Wraps a repository access profile so deployment code can read and change the database settings
 * of a scenario repository, open a JDBC connection to it, and create or drop its schema. The
 * database type is never stored directly: a helper object chosen per type writes its manager class
 * name into the profile, and getDatabaseType maps that class name back to a type. A Derby_* type
 * puts the profile in single-user mode with a directory location; any other supported type puts it
 * in multi-user mode with host, port, instance and schema. The single-value setters and the
 * repository-property accessors throw unless multi-user mode is on. Schema creation and deletion
 * build a repository manager factory from the current settings and run one session that is either
 * committed or rolled back.
 */
package ilog.odm.deployment.internal;

import ilog.odm.dataproc.xml.datasources.IloRepositoryAccessProfileImpl;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloRepositoryManagerFactory;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.db2.IloDB2RepositoryManagerFactory;
import ilog.odm.datasvc.persist.mssql.IloMSSQLRepositoryManagerFactory;
import ilog.odm.datasvc.persist.oracle.IloOracleRepositoryManagerFactory;
import ilog.odm.datasvc.profile.IloRepositoryAccessProfile;
import ilog.odm.deployment.IloDeploymentException;
import ilog.odm.deployment.IloOdmScenarioRepositoryDatabase.DatabaseType;
import ilog.odm.service.IloServiceMessageCodes;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Implementation of interface {@link IloOdmScenarioRepositoryDatabase}
 */
public class IloOdmScenarioRepositoryDatabaseImpl implements
		IloOdmScenarioRepositoryDatabase {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Holds every setting; each getter reads it, so this object keeps no second copy apart from
	 * the cached helper.
	 */
	private final IloRepositoryAccessProfileImpl _repositoryAccessProfile;

	/**
	 * Null until a type is set; getRepositoryManagerHelper rebuilds it lazily from the profile's
	 * manager class name.
	 */
	private IloRepositoryAccessProfileImpl.RepositoryManagerHelper _repositoryManagerHelper;

	/**
	 * String-to-String map view of a Properties object.
	 * 
	 * Keys and values of the underlying Properties object are converted to
	 * Strings on the fly.
	 */
	final class PropertiesMap extends AbstractMap<String, String> {
		/**
		 * May be null, in which case the map looks empty: size 0 and an iterator with no elements.
		 */
		private final Properties _props;

		public PropertiesMap(Properties props) {
			_props = props;
		}

		@Override
		public Set<Map.Entry<String, String>> entrySet() {
			// A new view is built on each call, backed by the live Properties; AbstractMap
			// implements get and containsKey by scanning this iterator, so lookups are linear and
			// see the current contents.
			return new AbstractSet<Entry<String, String>>() {

				@Override
				public Iterator<Entry<String, String>> iterator() {
					// The iterator stays null when there are no Properties or no entry set, and
					// hasNext then reports false.
					@SuppressWarnings("unchecked")
					final Iterator<Map.Entry<Object, Object>> _propsIter = _props == null ? null
							: _props.entrySet() == null ? null : _props
									.entrySet().iterator();
					return new Iterator<Map.Entry<String, String>>() {
						public boolean hasNext() {
							return _propsIter != null && _propsIter.hasNext();
						}

						public Entry<String, String> next() {
							final Map.Entry<Object, Object> entry = _propsIter == null ? null
									: _propsIter.next();
							if (entry == null) {
								return null;
							}
							// Keys and values are converted with toString, so an Integer value
							// 50000 is seen as "50000".
							final String key = entry.getKey() == null ? null
									: entry.getKey().toString();
							final String value = entry.getValue() == null ? null
									: entry.getValue().toString();
							// The key and value are captured when next is called; setValue writes
							// through to the Properties entry and returns its old value as a
							// String.
							return new Map.Entry<String, String>() {

								public String getKey() {
									return key;
								}

								public String getValue() {
									return value;
								}

								public String setValue(String value) {
									final Object oldValue = entry == null ? null
											: entry.setValue(value);
									return oldValue == null ? null
											: oldValue.toString();
								}
							};
						}

						// Removal goes through the underlying iterator, so it deletes the entry
						// from the Properties.
						public void remove() {
							if (_propsIter != null) {
								_propsIter.remove();
							}
						}
					};
				}

				@Override
				public int size() {
					// Read straight from the Properties, so it matches the number of entries the
					// iterator yields.
					return _props == null ? 0 : _props.size();
				}
			};
		}
	}

	/**
	 * Passed to the helper to derive the schema, user and password when the profile uses its
	 * defaults.
	 */
	private String _applicationId = null;

	/**
	 * Only stores its arguments; no helper exists until a setup method, a setter or a lazy getter
	 * creates one.
	 */
	protected IloOdmScenarioRepositoryDatabaseImpl(
			IloRepositoryAccessProfileImpl repositoryAccessProfile, String appId)
			throws IloServiceMessageCodes.DeploymentException {
		_repositoryAccessProfile = repositoryAccessProfile;
		_applicationId = appId;
	}

	/**
	 * Set up the database connection, including the database schema.
	 */
	public void setupDatabaseConnection(DatabaseType dbType, String hostName,
			Integer port, String instanceName, String databaseSchema)
			throws IloServiceMessageCodes.DeploymentException {

		// The helper comes first because its class name, once written into the profile, is what
		// getDatabaseType reads back; an unsupported type throws before the profile changes.
		createRepositoryManagerHelper(dbType);
		_repositoryAccessProfile
				.setManagerClassname(getRepositoryManagerHelper()
						.getManagerClassname());

		// For a Derby_* type instanceName becomes the directory location and the other arguments
		// are ignored.
		if (!setupDerbyDatabase(dbType, instanceName)) {
			// we are in MU mode
			_repositoryAccessProfile.useMultiUserMode();
			_repositoryAccessProfile.setServerHostname(hostName);
			_repositoryAccessProfile.setServerPort(port);
			_repositoryAccessProfile.setInstanceName(instanceName);
			_repositoryAccessProfile.setDatabaseSchema(databaseSchema);
		}
	}

	/**
	 * Set up the database connection.
	 */
	public void setupDatabaseConnection(final DatabaseType dbType,
			String hostName, Integer port, String instanceName)
			throws IloServiceMessageCodes.DeploymentException {

		// Same as the five-argument form, except that the profile's schema is left unchanged.
		createRepositoryManagerHelper(dbType);
		_repositoryAccessProfile
				.setManagerClassname(getRepositoryManagerHelper()
						.getManagerClassname());

		if (!setupDerbyDatabase(dbType, instanceName)) {
			// we are in MU mode
			_repositoryAccessProfile.useMultiUserMode();
			_repositoryAccessProfile.setServerHostname(hostName);
			_repositoryAccessProfile.setServerPort(port);
			_repositoryAccessProfile.setInstanceName(instanceName);
		}
	}

	/**
	 * Return the RepositoryManagerHelper, creating it from the current
	 * database type if needed.
	 */
	private IloRepositoryAccessProfileImpl.RepositoryManagerHelper getRepositoryManagerHelper()
			throws IloServiceMessageCodes.DeploymentException {
		// For example, a profile whose manager class name starts with
		// "ilog.odm.datasvc.persist.oracle" maps to Oracle, so an OracleHelper is built here.
		if (_repositoryManagerHelper == null) {
			createRepositoryManagerHelper(getDatabaseType());
		}
		return _repositoryManagerHelper;
	}

	private void createRepositoryManagerHelper(
			DatabaseType dbType)
			throws IloServiceMessageCodes.DeploymentException {
		// Cleared first so that a throw from the default branch leaves no stale helper behind.
		_repositoryManagerHelper = null;

		// All four Derby_* constants share the embedded helper; they differ only in the location
		// type that setupDerbyDatabase sets.
		switch (dbType) {
		case Derby_ODMAPP_Relative:
		case Derby_ODMHome_Relative:
		case Derby_UserHome_Relative:
		case Derby_Absolute:
			_repositoryManagerHelper = new IloRepositoryAccessProfileImpl.EmbeddedDerbyHelper();
			break;

		case DB2:
			_repositoryManagerHelper = new IloRepositoryAccessProfileImpl.DB2Helper();
			break;

		case Oracle:
			_repositoryManagerHelper = new IloRepositoryAccessProfileImpl.OracleHelper();
			break;

		case MSSQL:
			_repositoryManagerHelper = new IloRepositoryAccessProfileImpl.MSSQLHelper();
			break;

		default:
			throw IloServiceMessageCodes.CIVDM1032E_UnsupportedDBType
					.new DeploymentException(dbType.toString());
		}
	}

	/**
	 * Configure the embedded derby database, if a Derby type was specified.
	 * 
	 * @return true if a Derby type was specified
	 */
	private boolean setupDerbyDatabase(final DatabaseType dbType,
			String location) throws IloServiceMessageCodes.DeploymentException {
		// Derby need to set next parameters
		IloRepositoryAccessProfile.RepositoryLocationType repositoryLocationType = null;

		// Non-Derby constants match no case and leave the location type null, which the caller
		// treats as multi-user.
		switch (dbType) {
		case Derby_ODMAPP_Relative:
			repositoryLocationType = IloRepositoryAccessProfile.RepositoryLocationType.ODM_APP_RELATIVE_DIR;
			break;

		case Derby_ODMHome_Relative:
			repositoryLocationType = IloRepositoryAccessProfile.RepositoryLocationType.ODM_HOME_RELATIVE_DIR;
			break;

		case Derby_UserHome_Relative:
			repositoryLocationType = IloRepositoryAccessProfile.RepositoryLocationType.USER_HOME_RELATIVE_DIR;
			break;

		case Derby_Absolute:
			repositoryLocationType = IloRepositoryAccessProfile.RepositoryLocationType.ABSOLUTE_DIR;
			break;
		}

		if (repositoryLocationType != null) {
			_repositoryAccessProfile.useSingleUserMode();
			_repositoryAccessProfile
					.setRepositoryLocationType(repositoryLocationType);
			// A null location is stored as an empty string.
			_repositoryAccessProfile.setRepositoryRelativeLocation(location == null ? ""
					: location);
		}

		return repositoryLocationType != null;
	}

	public DatabaseType getDatabaseType()
			throws IloServiceMessageCodes.DeploymentException {

		// Reverse mapping by class-name prefix; it depends on the manager class name having been
		// set.
		final String mgrClassName = _repositoryAccessProfile
				.getManagerClassname();
		if (mgrClassName.startsWith("ilog.odm.datasvc.persist.derby")) {
			final IloRepositoryAccessProfile.RepositoryLocationType repLoctype = _repositoryAccessProfile
					.getRepositoryLocationType();
			// The location type picks one of the four Derby_* constants, mirroring the mapping in
			// setupDerbyDatabase.
			switch (repLoctype) {
			case ABSOLUTE_DIR:
				return DatabaseType.Derby_Absolute;
			case ODM_APP_RELATIVE_DIR:
				return DatabaseType.Derby_ODMAPP_Relative;
			case ODM_HOME_RELATIVE_DIR:
				return DatabaseType.Derby_ODMHome_Relative;
			case USER_HOME_RELATIVE_DIR:
				return DatabaseType.Derby_UserHome_Relative;
			default:
				throw IloServiceMessageCodes.CIVDM1046E_UnknownDatabaseType
						.new DeploymentException(repLoctype.name());
			}
		}

		else if (mgrClassName.startsWith("ilog.odm.datasvc.persist.db2")) {
			return DatabaseType.DB2;
		}

		else if (mgrClassName.startsWith("ilog.odm.datasvc.persist.mssql")) {
			return DatabaseType.MSSQL;
		}

		else if (mgrClassName.startsWith("ilog.odm.datasvc.persist.oracle")) {
			return DatabaseType.Oracle;
		}

		else {
			throw IloServiceMessageCodes.CIVDM1046E_UnknownDatabaseType
					.new DeploymentException(mgrClassName);
		}
	}

	/**
	 * Adds one to callerLevel to skip this method's own frame, so the exception names the caller;
	 * the public setters pass 0.
	 */
	void checkMultiUserMode(int callerLevel)
			throws IloServiceMessageCodes.DeploymentException {
		if (!_repositoryAccessProfile.isMultiUserMode()) {
			throw IloServiceMessageCodes.CIVDM1047E_EnterpriseModeNotEnabled.new DeploymentExceptionWithCallerMethod(
					callerLevel + 1);
		}
	}

	public void setDatabaseType(DatabaseType dbType)
			throws IloServiceMessageCodes.DeploymentException {
		// Only allowed in multi-user mode, so leaving a Derby setup goes through
		// setupDatabaseConnection instead.
		checkMultiUserMode(0);
		createRepositoryManagerHelper(dbType);
		_repositoryAccessProfile
				.setManagerClassname(getRepositoryManagerHelper()
						.getManagerClassname());
	}

	public String getDatabaseHostName()
			throws IloServiceMessageCodes.DeploymentException {
		// Getters return null in single-user mode instead of throwing, which lets equals compare
		// two repositories in either mode.
		return _repositoryAccessProfile.isMultiUserMode() ? _repositoryAccessProfile
				.getServerHostname() : null;
	}

	public void setDatabaseHostName(String hostName)
			throws IloServiceMessageCodes.DeploymentException {
		checkMultiUserMode(0);
		_repositoryAccessProfile.setServerHostname(hostName);
	}

	public Integer getDatabasePort()
			throws IloServiceMessageCodes.DeploymentException {
		return _repositoryAccessProfile.isMultiUserMode() ? Integer
				.valueOf(_repositoryAccessProfile.getServerPort()) : null;
	}

	public void setDatabasePort(Integer port)
			throws IloServiceMessageCodes.DeploymentException {
		checkMultiUserMode(0);
		_repositoryAccessProfile.setServerPort(port);
	}

	public String getDatabaseInstanceName()
			throws IloServiceMessageCodes.DeploymentException {
		// In single-user mode this returns the Derby location, which setupDatabaseConnection
		// filled from instanceName.
		return _repositoryAccessProfile.isMultiUserMode() ? _repositoryAccessProfile
				.getInstanceName() : _repositoryAccessProfile
				.getRepositoryRelativeLocation();
	}

	public void setDatabaseInstanceName(String instanceName)
			throws IloServiceMessageCodes.DeploymentException {
		checkMultiUserMode(0);
		_repositoryAccessProfile.setInstanceName(instanceName);
	}

	public String getDatabaseSchema()
			throws IloServiceMessageCodes.DeploymentException {
		if (_repositoryAccessProfile.isMultiUserMode()) {
			// With the default schema and user, the value is derived from the application id by
			// the profile's helper rather than read from stored settings.
			if (_repositoryAccessProfile.isUsingDefaultSchemaAndUser()) {
				return _repositoryAccessProfile.getHelper()
						.getTrustedSchemaName(_applicationId);
			} else {
				return _repositoryAccessProfile.getDatabaseSchema();
			}
		} else {
			return null;
		}
	}

	public void setDatabaseSchema(String dbSchema)
			throws IloServiceMessageCodes.DeploymentException {
		checkMultiUserMode(0);
		_repositoryAccessProfile.setDatabaseSchema(dbSchema);
	}

	public String getDatabaseUser()
			throws IloServiceMessageCodes.DeploymentException {
		if (_repositoryAccessProfile.isMultiUserMode()) {
			if (_repositoryAccessProfile.isUsingDefaultSchemaAndUser()) {
				return _repositoryAccessProfile.getHelper()
						.getTrustedUserName(_applicationId);
			} else {
				return _repositoryAccessProfile.getDatabaseUser();
			}
		} else {
			return null;
		}
	}

	public void setDatabaseUser(String dbUser)
			throws IloServiceMessageCodes.DeploymentException {
		checkMultiUserMode(0);

		// Without a separate database schema, the user must match the schema.
		if (!getRepositoryManagerHelper().usesDatabaseSchema()) {
			// The check is case-sensitive: with schema "APP1", the user "app1" is rejected, while
			// a null user is always accepted.
			if (dbUser != null && !dbUser.equals(getDatabaseSchema())) {
				throw IloServiceMessageCodes.CIVDM1059E_CannotSetUseridWithSchema
						.new DeploymentException(dbUser, getDatabaseSchema(),
						getDatabaseType().name());
			}
		}

		_repositoryAccessProfile.setDatabaseUser(dbUser);
	}

	public String getDatabasePassword()
			throws IloServiceMessageCodes.DeploymentException {
		// Return null if not in Enterprise Mode
		if (_repositoryAccessProfile.isMultiUserMode()) {
			if (_repositoryAccessProfile.isUsingDefaultSchemaAndUser()) {
				return _repositoryAccessProfile.getHelper()
						.getTrustedUserPassword(_applicationId);
			} else {
				return _repositoryAccessProfile.getDatabasePassword();
			}
		} else {
			return null;
		}
	}

	public void setDatabasePassword(String dbPassword)
			throws IloServiceMessageCodes.DeploymentException {
		checkMultiUserMode(0);

		_repositoryAccessProfile.setDatabasePassword(dbPassword);
	}

	public Map<String, String> getRepositoryProperties()
			throws IloDeploymentException {
		checkMultiUserMode(0);

		// Wrap the Properties so that keys and values are seen as Strings.
		return new PropertiesMap(
				_repositoryAccessProfile.getRepositoryManagerProperties());
	}

	public void setRepositoryProperties(Map<String, String> newDataServiceProperties)
			throws IloDeploymentException {
		checkMultiUserMode(0);

		// Copies the entries into a fresh Properties; Properties rejects null keys and values with
		// a NullPointerException, as it does a null map.
		final Properties newProps = new Properties();
		newProps.putAll(newDataServiceProperties);
		_repositoryAccessProfile.setRepositoryManagerProperties(newProps);
	}

	/**
	 * Open a JDBC connection to the repository database with the given
	 * administrator credentials.
	 */
	public Connection getDatabaseConnection(String adminUserid,
			String adminPassword)
			throws IloServiceMessageCodes.DeploymentException {
		// Properties.put throws NullPointerException if either credential is null.
		final Properties connectionProps = new Properties();
		connectionProps.put("user", adminUserid);
		connectionProps.put("password", adminPassword);

		// Works in either mode, since the URL comes from the helper and the profile alone.
		final IloRepositoryAccessProfileImpl.RepositoryManagerHelper repositoryManagerHelper = getRepositoryManagerHelper();
		final String jdbcUrl = repositoryManagerHelper
				.getJdbcUrl(_repositoryAccessProfile);
		try {
			// Ensure driver is in the classpath.
			Class.forName(repositoryManagerHelper.getJdbcDriverClassname());

			IloServiceMessageCodes.CIVDM1000F.fine(
					"Attempting connection to JDBC connection URL {0}", jdbcUrl);
			return DriverManager.getConnection(jdbcUrl, connectionProps);
		} catch (final Exception exc) {
			throw IloServiceMessageCodes.CIVDM1054E_DeploymentException
					.new DeploymentException(exc, new Object[] { jdbcUrl });
		}
	}

	public void setupDatabaseUser(String dbUser, String dbPassword)
			throws IloServiceMessageCodes.DeploymentException {
		checkMultiUserMode(0);

		// The user is checked against the current schema, so any schema change must come before
		// this call.
		setDatabaseUser(dbUser);
		setDatabasePassword(dbPassword);
	}

	private IloRepositoryManagerFactory getRepositoryManagerFactory()
			throws IloDeploymentException {
		IloRepositoryManagerFactory factory = null;
		// The Derby_* types reach the default branch and throw, so schemas can only be created or
		// dropped on a server database.
		switch (getDatabaseType()) {
		case DB2:
			factory = new IloDB2RepositoryManagerFactory();
			break;

		case Oracle:
			factory = new IloOracleRepositoryManagerFactory();
			break;

		case MSSQL:
			factory = new IloMSSQLRepositoryManagerFactory();
			break;

		default:
			throw IloServiceMessageCodes.CIVDM1032E_UnsupportedDBType
					.new DeploymentException(getDatabaseType().toString());
		}

		// Values come through the getters, so the derived default schema, user and password apply
		// when the profile uses them.
		factory.setSchemaName(getDatabaseSchema());
		factory.setUserName(getDatabaseUser());
		factory.setUserPassword(getDatabasePassword());
		factory.setJdbcUrl(_repositoryAccessProfile.getConnection()
				.getJDBCConnectionString());

		return factory;
	}

	public void createDatabaseSchema(String adminUserName,
			String adminUserPassword) throws IloDeploymentException {

		final IloRepositoryManagerFactory factory = getRepositoryManagerFactory();

		factory.setAdminName(adminUserName);
		factory.setAdminPassword(adminUserPassword);
		try {
			final IloRepositoryManager manager = factory
					.createRepositoryManager();

			// Setting session to null after commit marks success; the finally block rolls back
			// only if createEnvironment or commit threw.
			IloTransactionalSession session = manager.begin(0);
			try {
				manager.getSchemaManager().createEnvironment(session,
						getDatabaseUser(), getDatabasePassword(),
						getDatabaseSchema());
				session.commit();
				session = null;
			} finally {
				if (session != null) {
					session.rollback();
				}
			}
		} catch (final IloDataException e) {
			// Only IloDataException is wrapped; any other exception propagates unchanged.
			throw IloServiceMessageCodes.CIVDM1054E_DeploymentException
					.new DeploymentException(e, new Object[0]);
		}
	}

	public void deleteDatabaseSchema(String adminUserName,
			String adminUserPassword) throws IloDeploymentException {

		final IloRepositoryManagerFactory factory = getRepositoryManagerFactory();

		factory.setAdminName(adminUserName);
		factory.setAdminPassword(adminUserPassword);
		try {
			final IloRepositoryManager manager = factory
					.createRepositoryManager();

			IloTransactionalSession session = manager.begin(0);
			try {
				// Removal needs only the user and schema, not the password.
				manager.getSchemaManager().removeEnvironment(session,
						getDatabaseUser(), getDatabaseSchema());
				session.commit();
				session = null;
			} finally {
				if (session != null) {
					session.rollback();
				}
			}
		} catch (final IloDataException e) {
			throw IloServiceMessageCodes.CIVDM1054E_DeploymentException
					.new DeploymentException(e, new Object[0]);
		}
	}

	/**
	 * Null-safe comparison: two nulls are equal, and a null never equals a non-null.
	 */
	private boolean equals(Object o1, Object o2) {
		return o1 == null ? o2 == null : o1.equals(o2);
	}

	@Override
	public boolean equals(Object o) {
		// r is null when o has another type; the instanceof test below short-circuits before r is
		// used.
		final IloOdmScenarioRepositoryDatabase r = (o instanceof IloOdmScenarioRepositoryDatabase
				? (IloOdmScenarioRepositoryDatabase) o : null);
		try {
			// Properties are compared only in multi-user mode, because getRepositoryProperties
			// throws otherwise and would make every comparison false.
			return o instanceof IloOdmScenarioRepositoryDatabase
					&& equals(getDatabaseType(), r.getDatabaseType())
					&& equals(getDatabaseHostName(), r.getDatabaseHostName())
					&& equals(getDatabasePort(), r.getDatabasePort())
					&& equals(getDatabaseInstanceName(),
							r.getDatabaseInstanceName())
					&& equals(getDatabaseSchema(), r.getDatabaseSchema())
					&& equals(getDatabaseUser(), r.getDatabaseUser())
					&& equals(getDatabasePassword(), r.getDatabasePassword())
					&& (!_repositoryAccessProfile.isMultiUserMode() || equals(
							getRepositoryProperties(),
							r.getRepositoryProperties()));
		} catch (IloDeploymentException e) {
			// Any failure to read a setting from either side makes the two objects unequal.
			return false;
		}
	}

	/**
	 * Uses the same lazily built helper as getJDBCURL and getDatabaseConnection.
	 */
	public boolean isCustom() throws IloDeploymentException {
		IloRepositoryAccessProfileImpl.RepositoryManagerHelper repositoryManagerHelper = getRepositoryManagerHelper();

		// delegate to the helper method to get a boolean
		return repositoryManagerHelper.isCustom();
	}

	public String getJDBCURL() throws IloDeploymentException {
		// Returns the same URL that getDatabaseConnection connects to.
		IloRepositoryAccessProfileImpl.RepositoryManagerHelper repositoryManagerHelper = getRepositoryManagerHelper();

		// delegate to the helper method to get a JDBC URL
		final String jdbcUrl = repositoryManagerHelper
				.getJdbcUrl(_repositoryAccessProfile);
		return jdbcUrl;
	}
}
