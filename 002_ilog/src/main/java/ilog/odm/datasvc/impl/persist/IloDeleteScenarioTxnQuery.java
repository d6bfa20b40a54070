/*
 * Removes a scenario's links to transaction descriptors, and deletes the descriptors that no other
 * scenario still links to. Callers set the scenario id, the system and scenario catalogs and the
 * table mapping before calling execute. execute first calls getDeletedTxn, which finds and
 * bulk-deletes the descriptors linked to this scenario alone and then drops every link row for the
 * scenario. For each non-derived scenario table whose transaction number is among the deleted ids,
 * execute then updates the table's DataClean row. That update lifts CLEAN_TCN to at least that
 * number and clears CLEAN_DATE.
 */
package ilog.odm.datasvc.impl.persist;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.IloDataTableMapping;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.sql.IloSchemaManagerImpl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A query that deletes the transaction descriptors that are only referenced by this scenario
 */
public class IloDeleteScenarioTxnQuery extends IloScenarioQuery {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Bound as the single parameter of both statements in getDeletedTxn, so it must be non-null
	 * before execute, or longValue() throws.
	 */
	private Long scenarioSystemId;
	private IloSchemaCatalog systemCatalog;
	/**
	 * Typed as the internal catalog because execute needs getScenarioTableSchemas;
	 * setScenarioCatalog casts, so passing any other catalog type throws ClassCastException.
	 */
	private ilog.odm.datasvc.internal.IloSchemaCatalog scenarioCatalog;
	/**
	 * Starts as an empty mapping until setDataTableMapping replaces it; execute reads each
	 * scenario table's data table id and transaction number from it.
	 */
	private IloDataTableMapping dataTableMapping = new IloDataTableMapping();

	public Long getScenarioSystemId() {
		return scenarioSystemId;
	}

	public void setScenarioSystemId(Long id) {
		this.scenarioSystemId = id;
	}

	public IloSchemaCatalog getSystemCatalog() {
		return systemCatalog;
	}

	public void setSystemCatalog(IloSchemaCatalog system_catalog) {
		this.systemCatalog = system_catalog;
	}

	public ilog.odm.datasvc.internal.IloSchemaCatalog getScenarioCatalog() {
		return scenarioCatalog;
	}

	public void setScenarioCatalog(IloSchemaCatalog scenario_catalog) {
		this.scenarioCatalog = (ilog.odm.datasvc.internal.IloSchemaCatalog)scenario_catalog;
	}

	public void setDataTableMapping(IloDataTableMapping data_table_mapping) {
		// Builds a fresh mapping from the given mapping's data tables instead of holding the
		// caller's instance.
		this.dataTableMapping = new IloDataTableMapping(data_table_mapping.getDataTables());
	}

	/**
	 * Returns the row ids of the descriptors it deleted. The select must run before the link
	 * delete, because the HAVING count depends on this scenario's own link rows.
	 */
	protected Set<Long> getDeletedTxn(IloTransactionalSession session)
		throws IloDataException {
		try {
			Set<Long> result = new HashSet<Long>();
			IloSchemaManagerImpl schema_manager =
				(IloSchemaManagerImpl)session.getRepositoryManager().getSchemaManager();
			IloSchema txn_schema = getSystemCatalog().getTableSchema("TransactionDesc");
			String txn = schema_manager.getSchemaPhysicalName(session, txn_schema);
			IloSchema scenario_txn_schema = getSystemCatalog().getTableSchema("ScenarioTransactionDesc");
			IloColumn scenario_txn_scenario_id_column = scenario_txn_schema.getColumn("SCENARIO_ID");
			IloColumn scenario_txn_txndesc_id_column = scenario_txn_schema.getColumn("TXNDESC_ID");
			String scenario_txn = schema_manager.getSchemaPhysicalName(session, scenario_txn_schema);
			String scenario_txn_scenario_id = schema_manager.getColumnPhysicalName(session, scenario_txn_schema, scenario_txn_scenario_id_column);
			String scenario_txn_txndesc_id = schema_manager.getColumnPhysicalName(session, scenario_txn_schema, scenario_txn_txndesc_id_column);
			// The select list is C.OBJECT_ID followed by each TransactionDesc column in list
			// order, which is the layout getRows is then given with txn_schema.
			StringBuffer stmt_buffer = new StringBuffer("SELECT C.OBJECT_ID");
			List<IloColumn> columns = txn_schema.getColumnsList();
			for (int i = 0; i < columns.size(); i++) {
				IloColumn column = columns.get(i);
				stmt_buffer.append(", C."+schema_manager.getColumnPhysicalName(session, txn_schema, column));
			}
			// Self-join: A keeps this scenario's links, and B gathers every link to the same
			// descriptor. For example, descriptor 8 linked only to scenario 5 gives COUNT 1 and is
			// selected, while descriptor 7 linked to scenarios 5 and 9 gives COUNT 2 and is kept.
			stmt_buffer.append(" FROM ").append(txn).append(" C WHERE C.").append("OBJECT_ID").append(" IN ( SELECT B.").append(scenario_txn_txndesc_id).append(" FROM ").append(scenario_txn).append(" A,").append(scenario_txn).append(" B WHERE A.").append(scenario_txn_scenario_id).append("=? AND A.").append(scenario_txn_txndesc_id).append("=B.").append(scenario_txn_txndesc_id).append(" GROUP BY B.").append(scenario_txn_txndesc_id).append(" HAVING COUNT(*) = 1)");
			PreparedStatement pstmt = createPreparedStatement(session, stmt_buffer.toString());
			try {
				pstmt.setLong(1, getScenarioSystemId().longValue());
				ResultSet rs = pstmt.executeQuery();
				try {
					List<IloPersistentRow> rows = getRows(session, txn_schema, rs, null);
					for (IloPersistentRow row : rows) {
						result.add(row.getRowId());
					}
					// The ids are collected before the bulk delete so that execute can match them
					// against table transaction numbers afterwards.
					session.bulkDelete(rows);
				} finally {
					rs.close();
				}
			} finally {
				pstmt.close();
			}
			// Drops every link of this scenario, including links to descriptors that other
			// scenarios still share and that were not deleted above.
			pstmt = createPreparedStatement(session, "DELETE FROM "+scenario_txn+" WHERE "+scenario_txn_scenario_id+"=?");
			try {
				pstmt.setLong(1, getScenarioSystemId().longValue());
				pstmt.executeUpdate();
			} finally {
				pstmt.close();
			}
			return result;
		} catch (SQLException e) {
			throw getDataException(session, e);
		}
	}

	@Override
	public Object execute(IloTransactionalSession session)
		throws IloDataException {
		Set<Long> deleted_txns = getDeletedTxn(session);
		if (!deleted_txns.isEmpty()) {
			IloSchema dataclean_schema = getSystemCatalog().getTableSchema("DataClean");
			for (IloSchema schema : getScenarioCatalog().getScenarioTableSchemas()) {
				// Derived tables are skipped, so their DataClean rows are never touched here.
				if (isDerivedTable(schema)) {
					continue;
				}
				Long data_table_id = dataTableMapping.getDataTableId(schema.getId());
				Long data_table_tcn = dataTableMapping.getDataTableTcn(schema.getId());
				// Only tables whose recorded transaction number is the id of a descriptor just
				// deleted need their clean marker adjusted.
				if (deleted_txns.contains(data_table_tcn)) {
					IloSessionQueryFilter filter = new IloSessionQueryFilter();
					filter.equals("TABLE_ID", data_table_id);
					Collection<IloPersistentRow> rows = session.selectObjects(dataclean_schema, filter, true);
					// Takes the first DataClean row whose TABLE_ID matches the data table.
					IloPersistentRow dataclean_row = rows.iterator().next();
					Long current_table_tcn = (Long) dataclean_row.getValue("CLEAN_TCN");
					// CLEAN_TCN only moves upward: a stored 40 with a table number of 55 becomes
					// 55, while a stored 60 stays 60.
					if (current_table_tcn == null || current_table_tcn < data_table_tcn) {
						dataclean_row.setValue("CLEAN_TCN", data_table_tcn);
					}
					dataclean_row.setDateTimeValue("CLEAN_DATE", null);
					session.update(dataclean_row);
				}
			}
		}
		return null;
	}
}
