/*
 * Adapts the generic SQL object manager to SQL Server: it reads its settings in initialize, adds
 * row-lock hints to selects, binds query values, reserves blocks of object ids from a sequences
 * table and clips DOUBLE values on read and write. appendFilterItemStatement and
 * bindSelectStatement share the selectInSize threshold and the "#ID" table naming. The first
 * writes SQL that reads a large OBJECT_ID list from a temporary table, and the second creates and
 * fills that table before the query runs. For anything else, the first writes placeholders and the
 * second binds one value per placeholder. The inner properties manager reads schemaName and
 * filegroupName when it is called, so initialize must run before any other call.
 */
package ilog.odm.datasvc.persist.mssql;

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
 * The
 * {@link ilog.odm.datasvc.persist.mssql.IloMSSQLObjectManager IloMSSQLObjectManager}
 * class manages basic access to MSSQL table objects. Do not use this class
 * directly. You can override this basic behavior with your own implementation
 * (using the OBJECT_MANAGER_IMPL property).
 */
public class IloMSSQLObjectManager extends IloObjectManagerImpl {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	// ------------------------------------------------------------
	// Property name used to set the threshold in number of values
	// for a query filter to switch to a temporary table
	// ------------------------------------------------------------
	public final static String MSSQL_SELECT_IN_SIZE = "MSSQL_SELECT_IN_SIZE";
	/**
	 * The test is a strict "greater than", so with this default a list of 1000 ids is still bound
	 * inline as 1000 parameters, while 1001 ids go through a temporary table.
	 */
	public final static String DEFAULT_SELECT_IN_SIZE = "1000";

	// ------------------------------------------------------------
	// Default batch size when inserting many rows in table
	// ------------------------------------------------------------
	public final static String MSSQL_DEFAULT_EXECUTE_BATCH = "10000";

	// -----------------------------------------------------
	// Smallest and largest absolute values that can be
	// stored in a DOUBLE column; values are clipped to
	// this range
	// -----------------------------------------------------
	public final static double MSSQL_MIN_DOUBLE = Math.max(Double.MIN_VALUE,
			2.23E-308d);
	/**
	 * Double.MIN_VALUE is far smaller and Double.MAX_VALUE slightly larger, so these work out to
	 * exactly 2.23E-308 and 1.79E308.
	 */
	public final static double MSSQL_MAX_DOUBLE = Math.min(Double.MAX_VALUE,
			1.79E308d);

	// ------------------------------------------------------------
	// Private members
	// ------------------------------------------------------------
	private final IloSQLDoubleHelper sqlDoubleHelper = new IloSQLDoubleHelper(
			MSSQL_MIN_DOUBLE, MSSQL_MAX_DOUBLE);
	/**
	 * Used in square brackets in the CREATE TABLE for the properties table; it is "PRIMARY" when
	 * MSSQL_FILEGROUP_NAME is not set.
	 */
	private String filegroupName;
	/**
	 * Null when DATABASE_USER_SCHEMA is not set, in which case withSchema leaves table names
	 * unqualified.
	 */
	private String schemaName;
	private int selectInSize;
	/**
	 * A non-static inner instance, so it reads this manager's fields when called rather than
	 * copying them at construction.
	 */
	private final IloPropertiesManager propertiesManager = new IloMSSQLPropertiesManager();
	/**
	 * fetchSize and executeBatch are applied to every statement made by createPreparedStatement,
	 * including the temporary-table inserts.
	 */
	private int fetchSize;
	private int executeBatch;

	/**
	 * Creates a new MSSQL object manager connected to an MSSQL repository.
	 * 
	 * @param repository_mgr
	 *            The repository manager creating this object manager.
	 * @param properties
	 *            The properties to set up this object manager. Use
	 *            {@link ilog.odm.datasvc.persist.IloRepositoryManagerFactory#getProperties
	 *            IloRepositoryManagerFactory.getProperties()} to create the
	 *            Properties object.
	 * @throws IloDataException
	 *             If an error occurs during setup.
	 */
	@Override
	public void initialize(IloRepositoryManager repository_mgr,
			Properties properties) throws IloDataException {
		super.initialize(repository_mgr, properties);
		this.schemaName = properties.getProperty("DATABASE_USER_SCHEMA");
		this.filegroupName = properties.getProperty("MSSQL_FILEGROUP_NAME",
				"PRIMARY");
		// A value that is not a number makes Integer.parseInt throw NumberFormatException, which
		// is not converted into an IloDataException.
		this.selectInSize = Integer.parseInt(properties.getProperty(
				MSSQL_SELECT_IN_SIZE, DEFAULT_SELECT_IN_SIZE));
		this.fetchSize = Integer.parseInt(getProperties().getProperty(
				"DB_FETCH_SIZE", "500"));
		this.executeBatch = Integer.parseInt(getProperties().getProperty(
				"DB_EXECUTE_BATCH", MSSQL_DEFAULT_EXECUTE_BATCH));
	}

	/**
	 * With schemaName "dbo", "SEQUENCES" becomes "dbo.SEQUENCES"; with no schema the name is
	 * returned unchanged.
	 */
	private String withSchema(String schema_name) {
		return this.schemaName == null ? schema_name : this.schemaName + "."
				+ schema_name;
	}

	@Override
	protected void appendLockStatement(StringBuffer sql_buffer,
			IloTransactionalSession session, IloSystemSchema system_schema,
			boolean lock) throws IloDataException {
		if (lock) {
			// Asks for row locks, update locks and locks held until the transaction ends.
			// getSelectStatement appends this right after the table selection and before WHERE.
			sql_buffer.append(" WITH (ROWLOCK UPDLOCK HOLDLOCK)");
		}
	}

	@Override
	protected void appendFilterItemStatement(String table_namespace,
			StringBuffer sql_buffer,
			int item,
			IloTransactionalSession session,
			IloSystemSchema system_schema,
			IloSessionQueryFilter filter) throws IloDataException {
		String column_name = filter.getColumnName(item);
		Integer operator = filter.getOperator(item);
		Collection values = filter.getValues(item);

		// This test must match the one in bindSelectStatement exactly. If only one side switched
		// to the temporary table, the number of placeholders would not match the number of values
		// bound.
		if (column_name.equals("OBJECT_ID") && values != null
				&& values.size() > this.selectInSize) {
			// -----------------------------------------------------------------------------
			// Large IN clauses on OBJECT_ID are read from a temporary
			// table through a nested select
			// -----------------------------------------------------------------------------
			final String values_id = filter.getValuesId(item);
			// The "#" prefix makes the table a SQL Server local temporary table. Without a values
			// id, item 3 uses "#ID_3", which is the same name bindSelectStatement builds for that
			// item.
			final String temporary_table_name = "#ID"
					+ (values_id == null ? ("_" + item) : values_id);
			sql_buffer.append(" " + table_namespace + "OBJECT_ID");
			// Only IN and NOT IN can be written against the nested select; any other operator on a
			// large list throws.
			if (operator == IloSessionQueryFilter.EQUALS_OPERATOR) {
				sql_buffer.append(" IN");
			} else if (operator == IloSessionQueryFilter.NOT_EQUALS_OPERATOR) {
				sql_buffer.append(" NOT IN");
			} else {
				throw new IllegalArgumentException(
						"Unsupported operator on value list on column : "
								+ column_name);
			}
			// No placeholder is written here, so this item adds no JDBC parameters.
			sql_buffer.append(" (SELECT VALUE FROM " + temporary_table_name
					+ ")");
		} else {
			super.appendFilterItemStatement(table_namespace, sql_buffer, item,
					session, system_schema, filter);
		}
	}

	@Override
	public int bindSelectStatement(IloTransactionalSession session,
			Connection cxn,
			PreparedStatement pstmt,
			IloSystemSchema system_schema,
			int jdbc_start_index,
			IloSessionQueryFilter filter) throws IloDataException {
		// A new set for each top-level call means each temporary table is created at most once per
		// binding pass, even when nested filters repeat a values id.
		return this.bindSelectStatement(session, cxn, pstmt, system_schema,
				jdbc_start_index, filter, new HashSet<String>());
	}

	/**
	 * Internal interface to bind the select statement since this is a recursive
	 * binding
	 * 
	 * @param session
	 *            the current session
	 * @param cxn
	 *            the JDBC connection
	 * @param pstmt
	 *            the prepared statement
	 * @param system_schema
	 *            the current system schema
	 * @param jdbc_start_index
	 *            the start index for binding
	 * @param filter
	 *            the current query filter
	 * @param values_id_binded
	 *            the set of value id already binded
	 * @return the next JDBC index to bind
	 * @throws IloDataException
	 *             if a database error occurs
	 */
	public int bindSelectStatement(IloTransactionalSession session,
			Connection cxn,
			PreparedStatement pstmt,
			IloSystemSchema system_schema,
			int jdbc_start_index,
			IloSessionQueryFilter filter,
			Set<String> values_id_binded) throws IloDataException {
		try {
			// Advances by one for each inline value, in the same order appendFilterItemStatement
			// wrote the placeholders.
			int jdbc_index = jdbc_start_index;
			if (filter != null) {
				for (int i = 0; i < filter.getFilterCount(); i++) {
					// -----------------------------------------------------------------------------
					// Recursively bind filter content.
					// -----------------------------------------------------------------------------
					if (IloSessionQueryFilter.NESTED_FILTER_OPERATOR
							.equals(filter.getOperator(i))) {
						// Passes both the running index and the shared set into the nested filter
						// and continues from the index it returns.
						jdbc_index = bindSelectStatement(session, cxn, pstmt,
								system_schema, jdbc_index,
								filter.getFilter(i), values_id_binded);
					} else {
						String column_name = filter.getColumnName(i);
						Collection values = filter.getValues(i);
						// -----------------------------------------------------------------------------
						// Now set the value list
						// -----------------------------------------------------------------------------
						if (values != null) {
							if (column_name.equals("OBJECT_ID")) {
								// Mirrors the threshold test in appendFilterItemStatement; the
								// table name at the next lines is built the same way.
								if (values.size() > this.selectInSize) {
									final String values_id = filter
											.getValuesId(i);
									final String temporary_table_name = "#ID"
											+ (values_id == null ? ("_" + i)
													: values_id);
									if (!values_id_binded
											.contains(temporary_table_name)) {
										// -----------------------------------------------------------------------------
										// We create a temporary table containing keys to return in some
										// queries
										// -----------------------------------------------------------------------------
										IloPersistHelper.executeStatement(cxn,
												"DROP TABLE "
														+ temporary_table_name,
												3701);
										// A single BIGINT column named VALUE, which is what the
										// nested "SELECT VALUE" in the generated SQL reads.
										Statement stmt = cxn.createStatement();
										try {
											stmt.execute("CREATE TABLE "
													+ temporary_table_name
													+ "(VALUE BIGINT)");
										} finally {
											stmt.close();
										}
										// Goes through createPreparedStatement, so the fetch and
										// batch settings apply; each id is inserted by its own
										// executeUpdate.
										PreparedStatement temp_pstmt = createPreparedStatement(
												cxn, "INSERT INTO "
														+ temporary_table_name
														+ " VALUES(?)");
										try {
											Iterator valueIterator = values
													.iterator();
											while (valueIterator.hasNext()) {
												temp_pstmt.setObject(1,
														valueIterator.next(),
														Types.NUMERIC);
												temp_pstmt.executeUpdate();
											}
										} finally {
											temp_pstmt.close();
										}
										// Recorded only after the table is filled, so a failure
										// partway through leaves the name out of the set.
										values_id_binded
												.add(temporary_table_name);
									}
								} else {
									// Small OBJECT_ID lists are bound inline as NUMERIC, one
									// placeholder per value.
									Iterator valueIterator = values.iterator();
									while (valueIterator.hasNext()) {
										pstmt.setObject(jdbc_index++,
												valueIterator.next(),
												Types.NUMERIC);
									}
								}
							} else {
								IloColumn column = system_schema
										.getColumn(column_name);
								// A column name the schema does not know stops binding with
								// IllegalArgumentException instead of shifting the parameters.
								if (column == null) {
									throw new IllegalArgumentException(
											"Invalid query parameter");
								}
								Iterator valueIterator = values.iterator();
								while (valueIterator.hasNext()) {
									// Goes through this class's setValue, so DOUBLE values are
									// clipped here as well.
									setValue(session, cxn, pstmt,
											jdbc_index++, column,
											valueIterator.next());
								}
							}
						}
					}
				}
			}
			// For example, starting at 1 with three inline ids returns 4; a list moved to a
			// temporary table leaves the index unchanged.
			return jdbc_index;
		} catch (SQLException ex) {
			throw getDataException(cxn, ex);
		}
	}

	@Override
	protected String getSelectStatement(IloTransactionalSession session,
			IloSystemSchema system_schema,
			Collection<ilog.odm.datasvc.IloColumn> columns,
			IloSessionQueryFilter filter,
			IloObjectManagerImpl.SelectMode select_mode,
			boolean lock,
			Object key) throws IloDataException {
		StringBuffer sql_buffer = new StringBuffer();
		appendSelectionStatement(sql_buffer, session, system_schema, columns,
				filter, select_mode, lock, key);
		appendLockStatement(sql_buffer, session, system_schema, lock);
		// WHERE is written only when the filter has items, so an empty or null filter yields a
		// plain select.
		if (filter != null && filter.getFilterCount() != 0) {
			sql_buffer.append(" WHERE");
		}
		appendFilterStatement("", sql_buffer, session, system_schema, filter);
		appendOrderStatement("", sql_buffer, session, system_schema, filter);
		return sql_buffer.toString();
	}

	@Override
	public PreparedStatement createPreparedStatement(Connection cxn,
			String statement) throws IloDataException {
		try {
			// The connection must return IloPreparedStatementWrapper instances; any other
			// statement type fails this cast with ClassCastException.
			IloPreparedStatementWrapper pstmt = (IloPreparedStatementWrapper) cxn
					.prepareStatement(statement);
			pstmt.setFetchSize(fetchSize);
			pstmt.setExecuteBatch(executeBatch);
			return pstmt;
		} catch (SQLException e) {
			throw getDataException(cxn, e);
		}
	}

	@Override
	public void getPersistentId(IloTransactionalSession session,
			IloSchema schema,
			int count,
			IloLongCollection ids) throws IloDataException {
		try {
			// ------------------------------------------------
			// Uses a sequence table to support this update
			// ------------------------------------------------
			String sequence_name = ((IloMSSQLSchemaManager) session
					.getRepositoryManager().getSchemaManager())
					.getSequencePhysicalName(session, schema);
			StringBuffer sb = new StringBuffer(
					"SELECT SEQUENCE_VALUE FROM " + withSchema("SEQUENCES")
							+ " WITH (ROWLOCK UPDLOCK HOLDLOCK)"
							+ " WHERE "
							+ "SEQUENCE_NAME" + "=?");
			// -----------------------------------------------------------------------------
			// For sequence modification, we use a autonomous transaction
			// to ensure no other transaction will perform the same update
			// -----------------------------------------------------------------------------
			Connection cxn = session.getAutonomousConnection();
			// The autonomous connection commits the sequence update on its own, apart from the
			// session's transaction; the finally block restores auto-commit.
			cxn.setAutoCommit(false);
			try {
				// An updatable, forward-only result set lets the locked sequence row be changed in
				// place through updateRow.
				PreparedStatement pstmt = cxn.prepareStatement(sb.toString(),
						ResultSet.TYPE_FORWARD_ONLY,
						ResultSet.CONCUR_UPDATABLE);
				try {
					pstmt.setString(1, sequence_name);
					ResultSet rs = pstmt.executeQuery();
					long current = -1;
					try {
						if (rs.next()) {
							current = rs.getLong(1);
							// Reads the current value and stores it plus count. With current 100
							// and count 5, the row becomes 105 and the ids reserved are 100 to
							// 104.
							rs.updateLong(1, current + count);
							rs.updateRow();
							cxn.commit();
						} else {
							// A missing sequence row is reported as IllegalArgumentException, not
							// as an IloDataException.
							throw new IllegalArgumentException(
									"Undefined sequence " + sequence_name);
						}
					} catch (SQLException e) {
						// Rolls back the read-and-update on a SQL failure before rethrowing; the
						// outer catch then converts the exception.
						cxn.rollback();
						throw e;
					} finally {
						rs.close();
					}
					// -----------------------------------------------------------------------------
					// Add each persistent id to the output list
					// -----------------------------------------------------------------------------
					for (int i = 0; i < count; i++) {
						// Runs after the commit, so ids are added only once the block is reserved;
						// a count of zero adds nothing and leaves the stored value unchanged.
						ids.add(current + i);
					}
				} finally {
					pstmt.close();
				}
			} finally {
				cxn.setAutoCommit(true);
			}
		} catch (IloDataException ex) {
			throw ex;
		} catch (SQLException ex) {
			throw getDataException(session.getAutonomousConnection(), ex);
		}
	}

	@Override
	protected PreparedStatement getRDBMSTimeStampStatement(
			final IloTransactionalSession session) throws IloDataException {
		// Runs on the session's own connection rather than the autonomous one.
		return createPreparedStatement(session.getConnection(),
				"SELECT CURRENT_TIMESTAMP");
	}

	@Override
	protected Serializable getValue(IloTransactionalSession session,
			Connection cxn,
			ResultSet rs,
			int index,
			IloColumn column) throws IloDataException {
		try {
			IloDataType row_data_type = column.getDataType();
			if (row_data_type == IloDataType.DOUBLE) {
				double typed_value = rs.getDouble(index);
				// JDBC getDouble returns 0 for SQL NULL, so wasNull is what tells a stored 0.0
				// from a NULL.
				if (!rs.wasNull()) {
					return sqlDoubleHelper.fromSQLDouble(typed_value);
				} else {
					return null;
				}
			} else {
				return super.getValue(session, cxn, rs, index, column);
			}
		} catch (SQLException e) {
			throw getDataException(cxn, e);
		}
	}

	@Override
	protected void setValue(IloTransactionalSession session,
			Connection cxn,
			PreparedStatement pstmt,
			int index,
			IloColumn column,
			Object value) throws IloDataException {
		IloDataType row_data_type = column.getDataType();
		// Null values skip conversion. A non-null value for a DOUBLE column must be a Double, or
		// the cast throws ClassCastException.
		if (row_data_type == IloDataType.DOUBLE && value != null) {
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

	// -----------------------------------------------------------------------------
	// Class which allows to manage properties of the database
	// which impact among others the way object manager works
	// -----------------------------------------------------------------------------
	protected class IloMSSQLPropertiesManager extends IloPropertiesManager {

		protected IloMSSQLPropertiesManager() {
			super();
		}

		@Override
		protected String getPropertyTableName() {
			// Qualifies the inherited table name with the configured schema, in the same way the
			// sequences table is qualified.
			return IloMSSQLObjectManager.this.withSchema(super.getPropertyTableName());
		}

		@Override
		protected void createPropertiesTable(
				final Connection cxn,
				final SQLException e) throws IloDataException {
			// The table is created only when the error code is 208; any other code is converted
			// and thrown. The name column uses a case-sensitive collation, so names that differ
			// only in case are separate primary keys, and both the key and the table go on the
			// configured filegroup. Error code 2714 is passed to the helper with the statement.
			if (e.getErrorCode() == 208) {
				try {
					IloPersistHelper
							.executeStatement(
									cxn,
									"CREATE TABLE "
											+ getPropertyTableName()
											+ "("
											+ getPropertyNameColumnName()
											+ " NVARCHAR(256) COLLATE SQL_Latin1_General_CP1_CS_AS, "
											+ getPropertyValueColumnName()
											+ " NVARCHAR(256)"
											+ ", PRIMARY KEY( "
											+ getPropertyNameColumnName()
											+ ")"
											+ " ON ["
											+ filegroupName
											+ "]"
											+ ") "
											+ "ON ["
											+ filegroupName + "]",
									2714);
				} catch (SQLException ex) {
					throw getDataException(cxn, ex);
				}
			} else {
				throw getDataException(cxn, e);
			}
		}

		// ---------------------------------------------------------------------------------
		// A duplicate key error means the property is already set
		// ---------------------------------------------------------------------------------
		@Override
		protected void propertyAlreadySet(Connection cxn, SQLException e)
				throws IloDataException {
			// Only error code 2627 is ignored; every other failure is converted and thrown.
			if (e.getErrorCode() != 2627) {
				throw getDataException(cxn, e);
			}
		}
	}

}
