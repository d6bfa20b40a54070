/*
 * Defines the internal system tables for a version 9 repository and attaches system-level metadata
 * to the application's scenario table schemas. createSystemSchemaCatalog builds a catalog named
 * "SYS" with fourteen table schemas. Each one is wrapped in an IloSystemSchema, given a row-id
 * buffer size, linked back through setSystemSchema and added to the catalog.
 * adaptApplicationSchemaCatalog gives each scenario table five reserved versioning columns, marks
 * it partitioned and adds __TCN to its physical key. It then flags the tables the system model
 * lists for truncation on migration. The IloSystemModel passed to the constructor supplies the
 * key-pattern check and those truncation ids.
 */
package ilog.odm.datasvc.impl.model;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.persist.model.IloCatalog;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.util.Iterator;

/** System Model Adapter for v9
 */
public class IloSystemModelAdapterV9 implements IloSystemModelAdapter {
	/** Copyright statement */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

/**
 * Comma-separated list used only as a message argument when adaptApplicationSchemaCatalog fails to
 * set up the reserved columns. It names the same five columns added there, so both places must
 * change together.
 */
public static final String RESERVED_COLUMN_NAMES = "__DELETED,__TCN,__EOV,__PREVIOUS,__NEXT";

/**
 * The system model is kept for adaptApplicationSchemaCatalog, which is the only method here that
 * uses it.
 */
public IloSystemModelAdapterV9(IloSystemModel system_model) {
	super();
	_systemModel = system_model;
}

/**
 * Every block below repeats the same steps: create the table schema, wrap it in an
 * IloSystemSchema, set the row-id buffer size, link the system schema back, then add the schema to
 * the catalog.
 */
public IloSchemaCatalog createSystemSchemaCatalog() {
	IloCatalog catalog = new IloCatalog("SYS");
	/*
	 * Workspace
	 */
	IloSchemaImpl schema = new IloSchemaImpl("Workspace",
		new IloColumnImpl[] {
			IloColumnImpl.makeStringColumn("name", false),
			IloColumnImpl.makeLongColumn("USER_ID", false),
			IloColumnImpl.makeDateTimeColumn("update_date", false),
			IloColumnImpl.makeLongColumn("update_counter", false),
			IloColumnImpl.makeLongColumn("tcn", false)
		},
		new int[0]);
	IloSystemSchema system_schema = new IloSystemSchema(schema);
	// Eleven of the fourteen tables use a buffer size of 10. DataTable, DataClean and
	// TransactionDesc use 1.
	system_schema.setRowIdMaxBufferSize(10);
	// The back-link lets later code reach the system schema through getSystemSchema, as the
	// persistence queries do for application tables.
	schema.setSystemSchema(system_schema);
	catalog.addSchema(schema);
	/*
	 * Lock
	 */
	schema = new IloSchemaImpl("Lock",
		new IloColumnImpl[] {
			IloColumnImpl.makeLongColumn("SESSION_ID", false),
			IloColumnImpl.makeLongColumn("REFERENCE_ID", false),
			IloColumnImpl.makeIntegerColumn("REFERENCE_TYPE", false),
			IloColumnImpl.makeLongColumn("USER_ID", false),
			IloColumnImpl.makeLongColumn("INITIAL_USER_ID", false),
			IloColumnImpl.makeIntegerColumn("type", false),
			IloColumnImpl.makeIntegerColumn("desc_code", false),
			IloColumnImpl.makeDateTimeColumn("lock_date", false)
		},
		new int[0]);
	system_schema = new IloSystemSchema(schema);
	system_schema.setRowIdMaxBufferSize(10);
	schema.setSystemSchema(system_schema);
	catalog.addSchema(schema);
	/*
	 * WorkspaceLockable
	 */
	schema = new IloSchemaImpl("WorkspaceLockable",
		new IloColumnImpl[] {
			IloColumnImpl.makeLongColumn("REFERENCE_ID", false),
			IloColumnImpl.makeLongColumn("LOCK_TCN", false)
		},
		new int[0]);
	system_schema = new IloSystemSchema(schema);
	system_schema.setRowIdMaxBufferSize(10);
	schema.setSystemSchema(system_schema);
	catalog.addSchema(schema);
	/*
	 * ScenarioLockable
	 */
	schema = new IloSchemaImpl("ScenarioLockable",
		new IloColumnImpl[] {
			IloColumnImpl.makeLongColumn("REFERENCE_ID", false),
			IloColumnImpl.makeLongColumn("LOCK_TCN", false)
		},
		new int[0]);
	system_schema = new IloSystemSchema(schema);
	system_schema.setRowIdMaxBufferSize(10);
	schema.setSystemSchema(system_schema);
	catalog.addSchema(schema);
	/*
	 * FolderItem
	 */
	schema = new IloSchemaImpl("FolderItem",
		new IloColumnImpl[] {
			IloColumnImpl.makeLongColumn("WORKSPACE_ID", false),
			IloColumnImpl.makeLongColumn("PARENT_ID", true),
			IloColumnImpl.makeIntegerColumn("order", false),
			IloColumnImpl.makeIntegerColumn("type", false),
			IloColumnImpl.makeLongColumn("reference", true),
			IloColumnImpl.makeStringColumn("name", true),
			IloColumnImpl.makeLongColumn("tcn", false),
		},
		new int[0]);
	system_schema = new IloSystemSchema(schema);
	system_schema.setRowIdMaxBufferSize(10);
	schema.setSystemSchema(system_schema);
	catalog.addSchema(schema);
	/*
	 * Scenario
	 */
	schema = new IloSchemaImpl("Scenario",
		new IloColumnImpl[] {
			IloColumnImpl.makeLongColumn("SESSION_ID", false),
			IloColumnImpl.makeStringColumn("name", false),
			IloColumnImpl.makeLongColumn("state", false),
			IloColumnImpl.makeStringColumn("catalog_id", false),
			IloColumnImpl.makeLongColumn("USER_ID", false),
			IloColumnImpl.makeDateTimeColumn("update_date", false),
			IloColumnImpl.makeLongColumn("update_counter", false),
			IloColumnImpl.makeLongColumn("DATA_TCN", false)
		},
		new int[0]);
	// DATA_TCN gets its default on the table schema itself. The default for state is set on the
	// system schema's column, so that line can only follow the construction of system_schema.
	schema.getColumn("DATA_TCN").setDefaultValue(0L);
	system_schema = new IloSystemSchema(schema);
	system_schema.getColumn("state").setDefaultValue(0L);
	system_schema.setRowIdMaxBufferSize(10);
	schema.setSystemSchema(system_schema);
	catalog.addSchema(schema);
	/*
	 * User
	 */
	schema = new IloSchemaImpl("User",
		new IloColumnImpl[] {
			IloColumnImpl.makeStringColumn("principal", false),
			IloColumnImpl.makeStringColumn("password", false),
			IloColumnImpl.makeIntegerColumn("rights", false)
		},
		new int[0]);
	// The default is boxed as an Integer to match this integer column, while the long columns
	// elsewhere use 0L.
	schema.getColumn("rights").setDefaultValue(0);
	system_schema = new IloSystemSchema(schema);
	system_schema.setRowIdMaxBufferSize(10);
	schema.setSystemSchema(system_schema);
	catalog.addSchema(schema);
	/*
	 * Session
	 */
	schema = new IloSchemaImpl("Session",
		new IloColumnImpl[] {
			IloColumnImpl.makeLongColumn("user_id", false),
			IloColumnImpl.makeStringColumn("open_host", false),
			IloColumnImpl.makeDateTimeColumn("open_date", false),
			IloColumnImpl.makeDateTimeColumn("check_date", false)
		},
		new int[] {
			0 // user_id
		});
	// Session is the only table whose trailing int array is non-empty; it holds index 0, the
	// user_id column. Every other schema passes new int[0].
	system_schema = new IloSystemSchema(schema);
	system_schema.setRowIdMaxBufferSize(10);
	schema.setSystemSchema(system_schema);
	catalog.addSchema(schema);
	/*
	 * DataTable
	 */
	schema = new IloSchemaImpl("DataTable",
		new IloColumnImpl[] {
			IloColumnImpl.makeStringColumn("name", false),
			IloColumnImpl.makeLongColumn("TCN", false),
			IloColumnImpl.makeLongColumn("USER_ID", false),
			IloColumnImpl.makeDateTimeColumn("update_date", false)
		},
		new int[0]);
	system_schema = new IloSystemSchema(schema);
	// DataTable uses a buffer size of 1 rather than 10.
	system_schema.setRowIdMaxBufferSize(1);
	schema.setSystemSchema(system_schema);
	catalog.addSchema(schema);
	/*
	 * DataClean
	 */
	schema = new IloSchemaImpl("DataClean",
		new IloColumnImpl[] {
			IloColumnImpl.makeLongColumn("TABLE_ID", false),
			IloColumnImpl.makeStringColumn("name", false),
			IloColumnImpl.makeLongColumn("CLEAN_TCN", false),
			IloColumnImpl.makeDateTimeColumn("CLEAN_DATE", false)
		},
		new int[0]);
	system_schema = new IloSystemSchema(schema);
	system_schema.setRowIdMaxBufferSize(1);
	schema.setSystemSchema(system_schema);
	catalog.addSchema(schema);
	/*
	 * MigratedDataTable
	 */
	schema = new IloSchemaImpl("MigratedDataTable",
		new IloColumnImpl[] {
			IloColumnImpl.makeLongColumn("SOURCE_TABLE_ID" ,false),
			IloColumnImpl.makeLongColumn("TARGET_TABLE_ID" ,false),
			IloColumnImpl.makeStringColumn("CATALOG_ID", false)
		},
		new int[0]);
	system_schema = new IloSystemSchema(schema);
	system_schema.setRowIdMaxBufferSize(10);
	schema.setSystemSchema(system_schema);
	catalog.addSchema(schema);
	/*
	 * ScenarioDataTable
	 */
	schema = new IloSchemaImpl("ScenarioDataTable",
		new IloColumnImpl[] {
			IloColumnImpl.makeLongColumn("SCENARIO_ID" ,false),
			IloColumnImpl.makeLongColumn("TABLE_ID" ,false)
		},
		new int[0]);
	system_schema = new IloSystemSchema(schema);
	system_schema.setRowIdMaxBufferSize(10);
	schema.setSystemSchema(system_schema);
	catalog.addSchema(schema);
	/*
	 * ScenarioTransactionDesc
	 */
	schema = new IloSchemaImpl("ScenarioTransactionDesc",
		new IloColumnImpl[] {
			IloColumnImpl.makeLongColumn("SCENARIO_ID" ,false),
			IloColumnImpl.makeLongColumn("TXNDESC_ID" ,false)
		},
		new int[0]);
	system_schema = new IloSystemSchema(schema);
	system_schema.setRowIdMaxBufferSize(10);
	schema.setSystemSchema(system_schema);
	catalog.addSchema(schema);
	/*
	 * TransactionDesc
	 */
	schema = new IloSchemaImpl("TransactionDesc",
		new IloColumnImpl[] {
				IloColumnImpl.makeLongColumn("TransactionUserId" ,false),
				IloColumnImpl.makeDateTimeColumn("TransactionDate" ,false)
			},
		new int[0]);
	system_schema = new IloSystemSchema(schema);
	system_schema.setRowIdMaxBufferSize(1);
	schema.setSystemSchema(system_schema);
	catalog.addSchema(schema);
	// The returned catalog holds the fourteen schemas in the order they were added.
	return catalog;
}

/**
 * The catalog must implement the internal IloSchemaCatalog interface, because the cast on the next
 * line fails with a ClassCastException otherwise.
 */
public void adaptApplicationSchemaCatalog(IloSchemaCatalog appCatalog) throws IloDataException {
	Iterator schemaIterator = ((ilog.odm.datasvc.internal.IloSchemaCatalog)appCatalog).getScenarioTableSchemas().iterator();
	while (schemaIterator.hasNext()) {
		IloSchemaImpl schema = (IloSchemaImpl)schemaIterator.next();
		IloSystemSchema system_schema = new IloSystemSchema(schema);
	    try {
	        // The system model's pattern check decides whether the row index serves as the primary
	        // key.
	        system_schema.setIndexRowPrimaryKey(_systemModel.matchCheckDataPatterns(schema));
			// __TCN and __DELETED are non-nullable; __EOV, __PREVIOUS and __NEXT are nullable. Any
			// IllegalArgumentException raised in this block is reported as an invalid reserved
			// column name for this schema's id.
			system_schema.addColumn(IloColumnImpl.makeLongColumn("__TCN"   ,false));
			system_schema.addColumn(IloColumnImpl.makeLongColumn("__EOV"   ,true));
			system_schema.addColumn(IloColumnImpl.makeBooleanColumn("__DELETED",false));
			system_schema.addColumn(IloColumnImpl.makeLongColumn("__PREVIOUS"  ,true));
			system_schema.addColumn(IloColumnImpl.makeLongColumn("__NEXT"      ,true));
	    } catch (IllegalArgumentException e) {
	        throw new IloDataException("ilog.odm.datasvc.InvalidReservedColumnName", new Object[] { schema.getId(), RESERVED_COLUMN_NAMES });
	    }
		// The defaults are set only after the try block succeeds, so getColumn finds all five
		// added columns. New rows start as not deleted with __TCN 0.
		system_schema.getColumn("__DELETED").setDefaultValue(Boolean.FALSE);
		system_schema.getColumn("__TCN"    ).setDefaultValue(0L);
		// Partitioning is why the queries resolve a physical table through
		// getSchemaPartitionPhysicalName together with a data table id.
		system_schema.setPartitioned(true);
		system_schema.setNaming(1);
		// This must follow the addColumn call for __TCN above, because the name has to resolve to
		// an existing column.
		system_schema.addPhysicalPKColumn("__TCN");
		schema.setSystemSchema(system_schema);
	}
	// This loop runs after the first, so every scenario table already has its system schema. Ids
	// not found in the catalog return null and are skipped.
	Iterator<String> idIterator = _systemModel.getTruncateOnMigrationIds().iterator();
	while (idIterator.hasNext()) {
		String id = idIterator.next();
		IloSchemaImpl truncate_schema = (IloSchemaImpl)appCatalog.getTableSchema(id);
		if (truncate_schema != null) {
			IloSystemSchema truncate_system_schema = (IloSystemSchema)truncate_schema.getSystemSchema();
			truncate_system_schema.setTruncateOnMigration(true);
		}
	}
}

/**
 * The initial and final versions are both "9", so this adapter covers a single model version.
 */
public String getInitialVersion() {
	return "9";
}

public String getFinalVersion() {
	return "9";
}

/**
 * Assigned once in the constructor and never replaced.
 */
private final IloSystemModel _systemModel;

}
