package ilog.odm.datasvc;

import java.util.Collection;

/**
 * Object representing the pure concurrent change without any conflict: 
 * concurrent changes that have been already merged.
 */
public interface IloConcurrentChangeUpdatesSet {
	
	public static final String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";
	

	/**
	 * 
	 * @return the list of table that have been updated.
	 */
	public Collection<IloTable> getTables();
	
	/**
	 * 
	 * @param table
	 * @return the list of row that have been updated for that table.
	 */
	public Collection<IloRowConcurrentChange> getUpdates(IloTable table);
	
	/**
	 * Get the Update object for the given table/row pair.
	 * 
	 * @param table
	 * @param row
	 * @return null if the given table/row has not been updated.
	 */
	public IloRowConcurrentChange getUpdate(IloTable table,IloRow row);
	
}
