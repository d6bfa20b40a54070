/*
 * Applies Derby database-wide properties when the repository manager starts. A fixed set of lock
 * and row-locking settings goes first, with a configurable lock wait timeout. Then every
 * repository property whose key begins with "derby." is applied. Each batch is written through
 * SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY inside one session that commits on success and rolls back
 * otherwise. SQL errors from batch updates are unwrapped before conversion.
 */
package ilog.odm.datasvc.persist.derby;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.sql.IloRepositoryManagerImpl;
import ilog.odm.utils.IloLogger;

import java.sql.BatchUpdateException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IloDerbyRepositoryManager extends IloRepositoryManagerImpl {

  /** Copyright notice. */
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  private static Logger LOG = IloLogger.getDataServiceLogger();

  public static final String DERBY_PROPERTY_PREFIX = "derby.";

  public static final String DEFAULT_DERBY_LOCK_TIMEOUT = "3600";

  public static final String DERBY_LOCK_TIMEOUT = "DERBY_LOCK_TIMEOUT";

  public IloDerbyRepositoryManager() {
    super();
  }

  public void start() throws IloDataException {
    super.start();

    // This order lets a user-supplied key such as derby.locks.waitTimeout overwrite the default
    // written just before it.
    setDatabaseProperties();

    setOverridenDatabaseProperties();
  }

  protected void setDatabaseProperties() throws IloDataException {
    // The timeout defaults to "3600"; the escalation threshold of 50000 and row locking are fixed.
    String value =
        getRepositoryManagerProperties().getProperty(DERBY_LOCK_TIMEOUT,
            DEFAULT_DERBY_LOCK_TIMEOUT);

    if (LOG.isLoggable(Level.FINER)) {
      LOG.finer("Setting Derby lock timeout to " + value);
    }

    Map<String, String> properties = new HashMap<String, String>();
    properties.put(DERBY_PROPERTY_PREFIX + "locks.waitTimeout", value);
    properties.put(DERBY_PROPERTY_PREFIX + "locks.escalationThreshold", "50000");
    properties.put(DERBY_PROPERTY_PREFIX + "storage.rowLocking", "true");
    setDatabaseProperties(properties);
  }

  protected void setOverridenDatabaseProperties() throws IloDataException {
    Map<String, String> properties = new HashMap<String, String>();
    // Matching entries are copied under their unchanged names; for example,
    // "derby.locks.deadlockTimeout=20" is passed on as-is. Keys and values are cast to String.
    for (Map.Entry entry : getRepositoryManagerProperties().entrySet()) {
      String key = (String) entry.getKey();
      if (key.startsWith(DERBY_PROPERTY_PREFIX)) {
        properties.put(key, (String) entry.getValue());
      }
    }
    setDatabaseProperties(properties);
  }

  protected void setDatabaseProperties(Map<String, String> properties) throws IloDataException {
    // An empty map opens no session.
    if (!properties.isEmpty()) {
      IloTransactionalSession session = begin(Connection.TRANSACTION_NONE);

      try {
        for (Map.Entry<String, String> entry : properties.entrySet()) {
          String name = entry.getKey();
          String value = entry.getValue();

          // At FINER level the current value is queried first, so the log shows old and new
          // values; this costs one extra query per property.
          if (LOG.isLoggable(Level.FINER)) {
            PreparedStatement pstmt =
                session.getConnection().prepareStatement(
                    "VALUES SYSCS_UTIL.SYSCS_GET_DATABASE_PROPERTY(?)");
            try {
              pstmt.setString(1, name);

              ResultSet rs = pstmt.executeQuery();

              try {
                if (rs.next()) {
                  LOG.finer("Setting Derby property " + name + " from " + rs.getString(1) + " to "
                      + value);
                }
              } finally {
                rs.close();
              }

            } finally {
              pstmt.close();
            }
          }

          CallableStatement cstmt =
              session.getConnection().prepareCall(
                  "CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(?, ?)");
          try {
            cstmt.setString(1, name);
            cstmt.setString(2, value);

            cstmt.execute();
          } finally {
            cstmt.close();
          }
        }

        session.commit();
        // Clearing the reference tells the finally block not to roll back. Any earlier exception,
        // checked or not, leaves it set and triggers the rollback.
        session=null;
      } catch (SQLException e) {
        throw new IloDataException("ilog.odm.datasvc.SystemRepositoryException", e);
      } finally {
        if(session!=null) 
        {
          session.rollback();
        }
      }
    }
  }
  
  public IloDataException getDataException(Connection cxn, SQLException e) {
    // For a BatchUpdateException, the next chained exception is converted instead; if none is
    // chained, super receives null.
    return super.getDataException(cxn, e instanceof BatchUpdateException ? e.getNextException()
        : e);
  }
}
