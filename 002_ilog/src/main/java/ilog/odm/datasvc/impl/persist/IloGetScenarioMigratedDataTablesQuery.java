/*
 * Returns the DataTable rows that a scenario's linked tables have been migrated to. It joins the
 * ScenarioDataTable links through MigratedDataTable source-to-target pairs into DataTable. The
 * scenario id and the system catalog must be set before execute.
 */
package ilog.odm.datasvc.impl.persist;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.sql.IloSchemaManagerImpl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/**
 * A query that returns the list of migrated DataTables of a particular scenario.
 */
public class IloGetScenarioMigratedDataTablesQuery extends IloScenarioQuery
{
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Bound as the query's only parameter; a null value makes execute throw NullPointerException
	 * at longValue().
	 */
	private Long scenarioSystemId;
	private IloSchemaCatalog systemCatalog;
	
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

	@Override
	public Object execute(IloTransactionalSession session)
		throws IloDataException {
		try {
			PreparedStatement pstmt = null;
			try {
				
				IloSchema scenario_data_table = getSystemCatalog().getTableSchema("ScenarioDataTable");
				IloSchema migrated_data_table = getSystemCatalog().getTableSchema("MigratedDataTable");
				IloSchema data_table = getSystemCatalog().getTableSchema("DataTable");
				IloSchemaManagerImpl schema_manager = (IloSchemaManagerImpl) session.getRepositoryManager().getSchemaManager();
				// The select list is C.OBJECT_ID followed by each DataTable column, so the results
				// are the migration targets, not the scenario's own tables.
				StringBuffer query = new StringBuffer("SELECT C.OBJECT_ID");
				List<IloColumn> columns = data_table.getColumnsList();
				for (int i = 0; i < columns.size(); i++) {
					IloColumn column = columns.get(i);
					query.append(", C."+schema_manager.getColumnPhysicalName(session, data_table, column));
				}
				query.append(" FROM "+ schema_manager.getSchemaPhysicalName(session,scenario_data_table)+" A, ");
				query.append(schema_manager.getSchemaPhysicalName(session,migrated_data_table)+" B, ");
				query.append(schema_manager.getSchemaPhysicalName(session,data_table)+" C ");
				query.append("WHERE A." + schema_manager.getColumnPhysicalName(session, scenario_data_table, scenario_data_table.getColumn("SCENARIO_ID"))+"=? ");
				query.append("AND A." + schema_manager.getColumnPhysicalName(session, scenario_data_table, scenario_data_table.getColumn("TABLE_ID"))+"=");
				// The join runs from scenario link to source table to target table. For example,
				// if scenario 5 links table 10 and table 10 migrated to table 20, table 20's row
				// is returned.
				query.append("B."+schema_manager.getColumnPhysicalName(session, migrated_data_table, migrated_data_table.getColumn("SOURCE_TABLE_ID")));
				query.append(" AND B."+ schema_manager.getColumnPhysicalName(session, migrated_data_table, migrated_data_table.getColumn("TARGET_TABLE_ID"))+"=");
				query.append("C.OBJECT_ID");
				pstmt = createPreparedStatement(session, query.toString());
				pstmt.setLong(1, getScenarioSystemId().longValue());
				
				ResultSet rs = pstmt.executeQuery();
				// A source with several migration targets contributes one row per target.
				Collection scenario_data_tables = getRows(session, data_table, rs, null);
				rs.close();
				return scenario_data_tables;
			} finally {
				// Closing the statement also closes the result set under JDBC rules, which covers
				// the case where getRows throws before rs.close() runs.
				if (pstmt != null) pstmt.close();
			}
		} catch (SQLException e) {
			throw getDataException(session, e);
		}
	}
}
