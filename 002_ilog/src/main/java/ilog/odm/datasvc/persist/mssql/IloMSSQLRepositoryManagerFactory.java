package ilog.odm.datasvc.persist.mssql;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.impl.IloLibraryNotFoundException;
import ilog.odm.datasvc.impl.persist.IloLoadScenarioTableQuery;
import ilog.odm.datasvc.impl.persist.IloMigrationMappingScenarioQuery;
import ilog.odm.datasvc.impl.persist.mssql.IloMSSQLLoadScenarioTableQuery;
import ilog.odm.datasvc.impl.persist.mssql.IloMSSQLMigrationMappingScenarioQuery;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloRepositoryManagerFactory;
import ilog.odm.datasvc.persist.IloRepositoryMetaData;
import ilog.odm.datasvc.persist.sql.IloNamePolicy;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class overrides most of the
 * {@link ilog.odm.datasvc.persist.IloRepositoryManagerFactory repository manager factory}
 * abstract class.
 * 
 * <p>
 * This factory creates RepositoryManager objects through
 * {@link ilog.odm.datasvc.persist.mssql.IloMSSQLRepositoryManagerFactory#createRepositoryManager createRepositoryManager}.
 * </p>
 * <p>
 * There are several methods for setting properties of RepositoryManagerFactory:
 * <ol>
 * <li>
 * By using the following fields of RepositoryManagerFactory:</li>
 * <ul>
 * <li>
 * {@link ilog.odm.datasvc.persist.IloRepositoryManagerFactory#getUser USER}</li>
 * <li>
 * {@link ilog.odm.datasvc.persist.IloRepositoryManagerFactory#getPassword PASSWORD}</li>
 * <li>{@link ilog.odm.datasvc.persist.IloRepositoryManagerFactory#getJdbcUrl
 * JDBC URL}</li>
 * </ul>
 * <li>Using the {@link IloMSSQLRepositoryManagerFactory#setProperty} method</li>
 * </ol>
 * 
 * <h3>Properties</h3>
 * <p>
 * This factory sets the following properties in addition to those in the
 * RepositoryManagerFactory abstract class:
 * <ul>
 * <li>CONNECTION_FACTORY_IMPL: Name of the {@link IloMSSQLConnectionFactory}
 * implementation class.</li>
 * <li>SCHEMA_MANAGER_IMPL: Name of the {@link IloMSSQLSchemaManager}
 * implementation class.</li>
 * <li>OBJECT_MANAGER_IMPL: Name of the {@link IloMSSQLObjectManager}
 * implementation class.</li>
 * <li>META_DATA_IMPL: Name of the
 * {@link ilog.odm.datasvc.persist.mssql.IloMSSQLRepositoryMetaData}
 * implementation class.</li>
 * <li>PHYSICAL_INDEX: Physical index definition for MSSQL. Empty by
 * default.</li>
 * </ul>
 * </p>
 * 
 * @see IloRepositoryManagerFactory
 * @see IloRepositoryManager
 */
public class IloMSSQLRepositoryManagerFactory extends
		IloRepositoryManagerFactory {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	// ------------------------------------------------------
	// Driver class name
	// ------------------------------------------------------
	private final static String DRIVER_CLASS_NAME = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	// ------------------------------------------------------
	// JDBC/MSSQL URL prefix
	// ------------------------------------------------------
	public final static String JDBC_PREFIX = "jdbc:sqlserver://";
	// ------------------------------------------------------
	// Default database URL
	// ------------------------------------------------------
	private final static String DEFAULT_JDBC_URL = JDBC_PREFIX
			+ "localhost:1433;databaseName=ODM";

	static final String MSSQL_DATABASE_NAME = "MSSQL_DATABASE_NAME";

	// --------------------------------------------------------------------------------
	// Repository meta data
	// --------------------------------------------------------------------------------
	private final IloRepositoryMetaData repositoryMetaData = new IloMSSQLRepositoryMetaData();

	// --------------------------------------------------------------------------------
	// Name generation
	// --------------------------------------------------------------------------------
	private final IloMSSQLNamePolicy namePolicy = new IloMSSQLNamePolicy();

	/**
	 * Default constructor.
	 */
	public IloMSSQLRepositoryManagerFactory() {
		// Defaults to the Microsoft driver and a local database named ODM on port 1433.
		this(DRIVER_CLASS_NAME, DEFAULT_JDBC_URL);
	}

	/**
	 * Basic internal constructor to initialize class and properties.
	 * 
	 * @param driver_class_name
	 *            The class name of the MSSQL driver.
	 * @param default_jdbc_url
	 *            The default JDBC URL.
	 */
	protected IloMSSQLRepositoryManagerFactory(String driver_class_name,
			String default_jdbc_url) {
		super(driver_class_name);

		// -------------------------------------------------------
		// Set all default value. Override if property cannot be
		// used to work against MSSQL
		// -------------------------------------------------------
		setProperty("CONNECTION_FACTORY_IMPL",
				IloMSSQLConnectionFactory.class.getName());
		setProperty("SCHEMA_MANAGER_IMPL",
				IloMSSQLSchemaManager.class.getName());
		setProperty("OBJECT_MANAGER_IMPL",
				IloMSSQLObjectManager.class.getName());
		// This class's fields are initialized once super() returns, so the field is set here. A
		// subclass override would run before the subclass's own fields are set.
		setProperty("META_DATA_IMPL", getRepositoryMetaData().getClass()
				.getName());
		setProperty("PHYSICAL_INDEX", "");

		// Calls the base setter, so a default URL from a subclass bypasses the prefix check below.
		super.setJdbcUrl(default_jdbc_url);
	}

	@Override
	public IloRepositoryManager createRepositoryManager()
			throws IloDataException {
		// ---------------------------------------------------------
		// Check that the MSSQL JDBC driver can be loaded
		// ---------------------------------------------------------
		try {
			// Loading the driver up front turns a missing jar into a message-keyed
			// IloLibraryNotFoundException. UnsupportedClassVersionError means the driver was built
			// for a newer JVM.
			Class.forName(getJdbcDriverClassName());
		} catch (java.lang.ClassNotFoundException e) {
			throw new IloLibraryNotFoundException(
					"ilog.odm.datasvc.MSSQLInstallJdbcDriver");
		} catch (UnsupportedClassVersionError e) {
			throw new IloLibraryNotFoundException(
					"ilog.odm.datasvc.MSSQLInvalidJdbcDriver", e);
		}

		// ---------------------------------------------------------
		// Create repository manager
		// ---------------------------------------------------------
		return super.createRepositoryManager();
	}

	@Override
	public void setJdbcUrl(String url) {
		// Prefix match ignores case. A null url throws NullPointerException.
		if (url.toLowerCase().startsWith("jdbc:sqlserver:")) {
			setProperty("DATABASE_URL", url);
		} else {
			throw new IllegalArgumentException("Invalid mssql url");
		}
	}

	@Override
	public IloRepositoryMetaData getRepositoryMetaData() {
		return this.repositoryMetaData;
	}

	@Override
	protected IloNamePolicy getNamePolicy() {
		return namePolicy;
	}

	@Override
	public Properties getProperties() {
		Properties props = super.getProperties();
		Pattern pattern = Pattern
				.compile("jdbc:sqlserver://.+;databaseName=([^;]+).*");
		Matcher matcher = pattern.matcher(getJdbcUrl());
		if (matcher.matches()) {
			props.put(MSSQL_DATABASE_NAME, matcher.group(1));
		}
		return props;
	}

	@Override
	protected void registerQueries(IloRepositoryManager database) {
		super.registerQueries(database);
		database.getQueryManager().registerQuery(
				IloMigrationMappingScenarioQuery.class.getName(),
				IloMSSQLMigrationMappingScenarioQuery.class);
		database.getQueryManager().registerQuery(
				IloLoadScenarioTableQuery.class.getName(),
				IloMSSQLLoadScenarioTableQuery.class);
	}

	@Override
	public String getHostName() {
		Pattern pattern = Pattern
				.compile("jdbc:sqlserver://([^:]+):([0-9^;]+).*;databaseName=([^;]+).*");
		Matcher matcher = pattern.matcher(getJdbcUrl());
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Invalid mssql url : "
					+ getJdbcUrl());
		}
		return matcher.group(1);
	}

	@Override
	public int getPort() {
		Pattern pattern = Pattern
				.compile("jdbc:sqlserver://([^:]+):([0-9]+).*;databaseName=([^;]+).*");
		Matcher matcher = pattern.matcher(getJdbcUrl());
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Invalid mssql url : "
					+ getJdbcUrl());
		}
		// For the same URL this returns 1433; the parse cannot fail once the pattern has matched
		// digits.
		return Integer.valueOf(matcher.group(2));
	}

	@Override
	public String getInstanceName() {
		Pattern pattern = Pattern
				.compile("jdbc:sqlserver://([^:]+):([0-9^;]+).*;databaseName=([^;]+).*");
		Matcher matcher = pattern.matcher(getJdbcUrl());
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Invalid mssql url : "
					+ getJdbcUrl());
		}
		// Returns the databaseName value, "ODM" for the default URL.
		return matcher.group(3);
	}

}
