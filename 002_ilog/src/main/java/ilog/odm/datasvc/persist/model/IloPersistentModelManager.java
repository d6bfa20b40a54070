/*
 * Keeps schema catalogs in a repository's meta tables, "Schema" and "Column" from the meta schema
 * catalog, and rebuilds them from those rows. Each public entry point reuses the repository's
 * current session or opens its own, commits it, and rolls it back if the work throws; a private
 * overload does the actual work inside the given session. Registration writes one Schema row per
 * table schema plus its Column rows, and restore reads them back through setSchemaIdColumnsMap to
 * rebuild columns, key positions, physical primary key order and partition flags. initialize must
 * run first so that the meta tables and the SYSLOCK row, which register and unregister select with
 * the lock flag, exist.
 */
package ilog.odm.datasvc.persist.model;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.migration.IloDataMigrationRequiredException;
import ilog.odm.datasvc.persist.IloCacheManager;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.sql.IloRepositoryManagerImpl;
import ilog.odm.datasvc.persist.util.IloSchemaComparator;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wires itself into the repository manager on construction, so that manager can reach the model
 * manager.
 */
public class IloPersistentModelManager extends IloModelManagerImpl {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	/**
	 * Used both as catalog_id and as id of the single lock row in the Schema table, so no real
	 * catalog may use this id.
	 */
	public static final String LOCK_CATALOG_ID = "SYSLOCK";
	public static final String LOCK_SCHEMA_ID = "SYSLOCK";
	/**
	 * Column id of the extra partition row written for partitioned tables; restore only uses such
	 * rows to mark the schema as partitioned.
	 */
	private static final String SCENARIOTABLES_TABLE_ID = "__TABLE_ID";
	private final IloRepositoryManager database;

	/**
	 * The cast means only an IloRepositoryManagerImpl is accepted; any other implementation fails
	 * here with a ClassCastException.
	 */
	public IloPersistentModelManager(IloRepositoryManager database) {
		super();
		this.database = database;
		((IloRepositoryManagerImpl) database).setModelManager(this);
	}

	/**
	 * Creates the meta tables and the lock row if needed, inside the caller's session when one is
	 * open.
	 */
	public void initialize() throws IloDataException {
		// Accessing the database: uses the transaction if it exists
		// checks only if no transaction is created
		IloTransactionalSession session = database.getCurrentSession();
		if (session == null) {
			// A transaction is necessary to initialize the database (the system
			// schema)
			session = database.begin(1);
			try {
				initialize(session);
				session.commit();
				// Clearing the variable after a successful commit makes the finally block skip the
				// rollback; if initialize or commit throws, the session is still set and gets
				// rolled back.
				session = null;
			} finally {
				if (session != null) {
					session.rollback();
				}
			}
		} else {
			initialize(session);
		}
	}

	/**
	 * A status of 0 leads to creating the meta tables, 2 raises IloDataMigrationRequiredException,
	 * and any other value leaves the database as it is.
	 */
	private void initialize(IloTransactionalSession session)
			throws IloDataException {
		// Check if the system schemas are already deployed
		int schema_creation_status = database.getSchemaManager()
				.schemaCreated(session,
						IloMetaModel.getMetaSchemaCatalog().getTableSchema("Schema"));
		// Only when the current meta schema is not found is the older V0 meta schema probed, so a
		// non-zero V0 status blocks creation and may instead trigger the migration exception.
		if (schema_creation_status == 0) {
			// Look for old schemas
			schema_creation_status = database.getSchemaManager()
					.schemaCreated(session,
							IloMetaModelV0.getMetaSchemaCatalog()
									.getTableSchema("Schema"));
		}
		if (schema_creation_status == 0) {
			// The lock row is inserted in the same session as the table creation, so both are
			// committed or rolled back together.
			session.process(new IloDatabaseSchemaInitializer(
					getSchemaCatalog()));
			// Register a lock row
			IloPersistentRow schema_row = session
					.createPersistentRow(getSchemaCatalog().getTableSchema(
							"Schema"));
			schema_row.setStringValue("catalog_id", LOCK_CATALOG_ID);
			schema_row.setStringValue("id", LOCK_SCHEMA_ID);
			session.insert(schema_row);
		}
		if (schema_creation_status == 2) {
			throw new IloDataMigrationRequiredException();
		}
	}

	/**
	 * Every lookup of the "Schema" and "Column" tables goes through the meta schema catalog, not
	 * through the catalog being stored.
	 */
	private IloSchemaCatalog getSchemaCatalog() {
		return IloMetaModel.getMetaSchemaCatalog();
	}

	@Override
	public void migrateCatalog(IloSchemaCatalog source_catalog,
			IloSchemaCatalog destination_catalog) throws IloDataException {
		// A null schema mapping is passed straight to IloDatabaseSchemaMigrator.
		migrateCatalog(source_catalog, destination_catalog, null);
	}

	@Override
	public void migrateCatalog(IloSchemaCatalog source_catalog,
			IloSchemaCatalog destination_catalog, Map<String, String> schema_mapping)
			throws IloDataException {
		// Accessing the database: uses the transaction if it exists
		// checks only if no transaction is created
		IloTransactionalSession session = database.getCurrentSession();
		if (session == null) {
			// Manage the transaction inside
			session = database.begin(1);
			try {
				migrateCatalog(session, source_catalog, destination_catalog,
						schema_mapping);
				session.commit();
				session = null;
			} finally {
				if (session != null) {
					session.rollback();
				}
			}
		} else {
			migrateCatalog(session, source_catalog, destination_catalog,
					schema_mapping);
		}
	}

	/**
	 * Steps run in order: migrate the physical tables, delete the source catalog's meta rows, then
	 * insert rows for the destination catalog, all in one session so a failure undoes them
	 * together.
	 */
	private void migrateCatalog(IloTransactionalSession session,
			IloSchemaCatalog source_catalog,
			IloSchemaCatalog destination_catalog, Map<String, String> schema_mapping)
			throws IloDataException {
		// Rejected because unregistering a catalog with this id would delete the lock row itself,
		// whose catalog_id is SYSLOCK.
		if (LOCK_CATALOG_ID.equals(source_catalog.getId())) {
			throw new IllegalArgumentException("Invalid "
					+ LOCK_CATALOG_ID + " catalog name");
		}
		session.process(new IloDatabaseSchemaMigrator(source_catalog,
				destination_catalog, schema_mapping));
		// Unregister the old catalog
		unregisterFromSchemaTable(session, source_catalog);
		// Register the new catalog
		registerInSchemaTable(session, destination_catalog);
	}

	/**
	 * Gives the integer code stored in the Column table's "type" field; codes must match
	 * getType(int) exactly, or rows written earlier would be read back as another type.
	 */
	private int getType(IloDataType data_type) {
		if (data_type == null)
			throw new IllegalArgumentException("Null data type");
		if (data_type.equals(IloDataType.BOOLEAN))
			return 0;
		if (data_type.equals(ilog.odm.datasvc.internal.IloDataType.DATETIME))
			return 1;
		if (data_type.equals(IloDataType.DOUBLE))
			return 2;
		if (data_type.equals(IloDataType.INTEGER))
			return 3;
		if (data_type.equals(IloDataType.LONG))
			return 4;
		if (data_type.equals(IloDataType.STRING))
			return 5;
		if (data_type.equals(IloDataType.DATE))
			return 6;
		if (data_type.equals(IloDataType.TIME))
			return 7;
		if (data_type.equals(IloDataType.TIMESTAMP))
			return 8;
		throw new IllegalArgumentException("Invalid data type");
	}

	/**
	 * Inverse of getType(IloDataType): a stored code outside 0 to 8 throws
	 * IllegalArgumentException.
	 */
	private IloDataType getType(int type) {
		switch (type) {
		case 0:
			return IloDataType.BOOLEAN;
		case 1:
			return ilog.odm.datasvc.internal.IloDataType.DATETIME;
		case 2:
			return IloDataType.DOUBLE;
		case 3:
			return IloDataType.INTEGER;
		case 4:
			return IloDataType.LONG;
		case 5:
			return IloDataType.STRING;
		case 6:
			return IloDataType.DATE;
		case 7:
			return IloDataType.TIME;
		case 8:
			return IloDataType.TIMESTAMP;
		default:
			throw new IllegalArgumentException("Invalid data type");
		}
	}

	/**
	 * Puts the column at slot index of the schema's list, padding with nulls first. Example: empty
	 * list and index 2, the loop runs for j = -1, 0, 1 and adds three nulls, then slot 2 is set; a
	 * later index 0 on that size 3 list adds nothing and sets slot 0.
	 */
	private void addColumnInMap(
			Map<Long, List<IloColumn>> schema_column_map,
			Long schema_object_id, int index, IloColumn column) {
		List<IloColumn> schema_columns_list = schema_column_map
				.get(schema_object_id);
		if (schema_columns_list == null) {
			schema_column_map.put(schema_object_id,
					schema_columns_list = new ArrayList<IloColumn>());
		}
		for (int j = schema_columns_list.size() - 1; j < index; j++) {
			schema_columns_list.add(null);
		}
		schema_columns_list.set(index, column);
	}

	/**
	 * Turns Column rows into per-schema collections keyed by the Schema row id: user columns,
	 * system columns, key index arrays, physical primary key ids in order, and the set of
	 * partitioned schemas.
	 */
	private void setSchemaIdColumnsMap(
			Collection<IloPersistentRow> column_rows,
			Map<Long, List<IloColumn>> schema_columns_map,
			Map<Long, List<IloColumn>> schema_system_columns_map,
			Map<Long, int[]> schema_index_array_map,
			Map<Long, String[]> pk_index_map, Set<Long> schema_partitioned) {
		for (Iterator<IloPersistentRow> i = column_rows.iterator(); i.hasNext();) {
			IloPersistentRow column_row = i.next();
			Long schema_object_id = column_row.getLongValue("SCHEMA_ID");
			// The partition row becomes no column at all; it only adds its schema to the
			// partitioned set.
			if (column_row.getBooleanValue("partition")) {
				// A partition column is ignored, but the schema is marked as
				// partitioned
				schema_partitioned.add(schema_object_id);
			} else {
				IloDataType row_data_type = getType(column_row
						.getIntValue("type"));
				IloColumnImpl column = null;
				String columnId = column_row.getStringValue("id");
				// OBJECT_ID rows add nothing to any map, not even to the key or primary key
				// arrays.
				if ("OBJECT_ID".equals(columnId)) {
					// Skip system column
					continue;
				}
				boolean columnNullable = column_row.getBooleanValue("nullable");
				if (row_data_type.equals(IloDataType.BOOLEAN)) {
					column = IloColumnImpl.makeBooleanColumn(columnId, columnNullable);
				} else if (row_data_type.equals(ilog.odm.datasvc.internal.IloDataType.DATETIME)) {
					column = IloColumnImpl.makeDateTimeColumn(columnId, columnNullable);
				} else if (row_data_type.equals(IloDataType.DOUBLE)) {
					column = IloColumnImpl.makeDoubleColumn(columnId, columnNullable);
				} else if (row_data_type.equals(IloDataType.INTEGER)) {
					column = IloColumnImpl.makeIntegerColumn(columnId, columnNullable);
				} else if (row_data_type.equals(IloDataType.LONG)) {
					column = IloColumnImpl.makeLongColumn(columnId, columnNullable);
				} else if (row_data_type.equals(IloDataType.STRING)) {
					column = IloColumnImpl.makeStringColumn(columnId, columnNullable);
					// For strings the stored max_length becomes the column precision.
					column.setColumnPrecision(column_row.getIntValue("max_length"));
				} else if (row_data_type.equals(IloDataType.DATE)) {
					column = IloColumnImpl.makeDateColumn(columnId, columnNullable);
				} else if (row_data_type.equals(IloDataType.TIME)) {
					column = IloColumnImpl.makeTimeColumn(columnId, columnNullable);
				} else if (row_data_type.equals(IloDataType.TIMESTAMP)) {
					// If reading max_length throws, the timestamp precision stays 0.
					int precision = 0;
					try {
						precision = column_row.getIntValue("max_length");
					} catch (Exception e) {

					}
					column = IloColumnImpl.makeTimestampColumn(columnId, columnNullable,
							precision);
				} else {
					throw new IllegalArgumentException("Invalid column type");
				}
				column.setConcreteName(column_row.getStringValue("concrete_name"));
				// Rows with no derived value are treated as not derived.
				Boolean is_derived = (Boolean) column_row.getValue("derived");
				column.setIsDerived((is_derived == null ? false : is_derived.booleanValue()));
				// The index is relative to its own list: registerInSchemaTable numbers system
				// columns from 1, so slot 0 of a system list stays null until it is removed below.
				int index = column_row.getIntValue("index");
				if (column_row.getBooleanValue("system")) {
					addColumnInMap(schema_system_columns_map, schema_object_id,
							index, column);
				} else {
					addColumnInMap(schema_columns_map, schema_object_id, index,
							column);
				}

				// A key column with key_index -1 is left out of the key array; with no stored
				// key_index it is appended at the current array length.
				if (column_row.getBooleanValue("key")) {
					Integer key_index = (Integer) column_row
							.getValue("key_index");
					if (key_index == null) {
						int[] schema_index_list = schema_index_array_map
								.get(schema_object_id);
						key_index = schema_index_list == null ? 0
								: schema_index_list.length;
					}
					if (key_index.intValue() != -1) {
						int[] schema_index_list = schema_index_array_map
								.get(schema_object_id);
						if (schema_index_list == null) {
							schema_index_list = new int[0];
						}
						// The array grows to the larger of its length and key_index + 1; skipped
						// slots stay 0.
						int[] tmp_schema_index_list = new int[Math.max(
								schema_index_list.length,
								key_index.intValue() + 1)];
						System.arraycopy(schema_index_list, 0, tmp_schema_index_list, 0,
								schema_index_list.length);
						tmp_schema_index_list[key_index.intValue()] = index;
						// Without a stored key_index the array is sorted by column index. Example:
						// array [3] and a key column at index 1 gives [3, 1], sorted to [1, 3].
						if (column_row.getValue("key_index") == null) {
							Arrays.sort(tmp_schema_index_list);
						}
						schema_index_array_map.put(schema_object_id,
								tmp_schema_index_list);
					}
				}
				// pk_index places the column id at that position of the physical key. Example:
				// pk_index 1 for B first gives [null, B], then pk_index 0 for A gives [A, B].
				Integer pk_index = (Integer) column_row.getValue("pk_index");
				if (pk_index != null) {
					String[] pk_index_list = pk_index_map
							.get(schema_object_id);
					if (pk_index_list == null)
						pk_index_list = new String[0];
					String[] tmp_pk_index_list = new String[Math.max(
							pk_index_list.length, pk_index.intValue() + 1)];
					System.arraycopy(pk_index_list, 0, tmp_pk_index_list, 0,
							pk_index_list.length);
					tmp_pk_index_list[pk_index.intValue()] = column.getId();
					pk_index_map.put(schema_object_id, tmp_pk_index_list);
				}
			}
		}
		// Check values
		for (Map.Entry<Long, List<IloColumn>> entry : schema_columns_map
				.entrySet()) {
			List<IloColumn> columns = entry.getValue();
			for (Iterator<IloColumn> j = columns.iterator(); j.hasNext();) {
				if (j.next() == null) {
					j.remove();
				}
			}
		}
		// Check values
		for (List<IloColumn> system_columns : schema_system_columns_map.values()) {
			for (Iterator<IloColumn> j = system_columns.iterator(); j.hasNext();) {
				if (j.next() == null) {
					j.remove();
				}
			}
		}
	}

	/**
	 * For each table schema, the Schema row is inserted before its Column rows are built, and each
	 * Column row stores that row's id as SCHEMA_ID.
	 */
	private void registerInSchemaTable(IloTransactionalSession session,
			IloSchemaCatalog catalog) throws IloDataException {
		for (Iterator<IloSchema> i = catalog.getTableSchemas().iterator(); i.hasNext();) {
			IloSchemaImpl schema = (IloSchemaImpl) i.next();
			IloSystemSchema system_schema = (IloSystemSchema) schema
					.getSystemSchema();
			IloPersistentRow schema_row = session.createPersistentRow(getSchemaCatalog().getTableSchema("Schema"));
			schema_row.setStringValue("catalog_id", schema.getSchemaCatalog()
					.getId());
			schema_row.setStringValue("id", schema.getId());
			schema_row.setStringValue("concrete_name",
					schema.getConcreteName());
			schema_row.setIntValue("naming", system_schema.getNaming());
			session.insert(schema_row);
			List<IloPersistentRow> row_columns = new ArrayList<IloPersistentRow>();
			// The system schema's list holds the schema's own columns first and its system columns
			// after them, which the index test below relies on.
			List<IloColumn> columns = system_schema.getColumnsList();
			// A column's position in the schema's primary key list becomes its key_index; indexOf
			// matches with equals.
			List<IloColumn> column_indexes = new ArrayList<IloColumn>(
					schema.getPrimaryKeyColumns());
			// Partitioned tables get an extra system column for the table id
			if (system_schema.isPartitioned()) {
				IloPersistentRow column_row = session.createPersistentRow(getSchemaCatalog().getTableSchema("Column"));

				column_row.setStringValue("id", SCENARIOTABLES_TABLE_ID);
				column_row.setIntValue("type", getType(IloDataType.LONG));
				column_row.setBooleanValue("nullable", false);
				column_row.setValue("SCHEMA_ID", schema_row.getGlobalRowId()
						.getRowId());
				column_row.setBooleanValue("key", false);
				column_row.setBooleanValue("system", true);
				column_row.setIntValue("index", 0);

				column_row.setBooleanValue("partition", true);
				column_row.setBooleanValue("derived", false);
				row_columns.add(column_row);
			}

			for (int j = 0; j < columns.size(); j++) {
				IloColumnImpl column = (IloColumnImpl) columns.get(j);
				IloPersistentRow column_row = session.createPersistentRow(getSchemaCatalog().getTableSchema("Column"));
				column_row.setValue("SCHEMA_ID", schema_row.getGlobalRowId()
						.getRowId());
				column_row.setStringValue("id", column.getId());
				column_row.setIntValue("type", getType(column.getDataType()));
				column_row.setBooleanValue("nullable", column.isNullable());
				// Columns not in the primary key list get key false and no key_index.
				int index = column_indexes.indexOf(column);
				column_row.setBooleanValue("key",
						index != -1);
				if (index != -1) {
					column_row.setIntValue("key_index", index);
				}
				column_row
						.setStringValue("concrete_name", column.getConcreteName());
				// Example: with 3 schema columns and list [a, b, c, s1, s2], a to c get indexes 0
				// to 2 and s1, s2 get system indexes 1 and 2.
				if (j >= schema.getColumnsCount()) {
					column_row.setBooleanValue("system", true);
					column_row.setIntValue("index", j - schema.getColumnsCount()
							+ 1);
				} else {
					column_row.setBooleanValue("system", false);
					column_row.setIntValue("index", j);
				}
				column_row.setValue("partition", Boolean.valueOf(false));
				// max_length is written only for strings and timestamps, where restore reads it
				// back as precision.
				if (column.getDataType().equals(IloDataType.STRING)
						|| column.getDataType().equals(IloDataType.TIMESTAMP)) {
					column_row.setIntValue("max_length", column.getMaxLength());
				}
				column_row.setBooleanValue("derived", column.isDerived());

				// pk_index is the position of the first physical primary key column with the same
				// id; columns outside that list get none.
				for (int k = 0; k < system_schema.getPhysicalPKColumns()
						.size(); k++) {
					IloColumn pk_column = system_schema
							.getPhysicalPKColumns().get(k);
					if (pk_column.getId().equals(column.getId())) {
						column_row.setIntValue("pk_index", k);
						break;
					}
				}
				row_columns.add(column_row);
			}
			// Column rows of one schema are written in a single bulk insert after the schema's
			// loop.
			session.bulkInsert(row_columns);
		}
	}

	/**
	 * Takes the lock row with the lock flag, then deletes every Schema row of the catalog and the
	 * Column rows that reference them; with no Schema rows, nothing is deleted.
	 */
	private void unregisterFromSchemaTable(IloTransactionalSession session,
			IloSchemaCatalog catalog) throws IloDataException {
		IloSessionQueryFilter filter = new IloSessionQueryFilter();
		filter.equals("catalog_id", LOCK_CATALOG_ID);
		filter.equals("id", LOCK_SCHEMA_ID);
		session.selectObjects(getSchemaCatalog().getTableSchema("Schema"),
				filter, true);
		filter = new IloSessionQueryFilter();
		filter.equals("catalog_id", catalog.getId());
		Collection<IloPersistentRow> schemas = session.selectObjects(getSchemaCatalog().getTableSchema("Schema"), filter, false);
		if (!schemas.isEmpty()) {
			// Row ids are gathered so the Column rows can be found in one query with a list of
			// SCHEMA_ID values.
			List<Serializable> schema_ids = new ArrayList<Serializable>();
			for (Iterator<IloPersistentRow> i = schemas.iterator(); i.hasNext();) {
				IloPersistentRow schema = i.next();
				schema_ids.add(schema.getGlobalRowId().getRowId());
			}
			session.bulkDelete(schemas);
			filter = new IloSessionQueryFilter();
			filter.equals("SCHEMA_ID", schema_ids);
			Collection<IloPersistentRow> columns = session.selectObjects(getSchemaCatalog().getTableSchema("Column"), filter, false);
			session.bulkDelete(columns);
		}
	}

	/**
	 * Returns true when the catalog was newly created and registered, false when it was already
	 * stored.
	 */
	@Override
	protected boolean register(IloSchemaCatalog catalog)
			throws IloDataException {
		// Accessing the database: uses the transaction if it exists
		// checks only if no transaction is created
		IloTransactionalSession session = database.getCurrentSession();
		if (session == null) {
			// Manage the transaction inside
			session = database.begin(1);
			try {
				boolean result = register(session, catalog);
				session.commit();
				session = null;
				return result;
			} finally {
				if (session != null)
					session.rollback();
			}
		} else
			return register(session, catalog);
	}

	private boolean register(IloTransactionalSession session,
			IloSchemaCatalog catalog) throws IloDataException {
		// Same guard as in migrateCatalog, so the lock row can never be claimed by a real catalog.
		if (LOCK_CATALOG_ID.equals(catalog.getId())) {
			throw new IllegalArgumentException("Invalid "
					+ LOCK_CATALOG_ID + " catalog name");
		}
		// getting a lock on tables
		IloSessionQueryFilter filter = new IloSessionQueryFilter();
		filter.equals("catalog_id", LOCK_CATALOG_ID);
		filter.equals("id", LOCK_SCHEMA_ID);
		session.selectObjects(getSchemaCatalog().getTableSchema("Schema"),
				filter, true);
		// The lookup runs after the lock row is selected with the lock flag, so the check and any
		// insert happen in that same locked session.
		IloSchemaCatalog registered_catalog = restore(session, catalog.getId());
		boolean registered = false;
		if (registered_catalog == null) {
			// A new catalog gets its physical tables created before its meta rows are written.
			session.process(new IloDatabaseSchemaInitializer(catalog));
			registerInSchemaTable(session, catalog);
			registered = true;
		} else {
			// Default values are ignored in the comparison; its result is not read here, so this
			// branch returns false.
			IloSchemaComparator comparator = new IloSchemaComparator();
			comparator.setIgnoreDefaultValue(true);
			comparator.compareCatalog(registered_catalog, catalog);
		}
		return registered;
	}

	/**
	 * Same session handling as initialize, returning the rebuilt catalog or null.
	 */
	@Override
	protected IloSchemaCatalog restore(String id) throws IloDataException {
		// Accessing the database: uses the transaction if it exists
		// checks only if no transaction is created
		IloTransactionalSession session = database.getCurrentSession();
		if (session == null) {
			// Manage the transaction inside
			session = database.begin(1);
			try {
			        IloSchemaCatalog result = restore(session, id);
				session.commit();
				session = null;
				return result;
			} finally {
				if (session != null)
					session.rollback();
			}
		} else {
			return restore(session, id);
		}
	}

	/**
	 * Returns null when no Schema row has this catalog id; the cache manager is then not called.
	 */
	protected IloSchemaCatalog restore(IloTransactionalSession session, String id) throws IloDataException {
		IloCatalog result = null;
		IloSessionQueryFilter filter = new IloSessionQueryFilter();
		filter.equals("catalog_id", id);
		Collection<IloPersistentRow> schema_rows = session.selectObjects(getSchemaCatalog().getTableSchema("Schema"), filter, false);
		if (!schema_rows.isEmpty()) {
			// One query fetches the Column rows of every schema in the catalog, using the list of
			// Schema row ids.
			result = new IloCatalog(id);
			filter = new IloSessionQueryFilter();
			List<Serializable> object_id_list = new ArrayList<Serializable>();
			for (IloPersistentRow schema_row: schema_rows) {
				object_id_list.add(schema_row.getRowId());
			}
			filter.equals("SCHEMA_ID", object_id_list);
			Collection<IloPersistentRow> column_rows = session.selectObjects(getSchemaCatalog().getTableSchema("Column"), filter, false);
			Map<Long, List<IloColumn>> schema_columns_map = new HashMap<Long, List<IloColumn>>();
			Map<Long, List<IloColumn>> schema_system_columns_map = new HashMap<Long, List<IloColumn>>();
			Map<Long, int[]> schema_index_array_map = new HashMap<Long, int[]>();
			Map<Long, String[]> pk_index_map = new HashMap<Long, String[]>();
			Set<Long> schema_partitioned = new HashSet<Long>();
			setSchemaIdColumnsMap(column_rows, schema_columns_map,
					schema_system_columns_map, schema_index_array_map,
					pk_index_map, schema_partitioned);
			for (IloPersistentRow schema_row : schema_rows) {
				// The Schema row id is used as the key into the maps filled by
				// setSchemaIdColumnsMap.
				Long schema_object_id = Long.valueOf(schema_row.getRowId().longValue());
				String schema_id = schema_row.getStringValue("id");
				List<IloColumn> columns = schema_columns_map.get(schema_object_id);
				// A schema without user columns or keys gets an empty column array and an empty
				// key index array.
				if (columns == null) {
					columns = new ArrayList<IloColumn>();
				}
				int[] indexes = schema_index_array_map.get(schema_object_id);
				if (indexes == null) {
					indexes = new int[0];
				}
				IloSchemaImpl schema = new IloSchemaImpl(schema_id,
						columns
								.toArray(new IloColumnImpl[0]), indexes);
				schema.setConcreteName(schema_row.getStringValue("concrete_name"));
				// System columns
				List<IloColumn> system_columns = schema_system_columns_map
						.get(schema_object_id);
				IloSystemSchema system_schema=new IloSystemSchema(schema);
				// Naming is set only when the row has a value, so older rows keep the system
				// schema's own naming.
				Integer naming=(Integer)schema_row.getValue("naming");
				if(naming!=null)
					system_schema.setNaming(naming.intValue());
				// System columns are added in their stored index order, after null slots were
				// removed.
				if (system_columns != null) {
					for (Iterator<IloColumn> j = system_columns.iterator(); j
							.hasNext();) {
						IloColumnImpl column = (IloColumnImpl) j.next();
						system_schema.addColumn(column);
					}
				}
				// Partitioned table
				system_schema.setPartitioned(schema_partitioned.contains(schema_object_id));
				// Physical primary key column ids are added in pk_index order.
				String []pk_indexes= pk_index_map.get(schema_object_id);
				for(int k=0;pk_indexes!=null && k<pk_indexes.length;k++)
					system_schema.addPhysicalPKColumn(pk_indexes[k]);
				schema.setSystemSchema(system_schema);
				result.addSchema(schema);
			}
		}
		// A restored catalog is passed to the cache manager only when the repository has one.
		IloCacheManager cache_manager = database.getCacheManager();
		if ((result != null) && (cache_manager != null))
			cache_manager.initializeSchemaCatalog(result);
		return result;
	}

	@Override
	public Collection<String> getCatalogIds() throws IloDataException {
		// Accessing the database: uses the transaction if it exists
		// checks only if no transaction is created
		IloTransactionalSession session = database.getCurrentSession();
		if (session == null) {
			// Manage the transaction inside
			session = database.begin(1);
			try {
			        Collection<String> result = getCatalogIds(session);
				session.commit();
				session = null;
				return result;
			} finally {
				if (session != null)
					session.rollback();
			}
		} else {
			return getCatalogIds(session);
		}
	}

	/**
	 * Lists catalog_id values from the Schema table, leaving out the lock row's SYSLOCK id.
	 */
	private List<String> getCatalogIds(IloTransactionalSession session)
			throws IloDataException {
		List<String> result=new ArrayList<String>();
		IloSchema schema = getSchemaCatalog().getTableSchema(
				"Schema");
		IloSessionQueryFilter filter = new IloSessionQueryFilter();
		filter.notEquals("catalog_id", LOCK_CATALOG_ID);
		// Each selected value is cast to String, as catalog_id is written with setStringValue.
		for (Iterator<Serializable> i = session.selectValues(schema,
				schema.getColumn("catalog_id"), filter).iterator(); i.hasNext();)
			result.add((String) i.next());
		return result;
	}
}
