package ilog.odm.datasvc.impl.persist;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.IloDataTableMapping;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.sql.IloQuery;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * A base class for queries on scenario tables.
 *
 */

public abstract class IloScenarioQuery extends IloQuery {
	
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Locks the data tables mapped to scenario tables by selecting their
	 * rows with a lock, in ascending row id order.
	 * 
	 * @param schemas the schemas of the scenario tables to lock.
	 * If <code>null</code> then all schemas in the <code>data_table_mapping</code>
	 * are considered.
	 * 
	 * @param data_table_mapping the mapping between scenario 
	 * table schemas and data table. Must <em>NOT</em> be <code>null</code>.
	 * 
	 * @return the refreshed data table rows corresponding to the 
	 * <code>data_tables</code>.
	 * 
	 * @throws IloDataException if the data tables cannot be selected.
	 * 
	 * @throws IllegalArgumentException if a <code>null</code> 
	 * <code>data_table_mapping</code> is provided.
	 **/
	protected List<IloPersistentRow> lockTables(IloTransactionalSession session, IloSchemaCatalog system_catalog, IloDataTableMapping data_table_mapping, Set<IloSchema> schemas) throws IloDataException{
		if (data_table_mapping == null)
			throw new IllegalArgumentException("Invalid null dataTableMapping");

		// Create a List of data table row sorted by row id.
		List<IloRow> data_tables = new ArrayList<IloRow>();
		// A null schema set means every data table in the mapping is locked.
		if (schemas == null) data_tables.addAll(data_table_mapping.getDataTables());
		else for (IloSchema schema : schemas){
			data_tables.add(data_table_mapping.getDataTable(schema.getId()));
		}
		// Sorting by row id makes every caller request the locks in the same sequence, so
		// concurrent transactions locking overlapping tables cannot wait on each other in a cycle.
		Collections.sort(data_tables, new Comparator<IloRow>(){
			public int compare(IloRow row1, IloRow row2){
				// Compare the long values here, because == on two Long objects tests identity, not
				// value.
				if (row1.getRowId().longValue() == row2.getRowId().longValue()) return 0;
				if (row1.getRowId() < row2.getRowId()) return -1; 
				return 1;
			}
		});
		
		List<IloPersistentRow> refreshed_data_tables = new ArrayList<IloPersistentRow>(data_tables.size());
		// Lock and refresh session's data tables. Data tables are locked
		// according to their row_id's.
		IloSchema data_table_schema = system_catalog.getTableSchema("DataTable");
		for (IloRow data_table : data_tables){
			
			IloSessionQueryFilter filter = new IloSessionQueryFilter();
			// Each select matches a single data table id, so the locks are taken one at a time in
			// the sorted order.
			filter.equals("OBJECT_ID", data_table.getRowId());
			// Lock the data table.
			refreshed_data_tables.addAll(session.selectObjects(data_table_schema, filter, true));
		}
		return refreshed_data_tables;
	}
	
	/**
	 * Checks whether this schema corresponds to a derived table schema
	 */
	protected boolean isDerivedTable(IloSchema schema) {
		return IloNameSpaceProfileManager.isDerivedTable(schema);
	}
}
