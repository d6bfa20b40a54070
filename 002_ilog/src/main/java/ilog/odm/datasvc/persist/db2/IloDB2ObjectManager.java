package ilog.odm.datasvc.persist.db2;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.internal.IloColumn;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.datasvc.persist.sql.IloObjectManagerImpl;
import ilog.odm.datasvc.persist.util.IloLongCollection;
import ilog.odm.datasvc.persist.util.IloPersistHelper;
import ilog.odm.datasvc.persist.util.IloPreparedStatementWrapper;
import ilog.odm.datasvc.persist.util.IloSQLDoubleHelper;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * This class is an implementation of {@link ilog.odm.datasvc.persist.IloObjectManager}. It is the object manager used
 * by the database when using DB2 repositories. It inherits from IloObjectManagerImpl and handles DB2-specific features.
 */
public class IloDB2ObjectManager extends IloObjectManagerImpl {

	/**
	 * Carries no behaviour of its own; changing its text affects nothing in this class.
	 */
	static public final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Property managing the size for IN statements
	 */
	static public final String DB2_SELECT_IN_SIZE = "DB2_SELECT_IN_SIZE";

	/**
	 * Default size for IN statements
	 */
	static public final String DEFAULT_SELECT_IN_SIZE = "1000";

	/**
	 * Default size for the sequence buffer
	 */
	static public final String DEFAULT_DB2_SEQUENCE_BUFFER_SIZE = "10000";

	/**
	 * Property managing the size for the sequence buffer
	 */
	static public final String DB2_SEQUENCE_BUFFER_SIZE = "DB2_SEQUENCE_BUFFER_SIZE";

	/**
	 * The name of the sequence buffer table
	 */
	static public final String SEQUENCE_BUFFER_TABLE = "SEQUENCE_BUFFER";

	/**
	 * The min allowed double value
	 */
	static public final double DB2_MIN_DOUBLE = Math.max(Double.MIN_VALUE, 2.2250738585072014E-308);

	/**
	 * The max allowed double value
	 */
	static public final double DB2_MAX_DOUBLE = Math.min(Double.MAX_VALUE, Double.MAX_VALUE);

	/**
	 * The sql double helper to be used
	 */
	private final IloSQLDoubleHelper sqlDoubleHelper = new IloSQLDoubleHelper(DB2_MIN_DOUBLE, DB2_MAX_DOUBLE);

	/**
	 * The sequence buffer size
	 */
	private int sequenceBufferSize;

	/**
	 * Indicates whether the sequence buffer should be created next time we need it
	 */
	private boolean createSequenceBuffer = true;

	/**
	 * The name of the tablespace where tables should be created
	 */
	private String dataTablespaceName;

	/**
	 * The name of the tablespace where indices should be created
	 */
	private String indexTablespaceName;
	
	/**
	 * Properties manager. Handle property of database itself
	 */
	private final IloPropertiesManager propertiesManager = new IloDB2PropertiesManager();

	/**
	 * Fetch size used for prepared statement done through this manager
	 */
	private int fetchSize;

	/**
	 * ExecuteBatch size used for prepared statement done through this manager
	 */
	private int executeBatch;

	/**
	 * The size used for queries with IN statements
	 */
	private int selectInSize;

	/**
	 * Tablespace used for declared temporary tables
	 */
	private String temporaryTablespaceName;

	/** {@inheritDoc} */
	@Override
	public void initialize(IloRepositoryManager repository_manager, Properties properties) throws IloDataException {
		// Base setup runs before the DB2-specific settings below are read.
		super.initialize(repository_manager, properties);
		// Integer.parseInt throws NumberFormatException on a non-numeric value; the defaults are
		// 10000 buffer rows and 1000 IN values.
		sequenceBufferSize = Integer.parseInt(properties.getProperty(DB2_SEQUENCE_BUFFER_SIZE, DEFAULT_DB2_SEQUENCE_BUFFER_SIZE));
		selectInSize = Integer.parseInt(properties.getProperty(DB2_SELECT_IN_SIZE, DEFAULT_SELECT_IN_SIZE));
		dataTablespaceName = properties.getProperty("DB2_DATA_TABLESPACE_NAME");
		// An empty tablespace name counts as unset, so no " IN " clause is added to the CREATE
		// TABLE statements.
		if (dataTablespaceName != null && dataTablespaceName.length() == 0) {
			dataTablespaceName = null;
		}
		indexTablespaceName = properties.getProperty("DB2_INDEX_TABLESPACE_NAME");
		if (indexTablespaceName != null && indexTablespaceName.length() == 0) {
			indexTablespaceName = null;
		}
		temporaryTablespaceName = properties.getProperty("DB2_TEMPORARY_TABLESPACE_NAME");
		if (temporaryTablespaceName != null && temporaryTablespaceName.length() == 0) {
			temporaryTablespaceName = null;
		}
		// Fetch and batch sizes come from getProperties() rather than the argument; the defaults
		// are 500 rows and 100 statements.
		fetchSize = Integer.parseInt(getProperties().getProperty("DB_FETCH_SIZE", "500"));
		executeBatch =  Integer.parseInt(getProperties().getProperty("DB_EXECUTE_BATCH", "100"));
	}


	/** {@inheritDoc} */
	// From IloObjectManagerImpl
	@Override
	public PreparedStatement createPreparedStatement(Connection cxn, String statement) throws IloDataException {
		try {
			// Create fetch size wrapper
			IloPreparedStatementWrapper pstmt = (IloPreparedStatementWrapper) cxn.prepareStatement(statement);
			pstmt.setFetchSize(fetchSize);
			pstmt.setExecuteBatch(executeBatch);
			return pstmt;
		}
		catch (SQLException e) {
			throw getDataException(cxn, e);
		}
	}

	/**
	 * Override : Handle OBJECT_ID value lists larger than the configured IN size.
	 * it uses the declare temporary table mechanism to allow it.
	 */
	@Override
	protected void appendFilterItemStatement(String table_namespace, StringBuffer sql_buffer, int item, IloTransactionalSession session, IloSystemSchema system_schema, IloSessionQueryFilter filter) throws IloDataException {
		String column_name = filter.getColumnName(item);
		Integer operator = filter.getOperator(item);
		Collection values = filter.getValues(item);
		// This threshold and the temporary table naming must match bindSelectStatement exactly,
		// since a list rewritten here binds no placeholders there; a mismatch shifts every later
		// parameter index.
		if(column_name.equals("OBJECT_ID") && values != null && values.size() > selectInSize) {
			String values_id = filter.getValuesId(item);
			// SESSION is the DB2 schema for declared global temporary tables. Without a values id,
			// the filter item index names the table: item 2 gives SESSION.ID_2.
			String temporary_table_name = "SESSION.ID" + (values_id == null ? "_" + item : values_id);
			sql_buffer.append(" " + table_namespace + "OBJECT_ID");
			if (operator == IloSessionQueryFilter.EQUALS_OPERATOR) {
				sql_buffer.append(" IN");
			} else if (operator == IloSessionQueryFilter.NOT_EQUALS_OPERATOR) {
				sql_buffer.append(" NOT IN");
			} else {
				// Only equality and inequality can become IN or NOT IN over a subquery.
				throw new IllegalArgumentException("Unsupported operator on value list on column : " + column_name);
			}
			sql_buffer.append(" (SELECT VALUE FROM " + temporary_table_name + ")");

		} else {
			super.appendFilterItemStatement(table_namespace, sql_buffer, item, session, system_schema, filter);
		}
	}

	/**
	 * Override : use DB2 with rs option
	 */
	@Override
	protected void appendLockStatement(StringBuffer sql_buffer, IloTransactionalSession session, IloSystemSchema system_schema, boolean lock) throws IloDataException {
		// With lock set, read stability keeps update locks on the rows read, so other transactions
		// cannot change them before this one ends.
		sql_buffer.append(" FOR READ ONLY");
		if (lock) {
			sql_buffer.append(" WITH RS USE AND KEEP UPDATE LOCKS");
		}
	}

	/**
	 * Binds the filter values of a select statement.<br>
	 * If the list of OBJECT_ID values for a given parameter contains more items than the configured IN size,
	 * this method will create a temporary table to store the values instead of binding them.<br>
	 * The query will then look like this : xxx OBJECT_ID IN (SELECT VALUE FROM temporary table)
	 * 
	 * @param session The current session
	 * @param cxn The current connection
	 * @param pstmt The {@link PreparedStatement} to fill.
	 * @param jdbc_start_index The pstmt index where parameters will be added
	 * @return The index where next parameters should be added
	 */
	@Override
	public int bindSelectStatement(IloTransactionalSession session, Connection cxn, PreparedStatement pstmt, IloSystemSchema system_schema, int jdbc_start_index, IloSessionQueryFilter filter) throws IloDataException {
		// A fresh set per top-level call, shared with nested filters through the recursion.
		return bindSelectStatement(session, cxn, pstmt, system_schema, jdbc_start_index, filter, new HashSet<String>());
	}

	/**
	 * Binds the filter values of a select statement.<br>
	 * If the list of OBJECT_ID values for a given parameter contains more items than the configured IN size,
	 * this method will create a temporary table to store the values instead of binding them.<br>
	 * The query will then look like this : xxx OBJECT_ID IN (SELECT VALUE FROM temporary table)
	 *
	 * @param session The current session
	 * @param cxn The current connection
	 * @param pstmt The {@link PreparedStatement} to fill.
	 * @param jdbc_start_index The pstmt index where parameters will be added
	 * @param values_id_binded The temporary table names already filled (to be able to use the same id twice)
	 * @return The index where next parameters should be added
	 */
	public int bindSelectStatement(IloTransactionalSession session, Connection cxn, PreparedStatement pstmt, IloSystemSchema system_schema, int jdbc_start_index, IloSessionQueryFilter filter, Set<String> values_id_binded) throws IloDataException {
		try {
			// Filter
			int jdbc_index = jdbc_start_index;
			if (filter != null) {
				for (int i = 0; i < filter.getFilterCount(); i++) {
					if (IloSessionQueryFilter.NESTED_FILTER_OPERATOR.equals(filter.getOperator(i))) {
						// The running index and the shared set go into the recursion, so nested
						// filters keep numbering parameters in SQL order and reuse tables already
						// filled.
						jdbc_index = bindSelectStatement(session, cxn, pstmt, system_schema, jdbc_index, filter.getFilter(i), values_id_binded);
					} else {
						String column_name = filter.getColumnName(i);
						Collection values = filter.getValues(i);
						if (values != null) {
							if (column_name.equals("OBJECT_ID")) {
								// A long list goes into a temporary table and consumes no
								// placeholder, so jdbc_index stays unchanged.
								if (values.size() > selectInSize) {
									String values_id = filter.getValuesId(i);
									String temporary_table_name = "SESSION.ID" + (values_id == null ? "_" + i : values_id);
									// A values id used twice in one query fills its table only
									// once.
									if (!values_id_binded.contains(temporary_table_name)) {
										// Drop the Temporary table. Might not exist
										IloPersistHelper.executeStatement(cxn, "DROP TABLE " + temporary_table_name, -204);
										// Re create it
										StringBuilder sb = new StringBuilder("DECLARE GLOBAL TEMPORARY TABLE " + temporary_table_name + " (VALUE BIGINT NOT NULL) ON COMMIT DELETE ROWS NOT LOGGED");
										if (temporaryTablespaceName != null) {
											sb.append(" IN " + temporaryTablespaceName);
										}
										Statement stmt = cxn.createStatement();
										try {
											stmt.execute(sb.toString());
										} finally {
											stmt.close();
										}
										// Fill it
										PreparedStatement temp_pstmt = createPreparedStatement(cxn, "INSERT INTO " + temporary_table_name + " VALUES(?)");
										try {
											Iterator j = values.iterator();
											while (j.hasNext()) {
												temp_pstmt.setObject(1, j.next(), Types.NUMERIC);
												temp_pstmt.executeUpdate();
											}
										} finally {
											temp_pstmt.close();
										}
										values_id_binded.add(temporary_table_name);
									}
								} else {
									// A short list takes one placeholder per value, in iteration
									// order, matching the markers the base class wrote.
									Iterator j = values.iterator();
									while (j.hasNext()) {
										pstmt.setObject(jdbc_index++, j.next(), Types.NUMERIC);
									}
								}
							} else {
								// Any other column must exist in the system schema; an unknown
								// name is rejected.
								IloColumn column = system_schema.getColumn(column_name);
								if (column == null) {
									throw new IllegalArgumentException("Invalid query parameter"); 
								}
								Iterator j = values.iterator();
								while (j.hasNext()) {
									setValue(session, cxn, pstmt, jdbc_index++, column, j.next());
								}
							}
						}
					}
				}
			}
			// The next free parameter index, for the caller to continue binding.
			return jdbc_index;
		}
		catch (SQLException e) {
			throw getDataException(cxn, e);
		}
	}

	/**
	 * Creates and fills the sequence buffer table once, so that several sequence values
	 * can be fetched with a single query.
	 */
	protected void createSequenceBuffer(IloTransactionalSession session) throws IloDataException {
		try {
			// The flag is cleared only after success, so a failed attempt is retried on the next
			// call.
			if (createSequenceBuffer) {
				Statement stmt = session.getConnection().createStatement();
				try {
					// Optimistically create table and fill it
					StringBuffer sql_buffer = new StringBuffer("CREATE TABLE " + SEQUENCE_BUFFER_TABLE + "(VALUE SMALLINT)");
					if (dataTablespaceName != null) {
						sql_buffer.append(" IN " + dataTablespaceName);
					}
					if (indexTablespaceName != null) {
						sql_buffer.append(" INDEX IN " + indexTablespaceName);
					}
					stmt.executeUpdate(sql_buffer.toString());
					// The new table stays locked while it is filled, so a session that finds it
					// already existing does not count a partly filled table.
					stmt.executeUpdate("LOCK TABLE " + SEQUENCE_BUFFER_TABLE + " IN EXCLUSIVE MODE");
					PreparedStatement pstmt = session.getConnection().prepareStatement("INSERT INTO " + SEQUENCE_BUFFER_TABLE + " VALUES(?)");
					try {
						for (int i = 0; i < sequenceBufferSize; i++) {
							// The stored value is irrelevant; only the row count matters, since
							// each row yields one sequence value.
							pstmt.setInt(1, 1);
							pstmt.addBatch();
						}
						pstmt.executeBatch();
					} finally {
						pstmt.close();
					}
				} catch (SQLException e) {
					// Table already exists : complete it up to the buffer size
					if (e.getErrorCode() == -601) {
						ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM " + SEQUENCE_BUFFER_TABLE);
						try {
							rs.next();
							int size = rs.getInt(1); 
							// Only tops up; a table already holding more rows is left as it is.
							if (size < sequenceBufferSize) {
								PreparedStatement pstmt = session.getConnection().prepareStatement("INSERT INTO " + SEQUENCE_BUFFER_TABLE + " VALUES(?)");
								try {
									for (int i = size; i < sequenceBufferSize; i++) {
										pstmt.setInt(1, 1);
										pstmt.addBatch();
									}
									pstmt.executeBatch();
								} finally {
									pstmt.close();
								}
							}
						} finally {
							rs.close();
						}
					} else {
						throw e;
					}
				} finally {
					stmt.close();
				}
				createSequenceBuffer = false;
			}
		}
		catch (SQLException e) {
			throw getDataException(session.getConnection(), e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void getPersistentId(IloTransactionalSession session, IloSchema schema, int count, IloLongCollection ids) throws IloDataException {
		try {
			createSequenceBuffer(session);
			String sequence_name = ((IloDB2SchemaManager) session.getRepositoryManager().getSchemaManager()).getSequencePhysicalName(session, schema);
			// One query yields at most sequenceBufferSize values. Example: count 25000 with buffer
			// 10000 runs the query three times, the last pass stopping after 5000 ids.
			StringBuffer sb = new StringBuffer(" SELECT NEXT VALUE FOR " + sequence_name + " FROM " + SEQUENCE_BUFFER_TABLE + " FETCH FIRST " + Math.min(count, sequenceBufferSize) + " ROWS ONLY");
			PreparedStatement pstmt = createPreparedStatement(session.getConnection(), sb.toString());
			try {
				int i = 0;
				while (i < count) {
					ResultSet rs = pstmt.executeQuery();
					try {
						while (rs.next() && i++ < count) {
							ids.add(rs.getLong(1));
						}
					} finally {
						rs.close();
					}
				}
			} finally {
				pstmt.close();
			}
		} catch (IloDataException e) {
			throw e;
		} catch(SQLException e) {
			throw getDataException(session.getConnection(), e);
		}
	}

	@Override
	protected PreparedStatement getRDBMSTimeStampStatement(IloTransactionalSession session) throws IloDataException {
		// DB2 returns a single-row value through VALUES with no table.
		return createPreparedStatement(session.getConnection(), "VALUES CURRENT_TIMESTAMP");
	}

	/**
	 * Override : handle double that need special floating parsing
	 */
	@Override
	protected Serializable getValue(IloTransactionalSession session, Connection cxn, ResultSet rs, int index, IloColumn column) throws IloDataException {
		try {
			IloDataType row_data_type = column.getDataType();
			if (row_data_type == IloDataType.DOUBLE) {
				double typed_value = rs.getDouble(index);
				// JDBC getDouble returns 0 for SQL NULL, so wasNull is what tells NULL apart from
				// zero.
				if (!rs.wasNull()) {
					// Stored doubles pass through the helper bounded by DB2_MIN_DOUBLE and
					// DB2_MAX_DOUBLE in both directions.
					return sqlDoubleHelper.fromSQLDouble(typed_value);
				}
				return null;
			} 
			return super.getValue(session, cxn, rs, index, column);
		} catch (SQLException e) {
			throw getDataException(cxn, e);
		}
	}

	/**
	 * Override : handle double that need floating parsing
	 */
	@Override
	protected void setValue(IloTransactionalSession session, Connection cxn, PreparedStatement pstmt, int index, IloColumn column, Object value) throws IloDataException {
		// Null goes to the base unchanged; a non-null value of a DOUBLE column must be a Double,
		// or the cast fails.
		if (value != null && column.getDataType() == IloDataType.DOUBLE) {
			double typed_value = sqlDoubleHelper.toSQLDouble((Double) value);
			super.setValue(session, cxn, pstmt, index, column, typed_value);
		} else {
			super.setValue(session, cxn, pstmt, index, column, value);
		}
	}

	@Override
	protected IloPropertiesManager getPropertiesManager() {
		return propertiesManager; 
	}

	/**
	 * Non-static so it can read the enclosing manager's tablespace names.
	 */
	protected class IloDB2PropertiesManager extends IloPropertiesManager {
		
		protected IloDB2PropertiesManager() {
			super();
		}
		
		/** {@inheritDoc} */
		@Override
		protected void createPropertiesTable(Connection cxn, SQLException e) throws IloDataException {
			// -204 means the properties table is undefined. Creation tolerates -601, for the case
			// where another session created it first; other codes are rethrown.
			if (e.getErrorCode() == -204) {
				try {
					StringBuffer sql_buffer = new StringBuffer("CREATE TABLE " + getPropertyTableName() + "(" + getPropertyNameColumnName() + " VARCHAR(256) NOT NULL, " + getPropertyValueColumnName() + " VARCHAR(256), PRIMARY KEY( " + getPropertyNameColumnName() + "))");
					if (IloDB2ObjectManager.this.dataTablespaceName != null) {
						sql_buffer.append(" IN " + IloDB2ObjectManager.this.dataTablespaceName);
					}
					if (IloDB2ObjectManager.this.indexTablespaceName != null) {
						sql_buffer.append(" INDEX IN " + IloDB2ObjectManager.this.indexTablespaceName);
					}
					IloPersistHelper.executeStatement(cxn, sql_buffer.toString(), -601);
				} catch (SQLException ex) {
					throw IloDB2ObjectManager.this.getDataException(cxn, ex);
				}
			} else {
				throw IloDB2ObjectManager.this.getDataException(cxn, e);
			}
		}

		/** {@inheritDoc} */
		@Override
		protected void propertyAlreadySet(Connection cxn, SQLException e) throws IloDataException {
			// -803 is a duplicate primary key: the property already exists, which is not an error.
			if (e.getErrorCode() == -803) {
				// Already set
			} else {
				throw IloDB2ObjectManager.this.getDataException(cxn, e);
			}
		}

	}
}
