/*
 * Maps rows to Oracle tables and adds Oracle-only SQL. A filter on OBJECT_ID with several values,
 * a bulk delete and id generation all bind the ids as one NUMBER_ARRAY collection, read through
 * TABLE(CAST(...)). The NUMBER_ARRAY type is created on first need. Locking adds FOR UPDATE with a
 * WAIT timeout. For strings of limited length, an empty string is stored as a token and turned
 * back into an empty string when read. initialize must run first, since it loads the options and
 * settings every other method uses.
 */
package ilog.odm.datasvc.persist.oracle;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloPrecisionSpecifiedColumn;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.internal.IloColumn;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.datasvc.persist.sql.IloObjectManagerImpl;
import ilog.odm.datasvc.persist.sql.IloSchemaManagerImpl;
import ilog.odm.datasvc.persist.util.IloConnectionWrapper;
import ilog.odm.datasvc.persist.util.IloLongCollection;
import ilog.odm.datasvc.persist.util.IloPersistHelper;
import ilog.odm.datasvc.persist.util.IloPreparedStatementWrapper;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.CLOB;

/**
 * Oracle implementation of object (rows) manager.
 */
public class IloOracleObjectManager extends IloObjectManagerImpl {
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
  /**
   * Number Oracle type.
   */
  public static final String NUMBER_ARRAY_TYPE = "NUMBER_ARRAY"; //$NON-NLS-1$
  /**
   * Value of the {@link #ORACLE_LOCK_TIMEOUT} option to use to wait infinitely for a lock.
   * 
   * @see #ORACLE_LOCK_TIMEOUT
   */
  public static final Integer INFINITE_ORACLE_LOCK_TIMEOUT = -1;
  /**
   * Default value of the {@link #ORACLE_LOCK_TIMEOUT} option (given in seconds).
   * 
   * @see #ORACLE_LOCK_TIMEOUT
   */
  public static final Integer DEFAULT_ORACLE_LOCK_TIMEOUT = 3600;
  /**
   * Persistence option key to set the oracle lock timeout in seconds.
   * <p>
   * Options are :
   * <li>{@link #INFINITE_ORACLE_LOCK_TIMEOUT} : waits without limit for the lock to be available.
   * <li>Any positive integer : gives the number of seconds for which to wait before aborting with a row is locked error.
   * <p>
   * The default value is {@link #DEFAULT_ORACLE_LOCK_TIMEOUT}.
   */
  public static final String ORACLE_LOCK_TIMEOUT = "ORACLE_LOCK_TIMEOUT";
  /**
   * Default value for the oracle mapping in database of the empty strings.
   */
  public static final String DEFAULT_ORACLE_EMPTY_STRING = "ODM_EMPTY";
  /**
   * Persistence option to configure the oracle mapping in database of the empty strings.
   */
  public static final String ORACLE_EMPTY_STRING = "ORACLE_EMPTY_STRING";
  /**
   * Compared with equals against INFINITE_ORACLE_LOCK_TIMEOUT; any other value is written as the
   * WAIT seconds.
   */
  private Integer lockTimeout = DEFAULT_ORACLE_LOCK_TIMEOUT;
  private String dataTablespaceName;
  private String indexTablespaceName;
  /**
   * The token that stands for an empty string in columns with a set precision. setValue writes it,
   * getValue maps it back to "", and storing the token itself is refused.
   */
  private String emptyStringMapping;
  /**
   * Taken from the schema manager in initialize. When true, strings of unlimited length are read
   * as CLOB objects.
   */
  private boolean useCLOBForUnlimitedLength = true;
  private final IloPropertiesManager propertiesManager = new IloOraclePropertiesManager();
  /**
   * Fetch size and batch size are applied to every statement made by createPreparedStatement.
   */
  private int fetchSize;
  private int executeBatch;

  @Override
  public void initialize(IloRepositoryManager repository_manager, Properties properties) throws IloDataException {
    super.initialize(repository_manager, properties);
    String value = properties.getProperty(ORACLE_LOCK_TIMEOUT);
    if (value != null) {
      // A non-numeric value throws NumberFormatException from Integer.valueOf.
      lockTimeout = Integer.valueOf(value);
    }
    dataTablespaceName = properties.getProperty("ORACLE_DATA_TABLESPACE_NAME");
    // An empty tablespace name counts as unset, so no TABLESPACE clause is generated when the
    // properties table is created.
    if (dataTablespaceName != null && dataTablespaceName.length() == 0) {
      dataTablespaceName = null;
    }
    indexTablespaceName = properties.getProperty("ORACLE_INDEX_TABLESPACE_NAME");
    if (indexTablespaceName != null && indexTablespaceName.length() == 0) {
      indexTablespaceName = null;
    }
    emptyStringMapping = properties.getProperty(ORACLE_EMPTY_STRING, DEFAULT_ORACLE_EMPTY_STRING);
    // This cast requires the repository's schema manager to be the Oracle one.
    useCLOBForUnlimitedLength = ((IloOracleSchemaManager) repository_manager.getSchemaManager())
        .getuseCLOBForUnlimitedLength();
    // Both values are read through getProperties(), not the properties argument. Defaults are 500
    // and 100, and a non-numeric value throws NumberFormatException.
    fetchSize = Integer.parseInt(this.getProperties().getProperty("DB_FETCH_SIZE", "500"));
    executeBatch = Integer.parseInt(this.getProperties().getProperty("DB_EXECUTE_BATCH", "100"));
  }

  @Override
  protected void appendFilterItemStatement(String table_namespace, StringBuffer sql_buffer, int item,
      IloTransactionalSession session, IloSystemSchema system_schema, IloSessionQueryFilter filter)
      throws IloDataException {
    String column_name = filter.getColumnName(item);
    Integer operator = filter.getOperator(item);
    Collection<?> values = filter.getValues(item);
    // Only OBJECT_ID with more than one value gets a collection placeholder. bindSelectStatement
    // uses the same test to bind exactly one array here, so both must change together. Single
    // values and other columns go to the superclass.
    if (column_name.equals("OBJECT_ID") && values != null && (values.size() > 1)) {
      sql_buffer.append(" " + table_namespace + "OBJECT_ID");
      if ((operator == IloSessionQueryFilter.EQUALS_OPERATOR)) {
        sql_buffer.append(" IN");
      } else {
        if ((operator == IloSessionQueryFilter.NOT_EQUALS_OPERATOR)) {
          sql_buffer.append(" NOT IN");
        } else {
          throw new IllegalArgumentException("Unsupported operator on value list on column : " + column_name);
        }
      }
      // With table_namespace "A." this yields " A.OBJECT_ID IN ( SELECT T.COLUMN_VALUE FROM TABLE
      // (CAST (? AS NUMBER_ARRAY)) T)", one placeholder for the whole list.
      sql_buffer.append(" ( SELECT T.COLUMN_VALUE FROM TABLE (CAST (? AS " + NUMBER_ARRAY_TYPE + ")) T)");
    } else {
      super.appendFilterItemStatement(table_namespace, sql_buffer, item, session, system_schema, filter);
    }
  }

  @Override
  protected void appendLockStatement(StringBuffer sql_buffer, IloTransactionalSession session,
      IloSystemSchema system_schema, boolean lock) throws IloDataException {
    if (lock) {
      sql_buffer.append(" FOR UPDATE");
      // Default 3600 gives " FOR UPDATE WAIT 3600"; -1 gives just " FOR UPDATE". Nothing is
      // appended when lock is false.
      if (!lockTimeout.equals(INFINITE_ORACLE_LOCK_TIMEOUT)) {
        sql_buffer.append(" WAIT " + lockTimeout);
      }
    }
  }

  /*
   * Large value lists on the object id are bound as Oracle collection types instead of constants in the query. The
   * values_id_binded map caches the created collections so that a value list appearing several times in a query is
   * bound with the same collection.
   */
  @Override
  public int bindSelectStatement(IloTransactionalSession session, Connection cxn, PreparedStatement pstmt,
      IloSystemSchema system_schema, int jdbc_start_index, IloSessionQueryFilter filter) throws IloDataException {
    // A fresh cache per top-level call, so arrays are shared only within one statement's binding.
    return bindSelectStatement(session, cxn, pstmt, system_schema, jdbc_start_index, filter, new HashMap<String, ARRAY>());
  }

  /**
   * @param filter
   *          session query filter in which the query parameters belong to.
   * @param values_id_binded
   *          tables where are already instantiated the collections, to reuse them instead of creating a new ones.
   * @return the next jdbc start index to use for binding further parameters.
   */
  public int bindSelectStatement(IloTransactionalSession session, Connection cxn, PreparedStatement pstmt,
      IloSystemSchema system_schema, int jdbc_start_index, IloSessionQueryFilter filter,
      Map<String, ARRAY> values_id_binded) throws IloDataException {
    try {
      // First bind the filter if set
      int jdbc_index = jdbc_start_index;
      // Binds in the same order the filter SQL was appended. Nested filters are bound depth-first,
      // and the index they return is passed on, so placeholders stay aligned.
      if (filter != null) {
        for (int i = 0; i < filter.getFilterCount(); i++) {
          if (IloSessionQueryFilter.NESTED_FILTER_OPERATOR.equals(filter.getOperator(i))) {
            jdbc_index = bindSelectStatement(session, cxn, pstmt, system_schema, jdbc_index, filter.getFilter(i),
                values_id_binded);
          } else {
            String column_name = filter.getColumnName(i);
            Collection<?> values = filter.getValues(i);
            if (values != null) {
              if (column_name.equals("OBJECT_ID")) {
                if (values.size() > 1) {
                  String values_id = filter.getValuesId(i);
                  // Cache key: values id "7" gives "ID7"; with no values id, item 2 gives "ID_2".
                  String temporary_table_name = "ID" + (values_id == null ? ("_" + i) : values_id);
                  ARRAY array = values_id_binded.get(temporary_table_name);
                  if (array == null) {
                    // Values must be Long objects to fit the Long array.
                    values_id_binded.put(temporary_table_name, array = createNumberArray(cxn, values.toArray(new Long[0])));
                  }
                  pstmt.setArray(jdbc_index++, array);
                } else {
                  // With one value this binds one NUMERIC parameter; an empty list binds none.
                  for (Iterator<?> j = values.iterator(); j.hasNext();) {
                    pstmt.setObject(jdbc_index++, j.next(), Types.NUMERIC);
                  }
                }
              } else {
                IloColumn column = system_schema.getColumn(column_name);
                if (column == null) {
                  throw new IllegalArgumentException("Invalid query parameter");
                }
                for (Iterator<?> j = values.iterator(); j.hasNext();) {
                  // Goes through this class's setValue, so the empty-string mapping and binary
                  // double binding apply to filter values too.
                  setValue(session, cxn, pstmt, jdbc_index++, column, j.next());
                }
              }
            }
          }
        }
      }
      return jdbc_index;
    } catch (SQLException e) {
      throw getDataException(cxn, e);
    }
  }

  @Override
  public PreparedStatement createPreparedStatement(Connection cxn, String statement) throws IloDataException {
    try {
      // The cast requires the connection to return IloPreparedStatementWrapper so the Oracle
      // statement can be reached.
      IloPreparedStatementWrapper pstmt = (IloPreparedStatementWrapper) cxn.prepareStatement(statement);
      OraclePreparedStatement oracle_pstmt = pstmt.getWrapped(OraclePreparedStatement.class);
      oracle_pstmt.setFetchSize(fetchSize);
      oracle_pstmt.setExecuteBatch(executeBatch);
      return pstmt;
    } catch (SQLException e) {
      throw getDataException(cxn, e);
    }
  }

  protected ARRAY createNumberArray(Connection cxn, Long[] array) throws IloDataException {
    try {
      OracleConnection oracle_cxn = ((IloConnectionWrapper) cxn).getWrapped(OracleConnection.class);
      // Auto-indexing is turned on for the array.
      ARRAY result = new ARRAY(ArrayDescriptor.createDescriptor(NUMBER_ARRAY_TYPE, oracle_cxn), oracle_cxn, array);
      result.setAutoIndexing(true);
      return result;
    } catch (SQLException e) {
      // On error code 17074 the NUMBER_ARRAY type is created, passing code 955 to the helper, and
      // the array is built again. A failure on this second attempt is reported and not retried.
      if (e.getErrorCode() == 17074) {
        try {
          IloPersistHelper.executeStatement(cxn, "CREATE TYPE " + NUMBER_ARRAY_TYPE + " AS TABLE OF NUMERIC", 955);
          OracleConnection oracle_cxn = ((IloConnectionWrapper) cxn).getWrapped(OracleConnection.class);
          ARRAY result = new ARRAY(ArrayDescriptor.createDescriptor(NUMBER_ARRAY_TYPE, oracle_cxn), oracle_cxn, array);
          result.setAutoIndexing(true);
          return result;
        } catch (SQLException ex) {
          throw getDataException(cxn, ex);
        }
      }
      throw getDataException(cxn, e);
    }
  }

  @Override
  public void getPersistentId(IloTransactionalSession session, IloSchema schema, int count, IloLongCollection ids)
      throws IloDataException {
    try {
      String sequence_name = ((IloOracleSchemaManager) session.getRepositoryManager().getSchemaManager())
          .getSequencePhysicalName(session, schema);
      // An array of count null elements makes the TABLE(CAST) yield count rows. NEXTVAL is
      // evaluated once per row, so count 3 appends three sequence values and count 0 appends none.
      ARRAY number_array = createNumberArray(session.getConnection(), new Long[count]);
      PreparedStatement pstmt = createPreparedStatement(session.getConnection(), "SELECT " + sequence_name
          + ".NEXTVAL FROM TABLE (CAST (? AS " + NUMBER_ARRAY_TYPE + ")) T");
      try {
        pstmt.setArray(1, number_array);
        ResultSet rs = pstmt.executeQuery();
        try {
          while (rs.next()) {
            ids.add(rs.getLong(1));
          }
        } finally {
          rs.close();
        }
      } finally {
        pstmt.close();
      }
    } catch (IloDataException e) {
      throw e;
    } catch (SQLException e) {
      throw getDataException(session.getConnection(), e);
    }
  }

  @Override
  protected PreparedStatement getRDBMSTimeStampStatement(IloTransactionalSession session) throws IloDataException {
    // Only prepares the statement; the caller runs and closes it.
    return createPreparedStatement(session.getConnection(), "SELECT SYSTIMESTAMP(6) FROM DUAL");
  }

  @Override
  protected String getDeleteStatement(IloTransactionalSession session, IloSystemSchema system_schema, Object key)
      throws IloDataException {
    // A partitioned schema targets the partition picked by key; otherwise key is not used. The
    // result looks like "DELETE FROM <table> A WHERE A.OBJECT_ID IN (SELECT T.COLUMN_VALUE FROM
    // TABLE (CAST (? AS NUMBER_ARRAY)) T) ".
    String stmt = "DELETE FROM "
        + (!system_schema.isPartitioned() ? ((IloSchemaManagerImpl) getRepositoryManager().getSchemaManager())
            .getSchemaPhysicalName(session, system_schema) : ((IloSchemaManagerImpl) getRepositoryManager()
            .getSchemaManager()).getSchemaPartitionPhysicalName(session, system_schema, key)) + " A" + " WHERE A."
        + "OBJECT_ID" + " IN (SELECT T.COLUMN_VALUE FROM TABLE (CAST (? AS " + NUMBER_ARRAY_TYPE + ")) T) ";
    return stmt;
  }

  @Override
  public void bulkDelete(IloTransactionalSession session, IloSchema schema, Collection<IloPersistentRow> schema_rows,
      Object key) throws IloDataException {
    try {
      IloSchemaImpl schema_impl = (IloSchemaImpl) schema;
      List<Long> ids = new ArrayList<Long>();
      // All row ids go into one array, so a single statement deletes every row. An empty
      // collection binds an empty array and deletes nothing.
      for (IloPersistentRow row : schema_rows) {
        ids.add(row.getGlobalRowId().getRowId());
      }
      PreparedStatement pstmt = createPreparedStatement(session.getConnection(),
          getDeleteStatement(session, (IloSystemSchema) schema_impl.getSystemSchema(), key));
      try {
        pstmt.setArray(1, createNumberArray(session.getConnection(), ids.toArray(new Long[0])));
        pstmt.executeUpdate();
      } finally {
        pstmt.close();
      }
    } catch (SQLException e) {
      throw getDataException(session.getConnection(), e);
    }
  }

  @Override
  protected Serializable getValue(IloTransactionalSession session, Connection cxn, ResultSet rs, int index,
      IloColumn column) throws IloDataException {
    try {
      IloDataType row_data_type = column.getDataType();
      if (row_data_type == IloDataType.STRING) {
        // Precision -1 marks an unlimited string. Such values are returned as stored, without the
        // empty-string mapping.
        if (((IloPrecisionSpecifiedColumn) column).getColumnPrecision() == -1) {
          if (useCLOBForUnlimitedLength) {
            CLOB clob = (CLOB) rs.getObject(index);
            if (clob == null) {
              return null;
            }
            // The CLOB is read in chunks of 1024 characters until read returns -1.
            Reader reader = clob.getCharacterStream();
            StringBuffer sb = new StringBuffer();
            char[] buffer = new char[1024];
            int size = 0;
            while ((size = reader.read(buffer)) != -1) {
              sb.append(buffer, 0, size);
            }
            reader.close();
            return sb.toString();
          }
          return rs.getString(index);
        }
        String typed_value = (String) super.getValue(session, cxn, rs, index, column);
        // Reverses the mapping from setValue: the token read from the database comes back as "".
        // Null passes through.
        if (emptyStringMapping.equals(typed_value)) {
          typed_value = "";
        }
        return typed_value;
      }
      return super.getValue(session, cxn, rs, index, column);
    } catch (IOException e) {
      throw new IloDataException("ilog.odm.datasvc.SystemRepositoryException", e);
    } catch (SQLException e) {
      throw getDataException(cxn, e);
    }
  }

  @Override
  protected void setValue(IloTransactionalSession session, Connection cxn, PreparedStatement pstmt, int index,
      IloColumn column, Object value) throws IloDataException {
    try {
      IloDataType row_data_type = column.getDataType();
      // A non-null Double is bound with Oracle's setBinaryDouble on the unwrapped statement; null
      // is bound as Types.DOUBLE.
      if (row_data_type == IloDataType.DOUBLE) {
        Double typed_value = (Double) value;
        if (typed_value == null) {
          pstmt.setNull(index, Types.DOUBLE);
        } else {
          OraclePreparedStatement oracle_pstmt = ((IloPreparedStatementWrapper) pstmt)
              .getWrapped(OraclePreparedStatement.class);
          oracle_pstmt.setBinaryDouble(index, typed_value.doubleValue());
        }
      } else {
        if (row_data_type == IloDataType.STRING) {
          String typed_value = (String) value;
          // Unlimited strings are bound as they are, with null typed as CLOB and "" not mapped.
          if (((IloPrecisionSpecifiedColumn) column).getColumnPrecision() == -1) {
            if (typed_value == null) {
              pstmt.setNull(index, Types.CLOB);
            } else {
              pstmt.setString(index, typed_value);
            }
          } else {
            if (typed_value != null) {
              // With the default mapping, "" is stored as "ODM_EMPTY", and inserting "ODM_EMPTY"
              // itself throws so the two cannot be confused when read back. Null is passed on
              // unchanged.
              if (typed_value.length() == 0) {
                typed_value = emptyStringMapping;
              } else {
                if (typed_value.equals(emptyStringMapping)) {
                  throw new IllegalArgumentException("Invalid inserted value " + typed_value
                      + ". This value corresponds to ODM empty string mapping in Oracle. This mapping can be modified with "
                      + "ORACLE_EMPTY_STRING" + " persistence property");
                }
              }
            }
            super.setValue(session, cxn, pstmt, index, column, typed_value);
          }
        } else {
          super.setValue(session, cxn, pstmt, index, column, value);
        }
      }
    } catch (SQLException e) {
      throw getDataException(cxn, e);
    }
  }

  @Override
  protected IloPropertiesManager getPropertiesManager() {
    // Returns the single instance made with this object, which reads its tablespace fields.
    return propertiesManager;
  }

  protected class IloOraclePropertiesManager extends IloPropertiesManager {
    protected IloOraclePropertiesManager() {
    }

    @Override
    protected void createPropertiesTable(Connection cxn, SQLException e) throws IloDataException {
      // Only error code 942 leads to creating the table; any other code is converted and thrown.
      if (e.getErrorCode() == 942) {
        try {
          // Builds, for example, "CREATE TABLE <t>(<name> NVARCHAR2(256), <value> NVARCHAR2(256),
          // PRIMARY KEY( <name>) USING INDEX TABLESPACE <i>) TABLESPACE <d>". The tablespace
          // clauses are added only when those names are set.
          StringBuffer stmt = new StringBuffer("CREATE TABLE " + getPropertyTableName() + "("
              + getPropertyNameColumnName() + " NVARCHAR2(256), " + getPropertyValueColumnName() + " NVARCHAR2(256), PRIMARY KEY( "
              + getPropertyNameColumnName() + ")");
          if (indexTablespaceName != null) {
            stmt.append(" USING INDEX TABLESPACE " + indexTablespaceName);
          }
          stmt.append(")");
          if (dataTablespaceName != null) {
            stmt.append(" TABLESPACE " + dataTablespaceName);
          }
          IloPersistHelper.executeStatement(cxn, stmt.toString(), 955);
        } catch (SQLException ex) {
          throw getDataException(cxn, ex);
        }
      } else {
        throw getDataException(cxn, e);
      }
    }

    @Override
    protected void propertyAlreadySet(Connection cxn, SQLException e) throws IloDataException {
      // Error code 1 is ignored; every other code is converted and thrown.
      if (e.getErrorCode() != 1) {
        throw getDataException(cxn, e);
      }
    }
  }
}
