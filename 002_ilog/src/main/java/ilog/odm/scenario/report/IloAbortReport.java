package ilog.odm.scenario.report;

/**
 * API providing information on an aborted optimization job.
 * 
 */
public interface IloAbortReport {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Checks if the job associated to this report has been aborted.
	 *
	 * @return <code>true</code> if the job has been aborted,
	 * <code>false</code> otherwise
	 */

	public boolean wasAborted();

}
