package ilog.odm.datasvc.persist.oracle;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.impl.IloLibraryNotFoundException;
import ilog.odm.datasvc.impl.persist.IloLoadScenarioTableQuery;
import ilog.odm.datasvc.impl.persist.IloMigrationMappingScenarioQuery;
import ilog.odm.datasvc.impl.persist.IloSaveScenarioTablesQuery;
import ilog.odm.datasvc.impl.persist.oracle.IloOracleLoadScenarioTableQuery;
import ilog.odm.datasvc.impl.persist.oracle.IloOracleMigrationMappingScenarioQuery;
import ilog.odm.datasvc.impl.persist.oracle.IloOracleSaveScenarioTablesQuery;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloRepositoryManagerFactory;
import ilog.odm.datasvc.persist.IloRepositoryMetaData;
import ilog.odm.datasvc.persist.sql.IloNamePolicy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instances of this class are factories for Oracle repository managers.
 */
public class IloOracleRepositoryManagerFactory extends IloRepositoryManagerFactory {
	
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private final static String DRIVER_CLASS_NAME = "oracle.jdbc.OracleDriver";
	private static final String JDBC_PREFIX = "jdbc:oracle:thin:@";
	private static final String DEFAULT_JDBC_URL = JDBC_PREFIX + "localhost:1521:ORCL";

	/**
	 * The repository metadata for Oracle.
	 */
	private final IloRepositoryMetaData repositoryMetaData =
		new IloOracleRepositoryMetaData();
	
	/**
	 * The name policy for Oracle.
	 */
	private final IloOracleNamePolicy namePolicy = new IloOracleNamePolicy();
	
	/**
	 * Creates a new repository manager factory for Oracle.
	 */
	public IloOracleRepositoryManagerFactory() {
		super(DRIVER_CLASS_NAME);
		setProperty("CONNECTION_FACTORY_IMPL", 
					IloOracleConnectionFactory.class.getName());
		setProperty("SCHEMA_MANAGER_IMPL", 
					IloOracleSchemaManager.class.getName());
		setProperty("OBJECT_MANAGER_IMPL", 
					IloOracleObjectManager.class.getName());
		// Field initializers have already run by this point, so getRepositoryMetaData() returns
		// the Oracle metadata instance.
		setProperty("META_DATA_IMPL", getRepositoryMetaData().getClass().getName());
		
		setProperty("PHYSICAL_INDEX", ""); 	//no index by default
		
		// Always set a default Oracle URL, overriding the parent default value
		super.setJdbcUrl(DEFAULT_JDBC_URL);	
	}
		
	/**
	 * Overrides parent method so as to handle ODM3_4_INDEX_STRATEGY property
	 * @param name the name of property
	 * @param value the value of property
	 */
	@Override
	public void setProperty(String name, String value) {
		// Setting ODM3_4_INDEX_STRATEGY to "true", in any case, also sets PHYSICAL_INDEX to its
		// default value. Any other value leaves PHYSICAL_INDEX unchanged. The nested call does not
		// recurse, since its name differs.
		if("ODM3_4_INDEX_STRATEGY".equals(name) && value != null) {
			if(Boolean.valueOf(value)) {
				setProperty("PHYSICAL_INDEX", getDefaultPhysicalIndexPropertyValue());
			}
		}
		super.setProperty(name, value);
	}	

	/**
	 * Creates an Oracle repository manager.
	 * 
	 * @throws IloDataException
	 *           If the JDBC driver cannot be loaded or the repository
	 *           manager cannot be created.
	 */
	public IloRepositoryManager createRepositoryManager()
	throws IloDataException {
		try {
			// Loading the configured driver class first turns a missing driver into an
			// IloLibraryNotFoundException rather than a failure inside the parent.
			Class.forName(getJdbcDriverClassName());
		} catch (ClassNotFoundException e){
			throw new IloLibraryNotFoundException("ilog.odm.datasvc.OracleInstallJdbcDriver");
		}
		return super.createRepositoryManager();
	}

	/**
	 * Overridden to reject non-Oracle JDBC URLs.
	 * 
	 * @param jdbcURL
	 *           A JDBC URL, typically something like
	 *           "jdbc:oracle:thin:@localhost:1521:ORCL".
	 * @throws IllegalArgumentException
	 *           If the URL does not start with "jdbc:oracle:".
	 */
	public void setJdbcUrl(String jdbcURL) {
		// A null URL throws NullPointerException here. The check ignores case, but the URL is
		// stored as given. A URL such as "jdbc:oracle:oci:..." passes, yet the host, port and
		// instance getters match only the exact thin prefix.
		if (!jdbcURL.toLowerCase().startsWith("jdbc:oracle:"))
			throw new IllegalArgumentException("Invalid oracle url");
		
		setProperty("DATABASE_URL", jdbcURL);		
	}

	public IloRepositoryMetaData getRepositoryMetaData() {
		return repositoryMetaData;
	}

	protected IloNamePolicy getNamePolicy() {
		return namePolicy;
	}

	protected void registerQueries(IloRepositoryManager database) {
		// Runs first, so the Oracle query classes below are registered after anything the parent
		// registers.
		super.registerQueries(database);
		
		database
			.getQueryManager()
			.registerQuery(IloSaveScenarioTablesQuery.class.getName(),
					       IloOracleSaveScenarioTablesQuery.class);
		
		database
			.getQueryManager()
			.registerQuery(IloMigrationMappingScenarioQuery.class.getName(),
				           IloOracleMigrationMappingScenarioQuery.class);

		database
			.getQueryManager()
			.registerQuery(IloLoadScenarioTableQuery.class.getName(),
						   IloOracleLoadScenarioTableQuery.class);
		
	}

	// The URL pattern captures host (group 1), port (group 2) and instance name (group 3).
	public String getHostName()
	{
		// Worked example: "jdbc:oracle:thin:@localhost:1521:ORCL" gives host "localhost" (group
		// 1), port 1521 (group 2) and instance "ORCL" (group 3). The pattern is compiled again on
		// every call.
		Pattern pattern = Pattern.compile(JDBC_PREFIX + "([^:]+):([0-9^;]+).*:([^;]+).*");
		Matcher matcher = pattern.matcher(getJdbcUrl());
		if (!matcher.matches())
		{
			throw new IllegalArgumentException("Invalid oracle url : " + getJdbcUrl());
		}				
		return matcher.group(1);
	}
	
	public int getPort()
	{
		Pattern pattern = Pattern.compile(JDBC_PREFIX + "([^:]+):([0-9^;]+).*:([^;]+).*");
		Matcher matcher = pattern.matcher(getJdbcUrl());
		if (!matcher.matches())
		{
			throw new IllegalArgumentException("Invalid oracle url : " + getJdbcUrl());
		}				
		return Integer.valueOf(matcher.group(2));

	}
	public String getInstanceName()
	{
		Pattern pattern = Pattern.compile(JDBC_PREFIX + "([^:]+):([0-9^;]+).*:([^;]+).*");
		Matcher matcher = pattern.matcher(getJdbcUrl());
		if (!matcher.matches())
		{
			throw new IllegalArgumentException("Invalid oracle url : " + getJdbcUrl());
		}				
		return matcher.group(3);

	}

}
