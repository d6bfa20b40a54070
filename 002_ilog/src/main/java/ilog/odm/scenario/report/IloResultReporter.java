package ilog.odm.scenario.report;

/**
 * Interface used to indicate that a class provides an implementation of the
 * reporting for the solution.
 */
public interface IloResultReporter
{
	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    /**
     * @return Reporting persisted in this solution
     */
    IloPersistentSolveResultStatus getResultStatus();

    /**
     * @deprecated
     * @param resultStatus new status for the report
     */
    @Deprecated
    void setResultStatus( IloPersistentSolveResultStatus resultStatus);


}
