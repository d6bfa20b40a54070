package ilog.odm.datasvc.impl.persist;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.IloDataTableMapping;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloRepositoryQueryManager;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.IloTrigger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A trigger for deleting scenario transaction 
 * after the last lock of a scenario is deleted.
 * The logic is in this trigger class:
 * 		1. Query for locks associated to the scenarios of the deleted locks
 * 		2. If no other lock remains for a scenario, delete the
 * 		   scenario transaction.
 * 
 *
 */

public class IloScenarioTxnDeleteOnLockDeleteTrigger implements IloTrigger {
	
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Returns a fixed name for this trigger.
	 * 
	 * @return a fixed name for this trigger.
	 **/
	public String getName() {
		return IloScenarioTxnDeleteOnLockDeleteTrigger.class.getName();
	}
	
    /**
     * Returns the trigger type.
     *
     * @return the trigger type.
     *
     **/
    public int getType() {
    	return 4;
    }	
	
    /**
     * Returns the data table mapping associated to a scenario.
     * @param session the session invoking this trigger.
     * @param system_catalog the system catalog
     * @param scenario_id the scenario ID
     * @return  the data table mapping associated to a scenario.
     * @throws IloDataException if any
     */    
    private IloDataTableMapping getDataTableMapping(IloTransactionalSession session, 
    		IloSchemaCatalog system_catalog, 
    		Long scenario_id) throws IloDataException{
    	IloRepositoryQueryManager query_manager = session.getRepositoryManager().getQueryManager();
    	IloGetScenarioDataTablesQuery query = (IloGetScenarioDataTablesQuery)query_manager.createQuery(IloGetScenarioDataTablesQuery.class.getName());
    	query.setScenarioSystemId(scenario_id);
    	query.setSystemCatalog(system_catalog);
		return new IloDataTableMapping((Collection)query_manager.execute(session, query));
    }
    
	/**
	 * Executes the code associated to this trigger.
	 * @param session the session invoking this trigger. Must <em>NOT</em> be 
	 * <code>null</code>.
	 * @param locks the deleted locks.
	 * 
	 * @throws IloDataException if any.
	 * 
	 **/
	public void invoke(IloTransactionalSession session, Collection locks) throws IloDataException {
		
		IloSchemaCatalog system_catalog = session.getRepositoryManager().getModelManager().getCatalog("SYS", true);
		
		List<Long> scenario_ids = new ArrayList<Long>();
		List<Long> scenario_lock_ids = new ArrayList<Long>();
		
		// Collect deleted scenario locks and the corresponding scenario ID.
		for (Iterator i = locks.iterator(); i.hasNext();){
			IloPersistentRow lock = (IloPersistentRow)i.next();
			// Only locks with REFERENCE_TYPE 1 are handled, and their REFERENCE_ID is used as a
			// scenario id. Locks of any other type are ignored.
			if (lock.getIntValue("REFERENCE_TYPE") == 1){
				scenario_lock_ids.add(lock.getRowId());
                Long scenario_id = (Long)lock.getValue("REFERENCE_ID"); 
				// Each scenario is kept once, so it is checked once even when several of its locks
				// are deleted together.
				if (!scenario_ids.contains(scenario_id)) {
					scenario_ids.add(scenario_id);
				}
			}
		}
		
		// Collect scenario that have no locks.
		Collections.sort(scenario_ids);
		// The ids were sorted just above, so scenario rows are selected with a lock in ascending
		// id order on every invocation.
		for (Long scenario_id : scenario_ids){
			// See if there are locks for this scenario.
			IloSessionQueryFilter filter = new IloSessionQueryFilter();
			// The locks being deleted are excluded so they are not counted as remaining locks of
			// the scenario.
			filter.notEquals("OBJECT_ID", scenario_lock_ids);
			filter.equals("REFERENCE_ID", scenario_id);
			filter.equals("REFERENCE_TYPE", Integer.valueOf(1));
			// A count of zero means the deleted locks were the last ones referencing this
			// scenario.
			if (session.countObjects(system_catalog.getTableSchema("Lock"), filter) == 0){
				// Delete the scenario.
				filter = new IloSessionQueryFilter();
				filter.equals("OBJECT_ID", scenario_id);
				// The scenario row is selected with a lock. If it no longer exists the result is
				// empty and nothing is deleted.
				Collection scenarios = session.selectObjects(system_catalog.getTableSchema("Scenario"), filter, true);
				if (!scenarios.isEmpty()){
					IloPersistentRow scenario = (IloPersistentRow)scenarios.iterator().next();
					// The scenario's own catalog is found through its catalog_id column and passed
					// to the delete query with the system catalog.
					IloSchemaCatalog schema_catalog = session.getRepositoryManager().getModelManager().getCatalog(scenario.getStringValue("catalog_id"), true);
					IloRepositoryQueryManager query_manager = session.getRepositoryManager().getQueryManager();
					IloDeleteScenarioTxnQuery query = (IloDeleteScenarioTxnQuery)query_manager.createQuery(IloDeleteScenarioTxnQuery.class.getName());
					query.setScenarioSystemId(scenario_id);
					query.setSystemCatalog(system_catalog);
					query.setScenarioCatalog(schema_catalog);
					// Provide the data table mapping of the scenario to the query.
					query.setDataTableMapping(getDataTableMapping(session, system_catalog, scenario_id));
					query_manager.execute(session, query);
				}
			}
		}
	}
}
