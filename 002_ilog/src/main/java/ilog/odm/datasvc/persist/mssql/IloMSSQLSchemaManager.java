/*
 * Manages the SQL Server tables, indexes, sequence rows and login environment behind a repository,
 * building T-SQL text from schema metadata and running it over the session's connections. Each
 * table or partition table gets an OBJECT_ID column plus the non-derived columns, and a primary
 * key on OBJECT_ID and the physical key columns, all placed in the configured filegroup. Sequences
 * are rows in one SEQUENCES table, which this instance creates on first use. Migrating a table
 * drops its secondary indexes, then drops, renames and retypes columns, adds new columns, rebuilds
 * the key, and recreates the indexes under the current naming strategy. initialize must run first
 * because it sets the schema name, filegroup and naming strategy that the statement builders read.
 */
package ilog.odm.datasvc.persist.mssql;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloPrecisionSpecifiedColumn;
import ilog.odm.datasvc.IloSchema;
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
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Statement errors are matched by SQL Server error number through the constants below, and the
 * same number can appear under more than one name.
 */
public class IloMSSQLSchemaManager
	extends IloSchemaManagerImpl {

	public static final String COPYRIGHT_NOTICE =
		"Copyright IBM Corporation 2005,2012";

	/**
	 * Shared logger; each FINER message below is built only after isLoggable confirms the level,
	 * so the string concatenation is skipped otherwise.
	 */
	private static Logger LOG = IloLogger.getDataServiceLogger();

	/**
	 * Property key to define the name of the filegroup where to create the
	 * objects to create for the repository.
	 *
	 * <p>
	 * By default, this property is <code>PRIMARY</code>.
	 * </p>
	 */
	public static final String MSSQL_FILEGROUP_NAME = "MSSQL_FILEGROUP_NAME";

	/**
	 * Used when the properties omit MSSQL_FILEGROUP_NAME; the value is later wrapped in brackets,
	 * giving ON [PRIMARY].
	 */
	public static final String DEFAULT_FILEGROUP_NAME = "PRIMARY";

	/**
	 * Name of the table to hold sequences in MS SQL Server.
	 */
	public static final String SEQUENCE_TABLE = "SEQUENCES";

	public static final String SEQUENCE_PK = "SEQUENCE_PK";

	/**
	 * Name of the column to hold sequence name in MS SQL Server.
	 */
	public static final String SEQUENCE_NAME_COLUMN = "SEQUENCE_NAME";

	/**
	 * Name of the column to hold sequence value in MS SQL Server.
	 */
	public static final String SEQUENCE_VALUE_COLUMN = "SEQUENCE_VALUE";

	// MSSQL Error codes
	public static final int UNDEFINED_NAME_CODE = 208;
	public static final int UNDEFINED_OBJECT_CODE = 15151;
	public static final int MULTIPLE_SCHEMA_OWNER = 15138;
	public static final int DUPLICATE_PRINCIPAL_CODE = 15025;
	public static final int DUPLICATE_USER_CODE = 15023;
	/**
	 * Same number as DUPLICATE_TABLE_CODE, so either constant passed to executeStatement names the
	 * same server error.
	 */
	public static final int DUPLICATE_SCHEMA_CODE = 2714;
	public static final int DUPLICATE_TABLE_CODE = 2714;
	public static final int DUPLICATE_INDEX_CODE = 1913;
	public static final int DUPLICATE_KEY_CODE = 2627;
	public static final int DUPLICATE_PRIMARY_KEY_CODE = 1779;
	/**
	 * Same number as UNDEFINED_TABLE_CODE; dropIndexes passes the table constant with DROP INDEX.
	 */
	public static final int UNDEFINED_INDEX_CODE = 3701;
	public static final int UNDEFINED_TABLE_CODE = 3701;
	public static final int DUPLICATE_COLUMN_CODE = 2705;
	public static final int UNDEFINED_CONSTRAINT_CODE = 3728;
	public static final int UNDEFINED_COLUMN_CODE = 4924;
	public static final int UNDEFINED_RENAMED_COLUMN = 15248;
	public static final int UNDEFINED_RENAMED_TABLE = 15225;

	/**
	 * Optional; when set, it is appended as DEFAULT_DATABASE to each login created by
	 * createEnvironment.
	 */
	private String databaseName;
	/**
	 * Schema prefix added by withSchema and removed by withoutSchema; null means names stay
	 * unqualified.
	 */
	private String schemaName;
	/**
	 * Filegroup placed in brackets after ON in every table, index and key statement built here.
	 */
	private String filegroupName;
	/**
	 * Cleared once createSequence has run its CREATE TABLE without an exception, so later calls on
	 * this instance go straight to inserting the sequence row.
	 */
	private boolean createSequenceTable = true;
	/**
	 * The migration methods also use this strategy as the target naming.
	 */
	private IloNamingStrategy currentNamingStrategy;

	@Override
	public void initialize(IloRepositoryManager database, Properties properties)
			throws IloDataException {
		// The superclass is initialized first, then the SQL Server properties are read; a missing
		// filegroup property falls back to PRIMARY.
		super.initialize(database, properties);
		databaseName = properties.getProperty("MSSQL_DATABASE_NAME");
		schemaName = properties.getProperty("DATABASE_USER_SCHEMA");
		filegroupName = properties.getProperty(MSSQL_FILEGROUP_NAME, DEFAULT_FILEGROUP_NAME);
		// The inner strategy is bound to this instance, so its table names pick up schemaName
		// through withSchema.
		currentNamingStrategy =
			new IloMSSQLCurrentNamingStrategy(properties);
	}

	/**
	 * Patterns are ignored here; createIndexes takes its index columns from the system schema
	 * instead.
	 */
	@Override
	public void addKeyIndexPattern(Pattern pattern) {
	}

	/**
	 * Qualifies a name with schemaName: with schema APP, SEQUENCES becomes APP.SEQUENCES, and with
	 * no schema the name is returned as is. Null stays null.
	 */
	private String withSchema(String name) {
		if (name == null)
			return null;
		return schemaName == null ? name : schemaName + "." + name;
	}

	/**
	 * Reverse of withSchema, used for the new table name given to sp_rename. With schema APP,
	 * APP.T1 becomes T1, while OTHER.T1 is returned unchanged because only this manager's own
	 * prefix is removed.
	 */
	private String withoutSchema(String name) {
		if (name == null)
			return null;
		String prefix = schemaName + ".";
		if (name.startsWith(prefix))
			name = name.substring(prefix.length());
		return name;
	}

	@Override
	public IloNamingStrategy getCurrentNamingStrategy() {
		return currentNamingStrategy;
	}

	/**
	 * Maps a logical column type to a SQL Server type by testing the data type in turn. TIMESTAMP
	 * and STRING columns must implement IloPrecisionSpecifiedColumn or the cast throws
	 * ClassCastException, and any type not listed raises IllegalArgumentException naming the
	 * column and schema.
	 */
	public String getColumnPhysicalType(IloSchema schema, IloColumn column) {
		if (column.getDataType().equals(IloDataType.BOOLEAN))
			return "BIT";
		if (column.getDataType().equals(IloDataType.INTEGER))
			return "INT";
		if (column.getDataType().equals(IloDataType.LONG))
			return "BIGINT";
		if (column.getDataType().equals(IloDataType.DOUBLE))
			return "FLOAT";
		if (column.getDataType().equals(
			ilog.odm.datasvc.internal.IloDataType.DATETIME)) {
			// DATETIME comes from the internal IloDataType class and is stored with the fractional
			// digits fixed at 3.
			return "DATETIME2(3)";
		}
		if (column.getDataType().equals(IloDataType.DATE))
			return "DATE";
		if (column.getDataType().equals(IloDataType.TIME))
			return "TIME(0)";
		if (column.getDataType().equals(IloDataType.TIMESTAMP)) {
			IloPrecisionSpecifiedColumn precisionColumn =
				(IloPrecisionSpecifiedColumn) column;
			// Precision above 7 is clamped to 7, the largest DATETIME2 allows: precision 9 gives
			// DATETIME2(7), and precision 3 gives DATETIME2(3).
			return "DATETIME2(" +
				(precisionColumn.getColumnPrecision() > 7 ? 7 : precisionColumn
					.getColumnPrecision()) + ")";
		}
		if (column.getDataType().equals(IloDataType.STRING)) {
			IloPrecisionSpecifiedColumn precisionColumn =
				(IloPrecisionSpecifiedColumn) column;
			// Precision -1 marks an unbounded string, stored as NTEXT; any other value is used as
			// the length, so 50 gives NVARCHAR(50).
			if (precisionColumn.getColumnPrecision() == -1)
				return "NTEXT";
			else
				return "NVARCHAR(" + precisionColumn.getColumnPrecision() + ")";
		}
		throw new IllegalArgumentException("Unsupported column type for column " +
			column.getId() + " on table " + schema.getId());
	}

	/**
	 * Creates one single-column index per eligible column and returns how many CREATE INDEX
	 * statements it ran. Indexes whose names already exist on the table are skipped and not
	 * counted, so a repeat call counts none of them.
	 */
	@Override
	protected int createIndexes(IloTransactionalSession session,
			IloNamingStrategy strategy, IloSchema schema, Object key)
			throws IloDataException {

		int indexed = 0;
		IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();

		// A partitioned schema maps each key to its own table, so the physical name depends on
		// key; an unpartitioned schema ignores the key. The same choice is repeated in the other
		// table methods below.
		String table_name = (!system_schema.isPartitioned()) ?
			strategy.getSchemaPhysicalName(session, system_schema) : strategy
				.getSchemaPartitionPhysicalName(session, schema, key);

		// Plain index columns and primary key index columns go through the same loop.
		List<IloColumn> indexes = getPhysicalIndexColumns(system_schema);
		indexes.addAll(getPrimaryKeyIndexColumns(system_schema));

		if (!indexes.isEmpty()) {
			// Existing names are read from sys.indexes once, before the loop, so no column needs
			// its own query.
			Set<String> index_names =
				getIndexPhysicalNames(session, strategy, schema, key);

			for (IloColumn column : indexes) {
				// Skip derived columns and unbounded string columns
				if (!(column.isDerived() ||
					(column.getDataType().equals(IloDataType.STRING) &&
					((IloPrecisionSpecifiedColumn) column).getColumnPrecision() == -1))) {

					if (LOG.isLoggable(Level.FINER)) {
						LOG.finer("Creating index on column " + column.getId() +
							" for schema " + system_schema.getId());
					}

					// The strategy derives the index name from the column and key, so each
					// partition table gets its own index names.
					String index_name =
						strategy.getIndexPhysicalName(session, system_schema, column, key);

					// Only names missing from the table are created, each placed in the configured
					// filegroup, e.g. CREATE INDEX IX ON T(COL) ON [PRIMARY], with
					// DUPLICATE_INDEX_CODE given alongside.
					if (!index_names.contains(index_name)) {
						executeStatement(session.getAutonomousConnection(), //
							"CREATE INDEX " + index_name + " ON " + table_name + "(" +
								strategy.getColumnPhysicalName(session, schema, column) + ") ON [" +
								filegroupName + "]", //
							DUPLICATE_INDEX_CODE);//

						indexed++;
					}
				}
			}
		}

		return indexed;
	}

	/**
	 * Creates the table in two statements: CREATE TABLE, then ALTER TABLE ADD CONSTRAINT for the
	 * primary key. For key column A of type INTEGER and another column B, the first reads CREATE
	 * TABLE T ( OBJECT_ID BIGINT NOT NULL, A INT NOT NULL, B ...) ON [PRIMARY], and the second
	 * adds PRIMARY KEY (OBJECT_ID, A).
	 */
	@Override
	protected void createTable(IloTransactionalSession session,
			IloNamingStrategy strategy, IloSchema schema, Object key)
			throws IloDataException {

		IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();

		String table_name = (!system_schema.isPartitioned()) ?
			strategy.getSchemaPhysicalName(session, system_schema) : strategy
				.getSchemaPartitionPhysicalName(session, schema, key);

		// OBJECT_ID is always the first column and is non-null, because it leads every primary key
		// built in this class.
		StringBuffer sql_buffer =
			new StringBuffer("CREATE TABLE " + table_name + " ( " +
				"OBJECT_ID" + " BIGINT NOT NULL");

		Iterator i = system_schema.getColumnsList().iterator();
		while (i.hasNext()) {
			IloColumn column = (IloColumn) i.next();

			// Derived columns get no physical column.
			if (!column.isDerived()) {
				sql_buffer.append(", " +
					strategy.getColumnPhysicalName(session, schema, column) +
					" ");
				sql_buffer.append(getColumnPhysicalType(schema, column));
				// Key columns are declared NOT NULL because SQL Server rejects a PRIMARY KEY on
				// nullable columns; other columns stay nullable.
				if (system_schema.getPhysicalPKColumns().contains(column))
					sql_buffer.append(" NOT NULL");
			}
		}
		sql_buffer.append(") ON [" + filegroupName + "]");
		executeStatement(session.getAutonomousConnection(), //
			sql_buffer.toString(), //
			DUPLICATE_SCHEMA_CODE);//

		// The constraint name comes from the strategy for this key; migrateDestinationSchema later
		// drops it by the name the source naming gives it.
		sql_buffer =
			new StringBuffer("ALTER TABLE " + table_name + " ADD CONSTRAINT " +
				strategy.getPKPhysicalName(session, schema, key) +
				" PRIMARY KEY (" + "OBJECT_ID");

		for (IloColumn column : system_schema.getPhysicalPKColumns()) {
			sql_buffer.append(", " +
				strategy.getColumnPhysicalName(session, schema, column));
		}

		sql_buffer.append(") ON [" + filegroupName + "]");
		executeStatement(session.getAutonomousConnection(), //
			sql_buffer.toString(), //
			DUPLICATE_PRIMARY_KEY_CODE);//
	}

	/**
	 * Registers a sequence as a row in the SEQUENCES table holding its physical name and start
	 * value; a null start is stored as 0.
	 */
	@Override
	@SuppressWarnings(value = { "REC" })
	protected void createSequence(IloTransactionalSession session,
			IloNamingStrategy strategy, IloSchema schema, Long start)
			throws IloDataException {

		long start_value = (start == null) ? 0L : start;

		IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();

		try {
			// The table is created only on this instance's first call, with DUPLICATE_SCHEMA_CODE
			// given for a table left by an earlier run. The name column's length comes from the
			// repository metadata, and the name is the key.
			if (createSequenceTable) {
				IloRepositoryMetaData meta =
					this.getRepositoryManager().getRepositoryMetaData();

				executeStatement(session.getAutonomousConnection(),//
					"CREATE TABLE " + withSchema(SEQUENCE_TABLE) + "(" +
						SEQUENCE_NAME_COLUMN + " NVARCHAR(" +
						meta.getMaxSequenceNameLength() + ")" + " NOT NULL" +
						", " + SEQUENCE_VALUE_COLUMN + " BIGINT, " +
						"PRIMARY KEY(" + SEQUENCE_NAME_COLUMN + "))",
					DUPLICATE_SCHEMA_CODE);
				createSequenceTable = false;
			}

			// The insert runs on the autonomous connection; the statement is closed in finally
			// even if setString or executeUpdate fails.
			PreparedStatement pstmt =
				session.getAutonomousConnection().prepareStatement(
					"INSERT INTO " + withSchema(SEQUENCE_TABLE) + "(" +
					SEQUENCE_NAME_COLUMN + "," + SEQUENCE_VALUE_COLUMN +
					") VALUES (?,?)");

			try {
				pstmt.setString(1,
					strategy.getSequencePhysicalName(session, system_schema));
				pstmt.setLong(2, start_value);
				pstmt.executeUpdate();
			}
			finally {
				pstmt.close();
			}
		}
		catch (SQLException e) {
			// A duplicate-key failure means a row with this sequence name already exists. It is
			// ignored, so the stored value is kept and not reset to start; any other SQL error
			// becomes an IloDataException.
			if (e.getErrorCode() != DUPLICATE_KEY_CODE) {
				throw throwDataException(session.getAutonomousConnection(), e);
			}// else the sequence already exists
		}
	}

	/**
	 * Returns the names of the table's secondary indexes as recorded in sys.indexes, or an empty
	 * set when the table has none.
	 */
	private Set<String> getIndexPhysicalNames(IloTransactionalSession session,
			IloNamingStrategy strategy, IloSchema schema, Object key)
			throws IloDataException {

		Set<String> index_names = new HashSet<String>();
		IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();

		String table_name = (!system_schema.isPartitioned()) ?
			strategy.getSchemaPhysicalName(session, system_schema) : strategy
				.getSchemaPartitionPhysicalName(session, schema, key);

		try {
			// The filters exclude hypothetical indexes, index_id 0 (the heap entry of a table
			// without a clustered index) and the primary key index, so the key constraint is never
			// returned. OBJECT_ID(?) resolves the possibly schema-qualified table name.
			PreparedStatement pstmt =
				session.getAutonomousConnection().prepareStatement("SELECT name " +
					"FROM sys.indexes " +
					"WHERE is_hypothetical = 0 " +
					"AND index_id <> 0 " +
					"AND is_primary_key <> 1 " +
					"AND object_id = OBJECT_ID(?)");
			try {
				pstmt.setString(1, table_name);
				ResultSet rs = pstmt.executeQuery();
				try {
					while (rs.next()) {
						index_names.add(rs.getString(1));
					}
				}
				finally {
					rs.close();
				}
			}
			finally {
				pstmt.close();
			}
			return index_names;
		}
		catch (SQLException e) {
			throw throwDataException(session.getAutonomousConnection(), e);
		}
	}

	/**
	 * Drops each secondary index found on the table, one DROP INDEX per name. The primary key
	 * stays because getIndexPhysicalNames leaves it out.
	 */
	@Override
	protected void dropIndexes(IloTransactionalSession session,
			IloNamingStrategy strategy, IloSchema schema, Object key)
			throws IloDataException {

		IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();

		String table_name = (!system_schema.isPartitioned()) ?
			strategy.getSchemaPhysicalName(session, system_schema) : strategy
				.getSchemaPartitionPhysicalName(session, schema, key);

		for (String index_name : getIndexPhysicalNames(session, strategy,
			schema, key)) {
			executeStatement(session.getAutonomousConnection(), //
				"DROP INDEX " + index_name + " ON " + table_name, //
				UNDEFINED_TABLE_CODE);//
		}
	}

	/**
	 * Drops the schema's table, or the partition table for the given key when the schema is
	 * partitioned.
	 */
	@Override
	protected void dropTable(IloTransactionalSession session,
			IloNamingStrategy strategy, IloSchema schema, Object partition)
			throws IloDataException {

		IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();

		String table_name = (!system_schema.isPartitioned()) ?
			strategy.getSchemaPhysicalName(session, system_schema) : strategy
				.getSchemaPartitionPhysicalName(session, schema, partition);

		executeStatement(session.getAutonomousConnection(), //
			"DROP TABLE " + table_name, //
			UNDEFINED_TABLE_CODE);//
	}

	/**
	 * Answers whether a schema's storage exists, in three cases. An unpartitioned schema probes
	 * its table, a partitioned schema with a null key looks for its sequence row, and a
	 * partitioned schema with a key probes that partition table.
	 */
	@Override
	protected boolean schemaCreated(IloTransactionalSession session,
			IloNamingStrategy naming_strategy, IloSchema schema, Object key)
			throws IloDataException {

		try {
			IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();

			// Not partitioned case
			if (!system_schema.isPartitioned()) {
				String table_name =
					naming_strategy.getSchemaPhysicalName(session, schema);
				// The boolean that executeStatement returns for a SELECT 1 probe is the answer,
				// with UNDEFINED_NAME_CODE given for a missing table.
				return executeStatement(session.getAutonomousConnection(), //
					"SELECT 1 FROM " + table_name, //
					UNDEFINED_NAME_CODE);//
			}

			// Sequence case
			if (key == null) {
				// For a partitioned schema, a null key means the schema as a whole, whose
				// existence is marked by its sequence row rather than by a table.
				PreparedStatement pstmt =
					session.getAutonomousConnection().prepareStatement(
						"SELECT COUNT(*) FROM " + withSchema(SEQUENCE_TABLE) +
							" WHERE " + SEQUENCE_NAME_COLUMN + "=?");
				try {
					pstmt.setString(1,
						naming_strategy.getSequencePhysicalName(session, schema));
					ResultSet rs = pstmt.executeQuery();
					try {
						// COUNT(*) yields one row; the answer is true when the count is non-zero,
						// e.g. 1 for a registered sequence.
						return rs.next() && rs.getInt(1) != 0;
					}
					finally {
						rs.close();
					}
				}
				finally {
					pstmt.close();
				}
			}
			// Partition table case
			else {
				String table_name = naming_strategy.getSchemaPartitionPhysicalName(
					session, schema, key);
				return executeStatement(session.getAutonomousConnection(), //
					"SELECT 1 FROM " + table_name, //
					UNDEFINED_NAME_CODE);//
			}
		}
		catch (SQLException e) {
			throw throwDataException(session.getAutonomousConnection(), e);
		}
	}

	/**
	 * Sets up a login, a database user for it, the CREATE TABLE right and a schema owned by that
	 * user, in that order, since each step names the principal made by the one before. The session
	 * must be of type 0, which the message calls an ADMIN session, and all statements run on its
	 * regular connection.
	 */
	@Override
	public void createEnvironment(IloTransactionalSession session, String user,
			String pwd, String schema) throws IloDataException {
		if (session.getType() != 0) {
			throw new IllegalArgumentException("ADMIN Session needed to create user environment");
		}
		// Quotes in the password are doubled to keep the literal intact
		StringBuffer sb =
			new StringBuffer("CREATE LOGIN [" + user + "] WITH PASSWORD='" +
				(pwd == null ? null : pwd.replace("'", "''")) + "'");
		// DEFAULT_DATABASE is added only when MSSQL_DATABASE_NAME was configured. Because of the
		// quote doubling, a password ab'c is sent as 'ab''c'.
		if (databaseName != null)
			sb.append(", DEFAULT_DATABASE=" + databaseName);
		// Disable password policies
		sb.append(", CHECK_POLICY=OFF");

		executeStatement(session.getConnection(), //
			sb.toString(), //
			DUPLICATE_PRINCIPAL_CODE);//

		executeStatement(session.getConnection(), //
			"CREATE USER [" + user + "] FOR LOGIN [" + user + "]", //
			DUPLICATE_USER_CODE);//

		// No error code is given here; null is cast to an int array.
		executeStatement(session.getConnection(), //
			"GRANT CREATE TABLE TO [" + user + "]", (int[]) null);//

		// When executeStatement returns false for CREATE SCHEMA, with DUPLICATE_SCHEMA_CODE given,
		// the existing schema's owner must be user, or an IloDataException is raised.
		if (!executeStatement(session.getConnection(), //
			"CREATE SCHEMA [" + schema + "] AUTHORIZATION  [" + user + "]", //
			DUPLICATE_SCHEMA_CODE)) {//
			checkSchemaOwnership(session, user, schema);
		}
	}

	/**
	 * Throws IloDataException when the named schema exists and its owner, read through
	 * USER_NAME(principal_id) and trimmed, differs from user; a missing schema passes without
	 * error. The comparison is an exact, case-sensitive Java equals.
	 */
	private void checkSchemaOwnership(IloTransactionalSession session,
			String user, String schema) throws IloDataException {
		try {
			PreparedStatement pstmt = session.getConnection().prepareStatement(
				"SELECT USER_NAME(principal_id)" + "FROM sys.schemas " +
					"WHERE name = ?");
			try {
				pstmt.setString(1, schema);
				ResultSet rs = pstmt.executeQuery();
				try {
					if (rs.next()) {
						String owner = rs.getString(1).trim();
						if (!owner.equals(user)) {
							throw new IloDataException(
								"ilog.odm.datasvc.MSSQLUserNotOwnerOfSchema",//
								new Object[] { user, schema, owner });
						}
					}
				}
				finally {
					rs.close();
				}
			}
			finally {
				pstmt.close();
			}
		}
		catch (SQLException e) {
			throw throwDataException(session.getConnection(), e);
		}
	}

	/**
	 * Reverses createEnvironment on an ADMIN session. Ownership is checked first so that nothing
	 * is dropped from a schema owned by another user; then every table in the schema, the schema
	 * itself, the user and the login are dropped.
	 */
	@Override
	public void removeEnvironment(IloTransactionalSession session, String user,
			String schema) throws IloDataException {
		if (session.getType() != 0) {
			throw new IllegalArgumentException("ADMIN Session needed to remove user environment");
		}
		try {
			checkSchemaOwnership(session, user, schema);
			PreparedStatement pstmt = session.getConnection().prepareStatement(
				"SELECT name FROM sys.tables WHERE schema_id = schema_id(?)");
			try {
				pstmt.setString(1, schema);
				ResultSet rs = pstmt.executeQuery();
				try {
					// Each table is dropped while the result set is still open, with its trimmed
					// name bracketed and qualified by the schema.
					while (rs.next()) {
						executeStatement(session.getConnection(), //
							"DROP TABLE [" + schema + "].[" +
								rs.getString(1).trim() + "]", //
							UNDEFINED_TABLE_CODE);//
					}
				}
				finally {
					rs.close();
				}
			}
			finally {
				pstmt.close();
			}
			// SQL Server drops a schema only when it is empty, which is why the tables go first.
			executeStatement(session.getConnection(), //
				"DROP SCHEMA [" + schema + "]", //
				UNDEFINED_OBJECT_CODE);//
			// The login is dropped only when DROP USER returns true; MULTIPLE_SCHEMA_OWNER is
			// given alongside UNDEFINED_OBJECT_CODE.
			if (executeStatement(session.getConnection(), //
				"DROP USER [" + user + "]", //
				UNDEFINED_OBJECT_CODE, MULTIPLE_SCHEMA_OWNER)) {//
				executeStatement(session.getConnection(), //
					"DROP LOGIN [" + user + "]", //
					UNDEFINED_OBJECT_CODE);//
			}
		}
		catch (SQLException e) {
			throw throwDataException(session.getConnection(), e);
		}
	}

	/**
	 * Brings the source table in line with the destination's columns by dropping and renaming, and
	 * returns the destination columns whose type must change. Source names come from
	 * source_naming, destination names from this manager's own naming methods. Each matched column
	 * is removed from destination_columns, so on return that set holds only the columns the source
	 * lacks.
	 */
	protected List<IloColumn> migrateSourceSchema(
			IloTransactionalSession session, IloNamingStrategy source_naming,
			IloSchema source, Object source_key, IloSchema destination,
			Object destination_key, Set<IloColumn> destination_columns)
			throws IloDataException {

		List<IloColumn> change_types = new ArrayList<IloColumn>();

		IloSystemSchema source_system_schema = (IloSystemSchema) ((IloSchemaImpl) source).getSystemSchema();

		String source_table_name = (!source_system_schema.isPartitioned()) ?
			source_naming.getSchemaPhysicalName(session, source_system_schema)
			: source_naming.getSchemaPartitionPhysicalName(session, source,
				source_key);

		IloSystemSchema destination_system_schema =
			(IloSystemSchema) ((IloSchemaImpl) destination).getSystemSchema();

		String destination_table_name = (!destination_system_schema.isPartitioned()) ?
			getSchemaPhysicalName(session, destination_system_schema) : 
				getSchemaPartitionPhysicalName(session, destination, destination_key);

		// Derived source columns have no physical column, so they are skipped.
		for (IloColumn source_column : source_system_schema.getColumnsList()) {
			if (source_column.isDerived())
				continue;

			String source_column_name =
				source_naming.getColumnPhysicalName(session, source, source_column);

			IloColumn destination_column =
				destination_system_schema.getColumn(source_column.getId());

			// A source column with no destination column of the same id is dropped from the table,
			// along with its data.
			if (destination_column == null) {
				if (LOG.isLoggable(Level.FINER)) {
					LOG.finer("Removing column " + source_column.getId() +
						" of " + source.getId());
				}

				executeStatement(session.getAutonomousConnection(), //
					"ALTER TABLE " + source_table_name + " DROP COLUMN " +
						source_column_name, //
					UNDEFINED_COLUMN_CODE);//
			}
			else {
				destination_columns.remove(destination_column);

				// A type change is flagged when the data types differ, or, for STRING columns
				// only, when the precision differs, e.g. NVARCHAR(50) to NVARCHAR(100).
				if (!source_column.getDataType().equals(
					destination_column.getDataType()) ||
					(source_column.getDataType().equals(IloDataType.STRING) &&
					((IloPrecisionSpecifiedColumn) source_column)
						.getColumnPrecision() != ((IloPrecisionSpecifiedColumn) destination_column)
						.getColumnPrecision())) {

					change_types.add(destination_column);
				}

				String destination_column_name = getColumnPhysicalName(
					session, destination, destination_column);

				// Columns are renamed through sp_rename under the old table name, so every column
				// rename must run before the table rename below.
				if (!source_column_name.equals(destination_column_name)) {
					if (LOG.isLoggable(Level.FINER)) {
						LOG.finer("Renaming column " + source_column.getId() +
							" of " + source.getId());
					}
					executeStatement(session.getAutonomousConnection(), //
						"EXEC sp_rename " + "'" + source_table_name + "." +
						source_column_name + "'," + "'" +
						destination_column_name + "'" + ",'COLUMN'", //
					UNDEFINED_RENAMED_COLUMN);//
				}
			}
		}

		// The table is renamed last; sp_rename takes the new name without its schema, hence
		// withoutSchema, e.g. APP.T2 is passed as T2.
		if (!(source_table_name.equals(destination_table_name))) {
			if (LOG.isLoggable(Level.FINER)) {
				LOG.finer("Renaming table " + source.getId());
			}
			executeStatement(session.getAutonomousConnection(), //
				"EXEC sp_rename " + "'" + source_table_name + "'," + "'" +
					withoutSchema(destination_table_name) + "'", //
				UNDEFINED_RENAMED_TABLE);//
		}

		return change_types;
	}

	/**
	 * Runs one ALTER COLUMN per flagged column against the destination table name, which by now is
	 * the table's name after the rename in migrateSourceSchema. The new type comes from
	 * getColumnPhysicalType, and nothing runs for an empty list.
	 */
	protected void migrateChangeColumnTypes(IloTransactionalSession session,
			IloSchema destination, Object destination_key,
           	List<IloColumn> change_types) throws IloDataException {

		if (!change_types.isEmpty()) {
			IloSystemSchema destination_system_schema =
				(IloSystemSchema) ((IloSchemaImpl) destination).getSystemSchema();
			String destination_table_name = (!destination_system_schema
						.isPartitioned()) ? getSchemaPhysicalName(session,
					destination_system_schema) : getSchemaPartitionPhysicalName(
					session, destination, destination_key);

			for (IloColumn destination_column : change_types) {
				String destination_column_name = getColumnPhysicalName(
					session, destination, destination_column);

				if (LOG.isLoggable(Level.FINER)) {
					LOG.finer("Migrating column datatype " +
						destination_column.getId() + " of " +
						destination.getId());
				}
				executeStatement(session.getAutonomousConnection(), //
					"ALTER TABLE " + destination_table_name +
						" ALTER COLUMN " + destination_column_name + " " +
						getColumnPhysicalType(destination, destination_column),
					-1);
			}
		}
	}

	/**
	 * Adds the columns the source lacked, with a DEFAULT clause when the column defines a default
	 * value, then rebuilds the primary key if the physical key columns changed.
	 */
	protected void migrateDestinationSchema(IloTransactionalSession session,
			IloNamingStrategy source_naming,
			IloSchema source, 
			Object source_key, 
			IloSchema destination,
			Object destination_key, 
			Set<IloColumn> destination_columns)
			throws IloDataException {
		IloSystemSchema source_system_schema = (IloSystemSchema) ((IloSchemaImpl) source).getSystemSchema();
		IloSystemSchema destination_system_schema =
			(IloSystemSchema) ((IloSchemaImpl) destination).getSystemSchema();
		String destination_table_name = (!destination_system_schema.isPartitioned()) ?
			getSchemaPhysicalName(session, destination_system_schema)
			: getSchemaPartitionPhysicalName(session, destination,
				destination_key);

		for (IloColumn destination_column : destination_columns) {
			// Derived columns left in the set are skipped, since they are not stored.
			if (!destination_column.isDerived()) {
				String destination_column_name = getColumnPhysicalName(session,
					destination, destination_column);

				StringBuffer stmt = new StringBuffer("ALTER TABLE " +
					destination_table_name + " ADD " +
					destination_column_name + " " +
					getColumnPhysicalType(destination, destination_column));

				Serializable default_value =
					destination_column.getDefaultValue();

				// Default values become SQL literals by data type. STRING is quoted with its
				// quotes doubled, BOOLEAN becomes 1 or 0, DATE, TIME and TIMESTAMP go through
				// dateTimeLiteral, other values are appended as text, and DATETIME raises
				// IllegalArgumentException. For example, a BOOLEAN default of true gives ADD C BIT
				// DEFAULT 1.
				if (default_value != null) {
					stmt.append(" DEFAULT ");
					if (destination_column.getDataType().equals(
							ilog.odm.datasvc.internal.IloDataType.DATETIME)) {
						throw new IllegalArgumentException(
							"Unsupported default value");
					}
					else if (destination_column.getDataType().equals(
							IloDataType.STRING)) {
						stmt.append("'" + String.valueOf(default_value).replace("'", "''") + "'");
					}
					else if (destination_column.getDataType().equals(
							IloDataType.BOOLEAN)) {
						stmt.append(((Boolean) default_value)
								.booleanValue() ? 1 : 0);
					}
					else if (destination_column.getDataType().equals(
							IloDataType.DATE)) {
						stmt.append(dateTimeLiteral(default_value, "yyyy-MM-dd"));
					}
					else if (destination_column.getDataType().equals(
							IloDataType.TIME)) {
						stmt.append(dateTimeLiteral(default_value, "HH:mm:ss"));
					}
					else if (destination_column.getDataType().equals(
							IloDataType.TIMESTAMP)) {
						stmt.append(dateTimeLiteral(default_value, "yyyy-MM-dd HH:mm:ss.SSS"));
					}
					else {
						stmt.append(default_value);
					}
				}

				if (LOG.isLoggable(Level.FINER)) {
					LOG.finer("Adding column " + destination_column.getId() +
						" to " + destination.getId());
				}

				executeStatement(session.getAutonomousConnection(), //
					stmt.toString(), //
					DUPLICATE_COLUMN_CODE);//
			}
		}

		// The key is rebuilt only when the two physical key column collections differ by equals.
		// The old constraint is dropped under the name the source naming gives it, with
		// UNDEFINED_CONSTRAINT_CODE given.
		if (!(source_system_schema.getPhysicalPKColumns()
			.equals(destination_system_schema.getPhysicalPKColumns()))) {
			if (LOG.isLoggable(Level.FINER)) {
				LOG.finer("Updating physical PK of " + destination.getId());
			}

			executeStatement(session.getAutonomousConnection(), //
				"ALTER TABLE " + destination_table_name + " DROP CONSTRAINT " +
					source_naming.getPKPhysicalName(session, source, source_key), //
				UNDEFINED_CONSTRAINT_CODE);//

			StringBuffer sb = new StringBuffer("ALTER TABLE " +
				destination_table_name + " ADD " + "CONSTRAINT " +
				getPKPhysicalName(session, destination, destination_key) +
				" PRIMARY KEY(" + "OBJECT_ID");

			// Each key column is first altered to NOT NULL, since SQL Server needs non-null
			// columns for a PRIMARY KEY and columns added or changed above may be nullable; the
			// column is then appended after OBJECT_ID.
			for (IloColumn destination_column : destination_system_schema.getPhysicalPKColumns()) {
				String destination_column_name =
					getColumnPhysicalName(session, destination, destination_column);

				executeStatement(session.getAutonomousConnection(), //
					"ALTER TABLE " + destination_table_name +
						" ALTER COLUMN " + destination_column_name + " " +
						getColumnPhysicalType(destination, destination_column) +
						" NOT NULL", -1);

				sb.append("," + destination_column_name);
			}
			sb.append(") ON [" + filegroupName + "]");

			executeStatement(session.getAutonomousConnection(), //
				sb.toString(), //
				DUPLICATE_PRIMARY_KEY_CODE);//
		}
	}

	/**
	 * Returns the current naming strategy when the source table, partition or sequence exists
	 * under it. Otherwise it throws IllegalArgumentException, naming the partition in the message
	 * when source_key is not null; no other strategy is tried.
	 */
	protected IloNamingStrategy getCreationSourceNaming(
			IloTransactionalSession session, IloSchema source, Object source_key)
			throws IloDataException {

		if (schemaCreated(session, getCurrentNamingStrategy(), source,
			source_key)) {
			return getCurrentNamingStrategy();
		}

		if (source_key == null) {
			throw new IllegalArgumentException("Schema " + source.getId() +
				" not created in repository");
		}
		throw new IllegalArgumentException("Schema " + source.getId() +
			" partition " + source_key + " not created in repository");
	}

	/**
	 * Migrates one table or partition from source to destination. Secondary indexes are dropped
	 * first, because SQL Server will not drop or alter an indexed column, and are recreated at the
	 * end under the current naming. A null destination drops the table, and a destination marked
	 * truncateOnMigration replaces it with a new empty table; otherwise the table is altered in
	 * place in three ordered steps.
	 */
	@Override
	@SuppressWarnings(value = { "REC" })
	public void migrateSchemaPartition(IloTransactionalSession session,
			IloSchema source, Object source_key, IloSchema destination,
			Object destination_key) throws IloDataException {

		IloNamingStrategy source_naming =
			getCreationSourceNaming(session, source, source_key);

		if (source_naming != null) {
			dropIndexes(session, source_naming, source, source_key);

			if (destination == null) {
				dropTable(session, source_naming, source, source_key);
			}
			else {

				IloSystemSchema destination_system_schema =
					(IloSystemSchema) ((IloSchemaImpl) destination).getSystemSchema();

				// Dropping and recreating the table loses all of the partition's rows.
				if (destination_system_schema.truncateOnMigration()) {
					dropTable(session, source_naming, source, source_key);
					createTable(session, getCurrentNamingStrategy(), destination,
						destination_key);

				}
				else {
					// Columns not in source
					Set<IloColumn> destination_columns =
						new HashSet<IloColumn>(
							destination_system_schema.getColumnsList());

					// Columns to change type
					List<IloColumn> change_types =
						migrateSourceSchema(session, source_naming, source,
								source_key, destination, destination_key,
								destination_columns);

					// Types change after migrateSourceSchema, so the ALTER COLUMN statements
					// address the renamed table and columns.
					migrateChangeColumnTypes(session, destination,
							destination_key, change_types);

					// Receives only the columns migrateSourceSchema left unmatched, and rebuilds
					// the key once the column types are final.
					migrateDestinationSchema(session, source_naming, source,
							source_key, destination, destination_key,
							destination_columns);
				}

				// Index names come from the current naming, the same names getIndexPhysicalNames
				// later reads back.
				createIndexes(session, getCurrentNamingStrategy(), destination,
					destination_key);
			}
		}
	}

	/**
	 * Formats a default value as a quoted SQL literal. A java.util.Date is formatted with the
	 * pattern in the JVM's default time zone, anything else by String.valueOf, and embedded quotes
	 * are doubled; a new SimpleDateFormat is made per call because that class is not thread-safe.
	 */
	@SuppressWarnings(value = { "REC" })
	private static String dateTimeLiteral(Serializable value, String pattern) {
		String text = (value instanceof java.util.Date) ?
			new SimpleDateFormat(pattern).format((java.util.Date) value) :
			String.valueOf(value);
		return "'" + text.replace("'", "''") + "'";
	}

	/**
	 * Reads the value stored for sequence_name in the SEQUENCES table; migrateSchema passes it as
	 * the start of the destination sequence.
	 */
	private Long getSequenceNextValue(Connection cxn, String sequence_name)
			throws IloDataException {
		try {
			PreparedStatement pstmt =
				cxn.prepareStatement("SELECT " + SEQUENCE_VALUE_COLUMN +
					" FROM " + withSchema(SEQUENCE_TABLE) + " WHERE " +
					SEQUENCE_NAME_COLUMN + "=?");
			try {
				pstmt.setString(1, sequence_name);
				ResultSet rs = pstmt.executeQuery();
				try {
					rs.next();
					return rs.getLong(1);
				}
				finally {
					rs.close();
				}
			}
			finally {
				pstmt.close();
			}
		}
		catch (SQLException e) {
			throw throwDataException(cxn, e);
		}
	}

	/**
	 * Migrates a whole schema. An unpartitioned schema has its single table migrated here, while a
	 * partitioned schema's tables are not touched by this method. When a destination exists and
	 * its sequence name differs from the source's, a new sequence row starts at the source's
	 * stored value, so numbering continues.
	 */
	@Override
	public void migrateSchema(IloTransactionalSession session,
			IloSchema source, IloSchema destination) throws IloDataException {

		// Also acts as the existence check: it throws before anything changes when the source is
		// missing.
		IloNamingStrategy source_naming =
			getCreationSourceNaming(session, source, null);

		IloSystemSchema source_system_schema =
			(IloSystemSchema) ((IloSchemaImpl) source).getSystemSchema();

		// Not partitioned case
		if (!source_system_schema.isPartitioned()) {
			migrateSchemaPartition(session, source, null, destination, null);
		}

		if (destination != null) {
			String source_sequence_name =
				source_naming.getSequencePhysicalName(session, source);

			String destination_sequence_name =
				getSequencePhysicalName(session, destination);

			// Equal names mean the existing sequence row already serves the destination; the
			// source row is left in place in both cases.
			if (!source_sequence_name.equals(destination_sequence_name)) {
				createSequence(session, getCurrentNamingStrategy(),
					destination, getSequenceNextValue(
								session.getAutonomousConnection(),
								source_sequence_name));
			}
		}
	}

	/**
	 * Current naming strategy for SQL Server, built on IloMSSQLNamePolicy, which qualifies the
	 * name mapping table and partition table names with the manager's schemaName. As an inner
	 * class, it reads schemaName and filegroupName from its enclosing manager.
	 */
	public class IloMSSQLCurrentNamingStrategy extends IloCurrentNamingStrategy {

		public IloMSSQLCurrentNamingStrategy(Properties properties) {
			super(new IloMSSQLNamePolicy(), properties);
		}

		@Override
		protected String getNameMappingTableName() {
			return withSchema(super.getNameMappingTableName());
		}

		/**
		 * Only an SQLException with UNDEFINED_NAME_CODE, meaning the mapping table is absent,
		 * leads to creating the table; any other error is rethrown as IloDataException.
		 */
		@Override
		protected void createNameIdMapTable(Connection cxn, SQLException e)
		throws IloDataException {

			if (e.getErrorCode() == UNDEFINED_NAME_CODE) {
				try {
					// The logical name column uses a case-sensitive collation, so names that
					// differ only in case are separate keys. The key is name type plus logical
					// name, and both the key and the table go into the filegroup.
					IloPersistHelper.executeStatement(cxn, "CREATE TABLE " +
						getNameMappingTableName() + " (" +
						getNameTypeColumnName() + " INT, " +
						getLogicalNameColumnName() + " NVARCHAR(" +
						getLogicalNameSize() + ") COLLATE SQL_Latin1_General_CP1_CS_AS, " +
						getPhysicalNameColumnName() + " NVARCHAR(" +
						getPhysicalNameSize() + "), " +
						"PRIMARY KEY(" + getNameTypeColumnName() + ", " +
						getLogicalNameColumnName() + ") ON [" + filegroupName + "]" + ") ON ["+filegroupName+ "]",
						DUPLICATE_SCHEMA_CODE);
				}
				catch (SQLException ex) {
					throw throwDataException(cxn, ex);
				}
			}
			else
				throw throwDataException(cxn, e);
		}

		/**
		 * Duplicate-key failures are ignored, so storing a name that is already mapped is not an
		 * error; other errors are rethrown.
		 */
		@Override
		protected void nameAlreadyUsed(Connection cxn, SQLException e)
		throws IloDataException {
			if (e.getErrorCode() != DUPLICATE_KEY_CODE)
				throw throwDataException(cxn, e);
		}

		/**
		 * Partition names from the base strategy are qualified with the schema, e.g. T_P1 becomes
		 * APP.T_P1 when schemaName is APP.
		 */
		@Override
		public String getSchemaPartitionPhysicalName(
				IloTransactionalSession session, IloSchema schema, Object key)
				throws IloDataException {
			return withSchema(
					super.getSchemaPartitionPhysicalName(session, schema, key));
		}

	}

}
