package ilog.odm.datasvc.internal;

import ilog.odm.datasvc.IloDataLocation;

/**
 * Contains the issues ({@link IloIssue}) reported for a scenario.
 *
 */
public interface IloIssuesReport extends ilog.odm.datasvc.IloIssuesReport {

	@SuppressWarnings("hiding")
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Enable the issue limit count mechanism.
	 * @param maxIssueLimit the limit of issue.
	 */
	public void enableIssueOverflow(int maxIssueLimit);

	/**
	 * Disable the issue limit count mechanism.
	 */
	public void disableIssueOverflow();

	/**
	 * Returns true if the issue report is supported.
	 */
	public boolean isFeatureSupported();

	/**
	 * Returns true if some issue of type Error are defined in this
	 * report.
	 * @return true if there are some errors to be reported.
	 */
	public boolean hasErrors();

	/**
	 * Returns true if some issue of type Warning are defined in this
	 * report.
	 * @return true if there are some warnings to be reported.
	 */
	public boolean hasWarnings();

	public void invalidate();

	/**
	 * Adds a new issue to this report.
	 * @param type the type of the issue to add.
	 * @param key the message key.
	 * @param params the key extra parameters.
	 * @return the new added issue.
	 */
	@Override
	public ilog.odm.datasvc.IloIssue addIssue(String title, IloIssue.IssueType type, String key, Object[] params);

	/**
	 * Same as the four-argument addIssue, but also records the data location the issue refers to.
	 */
	@Override
	public ilog.odm.datasvc.IloIssue addIssue(String title, IloIssue.IssueType type, String key, Object[] params, IloDataLocation location);
	
}
