/*
 * Abstract base for SQL schema managers. It picks which columns get physical and primary-key
 * indexes by matching regexes from comma-separated properties against qualified schema and column
 * names. It hands every physical name (table, partition, column, sequence, index) to a naming
 * strategy chosen by the subclass, and it orders the abstract create and drop hooks for plain and
 * partitioned schemas. initialize stores the repository manager and properties that later calls
 * read. Of the two strategies, the old one builds names directly by trimming, and the current one
 * keeps logical-to-physical mappings in a NAME_MAPPING table and caches them per name type in
 * memory.
 */
package ilog.odm.datasvc.persist.sql;

import com.ibm.icu.util.ULocale;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.internal.IloDataType;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloRepositoryMetaData;
import ilog.odm.datasvc.persist.IloSchemaManager;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.datasvc.persist.util.IloPersistHelper;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.utils.IloLogger;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public abstract class IloSchemaManagerImpl implements IloSchemaManager {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private static final Logger LOG = IloLogger.getDataServiceLogger();

    public static final String PHYSICAL_INDEX_PROPERTY = "PHYSICAL_INDEX";
    public static final String KEY_INDEX_PROPERTY = "KEY_INDEX";
    public static final String PHYSICAL_INDEX_OVERRIDE_PROPERTY = "PHYSICAL_INDEX_OVERRIDE";
    public static final String KEY_INDEX_OVERRIDE_PROPERTY = "KEY_INDEX_OVERRIDE";
    public static final String ODM3_4_INDEX_STRATEGY = "ODM3_4_INDEX_STRATEGY";

    private IloRepositoryManager repositoryManager;
    private Properties properties;

    private List<Pattern> physicalIndex;
    private List<Pattern> physicalIndexOverride;
    private List<Pattern> keyIndex;
    private List<Pattern> keyIndexOverride;

    /**
     * Returns null, not an empty list, when the property is absent, so callers can tell "not
     * configured" from "configured". Empty tokens are skipped, so an empty value gives an empty
     * but non-null list. Example: "sales\..*,Order" compiles to two patterns.
     */
    private List<Pattern> getIndexPatterns(String property_value) {
        List<Pattern> patterns = null;

        if (property_value != null) {
            patterns = new ArrayList<Pattern>();
            StringTokenizer st = new StringTokenizer(property_value, ",");
			while (st.hasMoreTokens()) {
                patterns.add(Pattern.compile(st.nextToken()));
            }
        }

        return patterns;
    }

    /**
     * Each of the four pattern lists stays null when its property is missing.
     */
    public void initialize(IloRepositoryManager repository_manager, Properties properties) throws IloDataException {
        this.repositoryManager = repository_manager;
        this.properties = properties;

        physicalIndex = getIndexPatterns(properties.getProperty(PHYSICAL_INDEX_PROPERTY));
        physicalIndexOverride = getIndexPatterns(properties.getProperty(PHYSICAL_INDEX_OVERRIDE_PROPERTY));
        keyIndex = getIndexPatterns(properties.getProperty(KEY_INDEX_PROPERTY));
        keyIndexOverride = getIndexPatterns(properties.getProperty(KEY_INDEX_OVERRIDE_PROPERTY));
    }

    /**
     * Once this creates the list, keyIndex counts as configured, even if it was absent from the
     * properties.
     */
    public void addKeyIndexPattern(Pattern pattern) {
        if (keyIndex == null) {
            keyIndex = new ArrayList<Pattern>();
        }
        keyIndex.add(pattern);
    }

    /**
     * Adding any override makes keyIndexOverride non-null, and from then on
     * getPrimaryKeyIndexColumns never falls back to keyIndex.
     */
    public void addKeyIndexOverridePattern(Pattern pattern) {
        if (keyIndexOverride == null) {
            keyIndexOverride = new ArrayList<Pattern>();
        }
        keyIndexOverride.add(pattern);
    }

    public abstract IloNamingStrategy getCurrentNamingStrategy();

    protected IloRepositoryManager getRepositoryManager() {
        return repositoryManager;
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * Builds "namespace.id" or plain "id" when the namespace is empty, and adds ".columnId" when a
     * column is given. Example: namespace "sales", schema "Order", column "qty" gives
     * "sales.Order.qty". The namespace must be non-null because length() is called on it.
     */
    private String getGlobalName(IloSystemSchema system_schema, IloColumn column) {
		String name = system_schema.getNamespace();
		if (name.length() != 0) {
			name = name + ".";
		}
		name = name + system_schema.getId();
		if (column != null) {
			name = name + "." + column.getId();
		}

		return name;
	}

    /**
     * Has three outcomes: null when there are no patterns or nothing matched, an empty list when a
     * pattern matches the whole schema name, or the list of matching columns. Patterns use
     * matches(), so the full qualified name must match, not just a substring.
     */
    private List<IloColumn> getPhysicalIndexColumns(List<Pattern> patterns, IloSystemSchema system_schema) {
        List<IloColumn> indexes = null;

        if (patterns != null) {
            String schema_name = getGlobalName(system_schema, null);
            loop:
			for (Pattern pattern : patterns) {
				if (pattern.matcher(schema_name).matches()) { // full index
					indexes = new ArrayList<IloColumn>();
					break loop;
				}
			}

            // Reached only when no schema-level pattern matched. Each column is tested against the
            // patterns in order and added at most once, because of the labelled break.
            if (indexes == null) { // check for column indexes
                for (IloColumn column : system_schema.getColumnsList()) {
					String column_name = getGlobalName(system_schema, column);

					loop:
					for (Pattern pattern : patterns) {
						if (pattern.matcher(column_name).matches()) {
							if (indexes == null) {
                                indexes = new ArrayList<IloColumn>();
                            }
							indexes.add(column);
							break loop;
						}
					}
                }
            }
        }

        return indexes;
    }

    /**
     * The override patterns are tried first, and the base patterns are used only when the override
     * returns null, meaning it is absent or matched nothing. A schema-level override match gives
     * an empty list and stops the fallback. The result is never null.
     */
    public List<IloColumn> getPhysicalIndexColumns(IloSystemSchema system_schema) {
        List<IloColumn> indexes = getPhysicalIndexColumns(physicalIndexOverride, system_schema);

        if (indexes == null) {
            indexes = getPhysicalIndexColumns(physicalIndex, system_schema);
        }

        return (indexes == null) ? new ArrayList<IloColumn>() : indexes;
    }

    /**
     * Unlike the physical-index helper, this returns a non-null empty list whenever patterns
     * exist, even if none match. A schema-level match copies all of the schema's primary-key
     * columns; column names are never matched here.
     */
    private List<IloColumn> getPrimaryKeyIndexColumns(List<Pattern> patterns, IloSystemSchema system_schema) {
        List<IloColumn> indexes = null;

        if (patterns != null) {
            indexes = new ArrayList<IloColumn>();
            String schema_name = getGlobalName(system_schema, null);
            for (Pattern pattern : patterns) {
				if (pattern.matcher(schema_name).matches()) {
                    indexes.addAll(system_schema.getPrimaryKeyColumns());
                    break;
                }
			}
        }

        return indexes;
    }

    /**
     * Because a configured override always gives a non-null list, keyIndex is consulted only when
     * no override exists. Example: override ["Other"] and schema "Order" give an empty result,
     * even if keyIndex would match.
     */
    public List<IloColumn> getPrimaryKeyIndexColumns(IloSystemSchema system_schema) {
        List<IloColumn> indexes = getPrimaryKeyIndexColumns(keyIndexOverride, system_schema);

        if (indexes == null) {
            indexes = getPrimaryKeyIndexColumns(keyIndex, system_schema);
        }

        return (indexes == null) ? new ArrayList<IloColumn>() : indexes;
    }

    /**
     * Builds and returns the exception rather than throwing it, so callers write "throw
     * throwDataException(...)". The repository manager must be an IloRepositoryManagerImpl, or the
     * cast fails.
     */
    protected IloDataException throwDataException(Connection cxn, SQLException e) {
        return ((IloRepositoryManagerImpl) getRepositoryManager()).getDataException(cxn, e);
    }

    /**
     * An unpartitioned table name is the partition name with a null key.
     */
    public String getSchemaPhysicalName(IloTransactionalSession session, IloSchema schema) throws IloDataException {
        return getSchemaPartitionPhysicalName(session, schema, null);
	}

    /**
     * This and the following name getters call getCurrentNamingStrategy on each call, so the
     * subclass decides which strategy answers each request.
     */
    public String getColumnPhysicalName(IloTransactionalSession session, IloSchema schema,
            IloColumn column) throws IloDataException {
        return getCurrentNamingStrategy().getColumnPhysicalName(session, schema, column);
    }

    public String getSchemaPartitionPhysicalName(IloTransactionalSession session, IloSchema schema,
            Object key) throws IloDataException {
        return getCurrentNamingStrategy().getSchemaPartitionPhysicalName(session, schema, key);
    }

    public String getSequencePhysicalName(IloTransactionalSession session, IloSchema schema) throws IloDataException {
        return getCurrentNamingStrategy().getSequencePhysicalName(session, schema);
    }

    public String getPKPhysicalName(IloTransactionalSession session, IloSchema schema,
            Object key) throws IloDataException {
        return getCurrentNamingStrategy().getPKPhysicalName(session, schema, key);
    }

    public String getIndexPhysicalName(IloTransactionalSession session, IloSchema schema,
            IloColumn column, Object key) throws IloDataException {
        return getCurrentNamingStrategy().getIndexPhysicalName(session, schema, column, key);
    }

    public String getIndexPhysicalName(IloTransactionalSession session, IloSchema schema,
            List<IloColumn> columns, Object key) throws IloDataException {
        return getCurrentNamingStrategy().getIndexPhysicalName(session, schema, columns, key);
    }

    /**
     * Each executeStatement overload passes the ignore criteria unchanged to IloPersistHelper and
     * converts any SQLException into an IloDataException through the repository manager.
     */
    protected boolean executeStatement(Connection cxn, String statement, int... ignored_error_code)
            throws IloDataException {
		try {
			return IloPersistHelper.executeStatement(cxn, statement, ignored_error_code);
		} catch (SQLException e) {
			throw throwDataException(cxn, e);
		}
    }

    protected boolean executeStatement(Connection cxn, String statement, int ignored_error_code)
            throws IloDataException {
        try {
            return IloPersistHelper.executeStatement(cxn, statement, ignored_error_code);
        } catch (SQLException e) {
            throw throwDataException(cxn, e);
        }
    }

    protected boolean executeStatement(Connection cxn, String statement, String ignored_sql_state)
            throws IloDataException {
        try {
            return IloPersistHelper.executeStatement(cxn, statement, ignored_sql_state);
        } catch (SQLException e) {
            throw throwDataException(cxn, e);
        }
    }

    /**
     * Subclass hooks that issue the DDL; a null key means the unpartitioned table.
     */
    protected abstract void createTable(IloTransactionalSession session, IloNamingStrategy naming_strategy, IloSchema schema, Object key) throws IloDataException;

    protected abstract int createIndexes(IloTransactionalSession session, IloNamingStrategy naming_strategy, IloSchema schema, Object key) throws IloDataException;

	protected abstract void createSequence(IloTransactionalSession session, IloNamingStrategy naming_strategy, IloSchema schema, Long key) throws IloDataException;

    /**
     * A plain schema gets its table and then its indexes, because the indexes need the table to
     * exist. A partitioned schema gets no table here, since its tables come from
     * createSchemaPartition. The sequence is created in both cases, always with a null key.
     */
    public void createSchema(IloTransactionalSession session, IloSchema schema) throws IloDataException {
        IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();
        if (!system_schema.isPartitioned()) {
            createTable(session, getCurrentNamingStrategy(), schema, null);
            createIndexes(session, getCurrentNamingStrategy(), schema, null);
        }

        createSequence(session, getCurrentNamingStrategy(), schema, null);
    }

    /**
     * Only partitioned schemas are accepted; any other schema raises IllegalArgumentException.
     * Each partition gets its own table and indexes but no sequence, since the sequence is created
     * once by createSchema.
     */
    public void createSchemaPartition(IloTransactionalSession session, IloSchema schema, Object key) throws IloDataException {
        IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();
        if (system_schema.isPartitioned()) {
            createTable(session, getCurrentNamingStrategy(), schema, key);

            createIndexes(session, getCurrentNamingStrategy(), schema, key);
        } else {
            throw new IllegalArgumentException("Invalid partitioned schema " + schema.getId());
        }
    }

    /**
     * Returns whatever count the subclass's createIndexes reports, for an existing partition
     * table.
     */
    public int createSchemaPartitionIndexes(IloTransactionalSession session, IloSchema schema, Object key) throws IloDataException {
        IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();
        if (system_schema.isPartitioned()) {
            return createIndexes(session, getCurrentNamingStrategy(), schema, key);
        } else {
            throw new IllegalArgumentException("Invalid partitioned schema " + schema.getId());
        }
    }

    protected abstract void dropTable(IloTransactionalSession session, IloNamingStrategy naming_strategy, IloSchema schema, Object key) throws IloDataException;

    protected abstract void dropIndexes(IloTransactionalSession session, IloNamingStrategy naming_strategy, IloSchema schema, Object key) throws IloDataException;

    /**
     * Indexes are dropped before the table, the reverse of creation. For a partitioned schema this
     * does nothing, and no sequence is dropped here.
     */
    public void removeSchema(IloTransactionalSession session, IloSchema schema) throws IloDataException {
        IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();
        if (!system_schema.isPartitioned()) {
            dropIndexes(session, getCurrentNamingStrategy(), schema, null);
            dropTable(session, getCurrentNamingStrategy(), schema, null);
        }
    }

    /**
     * Same index-then-table order as removeSchema, applied to one partition; non-partitioned
     * schemas are rejected.
     */
    public void removeSchemaPartition(IloTransactionalSession session, IloSchema schema, Object key) throws IloDataException {
        IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();
        if (system_schema.isPartitioned()) {
            dropIndexes(session, getCurrentNamingStrategy(), schema, key);
            dropTable(session, getCurrentNamingStrategy(), schema, key);
        } else {
            throw new IllegalArgumentException("Invalid partitioned schema " + schema.getId());
        }
    }

    /**
     * Contract for turning logical schema, column and index identities into database object names;
     * a null key means the unpartitioned object.
     */
    public interface IloNamingStrategy {
        String toUpperCase(String name);

        String getSchemaPhysicalName(IloTransactionalSession session, IloSchema schema) throws IloDataException;

        String getColumnPhysicalName(IloTransactionalSession session, IloSchema schema, IloColumn column) throws IloDataException;

        String getSchemaPartitionPhysicalName(IloTransactionalSession session, IloSchema schema, Object key) throws IloDataException;

        String getSequencePhysicalName(IloTransactionalSession session, IloSchema schema) throws IloDataException;

        String getPKPhysicalName(IloTransactionalSession session, IloSchema schema, Object key) throws IloDataException;

        String getIndexPhysicalName(IloTransactionalSession session, IloSchema schema, IloColumn column, Object key) throws IloDataException;

        String getIndexPhysicalName(IloTransactionalSession session, IloSchema schema, List<IloColumn> columns, Object key) throws IloDataException;
    }

    /**
     * Being a non-static inner class, every strategy instance belongs to an enclosing schema
     * manager. Upper-casing uses the English locale so that generated names do not depend on the
     * JVM's default locale.
     */
    public abstract class IloDefaultNamingStrategy implements IloNamingStrategy {
        private final IloNamePolicy namePolicy;

        public IloDefaultNamingStrategy(IloNamePolicy name_policy) {
            namePolicy = name_policy;
        }

        public String toUpperCase(String name) {
            return name.toUpperCase(ULocale.ENGLISH.toLocale());
        }

        public IloNamePolicy getNamePolicy() {
            return namePolicy;
        }
    }

    public void migrateSchemaPartition(IloTransactionalSession session, IloSchema source, Object source_key,
            IloSchema destination, Object destination_key) throws IloDataException {
        throw new UnsupportedOperationException();
    }

    public void migrateSchema(IloTransactionalSession session, IloSchema source, IloSchema destination) throws IloDataException {
        throw new UnsupportedOperationException();
    }

    protected abstract boolean schemaCreated(IloTransactionalSession session, IloNamingStrategy naming_strategy,
            IloSchema schema, Object key) throws IloDataException;

    /**
     * Both created-checks turn the subclass's boolean into the IloSchemaManager status constants,
     * so the result is never anything other than current-created or not-created.
     */
    public int schemaCreated(IloTransactionalSession session, IloSchema schema) throws IloDataException {
        if (schemaCreated(session, getCurrentNamingStrategy(), schema, null)) {
            return CURRENT_SCHEMA_CREATED;
        } else {
            return SCHEMA_NOT_CREATED;
        }
    }

    public int schemaPartitionCreated(IloTransactionalSession session, IloSchema schema,
            Object key) throws IloDataException {
        if (schemaCreated(session, getCurrentNamingStrategy(), schema, key)) {
            return CURRENT_SCHEMA_CREATED;
        } else {
            return SCHEMA_NOT_CREATED;
        }
    }

    // IloOldNamingStrategy
    public class IloOldNamingStrategy extends IloDefaultNamingStrategy {
        public IloOldNamingStrategy(IloNamePolicy name_policy) {
            super(name_policy);
        }

        /**
         * OBJECT_ID keeps its name unchanged. An explicit concrete name is only length-checked.
         * Otherwise the id is trimmed to max_length - 1 and prefixed with "a", so the result still
         * fits. Example: max 30 and id "qty" give "aqty", upper-cased to "AQTY" when trimName
         * leaves it as is.
         */
        public String getColumnPhysicalName(IloTransactionalSession session, IloSchema schema, IloColumn column) throws IloDataException {
			if ("OBJECT_ID".equals(column.getId())) {
				return "OBJECT_ID";
			}
			String concrete_name = ((ilog.odm.datasvc.internal.IloColumn) column).getConcreteName();
			int max_length = session.getRepositoryManager().getRepositoryMetaData().getMaxColumnNameLength();
			if (concrete_name == null) {
				concrete_name = "a" + getNamePolicy().trimName(column.getId(), max_length - 1);
			} else if (concrete_name.length() > max_length) {
				throw new IllegalArgumentException("Concrete name too long for column " + column.getId() + " (>" + max_length + ")");
			}

			return toUpperCase(concrete_name);
		}

		public String getPKPhysicalName(IloTransactionalSession session, IloSchema schema, Object key) throws IloDataException {
            throw new UnsupportedOperationException();
		}

        /**
         * Builds catalog_schema[_key]_column, trims it to two below the index limit, then appends
         * "_K" so the total fits. Example: catalog "C", schema "Order", key 3, column "qty" give
         * "C_Order_3_qty", which becomes "C_ORDER_3_QTY_K".
         */
        public String getIndexPhysicalName(IloTransactionalSession session, IloSchema schema, IloColumn column, Object key) throws IloDataException {
        	String name = schema.getSchemaCatalog().getId() + "_" + schema.getId() + ((key == null) ? "" : "_" + key) + '_' + column.getId();
			return toUpperCase(getNamePolicy().trimName(name, session.getRepositoryManager().getRepositoryMetaData().getMaxIndexNameLength() - 2) + "_K");
		}

		public String getIndexPhysicalName(IloTransactionalSession session, IloSchema schema, List<IloColumn> columns, Object key) throws IloDataException {
            throw new UnsupportedOperationException();
		}

		/**
		 * Returns the table base name before upper-casing, built from catalog and schema ids
		 * unless a concrete name is set. A concrete name longer than the table limit is rejected
		 * rather than trimmed.
		 */
		private String getLowerSchemaPhysicalName(IloTransactionalSession session, IloSchema schema) throws IloDataException {
			String concrete_name = ((ilog.odm.datasvc.internal.IloSchema) schema).getConcreteName();
			int max_length = session.getRepositoryManager().getRepositoryMetaData().getMaxTableNameLength();
			if (concrete_name == null) {
				concrete_name = getNamePolicy().trimName(schema.getSchemaCatalog().getId() + "_" + schema.getId(), max_length);
			} else if (concrete_name.length() > max_length) {
				throw new IllegalArgumentException("Concrete name too long for table " + schema.getId() + " (>" + max_length + ")");
			}

			return concrete_name;
		}

		/**
		 * Key must be non-null because toString is called on it. The base name plus "_key" is
		 * trimmed as a whole to the table limit.
		 */
		public String getSchemaPartitionPhysicalName(IloTransactionalSession session, IloSchema schema, Object key) throws IloDataException {
			return toUpperCase(getNamePolicy().trimName(getLowerSchemaPhysicalName(session, schema) + "_" + key.toString(), session.getRepositoryManager().getRepositoryMetaData().getMaxTableNameLength()));
		}

		public String getSchemaPhysicalName(IloTransactionalSession session, IloSchema schema) throws IloDataException {
			return toUpperCase(getLowerSchemaPhysicalName(session, schema));
		}

		/**
		 * Uses only the schema id, without the catalog, trimmed to two below the sequence limit
		 * before "_S" is added.
		 */
		public String getSequencePhysicalName(IloTransactionalSession session, IloSchema schema) throws IloDataException {
			return toUpperCase(getNamePolicy().trimName(schema.getId(), session.getRepositoryManager().getRepositoryMetaData().getMaxSequenceNameLength() - 2) + "_S");
		}
    }

    /**
     * Names made here are mapped through trimName, so each logical name keeps one stable, unique
     * physical name per name type. The *_NAME_TYPE constants index both cache arrays and the
     * NAME_TYPE column.
     */
    public abstract class IloCurrentNamingStrategy extends IloDefaultNamingStrategy {
        public static final int TABLE_NAME_TYPE = 0;
        public static final int COLUMN_NAME_TYPE = 1;
        public static final int SEQUENCE_NAME_TYPE = 2;
        public static final int INDEX_NAME_TYPE = 3;

        public static final int DEFAULT_KEY_MAX_LENGTH = 7; // length reserved for the partition key suffix
        public static final String DB_KEY_MAX_LENGTH = "DB_KEY_MAX_LENGTH";

        public static final int DEFAULT_LOGICAL_NAME_SIZE = 512;
        public static final String DB_LOGICAL_NAME_SIZE = "DB_LOGICAL_NAME_SIZE";

        public static final String NAME_MAPPING_TABLE = "NAME_MAPPING";
        public static final String NAME_TYPE_COLUMN = "NAME_TYPE";
        public static final String LOGICAL_NAME_COLUMN = "LOGICAL_NAME";
        public static final String PHYSICAL_NAME_COLUMN = "PHYSICAL_NAME";

        /**
         * Per name type, nameIdMap maps logical name to physical name and nameIds holds the
         * physical names already taken. Both stay null until the first load from the mapping
         * table.
         */
        private Map[] nameIdMap;
        private Set[] nameIds;
        private int keyMaxLength;
        private int logicalNameSize;

        /**
         * Non-numeric values for either property make Integer.parseInt throw NumberFormatException
         * during construction.
         */
        public IloCurrentNamingStrategy(IloNamePolicy name_policy, Properties properties) {
            super(name_policy);

            nameIdMap = null;
            nameIds = null;

            keyMaxLength = DEFAULT_KEY_MAX_LENGTH;
            String value = properties.getProperty(DB_KEY_MAX_LENGTH);
            if (value != null) {
                keyMaxLength = Integer.parseInt(value);
            }

            logicalNameSize = DEFAULT_LOGICAL_NAME_SIZE;
            value = properties.getProperty(DB_LOGICAL_NAME_SIZE);
            if (value != null) {
                logicalNameSize = Integer.parseInt(value);
            }
        }

        protected String getNameMappingTableName() {
            return NAME_MAPPING_TABLE;
        }

        protected String getNameTypeColumnName() {
            return NAME_TYPE_COLUMN;
        }

        protected String getLogicalNameColumnName() {
            return LOGICAL_NAME_COLUMN;
        }

        protected String getPhysicalNameColumnName() {
            return PHYSICAL_NAME_COLUMN;
        }

        protected int getLogicalNameSize() {
            return logicalNameSize;
        }

		/**
		 * Returns the largest of the five metadata limits, or 0 if none is positive. Example:
		 * column 30, index 18, table 128 give 128. It reads the enclosing manager's repository
		 * manager.
		 */
		protected int getPhysicalNameSize() {
			IloRepositoryMetaData meta = getRepositoryManager().getRepositoryMetaData();
			int maxLen = 0;
			if (meta.getMaxColumnNameLength() > maxLen) {
				maxLen = meta.getMaxColumnNameLength();
			}
			if (meta.getMaxIndexNameLength() > maxLen) {
				maxLen = meta.getMaxIndexNameLength();
			}
			if (meta.getMaxSchemaNameLength() > maxLen) {
				maxLen = meta.getMaxSchemaNameLength();
			}
			if (meta.getMaxSequenceNameLength() > maxLen) {
				maxLen = meta.getMaxSequenceNameLength();
			}
			if (meta.getMaxTableNameLength() > maxLen) {
				maxLen = meta.getMaxTableNameLength();
			}

			return maxLen;
		}

        /**
         * Called when reading the mapping table fails. getNameIdMap then retries by recursion, so
         * this hook must either make the table readable or throw.
         */
        protected abstract void createNameIdMapTable(Connection cxn, SQLException e) throws IloDataException;

        /**
         * Called when inserting a new mapping fails. If it returns, trimName reloads the cache and
         * uses whatever mapping is stored.
         */
        protected abstract void nameAlreadyUsed(Connection cxn, SQLException e) throws IloDataException;

        private Set[] getNameIds(IloTransactionalSession session) throws IloDataException {
            getNameIdMap(session, false);

            return nameIds;
        }

        /**
         * Loads every mapping row over the session's autonomous connection and replaces both cache
         * arrays, so a forced refresh discards the earlier in-memory state. The stored NAME_TYPE
         * is used directly as an array index, so it must lie between 0 and 3.
         */
        private Map[] getNameIdMap(IloTransactionalSession session, boolean force_refresh) throws IloDataException {
            if ((nameIdMap == null) || force_refresh) {
                Connection cxn = session.getAutonomousConnection();
                try {
                    PreparedStatement pstmt = cxn.prepareStatement("SELECT " + getNameTypeColumnName() + "," + getLogicalNameColumnName() + "," + getPhysicalNameColumnName() + " FROM " + getNameMappingTableName());
					try {
						ResultSet rs = pstmt.executeQuery();
						try {
							nameIdMap = new Map[] { new HashMap(), new HashMap(), new HashMap(), new HashMap() };
							nameIds = new Set[] { new HashSet(), new HashSet(), new HashSet(), new HashSet() };
							while (rs.next()) {
								int type = rs.getInt(1);
								String name = rs.getString(3);
								nameIdMap[type].put(rs.getString(2), name);
								nameIds[type].add(name);
							}
						} finally {
							rs.close();
						}
					} finally {
						pstmt.close();
					}
                } catch (SQLException e) {
                    createNameIdMapTable(cxn, e);
                    return getNameIdMap(session, force_refresh);
                }
            }

            return nameIdMap;
        }

        /**
         * Adds a per-type prefix, applies the name policy, then upper-cases. Example: type 0 and
         * "Order" give "T_Order", which becomes "T_ORDER" when the policy leaves it unchanged. Any
         * other type throws IllegalArgumentException.
         */
        public String normalizeName(int name_type, String long_name) {
            switch (name_type) {
				case TABLE_NAME_TYPE :
					long_name = "T_" + long_name;
					break;
				case COLUMN_NAME_TYPE :
					long_name = "A_" + long_name;
					break;
				case SEQUENCE_NAME_TYPE :
					long_name = "S_" + long_name;
					break;
				case INDEX_NAME_TYPE :
					long_name = "I_" + long_name;
					break;
                default :
                    throw new IllegalArgumentException("Invalid name type");
            }

            return toUpperCase(getNamePolicy().normalizeName(long_name));
        }

        /**
         * Synchronized on the strategy so that concurrent callers do not pick the same free name.
         * A cached mapping is returned as is, whatever max_length the caller passes. On SQL
         * failure the mapping is re-read, and the result is null if the name is still unmapped.
         */
        protected synchronized String trimName(IloTransactionalSession session, int type, String name, int max_length) throws IloDataException {
            Map[] name_id_map = getNameIdMap(session, false);
            Set[] name_ids = getNameIds(session);
            String trimed_name = (String) name_id_map[type].get(name);
            if (trimed_name == null) {
                // Assign a new ID.
                try {
                    PreparedStatement pstmt = session.getAutonomousConnection().prepareStatement("INSERT INTO " + getNameMappingTableName() + " VALUES( ?, ?, ?)");
					try {
						pstmt.setInt(1, type);
						// Column order in the INSERT is type, logical name, physical name; the
						// statement lists no column names.
						pstmt.setString(2, name);

						int cpt = 0;
						String cpt_suffix = "";
						String normalized_name = null;
						// If normalization rejects the name, a generic per-type base (TAB, COL,
						// SEQ, IDX) is normalized instead, and the numeric suffix loop below keeps
						// it unique.
						try {
							normalized_name = normalizeName(type, name);
						} catch (IllegalArgumentException e) {
							switch (type) {
								case TABLE_NAME_TYPE:
									normalized_name = normalizeName(type, "TAB");
									break;
								case COLUMN_NAME_TYPE:
									normalized_name = normalizeName(type, "COL");
									break;
								case SEQUENCE_NAME_TYPE:
									normalized_name = normalizeName(type, "SEQ");
									break;
								case INDEX_NAME_TYPE:
									normalized_name = normalizeName(type, "IDX");
									break;
								default:
									throw new IllegalArgumentException("Invalid name type");
							}
						}

						// Each pass cuts the name short enough to fit the suffix. Example: max 8
						// and "T_ORDERLINE" give "T_ORDERL", then "T_ORDER0", "T_ORDER1", and so
						// on; from "10" on, two characters are reserved.
						do {
							trimed_name = normalized_name.substring(0, Math.min(normalized_name.length(), max_length - cpt_suffix.length()));
							trimed_name = trimed_name + cpt_suffix;
							cpt_suffix = Integer.toString(cpt++);
						} while (name_ids[type].contains(trimed_name));

						// The row is inserted before the caches are updated, so the in-memory maps
						// only record names that were stored.
						pstmt.setString(3, trimed_name);
						pstmt.executeUpdate();
						name_id_map[type].put(name, trimed_name);
						name_ids[type].add(trimed_name);
					} finally {
						pstmt.close();
					}
                } catch (SQLException e) {
                    nameAlreadyUsed(session.getAutonomousConnection(), e);
                    name_id_map = getNameIdMap(session, true);

                    return (String) name_id_map[type].get(name);
                }
            }

            return trimed_name;
        }

        /**
         * Accepts either a system schema or an IloSchemaImpl. An empty namespace becomes null so
         * callers add no separator.
         */
        private String getNamespace(IloSchema schema) {
			IloSystemSchema system_schema = (IloSystemSchema) ((schema instanceof IloSystemSchema) ? (IloSystemSchema) schema : ((IloSchemaImpl) schema).getSystemSchema());
			String result = system_schema.getNamespace();
			return ((result == null) || (result.length() == 0)) ? null : result;
		}

		public String getSchemaPhysicalName(IloTransactionalSession session, IloSchema schema) throws IloDataException {
			return getSchemaPartitionPhysicalName(session, schema, null);
		}

		/**
		 * An explicit concrete name is used without a mapping entry. Otherwise the bare column id
		 * is mapped, so equal column ids in different tables share one physical name. Both paths
		 * get the same length check.
		 */
		public String getColumnPhysicalName(IloTransactionalSession session, IloSchema schema, IloColumn column) throws IloDataException {
			String concrete_name = ((ilog.odm.datasvc.internal.IloColumn) column).getConcreteName();
			int max_length = session.getRepositoryManager().getRepositoryMetaData().getMaxColumnNameLength();
			if (concrete_name == null) {
				concrete_name = trimName(session, COLUMN_NAME_TYPE, column.getId(), max_length);
			}
			if (concrete_name.length() > max_length) {
				throw new IllegalArgumentException("Concrete name too long for column " + column.getId() + " of table " + schema.getId() + " (>" + max_length + ")");
			}
			return concrete_name;
		}

		/**
		 * With a key, the base is trimmed to max - keyMaxLength - 1 to leave room for "_" plus the
		 * key. Example: max 30 and keyMaxLength 7 give a base of at most 22 characters, plus "_"
		 * and a key of up to 7. A longer key exceeds the limit and raises
		 * IllegalArgumentException. A concrete name gets the key appended without being trimmed.
		 */
		public String getSchemaPartitionPhysicalName(IloTransactionalSession session, IloSchema schema, Object key) throws IloDataException {
			String concrete_name = ((ilog.odm.datasvc.internal.IloSchema) schema).getConcreteName();
			int max_length = session.getRepositoryManager().getRepositoryMetaData().getMaxTableNameLength();
			if (concrete_name == null) {
				String namespace = getNamespace(schema);
				concrete_name = (namespace == null) ? "" : (namespace + "_");
				concrete_name += schema.getId();
				if (key == null) {
					concrete_name = trimName(session, TABLE_NAME_TYPE, concrete_name, max_length);
				} else {
					concrete_name = trimName(session, TABLE_NAME_TYPE, concrete_name, max_length - keyMaxLength - 1);
				}
			}
			if (key != null) {
				concrete_name = concrete_name + '_' + key;
			}
			if (concrete_name.length() > max_length) {
				throw new IllegalArgumentException("Concrete name too long for table " + schema.getId() + " (>" + max_length + ")");
			}
			return concrete_name;
		}

		/**
		 * Unlike tables and columns, an explicit concrete name is also sent through trimName, so
		 * sequence names are always recorded in the mapping table.
		 */
		public String getSequencePhysicalName(IloTransactionalSession session, IloSchema schema) throws IloDataException {
			String concrete_name = ((ilog.odm.datasvc.internal.IloSchema) schema).getConcreteName();
			int max_length = session.getRepositoryManager().getRepositoryMetaData().getMaxSequenceNameLength();
			if (concrete_name == null) {
				String namespace = getNamespace(schema);
				concrete_name = (namespace == null) ? "" : (namespace + "_");
				concrete_name += schema.getId();
			}
			concrete_name = trimName(session, SEQUENCE_NAME_TYPE, concrete_name, max_length);
			if (concrete_name.length() > max_length) {
				throw new IllegalArgumentException("Concrete name too long for sequence " + schema.getId() + " (>" + max_length + ")");
			}
			return concrete_name;
		}

        /**
         * The primary-key name is the index name for a synthetic, non-nullable OBJECT_ID column.
         * Its concrete name is null, so "OBJECT_ID" itself goes into the name.
         */
        public String getPKPhysicalName(IloTransactionalSession session, IloSchema schema, Object key) throws IloDataException {
            return getIndexPhysicalName(session, schema, new ilog.odm.datasvc.internal.IloColumn() {
                public String getId() { return "OBJECT_ID"; }
                public boolean isNullable() { return false; }
                public boolean isDerived() { return false; }
                public Serializable getDefaultValue() { return null; }
                public String getConcreteName() { return null; }
                public IloDataType getDataType() { return (IloDataType) IloDataType.LONG; }
            }, key);
        }

		/**
		 * Wraps the single column in a list so both overloads share one naming path.
		 */
		public String getIndexPhysicalName(IloTransactionalSession session, IloSchema schema, IloColumn column, Object key) throws IloDataException {
			List<IloColumn> columns = new ArrayList<IloColumn>();
			columns.add(column);

			return getIndexPhysicalName(session, schema, columns, key);
		}

		/**
		 * Appends each column's concrete name, or its id, in list order before mapping. Example:
		 * schema "Order" with columns qty and price gives "Order_qty_price", which trimName maps
		 * under the index type. The key suffix is added after mapping, within the reserved
		 * keyMaxLength + 1 characters.
		 */
		public String getIndexPhysicalName(IloTransactionalSession session, IloSchema schema,
				List<IloColumn> columns, Object key) throws IloDataException {
            String concrete_name = ((ilog.odm.datasvc.internal.IloSchema) schema).getConcreteName();
            int max_length = session.getRepositoryManager().getRepositoryMetaData().getMaxIndexNameLength();
            if (concrete_name == null) {
            	String namespace = getNamespace(schema);
				concrete_name = (namespace == null) ? "" : (namespace + "_");
				concrete_name += schema.getId();
            }

			for (IloColumn column : columns) {
				concrete_name = concrete_name + '_' + ((((ilog.odm.datasvc.internal.IloColumn) column).getConcreteName() == null) ? column.getId() : ((ilog.odm.datasvc.internal.IloColumn) column).getConcreteName());
			}

			if (key == null) {
                concrete_name = trimName(session, INDEX_NAME_TYPE, concrete_name, max_length);
            } else {
                concrete_name = trimName(session, INDEX_NAME_TYPE, concrete_name, max_length - keyMaxLength - 1);
                concrete_name = concrete_name + '_' + key;
            }

            if (concrete_name.length() > max_length) {
                throw new IllegalArgumentException("Concrete name too long for index on " + schema.getId() + " (>" + max_length + ")");
            }
            return concrete_name;
        }
    }

}
