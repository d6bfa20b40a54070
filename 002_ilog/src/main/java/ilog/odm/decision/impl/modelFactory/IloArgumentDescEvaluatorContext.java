package ilog.odm.decision.impl.modelFactory;

import ilog.odm.decision.cplex.sessionmodelerimpl.IloValueAccessor;
import ilog.odm.utils.IloIssueReporterHolder;

/**
 * Context for argument evaluation: CPLEX value access, the file name used in issues, and an issue
 * reporter through IloIssueReporterHolder.
 */
public interface IloArgumentDescEvaluatorContext extends IloIssueReporterHolder{
	public String COPYRIGHT_NOTICE =
	    "Copyright Example Corporation 2005,2012";

	/**
	 * Returns the value accessor to use to get CPLEX values during evaluation.
	 * @return
	 */
	public IloValueAccessor getValueAccessor();

	/**
	 * Returns the name of the OPL file to use in the issues.
	 * @return
	 */
	public String getOptimFileName();
	

}
