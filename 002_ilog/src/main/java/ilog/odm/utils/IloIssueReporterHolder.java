package ilog.odm.utils;

/** When the reporter needs to be shared, this interface provides access to the reporter */
public interface IloIssueReporterHolder {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * Lets several components share one reporter instead of each creating its own.
	 */
	public IloIssueReporter getIssueReporter();

}
