/*
 * Measures how fast the repository saves and loads data, as a percentage of reference timings.
 * getPerformanceMetrics opens a session, resolves the configured repository factory class and runs
 * IloConnectionPerformanceCommand in that session. The command looks up the closest reference
 * timing for that class in cxnperf.props. If one is found, it recreates a scratch table, times a
 * bulk insert of 100000 rows and a full reload, and turns each duration into a ratio. postCommit
 * and rollback both drop the scratch table, so it does not outlive the measurement.
 */
package ilog.odm.datasvc.impl.spi.local;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.spi.IloAbstractDataManager;
import ilog.odm.datasvc.impl.spi.IloDataManager;
import ilog.odm.datasvc.impl.spi.IloPersistenceManager;
import ilog.odm.datasvc.impl.spi.local.check.IloCheckSession;
import ilog.odm.datasvc.impl.spi.local.check.IloCheckSessionRight;
import ilog.odm.datasvc.impl.spi.util.IloPerformanceMetricsImpl;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.model.IloCatalog;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.datasvc.persist.util.IloDefaultSessionCommand;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.internal.IloServiceImpl;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloLogger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

public class IloPersistenceManagerImpl extends IloServiceImpl implements
    IloPersistenceManager {
  
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
  
  private static Logger LOG = IloLogger.getDataServiceLogger();

  private final IloDataManager dataManager;
  
  public IloPersistenceManagerImpl(IloApplicationContext context,
      IloAbstractDataManager data_manager) {
    super(context);
    this.dataManager = data_manager;
  }

  @Override
  public void initialize() throws IloDataException {
  }

  @Override
  public void dispose() {
  }

  public IloRepositoryManager getRepositoryManager() {
    // Assumes the data manager passed to the constructor is an IloDataManagerImpl; the cast fails
    // otherwise.
    return ((IloDataManagerImpl) dataManager).getRepositoryManager();
  }

  @Override
  @IloCheckSession(right = IloCheckSessionRight.ADMIN)
  public IloPerformanceMetrics getPerformanceMetrics() throws IloDataException {
    IloTransactionalSession session = getRepositoryManager().begin(1);
    try {
      // The factory class name is used only to pick a reference timing. A missing property or an
      // unloadable class ends the call with IllegalArgumentException, and the session is rolled
      // back.
      String repository_factory_impl = getRepositoryManager().getRepositoryManagerProperties().getProperty("REPOSITORY_FACTORY_IMPL");
      if (repository_factory_impl == null) {
        throw new IllegalArgumentException("Undefined REPOSITORY_FACTORY_IMPL property");
      }
      IloConnectionPerformanceCommand command;
      try {
        command = new IloConnectionPerformanceCommand(Class.forName(repository_factory_impl));
      } catch (ClassNotFoundException e) {
        throw new IllegalArgumentException("Undefined REPOSITORY_FACTORY_IMPL class");
      }
      session.process(command);
      session.commit();
      // Clearing the session after a successful commit means the finally block rolls back only
      // when something failed earlier.
      session = null;
      // Returns null when no reference timing matches the factory class, because process then
      // never sets the metrics.
      return command.getPerformanceMetrics();
    } finally {
      if (session != null) {
        session.rollback();
      }
    }
  }

  /**
   * A session command that owns a private one-table catalog. It caches the reference timings and
   * keeps the last measured metrics for the caller to read after processing.
   */
  private static class IloConnectionPerformanceCommand extends IloDefaultSessionCommand {
    
    /**
     * Number of rows inserted by timeSave.
     */
    public static final int DEFAULT_ROW_COUNT = 100000;

    private static final String DEFAULT_TABLE_NAME = "TABLE_PERF";

    private final IloSchemaCatalog catalog;

    private final Class<?> repositoryManagerClass;

    /**
     * Lazily filled cache of reference timings per class. It is an empty map when the properties
     * resource is absent.
     */
    private Map<Class<?>, long[]> results;

    private IloPerformanceMetrics performanceMetrics;

    public IloConnectionPerformanceCommand(Class<?> repository_manager_class) {
      super();
      repositoryManagerClass = repository_manager_class;
      // The catalog exists only in memory. The table is created in the repository at the start of
      // process and removed after commit or rollback.
      this.catalog = new IloCatalog("CXN_PERF");
      IloSchemaImpl schema = new IloSchemaImpl(DEFAULT_TABLE_NAME,
          new IloColumnImpl[] {
              IloColumnImpl.makeStringColumn("STRING", false),
              IloColumnImpl.makeBooleanColumn("BOOLEAN", false),
              IloColumnImpl.makeIntegerColumn("INTEGER", false),
          IloColumnImpl.makeLongColumn("LONG", false),
              IloColumnImpl.makeDoubleColumn("DOUBLE", false),
          IloColumnImpl.makeDateTimeColumn("DATE", false) },
          new int[] { 0 });
      IloSystemSchema system_schema = new IloSystemSchema(schema);
      schema.setSystemSchema(system_schema);
      ((IloCatalog) catalog).addSchema(schema);
    }

    public IloPerformanceMetrics getPerformanceMetrics() {
      return performanceMetrics;
    }

    /**
     * Gets the references as a Map of Class -> long[2]: first element is the
     * reference save time, second element is the reference load time.
     */
    private Map<Class<?>, long[]> getReferences() throws IloDataException {
      try {
        if (results == null) {
          results = new HashMap<Class<?>, long[]>();
          // The resource is resolved relative to this class's package. Each entry maps a class
          // name to "save,load" millisecond values; for example "1200,800" yields {1200, 800}. An
          // entry that is not exactly two comma-separated numbers, or names an unknown class,
          // fails with IllegalArgumentException.
          URL cxn_perf_url = getClass().getResource("cxnperf.props");
          if (cxn_perf_url != null) {
            Properties props = new Properties();
            InputStream in = new BufferedInputStream(cxn_perf_url.openStream());
            try {
              props.load(in);
            } finally {
              in.close();
            }
            for (Map.Entry<?, ?> entry : props.entrySet()) {
              String key = (String) entry.getKey();
              String value = (String) entry.getValue();
              long[] result = new long[2];
              StringTokenizer st = new StringTokenizer(value, ",");
              if (st.countTokens() != 2) {
                throw new IllegalArgumentException(
                    "We should have two references for save and load. Invalid performance reference entry : "
                        + key + " = " + value);
              } else {
                for (int i = 0; i < 2; i++) {
                  result[i] = Long.valueOf(st.nextToken()).longValue();
                }
                try {
                  results.put(Class.forName(key), result);
                } catch (ClassNotFoundException e) {
                  throw new IllegalArgumentException(
                      "Invalid performance reference entry : " + key + " = "
                          + value, e);
                }
              }
            }
          }
        }
        return results;
      } catch (IOException e) {
        throw new IloDataException("ilog.odm.datasvc.SystemException", e);
      }
    }

    private long[] getReference() throws IloDataException {
      Map<Class<?>, long[]> references = getReferences();
      Class<?> reference_clazz = null;
      // Among the reference classes that the repository class is assignable to, a more specific
      // one replaces a more general one. With references for A and its subclass B and a factory
      // class extending B, B wins. Unrelated candidates do not replace one another, so the first
      // one met is kept.
      for (Class<?> clazz : references.keySet()) {
        if (clazz.isAssignableFrom(repositoryManagerClass)) {
          if (reference_clazz == null
              || reference_clazz.isAssignableFrom(clazz)) {
            // We want to get the best match
            reference_clazz = clazz;
          }
        }
      }
      return reference_clazz == null ? null : references.get(reference_clazz);
    }
    
    @Override
    public void process(IloTransactionalSession session) throws IloDataException {
      long[] reference = getReference();
      // Without a reference timing, nothing is created or measured and the metrics stay null.
      if (reference != null) {
        /* Getting the schema from the catalog is required */
        IloSchema schema = catalog.getTableSchema(DEFAULT_TABLE_NAME);
        /* Ensuring that we clean everything */
        session.getRepositoryManager().getSchemaManager().removeSchema(
            session, schema);
        /* Creating the schema in the session */
        session.getRepositoryManager().getSchemaManager().createSchema(session,
            schema);
        long save_time = timeSave(session);
        long load_time = timeLoad(session);
        LOG.fine("Save time is : " + save_time + " / " + reference[0]);
        LOG.fine("Load time is : " + load_time + " / " + reference[1]);
        // Each metric is the measured time as a percentage of the reference, so 100 means equal to
        // the reference and lower is faster. For example, saving in 1500 ms against a 3000 ms
        // reference gives 1500*100/3000 = 50.
        performanceMetrics = new IloPerformanceMetricsImpl(
            (int) (save_time * 100 / reference[0]),
            (int) (load_time * 100 / reference[1]));
      }
    }

    private long timeSave(IloTransactionalSession session)
        throws IloDataException {
      LOG.fine("Creating "+DEFAULT_ROW_COUNT+" rows in table " + DEFAULT_TABLE_NAME);
      IloProgressMonitor monitor = IloTaskServiceImpl.getInstance()
          .getProgressMonitor();
      if (monitor != null) {
        monitor.setMessage(IloOdmResourceProvider.getResourceProvider()
            .getFormattedString("ilog.odm.datasvc.ConnectionPerformancePrepare", null));
      }
      IloSchema schema = catalog.getTableSchema(DEFAULT_TABLE_NAME);
      /* Constructing all row contents once for better performance */
      List<Serializable> values = new ArrayList<Serializable>();
      // One value is chosen per column, in column order, with one branch for each of the six
      // column types in the scratch table. Value j is therefore written to column j.
      for (IloColumn column : ((IloSchemaImpl) schema).getSystemSchema()
          .getColumnsList()) {
        if (IloDataType.BOOLEAN.equals(column.getDataType())) {
          values.add(Boolean.TRUE);
        } else if (IloDataType.STRING.equals(column.getDataType())) {
          values.add("TEST");
        } else if (IloDataType.INTEGER.equals(column.getDataType())) {
          values.add(Integer.valueOf(0));
        } else if (IloDataType.DOUBLE.equals(column.getDataType())) {
          values.add(Double.valueOf(0.0));
        } else if (IloDataType.LONG.equals(column.getDataType())) {
          values.add(Long.valueOf(0L));
        } else if (ilog.odm.datasvc.internal.IloDataType.DATETIME.equals(column.getDataType())) {
          values.add(new Date());
        }
      }
      List<IloPersistentRow> rows = new ArrayList<IloPersistentRow>();
      // All rows are built before the clock starts, so only the bulk insert and the JDBC commit
      // are timed.
      for (int i = 0; i < DEFAULT_ROW_COUNT; i++) {
        IloPersistentRow row = session.createPersistentRow(schema);
        for (int j = 0; j < values.size(); j++) {
          row.setValue(j, values.get(j));
        }
        rows.add(row);
      }
      if (monitor != null) {
        monitor.setMessage(IloOdmResourceProvider.getResourceProvider()
            .getFormattedString("ilog.odm.datasvc.ConnectionPerformanceSave", null));
      }
    long start = System.currentTimeMillis();
    session.bulkInsert(rows);
    try {
        // The connection is committed directly so that the inserted rows are written before the
        // clock stops.
        session.getConnection().commit();
    } catch (SQLException e) {
        throw new IloDataException("ilog.odm.datasvc.SystemRepositoryException", e);
    }
    long end = System.currentTimeMillis();
      return end - start;
    }

    private long timeLoad(IloTransactionalSession session)
        throws IloDataException {
      LOG.fine("Loading 100000 rows in table " + DEFAULT_TABLE_NAME);
      IloProgressMonitor monitor = IloTaskServiceImpl.getInstance()
          .getProgressMonitor();
      IloSchema schema = catalog.getTableSchema(DEFAULT_TABLE_NAME);
      /* This may be off place but performance test are really raw */
      session.detachAll();
      if (monitor != null) {
        monitor.setMessage(IloOdmResourceProvider.getResourceProvider()
            .getFormattedString("ilog.odm.datasvc.ConnectionPerformanceLoad", null));
      }
      long start = System.currentTimeMillis();
      List<IloPersistentRow> rows = session.selectObjects(schema,
          new IloSessionQueryFilter(), false);
      rows.size();
      long end = System.currentTimeMillis();
      return end - start;
    }

    /**
     * Drops the scratch table after a commit, so the measurement leaves no table behind.
     */
    @Override
    public void postCommit(IloTransactionalSession session, boolean error)
        throws IloDataException {
      /* Ensuring that we delete everything */
      session.getRepositoryManager().getSchemaManager().removeSchema(session,
          catalog.getTableSchema(DEFAULT_TABLE_NAME));
    }

    /**
     * Drops the scratch table when the session rolls back, covering failures part-way through the
     * measurement.
     */
    @Override
    public void rollback(IloTransactionalSession session, boolean error)
        throws IloDataException {
      /* Ensuring that we delete everything if something went wrong */
      session.getRepositoryManager().getSchemaManager().removeSchema(session,
          catalog.getTableSchema(DEFAULT_TABLE_NAME));
    }
  }

}
