/*
 * Creates, probes, drops and migrates the DB2 tables, indexes and sequences that back data
 * schemas, and creates or removes a user's DB2 schema. initialize must run first: it reads
 * tablespace names, the error table used when a schema is dropped, the sequence cache size and the
 * CLOB size from the properties, and builds the naming strategy that the other methods use.
 * Migration starts in migrateSchema, which checks through getCreationSourceNaming that the source
 * exists. It then calls migrateSchemaPartition, which drops indexes and either recreates the table
 * or alters it in place through migrateSourceSchema, migrateChangeColumnTypes and
 * migrateDestinationSchema, in that order, before it rebuilds the indexes. Most statements go
 * through executeStatement, together with the error code it is given for that statement.
 */
package ilog.odm.datasvc.persist.db2;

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
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Schema Manager implementation for DB2
 *
 */
public class IloDB2SchemaManager extends IloSchemaManagerImpl {

	static public final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Used only for FINER progress messages during index creation and migration; each message is
	 * guarded by isLoggable so the string is not built when the level is off.
	 */
	static private Logger LOG = IloLogger.getDataServiceLogger();

    /**
     * Property key; an empty value is treated like an absent one, and either way no IN clause is
     * added to CREATE TABLE.
     */
    public static final String DB2_DATA_TABLESPACE_NAME = "DB2_DATA_TABLESPACE_NAME";

    public static final String DB2_INDEX_TABLESPACE_NAME = "DB2_INDEX_TABLESPACE_NAME";

    public static final String DB2_TEMPORARY_TABLESPACE_NAME = "DB2_TEMPORARY_TABLESPACE_NAME";

	/**
	 * Schema part of the qualified name errorSchema.errorTable, which removeEnvironment passes to
	 * SYSPROC.ADMIN_DROP_SCHEMA when the DB2_DROP_ERROR_SCHEMA property is absent.
	 */
	public static final String DEFAULT_DROP_ERROR_SCHEMA = "ODMERRSCHEM";

    public static final String DB2_DROP_ERROR_SCHEMA = "DB2_DROP_ERROR_SCHEMA";

	public static final String DEFAULT_DROP_ERROR_TABLE = "ODMERRTAB";

    public static final String DB2_DROP_ERROR_TABLE = "DB2_DROP_ERROR_TABLE";

    /**
     * Kept as a string and spliced verbatim into the CACHE clause of CREATE SEQUENCE, so a
     * non-numeric property value only fails when DB2 parses that statement.
     */
    public static final String DEFAULT_SEQUENCE_CACHE_SIZE = "1000";

    public static final String DB2_SEQUENCE_CACHE_SIZE = "DB2_SEQUENCE_CACHE_SIZE";

    /**
     * Character count for unlimited-length strings; getColumnPhysicalType multiplies it by the
     * encoding ratio, so with a ratio of 3 this default gives CLOB(3145728).
     */
    public static final String DEFAULT_DB2_CLOB_SIZE = "1048576";

    public static final String DB2_CLOB_SIZE = "DB2_CLOB_SIZE";

	/**
	 * Compared with SQLException.getErrorCode in nameAlreadyUsed; any other code there is
	 * rethrown.
	 */
	public static final int DUPLICATE_KEY_CODE = -803;

	/**
	 * Holds the same value as UNDEFINED_NAME_CODE; drops, existence probes and the error-table
	 * check in removeEnvironment use this one.
	 */
	public static final int UNDEFINED_OBJECT_CODE = -204;

	public static final int DUPLICATE_OBJECT_CODE = -601;

    /**
     * Handed to executeStatement with each ADD CONSTRAINT ... PRIMARY KEY statement.
     */
    public static final int DUPLICATE_PRIMARY_KEY_CODE = -624;

    public static final int UNDEFINED_COLUMN_CODE = -205;

    public static final int UNDEFINED_NAME_CODE = -204;

    /**
     * Handed to executeStatement with DROP PRIMARY KEY during migration.
     */
    public static final int UNDEFINED_PRIMARY_KEY_CODE = -539;

    /**
     * Handed to executeStatement with ADD COLUMN during migration.
     */
    public static final int DUPLICATE_NAME_CODE = -612;

    /**
     * Null unless a non-empty DB2_DATA_TABLESPACE_NAME was given; when set, it adds an IN clause
     * to both the mapping table and the schema tables.
     */
    private String dataTablespaceName;

    private String indexTablespaceName;

    /**
     * Together with errorTable, names the table that receives the errors of
     * SYSPROC.ADMIN_DROP_SCHEMA; the name is concatenated into SQL text without quoting.
     */
    private String errorSchema;

    private String errorTable;

    private String sequenceCacheSize;

    /**
     * Never null once initialize has run, because a default is supplied; it is parsed with
     * Long.parseLong only when an unlimited-length string column is mapped, so a non-numeric value
     * fails there with NumberFormatException.
     */
    private String clobSize;

	/**
	 * Inner (non-static) class, so it reads the outer instance's tablespace fields when the
	 * mapping table is created; it supplies the DB2 name policy and handles the SQLExceptions that
	 * its superclass passes to these two callbacks.
	 */
	public class IloDB2CurrentNamingStrategy extends IloCurrentNamingStrategy {

		public IloDB2CurrentNamingStrategy(Properties properties) {
			super(new IloDB2NamePolicy(), properties);
		}

		protected void nameAlreadyUsed(Connection cxn, SQLException e) throws IloDataException {
			// A duplicate-key error returns normally; every other error code becomes an
			// IloDataException.
			if (e.getErrorCode() != DUPLICATE_KEY_CODE) throw throwDataException(cxn, e);
		}

		protected void createNameIdMapTable(Connection cxn, SQLException e) throws IloDataException {
			// Only an undefined-object error leads to creating the mapping table; any other
			// failure is rethrown.
			if (e.getErrorCode() != UNDEFINED_OBJECT_CODE) throw throwDataException(cxn, e);
			try
			{
				// The primary key on (name type, logical name) allows one physical name per
				// logical name and type, while the physical name column may be null.
				StringBuffer sql_buffer = new StringBuffer("CREATE TABLE " + getNameMappingTableName() + " (" +
														   getNameTypeColumnName() + " INTEGER NOT NULL, " +
														   getLogicalNameColumnName() + " VARCHAR(" + getLogicalNameSize() + ") NOT NULL, " +
														   getPhysicalNameColumnName() + " VARCHAR(" + getPhysicalNameSize() + "), " +
														   "PRIMARY KEY(" + getNameTypeColumnName() + ", " + getLogicalNameColumnName() + "))");
                if (dataTablespaceName != null) sql_buffer.append(" IN " + dataTablespaceName);
                if (indexTablespaceName != null) sql_buffer.append(" INDEX IN " + indexTablespaceName);
                // DUPLICATE_OBJECT_CODE is handed to the helper together with the CREATE TABLE
                // text.
                IloPersistHelper.executeStatement(cxn, sql_buffer.toString(), DUPLICATE_OBJECT_CODE);
            }
            catch (SQLException ex)
            {
            	throw throwDataException(cxn, ex);
            }
		}
	}

    private IloNamingStrategy currentNamingStrategy;

    private boolean useODM3_4IndexStrategy;

	public IloDB2SchemaManager() {
		super();
	}

	/**
	 * The superclass is initialized first because the ODM3_4_INDEX_STRATEGY lookup below reads
	 * getProperties(); the naming strategy is built after the tablespace fields are set, which it
	 * reads later when it creates the mapping table.
	 */
	public void initialize(IloRepositoryManager database, Properties properties) throws IloDataException {
		super.initialize(database, properties);
        dataTablespaceName = properties.getProperty(DB2_DATA_TABLESPACE_NAME);
        // An empty string becomes null so that no bare " IN " clause is ever appended.
        if ((dataTablespaceName != null) && (dataTablespaceName.length() == 0)) dataTablespaceName = null;
        indexTablespaceName = properties.getProperty(DB2_INDEX_TABLESPACE_NAME);
        if ((indexTablespaceName != null) && (indexTablespaceName.length() == 0)) indexTablespaceName = null;
		errorSchema = properties.getProperty(DB2_DROP_ERROR_SCHEMA, DEFAULT_DROP_ERROR_SCHEMA);
		errorTable = properties.getProperty(DB2_DROP_ERROR_TABLE, DEFAULT_DROP_ERROR_TABLE);
        sequenceCacheSize = properties.getProperty(DB2_SEQUENCE_CACHE_SIZE, DEFAULT_SEQUENCE_CACHE_SIZE);
        clobSize = properties.getProperty(DB2_CLOB_SIZE, DEFAULT_DB2_CLOB_SIZE);
		this.currentNamingStrategy = new IloDB2CurrentNamingStrategy(properties);
        String value = getProperties().getProperty("ODM3_4_INDEX_STRATEGY");
        // Boolean.valueOf is true only for the text "true" in any letter case, so any other value,
        // or none, leaves the index strategy off.
        useODM3_4IndexStrategy = ((value != null) && (Boolean.valueOf(value).booleanValue()));
	}

    public IloNamingStrategy getCurrentNamingStrategy() {
        return currentNamingStrategy;
    }

    /**
     * Each logical type is checked in turn and the first match returns; DATETIME maps to TIMESTAMP
     * with no precision, while TIMESTAMP and STRING require the column to be an
     * IloPrecisionSpecifiedColumn, or the cast fails.
     */
    public String getColumnPhysicalType(IloSchema schema, IloColumn column) {
        if (column.getDataType().equals(IloDataType.BOOLEAN)) return "SMALLINT";
        if (column.getDataType().equals(IloDataType.INTEGER)) return "INTEGER";
        if (column.getDataType().equals(IloDataType.LONG)) return "BIGINT";
        if (column.getDataType().equals(IloDataType.DOUBLE)) return "DOUBLE";
        if (column.getDataType().equals(ilog.odm.datasvc.internal.IloDataType.DATETIME)) return "TIMESTAMP";
        if (column.getDataType().equals(IloDataType.DATE)) return "DATE";
        if (column.getDataType().equals(IloDataType.TIME)) return "TIME";
        if (column.getDataType().equals(IloDataType.TIMESTAMP)) return ("TIMESTAMP(" + ((IloPrecisionSpecifiedColumn) column).getColumnPrecision() + ")");
        if (column.getDataType().equals(IloDataType.STRING)) {
            // The character-to-byte ratio from the repository metadata turns a character length
            // into a byte length, which the VARCHAR and CLOB sizes here are given in.
            IloDB2RepositoryMetaData meta_data = (IloDB2RepositoryMetaData) getRepositoryManager().getRepositoryMetaData();
            IloPrecisionSpecifiedColumn string_column = (IloPrecisionSpecifiedColumn) column;
            // a precision of -1 means unlimited length
            if (string_column.getColumnPrecision() == -1)
                return (clobSize == null?"CLOB":"CLOB(" + (Long.parseLong(clobSize) * meta_data.getCharByteEncodingRatio()) +")");
            // For example, a precision of 50 with a ratio of 4 yields VARCHAR(200).
            return "VARCHAR(" + (string_column.getColumnPrecision() * meta_data.getCharByteEncodingRatio()) + ")";
        }
        // Any type not listed above, including a null check that matches nothing, ends in
        // IllegalArgumentException naming the column and table.
        throw new IllegalArgumentException("Unsupported column type for column " + column.getId() + " on table " + schema.getId());
    }

    /**
     * Builds CREATE TABLE with a leading OBJECT_ID BIGINT column followed by every non-derived
     * column. The primary key is added afterwards by a separate ALTER TABLE; this is why key
     * columns get NOT NULL here, since DB2 requires it for primary key columns.
     */
    protected void createTable(IloTransactionalSession session, IloNamingStrategy strategy, IloSchema schema, Object key) throws IloDataException {
        IloSystemSchema system_schema = (IloSystemSchema) (((IloSchemaImpl)schema).getSystemSchema());
        // A partitioned schema has one table per key and uses the partition name; otherwise the
        // key is ignored and the schema-level name is used.
        String table_name = 
        	(system_schema.isPartitioned()?
        	 strategy.getSchemaPartitionPhysicalName(session, schema, key):
        	 strategy.getSchemaPhysicalName(session, system_schema));
        StringBuffer sql_buffer = new StringBuffer("CREATE TABLE " + table_name + " ( " + "OBJECT_ID" + " BIGINT NOT NULL");
        for (Iterator<IloColumn> i = system_schema.getColumnsList().iterator(); i.hasNext(); ) {
            IloColumn column = i.next();
        	if (column.isDerived()) continue;
            // For columns A INTEGER and B STRING(10) with B in the key and a ratio of 1, the text
            // becomes CREATE TABLE T ( OBJECT_ID BIGINT NOT NULL, A INTEGER, B VARCHAR(10) NOT
            // NULL).
            sql_buffer.append(", " + strategy.getColumnPhysicalName(session, system_schema, column) + " "); 
            sql_buffer.append(getColumnPhysicalType(schema, column));
            if (system_schema.getPhysicalPKColumns().contains(column)) sql_buffer.append(" NOT NULL");
        }
        sql_buffer.append(")");
        if (dataTablespaceName != null) sql_buffer.append(" IN " + dataTablespaceName);
        if (indexTablespaceName != null) sql_buffer.append(" INDEX IN " + indexTablespaceName);
        executeStatement(session.getAutonomousConnection(), sql_buffer.toString(), DUPLICATE_OBJECT_CODE);
        // Volatile cardinality is set only under the ODM3_4 index strategy;
        // migrateDestinationSchema later aligns existing tables with this same flag.
        if (useODM3_4IndexStrategy) executeStatement(session.getAutonomousConnection(), "ALTER TABLE " + table_name + " VOLATILE CARDINALITY", DUPLICATE_OBJECT_CODE);
        // The key always starts with OBJECT_ID, followed by the schema's physical key columns in
        // list order.
        sql_buffer = new StringBuffer("ALTER TABLE " + table_name + " ADD CONSTRAINT " + strategy.getPKPhysicalName(session, schema, key) +
                                      " PRIMARY KEY (" + "OBJECT_ID");
        for (Iterator<IloColumn> i = system_schema.getPhysicalPKColumns().iterator(); i.hasNext(); ) {
            IloColumn column = i.next();
            sql_buffer.append(", " + strategy.getColumnPhysicalName(session, schema, column));
        }
        sql_buffer.append(")");
        executeStatement(session.getAutonomousConnection(), sql_buffer.toString(), DUPLICATE_PRIMARY_KEY_CODE);
    }

    /**
     * Returns how many CREATE INDEX statements were issued. It skips derived columns, CLOB-backed
     * strings and names already present in the catalog, so running it again on the same table
     * issues nothing new.
     */
    protected int createIndexes(IloTransactionalSession session, IloNamingStrategy strategy, IloSchema schema, Object key) throws IloDataException {
    	int indexed = 0;
        IloSystemSchema system_schema = (IloSystemSchema) (((IloSchemaImpl)schema).getSystemSchema());
        String table_name = 
        	(system_schema.isPartitioned()?
        	 strategy.getSchemaPartitionPhysicalName(session, schema, key):
        	 strategy.getSchemaPhysicalName(session, system_schema));
		List<IloColumn> indexes = getPhysicalIndexColumns(system_schema);
		// Primary-key columns are appended after the plain index columns; a column that is in both
		// lists is visited twice.
		indexes.addAll(getPrimaryKeyIndexColumns(system_schema));
		if (!indexes.isEmpty()) {
		    // The set is read once and is not updated inside the loop, so a column visited twice
		    // reaches CREATE INDEX a second time, which is handed DUPLICATE_OBJECT_CODE and is
		    // counted again.
		    Set<String> index_names = getIndexPhysicalNames(session, strategy, schema, key);
		    for (Iterator<IloColumn> i = indexes.iterator(); i.hasNext(); ) {
		        IloColumn column = i.next();
		    	if (column.isDerived()) continue;
		        // unlimited length strings are stored as CLOBs, which cannot be indexed
		        if (column.getDataType().equals(IloDataType.STRING) &&
		            ((IloPrecisionSpecifiedColumn) column).getColumnPrecision() == -1) continue;
		        if (LOG.isLoggable(Level.FINER)) LOG.finer("Creating index on column " + column.getId() + " for schema " + system_schema.getId());
                String index_name = strategy.getIndexPhysicalName(session, system_schema, column, key);
                if (!index_names.contains(index_name)) {
                    executeStatement(session.getAutonomousConnection(), "CREATE INDEX " + index_name + " ON " + table_name + "(" + strategy.getColumnPhysicalName(session, system_schema, column) + ")", DUPLICATE_OBJECT_CODE);
			        indexed++;
		        }
		    }
		}
		return indexed;
    }

    /**
     * A null start becomes 1. MINVALUE equals START WITH, so values never fall below the start; a
     * start of 42 gives MINVALUE 42 ... START WITH 42 CACHE 1000 ORDER NOCYCLE with the default
     * cache size.
     */
    protected void createSequence(IloTransactionalSession session, IloNamingStrategy strategy, IloSchema schema, Long start) throws IloDataException {
    	long start_value = (start == null)?1:start.longValue();
        IloSystemSchema system_schema = (IloSystemSchema) (((IloSchemaImpl)schema).getSystemSchema());
        executeStatement(session.getAutonomousConnection(), "CREATE SEQUENCE " + strategy.getSequencePhysicalName(session, system_schema) + " AS BIGINT MINVALUE " + start_value + " NOMAXVALUE INCREMENT BY 1 START WITH " + start_value + " CACHE " + sequenceCacheSize + " ORDER NOCYCLE", DUPLICATE_OBJECT_CODE);
    }

    protected void dropTable(IloTransactionalSession session, IloNamingStrategy strategy, IloSchema schema, Object key) throws IloDataException {
        IloSystemSchema system_schema = (IloSystemSchema) (((IloSchemaImpl)schema).getSystemSchema());
        String table_name = 
        	(system_schema.isPartitioned()?
        	 strategy.getSchemaPartitionPhysicalName(session, schema, key):
        	 strategy.getSchemaPhysicalName(session, system_schema));
        // UNDEFINED_OBJECT_CODE is handed over with the DROP TABLE text.
        executeStatement(session.getAutonomousConnection(), "DROP TABLE " + table_name, UNDEFINED_OBJECT_CODE);
    }

    /**
     * Lists the table's index names from SYSCAT.INDEXES. UNIQUERULE<>'P' leaves out the
     * primary-key index, so dropIndexes never drops it and createIndexes does not treat it as an
     * existing index.
     */
    private Set<String> getIndexPhysicalNames(IloTransactionalSession session, IloNamingStrategy strategy, IloSchema schema, Object key) throws IloDataException {
        Set<String> index_names = new HashSet<String>();
        IloSystemSchema system_schema = (IloSystemSchema) (((IloSchemaImpl)schema).getSystemSchema());
        String table_name = 
        	(system_schema.isPartitioned()?
        	 strategy.getSchemaPartitionPhysicalName(session, schema, key):
        	 strategy.getSchemaPhysicalName(session, system_schema));
        // The schema comes from the DATABASE_USER_SCHEMA property and is upper-cased by the
        // strategy, while the table name is bound as given and must already match the catalog's
        // spelling.
        String table_schema = getProperties().getProperty("DATABASE_USER_SCHEMA");
        try {
            PreparedStatement pstmt = session.getAutonomousConnection().prepareStatement("SELECT INDNAME FROM SYSCAT.INDEXES WHERE TABSCHEMA=? AND TABNAME=? AND UNIQUERULE<>'P'");
            try {
                pstmt.setString(1, strategy.toUpperCase(table_schema));
                pstmt.setString(2, table_name);
                ResultSet rs = pstmt.executeQuery();
                try {
                	while (rs.next()) index_names.add(rs.getString(1));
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
            throw throwDataException(session.getAutonomousConnection(), e);
        }
        return index_names;
    }

    /**
     * Uses this manager's own naming methods rather than a passed strategy, because it is only
     * called on a destination table after migration. It returns true exactly when the catalog row
     * exists with VOLATILE='C'.
     */
    private boolean isTableVolatile(IloTransactionalSession session, IloSchema schema, Object key) throws IloDataException {
        IloSystemSchema system_schema = (IloSystemSchema) (((IloSchemaImpl)schema).getSystemSchema());
        String table_name = 
        	(system_schema.isPartitioned()?
        	 getSchemaPartitionPhysicalName(session, schema, key):
        	 getSchemaPhysicalName(session, system_schema));
        String table_schema = getProperties().getProperty("DATABASE_USER_SCHEMA");
        try {
            PreparedStatement pstmt = session.getAutonomousConnection().prepareStatement("SELECT VOLATILE FROM SYSCAT.TABLES WHERE TABSCHEMA=? AND TABNAME=? AND VOLATILE='C'");
            try {
                pstmt.setString(1, getCurrentNamingStrategy().toUpperCase(table_schema));
                pstmt.setString(2, table_name);
                ResultSet rs = pstmt.executeQuery();
                try {
                	// The row content is never read; only its existence matters.
                	return rs.next();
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
            throw throwDataException(session.getAutonomousConnection(), e);
        }
    }

    /**
     * Drops every non-primary index found in the catalog for the table, one statement each,
     * whether or not this manager created it.
     */
    protected void dropIndexes(IloTransactionalSession session, IloNamingStrategy strategy, IloSchema schema, Object key) throws IloDataException {
        for (String index_name: getIndexPhysicalNames(session, strategy, schema, key)) {
            executeStatement(session.getAutonomousConnection(), "DROP INDEX " + index_name, UNDEFINED_OBJECT_CODE);
        }
	}

    /**
     * Probes existence by running a statement and returns executeStatement's result. A plain
     * schema probes its table, a partitioned schema without a key probes its sequence, and a
     * partition probes its own table.
     */
    protected boolean schemaCreated(IloTransactionalSession session, IloNamingStrategy naming_strategy, IloSchema schema, Object key) throws IloDataException {
    	IloSystemSchema system_schema = (IloSystemSchema) (((IloSchemaImpl)schema).getSystemSchema());
    	if (!system_schema.isPartitioned()) {
			String table_name = naming_strategy.getSchemaPhysicalName(session, schema);
			return executeStatement(session.getAutonomousConnection(), "SELECT 1 FROM " + table_name, UNDEFINED_OBJECT_CODE);
    	}
    	else if (key == null) {
    	    String sequence_name = naming_strategy.getSequencePhysicalName(session, schema);
    	    // NEXT VALUE FOR advances the sequence, so this probe consumes one value each time it
    	    // runs.
    	    return executeStatement(session.getAutonomousConnection(), "VALUES NEXT VALUE FOR " + sequence_name, UNDEFINED_OBJECT_CODE);
    	}
    	else {
			String table_name = naming_strategy.getSchemaPartitionPhysicalName(session, schema, key);
			return executeStatement(session.getAutonomousConnection(), "SELECT 1 FROM " + table_name, UNDEFINED_OBJECT_CODE);
    	}		
	}

	/**
	 * Needs a session of type 0. The user must appear in SYSCAT.DBAUTH, and an existing schema
	 * must already be owned by that user; only then is CREATE SCHEMA issued, handed
	 * DUPLICATE_OBJECT_CODE for the case where the schema already exists.
	 */
	public void createEnvironment(IloTransactionalSession session, String user, String pwd, String schema) throws IloDataException {
		if (session.getType() != 0) throw new IllegalArgumentException("ADMIN Session needed to create user environment");
        try {
            PreparedStatement pstmt = session.getConnection().prepareStatement("SELECT GRANTEE FROM SYSCAT.DBAUTH WHERE GRANTEE=?");
            try {
                pstmt.setString(1, getCurrentNamingStrategy().toUpperCase(user));
                ResultSet rs = pstmt.executeQuery();
                try {
                	// An unknown user stops the method before any schema check or DDL runs.
                	if (!rs.next()) throw new IloDataException("ilog.odm.datasvc.DB2UndefinedUser", new Object[]{user});
                }
                finally {
                	rs.close();
                }
            }
            finally {
                pstmt.close();
            }
            pstmt = session.getConnection().prepareStatement("SELECT OWNER FROM SYSCAT.SCHEMATA WHERE SCHEMANAME=?");
            try
            {
                pstmt.setString(1, getCurrentNamingStrategy().toUpperCase(schema));
                ResultSet rs = pstmt.executeQuery();
                try {
    				if (rs.next())
    				{
    					// Catalog owner values are trimmed before the comparison with the
    					// upper-cased user name.
    					String owner = rs.getString(1).trim();
    					if (!owner.equals(getCurrentNamingStrategy().toUpperCase(user)))
                            throw new IloDataException("ilog.odm.datasvc.DB2SchemaAlreadyOwned", new Object[]{schema, user, owner});
    				}
    			}
    			finally
    			{
    				rs.close();
    			}
    		}
    		finally
    		{
    			pstmt.close();
    		}
			// The schema name is upper-cased but the AUTHORIZATION user is passed as given.
			executeStatement(session.getConnection(), "CREATE SCHEMA " + getCurrentNamingStrategy().toUpperCase(schema) + " AUTHORIZATION " + user, DUPLICATE_OBJECT_CODE);
		}
		catch (SQLException e)
		{
			throw throwDataException(session.getConnection(), e);
		}
	}

	/**
	 * Needs a session of type 0. A schema that is not in the catalog makes the method return
	 * without doing anything, and a schema owned by another user raises an error before anything
	 * is dropped.
	 */
	public void removeEnvironment(IloTransactionalSession session, String user, String schema) throws IloDataException {
		if (session.getType() != 0) throw new IllegalArgumentException("ADMIN Session needed to remove user environment");
		try
		{
			PreparedStatement pstmt = session.getConnection().prepareStatement("SELECT OWNER FROM SYSCAT.SCHEMATA WHERE SCHEMANAME=?");
			try
			{
				pstmt.setString(1, getCurrentNamingStrategy().toUpperCase(schema));
				ResultSet rs = pstmt.executeQuery();
				try
				{
					if (!rs.next()) return;
					String owner = rs.getString(1).trim();
					if (!owner.equals(getCurrentNamingStrategy().toUpperCase(user))) throw new IloDataException("ilog.odm.datasvc.DB2UserNotOwnerOfSchema", new Object[]{user, schema, owner});
				}
				finally
				{
					rs.close();
				}
			}
			finally
			{
				pstmt.close();
			}
			pstmt = session.getConnection().prepareStatement("DROP TABLE " + errorSchema + "." + errorTable);
			try
			{
				pstmt.executeUpdate();
			}
			catch (SQLException e)
			{
				if (e.getErrorCode() != UNDEFINED_OBJECT_CODE) throw e;
			}
			finally
			{
				pstmt.close();
			}
			// ADMIN_DROP_SCHEMA gets the schema and the error schema and table as in-out
			// parameters 2 and 3; their values after the call decide whether the error table is
			// read.
			CallableStatement cstmt = session.getConnection().prepareCall("{CALL SYSPROC.ADMIN_DROP_SCHEMA( ?, NULL, ?, ?)}");
			try
			{
				cstmt.setString(1, getCurrentNamingStrategy().toUpperCase(schema));
				cstmt.setString(2, errorSchema);
				cstmt.setString(3, errorTable);
				cstmt.registerOutParameter(2, Types.VARCHAR);
				cstmt.registerOutParameter(3, Types.VARCHAR);
				cstmt.execute();
				// A non-null second output means the error table was populated. Only the first row
				// for this schema is checked, and an UNDEFINED_OBJECT_CODE entry is accepted
				// without raising an error.
				if (cstmt.getString(2) != null)
				{
					pstmt = session.getConnection().prepareStatement("SELECT SQLCODE, SQLSTATE FROM " + errorSchema + "." + errorTable + " WHERE OBJECT_SCHEMA=?");
					try
					{
						pstmt.setString(1, getCurrentNamingStrategy().toUpperCase(schema));
						ResultSet rs = pstmt.executeQuery();
						try
						{
							if (rs.next())
							{
								int sql_code = rs.getInt(1);
								String sql_state = rs.getString(2);
								if (sql_code != UNDEFINED_OBJECT_CODE)
									throw new IloDataException("ilog.odm.datasvc.DB2ErrorDroppingUserSchema",
									                           new Object[]{"SQLCODE:" + sql_code + ",SQLSTATE:" + sql_state, errorSchema, errorTable});
							}
						}
						finally
						{
							rs.close();
						}
					}
					finally
					{
						pstmt.close();
					}
				}
			}
			finally
			{
				cstmt.close();
			}
		}
		catch (SQLException e)
		{
			throw throwDataException(session.getConnection(), e);
		}
	}

	/**
	 * Alters the source table toward the destination layout. It drops columns that the destination
	 * lacks and removes each matched column from destination_columns, so that set ends holding
	 * only the columns to add. Columns whose type or string precision differ are returned for
	 * migrateChangeColumnTypes.
	 */
	protected List<IloColumn> migrateSourceSchema(IloTransactionalSession session, IloNamingStrategy source_naming, IloSchema source, Object source_key, IloSchema destination, Object destination_key, Set<IloColumn> destination_columns) throws IloDataException {
        List<IloColumn> change_types = new ArrayList<IloColumn>();
		IloSystemSchema source_system_schema = (IloSystemSchema) (((IloSchemaImpl)source).getSystemSchema());
        String source_table_name = 
        	(source_system_schema.isPartitioned()?
        	 source_naming.getSchemaPartitionPhysicalName(session, source, source_key):
        	 source_naming.getSchemaPhysicalName(session, source_system_schema));
		IloSystemSchema destination_system_schema = (IloSystemSchema) (((IloSchemaImpl)destination).getSystemSchema());
        // The destination uses this manager's current naming methods, while the source uses the
        // naming passed in.
        String destination_table_name = 
        	(destination_system_schema.isPartitioned()?
        	 getSchemaPartitionPhysicalName(session, destination, destination_key):
        	 getSchemaPhysicalName(session, destination_system_schema));
        for (Iterator<IloColumn> i = source_system_schema.getColumnsList().iterator(); i.hasNext(); ) {
            IloColumn source_column = i.next();
        	if (source_column.isDerived()) continue;
	        String source_column_name = source_naming.getColumnPhysicalName(session, source, source_column);
			// Columns are matched by id, so a logical rename shows up as a drop plus an add.
			IloColumn destination_column = destination_system_schema.getColumn(source_column.getId());
			if (destination_column == null) {
				// Each dropped column is followed by a REORG on the source table; -1 is handed to
				// executeStatement, which matches none of the named codes.
				executeStatement(session.getAutonomousConnection(), "ALTER TABLE " + source_table_name + " DROP COLUMN " + source_column_name, UNDEFINED_COLUMN_CODE);
                executeStatement(session.getAutonomousConnection(), "CALL SYSPROC.ADMIN_CMD ('REORG TABLE " + source_table_name + "')", -1);
                if (LOG.isLoggable(Level.FINER)) LOG.finer("Removing column " + source_column.getId() + " of " + source.getId());
			}
			else
			{
				destination_columns.remove(destination_column);
				// For example, STRING(10) to STRING(20) is queued as a type change, but INTEGER to
				// INTEGER is not.
				if (!source_column.getDataType().equals(destination_column.getDataType()) ||
					(source_column.getDataType().equals(IloDataType.STRING) &&
					 ((IloPrecisionSpecifiedColumn) source_column).getColumnPrecision() != ((IloPrecisionSpecifiedColumn) destination_column).getColumnPrecision())) change_types.add(destination_column);
			    String destination_column_name = getColumnPhysicalName(session, destination, destination_column);
	        	// A matched column whose physical name differs aborts the migration with
	        	// UnsupportedOperationException.
	        	if (!source_column_name.equals(destination_column_name)) throw new UnsupportedOperationException("Column renaming not supported");
			}
	    }
	    // The rename comes last because the drops above use the source table name; the later steps
	    // work on the destination name.
	    if (!source_table_name.equals(destination_table_name))
	        executeStatement(session.getAutonomousConnection(), "RENAME TABLE " + source_table_name + " TO " + destination_table_name, UNDEFINED_OBJECT_CODE);
	    return change_types;
	}

	/**
	 * Runs after migrateSourceSchema has renamed the table, so it addresses the destination name.
	 * Each changed column gets ALTER ... SET DATA TYPE with the destination's physical type,
	 * followed by a REORG.
	 */
	protected void migrateChangeColumnTypes(IloTransactionalSession session, IloSchema destination, Object destination_key, List<IloColumn> change_types) throws IloDataException {
		if (!change_types.isEmpty()) {
			IloSystemSchema destination_system_schema = (IloSystemSchema) (((IloSchemaImpl)destination).getSystemSchema());
	        String destination_table_name = 
	        	(destination_system_schema.isPartitioned()?
	        	 getSchemaPartitionPhysicalName(session, destination, destination_key):
	        	 getSchemaPhysicalName(session, destination_system_schema));
			for (Iterator<IloColumn> i = change_types.iterator(); i.hasNext(); ) {
			    IloColumn destination_column = i.next();
	            String destination_column_name = getColumnPhysicalName(session, destination, destination_column);
	            if (LOG.isLoggable(Level.FINER)) LOG.finer("Migrating column datatype " + destination_column.getId() + " of " + destination.getId());
	            executeStatement(session.getAutonomousConnection(), "ALTER TABLE " + destination_table_name + " ALTER " + destination_column_name + " SET DATA TYPE " + getColumnPhysicalType(destination, destination_column), -1);
	            executeStatement(session.getAutonomousConnection(), "CALL SYSPROC.ADMIN_CMD ('REORG TABLE " + destination_table_name + "')", -1);
			}
		}
	}

	/**
	 * Adds the remaining new columns with their defaults, then replaces the primary key if the key
	 * column lists differ, then makes the table's volatility match the ODM3_4 index strategy. Each
	 * DDL change is followed by a REORG.
	 */
	protected void migrateDestinationSchema(IloTransactionalSession session, IloSchema source, IloSchema destination, Object destination_key, Set<IloColumn> destination_columns) throws IloDataException {
        IloSystemSchema source_system_schema = (IloSystemSchema) (((IloSchemaImpl)source).getSystemSchema());
		IloSystemSchema destination_system_schema = (IloSystemSchema) (((IloSchemaImpl)destination).getSystemSchema());
        String destination_table_name = 
        	(destination_system_schema.isPartitioned()?
        	 getSchemaPartitionPhysicalName(session, destination, destination_key):
        	 getSchemaPhysicalName(session, destination_system_schema));
        for (Iterator<IloColumn> i = destination_columns.iterator(); i.hasNext(); ) {
            IloColumn destination_column = i.next();
        	if (destination_column.isDerived()) continue;
            String destination_column_name = getColumnPhysicalName(session, destination, destination_column);
            StringBuffer stmt = new StringBuffer("ALTER TABLE " + destination_table_name +
            									 " ADD COLUMN " + destination_column_name + " " +
            									 getColumnPhysicalType(destination, destination_column));
            Serializable default_value = destination_column.getDefaultValue();
            if (default_value != null) {
            	stmt.append(" DEFAULT ");
            	// A DATETIME column with a default value is rejected, after " DEFAULT " has
            	// already been appended to the discarded buffer.
            	if (destination_column.getDataType().equals(ilog.odm.datasvc.internal.IloDataType.DATETIME)) throw new IllegalArgumentException("Unsupported default value"); 
            	// Quotes are doubled, so the default O'Neil becomes 'O''Neil'; booleans become 1
            	// or 0, and types not listed here use their toString text.
            	if (destination_column.getDataType().equals(IloDataType.STRING)) stmt.append("'" + String.valueOf(default_value).replace("'", "''") + "'");
            	else if (destination_column.getDataType().equals(IloDataType.BOOLEAN)) stmt.append(((Boolean)default_value).booleanValue()?1:0);
            	else if (destination_column.getDataType().equals(IloDataType.DATE)) stmt.append(dateTimeLiteral(default_value, "yyyy-MM-dd"));
            	else if (destination_column.getDataType().equals(IloDataType.TIME)) stmt.append(dateTimeLiteral(default_value, "HH:mm:ss"));
            	else if (destination_column.getDataType().equals(IloDataType.TIMESTAMP)) stmt.append(dateTimeLiteral(default_value, "yyyy-MM-dd HH:mm:ss.SSS"));
            	else stmt.append(default_value);
            }
            if (LOG.isLoggable(Level.FINER)) LOG.finer("Adding column " + destination_column.getId() + " to " + destination.getId());
        	executeStatement(session.getAutonomousConnection(), stmt.toString(), DUPLICATE_NAME_CODE);
            executeStatement(session.getAutonomousConnection(), "CALL SYSPROC.ADMIN_CMD ('REORG TABLE " + destination_table_name + "')", -1);
        }
       	// Key changes drop the old key and reorganize before setting each new key column NOT NULL,
       	// then reorganize again before adding the new constraint.
       	if (!source_system_schema.getPhysicalPKColumns().equals(destination_system_schema.getPhysicalPKColumns())) {
			if (LOG.isLoggable(Level.FINER)) LOG.finer("Updating primary key of " + destination.getId());
	    	executeStatement(session.getAutonomousConnection(), "ALTER TABLE " + destination_table_name + " DROP PRIMARY KEY", UNDEFINED_PRIMARY_KEY_CODE);
	    	executeStatement(session.getAutonomousConnection(), "CALL SYSPROC.ADMIN_CMD ('REORG TABLE " + destination_table_name + "')", -1);
			StringBuffer sb = new StringBuffer("ALTER TABLE " + destination_table_name +
											   " ADD CONSTRAINT " + getPKPhysicalName(session, destination, destination_key) + " PRIMARY KEY (" + "OBJECT_ID");
            for (Iterator<IloColumn> i = destination_system_schema.getPhysicalPKColumns().iterator(); i.hasNext(); ) {
                IloColumn destination_column = i.next();
                String destination_column_name = getColumnPhysicalName(session, destination, destination_column);
		    	executeStatement(session.getAutonomousConnection(), "ALTER TABLE " + destination_table_name + " ALTER COLUMN " + destination_column_name + " SET NOT NULL", -1);
                sb.append("," + destination_column_name);
            }
            sb.append(")");
	    	executeStatement(session.getAutonomousConnection(), "CALL SYSPROC.ADMIN_CMD ('REORG TABLE " + destination_table_name + "')", -1);
			executeStatement(session.getAutonomousConnection(), sb.toString(), DUPLICATE_PRIMARY_KEY_CODE);
       	}
       	boolean volatile_table = isTableVolatile(session, destination, destination_key);
       	// True when the catalog flag and useODM3_4IndexStrategy disagree; for example, a volatile
       	// table with the strategy off gets NOT VOLATILE.
       	if (volatile_table && !useODM3_4IndexStrategy || !volatile_table && useODM3_4IndexStrategy) {
	    	executeStatement(session.getAutonomousConnection(), "ALTER TABLE " + destination_table_name + (useODM3_4IndexStrategy?" VOLATILE":" NOT VOLATILE"), -1);
	    	executeStatement(session.getAutonomousConnection(), "CALL SYSPROC.ADMIN_CMD ('REORG TABLE " + destination_table_name + "')", -1);
       	}
	}

	/**
	 * Returns the current naming strategy when the schema or partition probe succeeds; otherwise
	 * it throws, so it never returns null.
	 */
	protected IloNamingStrategy getCreationSourceNaming(IloTransactionalSession session, IloSchema source, Object source_key) throws IloDataException {
		if (schemaCreated(session, getCurrentNamingStrategy(), source, source_key)) return getCurrentNamingStrategy();
		if (source_key == null) throw new IllegalArgumentException("Schema " + source.getId() + " not created in repository");
		else throw new IllegalArgumentException("Schema " + source.getId() + " partition " + source_key + " not created in repository");
	}

	/**
	 * Always drops the source's non-primary indexes first. A null destination then drops the
	 * table. A truncating destination drops the table and creates it anew, and any other
	 * destination is altered in place. In both latter cases the indexes are rebuilt under the
	 * current naming.
	 */
	public void migrateSchemaPartition(IloTransactionalSession session, IloSchema source, Object source_key, IloSchema destination, Object destination_key) throws IloDataException {
		IloNamingStrategy source_naming = getCreationSourceNaming(session, source, source_key);
		if (source_naming != null) {
			dropIndexes(session, source_naming, source, source_key);
			if (destination == null) dropTable(session, source_naming, source, source_key);
			else
			{
	        	IloSystemSchema destination_system_schema = (IloSystemSchema) (((IloSchemaImpl)destination).getSystemSchema());
	        	if (destination_system_schema.truncateOnMigration()) 
	        	{
	        		dropTable(session, source_naming, source, source_key);
					createTable(session, getCurrentNamingStrategy(), destination, destination_key);
	        	}
	        	else
	        	{
					// A mutable copy, because migrateSourceSchema removes matched columns from it.
					Set<IloColumn> destination_columns = new HashSet<IloColumn>(destination_system_schema.getColumnsList());
					List<IloColumn> change_types = migrateSourceSchema(session, source_naming, source, source_key, destination, destination_key, destination_columns);
					migrateChangeColumnTypes(session, destination, destination_key, change_types);
					migrateDestinationSchema(session, source, destination, destination_key, destination_columns);
	        	}
				createIndexes(session, getCurrentNamingStrategy(), destination, destination_key);
			}
		}
	}

	/**
	 * A java.util.Date is formatted with the pattern, and any other value uses String.valueOf; for
	 * instance "HH:mm:ss" on a time of 14:07:09 gives '14:07:09', with embedded quotes doubled.
	 */
	private static String dateTimeLiteral(Serializable value, String pattern) {
		String text = (value instanceof java.util.Date)?
			new SimpleDateFormat(pattern).format((java.util.Date) value):
			String.valueOf(value);
		return "'" + text.replace("'", "''") + "'";
	}

	/**
	 * Advances the named sequence by one and returns the value it produced.
	 */
	private Long getSequenceNextValue(Connection cxn, String sequence_name) throws IloDataException {
		try {
			PreparedStatement pstmt = cxn.prepareStatement("VALUES NEXT VALUE FOR " + sequence_name);
			try {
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
	 * The source must exist at schema level, which for a partitioned schema means its sequence
	 * exists. Only a non-partitioned table is migrated here; for a partitioned one this method
	 * handles only the sequence.
	 */
	public void migrateSchema(IloTransactionalSession session, IloSchema source, IloSchema destination) throws IloDataException {
		IloNamingStrategy source_naming = getCreationSourceNaming(session, source, null);
    	IloSystemSchema source_system_schema = (IloSystemSchema) (((IloSchemaImpl)source).getSystemSchema());
    	if (!source_system_schema.isPartitioned()) migrateSchemaPartition(session, source, null, destination, null);
		if (destination != null) {
	        String source_sequence_name = source_naming.getSequencePhysicalName(session, source);
	        String destination_sequence_name = getSequencePhysicalName(session, destination);
	        // When the sequence name changes, the new sequence starts at the source's next value,
	        // so identifiers continue from there; a next value of 5001 gives START WITH 5001.
	        if (!source_sequence_name.equals(destination_sequence_name)) createSequence(session, getCurrentNamingStrategy(), destination, getSequenceNextValue(session.getAutonomousConnection(), source_sequence_name));
		}
	}
}
