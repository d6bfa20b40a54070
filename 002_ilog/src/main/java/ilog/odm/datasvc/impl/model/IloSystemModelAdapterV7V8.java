/*
 * Builds the definitions of the system tables and adds reserved columns to the application's
 * scenario tables, for initial version string "7" and final version string "8".
 * createSystemSchemaCatalog makes a new in-memory catalog named SYS. Each table is built from a
 * column list, wrapped in an IloSystemSchema that sets its row-id buffer size, linked back and
 * added to the catalog. In this catalog, Lock and Scenario begin with a SESSION_ID column, and
 * Session ends with check_date. adaptApplicationSchemaCatalog gives each scenario table a new
 * system schema with five reserved columns, defaults, partitioning and a physical key column. It
 * then flags for truncation the tables whose ids the system model lists.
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
 * Keeps the system model as its only instance state. The model is used in
 * adaptApplicationSchemaCatalog, both for matching the row primary key and for the list of tables
 * to truncate.
 */
public class IloSystemModelAdapterV7V8 implements IloSystemModelAdapter {

	public final static String COPYRIGHT_NOTICE =
        "Copyright Example Vendor 2005,2012";

	/**
	 * Comma-separated list of the names that adaptApplicationSchemaCatalog adds to each scenario
	 * table. It serves only as a message argument when adding them fails, so it has to be edited
	 * together with the addColumn calls.
	 */
	public final static String RESERVED_COLUMN_NAMES =
        "__DELETED,__TCN,__EOV,__PREVIOUS,__NEXT";

	private final IloSystemModel _systemModel;

	public IloSystemModelAdapterV7V8(IloSystemModel systemModel) {
		_systemModel = systemModel;
	}

	/**
	 * Each table is built in its own block so that the local names schema and systemSchema can be
	 * reused. A block creates the schema from columns and an int array (empty except in Session),
	 * wraps it, sets the buffer size, links it back with setSystemSchema and adds it to the
	 * catalog, in that order.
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

			// The row-id buffer size is 10 here and for most tables; DataTable, DataClean and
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
								"SESSION_ID",
								false/* null */),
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
							IloColumnImpl
									.makeDateTimeColumn(
											"lock_date",
											false/* null */), },
					new int[] {});
			// SESSION_ID is listed first in Lock, so REFERENCE_ID is at position 1. All Lock
			// columns are created with the null flag false, and none of them is boolean.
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
						IloColumnImpl.makeLongColumn(
								"SESSION_ID",
								false/* null */),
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
			// Scenario also starts with SESSION_ID. The DATA_TCN default of 0 is set on the base
			// schema before wrapping.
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
											false/* null */),
							IloColumnImpl
									.makeDateTimeColumn(
											"check_date",
											false/* null */) },
					new int[] { 0/* COLUMN_USER_ID */, });
			// check_date is added after open_date, so user_id stays at position 0, where the int
			// array entry points. Inserting a column before user_id would change what that entry
			// refers to.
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

			// DataTable, like DataClean and TransactionDesc, uses a row-id buffer size of 1
			// instead of 10.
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
	 * The argument is cast to the internal IloSchemaCatalog type, so any other implementation
	 * fails with ClassCastException. Each schema from getScenarioTableSchemas gets a newly created
	 * system schema. Then each table id from the system model's truncate list is looked up and
	 * flagged.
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
					// addColumn calls is rethrown as an IloDataException.
					systemSchema.setIndexRowPrimaryKey(_systemModel
							.matchCheckDataPatterns(schema));

					systemSchema.addColumn(IloColumnImpl.makeLongColumn(
							"__TCN", false));
					systemSchema.addColumn(IloColumnImpl.makeLongColumn(
							"__EOV", true));
					systemSchema.addColumn(IloColumnImpl.makeBooleanColumn(
							"__DELETED", false));
					systemSchema.addColumn(IloColumnImpl.makeLongColumn(
							"__PREVIOUS", true));
					systemSchema.addColumn(IloColumnImpl.makeLongColumn(
							"__NEXT", true));
				} catch (IllegalArgumentException e) {
					// The message carries the schema id and RESERVED_COLUMN_NAMES. Because
					// setSystemSchema runs later, a schema that fails here never has this system
					// schema attached.
					throw new IloDataException(
							"ilog.odm.datasvc.InvalidReservedColumnName",
							new Object[] { schema.getId(),
									RESERVED_COLUMN_NAMES });
				}

				// These defaults must come after the try block, since getColumn finds __DELETED
				// and __TCN only once they have been added. __DELETED starts as false, and __TCN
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

				// The physical key uses __TCN, which exists by now because the try block
				// completed.
				systemSchema.addPhysicalPKColumn("__TCN");

				// The system schema is attached only after all of the settings above.
				schema.setSystemSchema(systemSchema);

			}
		}
		//set Truncate on migration
        for (String tableId : _systemModel.getTruncateOnMigrationIds()){
        	// Ids that match no table in this catalog give null and are skipped; an id listed
        	// twice only sets the same flag again.
        	IloSchemaImpl truncateSchema = (IloSchemaImpl)applicationCatalog.getTableSchema(tableId);
        	if (truncateSchema != null) {
        		// The cast expects the table to carry an IloSystemSchema already; scenario tables
        		// got one in the loop above.
        		IloSystemSchema systemSchema= (IloSystemSchema) truncateSchema.getSystemSchema();
        		systemSchema.setTruncateOnMigration(true);

        	}
        }

	}

	/**
	 * Returns "7", while getFinalVersion returns "8", so the initial and final version strings of
	 * this adapter differ.
	 */
	public String getInitialVersion() {
		return "7";
	}

	public String getFinalVersion() {
		return "8";
	}

}
