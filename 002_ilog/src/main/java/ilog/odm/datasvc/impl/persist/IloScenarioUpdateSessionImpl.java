package ilog.odm.datasvc.impl.persist;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.persist.data.IloSessionSchemaRowMap;
import ilog.odm.datasvc.persist.data.IloUpdateSessionImpl;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A class which collects all deleted tables along with updated rows and deleted rows 
 * Implements the {@link #markAllDeleted(IloSchema)} of {@link IloScenarioUpdateSession}  
 *
 */
public class IloScenarioUpdateSessionImpl extends IloUpdateSessionImpl implements IloScenarioUpdateSession {
	
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
    
    /**
     * This is a set, so marking a schema twice has no extra effect, and a single unmark removes
     * it.
     */
    private Set<IloSchema> markAllDeleted = new HashSet<IloSchema>();

    /**
     * Creates a new scenario update session.
     */
    public IloScenarioUpdateSessionImpl(){}

    /**
     * Creates a new scenario update session.
     * @param inserted a map of inserted rows.
     * @param changed a map of changed rows.
     * @param deleted a map of deleted rows.
     * @param allDeleted a list of all deleted table's schema
     */
    public IloScenarioUpdateSessionImpl(IloSessionSchemaRowMap inserted, 
					IloSessionSchemaRowMap changed, 
					IloSessionSchemaRowMap deleted,
					Collection<IloSchema> allDeleted){
    	super(inserted, changed, deleted);
    	// allDeleted must not be null, because addAll on null throws NullPointerException.
    	markAllDeleted.addAll(allDeleted);
    }

    public void markAllDeleted(IloSchema schema) throws IloDataException {
    	markAllDeleted.add(schema);
    }

    public void unmarkAllDeleted(IloSchema schema) {
    	markAllDeleted.remove(schema);
    }
    
    public boolean isAllDeleted(IloSchema schema){
    	return markAllDeleted.contains(schema);
    }

    public boolean isDeleted(IloSchema schema, Long row_id){
    	// For a marked schema every row id reports deleted, whether or not it is in the deleted
    	// row map.
    	if (isAllDeleted(schema)) return true;
    	return super.isDeleted(schema, row_id);
    }
    
    public boolean pendingUpdates(){
    	// A marked schema counts as a pending update even when no row was inserted, changed or
    	// deleted.
    	return !markAllDeleted.isEmpty() || super.pendingUpdates();
    }
    
    public boolean pendingUpdates(IloSchema schema){
    	return markAllDeleted.contains(schema) || super.pendingUpdates(schema);
    }
    
    /**
     * Returns a string description of this object.
     * @return a string description of this object.
     */
    public String toString(){
    	StringBuffer sb = new StringBuffer();
    	sb.append(super.toString());
    	sb.append("ALL DELETED :\n");
    	for (IloSchema schema : markAllDeleted){
    		sb.append("\t"+schema.getId()+"\n");
    	}
    	return sb.toString();
    }

    public void attachAllDeleted(Collection<IloSchema> schemas){
        if (schemas == null)
            throw new IllegalArgumentException(
                "Invalid null schemas");
        // This replaces the current marks rather than merging with them. The new HashSet copies
        // the argument, so later changes to the caller's collection do not affect the marks.
        markAllDeleted = new HashSet<IloSchema>(schemas);
	}

    public Set<IloSchema> detachAllDeleted(){
    	// The caller receives the set the session held, and the session starts over with an empty
    	// one, so later marks never reach the returned set.
    	Set<IloSchema> result = markAllDeleted;
    	markAllDeleted = new HashSet<IloSchema>();
    	return result;
	}
}
