/*
 * Removes a scenario's tables as a session command: execute passes the command to session.process.
 * process locks tables and finds which data tables the scenario owns. For each non-derived
 * scenario table, optionally limited to restrictedSchemaIds, it drops the table from the mapping.
 * Owned tables are flagged deleted and remembered, and their ScenarioDataTable, DataClean and
 * MigratedDataTable rows are bulk deleted in the same transaction. postCommit then drops the
 * partitions of owned, materialized tables, and end deletes their DataTable rows in a new session.
 * All three steps read the collections filled by process, so one instance serves a single run.
 */
package ilog.odm.datasvc.impl.persist;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.IloDataTableMapping;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloRepositoryQueryManager;
import ilog.odm.datasvc.persist.IloSessionCommand;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IloDeleteScenarioTablesQuery extends IloScenarioQuery implements IloSessionCommand {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Null means every scenario table is handled; otherwise only schemas whose id is in this
	 * collection.
	 */
	private Collection<String> restrictedSchemaIds;
	/**
	 * Filled only for tables the scenario owns; the values are the partition ids postCommit
	 * removes.
	 */
	private final Map<IloSchema, Long> deletedDataTableIdMap = new HashMap<IloSchema, Long>();
	/**
	 * Holds each owned table's TCN, which postCommit compares with DATA_NOT_MATERIALIZED.
	 */
	private final Map<IloSchema, Long> deletedDataTableTcnMap = new HashMap<IloSchema, Long>();
	/**
	 * The DataTable rows of owned tables: flagged deleted in process, then deleted for good in
	 * end.
	 */
	private final Collection<IloPersistentRow> deletedDataTables = new ArrayList<IloPersistentRow>();

	private IloDataTableMapping dataTableMapping = new IloDataTableMapping();
	private Long scenarioSystemId;
	private IloSchemaCatalog systemCatalog;
	private IloSchemaCatalog scenarioCatalog;

	public Long getScenarioSystemId() {
		return scenarioSystemId;
	}
	public void setScenarioSystemId(Long id) {
		scenarioSystemId = id;
	}
	public IloSchemaCatalog getSystemCatalog() {
		return systemCatalog;
	}
	public void setSystemCatalog(IloSchemaCatalog system_catalog) {
		systemCatalog = system_catalog;
	}
	public IloSchemaCatalog getScenarioCatalog() {
		return scenarioCatalog;
	}
	public void setScenarioCatalog(IloSchemaCatalog scenario_catalog) {
		scenarioCatalog = scenario_catalog;
	}
	public void setDataTableMapping(IloDataTableMapping data_table_mapping) {
		// A new mapping is built from the given one's data tables, and process then edits it
		// through removeDataTable.
		dataTableMapping = new IloDataTableMapping(data_table_mapping.getDataTables());
	}
	public Collection<String> getRestrictedSchemaIds() {
		return restrictedSchemaIds;
	}
	public void setRestrictedSchemaIds(Collection<String> restricted_schema_id) {
		restrictedSchemaIds = restricted_schema_id;
	}

	@Override
	public Object execute(IloTransactionalSession session) throws IloDataException {
		session.process(this);
		return null;
	}

	@Override
	public void process(IloTransactionalSession session) throws IloDataException {
		lockTables(session,getSystemCatalog(),dataTableMapping,null);
		IloRepositoryQueryManager query_manager = session.getRepositoryManager().getQueryManager();
		// The owned ids decide, per table, whether the whole table is removed or only this
		// scenario's link to it.
		IloGetOwnedScenarioDataTablesIdsQuery query = (IloGetOwnedScenarioDataTablesIdsQuery)query_manager.createQuery(IloGetOwnedScenarioDataTablesIdsQuery.class.getName());
		query.setScenarioSystemId(getScenarioSystemId());
		query.setSystemCatalog(getSystemCatalog());
		Collection<Long> owned_data_table_ids = (Collection)query_manager.execute(session,query);
		Collection<Long> deleted_mapping_table_ids = new ArrayList<Long>();
		Collection<IloPersistentRow> deleted_objects = new ArrayList<IloPersistentRow>();
		for (IloSchema schema:((ilog.odm.datasvc.internal.IloSchemaCatalog)getScenarioCatalog()).getScenarioTableSchemas()) {
			// Derived tables and schemas outside the restriction are skipped
			if (!isDerivedTable(schema) && (restrictedSchemaIds==null||restrictedSchemaIds.contains(schema.getId()))) {
				Long data_table_id = dataTableMapping.getDataTableId(schema.getId());
				Long data_table_tcn = dataTableMapping.getDataTableTcn(schema.getId());
				// The mapping id of every selected table is collected so its ScenarioDataTable
				// link is deleted, but only owned tables are remembered for flagging, clean and
				// migration cleanup, and partition removal.
				deleted_mapping_table_ids.add(data_table_id);
				if (owned_data_table_ids.contains(data_table_id)) {
					deletedDataTables.add((IloPersistentRow)dataTableMapping.getDataTable(schema.getId()));
					deletedDataTableIdMap.put(schema,data_table_id);
					deletedDataTableTcnMap.put(schema,data_table_tcn);
				}
				dataTableMapping.removeDataTable(schema.getId());
			}
		}
		if (!deleted_mapping_table_ids.isEmpty()) {
			IloSessionQueryFilter filter = new IloSessionQueryFilter();
			filter.equals("SCENARIO_ID",getScenarioSystemId());
			filter.equals("TABLE_ID",deleted_mapping_table_ids);
			deleted_objects.addAll(session.selectObjects(getSystemCatalog().getTableSchema("ScenarioDataTable"),filter,false));
		}
		if (!deletedDataTableIdMap.isEmpty()) {
			IloSessionQueryFilter filter = new IloSessionQueryFilter();
			filter.equals("TABLE_ID",deletedDataTableIdMap.values());
			deleted_objects.addAll(session.selectObjects(getSystemCatalog().getTableSchema("DataClean"),filter,false));
		}
		if (!deletedDataTableIdMap.isEmpty()) {
			IloSessionQueryFilter filter = new IloSessionQueryFilter();
			filter.equals("SOURCE_TABLE_ID",deletedDataTableIdMap.values());
			deleted_objects.addAll(session.selectObjects(getSystemCatalog().getTableSchema("MigratedDataTable"),filter,false));
			filter = new IloSessionQueryFilter();
			filter.equals("TARGET_TABLE_ID",deletedDataTableIdMap.values());
			deleted_objects.addAll(session.selectObjects(getSystemCatalog().getTableSchema("MigratedDataTable"),filter,false));
		}
		// The deleted flag is set on the rows before bulkUpdate, so the update writes it.
		setDataTableDeleted();
		session.bulkUpdate(deletedDataTables);
		session.bulkDelete(deleted_objects);
	}

	private void setDataTableDeleted() {
		IloSchema table_schema = getSystemCatalog().getTableSchema("DataTable");
		int deleted_index = table_schema.getColumnIndex("deleted");
		for (IloPersistentRow deleted_data_table:deletedDataTables) {
			deleted_data_table.setValue(deleted_index,Boolean.TRUE);
		}
	}
	
	@Override
	public void preCommit(IloTransactionalSession session) throws IloDataException {
	}

	@Override
	public void postCommit(IloTransactionalSession session,boolean error) throws IloDataException {
		for (Iterator<Map.Entry<IloSchema, Long>> i = deletedDataTableIdMap.entrySet().iterator();i.hasNext();) {
			Map.Entry<IloSchema, Long> entry = i.next();
			IloSchema schema = entry.getKey();
			// A TCN equal to DATA_NOT_MATERIALIZED means the table has no partition, so none is
			// removed.
			if (!IloSystemModel.DATA_NOT_MATERIALIZED.equals(deletedDataTableTcnMap.get(schema)))
				session.getRepositoryManager().getSchemaManager().removeSchemaPartition(session,schema,entry.getValue());
		}
	}

	@Override
	public void rollback(IloTransactionalSession session,boolean error) throws IloDataException {
	}

	@Override
	public void end(IloRepositoryManager manager,boolean committed,boolean error) throws IloDataException {
		// Runs only after a commit without error, in a separate session from manager.begin(1).
		// session is set to null after a successful commit, so the finally block rolls back only
		// when bulkDelete or commit threw.
		if (committed&&!error) {
			IloTransactionalSession session = manager.begin(1);
			try {
				session.bulkDelete(deletedDataTables);
				session.commit();
				session = null;
			} finally {
				if (session!=null)
					session.rollback();
			}
		}
	}

}
