package ilog.odm.datasvc.persist.sql;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloPersistentRowFactory;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.data.IloPersistentRowImpl;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.datasvc.persist.util.IloLongCollection;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * Implements a persistent row factory that pre-fetches rowIds from the
 * database into a buffer held for each schema.
 * </p>
 * 
 */
public class IloPersistentRowFactoryImpl implements IloPersistentRowFactory
{
  public static final String           COPYRIGHT_NOTICE        =
                                                                 "Copyright Sample Vendor 2005,2012"; //$NON-NLS-1$

  /**
   * Property names for specifying the minimum buffer of rowids fetch by the
   * factory
   */
  public static final String           MIN_ROWID_BUFFER        = "MIN_ROWID_BUFFER"; //$NON-NLS-1$

  /** Default min buffer size. 10 rowids for each schema */
  public static final int              DEFAULT_MIN_ROWID_BUFFER = 10;

  /**
   * Property names for specifying the maximum buffer of rowids fetch by the
   * factory
   */
  public static final String           MAX_ROWID_BUFFER        = "MAX_ROWID_BUFFER"; //$NON-NLS-1$

  /** Default max buffer size. 10 000 rowids for each schema */
  public static final int              DEFAULT_MAX_ROWID_BUFFER = 10000;

  /**
   * Property names for specifying the buffer factor of rowids fetch by the
   * factory. each time a buffer is fetched from DB, its size is multiplied by
   * this factor (up until MAX_ROWID_BUFFER).
   */
  public static final String           ROWID_BUFFER_FACTOR     =
                                                                 "ROWID_BUFFER_FACTOR"; //$NON-NLS-1$

  /**
   * Default buffer factor.
   * <p>
   * The buffer of a schema is initially set to the minimum size; each
   * following fetch multiplies its size by this factor, up until the
   * maximum size.
   * </p>
   */
  public static final int              DEFAULT_ROWID_BUFFER_FACTOR = 2;

  private IloRepositoryManager         repositoryManager;

  /**
   * Factory-wide defaults. Values set on a schema's system schema override them in
   * getNextBufferSize.
   */
  private Integer                      defaultMinBufferSize    =
                                                                 DEFAULT_MIN_ROWID_BUFFER;

  private Integer                      defaultMaxBufferSize    =
                                                                 DEFAULT_MAX_ROWID_BUFFER;

  private Integer                      defaultFactor           =
                                                                 DEFAULT_ROWID_BUFFER_FACTOR;

  // map that holds the id collection for each loaded schema
  private final Map<IloSchema, IloLongCollection> schemaIdMap   =
                                                                 new ConcurrentHashMap<IloSchema, IloLongCollection>();

  // map that holds the current size of the collection for each loaded schema.
  private final Map<IloSchema, Integer> schemaSizeMap =
                                                                 new ConcurrentHashMap<IloSchema, Integer>();

  @Override
  public void initialize(final IloRepositoryManager repository_manager,
                         Properties properties)
    throws IloDataException
  {
    this.repositoryManager = repository_manager;

    // reads properties.
    String value = properties.getProperty(MIN_ROWID_BUFFER);
    if (value != null)
    {
      // A non-numeric value throws NumberFormatException here. The properties argument must not be
      // null.
      this.defaultMinBufferSize = Integer.valueOf(value);
    }

    value = properties.getProperty(MAX_ROWID_BUFFER);
    if (value != null)
    {
      this.defaultMaxBufferSize = Integer.valueOf(value);
    }

    value = properties.getProperty(ROWID_BUFFER_FACTOR);
    if (value != null)
    {
      this.defaultFactor = Integer.valueOf(value);
    }
  }

  /**
   * Internal method that returns the default buffer size to be retrieved for
   * the given schema.
   * 
   * @param schema
   *          the schema for which the buffer size is requested
   * @return the buffer size
   */
  private int getNextBufferSize(final IloSchema schema)
  {
    // The casts require an IloSchemaImpl whose system schema is an IloSystemSchema.
    IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema)
        .getSystemSchema();
    Integer min_buffer_size       = 
        (system_schema.getRowIdMinBufferSize() == null) ?
            this.defaultMinBufferSize
          : system_schema.getRowIdMinBufferSize();
    Integer max_buffer_size = (system_schema.getRowIdMaxBufferSize() == null) ? 
        this.defaultMaxBufferSize
      : system_schema.getRowIdMaxBufferSize();
    Integer factor = (system_schema.getRowIdFactor() == null) ? this.defaultFactor
        : system_schema.getRowIdFactor();

    Integer buffer_size = this.schemaSizeMap.get(schema);
    // The first fetch uses min(min, max). Each later fetch multiplies by the factor, capped at
    // max. With the defaults 10, 10000 and 2 the sizes are 10, 20, 40, …, 5120, then 10000 (not
    // 10240), and stay at 10000.
    buffer_size = (buffer_size == null) ? 
      Integer.valueOf(Math.min(min_buffer_size.intValue(), max_buffer_size.intValue()))
      : Integer.valueOf(Math.min(max_buffer_size.intValue(),
                               buffer_size.intValue() * factor.intValue()));
    // The size is stored per schema, so every call grows the next fetch.
    this.schemaSizeMap.put(schema, buffer_size);
    return buffer_size;
  }

  private IloLongCollection getSchemaIds(final IloSchema schema)
  {
    // There is one id buffer per schema, created once. Callers lock the returned collection to
    // serialize popping and fetching for that schema.
    IloLongCollection ids = this.schemaIdMap.get(schema);
    if (ids == null)
    {
      // use a synchronized code block for the map itself
      synchronized (schemaIdMap)
      {
        // check another time the value for schema (double checked locking).
        ids = this.schemaIdMap.get(schema);

        if (ids == null)
        {
          // create an empty id collection
          this.schemaIdMap.put(schema, ids = new IloLongCollection());
        }
      }
    }

    return ids;
  }

  @Override
  public Long getRowId(final IloSchema schema)
    throws IloDataException
  {
    IloLongCollection ids    = getSchemaIds(schema);
    long result = 0;

    // use a second sync to manage the id list.
    synchronized (ids)
    {
      // pop returns -1 when the buffer is empty.
      result = ids.pop();

      // if the list is empty, fetch another sequence of rowIDs
      if (result == -1)
      {
        // fetch more rowIDs from database
        this.preFetchRowIds(schema, 1);

        // try another time to get the required rowId
        result = ids.pop();
      }
    }

    return Long.valueOf(result);
  }

  /**
   * <p>
   * Returns the specified number of persistent identifiers
   * </p>
   * 
   * @param schema
   *          schema that needs the identifiers
   * @param size
   *          number of identifiers
   * @return A collection of identifiers
   * @throws IloDataException
   */
  @Override
  public IloLongCollection getRowIds(final IloSchema schema, final int size)
    throws IloDataException
  {
    IloLongCollection ids = getSchemaIds(schema);
    IloLongCollection result;

    // use a second sync to manage the id list.
    synchronized (ids)
    {
      result = new IloLongCollection();

      // In the case where the ids buffer is too short, we fetch from the
      // database the needed amount of rowIDs.
      for (int i = 0; i < size; i++)
      {
        // pops an id from the buffer (-1 when empty)
        long id = ids.pop();
        if (id == -1)
        {
          // fetch from the database all the missing rowIds
          this.preFetchRowIds(schema, size - i);

          // try another time to get the required rowId
          id = ids.pop();
        }

        result.add(id);
      }
    }

    return result;
  }

  @Override
  public void preFetchRowIds(final IloSchema schema, final int size)
    throws IloDataException
  {
    IloLongCollection ids   = this.getSchemaIds(schema);
    boolean    owner = false;

    // For performance reason, pass this state as a first check
    if (ids.size() >= size)
    {
      return;
    }

    // use a second sync to manage the id list.
    synchronized (ids)
    {
      // we might have several threads that asked for id fetching.
      // when the lock is granted, we shouldn't be required to access the
      // database since another thread already fetched.

      int ids_size = ids.size();

      if (ids_size < size)
      {
        // get a transactional session from the repository.
        IloTransactionalSession session    =
                                               this.repositoryManager.getCurrentSession();

        // if no open session, then create a new session (commit after rowId)
        if (session == null)
        {
          // A session opened here belongs to this call and is committed or rolled back before
          // returning. A caller's current session is left open.
          session = this.repositoryManager
              .begin(1);
          owner = true;
        }

        try
        {
          // Specify buffer size
          int                    buffer_size            = 
              this.getNextBufferSize(schema);
          // The casts require the repository's object manager to be an IloObjectManagerWrapper
          // around an IloObjectManagerImpl.
          IloObjectManagerWrapper wrapped_object_manager =
              (IloObjectManagerWrapper) this.repositoryManager
                  .getObjectManager();

          if (buffer_size < size - ids_size)
          {
            // The fetch always covers the shortfall. For example, with 5 buffered, 50 needed and a
            // next size of 20, 45 ids are fetched.
            buffer_size = size - ids_size;
          }

          // fetch the ids through the wrapped object manager
          IloObjectManagerImpl object_manager = 
              (IloObjectManagerImpl) wrapped_object_manager
                  .getWrappedObjectManager();
          object_manager.getPersistentId(session, schema, buffer_size, ids);

          // if the session was created here, commit immediately
          if (owner)
          {
            session.commit();
            // Clearing session marks the commit as done. If commit throws, session is still set
            // and the finally block rolls it back.
            session = null;
          }
        }
        finally
        {
          // if the session was created here, rollback immediately
          if (owner && session != null)
          {
            session.rollback();
          }
        }
      }
    }
  }

  @Override
  public IloPersistentRow createPersistentRow(final IloSchema schema)
    throws IloDataException
  {
    // Consumes one id from the schema buffer, which may trigger a database fetch.
    return createPersistentRow(schema, getRowId(schema));
  }

  @Override
  public IloPersistentRow createPersistentRow(final IloSchema schema,
                                              final Long row_id)
    throws IloDataException
  {
    return new IloPersistentRowImpl((IloSchemaImpl) schema, row_id);
  }

  @Override
  public IloPersistentRow createPersistentRow(final IloPersistentRow row)
    throws IloDataException
  {
    return (IloPersistentRow) ((IloPersistentRowImpl) row).clone();
  }

  @Override
  public void renewPersistentRow(final IloPersistentRow row)
    throws IloDataException
  {
    IloPersistentRowImpl row_impl = (IloPersistentRowImpl) row;

    // set the row to be new by forcing rowId.
    row_impl.setRowId(this.getRowId(row.getTableSchema()));
  }

}
