package ilog.odm.datasvc.impl.persist;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.IloDataTableMapping;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloTransactionalSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A query that shares scenario tables, ie the data tables listed in
 * {@link #getSourceDataTableMapping()} are referenced by 
 * the scenario defined by {@link #getScenarioSystemId()}. 
 * If row creation is deferred, the new created rows have not been flushed
 * and are available from {@link #getDeferedRowCreated()}.
 **/

public class IloShareScenarioTablesQuery extends IloScenarioQuery {
	
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
  
    // The data table mapping of the source scenario.
    private IloDataTableMapping sourceDataTableMapping = new IloDataTableMapping();
    
    // The restricted schema of the scenario to be shared 
    private Collection<String> restrictedSchemaIds;

    // The identifier of the scenario the tables are shared with.
    private Long scenarioSystemId;
    //
    // The system catalog.
    private IloSchemaCatalog systemCatalog;
    //
    // The scenario catalog.
    private IloSchemaCatalog scenarioCatalog;
    
    //
    // Indicates whether the creation of rows should be deferred. If this
    // member is set then created objects are added to the <code>deferedRowCreated</code>
    // member.
    private boolean deferRowCreation = false;
    //
    // List of rows created that has not yet been flushed if row creation was deferred.
    // Otherwise the list is empty.
    private final List<IloPersistentRow> deferedRowCreated = new ArrayList<IloPersistentRow>();
    
    /**
     * Defers or not the flush of created rows.
     * @param defer_row_creation <code>true</code> if the creation of rows 
     * should be deferred.
     **/
    public void setDeferRowCreation(boolean defer_row_creation){
    	deferRowCreation = defer_row_creation;
    }
    
    /**
     * Returns the list of rows that is created but not flushed
     * @return the list of rows that is created but not flushed.
     **/
    public List<IloPersistentRow> getDeferedRowCreated(){
    	// This returns the live list. The class only appends to it and never clears it, so
    	// repeated deferred executions accumulate rows.
    	return deferedRowCreated;
    }

    /**
     * Returns the identifier of the scenario the tables are shared with (the system Id).
     * @return The scenario identifier.
     */
    public Long getScenarioSystemId(){
        return scenarioSystemId;
    }

    /**
     * Sets the identifier of the scenario the tables are shared with.
     * @param id The scenario identifier.
     */
    public void setScenarioSystemId(Long id){
    	scenarioSystemId = id;
    }
   
    /**
     * Returns the system catalog.
     * @return the system catalog.
     */
    public IloSchemaCatalog getSystemCatalog(){
    	return systemCatalog;
    }
    
    /**
     * Sets the system catalog.
     * @param system_catalog the system catalog.
     */
    public void setSystemCatalog(IloSchemaCatalog system_catalog){
    	systemCatalog = system_catalog;
    }
    
    /**
     * Returns the scenario catalog.
     * @return the scenario catalog.
     */
    public IloSchemaCatalog getScenarioCatalog(){
    	return scenarioCatalog;
    }
    
    /**
     * Sets the scenario catalog.
     * @param scenario_catalog the scenario catalog.
     */
    public void setScenarioCatalog(IloSchemaCatalog scenario_catalog){
    	scenarioCatalog = scenario_catalog;
    }
    
    /**
     * Returns the source data table mapping.
     * @return The data table mapping.
     */
    public IloDataTableMapping getSourceDataTableMapping(){
        return sourceDataTableMapping;
    }
    
    /**
     * Sets the source data table mapping.
     * @param data_table_mapping The data table mapping.
     */
    public void setSourceDataTableMapping(IloDataTableMapping data_table_mapping){
    	// A new mapping is built from the argument's data tables instead of storing the argument.
    	// A null argument throws NullPointerException.
    	sourceDataTableMapping = new IloDataTableMapping(data_table_mapping.getDataTables());
    }
    

    /**
     * Returns the restricted source table Ids.
     * @return The ids restricted.
     */
    public Collection<String> getRestrictedSchemaIds(){
		return restrictedSchemaIds;
    }
    
    /**
     * Sets the restricted source table Ids to be  data table mapping.
     * @param restricted_schema_id The restricted schemas Ids.
     */
    public void setRestrictedSchemaIds(Collection<String> restricted_schema_id){
    	restrictedSchemaIds = restricted_schema_id;
    }
    
    /**
     * Executes this query in a transactional session. Locks the source data
     * tables, then creates a scenario data table row for each shared scenario
     * table and inserts them, or keeps them unflushed if row creation is
     * deferred.
     * 
     * @param session
     *            The transactional session.
     * 
     * @return <code>null</code>.
     * 
     * @throws IloDataException
     **/
    public Object execute(IloTransactionalSession session) throws IloDataException {
    	// Every data table of the source mapping is locked, in row id order, before the rows that
    	// reference those tables are created. The refreshed rows are not used.
    	lockTables(session, getSystemCatalog(), sourceDataTableMapping, null);    	

        // Create the scenario data table rows.
        Collection<IloPersistentRow> scenario_tables = new ArrayList<IloPersistentRow>();
    	// The catalog must be the internal implementation type, or this cast throws
    	// ClassCastException.
    	for (IloSchema schema : ((ilog.odm.datasvc.internal.IloSchemaCatalog)getScenarioCatalog()).getScenarioTableSchemas()){
    		// Derived tables are not shared.
    		if(isDerivedTable(schema)) continue;
    		
    		// A null restriction shares every non-derived table, while an empty collection shares
    		// none.
    		if (restrictedSchemaIds != null && !restrictedSchemaIds.contains(schema.getId())) continue;
    		// The new row points at the source scenario's data table, so both scenarios reference
    		// the same table.
    		Long data_table_id = sourceDataTableMapping.getDataTableId(schema.getId());
    		
			IloPersistentRow scenario_table = session.createPersistentRow(getSystemCatalog().getTableSchema("ScenarioDataTable"));
			// The scenario id must be set before execute, because unboxing a null id throws
			// NullPointerException.
			scenario_table.setLongValue("SCENARIO_ID", getScenarioSystemId().longValue());
			scenario_table.setLongValue("TABLE_ID", data_table_id.longValue());
			scenario_tables.add(scenario_table);
    	}
        // All new rows are inserted in one bulk insert. When deferred, they stay unflushed for the
        // caller to take from getDeferedRowCreated.
        if (!deferRowCreation){
        	session.bulkInsert(scenario_tables);
        }
        else deferedRowCreated.addAll(scenario_tables);  

        // The result is always null. The effect is the inserted or deferred rows.
        return null;
    }
}
