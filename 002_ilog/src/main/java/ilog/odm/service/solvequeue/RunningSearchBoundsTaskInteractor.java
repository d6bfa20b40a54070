package ilog.odm.service.solvequeue;

/**
 * Interactor for a running goal-bounds search. It can skip a single sub-solve without stopping the
 * whole search.
 */
public interface RunningSearchBoundsTaskInteractor extends RunningOptimTaskInteractor {
	String COPYRIGHT_NOTICE = "Copyright Example Corp 2005,2012";
	
	/**
	 * Asks the execution agent running this task to skip the current sub-solve	
	 * and move to next sub-optimization for this goal.
	 */
	public void skipCurrentBoundSearch() ;

}
