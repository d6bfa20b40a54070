package ilog.odm.datasvc;

/**
 * The class containing the keys of the configuration properties 
 * for the data service repository.
 */
public class IloRepositoryProperties {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	//
	// Keys of properties to set at the data service repository level
	//
	public static final String DB_FETCH_SIZE = "DB_FETCH_SIZE";
	/**
	 * Keys are matched by their string value, not by the constant name, so changing a string
	 * breaks existing configurations while renaming a constant does not.
	 */
	public static final String DB_EXECUTE_BATCH = "DB_EXECUTE_BATCH";
	public static final String DATABASE_CONNECTION_RETRIES = "DATABASE_CONNECTION_RETRIES";
	public static final String DATABASE_CONNECTION_SLEEP = "DATABASE_CONNECTION_SLEEP";

	public static final String INTERN_VALUE_STRATEGY = "INTERN_VALUE_STRATEGY";
	public static final String INTERN_VALUE_TYPES = "INTERN_VALUE_TYPES";

	/**
	 * Prefix keys: the full key is this text followed by a further name, so the trailing dot must
	 * stay.
	 */
	public static final String ROW_CACHE_PREFIX = "ROW_CACHE.";
	public static final String TABLE_CACHE_PREFIX = "TABLE_CACHE.";

	/**
	 * This group carries its "WS." prefix inside the string itself.
	 */
	public static final String WS_ZIP_CONTENT = "WS.ZIP_CONTENT";
	/**
	 * The value is a duration in milliseconds.
	 */
	public static final String WS_TIMEOUT_IN_MS = "WS.TIMEOUT_IN_MS";
	public static final String WS_MAX_HTTP_CONNECTIONS = "WS.MAX_HTTP_CONNECTIONS";

	public static final String NUMBER_OF_CONNECTIONS = "NUMBER_OF_CONNECTIONS";
	// NUMBER_OF_CONNECTIONS aliases with the following parameters
	public static final String MIN_IDLE_NUMBER_OF_CONNECTIONS  = "MIN_IDLE_NUMBER_OF_CONNECTIONS";
	public static final String MAX_IDLE_NUMBER_OF_CONNECTIONS  = "MAX_IDLE_NUMBER_OF_CONNECTIONS";
	public static final String CONNECTIONS_EVICTION_RUN_PERIOD = "CONNECTIONS_EVICTION_RUN_PERIOD";
	public static final String CONNECTIONS_EVICTION_TIMEOUT    = "CONNECTIONS_EVICTION_TIMEMOUT";
	public static final String CONNECTION_WAIT_TIMEOUT    = "CONNECTION_WAIT_TIMEOUT";
	public static final String CONNECTION_FAILURE_CODES    = "CONNECTION_FAILURE_CODES";
	public static final String CONNECTION_FAILURE_STATES   = "CONNECTION_FAILURE_STATES";
	/**
	 * Also a prefix; the complete key appends a name after the dot.
	 */
	public static final String CONNECTION_STATEMENT_PREFIX = "CONNECTION_STATEMENT.";

	public static final String PHYSICAL_INDEX_OVERRIDE = "PHYSICAL_INDEX_OVERRIDE";
	public static final String KEY_INDEX_OVERRIDE = "KEY_INDEX_OVERRIDE";

	/**
	 * From here the keys carry a dotted qualified prefix, unlike the bare keys above, so callers
	 * must use the full string.
	 */
	public static final String MATERIALIZE_TABLE_LAZY = "ilog.edi.datasvc.MATERIALIZE_TABLE_LAZY";

	public static final String AUTOMATIC_USER_MAPPING = "ilog.edi.datasvc.AUTOMATIC_USER_MAPPING";
	
	public static final String CLEAN_DATA_ENABLED = "ilog.edi.datasvc.CLEAN_DATA_ENABLED";
	
	public static final String CLEAN_DATA_BUFFER = "ilog.edi.datasvc.CLEAN_DATA_BUFFER";
	
	/**
	 * This key is lower case after its prefix, unlike its neighbours; refer to it through the
	 * constant rather than retyping it.
	 */
	public static final String SESSION_TIMEOUT = "ilog.edi.datasvc.session_timeout";

    /**
     * Database-specific keys follow, grouped by database, and each group carries the database name
     * as its prefix.
     */
    public static final String ORACLE_DATA_TABLESPACE_NAME = "ORACLE_DATA_TABLESPACE_NAME";
    public static final String ORACLE_INDEX_TABLESPACE_NAME = "ORACLE_INDEX_TABLESPACE_NAME";
    public static final String ORACLE_UNLIMITED_LENGTH = "ORACLE_UNLIMITED_LENGTH";
    public static final String ORACLE_STMT_CACHE_SIZE = "ORACLE_STMT_CACHE_SIZE";
    public static final String ORACLE_NLS_LANGUAGE = "ORACLE_NLS_LANGUAGE";
    public static final String ORACLE_NLS_TERRITORY = "ORACLE_NLS_TERRITORY";
    public static final String ORACLE_EMPTY_STRING = "ORACLE_EMPTY_STRING";
    public static final String ORACLE_LOCK_TIMEOUT = "ORACLE_LOCK_TIMEOUT";
    public static final String ORACLE_SEQUENCE_CACHE_SIZE = "ORACLE_SEQUENCE_CACHE_SIZE";
    
    public static final String MSSQL_LOCK_TIMEOUT = "MSSQL_LOCK_TIMEOUT";
    public static final String MSSQL_FILEGROUP_NAME = "MSSQL_FILEGROUP_NAME";
    
    public static final String DERBY_LOCK_TIMEOUT = "DERBY_LOCK_TIMEOUT";
    public static final String DERBY_CLOB_SIZE = "DERBY_CLOB_SIZE";
    
    public static final String DB2_LOCK_TIMEOUT = "DB2_LOCK_TIMEOUT";
    public static final String DB2_DATA_TABLESPACE_NAME = "DB2_DATA_TABLESPACE_NAME";
    public static final String DB2_INDEX_TABLESPACE_NAME = "DB2_INDEX_TABLESPACE_NAME";
    public static final String DB2_TEMPORARY_TABLESPACE_NAME = "DB2_TEMPORARY_TABLESPACE_NAME";
    public static final String DB2_CLOB_SIZE = "DB2_CLOB_SIZE";
    public static final String DB2_SEQUENCE_CACHE_SIZE = "DB2_SEQUENCE_CACHE_SIZE";

	/**
	 * When an error occurs during the commit phase, it may be due to an existing row for a primary key within a table
	 * that is not flagged for overflow. To avoid any risk of data corruption in this case, Data Service does an
	 * automatic rollback. Only if the property {@link ilog.odm.datasvc.IloRepositoryProperties#ERROR_OVERFLOW
	 * ERROR_OVERFLOW} is set to TRUE, the table will be flagged to overflow, and committing again the data will allow
	 * to recover. In any case, each error occurred as a consequence of an existing primary key is logged at SEVERE
	 * level.
	 */
	public static final String ERROR_OVERFLOW = "ERROR_OVERFLOW";
	
	//Verify checksum when importing scenarios in zip format
	public static final String VERIFY_CHECKSUM = "ilog.edi.datasvc.VERIFY_CHECKSUM";

}
