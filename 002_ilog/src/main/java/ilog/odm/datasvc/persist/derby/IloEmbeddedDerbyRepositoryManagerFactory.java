package ilog.odm.datasvc.persist.derby;

import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.utils.IloSpecialPathUtils;

import java.io.File;
import java.util.Properties;

/**
 * Factory of repository managers on a Derby database that runs in this process (single user):
 * either in a directory, <code>jdbc:derby:directory:PATH</code>, where PATH may start with
 * $ODM_APP_DIR/, $USER_HOME_DIR/ or $ODM_HOME_DIR/, or in memory,
 * <code>jdbc:derby:memory:NAME</code>, kept as long as the process runs. An in-memory URL
 * without a name takes the application id as name.
 */
public class IloEmbeddedDerbyRepositoryManagerFactory extends IloDerbyRepositoryManagerFactory {

  public static final String DRIVER_CLASS_NAME = "org.apache.derby.jdbc.EmbeddedDriver";

  public static final String EMBEDDED_JDBC_PREFIX = "jdbc:derby:";

  public static final String DIRECTORY_JDBC_PREFIX = EMBEDDED_JDBC_PREFIX + "directory:";

  public static final String MEMORY_JDBC_PREFIX = EMBEDDED_JDBC_PREFIX + "memory:";

  private static final String DEFAULT_JDBC_URL = DIRECTORY_JDBC_PREFIX
      + IloSpecialPathUtils.ODM_APP_DIR_PREFIX + "odmrepository";

  public IloEmbeddedDerbyRepositoryManagerFactory() {
    super(DRIVER_CLASS_NAME);
    setJdbcUrl(DEFAULT_JDBC_URL);
  }

  /**
   * Accepts the URLs of a database in this process only: the network form
   * <code>jdbc:derby://</code> belongs to {@link IloDerbyRepositoryManagerFactory}.
   */
  @Override
  public void setJdbcUrl(String url) {
    String lower_url = url.toLowerCase();
    if (!lower_url.startsWith(EMBEDDED_JDBC_PREFIX) || lower_url.startsWith(JDBC_PREFIX)) {
      throw new IllegalArgumentException("Invalid embedded Derby url");
    }
    setProperty("DATABASE_URL", url);
  }

  /**
   * An in-memory URL without a database name gets the application id as name.
   */
  @Override
  protected String getResolvedJdbcUrl() {
    String url = getJdbcUrl();
    if (isInMemory() && url.length() == MEMORY_JDBC_PREFIX.length()) {
      url += getApplicationId();
    }
    return url;
  }

  public boolean isInMemory() {
    return getJdbcUrl().toLowerCase().startsWith(MEMORY_JDBC_PREFIX);
  }

  /**
   * @return the directory that holds the database, the special prefixes of its path resolved;
   *         null for a database in memory
   */
  public File getBaseDirForDB() {
    if (isInMemory()) {
      return null;
    }
    String path = getJdbcUrl();
    int index = path.indexOf(';');
    if (index != -1) {
      path = path.substring(0, index);
    }
    // "jdbc:derby:PATH" without a subprotocol names a directory too.
    path = path.toLowerCase().startsWith(DIRECTORY_JDBC_PREFIX) ? path.substring(DIRECTORY_JDBC_PREFIX
        .length()) : path.substring(EMBEDDED_JDBC_PREFIX.length());
    Properties props = new Properties();
    if (getOdmAppDir() != null) {
      props.setProperty(IloSpecialPathUtils.ODM_APP_DIR_PREFIX, getOdmAppDir());
    }
    return new File(IloSpecialPathUtils.resolveSpecialPath(path, props)).getAbsoluteFile();
  }

  /**
   * A database in a directory gets a manager that releases its files when stopped.
   */
  @Override
  protected IloRepositoryManager createInstance() {
    File base_dir = getBaseDirForDB();
    return base_dir == null ? super.createInstance() : new IloEmbeddedDerbyRepositoryManager(base_dir);
  }

  @Override
  public String getHostName() {
    return null;
  }

  @Override
  public int getPort() {
    return 0;
  }

  /**
   * @return the name of the database: the in-memory name, or the name of its directory
   */
  @Override
  public String getInstanceName() {
    if (isInMemory()) {
      String name = getResolvedJdbcUrl().substring(MEMORY_JDBC_PREFIX.length());
      int index = name.indexOf(';');
      return index == -1 ? name : name.substring(0, index);
    }
    return getBaseDirForDB().getName();
  }
}
