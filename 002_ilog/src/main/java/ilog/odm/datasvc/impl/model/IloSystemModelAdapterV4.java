/*
 * Builds the definitions of the system tables and adds reserved columns to the application's
 * scenario tables, for a model whose initial and final version strings are both "4".
 * createSystemSchemaCatalog makes a new in-memory catalog named SYS. Each table in it is an
 * IloSchemaImpl built from a column list, wrapped in an IloSystemSchema that sets its row-id
 * buffer size, linked back to the schema and added to the catalog. adaptApplicationSchemaCatalog
 * works on an existing application catalog instead. Each scenario table gets a new system schema
 * with five reserved columns, defaults, partitioning and a physical key column, and one named
 * reporting table is flagged for truncation on migration. The only state shared between calls is
 * the IloSystemModel passed to the constructor.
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

/**
 * Holds no state besides the system model, so each call to createSystemSchemaCatalog returns a
 * new, independent catalog.
 */
public class IloSystemModelAdapterV4 implements IloSystemModelAdapter {
	public final static String COPYRIGHT_NOTICE =
        "Copyright Example Vendor 2005,2012";

	/**
	 * Comma-separated list of the names that adaptApplicationSchemaCatalog adds to each scenario
	 * table. It is used only as a message argument when adding them fails, so it has to be kept in
	 * step with the addColumn calls by hand.
	 */
	public final static String RESERVED_COLUMN_NAMES =
        "__DELETED,__TCN,__EOV,__PREVIOUS,__NEXT";
	/**
	 * Name of the Lock table's boolean column, public so that other code can refer to the same
	 * column name.
	 */
	public static final String LOCK_PERSISTENT = "persistent";

	/**
	 * Consulted only by adaptApplicationSchemaCatalog, to match each scenario table's row primary
	 * key; the system catalog is built without it.
	 */
	private final IloSystemModel _systemModel;

	public IloSystemModelAdapterV4(IloSystemModel systemModel) {
		_systemModel = systemModel;
	}

	/**
	 * Each table is built in its own block so that the local names schema and systemSchema can be
	 * reused. Every block runs the same steps: create the schema from its columns and an int array
	 * (empty except in Session), wrap it, set the buffer size, link it back with setSystemSchema
	 * and add it to the catalog. A new table should follow the same steps.
	 */
	public IloSchemaCatalog createSystemSchemaCatalog() {
		// create catalog in memory
		IloCatalog catalog = new IloCatalog("SYS");

		{
			// Workspace
			IloSchemaImpl schema = new IloSchemaImpl(
					"Workspace",
					new IloColumnImpl[] {
							IloColumnImpl.makeStringColumn(
									"name",
									false/* null */),
							IloColumnImpl.makeLongColumn(
									"USER_ID",
									false/* null */),
							IloColumnImpl.makeDateTimeColumn(
									"update_date",
									false/* null */),
							IloColumnImpl
									.makeLongColumn(
											"update_counter",
											false/* null */) },
					new int[] {});
			IloSystemSchema systemSchema = new IloSystemSchema(
					schema);

			// The row-id buffer size is 10 for most tables here; DataTable, DataClean and
			// TransactionDesc use 1.
			systemSchema.setRowIdMaxBufferSize(10);
			schema.setSystemSchema(systemSchema);
			catalog.addSchema(schema);
		}
		{
			// Lock
			IloSchemaImpl schema = new IloSchemaImpl(
					"Lock",
					new IloColumnImpl[] {
							IloColumnImpl.makeLongColumn(
									"REFERENCE_ID",
									false/* null */),
							IloColumnImpl
									.makeIntegerColumn(
											"REFERENCE_TYPE",
											false/* null */),
							IloColumnImpl.makeLongColumn(
									"USER_ID",
									false/* null */),
							IloColumnImpl
									.makeLongColumn(
											"INITIAL_USER_ID",
											false/* null */),
							IloColumnImpl.makeIntegerColumn(
									"type",
									false/* null */),
							IloColumnImpl
									.makeIntegerColumn(
											"desc_code",
											false/* null */),
							IloColumnImpl.makeBooleanColumn(
									LOCK_PERSISTENT,
									false/* null */),
							IloColumnImpl
									.makeDateTimeColumn(
											"lock_date",
											false/* null */), },
					new int[] {});
			// All Lock columns are created with the null flag false, including the boolean column
			// named by LOCK_PERSISTENT.
			IloSystemSchema systemSchema = new IloSystemSchema(
					schema);

			systemSchema.setRowIdMaxBufferSize(10);
			schema.setSystemSchema(systemSchema);
			catalog.addSchema(schema);
		}
		{
			// WorkspaceLockable
			IloSchemaImpl schema = new IloSchemaImpl(
					"WorkspaceLockable",
					new IloColumnImpl[] {
							IloColumnImpl.makeLongColumn(
									"REFERENCE_ID",
									false/* null */),
							IloColumnImpl.makeLongColumn(
									"LOCK_TCN",
									false/* null */) },
					new int[] {});
			IloSystemSchema systemSchema = new IloSystemSchema(
					schema);

			systemSchema.setRowIdMaxBufferSize(10);
			schema.setSystemSchema(systemSchema);
			catalog.addSchema(schema);
		}
		{
			// ScenarioLockable
			IloSchemaImpl schema = new IloSchemaImpl(
					"ScenarioLockable",
					new IloColumnImpl[] {
							IloColumnImpl.makeLongColumn(
									"REFERENCE_ID",
									false/* null */),
							IloColumnImpl.makeLongColumn(
									"LOCK_TCN",
									false/* null */) },
					new int[] {});
			IloSystemSchema systemSchema = new IloSystemSchema(
					schema);

			systemSchema.setRowIdMaxBufferSize(10);
			schema.setSystemSchema(systemSchema);
			catalog.addSchema(schema);
		}
		{
			// FolderItem
			IloSchemaImpl schema = new IloSchemaImpl(
					"FolderItem",
					new IloColumnImpl[] {
							IloColumnImpl
									.makeLongColumn(
											"WORKSPACE_ID",
											false/* null */),
							IloColumnImpl
									.makeLongColumn(
											"PARENT_ID",
											true/* null */),
							IloColumnImpl
									.makeIntegerColumn(
											"order",
											false/* null */),
							IloColumnImpl.makeIntegerColumn(
									"type",
									false/* null */),
							IloColumnImpl.makeLongColumn(
									"reference",
									true/* null */),
							IloColumnImpl.makeStringColumn(
									"name",
									true/* null */), },
					new int[] {});
			// In FolderItem, PARENT_ID, reference and name are the only columns created with the
			// null flag true.
			IloSystemSchema systemSchema = new IloSystemSchema(
					schema);

			systemSchema.setRowIdMaxBufferSize(10);
			schema.setSystemSchema(systemSchema);
			catalog.addSchema(schema);
		}
		{
			// Scenario
			IloSchemaImpl schema = new IloSchemaImpl(
					"Scenario",
					new IloColumnImpl[] {
							IloColumnImpl.makeStringColumn(
									"name",
									false/* null */),
							IloColumnImpl.makeLongColumn(
									"state",
									false/* null */),
							IloColumnImpl
									.makeStringColumn(
											"catalog_id",
											false/* null */),
							IloColumnImpl.makeLongColumn(
									"USER_ID",
									false/* null */),
							IloColumnImpl.makeDateTimeColumn(
									"update_date",
									false/* null */),
							IloColumnImpl
									.makeLongColumn(
											"update_counter",
											false/* null */),
							IloColumnImpl.makeLongColumn(
									"DATA_TCN",
									false/* null */) },
					new int[] {});
			// The DATA_TCN default of 0 is set on the base schema, before the system schema wraps
			// it.
			schema.getColumn("DATA_TCN")
					.setDefaultValue(0L);

			IloSystemSchema systemSchema = new IloSystemSchema(
					schema);

			// The default for state is set through the system schema after wrapping, by looking
			// the column up with systemSchema.getColumn.
			systemSchema
					.getColumn("state")
					.setDefaultValue(0L);

			systemSchema.setRowIdMaxBufferSize(10);

			schema.setSystemSchema(systemSchema);
			catalog.addSchema(schema);
		}
		{
			// User
			IloSchemaImpl schema = new IloSchemaImpl(
					"User",
					new IloColumnImpl[] {
							IloColumnImpl.makeStringColumn(
									"principal",
									false/* null */),
							IloColumnImpl.makeStringColumn(
									"password",
									false/* null */),
							IloColumnImpl.makeIntegerColumn(
									"rights",
									false/* null */), },
					new int[] {});
			// rights defaults to the int 0, which the inline comment marks as no right.
			schema.getColumn("rights")
					.setDefaultValue(0/* no right */);

			IloSystemSchema systemSchema = new IloSystemSchema(
					schema);

			systemSchema.setRowIdMaxBufferSize(10);
			schema.setSystemSchema(systemSchema);
			catalog.addSchema(schema);
		}
		{
			// Session
			IloSchemaImpl schema = new IloSchemaImpl(
					"Session",
					new IloColumnImpl[] {
							IloColumnImpl.makeLongColumn(
									"user_id",
									false/* null */),
							IloColumnImpl.makeStringColumn(
									"open_host",
									false/* null */),
							IloColumnImpl
									.makeDateTimeColumn(
											"open_date",
											false/* null */), },
					new int[] { 0/* COLUMN_USER_ID */, });
			// Session is the only table here whose int array is non-empty. Its entry 0 points at
			// user_id, the first column listed, so reordering the columns would change what the
			// entry refers to.
			IloSystemSchema systemSchema = new IloSystemSchema(
					schema);

			systemSchema.setRowIdMaxBufferSize(10);
			schema.setSystemSchema(systemSchema);
			catalog.addSchema(schema);
		}

		{
			// DataTable
			IloSchemaImpl schema = new IloSchemaImpl(
					"DataTable",
					new IloColumnImpl[] {
							IloColumnImpl.makeStringColumn(
									"name",
									false/* null */),
							IloColumnImpl.makeLongColumn(
									"TCN",
									false/* null */),
							IloColumnImpl.makeLongColumn(
									"USER_ID",
									false/* null */),
							IloColumnImpl
									.makeDateTimeColumn(
											"update_date",
											false/* null */), },
					new int[] {});
			IloSystemSchema systemSchema = new IloSystemSchema(
					schema);

			systemSchema.setRowIdMaxBufferSize(1);
			schema.setSystemSchema(systemSchema);
			catalog.addSchema(schema);
		}
		{
			// DataClean
			IloSchemaImpl schema = new IloSchemaImpl(
					"DataClean",
					new IloColumnImpl[] {
							IloColumnImpl.makeLongColumn(
									"TABLE_ID",
									false/* null */),
							IloColumnImpl.makeStringColumn(
									"name",
									false/* null */),
							IloColumnImpl
									.makeLongColumn(
											"CLEAN_TCN",
											false/* null */),
							IloColumnImpl
									.makeDateTimeColumn(
											"CLEAN_DATE",
											false/* null */), },
					new int[] {});
			IloSystemSchema systemSchema = new IloSystemSchema(
					schema);

			systemSchema.setRowIdMaxBufferSize(1);
			schema.setSystemSchema(systemSchema);
			catalog.addSchema(schema);
		}
		{
			// MigratedDataTable
			IloSchemaImpl schema = new IloSchemaImpl(
					"MigratedDataTable",
					new IloColumnImpl[] {
							IloColumnImpl
									.makeLongColumn(
											"SOURCE_TABLE_ID",
											false/* null */),
							IloColumnImpl
									.makeLongColumn(
											"TARGET_TABLE_ID",
											false/* null */),
							IloColumnImpl
									.makeStringColumn(
											"CATALOG_ID",
											false/* null */), }, new int[] {});
			IloSystemSchema systemSchema = new IloSystemSchema(
					schema);

			systemSchema.setRowIdMaxBufferSize(10);
			schema.setSystemSchema(systemSchema);
			catalog.addSchema(schema);
		}
		{
			// ScenarioDataTable
			IloSchemaImpl schema = new IloSchemaImpl(
					"ScenarioDataTable",
					new IloColumnImpl[] {
							IloColumnImpl.makeLongColumn(
									"SCENARIO_ID",
									false/* null */),
							IloColumnImpl.makeLongColumn(
									"TABLE_ID",
									false/* null */) }, new int[] {});
			IloSystemSchema systemSchema = new IloSystemSchema(
					schema);

			systemSchema.setRowIdMaxBufferSize(10);
			schema.setSystemSchema(systemSchema);
			catalog.addSchema(schema);
		}
		{
			// ScenarioTransactionDesc
			IloSchemaImpl schema = new IloSchemaImpl(
					"ScenarioTransactionDesc",
					new IloColumnImpl[] {
							IloColumnImpl.makeLongColumn(
									"SCENARIO_ID",
									false/* null */),
							IloColumnImpl.makeLongColumn(
									"TXNDESC_ID",
									false/* null */) }, new int[] {});
			IloSystemSchema systemSchema = new IloSystemSchema(
					schema);

			systemSchema.setRowIdMaxBufferSize(10);
			schema.setSystemSchema(systemSchema);
			catalog.addSchema(schema);
		}
		{
			// TransactionDesc
			IloSchemaImpl schema = new IloSchemaImpl(
					"TransactionDesc",
					new IloColumnImpl[] {
							IloColumnImpl
									.makeLongColumn(
											"TransactionUserId",
											false/* null */),
							IloColumnImpl
									.makeDateTimeColumn(
											"TransactionDate",
											false/* null */), }, new int[] {});
			IloSystemSchema systemSchema = new IloSystemSchema(
					schema);

			systemSchema.setRowIdMaxBufferSize(1);
			schema.setSystemSchema(systemSchema);
			catalog.addSchema(schema);
		}

		return catalog;
	}

	/**
	 * The argument is cast to the internal IloSchemaCatalog type before use, so any other
	 * implementation fails with ClassCastException. Each scenario table gets a newly created
	 * system schema; after the loop, one table with a fixed id is flagged for truncation on
	 * migration.
	 */
	public void adaptApplicationSchemaCatalog(
			IloSchemaCatalog applicationCatalog) throws IloDataException {
		{
			Iterator iter = ((ilog.odm.datasvc.internal.IloSchemaCatalog) applicationCatalog)
					.getScenarioTableSchemas().iterator();

			while (iter.hasNext()) {
				IloSchemaImpl schema = (IloSchemaImpl) iter.next();
				IloSystemSchema systemSchema = new IloSystemSchema(
						schema);

				try {
					// The row primary key comes from the system model's pattern match on this
					// schema. An IllegalArgumentException from this call or from any of the five
					// addColumn calls below is rethrown as an IloDataException.
					systemSchema.setIndexRowPrimaryKey(_systemModel
							.matchCheckDataPatterns(schema));

					systemSchema.addColumn(IloColumnImpl.makeBooleanColumn(
							"__DELETED", false));
					systemSchema.addColumn(IloColumnImpl.makeLongColumn(
							"__TCN", false));
					systemSchema.addColumn(IloColumnImpl.makeLongColumn(
							"__EOV", true));
					systemSchema.addColumn(IloColumnImpl.makeLongColumn(
							"__PREVIOUS", true));
					systemSchema.addColumn(IloColumnImpl.makeLongColumn(
							"__NEXT", true));
				} catch (IllegalArgumentException e) {
					// The message arguments are the failing schema's id and RESERVED_COLUMN_NAMES.
					// setSystemSchema runs only after this block, so a schema that fails here
					// never has this system schema attached.
					throw new IloDataException(
							"ilog.odm.datasvc.InvalidReservedColumnName",
							new Object[] { schema.getId(),
									RESERVED_COLUMN_NAMES });
				}

				// Defaults are set after the try block because getColumn can find __DELETED and
				// __TCN only once they have been added. __DELETED starts as false, and __TCN
				// starts at 0, which the inline comment marks as not set.
				systemSchema
						.getColumn("__DELETED")
						.setDefaultValue(Boolean.FALSE);
				systemSchema.getColumn("__TCN")
						.setDefaultValue(0L/* not set */);

				// Every scenario table is marked partitioned and given naming mode 1.
				systemSchema.setPartitioned(true);

				systemSchema
						.setNaming(1);

				// The physical key uses __TCN, which the try block has already added.
				systemSchema.addPhysicalPKColumn("__TCN");

				// The system schema is attached last, after every setting above has been applied.
				schema.setSystemSchema(systemSchema);

			}
		}
		// set Truncate on migration
		{
			// Only the table with this exact id is flagged. If the catalog has no such table the
			// lookup returns null and nothing changes.
			IloSchemaImpl optimModelingReportSchema = (IloSchemaImpl) applicationCatalog
					.getTableSchema("optim.buildModel.modelingReport");
			if (optimModelingReportSchema != null) {
				// The cast expects the table to carry an IloSystemSchema already; for a scenario
				// table, the loop above has just attached one.
				IloSystemSchema systemSchema = (IloSystemSchema) optimModelingReportSchema
						.getSystemSchema();
				systemSchema.setTruncateOnMigration(true);

			}
		}

	}

	/**
	 * Both version getters return "4", so the initial and final version strings of this adapter
	 * are equal.
	 */
	public String getInitialVersion() {
		return "4";
	}

	public String getFinalVersion() {
		return "4";
	}

}
