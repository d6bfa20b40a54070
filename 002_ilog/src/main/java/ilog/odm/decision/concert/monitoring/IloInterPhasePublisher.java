/*
 * Callback that stops the running solve once the controller enters the optimizing or publishing
 * step, by calling interrupt on the interrupter it was built with. Model building and the
 * feasible-solution search pass through unchanged. Every method returns true, so inside a callback
 * list that combines results with short-circuit and, the callbacks after this one are still
 * called.
 */
package ilog.odm.decision.concert.monitoring;

import ilog.odm.decision.IloPriority;
import ilog.odm.decision.cplex.IloConcertController;
import ilog.odm.decision.cplex.scenario.IloSolvingInterrupter;
import ilog.odm.scenario.IloJobListenerException;

import java.util.Collection;

/**
 *
 * A callback that interrupts the solve when the optimization or
 * publication phase starts.
 *
 */

public class IloInterPhasePublisher
	implements IloSolveAnywayCallback
{
	public static final java.lang.String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	IloSolvingInterrupter _interrupter;
	/**
	 * The controller argument is not stored; only the interrupter is kept.
	 */
	public IloInterPhasePublisher(IloSolvingInterrupter interrupter, IloConcertController source){
		_interrupter= interrupter;
	}
	/**
	 *@see IloSolveAnywayCallback#onSearchFeasibleSolution(String,IloPriority,Collection,boolean)
	 */
	public boolean onSearchFeasibleSolution(String model,IloPriority maxRelaxablePriorityLevel,Collection<?> relaxblesRanges,boolean isHighestRelaxablePriority)
	 {
		 return true;
	}

	/**
	 *@see IloSolveAnywayCallback#onSearchOptimalSolution(String,IloPriority)
	 */
	public boolean onSearchOptimalSolution(String model,IloPriority maxRelaxablePriorityLevel)
	 	throws IloJobListenerException {
		// The interrupt is requested rather than thrown, so the method still returns true.
		_interrupter.interrupt();
		return true;
	}

	/**
	 *@see IloSolveAnywayCallback#onPublishSolution(String,String,String)
	 */
	public  boolean  onPublishSolution(String publicationType, String model,String label)
		throws IloJobListenerException
	 {
		_interrupter.interrupt();
		return true;
	}

	/**
	 *@see IloSolveAnywayCallback#onBuildModel(String,String,String)
	 */
	 public boolean onBuildModel(String modelingType, String model,String label){
		 return true;
	 }
}
