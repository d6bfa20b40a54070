package ilog.odm.datasvc;

import java.util.Collection;

/**
 * Object representing the set of concurrent change conflicts, e.g. concurrent
 * changes that cannot be merged together.
 * 
 * <p>Such conflicted update have to be resolve either by reverting
 * the local changes or by reverting to the concurrent changes (update
 * will have version from data service). 
 */
public interface IloConcurrentChangeConflictsSet {
	
	public static final String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";
	

	/**
	 * These tables are the keys to use with getConflicts and getConflict.
	 */
	public Collection<IloTable> getTables();
	
	public Collection<IloRowConcurrentChangeConflict> getConflicts(IloTable table);
	
	/**
	 * Looks up a single row's conflict. isResolved becomes true only once every conflict, across
	 * all tables, has a resolution.
	 */
	public IloRowConcurrentChangeConflict getConflict(IloTable table,IloRow row);
	
	/**
	 * Set the resolution of a row conflict
	 * resolution={@link Resolution#LocalRow} means that we want to keep local updates.
	 * resolution={@link Resolution#ServerVersion} means that we want to revert to remote/service updates.
	 * 
	 * Then for instance the commit can succeed if there are no other conflicts.
	 * @param table
	 * @param resolution
	 */
	public void setResolution(IloTable table,IloRowConcurrentChangeConflict.Resolution resolution);

	/**
	 * @return true if all conflict have a resolution.
	 */
	public boolean isResolved();
}
