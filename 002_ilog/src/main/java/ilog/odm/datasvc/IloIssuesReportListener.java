package ilog.odm.datasvc;

/**
 * An interface that should be implemented by classes wishing to react to
 * possible changes in the issues report of a table container.
 * 
 * @see IloIssuesReport
 */
public interface IloIssuesReportListener {
	/**
	 * With grouping active, this runs once for a whole batch of changes. A handler should read the
	 * report's current state instead of assuming one issue changed.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Indicates that an analysis of the data has finished to be performed
	 * or that data have been modified (a new error or the deletion of an
	 * error). The event passed as a parameter is an aggregated report event 
	 * related to all modifications since the call to
	 * <code>beginModifications</code>.
	 * 
	 * @param evt
	 *          contains information about the issues report change.
	 */
	public void issuesReportChanged(IloIssuesReportEvent evt);
}
