package ilog.odm.datasvc;

import java.util.List;

/**
 * This interface defines a store used to hold information about errors and
 * warnings that have been found for an IloTableContainer.
 * <p>
 * The issue report is a facility used to store and retrieve error messages and
 * warning messages found on the data of the table container on which the issue
 * report applies.
 * </p>
 * 
 * @see IloTableContainer#getIssuesReport()
 */
public interface IloIssuesReport {
	/**
	 * Contract for implementers: between beginModifications and endModifications, issues added are
	 * grouped, and listeners get one aggregated event instead of one per change, so the two calls
	 * are expected to come in pairs. Outside that window, added issues are not grouped. The
	 * location passed to addIssue must be a table or a column; a row location is rejected with
	 * IllegalArgumentException. In getIssues and getIssuesCount, every argument left null is a
	 * wildcard, so passing only nulls selects every issue in the report. clearReport leaves
	 * acknowledged issues in place unless withAcknowledgedIssues is true, so acknowledged issues
	 * outlive a clear of their category when that flag is false.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Associates the given <code>issuesReportListener</code> listener to the
	 * issues report.
	 * 
	 * @param issuesReportListener
	 *            the listener to associate
	 * @see #removeIssuesReportListener
	 * @see IloIssuesReportEvent
	 */
	public void addIssuesReportListener(IloIssuesReportListener issuesReportListener);

	/**
	 * Removes the given <code>issuesReportListener</code> previously added by
	 * <code>addIssuesReportListener</code> from the issues report
	 * 
	 * @param issuesReportListener
	 *            the listener to remove
	 * @see #addIssuesReportListener
	 */
	public void removeIssuesReportListener(IloIssuesReportListener issuesReportListener);

	/**
	 * This method is called if the data loaded in the table container need to
	 * be checked. Once called, all errors and warnings added later are grouped.
	 * The event sent will be an aggregated report event related to all
	 * modifications.
	 * 
	 * @see #endModifications
	 */
	public void beginModifications();

	/**
	 * This method is called if an analysis of the data loaded in the table
	 * container has finished to be performed. Once called, all errors and
	 * warnings added later will not be grouped.
	 * <p>
	 * Should be called after a call to <code>beginModifications</code>
	 * </p>
	 * 
	 * @see #beginModifications
	 */
	public void endModifications();

	/**
	 * Removes all issues corresponding to a given category.
	 * 
	 * @param category
	 *            the category to empty
	 * @param withAcknowledgedIssues
	 *            <code>true</code> if you also want to remove already
	 *            acknowledgedIssues.
	 */
	public void clearReport(String category, boolean withAcknowledgedIssues);

	/**
	 * Adds an issue in the report for the given category and message.
	 * 
	 * @param category
	 *            the category of the issue
	 * @param type
	 *            the type of this issue: <code>WARNING</code> or
	 *            <code>ERROR</code>.
	 * @param messageKey
	 *            the message pattern.
	 * @param messageParameters
	 *            the message parameters, which replace <code>{0}</code>,
	 *            <code>{1}</code>,... in <code>getLocalizedMessage()</code>
	 * @return The issue that was added
	 */
	public IloIssue addIssue(final String category, final IloIssue.IssueType type, final String messageKey,
			final Object[] messageParameters);

	/**
	 * Adds an issue in the report for the given category, message and location.
	 * The location must be either an IloColumn or an IloTable.
	 * 
	 * @param category
	 *            the category of the issue
	 * @param type
	 *            the type of this issue: <code>WARNING</code> or
	 *            <code>ERROR</code>.
	 * @param messageKey
	 *            the message pattern.
	 * @param messageParameters
	 *            the message parameters, which replace <code>{0}</code>,
	 *            <code>{1}</code>,... in <code>getLocalizedMessage()</code>
	 * @param location
	 *            the location, either a column or a table
	 * @return The issue that was added
	 * @throws IllegalArgumentException
	 *             when the location is row type
	 */
	public IloIssue addIssue(final String category, final IloIssue.IssueType type, final String messageKey,
			final Object[] messageParameters, final IloDataLocation location);

	/**
	 * Retrieves a list of the issues corresponding to all the given parameters.
	 * <p>
	 * Any value can be left to <code>null</code> to be used as a wildcard. 
	 * For instance, all the issues for a table can be 
	 * retrieved as follows:<br>
	 * 
	 * <code>
	 * <pre>
	 * IloIssuesReport issuesReport = container.getIssuesReport();
	 * List allIssues = issuesReport.getIssues(null, table, null);
	 * </pre>
	 * </code>
	 * 
	 * @param category the category of the issue
	 * @param table the table where the issue as been reported
	 * @param row the row to which the issue applies
	 * @return a list of all the matching issues
	 */
	public List<IloIssue> getIssues(String category, final IloTable table, final IloRow row);
	
	/**
	 * Returns the number of issues corresponding to all the given parameters.
	 * <p>
	 * Any value can be left to <code>null</code> to be used as a wildcard. 
	 * For instance, the number of errors for a table can be 
	 * retrieved as follows:<br>
	 * 
	 * <code>
	 * <pre>
	 * IloIssuesReport issuesReport = container.getIssuesReport();
	 * int nErrors = issuesReport.getIssuesCount(null, IloIssue.IssueType.ERROR, table, null);
	 * </pre>
	 * </code>
	 * 
	 * @param category
	 *            the category of the issue
	 * @param type
	 *            the type of issue searched for : <code>WARNING</code> or
	 *            <code>ERROR</code>.
	 * @param table
	 *            the table associated with each issue.
	 * @param row
	 *            the row associated with each issue.
	 * @return the number of issues in this issues report for the given table and
	 *         category.
	 */
	public int getIssuesCount(final String category, final IloIssue.IssueType type, final IloTable table,
			final IloRow row);
}
