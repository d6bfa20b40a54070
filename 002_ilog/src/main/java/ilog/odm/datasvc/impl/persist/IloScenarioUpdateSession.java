package ilog.odm.datasvc.impl.persist;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.persist.IloUpdateSession;

import java.util.Collection;
import java.util.Set;

/**
 * This extension of update session on scenario catalog contains information about all 
 * deleted tables in scenario.  
 */
public interface IloScenarioUpdateSession extends IloUpdateSession {
	
    /**
     * A schema marked all deleted counts every one of its rows as deleted, including rows the
     * session never loaded. attachAllDeleted replaces all marks at once, and detachAllDeleted
     * hands them over and leaves the session with none.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
    
    /**
     * Adds the schema to the list of schema where all the rows are deleted including the not modified one. 
     * @param schema the schema to be marked.
     */
    public abstract void markAllDeleted(IloSchema schema) throws IloDataException;
    
    /**
     * Removes the mark of all deleted rows applied to all rows on this schema. 
     * @param schema the schema to be unmarked.
     */
    public abstract void unmarkAllDeleted(IloSchema schema);

    /**
     * Checks if all rows are marked as deleted for this schema
     * @param schema the schema to be checked
     * @return {@code true} if all rows are deleted; {@code false} otherwise
     */
    public abstract boolean isAllDeleted(IloSchema schema);
    
    
    /**
     * Attaches the schemas of all tables where all rows have been deleted.
     *
     * @param schemas The schemas.
     *
     * @throws IllegalArgumentException Thrown when null schemas are provided.
     *
     */
    public abstract void attachAllDeleted(Collection<IloSchema> schemas);
    
    /**
     * Detaches and returns the schemas of all tables where all rows have been deleted.
     * @return the detached schemas
     */
    public abstract Set<IloSchema> detachAllDeleted();

}
