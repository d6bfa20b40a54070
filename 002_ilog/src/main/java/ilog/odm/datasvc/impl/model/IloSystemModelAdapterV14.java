package ilog.odm.datasvc.impl.model;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.persist.model.IloCatalog;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.util.Iterator;

/**
 * System model adapter for mini version 14.
 */
public class IloSystemModelAdapterV14 implements IloSystemModelAdapter {

	/**
	 * Copyright notice.
	 */
	final static public String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	/**
	 * Reserved columns names list for scenario tables.
	 */
	final static public String RESERVED_COLUMN_NAMES = "__DELETED,__TCN,__EOV,__PREVIOUS,__NEXT"; //$NON-NLS-1$

	/**
	 * The system model.
	 */
	final private IloSystemModel _systemModel;

	/**
	 * Constructor.
	 * 
	 * @param system_model
	 *            the system model
	 */
	public IloSystemModelAdapterV14(IloSystemModel system_model) {
		// Kept for adaptApplicationSchemaCatalog, which uses it for check-data pattern matching
		// and for the list of tables to truncate on migration.
		_systemModel = system_model;
	}

	/**
	 * Returns the system catalog associated with this adapter version.
	 * 
	 * @return the system schema catalog.
	 */
	@Override
	public IloSchemaCatalog createSystemSchemaCatalog() {
		// Builds a new catalog with new schema objects on every call. Compared with
		// IloSystemModelAdapterV0V3: Workspace, FolderItem and Scenario gain columns, Lock gains
		// SESSION_ID and drops persistent, User drops password, UserRole and Role are added,
		// Session gains check_date, type and unique, and DataTable gains deleted.
		IloCatalog catalog;
		IloSchemaImpl schema;
		IloSystemSchema system_schema;

		catalog = new IloCatalog("SYS"); //$NON-NLS-1$

		// create Workspace schema --------------
		schema = new IloSchemaImpl(
				"Workspace", new IloColumnImpl[] { //$NON-NLS-1$
						IloColumnImpl.makeStringColumn("name", false), //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("USER_ID", false), //$NON-NLS-1$
						IloColumnImpl.makeDateTimeColumn("update_date", false), //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("update_counter", false), //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("tcn", false) //$NON-NLS-1$
				}, new int[] {});
		// Same steps for every table: wrap the schema, set the buffer size, link back, then add to
		// the catalog.
		system_schema = new IloSystemSchema(schema);
		// Ten is the buffer size for most tables. Only DataTable, DataClean and TransactionDesc
		// use 1.
		system_schema.setRowIdMaxBufferSize(10);
		schema.setSystemSchema(system_schema);
		catalog.addSchema(schema);

		// create Lock schema -------------------
		schema = new IloSchemaImpl(
				"Lock", new IloColumnImpl[] { //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("SESSION_ID", false), //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("REFERENCE_ID", false), //$NON-NLS-1$
						IloColumnImpl.makeIntegerColumn("REFERENCE_TYPE", false), //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("USER_ID", false), //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("INITIAL_USER_ID", false), //$NON-NLS-1$
						IloColumnImpl.makeIntegerColumn("type", false), //$NON-NLS-1$
						IloColumnImpl.makeIntegerColumn("desc_code", false), //$NON-NLS-1$
						IloColumnImpl.makeDateTimeColumn("lock_date", false) //$NON-NLS-1$
				}, new int[] {});
		system_schema = new IloSystemSchema(schema);
		system_schema.setRowIdMaxBufferSize(10);
		schema.setSystemSchema(system_schema);
		catalog.addSchema(schema);

		// create WorkspaceLockable schema --------------
		schema = new IloSchemaImpl(
				"WorkspaceLockable", new IloColumnImpl[] { //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("REFERENCE_ID", false), //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("LOCK_TCN", false) //$NON-NLS-1$
				}, new int[] {});
		system_schema = new IloSystemSchema(schema);
		system_schema.setRowIdMaxBufferSize(10);
		schema.setSystemSchema(system_schema);
		catalog.addSchema(schema);

		// create ScenarioLockable schema --------------
		schema = new IloSchemaImpl(
				"ScenarioLockable", new IloColumnImpl[] { //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("REFERENCE_ID", false), //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("LOCK_TCN", false) //$NON-NLS-1$
				}, new int[] {});
		system_schema = new IloSystemSchema(schema);
		system_schema.setRowIdMaxBufferSize(10);
		schema.setSystemSchema(system_schema);
		catalog.addSchema(schema);

		// create FolderItem schema -------------------
		schema = new IloSchemaImpl(
				"FolderItem", new IloColumnImpl[] { //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("WORKSPACE_ID", false), //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("PARENT_ID", true), //$NON-NLS-1$
						IloColumnImpl.makeIntegerColumn("order", false), //$NON-NLS-1$
						IloColumnImpl.makeIntegerColumn("type", false), //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("reference", true), //$NON-NLS-1$
						IloColumnImpl.makeStringColumn("name", true), //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("tcn", false) //$NON-NLS-1$
				}, new int[] {});
		system_schema = new IloSystemSchema(schema);
		system_schema.setRowIdMaxBufferSize(10);
		schema.setSystemSchema(system_schema);
		catalog.addSchema(schema);

		// create Scenario schema ---------------
		schema = new IloSchemaImpl(
				"Scenario", new IloColumnImpl[] { //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("SESSION_ID", false), //$NON-NLS-1$
						IloColumnImpl.makeStringColumn("name", false), //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("state", false), //$NON-NLS-1$
						IloColumnImpl.makeStringColumn("catalog_id", false), //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("USER_ID", false), //$NON-NLS-1$
						IloColumnImpl.makeDateTimeColumn("update_date", false), //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("update_counter", false), //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("DATA_TCN", false) //$NON-NLS-1$
				}, new int[] {});
		// This default is set on the schema itself, before the system schema wraps it.
		schema.getColumn("DATA_TCN").setDefaultValue(0L); //$NON-NLS-1$
		system_schema = new IloSystemSchema(schema);
		// The state default is set through the system schema's column, so this line must follow
		// the wrap on the line above.
		system_schema.getColumn("state").setDefaultValue(0L); //$NON-NLS-1$
		system_schema.setRowIdMaxBufferSize(10);
		schema.setSystemSchema(system_schema);
		catalog.addSchema(schema);

		// create User schema -------------------
		schema = new IloSchemaImpl(
				"User", new IloColumnImpl[] { //$NON-NLS-1$
						IloColumnImpl.makeStringColumn("principal", false), //$NON-NLS-1$
						IloColumnImpl.makeIntegerColumn("rights", false) //$NON-NLS-1$
				}, new int[] {});
		// New users get 0 rights unless a value is given.
		schema.getColumn("rights").setDefaultValue(0); //$NON-NLS-1$
		system_schema = new IloSystemSchema(schema);
		system_schema.setRowIdMaxBufferSize(10);
		schema.setSystemSchema(system_schema);
		catalog.addSchema(schema);

		// create UserRole schema -------------------
		schema = new IloSchemaImpl(
				"UserRole", new IloColumnImpl[] { //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("USER_ID", false), //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("ROLE_ID", false) //$NON-NLS-1$
				}, new int[] {});
		system_schema = new IloSystemSchema(schema);
		system_schema.setRowIdMaxBufferSize(10);
		schema.setSystemSchema(system_schema);
		catalog.addSchema(schema);

		// create Role schema -------------------
		schema = new IloSchemaImpl(
				"Role", new IloColumnImpl[] { //$NON-NLS-1$
						IloColumnImpl.makeStringColumn("Name", false) //$NON-NLS-1$
				}, new int[] {});
		system_schema = new IloSystemSchema(schema);
		system_schema.setRowIdMaxBufferSize(10);
		schema.setSystemSchema(system_schema);
		catalog.addSchema(schema);

		// create Session schema ----------------
		schema = new IloSchemaImpl(
				"Session", new IloColumnImpl[] { //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("user_id", false), //$NON-NLS-1$
						IloColumnImpl.makeStringColumn("open_host", false), //$NON-NLS-1$
						IloColumnImpl.makeDateTimeColumn("open_date", false), //$NON-NLS-1$
						IloColumnImpl.makeDateTimeColumn("check_date", false), //$NON-NLS-1$
						IloColumnImpl.makeStringColumn("type", false), //$NON-NLS-1$
						IloColumnImpl.makeBooleanColumn("unique", false), //$NON-NLS-1$
				}, new int[] { 0 });
		// Session is the only table here with a non-empty int array. It holds 0, the position of
		// user_id in the column list.
		system_schema = new IloSystemSchema(schema);
		system_schema.setRowIdMaxBufferSize(10);
		schema.setSystemSchema(system_schema);
		catalog.addSchema(schema);

		// create DataTable schema --------------
		schema = new IloSchemaImpl(
				"DataTable", new IloColumnImpl[] { //$NON-NLS-1$
						IloColumnImpl.makeStringColumn("name", false), // table //$NON-NLS-1$
																		// name
						IloColumnImpl.makeLongColumn("TCN", false), // table
																	// TCN
						IloColumnImpl.makeLongColumn("USER_ID", false), // application
																		// of
																		// data
																		// user
						IloColumnImpl.makeDateTimeColumn("update_date", false), // last
																				// update
																				// date
						IloColumnImpl.makeBooleanColumn("deleted", false), // deleted
																			// flag
				}, new int[] {});
		// New DataTable rows default to deleted = false. The default is set on the schema before
		// the system schema wraps it.
		schema.getColumn("deleted").setDefaultValue(false); //$NON-NLS-1$
		system_schema = new IloSystemSchema(schema);
		// Buffer size 1, unlike the 10 used by most tables.
		system_schema.setRowIdMaxBufferSize(1);
		schema.setSystemSchema(system_schema);
		catalog.addSchema(schema);

		// create DataClean schema --------------
		schema = new IloSchemaImpl(
				"DataClean", new IloColumnImpl[] { //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("TABLE_ID", false), //$NON-NLS-1$ //
																			// DataTable.id
						IloColumnImpl.makeStringColumn("name", false), // data
																		// table
																		// name
						IloColumnImpl.makeLongColumn("CLEAN_TCN", false), // apply
																			// to
																			// D
																			// to
																			// this
																			// TCN
						IloColumnImpl.makeDateTimeColumn("CLEAN_DATE", false) // cleaning
																				// date
				}, new int[] {});
		system_schema = new IloSystemSchema(schema);
		system_schema.setRowIdMaxBufferSize(1);
		schema.setSystemSchema(system_schema);
		catalog.addSchema(schema);

		// create MigratedDataTable schema --------------
		schema = new IloSchemaImpl(
				"MigratedDataTable", new IloColumnImpl[] { //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("SOURCE_TABLE_ID", false), // old
																				// system
																				// schema
																				// id
						IloColumnImpl.makeLongColumn("TARGET_TABLE_ID", false), // new
																				// system
																				// schema
																				// id
						IloColumnImpl.makeStringColumn("CATALOG_ID", false) //$NON-NLS-1$ 
				}, new int[] {});
		system_schema = new IloSystemSchema(schema);
		system_schema.setRowIdMaxBufferSize(10);
		schema.setSystemSchema(system_schema);
		catalog.addSchema(schema);

		// create ScenarioDataTable schema --------------
		schema = new IloSchemaImpl(
				"ScenarioDataTable", new IloColumnImpl[] { //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("SCENARIO_ID", false), //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("TABLE_ID", false) //$NON-NLS-1$
				}, new int[] {});
		system_schema = new IloSystemSchema(schema);
		system_schema.setRowIdMaxBufferSize(10);
		schema.setSystemSchema(system_schema);
		catalog.addSchema(schema);

		// create ScenarioTransactionDesc schema -------------------
		schema = new IloSchemaImpl(
				"ScenarioTransactionDesc",
				new IloColumnImpl[] { //$NON-NLS-1$
				IloColumnImpl.makeLongColumn("SCENARIO_ID", false), //$NON-NLS-1$
						IloColumnImpl.makeLongColumn("TXNDESC_ID", false) //$NON-NLS-1$
				}, new int[] {});
		system_schema = new IloSystemSchema(schema);
		system_schema.setRowIdMaxBufferSize(10);
		schema.setSystemSchema(system_schema);
		catalog.addSchema(schema);

		// create TransactionDesc schema -------------------
		schema = new IloSchemaImpl(
				"TransactionDesc",
				new IloColumnImpl[] { //$NON-NLS-1$
				IloColumnImpl.makeLongColumn("TransactionUserId", false), //$NON-NLS-1$
						IloColumnImpl.makeDateTimeColumn("TransactionDate", false) //$NON-NLS-1$
				}, new int[] {});
		system_schema = new IloSystemSchema(schema);
		system_schema.setRowIdMaxBufferSize(1);
		schema.setSystemSchema(system_schema);
		catalog.addSchema(schema);

		return catalog;
	}

	/**
	 * This methods changes the application catalog schemas according to this
	 * specific version adapter. Each scenario table schema gets a system
	 * schema with the reserved columns, and the tables listed by the system
	 * model are marked to be truncated on migration.
	 */
	@Override
	public void adaptApplicationSchemaCatalog(IloSchemaCatalog appCatalog)
			throws IloDataException {
		// adapt scenario table schemas
		Iterator iterator = ((ilog.odm.datasvc.internal.IloSchemaCatalog) appCatalog)
				.getScenarioTableSchemas().iterator();
		// Every scenario table gets a new system schema. One already attached to the table is
		// replaced at the end of the loop body.
		while (iterator.hasNext()) {
			IloSchemaImpl schema = (IloSchemaImpl) iterator.next();
			IloSystemSchema system_schema = new IloSystemSchema(schema);

			// Any IllegalArgumentException here, including one from matchCheckDataPatterns, is
			// reported as a reserved-name clash that carries the table id and
			// RESERVED_COLUMN_NAMES. A failure stops the loop: earlier tables stay adapted and
			// later ones are left unchanged.
			try {
				system_schema.setIndexRowPrimaryKey(_systemModel
						.matchCheckDataPatterns(schema));
				// There is no __ORDER column in this layout. The add order __TCN, __EOV,
				// __DELETED, __PREVIOUS, __NEXT differs from the order in RESERVED_COLUMN_NAMES.
				// That constant only feeds the error message, but it must still name every
				// reserved column.
				system_schema.addColumn(IloColumnImpl.makeLongColumn(
						"__TCN", false)); //$NON-NLS-1$
				system_schema.addColumn(IloColumnImpl.makeLongColumn(
						"__EOV", true)); //$NON-NLS-1$
				system_schema.addColumn(IloColumnImpl.makeBooleanColumn(
						"__DELETED", false)); //$NON-NLS-1$
				// __PREVIOUS and __NEXT are nullable, like __EOV. __TCN and __DELETED are not.
				system_schema.addColumn(IloColumnImpl.makeLongColumn(
						"__PREVIOUS", true)); //$NON-NLS-1$
				system_schema.addColumn(IloColumnImpl.makeLongColumn(
						"__NEXT", true)); //$NON-NLS-1$
			} catch (java.lang.IllegalArgumentException e) {
				throw new IloDataException(
						"ilog.odm.datasvc.InvalidReservedColumnName", //$NON-NLS-1$
						new Object[] { schema.getId(), RESERVED_COLUMN_NAMES });
			}

			// Only __DELETED (false) and __TCN (0) get defaults. These lookups rely on the try
			// block having added both columns.
			system_schema.getColumn("__DELETED") //$NON-NLS-1$
					.setDefaultValue(false);
			system_schema.getColumn("__TCN") //$NON-NLS-1$
					.setDefaultValue(0L);
			system_schema.setPartitioned(true);
			system_schema.setNaming(1);
			// __TCN must already be a column of the system schema before it is named as a physical
			// key column.
			system_schema
					.addPhysicalPKColumn("__TCN"); //$NON-NLS-1$

			// The system schema is linked only once fully set up. On error, the throw above skips
			// this line, so the table keeps its previous system schema.
			schema.setSystemSchema(system_schema);
		}

		// mark tables to truncate on migration
		for (String truncate_id : _systemModel.getTruncateOnMigrationIds()) {
			IloSchemaImpl truncate_schema = (IloSchemaImpl) appCatalog
					.getTableSchema(truncate_id);
			if (truncate_schema != null) {
				IloSystemSchema truncate_system_schema = (IloSystemSchema) truncate_schema
						.getSystemSchema();
				truncate_system_schema.setTruncateOnMigration(true);
			}
		}

		// no unit table rename, no table creation, no table deletion
	}

	/**
	 * Returns the initial mini version "14".
	 */
	@Override
	public String getInitialVersion() {
		// The initial and final versions are both "14", so this adapter covers that single mini
		// version.
		return "14"; //$NON-NLS-1$
	}

	/**
	 * Returns the final mini version "14".
	 */
	@Override
	public String getFinalVersion() {
		return "14"; //$NON-NLS-1$
	}

}
