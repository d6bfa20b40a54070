/*
 * Declares the contract for optimizing a scenario: solving within a time limit, with or without
 * priorities; searching goal bounds for a named goal term; aborting and checking for an abort;
 * steering a running search by skipping phases or accepting the current solution; and reporting
 * progress to an observer that can be set and read back.
 */
package ilog.odm.scenario;

public interface IloOptimizationService
{
   public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

   // Optimization
   boolean solve(ilog.odm.datasvc.IloScenario scenario, int timeLimit, boolean withPriorities)
           throws IloJobListenerException;

   void abort();

   boolean isAborted();

   boolean findGoalBounds(ilog.odm.datasvc.IloScenario scenario, String goalTermType,
                          String goalTermName, int timeLimit)
           throws IloJobListenerException;

   // Optimization progress
   void skipCurrentGoalBoundSearch()
      throws Exception;

   void skipRelaxationMinimization() throws Exception;

   void skipRelaxationPriority()
      throws Exception;

   void setProgressObserver(OptimProgressObserver progressObserver);

   void end();

   void acceptCurrentSolution()
      throws Exception;

   OptimProgressObserver getProgressObserver();
}
