package ilog.odm.datasvc.persist.derby;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloPrecisionSpecifiedColumn;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.internal.IloDataType;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloRepositoryMetaData;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.datasvc.persist.sql.IloSchemaManagerImpl;
import ilog.odm.datasvc.persist.util.IloPersistHelper;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.utils.IloLogger;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Derby schema manager.
 */
public class IloDerbySchemaManager extends IloSchemaManagerImpl {
  public static final String COPYRIGHT_NOTICE =
      "Copyright Example Vendor 2005,2012";

  // name of log
  private static Logger LOG =
      IloLogger.getDataServiceLogger();

  /**
   * Define the Size of Clobs for Derby (default 1Mio)
   */
  public final static String DEFAULT_DERBY_CLOB_SIZE = "1048576";
  /**
   * Property name to customize the size of CLOBs
   */
  public static final String DERBY_CLOB_SIZE = "DERBY_CLOB_SIZE";

  /**
   * Derby SQL State to state a duplicate key error
   */
  public final static String DUPLICATE_KEY_STATE = "23505";

  /**
   * Derby SQL State to state that a schema is undefined
   */
  public final static String UNDEFINED_SCHEMA_STATE = "42Y07";
  /**
   * Derby SQL State to state that a table is undefined
   */
  public final static String UNDEFINED_TABLE_STATE = "42X05";
  /**
   * Derby SQL State to state that an index is undefined
   */
  public final static String UNDEFINED_INDEX_STATE = "42X65";
  /**
   * Derby SQL State to state that a table is undefined in the schema
   */
  public final static String UNDEFINED_TABLE_IN_SCHEMA_STATE = "42Y55";

  /**
   * Derby SQL State to state that a schema already exists
   */
  public final static String DUPLICATE_SCHEMA_STATE = "X0Y68";
  /**
   * Derby SQL State to state that a table already exists
   */
  public final static String DUPLICATE_TABLE_STATE = "X0Y32";
  /**
   * Derby SQL State to state that a column already exists
    */
  public final static String DUPLICATE_COLUMN_STATE = "X0Y32";
  /**
   * Derby SQL State to state that a primary key already exists
   */
  public final static String DUPLICATE_PRIMARY_KEY_STATE = "42Z93";
  /**
   * Derby SQL State to state that a column is undefined
   */
  public final static String UNDEFINED_COLUMN_STATE = "42X14";
  /**
   * Derby SQL State to state that a primary key is undefined
   */
  public final static String UNDEFINED_PRIMARY_KEY_STATE = "42X86";

  /**
   * Sequence table name
   */
  public static final String SEQUENCE_TABLE = "SEQUENCES";
  /**
   * Sequence's table primary key name
   */
  public static final String SEQUENCE_PK = "SEQUENCE_PK";
  /**
   * Sequence name column
   */
  public static final String SEQUENCE_NAME_COLUMN = "SEQUENCE_NAME";
  /**
   * Sequence value column
   */
  public static final String SEQUENCE_VALUE_COLUMN = "SEQUENCE_VALUE";

  
  /**
   * Current naming strategy
   */
  private IloNamingStrategy currentNamingStrategy;

  /**
   * The size of CLOB on Derby
   */
  private String clobSize;

  /**
   * Need to create sequence table.
   */
  private boolean createSequenceTable = true;

  /**
   * Constructor
   */
  public IloDerbySchemaManager() {
  }

  /**
   * Initialize
   */
  public void initialize(IloRepositoryManager repository_manager,
                         Properties properties) throws IloDataException {
    // The superclass is initialised first so that the repository manager is set before anything
    // here depends on it.
    super.initialize(repository_manager, properties);
    // set CLOB length
    clobSize =
        properties.getProperty(DERBY_CLOB_SIZE, DEFAULT_DERBY_CLOB_SIZE);

    // create current strategy
    currentNamingStrategy =
        new IloDerbyCurrentNamingStrategy(properties);
  }

  /**
   * Get the naming strategy used by the current server for this schema.
   *
   * @return naming strategy
   */
  public IloNamingStrategy getCurrentNamingStrategy() {
    return currentNamingStrategy;
  }

  /**
   * Return the Physical Type of a column
   *
   * @param schema
   *          schema use for exception
   * @return the physical type
   */
  public String getColumnPhysicalType(IloSchema schema,
                                      IloColumn column) {
    // Booleans are stored as SMALLINT. Boolean default values are therefore written as 1 or 0 when
    // columns are added.
    if (column.getDataType().equals(IloDataType.BOOLEAN))
      return "SMALLINT";

    if (column.getDataType().equals(IloDataType.INTEGER))
      return "INTEGER";
    if (column.getDataType().equals(IloDataType.LONG))
      return "BIGINT";
    if (column.getDataType().equals(IloDataType.DOUBLE))
      return "DOUBLE";

    if (column.getDataType().equals(IloDataType.DATE))
      return "DATE";
    if (column.getDataType().equals(IloDataType.TIME))
      return "TIME";
    // DATETIME and TIMESTAMP both map to TIMESTAMP, so they share one physical type.
    if (column.getDataType().equals(IloDataType.TIMESTAMP))
      return "TIMESTAMP";
    if (column.getDataType().equals(IloDataType.DATETIME))
      return "TIMESTAMP";
    
    // A STRING column must be an IloPrecisionSpecifiedColumn or the cast fails. Precision -1 means
    // unbounded and maps to a CLOB. Any other precision n maps to VARCHAR(n), for example 50 gives
    // VARCHAR(50).
    if (column.getDataType().equals(IloDataType.STRING)) {
      IloPrecisionSpecifiedColumn precision_column =
          (IloPrecisionSpecifiedColumn) column;
      if (precision_column.getColumnPrecision() == -1) {
        // After initialize, clobSize is never null because a default is supplied. The default
        // gives CLOB(1048576). A non-numeric DERBY_CLOB_SIZE property makes Long.parseLong throw
        // NumberFormatException here.
        return (clobSize == null ? "CLOB" : "CLOB(" + Long.parseLong(clobSize)
            + ")");
      }
      else
        return "VARCHAR(" + precision_column.getColumnPrecision() + ")";
    }

    // Any data type not listed above is rejected. The message reports the schema id as the table.
    throw new IllegalArgumentException("Unsupported column type for column "
        + column.getId() + " on table " + schema.getId());
  }

  /**
   * Protected routine to create the physical schema
   *
   * @param session Transactional session
   * @param strategy
   *          naming strategy to use for creation.
   * @param schema
   *          schema
   * @param key
   *          partition key
   */
  protected void createTable(IloTransactionalSession session,
	                         IloNamingStrategy strategy,
	                         IloSchema schema, Object key)
	    throws IloDataException {
    // get system schema
    IloSystemSchema system_schema =
	      (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();
    
    // Now create the table itself. if partitioned, we have to use the
    // specific partition naming
    String table_name =
        (! system_schema.isPartitioned() ?
            strategy.getSchemaPhysicalName(session, system_schema) :
            strategy.getSchemaPartitionPhysicalName(session, schema, key)
        );

    // OBJECT_ID is always the first column and always the first primary key column. With a NAME
    // string of precision 50 and an INTEGER key column CODE, this yields CREATE TABLE T (
    // OBJECT_ID BIGINT NOT NULL, NAME VARCHAR(50), CODE INTEGER NOT NULL).
    StringBuffer sql_buffer =
        new StringBuffer("CREATE TABLE " + table_name + " ( "
            + "OBJECT_ID" + " BIGINT NOT NULL");

    // create columns
    for (IloColumn column : system_schema.getColumnsList()) {
      // ignore derived columns
      if (column.isDerived()) {
        // Derived columns have no physical column.
        continue;
      }

      // add column
      sql_buffer.append(", " + strategy.getColumnPhysicalName(session, system_schema, column) + " ");

      // get column type
      sql_buffer.append(getColumnPhysicalType(schema, column));

      // add NOT NULL for PK columns
      if (system_schema.getPhysicalPKColumns().contains(column))
        sql_buffer.append(" NOT NULL");
    }
    sql_buffer.append(")");

    // Create table, ignoring duplicate table errors
    executeStatement(session.getAutonomousConnection(), sql_buffer.toString(), DUPLICATE_TABLE_STATE);

    // The primary key is added by a separate ALTER TABLE under its own constraint name. Its key
    // columns were declared NOT NULL above, as the key requires.
    sql_buffer = new StringBuffer("ALTER TABLE " + table_name
        + " ADD CONSTRAINT " + strategy.getPKPhysicalName(session, schema, key)
        + " PRIMARY KEY (" + "OBJECT_ID");
    for (IloColumn column : system_schema.getPhysicalPKColumns()) {
      sql_buffer.append(", "
          + strategy.getColumnPhysicalName(session, schema, column));
    }
    sql_buffer.append(")");

    executeStatement(session.getAutonomousConnection(), sql_buffer.toString(), DUPLICATE_PRIMARY_KEY_STATE);

  }

  /**
   * Create the indexes on the table
   *
   * @param session Transactional session
   * @param strategy
   *          naming strategy to use for creation.
   * @param schema
   *          schema
   * @param key
   *          partition key
   * @return number of created indexes
   */
  protected int createIndexes(IloTransactionalSession session,
		                          IloNamingStrategy strategy,
		                          IloSchema schema, Object key)
	    throws IloDataException {
    int indexed = 0;

    // get system schema
    IloSystemSchema system_schema =
	      (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();

    // get table name, using the partition naming if partitioned
    String table_name =
        (! system_schema.isPartitioned() ?
            strategy.getSchemaPhysicalName(session, system_schema) :
            strategy.getSchemaPartitionPhysicalName(session, schema, key)
         );    
    // get index columns
    List<IloColumn> indexes = getPhysicalIndexColumns(system_schema);

    // add PK Index columns if any
    indexes.addAll(getPrimaryKeyIndexColumns(system_schema));

    // Existing index names are read once, before the loop, and each column's index is skipped if
    // its name is already taken.
    if (!indexes.isEmpty()) {
      // list previous created indexes to avoid duplicates.
      Set<String> index_names = getIndexPhysicalNames(session, strategy, schema, key );

      // Now create the indexes
      for (IloColumn column : indexes) {
        // ignore derived columns
        if (column.isDerived()) {
          // Derived columns and unbounded strings, which are stored as CLOBs, get no index.
          continue;
        }
        // long strings (precision -1) are not indexed
        if (column.getDataType().equals(IloDataType.STRING) &&
            (((IloPrecisionSpecifiedColumn) column).getColumnPrecision() == -1))
          continue;

        if (LOG.isLoggable(Level.FINER)) {
          LOG.finer("Creating index on column " + column.getId()
              + " for schema " + system_schema.getId());
        }

        // may use primary key index !
        String index_name = strategy.getIndexPhysicalName(session, system_schema, column, key);

        // ignore previous created indexes
        if (index_names.contains(index_name))
          continue;

        executeStatement(session.getAutonomousConnection(),
            "CREATE INDEX " + index_name + " ON " + table_name + "("
                + strategy.getColumnPhysicalName(session, system_schema, column) + ")", (int[]) null);
        indexed++;
      }
    }
    // Only newly created indexes are counted, so a rerun on an already indexed table returns 0.
    return indexed;
  }

  /**
   * Protected routine to create the related sequence
   *
   * @param session Transactional session
   * @param strategy
   *          naming strategy to use for creation.
   * @param schema
   *          schema
   * @param start
   *          start value, 0 if null
   */
  protected void createSequence(IloTransactionalSession session,
	                            IloNamingStrategy strategy, IloSchema schema,
	                            Long start)
	    throws IloDataException {
    // A null start means the sequence begins at 0.
    long start_value = (start == null ? 0 : start.longValue());
    
    // get system schema
    IloSystemSchema system_schema =
	      (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();

    // Create the sequence row
    try {
      // The sequence table is created at most once per manager instance. After a creation attempt
      // that returns normally, later calls go straight to the insert.
      if (createSequenceTable) {
    	  IloRepositoryMetaData meta = getRepositoryManager().getRepositoryMetaData();
        // Create the sequence table if not exists
        executeStatement(session.getAutonomousConnection(), "CREATE TABLE " + SEQUENCE_TABLE + "("
            + SEQUENCE_NAME_COLUMN + " VARCHAR(" + meta.getMaxSequenceNameLength() + ") NOT NULL, "
            + SEQUENCE_VALUE_COLUMN + " BIGINT, CONSTRAINT " + SEQUENCE_PK + " PRIMARY KEY("
            + SEQUENCE_NAME_COLUMN + "))", DUPLICATE_TABLE_STATE);
        createSequenceTable = false;
      }
      // A duplicate key on insert is ignored in the catch below, so an existing sequence row keeps
      // its stored value and start_value is not applied to it.
      PreparedStatement pstmt = session.getAutonomousConnection().prepareStatement(
          "INSERT INTO " + SEQUENCE_TABLE + "(" + SEQUENCE_NAME_COLUMN + ","
          + SEQUENCE_VALUE_COLUMN + ") VALUES (?,?)");
      try {
        pstmt.setString(1, strategy.getSequencePhysicalName(session, system_schema));
        pstmt.setLong(2, start_value);
        pstmt.executeUpdate();
      } finally {
        pstmt.close();
      }
    } catch (SQLException e) {
      // ignore duplicate key errors
      if (!e.getSQLState().equals(DUPLICATE_KEY_STATE))
        throw throwDataException(session.getAutonomousConnection(), e);
    }
  }

  /**
   * Drop a table
   *
   * @param session Transactional session
   * @param strategy
   *          naming strategy to use for creation.
   * @param schema
   *          schema
   * @param key
   *          partition key
   */
  protected void dropTable(IloTransactionalSession session,
	                       IloNamingStrategy strategy, IloSchema schema,
	                       Object key)
	    throws IloDataException {
    // get system schema
    IloSystemSchema system_schema =
	      (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();
    
    String table_name =
      (! system_schema.isPartitioned() ?
	       strategy.getSchemaPhysicalName(session, system_schema) :
	       strategy.getSchemaPartitionPhysicalName(session, schema, key)
      );    
    // A table that is already missing is tolerated, as passed by this state.
    executeStatement(session.getAutonomousConnection(), "DROP TABLE " + table_name, UNDEFINED_TABLE_IN_SCHEMA_STATE);
  }

  /**
   * Get the physical names of the indexes on a physical table
   *
   * @param session Transactional session
   * @param strategy
   *          naming strategy to use.
   * @param schema
   *          schema
   * @param key
   *          partition key
   */
  private Set<String> getIndexPhysicalNames(IloTransactionalSession session,
		  						              IloNamingStrategy strategy,
                                              IloSchema schema, Object key)
        throws IloDataException {
    Set<String> index_names = new HashSet<String>();
    
    // get system schema
    IloSystemSchema system_schema =
	      (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();
    
    // get table name, if partitioned, we have to use the
    // specific partition naming
    String table_name =
	      (! system_schema.isPartitioned() ?
	        strategy.getSchemaPhysicalName(session, system_schema) :
	        strategy.getSchemaPartitionPhysicalName(session, schema, key)
	      );    
    try {
      // Only indexes of the named table in the current schema are listed. ISINDEX=1 with
      // ISCONSTRAINT=0 excludes the index backing the primary key, so dropIndexes and the
      // duplicate check in createIndexes see plain indexes only. The table name is compared
      // literally with the stored TABLENAME, so it must match its stored case.
      PreparedStatement pstmt = session.getAutonomousConnection().prepareStatement(
          "SELECT I.CONGLOMERATENAME FROM SYS.SYSSCHEMAS S, SYS.SYSTABLES T, "
          + "SYS.SYSCONGLOMERATES I WHERE S.SCHEMANAME=CURRENT SCHEMA AND S.SCHEMAID=T.SCHEMAID "
          + "AND T.TABLENAME=? AND T.SCHEMAID=I.SCHEMAID AND T.TABLEID=I.TABLEID AND ISINDEX=? "
          + "AND ISCONSTRAINT=?");
      try {
        pstmt.setString(1, table_name);
        pstmt.setInt(2, 1);
        pstmt.setInt(3, 0);
        ResultSet rs = pstmt.executeQuery();
        try {
          while (rs.next())
            index_names.add(rs.getString(1));
        } finally {
          rs.close();
        }
      } finally {
        pstmt.close();
      }
    } catch (SQLException e) {
      throw throwDataException(session.getAutonomousConnection(), e);
    }

    return index_names;
  }

  /**
   * Drop indexes on a physical table
   *
   * @param session Transactional session
   * @param strategy
   *          naming strategy to use.
   * @param schema
   *          schema
   * @param key
   *          partition key
   */
  protected void dropIndexes(IloTransactionalSession session,
		  					 IloNamingStrategy strategy,
                             IloSchema schema, Object key)
        throws IloDataException {
    // get index names.
    for (String index_name : getIndexPhysicalNames(session, strategy, schema, key ) )
      executeStatement(session.getAutonomousConnection(), "DROP INDEX " + index_name, UNDEFINED_INDEX_STATE);
  }

  /**
   * Check if the schema is already created in repository.
   *
   * @param session Transactional session
   * @param naming_strategy
   *          naming strategy to use.
   * @param schema
   *          schema
   * @param key
   *          partition key
   * @return true if the schema is already created.
   */
  protected boolean schemaCreated(IloTransactionalSession session,
	                                  IloNamingStrategy naming_strategy,
	                                  IloSchema schema, Object key)
      throws IloDataException {

    try {
      // Check if table already exists

      IloSystemSchema system_schema =
	      (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();

      // not partitionned case, make a select statement
      if (!system_schema.isPartitioned()) {
        String table_name =
            naming_strategy.getSchemaPhysicalName(session, schema);
        // The table's existence is probed with a select. An undefined-table error is the state
        // passed for a table that does not exist.
        return executeStatement(session.getAutonomousConnection(), "SELECT 1 FROM "
            + table_name, UNDEFINED_TABLE_STATE);
      }
      else {
        // A partitioned schema with no key has no single table to probe. Its row in the sequence
        // table is taken as proof that the schema was created. If the query returns no row, the
        // result is false.
        if (key == null) {
          PreparedStatement pstmt = session.getAutonomousConnection().prepareStatement(
              "SELECT COUNT(*) FROM " + SEQUENCE_TABLE + " WHERE "
              + SEQUENCE_NAME_COLUMN + "=?");
          try {
            pstmt.setString(1,  naming_strategy.getSequencePhysicalName(session, schema));
            ResultSet rs = pstmt.executeQuery();
            try {
              return (rs.next() ? rs.getInt(1) != 0 : false);
            } finally {
              rs.close();
            }
          } finally {
            pstmt.close();
          }
        }
        else {
          String table_name =
                naming_strategy.getSchemaPartitionPhysicalName(session, schema, key);
          return executeStatement(session.getAutonomousConnection(), "SELECT 1 FROM "
              + table_name, UNDEFINED_TABLE_STATE);
        }
      }
    } catch (SQLException e) {
      throw throwDataException(session.getAutonomousConnection(), e);
    }
  }

  /**
   * Create the database schema of a user. Needs an admin session.
   *
   * @param session admin session
   * @param user owner of the schema
   * @param pwd password of the user
   * @param schema schema name
   * @throws IloDataException
   */
  public void createEnvironment(IloTransactionalSession session,
                                String user, String pwd, String schema)
      throws IloDataException {
    // Session type 0 is the admin session required here.
    if (session.getType() != 0)
      throw new IllegalArgumentException("ADMIN Session needed to create user environment");

    // The schema name is uppercased through the naming strategy, while the user is placed in
    // AUTHORIZATION as given.
    executeStatement(session.getConnection(),
                     "CREATE SCHEMA " + getCurrentNamingStrategy().toUpperCase(schema) + " AUTHORIZATION " + user,
                     DUPLICATE_SCHEMA_STATE);
  }

  /**
   * Drop the tables and the database schema of a user. Needs an admin session.
   *
   * @param session admin session
   * @param user owner of the schema
   * @param schema schema name
   * @throws IloDataException
   */
  public void removeEnvironment(IloTransactionalSession session,
                                String user, String schema)
      throws IloDataException {
    if (session.getType() != 0)
      throw new IllegalArgumentException("ADMIN Session needed to remove user environment");
    try {
      String user_name = getCurrentNamingStrategy().toUpperCase(user);
      String schema_name = getCurrentNamingStrategy().toUpperCase(schema);

      String schema_id = null;
      List<String> tablenames = new ArrayList<String>();

      // Check the owner of the schema is the user
      PreparedStatement pstmt = session.getConnection().prepareStatement(
          "SELECT AUTHORIZATIONID, SCHEMAID FROM SYS.SYSSCHEMAS WHERE SCHEMANAME=?");
      try {
        pstmt.setString(1, schema_name);
        ResultSet rs = pstmt.executeQuery();
        try {
          // A missing schema is not an error; nothing is dropped.
          if (!rs.next())
            return; // no schema

          // Derby may pad AUTHORIZATIONID, so it is trimmed before comparing it with the
          // uppercased user. A schema owned by someone else is refused before anything is dropped.
          if (!rs.getString(1).trim().equals(user_name))
            throw new IloDataException("ilog.odm.datasvc.DerbyUserNotOwnerOfSchema",
                                       new Object[]{user, schema});

          schema_id = rs.getString(2);
        } finally {
          rs.close();
        }
      } finally {
        pstmt.close();
      }

      // get tables
      pstmt = session.getConnection().prepareStatement(
          "SELECT TABLENAME FROM SYS.SYSTABLES WHERE SCHEMAID=?");
      // Table names are collected first and dropped only after this result set and statement are
      // closed.
      try {
        // tables
        pstmt.setString(1, schema_id);
        ResultSet rs = pstmt.executeQuery();
        try {
          while (rs.next()) {
            tablenames.add(rs.getString(1));
          }
        } finally {
          rs.close();
        }
      } finally {
        pstmt.close();
      }

      // Drop each table
      for (String tablename : tablenames) {
        // Every table of the schema is dropped, qualified by schema name because the admin
        // connection's current schema may differ. DROP SCHEMA with RESTRICT, which Derby requires,
        // then fails if any object remains in the schema.
        IloPersistHelper.executeStatement(session.getConnection(),
                                          "DROP TABLE " +
                                          schema_name + "." + tablename,
                                          new String[]{
                                          UNDEFINED_SCHEMA_STATE,
                                          UNDEFINED_TABLE_IN_SCHEMA_STATE
        });
      }
      // Drop the schema
      IloPersistHelper.executeStatement(session.getConnection(), "DROP SCHEMA " +
                                        schema_name + " RESTRICT" ,
                                        UNDEFINED_SCHEMA_STATE);
    } catch (SQLException e) {
      throw throwDataException(session.getConnection(), e);
    }
  }

  /**
   * Migrate the source and destination schemas
   *
   * @param session Transactional session
   * @param source_naming
   *          source naming
   * @param source
   *          Source schema
   * @param source_key
   *          Source key
   * @param destination
   *          Destination schema
   * @param destination_key
   *          Destination key
   * @param destination_columns
   *          Destination columns
   * @return the list of changed column type
   */
  protected List<IloColumn> migrateSourceSchema(IloTransactionalSession session,
	                                                IloNamingStrategy source_naming,
	                                                IloSchema source, Object source_key,
	                                                IloSchema destination,
	                                                Object destination_key,
	                                                Set<IloColumn> destination_columns)
	    throws IloDataException {

    List<IloColumn> change_types = new ArrayList<IloColumn>();
    
    // get system schema
    IloSystemSchema source_system_schema =
	      (IloSystemSchema) ((IloSchemaImpl) source).getSystemSchema();
  
    // Get the source table name
    String source_table_name =
	          (! source_system_schema.isPartitioned() ?
	        		  source_naming.getSchemaPhysicalName(session, source_system_schema ) :
	        		  source_naming.getSchemaPartitionPhysicalName(session, source, source_key )
	              );

    // get system schema
    IloSystemSchema destination_system_schema =
	      (IloSystemSchema) ((IloSchemaImpl) destination).getSystemSchema();
	    
    // Get the destination name
	String destination_table_name =
            (! destination_system_schema.isPartitioned() ?
               getSchemaPhysicalName( session, destination_system_schema  ) :
                 getSchemaPartitionPhysicalName( session, destination, destination_key  )
            );

    // Process columns
    for (IloColumn source_column : source_system_schema.getColumnsList()) {
      // do not manage derived columns
      if (source_column.isDerived())
        continue;

      // Get column source physical name
      String source_column_name =
    		  source_naming.getColumnPhysicalName(session, source, source_column);

      // Get destination column
      IloColumn destination_column = destination_system_schema.getColumn(source_column.getId());

      // No column, we remove it
      if (destination_column == null) {
        // A source column absent from the destination is dropped along with its data.
        executeStatement(session.getAutonomousConnection(), "ALTER TABLE " + source_table_name + " DROP COLUMN "
            + source_column_name, UNDEFINED_COLUMN_STATE);

        if (LOG.isLoggable(Level.FINER))
          LOG.finer("Removing column " + source_column.getId() + " of " + source.getId());
      }
      else {
        // Each matched column is taken out of the caller's set. What is left there afterwards are
        // the columns that are new to the destination, and migrateDestinationSchema adds those.
        destination_columns.remove(destination_column);

        // Check for type compatibility
        if (!source_column.getDataType().equals(destination_column.getDataType())) {
          // we do not manage that case
          throw new UnsupportedOperationException("Changing column type with Derby implementation");
        }

        // only string with different size are updated
        if (source_column.getDataType().equals(IloDataType.STRING)) {
          // Both columns are STRING here, so both casts to IloPrecisionSpecifiedColumn are
          // expected to hold.
          int source_column_length =
              ((IloPrecisionSpecifiedColumn) source_column).getColumnPrecision();
          int destination_column_length =
              ((IloPrecisionSpecifiedColumn) destination_column).getColumnPrecision();
          // Only widening a string column is accepted. For example, precision 50 to 100 is queued
          // and later applied with SET DATA TYPE, while 100 to 50 throws.
          if (source_column_length != destination_column_length) {
            // Augmenting precision is possible...
            if (source_column_length > destination_column_length) {
              // we do not manage that case
              throw new UnsupportedOperationException("Reducing string length with Derby implementation");
            }
            else // increase the size of the column
              change_types.add(destination_column);
          }
        }

        // rename column if needed
        String destination_column_name =
        		getColumnPhysicalName(session, destination, destination_column);
        // Columns are renamed against the source table name because the table itself is renamed
        // only after this loop. Moving the table rename above the loop would make these statements
        // name a table that no longer exists.
        if (!source_column_name.equals(destination_column_name)) {
          executeStatement(session.getAutonomousConnection(),
              "RENAME COLUMN " + source_table_name + "."
              + source_column_name + " TO " + destination_column_name, UNDEFINED_COLUMN_STATE);
        }
      }
    }

    // rename table if needed
    if (!source_table_name.equals(destination_table_name)) {
      executeStatement(session.getAutonomousConnection(),
          "RENAME TABLE " + source_table_name + " TO "
          + destination_table_name, UNDEFINED_TABLE_IN_SCHEMA_STATE);
    }

    return change_types;
  }

  /**
   * Change the types of the given destination columns
   *
   * @param session Transactional session
   * @param destination
   *          Destination schema
   * @param destination_key
   *          Destination key
   * @param change_types
   *          List of change type columns
   */
  protected void migrateChangeColumnTypes(IloTransactionalSession session,
                                          IloSchema destination, Object destination_key,
                                          List<IloColumn> change_types)
      throws IloDataException {
    // Process change of types (Derby only support increase character)
    if (!change_types.isEmpty()) {
      
      // get system schema
      IloSystemSchema destination_system_schema =
    	        (IloSystemSchema) ((IloSchemaImpl) destination).getSystemSchema();
      
   // Get the destination name
      String destination_table_name =
    		  (! destination_system_schema.isPartitioned() ?
    				  getSchemaPhysicalName( session, destination_system_schema  ) :
    				  getSchemaPartitionPhysicalName( session, destination, destination_key  )
    	          );
      
      // This runs after migrateSourceSchema has renamed the table and its columns, which is why
      // only destination names are used here.
      for (IloColumn destination_column : change_types) {
        String destination_column_name =
        		getColumnPhysicalName( session, destination, destination_column);

        if (LOG.isLoggable(Level.FINER))
          LOG.finer("Migrating column datatype "
              + destination_column.getId() + " of " + destination.getId());

        // modify column type
        executeStatement(session.getAutonomousConnection(), "ALTER TABLE " + destination_table_name + " ALTER COLUMN "
                         + destination_column_name + " SET DATA TYPE "
                         + getColumnPhysicalType(destination, destination_column), -1);

      }
    }
  }

  /**
   * Migrate the destination schema
   *
   * @param session Transactional session
   * @param source
   *          Source schema
   * @param destination
   *          Destination schema
   * @param destination_key
   *          Destination key
   * @param destination_columns
   *          Destination columns
   */
  protected void migrateDestinationSchema(IloTransactionalSession session,
                                          IloSchema source,
                                          IloSchema destination,
                                          Object destination_key,
                                          Set<IloColumn> destination_columns)
      throws IloDataException {
	  // get system schema
	  IloSystemSchema source_system_schema =
		      (IloSystemSchema) ((IloSchemaImpl) source).getSystemSchema();
	  // get system schema
	  IloSystemSchema destination_system_schema =
		      (IloSystemSchema) ((IloSchemaImpl) destination).getSystemSchema();
	  
	// get destination table name
      String destination_table_name =
    		  (! destination_system_schema.isPartitioned() ?
    				  getSchemaPhysicalName( session, destination_system_schema  ) :
    				  getSchemaPartitionPhysicalName( session, destination, destination_key  )
    		  );
      
      for (IloColumn destination_column : destination_columns) {
        if (destination_column.isDerived())
          continue;

        // Create column
        String destination_column_name =
        		getColumnPhysicalName(session, destination, destination_column);
        // Column names and types come from this manager's current naming, matching the destination
        // table name above.
        StringBuffer stmt = new StringBuffer("ALTER TABLE "
            + destination_table_name + " ADD COLUMN " + destination_column_name
            + " " + getColumnPhysicalType(destination, destination_column));
        Serializable default_value = destination_column.getDefaultValue();
        // A string default is quoted with inner single quotes doubled, so it's becomes 'it''s'. A
        // boolean default is written as 1 or 0 to match the SMALLINT column type. Any other value
        // is written in its string form, so Integer 5 gives WITH DEFAULT 5, except that a DATE,
        // TIME or TIMESTAMP default is quoted, as in '2020-01-31'. A DATETIME default throws
        // before the statement runs.
        if (default_value != null) {
          // DATETIME default values are not supported
          stmt.append(" WITH DEFAULT ");
          if (destination_column.getDataType().equals(IloDataType.DATETIME)) {
            throw new IllegalArgumentException("Unsupported default value");
          }
          else if (destination_column.getDataType().equals(IloDataType.STRING))
            stmt.append("'" + String.valueOf(default_value).replace("'", "''") + "'");
          else if (destination_column.getDataType().equals(IloDataType.BOOLEAN))
            stmt.append(((Boolean) default_value).booleanValue() ? 1 : 0);
          else if (destination_column.getDataType().equals(IloDataType.DATE))
            stmt.append(dateTimeLiteral(default_value, "yyyy-MM-dd"));
          else if (destination_column.getDataType().equals(IloDataType.TIME))
            stmt.append(dateTimeLiteral(default_value, "HH:mm:ss"));
          else if (destination_column.getDataType().equals(IloDataType.TIMESTAMP))
            stmt.append(dateTimeLiteral(default_value, "yyyy-MM-dd HH:mm:ss.SSS"));
          else
            stmt.append(default_value);
        }
        if (LOG.isLoggable(Level.FINER))
          LOG.finer("Adding column "
              + destination_column.getId() + " to " + destination.getId());

        // An existing column with the same name is tolerated through this state.
        executeStatement(session.getAutonomousConnection(), stmt.toString(), DUPLICATE_COLUMN_STATE);
      }

      // Updating the primary Key if needed
      if (!source_system_schema.getPhysicalPKColumns().equals(
          destination_system_schema.getPhysicalPKColumns())) {
        if (LOG.isLoggable(Level.FINER))
          LOG.finer("Updating primary key of " + destination.getId());

        // The old key is dropped first. Each destination key column is then made NOT NULL, because
        // a primary key column may not be nullable, and the constraint is rebuilt with OBJECT_ID
        // always as its first column. The NOT NULL change fails if existing rows hold nulls in
        // that column.
        executeStatement(session.getAutonomousConnection(), "ALTER TABLE "
            + destination_table_name + " DROP PRIMARY KEY", UNDEFINED_PRIMARY_KEY_STATE);

        StringBuffer sb =
            new StringBuffer("ALTER TABLE " + destination_table_name
                + " ADD CONSTRAINT "
                + getPKPhysicalName(session, destination, destination_key) + " PRIMARY KEY ("
                + "OBJECT_ID");
        for (IloColumn destination_column : destination_system_schema.getPhysicalPKColumns()) {
          String destination_column_name =
        		  getColumnPhysicalName(session, destination, destination_column);
          // as no key can be redefined empty, all column have to be set to non Null
          executeStatement(session.getAutonomousConnection(),
                           "ALTER TABLE " + destination_table_name +
                           " ALTER COLUMN " + destination_column_name +
                           " NOT NULL", -1);
          sb.append("," + destination_column_name);
        }
        sb.append(")");
        // The rebuilt key takes the destination's constraint name for this partition key.
        executeStatement(session.getAutonomousConnection(), sb.toString(), DUPLICATE_PRIMARY_KEY_STATE);
      }
    
  }

  /**
   * Get creation source naming
   *
   * @param session Transactional session
   * @param source
   *          Source schema
   * @param source_key
   *          source key
   * @return naming strategy
   */
  protected IloNamingStrategy getCreationSourceNaming(IloTransactionalSession session,
                                                          IloSchema source, Object source_key)
      throws IloDataException {
    // Only the current naming strategy is recognised. A schema whose table or sequence row is not
    // found, or a partition whose table is not found, makes this method throw, with a message that
    // names the partition when a key is given.
    if (schemaCreated(session, getCurrentNamingStrategy(), source, source_key))
      return getCurrentNamingStrategy();

    if (source_key==null) 
      throw new IllegalArgumentException("Schema "
                                       + source.getId() + " not created in repository");
    
      throw new IllegalArgumentException("Schema " + source.getId()
                                         + " partition " + source_key + " not created in repository");
  }
  
  /**
   * Migrate the source and destination schemas partition
   *
   * @param session Transactional session
   * @param source
   *          Source schema
   * @param source_key
   *          source key
   * @param destination
   *          Destination schema
   * @param destination_key
   *          Destination key
   */
  public void migrateSchemaPartition(IloTransactionalSession session,
                                     IloSchema source, Object source_key,
                                     IloSchema destination,
                                     Object destination_key)
      throws IloDataException {
    // Check the source naming strategy
    IloNamingStrategy source_naming=getCreationSourceNaming(session, source, source_key);

      if (source_naming == null)
        return;

      // drop indexes
      dropIndexes(session, source_naming, source, source_key);

      // The indexes were already dropped above. With no destination, the source table is dropped
      // too and nothing is rebuilt. Otherwise the indexes are recreated at the end under the
      // current naming, so their names follow the destination table.
      if (destination == null) {
        // Drop source
        dropTable(session, source_naming, source, source_key);
      }
      else {
	      // get system schema
	      IloSystemSchema destination_system_schema =
	    	        (IloSystemSchema) ((IloSchemaImpl) destination).getSystemSchema();
	    		  
        // truncation case
        if (destination_system_schema.truncateOnMigration()) {
          // drop source schema
          dropTable(session, source_naming, source, source_key);
          // create destination schema
          createTable(session, getCurrentNamingStrategy(), destination, destination_key);
        }
        else { // migration case

          // Destination columns
          Set<IloColumn> destination_columns = new HashSet<IloColumn>(destination_system_schema.getColumnsList());

          // migrate the source columns, validating column changes.
          List<IloColumn> change_types = migrateSourceSchema(session, source_naming, source, source_key,
                                                             destination, destination_key,
                                                             destination_columns);
          // change columns type.
          migrateChangeColumnTypes(session, destination, destination_key, change_types);
          // Migrate the destination schema
          migrateDestinationSchema(session, source, destination, destination_key, destination_columns);
        }
        // create back indexes
        createIndexes(session, getCurrentNamingStrategy(), destination, destination_key);
      }
  }

  /**
   * Get Sequence next Value
   *
   * @param cxn
   *          connection use to get info.
   * @param sequence_name
   *          Name of sequence
   */
  private static String dateTimeLiteral(Serializable value, String pattern) {
    String text = (value instanceof java.util.Date) ?
        new SimpleDateFormat(pattern).format((java.util.Date) value) :
        String.valueOf(value);
    return "'" + text.replace("'", "''") + "'";
  }

  private Long getSequenceNextValue(Connection cxn, String sequence_name)
      throws IloDataException {
    try {
      PreparedStatement pstmt = cxn.prepareStatement(
          "SELECT " + SEQUENCE_VALUE_COLUMN + " FROM " + SEQUENCE_TABLE + " WHERE "
          + SEQUENCE_NAME_COLUMN + "=?");
      try {
        // The stored SEQUENCE_VALUE is returned as is. JDBC getLong yields 0 for an SQL NULL.
        pstmt.setString(1, sequence_name);
        ResultSet rs = pstmt.executeQuery();
        try {
          rs.next();
          return rs.getLong(1);
        } finally {
          rs.close();
        }
      } finally {
        pstmt.close();
      }
    } catch (SQLException e) {
      throw throwDataException(cxn, e);
    }
  }

  /**
   * Migrate the source and destination schemas
   *
   * @param session Transactional session
   * @param source
   *          Source schema
   * @param destination
   *          Destination schema
   */
  public void migrateSchema(IloTransactionalSession session,
                            IloSchema source, IloSchema destination)
      throws IloDataException {
    // Get source naming strategy
    IloNamingStrategy source_naming = getCreationSourceNaming(session, source, null);

      // Only a non-partitioned schema has its table migrated here, with null keys. A partitioned
      // schema gets only its sequence remapped; its partitions are migrated per key through
      // migrateSchemaPartition.
      IloSystemSchema source_system_schema =
	      (IloSystemSchema) ((IloSchemaImpl) source).getSystemSchema();
      
    // Process partition if not partitioned
    if (! source_system_schema.isPartitioned())
      migrateSchemaPartition(session, source, null, destination, null);

    // remap sequence if destination not null
    if (destination != null) {
      // The source sequence name comes from the naming the source was found under. The destination
      // name comes from the current naming.
      String source_sequence_name = source_naming.getSequencePhysicalName(session, source);
      String destination_sequence_name =
    		  getSequencePhysicalName(session, destination);
      // When the names differ, the destination sequence starts at the value stored for the source.
      // If the destination row already exists, createSequence keeps its value. When the names are
      // equal, the existing row simply keeps counting.
      if (!source_sequence_name.equals(destination_sequence_name)) {
        // create the sequence with the next value
        createSequence(session,getCurrentNamingStrategy(), destination,
                       getSequenceNextValue(session.getAutonomousConnection(), source_sequence_name));
      }
    }
  }

  /**
   * Current naming strategy for Derby
   */
  public class IloDerbyCurrentNamingStrategy extends
                                             IloCurrentNamingStrategy {

    /**
     * Constructor
     */
    public IloDerbyCurrentNamingStrategy( Properties properties) {
      // The current naming applies the Derby name policy and reads its settings from the same
      // properties as the manager.
      super(new IloDerbyNamePolicy(), properties);
    }

    /**
     * @see IloCurrentNamingStrategy#createNameIdMapTable(Connection, SQLException)
     */
    protected void createNameIdMapTable(Connection cxn, SQLException e)
        throws IloDataException {
      // There is no table, lets create it
      if (e.getSQLState().equals(UNDEFINED_TABLE_STATE)) {
        // Only a missing mapping table triggers creation; any other SQL state is rethrown. The
        // table is keyed by name type and logical name, and its physical name column is nullable.
        try {
          // Create name mapping table
          StringBuffer sql_buffer =
              new StringBuffer("CREATE TABLE " + getNameMappingTableName()
                  + " (" + getNameTypeColumnName()
                  + " INTEGER NOT NULL, " + getLogicalNameColumnName()
                  + " VARCHAR(" + getLogicalNameSize() + ") NOT NULL, "
                  + getPhysicalNameColumnName() + " VARCHAR("
                  + getPhysicalNameSize() + "), PRIMARY KEY("
                  + getNameTypeColumnName() + ", "
                  + getLogicalNameColumnName() + "))");
          // A duplicate-table error is tolerated in case the table appeared since the failing
          // access.
          IloPersistHelper.executeStatement(cxn, sql_buffer.toString(), DUPLICATE_TABLE_STATE);
        } catch (SQLException f) {
          throw throwDataException(cxn, f);
        }
      }
      else
        // re-throw data exception
        throw throwDataException(cxn, e);
    }

    /**
     * @see IloCurrentNamingStrategy#nameAlreadyUsed(Connection, SQLException)
     */
    protected void nameAlreadyUsed(Connection cxn, SQLException e)
        throws IloDataException {
      // is this is a duplicate key error, we return, we do have the
      // mapping
      // if not, we throw an error.
      if (!e.getSQLState().equals(DUPLICATE_KEY_STATE))
        throw throwDataException(cxn, e);
    }
  }

}
