/*
 * Loads the DataTable rows linked to a scenario through ScenarioDataTable, optionally narrowed to
 * one table name. execute wraps the load between two reads of the scenario row and repeats it
 * until the scenario's update_counter matches on both sides. This keeps the returned tables
 * consistent with a single state of the scenario. The last scenario row read is kept for
 * getScenarioRow, so that getter returns null until execute has succeeded.
 */
package ilog.odm.datasvc.impl.persist;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.sql.IloSchemaManagerImpl;
import ilog.odm.scenario.IloInvalidDataException;
import ilog.odm.utils.IloLogger;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

/**
 * This query returns the list of all DataTables referenced by a particular scenario.
 * After the query has been executed, the corresponding ScenarioRow can be retrieved
 * using {@link #getScenarioRow()}.
 */
public class IloGetScenarioDataTablesQuery extends IloScenarioQuery
{
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	private static Logger LOG = IloLogger.getDataServiceLogger();
	
	/**
	 * When non-null, it is compared against the DataTable "name" column and bound as the second
	 * statement parameter.
	 */
	private String schemaIdRestriction;
	private Long scenarioSystemId;
	private IloSchemaCatalog systemCatalog;
	/**
	 * Set only when the reload loop in execute ends with matching counters.
	 */
	private IloPersistentRow scenarioRow;
	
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
	
	public String getSchemaIdRestriction() {
		return schemaIdRestriction;
	}
	
	public void setSchemaIdRestriction(String schema_restriction) {
		this.schemaIdRestriction = schema_restriction;
	}
	
	public IloPersistentRow getScenarioRow() {
		return scenarioRow;
	}
	
	/**
	 * Selects B.OBJECT_ID followed by every DataTable column, so that getRows can rebuild full
	 * DataTable rows from the join.
	 */
	protected Collection<IloPersistentRow> getDataTables(IloTransactionalSession session) throws IloDataException {
		try {
			PreparedStatement pstmt = null;
			try {
				IloSchema scenario_data_table = getSystemCatalog().getTableSchema("ScenarioDataTable");
				IloSchema data_table = getSystemCatalog().getTableSchema("DataTable");
				IloSchemaManagerImpl schema_manager = (IloSchemaManagerImpl) session.getRepositoryManager().getSchemaManager();
				StringBuffer query = new StringBuffer("SELECT B.OBJECT_ID");
				List<IloColumn> columns = data_table.getColumnsList();
				for (int i = 0; i < columns.size(); i++) {
					IloColumn column = columns.get(i);
					query.append(", B."+schema_manager.getColumnPhysicalName(session, data_table, column));
				}
				query.append(" FROM "+ schema_manager.getSchemaPhysicalName(session,scenario_data_table)+" A, ");
				query.append(schema_manager.getSchemaPhysicalName(session,data_table)+" B ");
				query.append("WHERE A." + schema_manager.getColumnPhysicalName(session, scenario_data_table, scenario_data_table.getColumn("SCENARIO_ID"))+"=?");
				query.append(" AND A." + schema_manager.getColumnPhysicalName(session, scenario_data_table, scenario_data_table.getColumn("TABLE_ID"))+"=");
				query.append("B.OBJECT_ID");
				if (getSchemaIdRestriction() != null) {
					// The extra condition and its parameter are both guarded by the same null
					// check, which keeps the placeholder count equal to the number of bound
					// values.
					query.append(" AND B."+schema_manager.getColumnPhysicalName(session, data_table, data_table.getColumn("name"))+"=?");
				}
				pstmt = createPreparedStatement(session, query.toString());
				pstmt.setLong(1, getScenarioSystemId().longValue());
				if (getSchemaIdRestriction() != null) {
					pstmt.setString(2, getSchemaIdRestriction());
				}
				ResultSet rs = pstmt.executeQuery();
				try {
					return getRows(session, data_table, rs, null);
				} finally {
					rs.close();
				}
			} finally {
				if (pstmt != null) pstmt.close();
			}
		} catch (SQLException e) {
			throw getDataException(session, e);
		}
	}
	
	@Override
	public Object execute(IloTransactionalSession session) throws IloDataException {
		Collection<IloPersistentRow> data_tables = new ArrayList<IloPersistentRow>();
		IloSchema scenario_schema = getSystemCatalog().getTableSchema("Scenario");
		Long start_tcn = null;
		IloPersistentRow end_po = null;
		// reload until the scenario's update counter is stable across the data table read
		do {
			if (start_tcn != null) {
				LOG.finer("Table mapping changed during refresh, reloading");
			}
			IloSessionQueryFilter filter = new IloSessionQueryFilter();
			filter.equals("OBJECT_ID", getScenarioSystemId());
			Collection<IloPersistentRow> scenarios = session.selectObjects(scenario_schema, filter, false);
			// A missing scenario on the first read raises ObjectRemoved with the schema id; a
			// missing scenario on the second read raises ObjectRemoved through assertNotEmpty,
			// without the schema id.
			if (scenarios.isEmpty()) {
				throw new IloInvalidDataException("ilog.odm.datasvc.ObjectRemoved", scenario_schema.getId());
			}
			// The counter is read before the table load, so any change made during getDataTables
			// shows up as a difference on the second read.
			start_tcn = scenarios.iterator().next().getLongValue("update_counter");
			data_tables = getDataTables(session);
			filter = new IloSessionQueryFilter();
			filter.equals("OBJECT_ID", getScenarioSystemId());
			scenarios = session.selectObjects(scenario_schema, filter, false);
			assertNotEmpty(scenarios);
			end_po = scenarios.iterator().next();
		} while (start_tcn == null || !start_tcn.equals(end_po.getLongValue("update_counter")));
		// The row from the final read is kept, matching the counter under which data_tables was
		// loaded.
		scenarioRow = end_po;
		return data_tables;
	}

	private void assertNotEmpty(Collection<IloPersistentRow> scenarios) throws IloInvalidDataException {
		if (scenarios.isEmpty())
			throw new IloInvalidDataException("ilog.odm.datasvc.ObjectRemoved");
	}
}
