/*
 * Sets up a repository manager factory for DB2. The constructor fills the property set with the
 * DB2 connection-factory, schema-manager, object-manager and metadata class names and a default
 * JDBC URL. Later overrides supply the DB2 name policy, the query implementations and the
 * repository manager. A URL is checked for the DB2 prefix when it is set, and host, port and
 * database name are parsed back out of the stored URL on demand.
 */
package ilog.odm.datasvc.persist.db2;

import ilog.odm.datasvc.impl.persist.IloCopyScenarioTablesQuery;
import ilog.odm.datasvc.impl.persist.IloDeleteDataTableTxnQuery;
import ilog.odm.datasvc.impl.persist.IloLoadScenarioTableQuery;
import ilog.odm.datasvc.impl.persist.IloMigrationMappingScenarioQuery;
import ilog.odm.datasvc.impl.persist.db2.IloDB2CopyScenarioTablesQuery;
import ilog.odm.datasvc.impl.persist.db2.IloDB2DeleteDataTableTxnQuery;
import ilog.odm.datasvc.impl.persist.db2.IloDB2LoadScenarioTableQuery;
import ilog.odm.datasvc.impl.persist.db2.IloDB2MigrationMappingScenarioQuery;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloRepositoryManagerFactory;
import ilog.odm.datasvc.persist.IloRepositoryMetaData;
import ilog.odm.datasvc.persist.sql.IloNamePolicy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is an extension of ilog.odm.datasvc.persist.IloRepositoryManagerFactory, specifically
 * for DB2 repositories. It creates DB2 IloRepositoryManager.
 */
public class IloDB2RepositoryManagerFactory extends IloRepositoryManagerFactory {

	static public final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	
	/**
	 * DB2 driver class name
	 */
	private static final String DRIVER_CLASS_NAME = "com.ibm.db2.jcc.DB2Driver";

	/**
	 * JDBC prefix for db2
	 */
	private static final String JDBC_PREFIX = "jdbc:db2://";
	
	/**
	 * Default JDBC URL for this repository
	 */
	private static final String DEFAULT_JDBC_URL = "jdbc:db2://localhost:50000/ODM";

	/**
	 * The constructor reads this field's class name for META_DATA_IMPL. That works because field
	 * initializers run after super() but before the constructor body.
	 */
	private final IloRepositoryMetaData repositoryMetaData = new IloDB2RepositoryMetaData();
	private final IloDB2NamePolicy namePolicy = new IloDB2NamePolicy();

	public IloDB2RepositoryManagerFactory() {
		super(DRIVER_CLASS_NAME);
		// These calls go through the setProperty override below, and none of these keys triggers
		// its index-strategy branch.
		setProperty("CONNECTION_FACTORY_IMPL", IloDB2ConnectionFactory.class.getName());
		setProperty("SCHEMA_MANAGER_IMPL", IloDB2SchemaManager.class.getName());
		setProperty("OBJECT_MANAGER_IMPL", IloDB2ObjectManager.class.getName());
		setProperty("META_DATA_IMPL", getRepositoryMetaData().getClass().getName());
		// PHYSICAL_INDEX starts empty and gets the default index value only when
		// ODM3_4_INDEX_STRATEGY is set to true.
		setProperty("PHYSICAL_INDEX", "");
		// Calls the parent setter directly, so the default URL skips the prefix check in the
		// override.
		super.setJdbcUrl(DEFAULT_JDBC_URL);
	}

	/** {@inheritDoc} */
	@Override
	public void setProperty(String key, String value) {
		// A value that Boolean.valueOf reads as true, such as "TRUE", replaces PHYSICAL_INDEX with
		// the default index value. Any other value leaves it unchanged, and the strategy key
		// itself is still stored by the call below.
		if ("ODM3_4_INDEX_STRATEGY".equals(key)) {
			if (value != null && Boolean.valueOf(value).booleanValue() == true) {
				setProperty("PHYSICAL_INDEX", getDefaultPhysicalIndexPropertyValue());
			}
		}
		super.setProperty(key, value);
	}

	/** {@inheritDoc} */
	@Override
	public void setJdbcUrl(String url) {
		if (!url.toLowerCase().startsWith(JDBC_PREFIX)) {
			throw new IllegalArgumentException("Invalid DB2 url");
		}
		setProperty("DATABASE_URL", url);
	}

	/** {@inheritDoc} */
	@Override
	public IloRepositoryMetaData getRepositoryMetaData() {
		return repositoryMetaData;
	}

	/**
	 * Returns NamePolicy
	 * @return NamePolicy
	 */
	@Override
	protected IloNamePolicy getNamePolicy() {
		return namePolicy;
	}

	/**
	 * Registers all queries, with the DB2 specific implementations
	 * @param database the repository manager on which queries are registered
	 */
	@Override
	protected void registerQueries(IloRepositoryManager database) {
		// Generic queries are registered first, then the four DB2 classes are registered under the
		// generic query class names.
		super.registerQueries(database);
		// Registers new queries here:
		database.getQueryManager().registerQuery(IloCopyScenarioTablesQuery.class.getName(), IloDB2CopyScenarioTablesQuery.class);
		database.getQueryManager().registerQuery(IloDeleteDataTableTxnQuery.class.getName(), IloDB2DeleteDataTableTxnQuery.class);
		database.getQueryManager().registerQuery(IloMigrationMappingScenarioQuery.class.getName(), IloDB2MigrationMappingScenarioQuery.class);
		database.getQueryManager().registerQuery(IloLoadScenarioTableQuery.class.getName(), IloDB2LoadScenarioTableQuery.class);
	}

	/** {@inheritDoc} */
	@Override
	protected IloRepositoryManager createInstance() {
		// This manager fills in default connection failure codes before its parent initializes,
		// unless they are already configured.
		return new IloDB2RepositoryManager();
	}

	/** {@inheritDoc} */
	@Override
	public String getHostName() {
		Pattern pattern = Pattern.compile("jdbc:db2://([^:]+):([0-9^;]+).*/([^;]+).*");
		Matcher matcher = pattern.matcher(getJdbcUrl());
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Invalid db2 url : " + getJdbcUrl());
		}
		return matcher.group(1);
	}

	/** {@inheritDoc} */
	@Override
	public int getPort() {
		Pattern pattern = Pattern.compile("jdbc:db2://([^:]+):([0-9^;]+).*/([^;]+).*");
		Matcher matcher = pattern.matcher(getJdbcUrl());
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Invalid db2 url : " + getJdbcUrl());
		}
		return Integer.valueOf(matcher.group(2));
	}

	/** {@inheritDoc} */
	@Override
	public String getInstanceName() {
		Pattern pattern = Pattern.compile("jdbc:db2://([^:]+):([0-9^;]+).*/([^;]+).*");
		Matcher matcher = pattern.matcher(getJdbcUrl());
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Invalid db2 url : " + getJdbcUrl());
		}
		return matcher.group(3);
	}
}
