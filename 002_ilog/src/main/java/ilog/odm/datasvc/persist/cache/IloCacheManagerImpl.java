package ilog.odm.datasvc.persist.cache;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataServiceMessageCodes;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.persist.IloCache;
import ilog.odm.datasvc.persist.IloCacheManager;
import ilog.odm.datasvc.persist.IloInterner;
import ilog.odm.datasvc.persist.jmx.IloCacheManagerMBean;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.datasvc.persist.util.jmx.IloJMXUtils;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.utils.IloClassUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Pattern;

/**
 * Specialized {@link IloCacheManager} that handles interning and caching based
 * on {@link IloSchema} identifiers.
 * 
 * <p>
 * Each {@link IloSchema} instance can be assigned its own {@link IloCache}
 * instances based on a matching criteria that can be defined in a cache
 * property file.
 * 
 * <p>
 * In similar way each {@link IloDataType} can be assigned a dedicated
 * {@link IloInterner} instance that has its associated {@link IloDataType}
 * values interned.
 */
public class IloCacheManagerImpl implements IloCacheManager, IloCacheManagerMBean {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Cache configuration property prefix.
	 * 
	 * @see #ROW_CACHE_TYPES
	 * @see #CACHE_IMPL
	 */
	public static final String ROW_CACHE_PREFIX = "ROW_CACHE.";

	/**
	 * Row cache type regexp matching list.
	 * 
	 * <p>
	 * Comma-separated list of regexps defining which schema ids are mapped
	 * with the associated row cache instance. <code>null</code> by default.
	 * 
	 * @see #ROW_CACHE_PREFIX
	 * @see #CACHE_IMPL
	 */
	public static final String ROW_CACHE_TYPES = "TYPES";

	/**
	 * Cache implementation class name.
	 * 
	 * {@link IloLRUObjectCache} by default
	 * 
	 * @see #ROW_CACHE_PREFIX
	 * @see #ROW_CACHE_TYPES
	 */
	public static final String CACHE_IMPL = "IMPL";
	
	/**
	 * Table cache configuration property prefix.
	 * 
	 * @see #TABLE_CACHE_ENABLED
	 * @see #CACHE_IMPL
	 */
	public static final String TABLE_CACHE_PREFIX = "TABLE_CACHE.";

	/**
	 * Table cache enablement property.
	 * 
	 * False by default.
	 * 
	 * @see #TABLE_CACHE_PREFIX
	 * @see #ROW_CACHE_TYPES
	 * @see #CACHE_IMPL
	 */
	public static final String TABLE_CACHE_ENABLED = "TABLE_CACHE.ENABLED";
	
	/**
	 * {@link #TABLE_CACHE_ENABLED} default value when not set.
	 */
	public static final String TABLE_CACHE_ENABLED_DEFAULT = "false";

	/**
	 * Table cache implementation class name.
	 * 
	 * {@link IloLRUCollectionCache} by default
	 * 
	 * @see #TABLE_CACHE_PREFIX
	 * @see #TABLE_CACHE_ENABLED
	 */
	public static final String TABLE_CACHE_IMPL = "TABLE_CACHE.IMPL";	

	/**
	 * Interning strategy repository configuration property.
	 * 
	 * <p>
	 * The default strategy is {@link #INTERN_VALUE_STRATEGY_NONE}, meaning that
	 * none of the object values are interned during the lifecycle of this
	 * manager.
	 * 
	 * <p>
	 * Possible values are:
	 * <ul>
	 * <li>{@link #INTERN_VALUE_STRATEGY_NONE}
	 * <li>{@link #INTERN_VALUE_STRATEGY_KEY}
	 * <li>{@link #INTERN_VALUE_STRATEGY_ALL}
	 * </ul>
	 * 
	 * @see #DEFAULT_INTERN_VALUE_STRATEGY
	 * @see #INTERN_VALUE_IMPL
	 */
	public static final String INTERN_VALUE_STRATEGY = "INTERN_VALUE_STRATEGY";

	/**
	 * Configuration property prefix to define the implementation class of the
	 * interner used for a data type.
	 * 
	 * <p>
	 * {@link IloWeakStringInterner} by default for strings,
	 * {@link IloWeakInterner} for the other types.
	 * 
	 * @see #INTERN_VALUE_STRATEGY
	 */
	public static final String INTERN_VALUE_IMPL = "INTERN_VALUE_IMPL.";

	/**
	 * No interning.
	 * 
	 * This is the default value.
	 * 
	 * @see #INTERN_VALUE_STRATEGY
	 * @see #DEFAULT_INTERN_VALUE_STRATEGY
	 */
	public static final String INTERN_VALUE_STRATEGY_NONE = "none";

	/**
	 * Primary key columns are interned.
	 * 
	 * @see #INTERN_VALUE_STRATEGY
	 */
	public static final String INTERN_VALUE_STRATEGY_KEY = "key";

	/**
	 * All columns and the oid values are interned.
	 * 
	 * @see #INTERN_VALUE_STRATEGY
	 */
	public static final String INTERN_VALUE_STRATEGY_ALL = "all";

	/**
	 * Default interning strategy ({@link #INTERN_VALUE_STRATEGY_NONE})
	 */
	public static final String DEFAULT_INTERN_VALUE_STRATEGY = INTERN_VALUE_STRATEGY_NONE;

	/**
	 * Comma-separated values list defining which types we want to intern.
	 * 
	 * By default String and long will be interned.
	 * 
	 * @see #DEFAULT_INTERN_VALUE_TYPES
	 */
	public static final String INTERN_VALUE_TYPES = "INTERN_VALUE_TYPES";

	/**
	 * Separator used to split intern types.
	 */
	public static final String INTERN_VALUE_TYPES_SEPARATOR = ",";

	/**
	 * Default interned types
	 * 
	 * @see #INTERN_VALUE_TYPES
	 */
	public static final String DEFAULT_INTERN_VALUE_TYPES = "string,long";

	/**
	 * Shortcut property interning all string columns. Cannot be combined with
	 * {@link #INTERN_VALUE_STRATEGY} or {@link #INTERN_VALUE_TYPES}.
	 */
	public static final String ROW_STRING_CACHE = "ROW_STRING_CACHE";

	public static final String DEFAULT_ROW_STRING_CACHE = "false";

	/**
	 * Suffix to add to the schema table id when creation an unique name for a
	 * cache.
	 */
	private static final String ROW_CACHE_EXTENSION = ".rows";

	/**
	 * Suffix to add to the schema table id when creation an unique name for a
	 * table cache.
	 */
	private static final String TABLE_CACHE_EXTENSION = ".tables";

	/**
	 * Current interning strategy
	 */
	private String internStrategy;

	/**
	 * Map from the {@link IloDataType} to {@link IloInterner} instances. A
	 * {@link IloDataType} is mapped at most once with the same interner.
	 */
	private final ConcurrentMap<IloDataType, IloInterner<Serializable>> interners = new ConcurrentHashMap<IloDataType, IloInterner<Serializable>>();

	/**
	 * Map from a regexp pattern that can be applied to matched schema ids with
	 * the row cache impl and parameters.
	 */
	private final ConcurrentMap<Pattern, Properties> cachePatterns = new ConcurrentHashMap<Pattern, Properties>();

	/**
	 * Map from a {@link IloSchema} to its associated {@link IloCache} row cache
	 * instances.
	 * 
	 * @see #initializeSchemaCatalog(IloSchemaCatalog)
	 */
	private final ConcurrentMap<IloSchemaCacheKey, IloCache> rowCaches = new ConcurrentHashMap<IloSchemaCacheKey, IloCache>();

	/**
	 * Map from a {@link IloSchema} to its associated {@link IloCache} table
	 * cache instances.
	 * 
	 * @see #initializeSchemaCatalog(IloSchemaCatalog)
	 */
	private final ConcurrentMap<IloSchemaCacheKey, IloCache> tableCaches = new ConcurrentHashMap<IloSchemaCacheKey, IloCache>();

	/**
	 * Optional catalog id on which row and table caches will be
	 * applied. When <code>null</code>, applied on all catalogs.
	 */
	private final String cachedCatalogId;

	/**
	 * Initialization properties
	 */
	private Properties properties;

	/**
	 * Whether interners must be enabled.
	 */
	private final boolean enableInterners;

	/**
	 * Whether caches must be enabled.
	 */
	private final boolean enableCaches;

	/**
	 * Create a new instance with all facets enabled.
	 */
	public IloCacheManagerImpl() {
		// A null catalog id makes row and table caches apply to every catalog.
		this(null, true, true);
	}

	/**
	 * Create a new instance with some facets selectively toggled.
	 */
	public IloCacheManagerImpl(String cached_catalog_id, boolean enable_interners,
			boolean enable_caches) {
		super();
		this.cachedCatalogId = cached_catalog_id;
		this.enableInterners = enable_interners;
		this.enableCaches = enable_caches;
	}

	/**
	 * {@link IloSchema} wrapper used as a key for cache maps. The id of the
	 * {@link IloSchema} is not enough as identifier, as schemas can have the
	 * same id in distinct schema catalogs.
	 */
	private class IloSchemaCacheKey {
		
		/**
		 * Schema
		 */
		private final IloSchema schema;

		/**
		 * Default constructor
		 * 
		 * @param schema
		 */
		public IloSchemaCacheKey(final IloSchema schema) {
			super();
			this.schema = schema;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object o) {
			// Keys compare by schema id and catalog id, not by identity, so a new key built around
			// the same schema finds the existing entry, as getRowCache does. Two schemas sharing
			// an id in different catalogs stay distinct.
			if (o instanceof IloSchemaCacheKey) {
				IloSchemaCacheKey other = (IloSchemaCacheKey) o;
				return (this.schema.getId().equals(other.schema.getId()) && this.schema
						.getSchemaCatalog().getId()
						.equals(other.schema.getSchemaCatalog().getId()));
			}
			return false;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			// Uses the schema id alone, which agrees with equals because equal keys always share
			// that id. Same-id schemas from other catalogs share a bucket and are separated by
			// equals.
			return this.schema.getId().hashCode();
		}

		/**
		 * Returns the schema
		 * 
		 * @return schema schema.
		 */
		public IloSchema getSchema() {
			return schema;
		}
	}

	/**
	 * @see IloCacheManager#initialize(Properties)
	 */
	@Override
	public void initialize(Properties properties) throws IloDataException {
		// Kept so dispose can unregister the MBean with the same properties; may be null.
		this.properties = properties;

		// Configures interners
		if (this.enableInterners)
			initializeInterners(properties);

		// Configure row caches
		if (this.enableCaches)
			initializeCaches(properties);

		// Register MBean
		IloJMXUtils.registerMBean(this, IloCacheManagerMBean.class,
				"CacheManager", properties);
	}

	/**
	 * Initializes {@link IloInterner} introspecting the Properties in order to
	 * configure the interner instances.
	 * 
	 * @param properties
	 * 
	 * @throws IloDataException
	 */
	private void initializeInterners(Properties properties)
			throws IloDataException {
		try {
			// Get internStrategy parameter
			this.internStrategy = properties != null ? properties.getProperty(
					INTERN_VALUE_STRATEGY, DEFAULT_INTERN_VALUE_STRATEGY)
					: DEFAULT_INTERN_VALUE_STRATEGY;
			// Working out the types that should be interned
			String intern_types = properties != null ? properties.getProperty(
					INTERN_VALUE_TYPES, DEFAULT_INTERN_VALUE_TYPES)
					: DEFAULT_INTERN_VALUE_TYPES;
			// Shortcut parameter interning all string columns
			if (properties != null) {
				boolean row_string_cache = Boolean.parseBoolean(properties
						.getProperty(ROW_STRING_CACHE, DEFAULT_ROW_STRING_CACHE));
				if (row_string_cache) {
					// Parameter ROW_STRING_CACHE should not be set at the same time I_V_S or I_V_T are set.
					if (
							this.internStrategy != DEFAULT_INTERN_VALUE_STRATEGY ||
							intern_types != DEFAULT_INTERN_VALUE_TYPES) {
						throw new IllegalArgumentException("Should not set " + ROW_STRING_CACHE + " repository property if you override at the same time " + INTERN_VALUE_STRATEGY + " or " +
								INTERN_VALUE_TYPES + " repository property.");
					}
					// With ROW_STRING_CACHE the strategy becomes "all" and only strings are
					// interned. No LONG interner then exists, so the oid interner set per schema
					// is null.
					this.internStrategy = INTERN_VALUE_STRATEGY_ALL;
					intern_types = "string";
				}
			}
			// One interner per data type, shared by every catalog initialized later. The default
			// is the weak string interner for STRING and the weak interner otherwise. It can be
			// overridden by INTERN_VALUE_IMPL. followed by the type's toString(); the named class
			// needs a no-argument constructor.
			for (IloDataType data_type : this.getCachedDataTypes(intern_types)) {
				IloInterner interner = data_type == IloDataType.STRING ? new IloWeakStringInterner()
						: new IloWeakInterner();
				String interner_impl = properties.getProperty(INTERN_VALUE_IMPL
						+ data_type.toString());
				if (interner_impl != null) {
					interner = (IloInterner) IloClassUtils.forName(
							interner_impl).newInstance();
				}
				interner.initialize(data_type.toString(), properties);
				// If the type is already mapped, the first interner stays and this one is not
				// kept.
				interners.putIfAbsent(data_type, interner);
			}
		} catch (Exception e) {
			// Unknown type names, unloadable interner classes and initialization failures all
			// surface as this exception.
			throw new IloDataException(
					"ilog.odm.datasvc.ErrorInitializingRepositoryManager"
							, e);
		}
	}

	/**
	 * Returns the map of caches properties. Key is the cache id, value it
	 * properties.
	 * 
	 * @param properties
	 * 
	 * @return the map
	 */
	private Map<String, Properties> getCachesProperties(Properties properties) {
		Map<String, Properties> map = new HashMap<String, Properties>();
		// Only entries stored directly are seen, not Properties defaults, and keys must be
		// strings. The split is at the first dot after the prefix, so ROW_CACHE.orders.TYPES gives
		// cache "orders" with TYPES. ROW_CACHE.orders.TABLE_CACHE.ENABLED gives "orders" with
		// TABLE_CACHE.ENABLED.
		for (Map.Entry property : properties.entrySet()) {
			String key = (String) property.getKey();
			if (key.startsWith(IloCacheManagerImpl.ROW_CACHE_PREFIX)) {
				String cache_key = key
						.substring(IloCacheManagerImpl.ROW_CACHE_PREFIX
								.length());
				int idx = cache_key.indexOf(".");
				// A key with no dot after the prefix, such as ROW_CACHE.orders, names no property
				// and is rejected.
				if (idx == -1)
					throw new IllegalArgumentException(
							"Invalid format for cache property " + key);

				String cache_name = cache_key.substring(0, idx);
				Properties cache_properties = map.get(cache_name);
				if (cache_properties == null) {
					// Cache properties with the same name have not been
					// previously set
					map.put(cache_name, cache_properties = new Properties());
					// Copied once per cache group so each cache registers its MBean with the same
					// JMX and application settings as the manager.
					if (properties.containsKey("JMX_ENABLED")) {
						// Add JMX enable key to cache properties
						cache_properties.put("JMX_ENABLED",
								properties.get("JMX_ENABLED"));
					}
					if (properties.containsKey("APPLICATION_ID")) {
						// Add application id property to cache properties
						cache_properties.put("APPLICATION_ID",
								properties.get("APPLICATION_ID"));
					}
				}
				cache_properties.setProperty(cache_key.substring(idx + 1),
						(String) property.getValue());
			}
		}
		return map;
	}

	/**
	 * Returns the cache pattern(s) defined in the <code>property_value</code>
	 * string. Several patterns can be defined when separated with a comma.
	 * 
	 * @param property_value
	 * 
	 * @return the cache pattern(s).
	 */
	private List<Pattern> getCachePatterns(String property_value) {
		List<Pattern> patterns = new ArrayList<Pattern>();
		if (property_value != null) {
			// Commas always split, so one regexp cannot contain a comma. Empty tokens are skipped
			// and a null value yields no patterns.
			StringTokenizer st = new StringTokenizer(property_value, ",");
			while (st.hasMoreTokens())
				patterns.add(Pattern.compile(st.nextToken()));
		}
		return patterns;
	}

	/**
	 * Initializes {@link IloCache} instances introspecting a Properties in
	 * order to configure the cache instances.
	 * 
	 * @param properties
	 * 
	 * @throws IloDataException
	 */
	private void initializeCaches(Properties properties)
			throws IloDataException {
		try {
			// Get caches properties and fill the cache patterns map
			Map<String, Properties> caches_properties_map = getCachesProperties(properties);
			for (Map.Entry<String, Properties> cache_properties_map : caches_properties_map
					.entrySet()) {
				String cache_name = cache_properties_map.getKey();
				Properties cache_properties = cache_properties_map.getValue();
				String cache_types = cache_properties
						.getProperty(ROW_CACHE_TYPES);
				// Every cache group must define TYPES; a group without it fails the whole
				// initialization.
				if (null == cache_types)
					throw new IllegalArgumentException(
							"Undefined TYPES property for row cache named : "
									+ cache_name);

				// Fill cache pattern map
				for (Pattern pattern : getCachePatterns(cache_types)) {
					// Only define cache pattern if not previously defined for
					// schemas
					cachePatterns.putIfAbsent(pattern, cache_properties);
				}
			}
		} catch (Exception e) {
			throw new IloDataException(
					"ilog.odm.datasvc.ErrorInitializingRepositoryManager"
							, e);
		}
	}

	/**
	 * @see IloCacheManager#dispose()
	 */
	@Override
	public void dispose() {
		// Unregister MBean
		IloJMXUtils.unregisterMBean("CacheManager", properties);
		// Caches go before interners. cachePatterns is cleared too, so initialize must run again
		// before any catalog can get caches.
		chainDisposeCaches();
		chainDisposeInterners();
	}

	/**
	 * Dispose {@link IloInterner} instances.
	 */
	private void chainDisposeInterners() {
		// Dispose and clear interners
		for (IloInterner interner : interners.values()) {
			interner.dispose();
		}
		interners.clear();
	}

	/**
	 * Dispose {@link IloCache} instances.
	 */
	private void chainDisposeCaches() {
		// Dispose each row cache
		for (IloCache cache : rowCaches.values()) {
			cache.dispose();
		}
		// Dispose each table cache
		for (IloCache cache : tableCaches.values()) {
			cache.dispose();
		}
		// Clear resources
		cachePatterns.clear();
		rowCaches.clear();
		tableCaches.clear();
	}

	@Override
	public void initializeSchemaCatalog(
			final IloSchemaCatalog schema_catalog)
			throws IloDataException {
		initializeSchemaCatalogInterners(schema_catalog);

		initializeSchemaCatalogCaches(schema_catalog);
	}

	/**
	 * Initializes interners for specified catalog, using current strategy and
	 * current interning value types.
	 * 
	 * @param schema_catalog
	 * 
	 * @throws IloDataException
	 */
	private void initializeSchemaCatalogInterners(
			final IloSchemaCatalog schema_catalog)
			throws IloDataException {
		if (!INTERN_VALUE_STRATEGY_NONE.equals(this.internStrategy)) {
			// Each schema must be an IloSchemaImpl whose system schema is an IloSystemSchema, or
			// the cast throws ClassCastException.
			for (IloSchema schema : schema_catalog.getTableSchemas()) {
				// System schema handle the interners and the row cache at the
				// SystemSchema level, not at the IloSchema level
				IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema)
						.getSystemSchema();

				// Intern all the set column fields
				List<IloColumn> columns = INTERN_VALUE_STRATEGY_KEY
						.equals(this.internStrategy) ? system_schema
						.getPrimaryKeyColumns() : system_schema
						.getColumnsList();
				for (IloColumn column : columns) {
					IloInterner interner = (IloInterner) interners.get(column
							.getDataType());
					// Columns whose data type has no configured interner are left without one.
					if (interner != null) {
						system_schema
								.setInterner(system_schema.getColumnIndex(column
										.getId()), interner);
					}
				}
				// In "all" mode, also intern the oid values.
				if (INTERN_VALUE_STRATEGY_ALL.equals(this.internStrategy)) {
					// The oid interner is the LONG interner, so it is null when long is not among
					// the interned types.
					system_schema.setOidInterner((IloInterner) interners
							.get(IloDataType.LONG));
				}
			}
			IloDataServiceMessageCodes.CIVOD0013I.log(this.internStrategy, interners.keySet(),
					schema_catalog.getId());
		}
	}

	/**
	 * Initializes row caches for specified catalog using current row cache
	 * patterns.
	 * 
	 * @param schema_catalog
	 * 
	 * @throws IloDataException
	 */
	private void initializeSchemaCatalogCaches(
			final IloSchemaCatalog schema_catalog)
			throws IloDataException {
		try {
			// Row and table caches will be initialized only if no catalog id
			// is set or if the catalog id is equals to the cached catalog id
			if (cachedCatalogId == null
					|| cachedCatalogId.equals(schema_catalog.getId())) {
				// Row and table caches initialization scans each schema and
				// checks if the schema id matches one of the patterns
				for (IloSchema schema : schema_catalog.getTableSchemas()) {
					for (Pattern pattern : cachePatterns.keySet()) {
						// matches() needs the whole id to match: "Order.*" matches "OrderLine",
						// while "Order" does not match "MyOrder".
						if (pattern.matcher(schema.getId()).matches()) {
							IloSchemaCacheKey schema_key = new IloSchemaCacheKey(
									schema);
							// When a schema matches several patterns, its caches are built from
							// the first match in the map's iteration order, which is unspecified.
							// Later matches only reassign the same caches.
							if (!rowCaches.containsKey(schema_key)) {
								//
								// Row cache initialization
								Properties cache_properties = cachePatterns
										.get(pattern);
								// Cache names are the schema id plus ".rows", e.g. "Order.rows";
								// the same id in two catalogs gives the same name.
								rowCaches.putIfAbsent(schema_key, createCache(schema
										.getId() + ROW_CACHE_EXTENSION,
										cache_properties,
										new IloLRUObjectCache()));
								// Is the table cache enabled?
								if (Boolean.parseBoolean(cache_properties
										.getProperty(TABLE_CACHE_ENABLED,
												TABLE_CACHE_ENABLED_DEFAULT))) {
									// This is the default values that might be
									// overriden by custom properties defined for
									// table cache only
									Properties table_cache_properties = new Properties();
									if (cache_properties
											.containsKey("JMX_ENABLED")) {
										// Add JMX enable key to cache
										// properties
										table_cache_properties.put(
												"JMX_ENABLED",
												cache_properties
														.get("JMX_ENABLED"));
									}
									if (cache_properties
											.containsKey("APPLICATION_ID")) {
										// Add application id property to cache
										// properties
										table_cache_properties
												.put("APPLICATION_ID",
														cache_properties
																.get("APPLICATION_ID"));
									}
									// Scan row cache properties that contains
									// the table
									// cache prefix.
									for (Object cache_property : cache_properties
											.entrySet()) {
										String key = (String) ((Map.Entry) cache_property)
												.getKey();
										if (key
												.startsWith(TABLE_CACHE_PREFIX)) {
											// Strip off the table cache prefix and add
											// it in the properties map
											table_cache_properties.put(
													key.substring(
															TABLE_CACHE_PREFIX
																	.length(),
															key.length()),
													((Map.Entry) cache_property)
															.getValue());

										}
									}
									tableCaches.putIfAbsent(schema_key, createCache(schema
											.getId() + TABLE_CACHE_EXTENSION,
											table_cache_properties,
											new IloLRUCollectionCache()));
								}
							}
							if (rowCaches.containsKey(schema_key)) {
								IloDataServiceMessageCodes.CIVOD0011I.log(
										schema.getId(),
										schema_catalog.getId());
							}
							if (tableCaches.containsKey(schema_key)) {
								IloDataServiceMessageCodes.CIVOD0012I.log(
										schema.getId(),
										schema_catalog.getId());
							}
							// Assign the row and table caches
							IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema)
									.getSystemSchema();
							// The table cache passed here is null when none was created for this
							// schema.
							system_schema.setRowCache(rowCaches.get(schema_key));
							system_schema.setTableCache(tableCaches
									.get(schema_key));
						}
					}
				}
			}
		} catch (Exception e) {
			throw new IloDataException(
					"ilog.odm.datasvc.ErrorInitializingRepositoryManager"
							, e);
		}
	}

	/**
	 * Create a cache according the provided parameters.
	 * 
	 * @param name
	 *            name of the cache
	 * @param cache_properties
	 * @param default_cache_impl
	 *            default cache instance
	 * 
	 * @return the initialized cache
	 * @throws Exception
	 */
	private IloCache createCache(String name, Properties cache_properties,
			IloCache default_cache_impl) throws Exception {
		// The IMPL class needs a no-argument constructor; otherwise the supplied default instance
		// is used. initialize runs here, which also registers the cache MBean.
		String cache_impl = cache_properties.getProperty(CACHE_IMPL);
		IloCache cache = cache_impl == null ? default_cache_impl
				: (IloCache) IloClassUtils.forName(cache_impl).newInstance();
		cache.initialize(name, cache_properties);
		return cache;
	}

	/**
	 * Returns the {@link IloDataType} set defined by the specified
	 * <code>types</code> string.
	 * 
	 * <p>
	 * Types are string representation of {@link IloDataType} enumeration and
	 * separated each with {@link #INTERN_VALUE_TYPES_SEPARATOR}.
	 * 
	 * 
	 * @param types
	 *            string representation of a list of {@link IloDataType}.
	 * 
	 * @return {@link IloDataType} set. Empty set is returned if types is
	 *         empty.
	 */
	private Set<IloDataType> getCachedDataTypes(String types) {
		Set<IloDataType> data_types = new HashSet<IloDataType>();
		// "string, long" yields two types because each token is trimmed. Duplicates collapse, and
		// an empty string gives an empty set. An unknown name makes valueOf fail, and
		// initializeInterners wraps that failure.
		StringTokenizer st = new StringTokenizer(types,
				INTERN_VALUE_TYPES_SEPARATOR);
		while (st.hasMoreTokens())
			data_types.add(ilog.odm.datasvc.internal.IloDataType.valueOf(st.nextToken().trim()));
		return data_types;
	}

	/**
	 * @see IloCacheManager#intern(IloDataType,
	 *      Serializable)
	 */
	@Override
	public Serializable intern(IloDataType data_type, Serializable value) {
		// Types with no interner come back unchanged, as does every value after dispose clears the
		// interners.
		IloInterner<Serializable> interner = interners.get(data_type);
		if (interner != null)
			return interner.intern(value);
		else
			return value;
	}

	/**
	 * Call the <code>clear()</code> method on each {@link IloInterner} and
	 * {@link IloCache} instance this class manages.
	 */
	@Override
	public void clear() {
		// Clear all interners
		for (IloInterner interner : interners.values()) {
			interner.clear();
		}
		// Clear all row caches
		for (IloCache cache : rowCaches.values()) {
			cache.clear();
		}
		// Clear all table caches
		for (IloCache cache : tableCaches.values()) {
			cache.clear();
		}
	}

	@Override
	public void cleanup() {
		// Clean up all interners
		for (IloInterner interner : interners.values()) {
			interner.cleanup();
		}
		// Clean up all row caches
		for (IloCache cache : rowCaches.values()) {
			cache.cleanup();
		}
		// Clean up all table caches
		for (IloCache cache : tableCaches.values()) {
			cache.cleanup();
		}
	}

	/**
	 * Returns the row cache for the specified schema.
	 * 
	 * @param schema
	 *            schema.
	 * 
	 * @return cache associated for the specified schema. <code>null</code> if
	 *         the schema has no row cache.
	 */
	@Override
	public IloCache getRowCache(IloSchema schema) {
		return rowCaches.get(new IloSchemaCacheKey(schema));
	}

	/**
	 * Returns the collection of schema that have a row cache.
	 * 
	 * @return the schema collection.
	 */
	@Override
	public Collection<IloSchema> getRowCachedSchemas() {
		// Returns a copy; caches added or cleared later do not show in it.
		Collection<IloSchema> result = new ArrayList<IloSchema>();
		for (IloSchemaCacheKey key : rowCaches.keySet())
			result.add(key.getSchema());
		return result;
	}
	
	/**
	 * Returns the table cache for the specified schema
	 * @param schema schema
	 * @return cache associated for the specified schema. 
	 * <code>null</code> if the schema has no table cache.
	 */
	@Override
	public IloCache getTableCache(IloSchema schema) {
		return tableCaches.get(new IloSchemaCacheKey(schema));
	}
	
	/**
	 * Returns the collection of schema that have a table cache.
	 * @return the schema collection.
	 */
	@Override
	public Collection<IloSchema> getTableCachedSchemas() {
		Collection<IloSchema> result = new ArrayList<IloSchema>();
		for (IloSchemaCacheKey key : tableCaches.keySet())
			result.add(key.getSchema());
		return result;
	}
}
