package ilog.odm.datasvc.persist.derby;

import ilog.odm.datasvc.impl.persist.IloCheckForeignKeysQuery;
import ilog.odm.datasvc.impl.persist.IloDeleteDataTableTxnQuery;
import ilog.odm.datasvc.impl.persist.IloLoadScenarioTableQuery;
import ilog.odm.datasvc.impl.persist.IloMigrationMappingScenarioQuery;
import ilog.odm.datasvc.impl.persist.derby.IloDerbyCheckForeignKeysQuery;
import ilog.odm.datasvc.impl.persist.derby.IloDerbyDeleteDataTableTxnQuery;
import ilog.odm.datasvc.impl.persist.derby.IloDerbyLoadScenarioTableQuery;
import ilog.odm.datasvc.impl.persist.derby.IloDerbyMigrationMappingScenarioQuery;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloRepositoryManagerFactory;
import ilog.odm.datasvc.persist.IloRepositoryMetaData;
import ilog.odm.datasvc.persist.sql.IloNamePolicy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IloDerbyRepositoryManagerFactory extends IloRepositoryManagerFactory {

  /** Copyright notice. */
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  public static final String DRIVER_CLASS_NAME = "org.apache.derby.jdbc.ClientDriver";

  public static final String JDBC_PREFIX = "jdbc:derby://";

  private static final String DEFAULT_REPOSITORY_NAME = "odmrepository";

  private static final String DEFAULT_JDBC_URL = JDBC_PREFIX + "localhost:1527/"
      + DEFAULT_REPOSITORY_NAME;

  private final IloRepositoryMetaData repositoryMetaData;

  private final IloDerbyNamePolicy namePolicy;

  public IloDerbyRepositoryManagerFactory() {
    this(DRIVER_CLASS_NAME);
  }

  protected IloDerbyRepositoryManagerFactory(String driver_class_name) {
    super(driver_class_name);

    // Both fields are set before the setProperty calls, so getRepositoryMetaData already returns
    // the Derby metadata when its class name is recorded.
    this.repositoryMetaData = new IloDerbyRepositoryMetaData();
    this.namePolicy = new IloDerbyNamePolicy();

    setProperty("CONNECTION_FACTORY_IMPL", IloDerbyConnectionFactory.class.getName());
    setProperty("SCHEMA_MANAGER_IMPL", IloDerbySchemaManager.class.getName());
    setProperty("OBJECT_MANAGER_IMPL", IloDerbyObjectManager.class.getName());
    setProperty("META_DATA_IMPL", getRepositoryMetaData().getClass().getName());

    StringBuffer sb = new StringBuffer();
    // The stored value has a backslash before each dot, which is the form a regular expression
    // needs to match those dots literally.
    sb.append("SYS\\.ScenarioLockable\\.REFERENCE_ID");

    setProperty("PHYSICAL_INDEX", sb.toString());

    // Calls the superclass setter directly, bypassing this class's prefix check.
    super.setJdbcUrl(DEFAULT_JDBC_URL);
  }

  public void setJdbcUrl(String url) {
    if (!url.toLowerCase().startsWith(JDBC_PREFIX)) {
      throw new IllegalArgumentException("Invalid Derby client url");
    }

    setProperty("DATABASE_URL", url);
  }

  public IloRepositoryMetaData getRepositoryMetaData() {
    return repositoryMetaData;
  }

  protected IloNamePolicy getNamePolicy() {
    return namePolicy;
  }

  protected void registerQueries(IloRepositoryManager database) {
    super.registerQueries(database);
    // Each generic query class name is mapped to its Derby implementation after the base
    // registrations.
    database.getQueryManager().registerQuery(IloDeleteDataTableTxnQuery.class.getName(),
        IloDerbyDeleteDataTableTxnQuery.class);
    database.getQueryManager().registerQuery(IloMigrationMappingScenarioQuery.class.getName(),
        IloDerbyMigrationMappingScenarioQuery.class);
    database.getQueryManager().registerQuery(IloLoadScenarioTableQuery.class.getName(),
        IloDerbyLoadScenarioTableQuery.class);
    database.getQueryManager().registerQuery(IloCheckForeignKeysQuery.class.getName(),
        IloDerbyCheckForeignKeysQuery.class);
  }

  protected IloRepositoryManager createInstance() {
    return new IloDerbyRepositoryManager();
  }

  /**
   * Returns the host name associated with this factory.
   */
  public String getHostName() {
    Pattern pattern = Pattern.compile("jdbc:derby://([^:]+):([0-9^;]+).*/([^;]+).*"); //$NON-NLS-1$
    Matcher matcher = pattern.matcher(getJdbcUrl());
    if (!matcher.matches()) {
      throw new IllegalArgumentException("Invalid derby url : " + getJdbcUrl());
    }

    return matcher.group(1);
  }

  /**
   * Returns the port number associated with this factory.
   */
  public int getPort() {
    Pattern pattern = Pattern.compile("jdbc:derby://([^:]+):([0-9^;]+).*/([^;]+).*"); //$NON-NLS-1$
    Matcher matcher = pattern.matcher(getJdbcUrl());
    if (!matcher.matches()) {
      throw new IllegalArgumentException("Invalid derby url : " + getJdbcUrl());
    }

    // Group 2 is parsed as a decimal int, so "1527" gives 1527. Any non-digit the character class
    // lets through makes Integer.valueOf throw NumberFormatException.
    return Integer.valueOf(matcher.group(2));
  }

  /**
   * Returns the instance name associated with this factory.
   */
  public String getInstanceName() {
    Pattern pattern = Pattern.compile("jdbc:derby://([^:]+):([0-9^;]+).*/([^;]+).*"); //$NON-NLS-1$
    Matcher matcher = pattern.matcher(getJdbcUrl());
    if (!matcher.matches()) {
      throw new IllegalArgumentException("Invalid derby url : " + getJdbcUrl());
    }

    // Group 3 is the last path segment up to any ';' attributes; for the default URL it is
    // "odmrepository".
    return matcher.group(3);
  }
}
