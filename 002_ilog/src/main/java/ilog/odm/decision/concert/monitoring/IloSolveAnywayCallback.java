package ilog.odm.decision.concert.monitoring;

import ilog.odm.decision.IloPriority;
import ilog.odm.scenario.IloJobListenerException;

import java.util.Collection;

/**
 * Interface for objects that are called when the controller goes
 * through some interresting steps.
 * It is allowed to throw an exception in this method
 * to stop solving the model.
 *
 */

public interface IloSolveAnywayCallback
	extends IloModelingCallback                           
{
	/**
	 * The first argument is named strictCause here, but the phase manager records it as the model
	 * in the phase parameters. In IloSolveAnywayCallbackList, returning false or throwing skips
	 * all later callbacks.
	 */
	public static final java.lang.String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	/**
	 * This method is called at some time during
	 * the excecution of solveAnyway method.
	 * It is allowed to throw an exception.
	 * @param maxRelaxablePriorityLevel maximum level for which the
	 * concert object failed in finding a solution and whose priority
	 * is relaxable.
	 * @param relaxblesRanges range of relaxable that could be found.
	 * @param isHighestPriority is maxRelaxablePriorityLevel the highest priority
	 * @return the boolean that is returned by the callback. Can be used to
	 * express a user interaction is expected.
	 */
	boolean onSearchFeasibleSolution(String strictCause,IloPriority maxRelaxablePriorityLevel,Collection<?> relaxblesRanges,boolean isHighestPriority)
			throws IloJobListenerException ;

	/**
	 * This method is called at some time during
	 * the excecution of solveAnyway method.
	 * It is allowed to throw an exception.
	 * @param maxRelaxablePriorityLevel maximum level for which the
	 * concert object failed in finding a solution and whose priority
	 * is relaxable.
	 * @return the boolean that is returned by the callback. Can be used to
	 * express a user interaction is expected.
	 */
	boolean onSearchOptimalSolution(String strictCause,IloPriority maxRelaxablePriorityLevel)
		throws IloJobListenerException;
}
