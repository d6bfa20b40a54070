package ilog.odm.scenario.report;

public interface IloErrorReporter {

	/**
	 * Gets the {@link IloErrorReport} 
	 * associated to this {@link IloErrorReporter}.
	 * @return the error report
	 */
	public IloErrorReport getErrorReport();

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

}
