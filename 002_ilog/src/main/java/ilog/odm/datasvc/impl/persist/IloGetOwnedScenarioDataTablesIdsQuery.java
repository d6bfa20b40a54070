/*
 * Returns the ids of the data tables that are linked to one scenario and to no other. It works
 * through a single self-join on the ScenarioDataTable link table. The scenario id and the system
 * catalog must be set before execute.
 */
package ilog.odm.datasvc.impl.persist;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.sql.IloSchemaManagerImpl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;

/**
 * A query that returns the ids of the data tables
 * that are only referenced by a particular scenario.
 */
public class IloGetOwnedScenarioDataTablesIdsQuery extends IloScenarioQuery {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Bound as the statement's only parameter; a null value makes execute throw
	 * NullPointerException at longValue().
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
				IloSchemaManagerImpl schema_manager = (IloSchemaManagerImpl) session.getRepositoryManager().getSchemaManager();
				// Physical table and column names come from the session's schema manager, so the
				// SQL follows whatever names the repository maps ScenarioDataTable to.
				StringBuffer query = new StringBuffer("SELECT A."+schema_manager.getColumnPhysicalName(session, scenario_data_table, scenario_data_table.getColumn("TABLE_ID")));
				query.append(" FROM "+ schema_manager.getSchemaPhysicalName(session,scenario_data_table)+" A, ");
				query.append(schema_manager.getSchemaPhysicalName(session, scenario_data_table)+" B "); 
				query.append(" WHERE A." + schema_manager.getColumnPhysicalName(session, scenario_data_table, scenario_data_table.getColumn("SCENARIO_ID"))+" =?");
				query.append(" AND A." + schema_manager.getColumnPhysicalName(session, scenario_data_table, scenario_data_table.getColumn("TABLE_ID"))+"=");
				query.append("B."+schema_manager.getColumnPhysicalName(session, scenario_data_table, scenario_data_table.getColumn("TABLE_ID")));
				query.append(" GROUP BY A."+schema_manager.getColumnPhysicalName(session, scenario_data_table, scenario_data_table.getColumn("TABLE_ID")));
				// A is limited to the scenario's rows and B holds every link to the same table, so
				// COUNT is the table's total number of scenario links. A table linked to scenarios
				// 3 and 4 counts 2 and is left out.
				query.append(" HAVING COUNT(*) = 1");
				pstmt = createPreparedStatement(session, query.toString());
				pstmt.setLong(1, getScenarioSystemId().longValue());
				ResultSet rs = pstmt.executeQuery();
				Collection<Long> result = new HashSet<Long>();
				while (rs.next()) {
					// By JDBC rules a SQL NULL id would be read as 0. The HashSet also collapses
					// duplicates, although the GROUP BY already yields one row per table.
					result.add(rs.getLong(1));
				}
				return result;
			} finally {
				// Closing the statement also closes the open ResultSet, as JDBC requires, so rs
				// needs no close of its own.
				if (pstmt != null) pstmt.close();
			}
		} catch (SQLException e) {
			throw getDataException(session, e);
		}
	}
}
