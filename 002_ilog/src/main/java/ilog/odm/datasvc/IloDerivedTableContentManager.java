package ilog.odm.datasvc;

import ilog.odm.datasvc.impl.IloDerivedTableContentManagerInternal;

import java.util.Collection;
import java.util.Properties;

/**
 * Manages the content of a table according to the content of its master tables.
 * 
 * This class provides methods that are invoked 
 * when a master table set changes, so that the derived table can be updated.
 *  
 * Events that should be reflected in the derived table are:
 * <ul>
 * <li> The content of a master table changes (rows added, modified or deleted).
 * <li> The set of master tables changes.
 * </ul>
 */
public abstract class IloDerivedTableContentManager extends IloDerivedTableContentManagerInternal {

    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";

    /**
     * Initializes the table content manager. Subclasses can overload it
     * to perform initialization.
     */
    @Override
    protected void initialize() {}

    /**
     * Notified when a row is added to a master table.
     * @param rae the master row added event
     */
    @Override
    protected abstract void masterTableRowAdded(IloRowAddedEvent rae);

    /**
     * Notified when a row is deleted from a master table. 
     * @param rde the master row deleted event
     */
    @Override
    protected abstract void masterTableRowDeleted(IloRowDeletedEvent rde);
   
    /**
     * Notified when a row is changed in a master table. 
     * @param rce the master row changed event
     */
    @Override
    protected abstract void masterTableRowChanged(IloRowChangedEvent rce);
   
    /**
     * Notified when the content of a master table is changed. 
     * @param tce the master table content changed event
     */
    @Override
    protected abstract void masterTableContentChanged(IloTableEvent tce);

    /**
     * Notified when the set of master tables has been modified, that is, one
     * or more master tables have been either added to or removed from the set
     * of master tables.
     */
    @Override
    protected abstract void masterTablesChanged();

    /**
     * Initializes the derived table content by notifying a change of the master tables.
     */
    @Override
    protected void tableContentInitialize() {
    	// The initial fill goes through the same path as a change to the master table set.
    	// masterTablesChanged must therefore be able to build the content when the derived table
    	// starts empty.
    	masterTablesChanged();
    }

    /**
     * Returns the schema of the derived table.
     * @return the schema of the derived table
     */
    @Override
    public IloSchema getTableSchema() {
        // These overrides only call the superclass. They add no behaviour, but they expose and
        // document the inherited members on this public class. Subclasses use them to reach the
        // derived table, its master tables, the properties and the scenario.
        return super.getTableSchema();
    }
    
    /**
     * Returns the master table schemas.
     * @return the master table schemas
     */
    @Override
    public Collection<IloSchema> getMasterTableSchemas() {
        return super.getMasterTableSchemas();
    }
    
    /**
     * Returns the properties associated with the derivation.
     * @return the properties associated with the derivation
     */
    @Override
    protected Properties getProperties() {
        return super.getProperties();
    }

    /**
     * Returns the derived table.
     * @return the derived table
     */
    @Override
    protected IloTable getTable() {
        return super.getTable();
    }

    /**
     * Returns a master table.
     * @param masterTableId the master table ID
     * @return the master table for this ID
     */
    @Override
    protected IloTable getMasterTable(String masterTableId) {
        // Looks the master table up by its ID.
        return super.getMasterTable(masterTableId);
    }
    
    /**
     * Returns the scenario containing the derived table.
     * @return the scenario containing the derived table.
     */
    @Override
    protected ilog.odm.datasvc.internal.IloScenario getScenario() {
        return super.getScenario();
    }
}
