package ilog.odm.datasvc.persist.derby;

import ilog.odm.datasvc.IloDataException;

import java.io.File;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Repository manager of a Derby database that runs in this process from a directory. Stopping it
 * shuts the database down, so that its files can be copied or replaced, as the data migration
 * does with its backup; starting it again boots the database.
 */
public class IloEmbeddedDerbyRepositoryManager extends IloDerbyRepositoryManager {

  // SQL state of a successful shutdown of one database
  private static final String SHUTDOWN_STATE = "08006";

  private final File baseDir;

  public IloEmbeddedDerbyRepositoryManager(File base_dir) {
    this.baseDir = base_dir;
  }

  /**
   * @return the directory that holds the database
   */
  public File getBaseDirForDB() {
    return baseDir;
  }

  @Override
  public synchronized void stop() throws IloDataException {
    super.stop();
    try {
      DriverManager.getConnection(IloEmbeddedDerbyRepositoryManagerFactory.DIRECTORY_JDBC_PREFIX
          + baseDir.getPath() + ";shutdown=true");
    } catch (SQLException e) {
      if (!SHUTDOWN_STATE.equals(e.getSQLState())) {
        throw new IloDataException("ilog.odm.datasvc.ErrorStoppingRepositoryManager", e);
      }
    }
  }
}
