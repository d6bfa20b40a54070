/*
 * Builds and runs Oracle DDL to create, probe, drop and migrate the tables, indexes, primary keys
 * and sequences behind schemas, and to create or drop database users. initialize reads tablespace
 * names, the unlimited-string setting and the sequence cache size from properties and builds two
 * naming strategies; the other methods read these fields, so initialize must run first. Physical
 * names come from whichever IloNamingStrategy is passed in, and getCreationSourceNaming probes old
 * then current naming to find which one an existing table uses. Migration drops indexes, reshapes
 * or recreates the table, then rebuilds indexes under current naming; statements go through
 * executeStatement with an Oracle error-code constant.
 */
package ilog.odm.datasvc.persist.oracle;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloPrecisionSpecifiedColumn;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.persist.IloRepositoryManager;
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
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Extends the generic SQL schema manager with Oracle type mapping and DDL; the naming strategies
 * are inner classes so their hooks can read this instance's tablespace fields.
 */
public class IloOracleSchemaManager extends IloSchemaManagerImpl {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private static Logger LOG = IloLogger.getDataServiceLogger();

	public static final String ORACLE_DATA_TABLESPACE_NAME = "ORACLE_DATA_TABLESPACE_NAME";
	public static final String ORACLE_INDEX_TABLESPACE_NAME = "ORACLE_INDEX_TABLESPACE_NAME";
	public static final String ORACLE_UNLIMITED_LENGTH = "ORACLE_UNLIMITED_LENGTH";
	/**
	 * With this default, strings of unlimited length (precision -1) are stored as NCLOB; any other
	 * value becomes the NVARCHAR2 length used instead.
	 */
	public static final String ORACLE_UNLIMITED_LENGTH_DEFAULT = "-1";
	/**
	 * Used as text in the CACHE clause of CREATE SEQUENCE when ORACLE_SEQUENCE_CACHE_SIZE is not
	 * set.
	 */
	public static final String DEFAULT_SEQUENCE_CACHE_SIZE = "1000";
	public static final String ORACLE_SEQUENCE_CACHE_SIZE = "ORACLE_SEQUENCE_CACHE_SIZE";

	/**
	 * Oracle vendor error codes. Most CREATE, ADD and RENAME COLUMN statements pass a DUPLICATE_
	 * or ADDED_ code to executeStatement, most DROP, RENAME and probe statements an UNDEFINED_
	 * code; nameAlreadyUsed and createNameIdMapTable compare SQLException.getErrorCode against
	 * them directly.
	 */
	public static final int DUPLICATE_KEY_CODE = 1;
	public static final int UNDEFINED_COLUMN_CODE = 904;
	public static final int DUPLICATE_COLUMN_CODE = 957;
	public static final int ADDED_COLUMN_EXISTS_CODE = 1430;
	public static final int UNDEFINED_TABLE_CODE = 942;
	public static final int DUPLICATE_OBJECT_CODE = 955;
	public static final int UNDEFINED_INDEX_CODE = 1418;
	public static final int UNDEFINED_USER_CODE = 1918;
	public static final int DUPLICATE_USER_CODE = 1920;
	public static final int UNDEFINED_SEQUENCE_CODE = 2289;
	public static final int UNDEFINED_NAME_CODE = 4043;
	public static final int UNDEFINED_PK_CODE = 2441;
	public static final int DUPLICATE_PRIMARY_KEY_CODE = 2260;

	/**
	 * Null when the property is absent or empty; then the TABLESPACE clause is left out and
	 * Oracle's default tablespace for the user applies.
	 */
	private String dataTablespaceName;
	private String indexTablespaceName;
	/**
	 * True unless ORACLE_UNLIMITED_LENGTH is set to something other than -1.
	 */
	private boolean useCLOBForUnlimitedLength = true;
	private String unlimitedLength;
	private IloNamingStrategy currentNamingStrategy;
	private IloNamingStrategy oldNamingStrategy;
	/**
	 * Kept as the raw property text and spliced into the CACHE clause of CREATE SEQUENCE.
	 */
	private String sequenceCacheSize;

	/**
	 * Calls the superclass first, then turns empty tablespace names into null so every later check
	 * only needs to test for null.
	 */
	public void initialize(IloRepositoryManager database, Properties properties) throws IloDataException {
		super.initialize(database, properties);

		dataTablespaceName = properties.getProperty(ORACLE_DATA_TABLESPACE_NAME);
		if (dataTablespaceName != null && dataTablespaceName.length() == 0)
			dataTablespaceName = null;

		indexTablespaceName = properties.getProperty(ORACLE_INDEX_TABLESPACE_NAME);
		if (indexTablespaceName != null && indexTablespaceName.length() == 0)
			indexTablespaceName = null;

		// Example: property unset gives unlimitedLength -1 and NCLOB columns; property 4000 gives
		// false here and unlimited strings map to NVARCHAR2(4000).
		unlimitedLength = properties.getProperty(ORACLE_UNLIMITED_LENGTH, ORACLE_UNLIMITED_LENGTH_DEFAULT);
		useCLOBForUnlimitedLength = ORACLE_UNLIMITED_LENGTH_DEFAULT.equals(unlimitedLength);

		oldNamingStrategy = new IloOracleOldNamingStrategy();
		currentNamingStrategy = new IloOracleCurrentNamingStrategy(properties);
		sequenceCacheSize = properties.getProperty(ORACLE_SEQUENCE_CACHE_SIZE, DEFAULT_SEQUENCE_CACHE_SIZE);
	}

	public boolean getuseCLOBForUnlimitedLength() {
		return useCLOBForUnlimitedLength;
	}

	/**
	 * Patterns are ignored; createIndexes picks columns from the schema's index and primary-key
	 * column lists instead.
	 */
	public void addKeyIndexPattern(Pattern pattern) {
		// NOP
	}

	public IloNamingStrategy getCurrentNamingStrategy() {
		return currentNamingStrategy;
	}

	public IloNamingStrategy getOldNamingStrategy() {
		return oldNamingStrategy;
	}

	/**
	 * Maps a logical column type to its Oracle column type text, which createTable, ADD column and
	 * type-change migration use. TIMESTAMP and STRING columns must be IloPrecisionSpecifiedColumn
	 * or the cast fails. Example: STRING with precision 50 gives NVARCHAR2(50); TIMESTAMP with
	 * precision 3 gives TIMESTAMP(3). Any other type raises IllegalArgumentException.
	 */
	public String getColumnPhysicalType(IloSchema schema, IloColumn column) {

		if (column.getDataType().equals(IloDataType.BOOLEAN))
			return "NUMBER(1)";
		if (column.getDataType().equals(IloDataType.INTEGER))
			return "NUMBER(10)";
		if (column.getDataType().equals(IloDataType.LONG))
			return "NUMBER(20)";
		if (column.getDataType().equals(IloDataType.DOUBLE)) {
			return "BINARY_DOUBLE";
		}

		if (column.getDataType().equals(ilog.odm.datasvc.internal.IloDataType.DATETIME))
			return "TIMESTAMP(6)";

		if (column.getDataType().equals(IloDataType.DATE))
			return "DATE";

		// TIME shares Oracle DATE, which holds a time of day as well as a date.
		if (column.getDataType().equals(IloDataType.TIME))
			return "DATE";

		if (column.getDataType().equals(IloDataType.TIMESTAMP)) {
			return "TIMESTAMP(" + ((IloPrecisionSpecifiedColumn) column).getColumnPrecision() + ")";
		}

		if (column.getDataType().equals(IloDataType.STRING)) {
			final IloPrecisionSpecifiedColumn precisionColumn = (IloPrecisionSpecifiedColumn) column;
			// Precision -1 marks an unlimited string; the result depends on the
			// ORACLE_UNLIMITED_LENGTH setting read in initialize.
			if (precisionColumn.getColumnPrecision() == -1) {
				return useCLOBForUnlimitedLength ? "NCLOB" : ("NVARCHAR2(" + unlimitedLength + ")");
			} else {
				return "NVARCHAR2(" + precisionColumn.getColumnPrecision() + ")";
			}
		}

		throw new IllegalArgumentException("Unsupported column type for column " + column.getId() + " in table " + schema.getId());
	}

	/**
	 * Creates one single-column index per non-derived column from the index list and the
	 * primary-key index list, skipping strings of precision -1. Names already present in
	 * USER_INDEXES are skipped, so a rerun only adds the missing ones. Returns how many CREATE
	 * INDEX statements were issued.
	 */
	protected int createIndexes(IloTransactionalSession session, IloNamingStrategy strategy, IloSchema schema, Object key) throws IloDataException {
		int indexed = 0;
		IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();
		// A partitioned schema has one table per key, so the key picks the partition table; for
		// unpartitioned schemas the key is not used in the name.
		String table_name = !system_schema.isPartitioned() ? strategy.getSchemaPhysicalName(session, system_schema) : strategy.getSchemaPartitionPhysicalName(session, schema, key);
		List<IloColumn> indexes = getPhysicalIndexColumns(system_schema);
		// The primary-key index columns are appended to the list returned for physical index
		// columns, so both sets go through the same loop.
		indexes.addAll(getPrimaryKeyIndexColumns(system_schema));
		if (!indexes.isEmpty()) {
			Set<String> index_names = getIndexPhysicalNames(session, strategy, schema, key);
			for (IloColumn column : indexes) {
				if (!column.isDerived() && (!column.getDataType().equals(IloDataType.STRING) || ((IloPrecisionSpecifiedColumn) column).getColumnPrecision() != -1)) {
					if (LOG.isLoggable(Level.FINER))
						LOG.finer("Creating index on column " + column.getId() + " for schema " + system_schema.getId());
					String index_name = strategy.getIndexPhysicalName(session, system_schema, column, key);
					if (!index_names.contains(index_name)) {
						// NOLOGGING reduces redo generated while the index is built; the optional
						// TABLESPACE clause follows it.
						StringBuffer stmt = new StringBuffer("CREATE INDEX " + index_name + " ON " + table_name + "(" + strategy.getColumnPhysicalName(session, schema, column) + ") NOLOGGING");
						if (indexTablespaceName != null)
							stmt.append(" TABLESPACE " + indexTablespaceName);
						executeStatement(session.getAutonomousConnection(), stmt.toString(), DUPLICATE_OBJECT_CODE);
						indexed++;
					}
				}
			}
		}
		return indexed;
	}

	/**
	 * Every table starts with an OBJECT_ID NUMBER column, followed by the non-derived columns in
	 * schema order. Example with columns A (STRING 20) and B (INTEGER): CREATE TABLE T ( OBJECT_ID
	 * NUMBER , A NVARCHAR2(20), B NUMBER(10)). The primary key is added by a separate ALTER TABLE
	 * afterwards, so it runs even when the CREATE hit an existing table.
	 */
	protected void createTable(IloTransactionalSession session, IloNamingStrategy strategy, IloSchema schema, Object key) throws IloDataException {

		IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();
		String table_name = !system_schema.isPartitioned() ? strategy.getSchemaPhysicalName(session, system_schema) : strategy.getSchemaPartitionPhysicalName(session, schema, key);

		StringBuffer sql_buffer = new StringBuffer("CREATE TABLE " + table_name + " ( " + "OBJECT_ID" + " NUMBER ");
		Iterator i = system_schema.getColumnsList().iterator();
		while (i.hasNext()) {
			IloColumn column = (IloColumn) i.next();
			if (column.isDerived())
				continue;
			sql_buffer.append(", " + strategy.getColumnPhysicalName(session, schema, column) + " ");
			sql_buffer.append(getColumnPhysicalType(schema, column));
		}
		sql_buffer.append(")");
		if (dataTablespaceName != null)
			sql_buffer.append(" TABLESPACE " + dataTablespaceName);
		executeStatement(session.getAutonomousConnection(), sql_buffer.toString(), DUPLICATE_OBJECT_CODE);

		// The key is OBJECT_ID followed by the schema's physical PK columns; the unnamed
		// constraint gets a system-generated name.
		sql_buffer = new StringBuffer("ALTER TABLE " + table_name + " ADD PRIMARY KEY (" + "OBJECT_ID");
		for (IloColumn column : system_schema.getPhysicalPKColumns())
			sql_buffer.append(", " + strategy.getColumnPhysicalName(session, schema, column));
		sql_buffer.append(")");
		if (indexTablespaceName != null)
			sql_buffer.append(" USING INDEX TABLESPACE " + indexTablespaceName);
		executeStatement(session.getAutonomousConnection(), sql_buffer.toString(), DUPLICATE_PRIMARY_KEY_CODE);
	}

	/**
	 * A null start begins the sequence at 1; migrateSchema passes the source sequence's next value
	 * so new IDs carry on from existing ones. Example: start 501 gives MINVALUE 501 ... START WITH
	 * 501. ORDER and NOCYCLE are fixed in the DDL.
	 */
	protected void createSequence(IloTransactionalSession session, IloNamingStrategy strategy, IloSchema schema, Long start) throws IloDataException {
		long start_value = (start == null) ? 1 : start.longValue();
		IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();
		executeStatement(session.getAutonomousConnection(),
				"CREATE SEQUENCE " + strategy.getSequencePhysicalName(session, system_schema) + " MINVALUE " + start_value + " NOMAXVALUE INCREMENT BY 1 START WITH " + start_value
						+ " CACHE " + sequenceCacheSize + " ORDER NOCYCLE", DUPLICATE_OBJECT_CODE);
	}

	/**
	 * Reads the names of the table's indexes from USER_INDEXES where GENERATED is 'N', which
	 * leaves out indexes with system-generated names such as the one backing the unnamed primary
	 * key. The table name is bound as a parameter and matched exactly.
	 */
	private Set<String> getIndexPhysicalNames(IloTransactionalSession session, IloNamingStrategy strategy, IloSchema schema, Object key) throws IloDataException {
		Set<String> index_names = new HashSet<>();
		IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();
		String table_name = !system_schema.isPartitioned() ? strategy.getSchemaPhysicalName(session, system_schema) : strategy.getSchemaPartitionPhysicalName(session, schema, key);
		try {
			PreparedStatement pstmt = session.getAutonomousConnection().prepareStatement("SELECT INDEX_NAME FROM SYS.USER_INDEXES WHERE TABLE_NAME=? AND GENERATED='N'");
			try {
				pstmt.setString(1, table_name);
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
	 * Drops only the indexes getIndexPhysicalNames reports, so the primary-key index stays with
	 * its table.
	 */
	protected void dropIndexes(IloTransactionalSession session, IloNamingStrategy strategy, IloSchema schema, Object key) throws IloDataException {
		for (String index_name : getIndexPhysicalNames(session, strategy, schema, key))
			executeStatement(session.getAutonomousConnection(), "DROP INDEX " + index_name, UNDEFINED_INDEX_CODE);
	}

	protected void dropTable(IloTransactionalSession session, IloNamingStrategy strategy, IloSchema schema, Object key) throws IloDataException {
		IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();
		String table_name = !system_schema.isPartitioned() ? strategy.getSchemaPhysicalName(session, system_schema) : strategy.getSchemaPartitionPhysicalName(session, schema, key);
		// PURGE bypasses the recycle bin, so the table name is free at once for createTable.
		executeStatement(session.getAutonomousConnection(), "DROP TABLE " + table_name + " PURGE", UNDEFINED_TABLE_CODE);
	}

	/**
	 * Answers whether the storage exists by running a query and returning executeStatement's
	 * result. Unpartitioned schemas are checked through their table; a partitioned schema without
	 * a key has no single table, so its sequence is probed, which consumes one sequence value;
	 * with a key, the partition's table is checked.
	 */
	protected boolean schemaCreated(IloTransactionalSession session, IloNamingStrategy naming_strategy, IloSchema schema, Object key) throws IloDataException {
		IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();
		if (!system_schema.isPartitioned()) {
			String table_name = naming_strategy.getSchemaPhysicalName(session, schema);
			return executeStatement(session.getAutonomousConnection(), "SELECT 1 FROM " + table_name, UNDEFINED_TABLE_CODE);
		} else {
			if (key == null) {
				String sequence_name = naming_strategy.getSequencePhysicalName(session, schema);
				return executeStatement(session.getAutonomousConnection(), "SELECT " + sequence_name + ".NEXTVAL FROM DUAL", UNDEFINED_SEQUENCE_CODE);
			} else {
				String table_name = naming_strategy.getSchemaPartitionPhysicalName(session, schema, key);
				return executeStatement(session.getAutonomousConnection(), "SELECT 1 FROM " + table_name, UNDEFINED_TABLE_CODE);
			}
		}
	}

	/**
	 * Current naming is tried before old, so a schema found under both reports
	 * CURRENT_SCHEMA_CREATED.
	 */
	public int schemaCreated(IloTransactionalSession session, IloSchema schema) throws IloDataException {
		if (schemaCreated(session, getCurrentNamingStrategy(), schema, null))
			return CURRENT_SCHEMA_CREATED;
		if (schemaCreated(session, getOldNamingStrategy(), schema, null))
			return OLD_SCHEMA_CREATED;
		return SCHEMA_NOT_CREATED;
	}

	/**
	 * The user gets the data tablespace as default when one is configured. The grants run only
	 * when executeStatement returns true for CREATE USER; session.getConnection is used here
	 * rather than the autonomous connection.
	 */
	public void createEnvironment(IloTransactionalSession session, String user, String pwd, String schema) throws IloDataException {
		// session type 0 is the admin session
		if (session.getType() != 0)
			throw new IllegalArgumentException("ADMIN Session needed to create user environment");

		// The password is double-quoted, so Oracle keeps its case and characters as written.
		StringBuffer stmt = new StringBuffer("CREATE USER " + user + " IDENTIFIED BY \"" + pwd + "\"");
		if (dataTablespaceName != null)
			stmt.append(" DEFAULT TABLESPACE " + dataTablespaceName);
		if (executeStatement(session.getConnection(), stmt.toString(), DUPLICATE_USER_CODE)) {
			executeStatement(session.getConnection(), "GRANT UNLIMITED TABLESPACE, CONNECT, RESOURCE TO " + user, -1);
		}
	}

	public void removeEnvironment(IloTransactionalSession session, String user, String schema) throws IloDataException {
		if (session.getType() != 0)
			throw new IllegalArgumentException("ADMIN Session needed to remove user environment");
		// CASCADE drops the user's objects together with the user.
		executeStatement(session.getConnection(), "DROP USER " + user + " CASCADE", UNDEFINED_USER_CODE);
	}

	/**
	 * Reads the live column type through JDBC metadata, where result column 6 is TYPE_NAME and 7
	 * is COLUMN_SIZE. DATETIME, DOUBLE and unlimited strings return the bare type name; others get
	 * the size appended, such as NUMBER(10), so the text can be compared with
	 * getColumnPhysicalType(schema, column). A missing column raises IllegalArgumentException.
	 */
	protected String getColumnPhysicalType(IloTransactionalSession session, IloColumn column, String table_name, String column_name) throws IloDataException {
		try {
			ResultSet rs = session.getAutonomousConnection().getMetaData().getColumns(null, null, table_name, column_name);
			try {
				if (!rs.next())
					throw new IllegalArgumentException("Undefined column " + column_name + " in table " + table_name);
				if (column.getDataType().equals(ilog.odm.datasvc.internal.IloDataType.DATETIME) || column.getDataType().equals(IloDataType.DOUBLE)
						|| (column.getDataType().equals(IloDataType.STRING) && ((IloPrecisionSpecifiedColumn) column).getColumnPrecision() == -1))
					return rs.getString(6);
				else
					return rs.getString(6) + "(" + rs.getString(7) + ")";
			} finally {
				rs.close();
			}
		} catch (SQLException e) {
			throw throwDataException(session.getAutonomousConnection(), e);
		}
	}

	/**
	 * Reshapes the source table toward the destination: drops source columns the destination
	 * lacks, removes matched columns from destination_columns so only new ones remain for
	 * migrateDestinationSchema, collects columns needing a type change, renames columns whose
	 * physical name changed, and finally renames the table. Returns the destination columns to
	 * retype.
	 */
	protected List<IloColumn> migrateSourceSchema(IloTransactionalSession session, IloNamingStrategy source_naming, IloSchema source, Object source_key, IloSchema destination,
			Object destination_key, Set<IloColumn> destination_columns) throws IloDataException {

		List<IloColumn> change_types = new ArrayList<>();

		IloSystemSchema source_system_schema = (IloSystemSchema) ((IloSchemaImpl) source).getSystemSchema();
		String source_table_name = !source_system_schema.isPartitioned() ? source_naming.getSchemaPhysicalName(session, source_system_schema) : source_naming.getSchemaPartitionPhysicalName(
				session, source, source_key);

		IloSystemSchema destination_system_schema = (IloSystemSchema) ((IloSchemaImpl) destination).getSystemSchema();
		// Destination names come from this manager's own naming methods, not from source_naming.
		String destination_table_name = !destination_system_schema.isPartitioned() ? getSchemaPhysicalName(session, destination_system_schema) : getSchemaPartitionPhysicalName(session,
				destination, destination_key);

		for (IloColumn source_column : source_system_schema.getColumnsList()) {
			if (source_column.isDerived())
				continue;

			String source_column_name = source_naming.getColumnPhysicalName(session, source, source_column);
			IloColumn destination_column = destination_system_schema.getColumn(source_column.getId());
			if (destination_column == null) {

				if (LOG.isLoggable(Level.FINER))
					LOG.finer("Removing column " + source_column.getId() + " of " + source.getId());

				executeStatement(session.getAutonomousConnection(), "ALTER TABLE " + source_table_name + " DROP (" + source_column_name + ")", UNDEFINED_COLUMN_CODE);

			} else {

				destination_columns.remove(destination_column);

				// A type change is needed when logical types differ, when string precisions
				// differ, or, for INTEGER, LONG and DOUBLE, when the live type text differs from
				// the mapped one. Example: a LONG column stored as NUMBER(10) differs from the
				// expected NUMBER(20) and is added.
				if (!source_column.getDataType().equals(destination_column.getDataType())
						|| (source_column.getDataType().equals(IloDataType.STRING) && ((IloPrecisionSpecifiedColumn) source_column).getColumnPrecision() != ((IloPrecisionSpecifiedColumn) destination_column)
								.getColumnPrecision())
						|| (source_column.getDataType().equals(IloDataType.INTEGER) || source_column.getDataType().equals(IloDataType.LONG) || source_column.getDataType().equals(IloDataType.DOUBLE))
						&& !getColumnPhysicalType(session, source_column, source_table_name, source_column_name).equals(getColumnPhysicalType(destination_system_schema, destination_column)))
					change_types.add(destination_column);

				String destination_column_name = getColumnPhysicalName(session, destination, destination_column);
				if (!source_column_name.equals(destination_column_name)) {

					if (LOG.isLoggable(Level.FINER))
						LOG.finer("Renaming column " + source_column.getId() + " of " + source.getId());

					executeStatement(session.getAutonomousConnection(), "ALTER TABLE " + source_table_name + " RENAME COLUMN " + source_column_name + " TO " + destination_column_name,
							DUPLICATE_COLUMN_CODE);
				}
			}
		}

		// The table is renamed last because the column statements above still address it by its
		// source name; migrateChangeColumnTypes then works on the destination name.
		if (!source_table_name.equals(destination_table_name)) {

			if (LOG.isLoggable(Level.FINER))
				LOG.finer("Renaming table " + source.getId());

			executeStatement(session.getAutonomousConnection(), "RENAME " + source_table_name + " TO " + destination_table_name, UNDEFINED_NAME_CODE);
		}
		return change_types;
	}

	/**
	 * Changes the types of the collected columns while keeping their data. NCLOB columns, either
	 * side, go to the drop-and-add lists, the rest to the null-and-modify lists; columns lists all
	 * of them for the save and restore.
	 */
	protected void migrateChangeColumnTypes(IloTransactionalSession session, IloSchema destination, Object destination_key, List<IloColumn> change_types) throws IloDataException {

		if (!change_types.isEmpty()) {

			IloSystemSchema destination_system_schema = (IloSystemSchema) ((IloSchemaImpl) destination).getSystemSchema();
			String destination_table_name = !destination_system_schema.isPartitioned() ? getSchemaPhysicalName(session, destination_system_schema) : getSchemaPartitionPhysicalName(session,
					destination, destination_key);

			StringBuffer columns = null;
			StringBuffer null_columns = null;
			StringBuffer typed_columns = null;
			StringBuffer lob_columns = null;
			StringBuffer lob_typed_columns = null;
			for (IloColumn destination_column : change_types) {
				// Each buffer starts null and gets a separator only once it holds an entry, giving
				// comma-separated lists without a leading comma.
				columns = columns == null ? new StringBuffer() : columns.append(", ");
				String destination_column_name = getColumnPhysicalName(session, destination, destination_column);
				columns.append(destination_column_name);
				String destination_type = getColumnPhysicalType(destination, destination_column);
				// Oracle cannot change a column to or from a large-object type in place, so such
				// columns are dropped and added again with the new type.
				if (destination_type.equals("NCLOB") || getColumnPhysicalType(session, destination_column, destination_table_name, destination_column_name).startsWith("NCLOB")) {
					lob_columns = lob_columns == null ? new StringBuffer() : lob_columns.append(", ");
					lob_typed_columns = lob_typed_columns == null ? new StringBuffer() : lob_typed_columns.append(", ");
					lob_columns.append(destination_column_name);
					lob_typed_columns.append(destination_column_name + " " + destination_type);
				} else {
					null_columns = null_columns == null ? new StringBuffer() : null_columns.append(", ");
					typed_columns = typed_columns == null ? new StringBuffer() : typed_columns.append(", ");
					null_columns.append(destination_column_name + " = NULL");
					typed_columns.append(destination_column_name + " " + destination_type);
				}
			}

			if (LOG.isLoggable(Level.FINER))
				LOG.finer("Migrating columns datatype " + columns.toString() + " of " + destination.getId());

			// Values are saved in a temporary table while the column types are changed, then copied back
			executeStatement(session.getAutonomousConnection(), "CREATE GLOBAL TEMPORARY TABLE MIGRATE_TEMP ON COMMIT PRESERVE ROWS AS SELECT OBJECT_ID, " + columns.toString() + " FROM "
					+ destination_table_name, DUPLICATE_OBJECT_CODE);
			// Oracle changes a column's type only while the column holds no values. Values are
			// therefore nulled first and restored afterwards, matched on OBJECT_ID, with Oracle
			// converting them to the new type.
			// Large-object columns are dropped and added again instead.
			if (null_columns != null) {
				executeStatement(session.getAutonomousConnection(), "UPDATE " + destination_table_name + " SET " + null_columns.toString(), -1);
				executeStatement(session.getAutonomousConnection(), "ALTER TABLE " + destination_table_name + " MODIFY (" + typed_columns.toString() + ")", -1);
			}
			if (lob_columns != null) {
				executeStatement(session.getAutonomousConnection(), "ALTER TABLE " + destination_table_name + " DROP (" + lob_columns.toString() + ")", -1);
				executeStatement(session.getAutonomousConnection(), "ALTER TABLE " + destination_table_name + " ADD (" + lob_typed_columns.toString() + ")", -1);
			}
			// Every row was copied into MIGRATE_TEMP, so each row takes its saved values back from
			// the temp row with the same OBJECT_ID, and Oracle converts them to the new column
			// types.
			executeStatement(session.getAutonomousConnection(), "UPDATE " + destination_table_name + " SET (" + columns.toString() + ") = (SELECT " + columns.toString() + " FROM MIGRATE_TEMP WHERE "
					+ destination_table_name + ".OBJECT_ID = OBJECT_ID)", -1);
			// A global temporary table cannot be dropped while the session still holds rows in it,
			// and ON COMMIT PRESERVE ROWS keeps them, so it is truncated first.
			executeStatement(session.getAutonomousConnection(), "TRUNCATE TABLE MIGRATE_TEMP", -1);
			executeStatement(session.getAutonomousConnection(), "DROP TABLE MIGRATE_TEMP", -1);
		}
	}

	/**
	 * Adds the columns still left in destination_columns after migrateSourceSchema, that is
	 * destination columns without a source counterpart, with a DEFAULT clause when a default value
	 * is set. Example: a BOOLEAN column with default true gives ALTER TABLE T ADD (C NUMBER(1)
	 * DEFAULT 1). Afterwards the primary key is rebuilt if the physical PK columns changed.
	 */
	protected void migrateDestinationSchema(IloTransactionalSession session, IloSchema source, IloSchema destination, Object destination_key, Set<IloColumn> destination_columns) throws IloDataException {

		IloSystemSchema source_system_schema = (IloSystemSchema) ((IloSchemaImpl) source).getSystemSchema();

		IloSystemSchema destination_system_schema = (IloSystemSchema) ((IloSchemaImpl) destination).getSystemSchema();
		String destination_table_name = !destination_system_schema.isPartitioned() ? getSchemaPhysicalName(session, destination_system_schema) : getSchemaPartitionPhysicalName(session,
				destination, destination_key);

		for (IloColumn destination_column : destination_columns) {
			if (destination_column.isDerived())
				continue;

			String destination_column_name = getColumnPhysicalName(session, destination, destination_column);

			StringBuffer stmt = new StringBuffer("ALTER TABLE " + destination_table_name + " ADD (" + destination_column_name + " " + getColumnPhysicalType(destination, destination_column));

			Serializable default_value = destination_column.getDefaultValue();
			// Strings are quoted with embedded quotes doubled. Booleans become 1 or 0 to match
			// NUMBER(1). DATE, TIME and TIMESTAMP defaults become date or timestamp literals. Other
			// values use toString. A DATETIME default is rejected.
			if (default_value != null) {
				stmt.append(" DEFAULT ");
				if (destination_column.getDataType().equals(ilog.odm.datasvc.internal.IloDataType.DATETIME))
					throw new IllegalArgumentException("Unsupported default value");
				else if (destination_column.getDataType().equals(IloDataType.STRING))
					stmt.append("'" + default_value.toString().replace("'", "''") + "'");
				else if (destination_column.getDataType().equals(IloDataType.BOOLEAN))
					stmt.append(((Boolean) default_value).booleanValue() ? 1 : 0);
				else if (destination_column.getDataType().equals(IloDataType.DATE))
					stmt.append("DATE " + dateTimeLiteral(default_value, "yyyy-MM-dd"));
				// TIME is stored in a DATE column.
				else if (destination_column.getDataType().equals(IloDataType.TIME))
					stmt.append("TO_DATE(" + dateTimeLiteral(default_value, "yyyy-MM-dd HH:mm:ss") + ", 'YYYY-MM-DD HH24:MI:SS')");
				else if (destination_column.getDataType().equals(IloDataType.TIMESTAMP))
					stmt.append("TIMESTAMP " + dateTimeLiteral(default_value, "yyyy-MM-dd HH:mm:ss.SSS"));
				else
					stmt.append(default_value);
			}
			stmt.append(")");

			if (LOG.isLoggable(Level.FINER))
				LOG.finer("Adding column " + destination_column.getId() + " to " + destination.getId());

			executeStatement(session.getAutonomousConnection(), stmt.toString(), ADDED_COLUMN_EXISTS_CODE);
		}

		// A changed PK column list is handled by dropping the old key, with the missing-key code
		// passed, and adding OBJECT_ID plus the destination's PK columns.
		if (!source_system_schema.getPhysicalPKColumns().equals(destination_system_schema.getPhysicalPKColumns())) {

			if (LOG.isLoggable(Level.FINER))
				LOG.finer("Updating physical PK of " + destination.getId());

			executeStatement(session.getAutonomousConnection(), "ALTER TABLE " + destination_table_name + " DROP PRIMARY KEY", UNDEFINED_PK_CODE);
			StringBuffer sb = new StringBuffer("ALTER TABLE " + destination_table_name + " ADD PRIMARY KEY(" + "OBJECT_ID");
			for (IloColumn destination_column : destination_system_schema.getPhysicalPKColumns()) {
				String destination_column_name = getColumnPhysicalName(session, destination, destination_column);
				sb.append("," + destination_column_name);
			}
			sb.append(")");
			if (indexTablespaceName != null)
				sb.append(" USING INDEX TABLESPACE " + indexTablespaceName);
			executeStatement(session.getAutonomousConnection(), sb.toString(), DUPLICATE_PRIMARY_KEY_CODE);
		}
	}

	/**
	 * Old naming is tried first here, the reverse of schemaCreated(session, schema), so a table
	 * still under old names is found and then renamed by migration. Neither naming finding the
	 * schema raises IllegalArgumentException, whose message names the partition key when one is
	 * given.
	 */
	protected IloNamingStrategy getCreationSourceNaming(IloTransactionalSession session, IloSchema source, Object source_key) throws IloDataException {
		if (schemaCreated(session, getOldNamingStrategy(), source, source_key))
			return getOldNamingStrategy();
		else if (schemaCreated(session, getCurrentNamingStrategy(), source, source_key))
			return getCurrentNamingStrategy();
		else if (source_key == null)
			throw new IllegalArgumentException("Schema " + source.getId() + " not created in repository");
		else
			throw new IllegalArgumentException("Schema " + source.getId() + " partition " + source_key + " not created in repository");
	}

	/**
	 * Indexes are dropped first and rebuilt under current naming at the end, so renamed tables and
	 * columns get current index names. A null destination just drops the table;
	 * truncateOnMigration drops and recreates it empty. Otherwise the three migrate steps must run
	 * in this order, since the first one fills destination_columns and change_types and renames
	 * the table the later ones address.
	 */
	public void migrateSchemaPartition(IloTransactionalSession session, IloSchema source, Object source_key, IloSchema destination, Object destination_key) throws IloDataException {

		IloNamingStrategy source_naming = getCreationSourceNaming(session, source, source_key);
		if (source_naming != null) {

			dropIndexes(session, source_naming, source, source_key);

			if (destination == null) {
				dropTable(session, source_naming, source, source_key);
			} else {
				IloSystemSchema destination_system_schema = (IloSystemSchema) ((IloSchemaImpl) destination).getSystemSchema();
				if (destination_system_schema.truncateOnMigration()) {
					dropTable(session, source_naming, source, source_key);
					createTable(session, getCurrentNamingStrategy(), destination, destination_key);
				} else {
					// A copy, so migrateSourceSchema can remove matched columns without touching
					// the schema's own list.
					Set<IloColumn> destination_columns = new HashSet<>(destination_system_schema.getColumnsList());
					List<IloColumn> change_types = migrateSourceSchema(session, source_naming, source, source_key, destination, destination_key, destination_columns);
					migrateChangeColumnTypes(session, destination, destination_key, change_types);
					migrateDestinationSchema(session, source, destination, destination_key, destination_columns);
				}
				createIndexes(session, getCurrentNamingStrategy(), destination, destination_key);
			}
		}
	}

	/**
	 * Formats java.util.Date values with the pattern in the JVM's default time zone and other
	 * values with String.valueOf, then wraps the text in single quotes with embedded quotes
	 * doubled. Example: the String x'y becomes 'x''y'.
	 */
	private static String dateTimeLiteral(Serializable value, String pattern) {
		String text = (value instanceof java.util.Date) ?
			new SimpleDateFormat(pattern).format((java.util.Date) value) :
			String.valueOf(value);
		return "'" + text.replace("'", "''") + "'";
	}

	/**
	 * Advances the sequence by one and returns the value drawn.
	 */
	private Long getSequenceNextValue(Connection cxn, String sequence_name) throws IloDataException {

		try {
			PreparedStatement pstmt = cxn.prepareStatement("SELECT " + sequence_name + ".NEXTVAL FROM DUAL");
			try {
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
	 * Unpartitioned schemas migrate their one table through migrateSchemaPartition with null keys;
	 * for partitioned schemas only the sequence is handled here. When the sequence name changes, a
	 * new sequence starts at the source's next value, e.g. next value 1001 gives START WITH 1001,
	 * so IDs continue without reuse.
	 */
	public void migrateSchema(IloTransactionalSession session, IloSchema source, IloSchema destination) throws IloDataException {
		IloNamingStrategy source_naming = getCreationSourceNaming(session, source, null);

		IloSystemSchema source_system_schema = (IloSystemSchema) ((IloSchemaImpl) source).getSystemSchema();
		if (!source_system_schema.isPartitioned())
			migrateSchemaPartition(session, source, null, destination, null);
		if (destination != null) {
			String source_sequence_name = source_naming.getSequencePhysicalName(session, source);
			String destination_sequence_name = getSequencePhysicalName(session, destination);
			if (!source_sequence_name.equals(destination_sequence_name))
				createSequence(session, getCurrentNamingStrategy(), destination, getSequenceNextValue(session.getAutonomousConnection(), source_sequence_name));
		}
	}

	/**
	 * Old-style names built through IloOracleNamePolicy.
	 */
	public class IloOracleOldNamingStrategy extends IloOldNamingStrategy {
		public IloOracleOldNamingStrategy() {
			super(new IloOracleNamePolicy());
		}
	}

	/**
	 * Current names built through IloOracleNamePolicy and the given properties; its hooks handle
	 * errors from the name-mapping table.
	 */
	public class IloOracleCurrentNamingStrategy extends IloCurrentNamingStrategy {
		public IloOracleCurrentNamingStrategy(Properties properties) {
			super(new IloOracleNamePolicy(), properties);
		}

		/**
		 * Called with a failed SQL error. When the code is UNDEFINED_TABLE_CODE the name-mapping
		 * table is created, keyed on name type plus logical name; any other error is rethrown as
		 * IloDataException.
		 */
		protected void createNameIdMapTable(Connection cxn, SQLException e) throws IloDataException {
			if (e.getErrorCode() == IloOracleSchemaManager.UNDEFINED_TABLE_CODE)
				try {
					StringBuffer stmt = new StringBuffer("CREATE TABLE " + getNameMappingTableName() + " (" + getNameTypeColumnName() + " NUMBER, " + getLogicalNameColumnName() + " NVARCHAR2("
							+ getLogicalNameSize() + "), " + getPhysicalNameColumnName() + " NVARCHAR2(" + getPhysicalNameSize() + "), PRIMARY KEY(" + getNameTypeColumnName() + ", "
							+ getLogicalNameColumnName() + ")");
					// The USING INDEX clause sits inside the PRIMARY KEY parentheses, before the
					// closing parenthesis appended next; the TABLESPACE clause follows the column
					// list.
					if (IloOracleSchemaManager.this.indexTablespaceName != null)
						stmt.append(" USING INDEX TABLESPACE " + IloOracleSchemaManager.this.indexTablespaceName);
					stmt.append(")");
					if (IloOracleSchemaManager.this.dataTablespaceName != null)
						stmt.append(" TABLESPACE " + IloOracleSchemaManager.this.dataTablespaceName);
					IloPersistHelper.executeStatement(cxn, stmt.toString(), IloOracleSchemaManager.DUPLICATE_OBJECT_CODE);
				} catch (SQLException ex) {
					throw IloOracleSchemaManager.this.throwDataException(cxn, ex);
				}
			else
				throw IloOracleSchemaManager.this.throwDataException(cxn, e);
		}

		/**
		 * An error with DUPLICATE_KEY_CODE is ignored; any other error is rethrown as
		 * IloDataException.
		 */
		protected void nameAlreadyUsed(Connection cxn, SQLException e) throws IloDataException {
			if (e.getErrorCode() != IloOracleSchemaManager.DUPLICATE_KEY_CODE)
				throw IloOracleSchemaManager.this.throwDataException(cxn, e);
		}

	}
}
