package ilog.odm.decision.concert.monitoring;

import ilog.odm.decision.IloPriority;
import ilog.odm.scenario.IloJobListenerException;

import java.util.ArrayList;
import java.util.Collection;

/**
 *
 * This class is used by IloMonitoringManager to manage a list of
 * {@link IloSolveAnywayCallback} objects. Once a callback returns false,
 * the remaining callbacks are not called.
 *
 */

class IloSolveAnywayCallbackList implements IloSolveAnywayCallback{
	public static final java.lang.String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	/**
	 * The insertion order is the call order. Duplicates are called once per entry, and remove
	 * drops only the first occurrence.
	 */
	ArrayList<IloSolveAnywayCallback> _cbs;
        /**
         * Creates a list of callbacks to call for the solveAnyway method.
         */
	public IloSolveAnywayCallbackList(){
		_cbs = new ArrayList<IloSolveAnywayCallback>();

	}
	/**
	 * Adds a callback to the list.
	 */
	public void addCallback(IloSolveAnywayCallback cb){
		_cbs.add(cb);
	}
	/**
	 * Removes a callback from the list.
	 */
	public boolean removeCallback(IloSolveAnywayCallback cb){
		return _cbs.remove(cb);
	}

	/**
	 *@see IloSolveAnywayCallback#onSearchFeasibleSolution(String,IloPriority,Collection,boolean)
	 */
	public boolean onSearchFeasibleSolution(String strictCause, IloPriority maxRelaxablePriorityLevel,
			Collection<?> relaxblesRanges,boolean isHighestPriority)
		throws IloJobListenerException
	{
		boolean returnValue=true;
		// The && short-circuits, so once any callback returns false, later ones are not called and
		// the result stays false. An exception also ends the loop. An empty list returns true. The
		// other three methods follow the same rule.
		for(IloSolveAnywayCallback cb:_cbs){
			returnValue=returnValue&&cb.onSearchFeasibleSolution(strictCause,
					maxRelaxablePriorityLevel,relaxblesRanges,isHighestPriority);
		}
		return returnValue;
	}
	/**
	 *@see IloSolveAnywayCallback#onSearchOptimalSolution(String,IloPriority)
	 */
	public boolean onSearchOptimalSolution(String strictCause,IloPriority maxRelaxablePriorityLevel)
		throws IloJobListenerException
	{
		boolean returnValue=true;
		for(IloSolveAnywayCallback cb:_cbs){
			returnValue=returnValue&&cb.onSearchOptimalSolution(strictCause,
					maxRelaxablePriorityLevel);
		}
		return returnValue;
	}

	/**
	 *@see IloSolveAnywayCallback#onPublishSolution(String,String,String)
	 */
	public  boolean  onPublishSolution(String publicationType,String model,String label)
		throws IloJobListenerException
	{
		boolean returnValue=true;
		for(IloSolveAnywayCallback cb:_cbs){
			returnValue=returnValue&&cb.onPublishSolution(publicationType,model,label);
		}
		return returnValue;
	}

	/**
	 *@see IloSolveAnywayCallback#onBuildModel(String,String,String)
	 */
	 public boolean onBuildModel(String publicationType,String model,String label)
	  throws IloJobListenerException
	 {
		boolean returnValue=true;
		for(IloSolveAnywayCallback cb:_cbs){
			returnValue=returnValue&&cb.onBuildModel(publicationType,model,label);
		}
		return returnValue;
	 }
}
