/*
 * Loads a persistent table's rows through the repository manager's transactional session and
 * supplies a row factory whose methods each delegate to the manager's persistent row factory.
 * loadRows reuses the manager's current session when there is one; otherwise it begins its own,
 * commits it on success and rolls it back if loading or commit throws. Loaded rows are detached
 * from that session before being returned. Checked IloDataException from the factory is rethrown
 * as the unchecked IloRuntimeDataException.
 */
package ilog.odm.datasvc.persist.data;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloRowFactory;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.utils.IloLogger;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Table helper to allow customized behaviours.
 */
public class IloPersistentTableHelperImpl implements IloPersistentTableHelper {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private static Logger LOG = IloLogger.getDataServiceLogger();

    private final IloRepositoryManager repositoryManager;
    /**
     * One factory instance per helper, shared by every table built with this helper.
     */
    private final IloPersistentRowFactory rowFactory = new IloPersistentRowFactory();

    /**
     * Constructor
     */
    public IloPersistentTableHelperImpl(IloRepositoryManager repository_manager) {
        this.repositoryManager = repository_manager;
    }

    protected IloRepositoryManager getRepositoryManager() {
        return repositoryManager;
    }

    /**
     * Load all rows from table.
     */
    public List<IloRow> loadRows(IloPersistentTable table)
            throws IloDataException {
        IloTransactionalSession sql_session = getRepositoryManager()
                .getCurrentSession();
        if (sql_session == null) {
            // No session is active, so this call begins one and owns its commit or rollback.
            sql_session = getRepositoryManager().begin(1);
            try {
                List<IloRow> result = loadRows(sql_session, table);
                sql_session.commit();
                // Clearing the variable after commit tells the finally block the load succeeded;
                // if loadRows or commit throws, it still refers to the session and is rolled back.
                sql_session = null;
                return result;
            } finally {
                if (sql_session != null) {
                    sql_session.rollback();
                }
            }
        } else {
            // The caller's session is used as is; committing or rolling back is left to whoever
            // began it.
            return loadRows(sql_session, table);
        }
    }

    protected List<IloRow> loadRows(IloTransactionalSession sql_session,
            IloPersistentTable table) throws IloDataException {
        // start stays 0 when FINE logging is off; the elapsed time is only logged when FINE is on,
        // so that value is never shown. Example: start 1000, stop 1250 gives "loaded in 250 ms".
        long start = 0;
        if (LOG.isLoggable(Level.FINE)) {
            start = System.currentTimeMillis();
        }
        List database_rows = sql_session.selectObjects(table
                .getTableSchema(), new IloSessionQueryFilter(), false);
        // Detach the loaded rows from the SQL session
        for (Object row : database_rows) {
            sql_session.detach((IloPersistentRow) row);
        }
        long stop = System.currentTimeMillis();
        if (LOG.isLoggable(Level.FINE)) {
            LOG.fine("Table " + table.getId() + " containing "
                    + database_rows.size() + " lines, loaded in "
                    + (stop - start) + " ms");
        }
        // The raw list from selectObjects is returned as List<IloRow> without a check on its
        // elements.
        return database_rows;
    }

    /**
     * Returns the row factory for the tables.
     */
    public IloRowFactory getRowFactory() {
        return rowFactory;
    }

    /**
     * Being an inner class, it calls the outer getRepositoryManager, so a subclass override of
     * that method also changes where rows are created.
     */
    private class IloPersistentRowFactory implements IloRowFactory {

        public IloRow createRow(IloRow row) {
            try {
                return getRepositoryManager().getPersistentRowFactory()
                        .createPersistentRow((IloPersistentRow) row);
            } catch (IloDataException ex) {
                throw new IloRuntimeDataException(ex);
            }
        }

        public void renewRow(IloRow row) {
            try {
                ((IloPersistentRow) row).unmarkChanged();
                getRepositoryManager().getPersistentRowFactory()
                        .renewPersistentRow((IloPersistentRow) row);
            } catch (IloDataException ex) {
                throw new IloRuntimeDataException(ex);
            }
        }

        public IloRow createRow(IloSchema schema) {
            try {
                return getRepositoryManager().getPersistentRowFactory()
                        .createPersistentRow(schema);
            } catch (IloDataException ex) {
                throw new IloRuntimeDataException(ex);
            }
        }

        public void preFetchRowIds(IloSchema schema, int size) {
            try {
                getRepositoryManager().getPersistentRowFactory()
                        .preFetchRowIds(schema, size);
            } catch (IloDataException ex) {
                throw new IloRuntimeDataException(ex);
            }
        }
    }
}
