/*
 * Runs a staged relaxation of the session CPLEX model. Starting just above the controller's
 * highest ignored priority, it walks the weighted priorities in order and adds each level's
 * relaxable constraints to a vector that is shared with the controller. At each level it calls
 * feasOpt on the constraints accumulated so far, and it stops at the first level that yields a
 * relaxed solution. When the monitor allows it, a second feasOpt pass or a plain solve then
 * optimizes that solution. IloSolveAnywayInfo carries the accumulated constraints, preferences and
 * slacks between these calls, and updateReqsStatus turns the last slacks into requirement
 * statuses.
 */
package ilog.odm.decision.cplex;

import ilog.concert.IloConstraint;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.concert.IloObjective;
import ilog.cplex.IloCplex;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionRuntimeException;
import ilog.odm.decision.IloRequirement;
import ilog.odm.decision.concert.monitoring.IloMonitoringManager;
import ilog.odm.decision.cplex.sessionmodelerimpl.IloValueAccessor;
import ilog.odm.decision.impl.IloWeightedPriority;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.monitor.IloEnginePhase;
import ilog.odm.utils.IloLogger;

import java.util.Collection;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Implements the solve anyway algorithm.
 */
class IloSolveAnywayAlgorithm {
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

  private static final Logger LOG = IloLogger.getOptimCoreLogger();

  private final IloCplexController _controller;

  /**
   * Read once at construction; isRangeRelaxed passes it to each requirement's getRelaxationEps to
   * obtain that requirement's tolerance.
   */
  private final double _epRelax;

  IloSolveAnywayAlgorithm(IloCplexController controller) {
    _controller = controller;
    _epRelax = _controller.getRelaxationEpsilon();
  }

  /**
   * Does the solve anyway algorithm.
   * 
   * @param timeLimitSeconds the time limit in seconds
   * @param doOptimize whether the relaxed solution should also be optimized
   * @return <code>true</code> if a solution was found
   * @throws IloDecisionException
   * @throws IloJobListenerException
   */
  boolean solveAnyway(int timeLimitSeconds, boolean doOptimize)
      throws IloDecisionException, IloJobListenerException {

    // Indexed by priority index; the loop reads entries up to the sorted map's length, so this
    // array must have at least that many entries.
    IloWeightedPriority[] priorities = _controller.getRequirementProps()
        .getWeightedPriorities();

    String modelName = getController().getModelName();

    try {
      // The engine run is started only when none is active, so a caller already inside a run keeps
      // it; the mode argument depends on doOptimize.
      if (_controller.isEngineRunning() == false) {
        _controller
            .beforeExecEngine(doOptimize ? 4 : 3, timeLimitSeconds);
      }

      // The ignored priority must be refreshed before it is read; if its index is 2, relaxation
      // starts at index 3.
      _controller.updateModelHighestIgnoredPriority();
      int firstPriorityIndex = _controller.getModelHighestIgnoredPriority()
          .getIndex() + 1;
      IloSolveAnywayInfo info = makeSolveAnywayInfo(firstPriorityIndex);

      int cycleCount = 0;
      // in this case, time limit must be set
      if (_controller.isTimeLimitInstalled()) {
        cycleCount = info.computeNumberOfPrioritySteps(priorities,
            firstPriorityIndex);
        if (doOptimize)
          cycleCount++;
      }

      // Index of the last level that has relaxable constraints; the monitor is told when that
      // level is reached.
      int highestPriority = info.computeHighestRelaxablePriority(priorities,
          firstPriorityIndex);

      Vector<IloConstraint> relaxableCts = new Vector<IloConstraint>();

      // The vector is registered before it is filled, so the controller sees the constraints as
      // they are added and removed in the loop.
      _controller.setRelaxableConstraints(relaxableCts);

      boolean foundRelaxedSolution = false;
      int lastPrioritySolved = -1;
      int numberOfAttemptedRelaxations = 0;
      IloMonitoringManager monitor = _controller.getMonitoringManager();

      // Loop through priorities
      int mapLength = info.getHighestPriorityIndex();
      // Exits at the first level whose feasOpt succeeds, at the end of the sorted map, or on
      // abort.
      for (int priorityIndex = firstPriorityIndex; 
  	       priorityIndex < mapLength
  	       && !foundRelaxedSolution; priorityIndex++) {

        IloWeightedPriority currentWPriority = priorities[priorityIndex];
        if (_controller.isAborted())
          break;

        // check if we have any relaxable constraints for the current priority:
        if (info.hasRelaxableConstraints(currentWPriority)) {
          Collection<IloConstraint> currentRelaxableCts = info
              .getRelaxableConstraints(currentWPriority);

          // Constraints accumulate across levels, so level 3's constraints are still present when
          // level 4 is tried.
          relaxableCts.addAll(currentRelaxableCts);

          // The monitor decides whether this level is attempted; if it declines, the level's
          // constraints are removed again so that they are not reported as relaxable.
          if (monitor.searchFeasibleSolutionEvent(modelName, currentWPriority
              .getPriority(), relaxableCts, priorityIndex == highestPriority)) {

            // cycleCount-- passes the current count and then lowers it, so three steps reserve
            // time with 3, 2 and then 1. If no time is left, the run ends as failed and returns
            // false.
            lastPrioritySolved = priorityIndex;
            // let's reserve some time for next step!
            if (_controller.updateTimeLimit(cycleCount--)) {

              lastPrioritySolved = priorityIndex;

              numberOfAttemptedRelaxations++;
              // findRelaxedSolution advances info to this priority, so feasOpt relaxes every
              // constraint from the first level up to this one.
              foundRelaxedSolution = findRelaxedSolution(currentWPriority,
                  info);

              if (foundRelaxedSolution) {
                _controller.getEngineReport().setRelaxationLevel(
                    currentWPriority.getPriority());
              }
            } 
            else {
              _controller.finishEngineRun(false);
              // Update relaxation status
              updateReqsStatus(info);
              return false;
            }
          } 
          else {
            relaxableCts.removeAll(currentRelaxableCts);
          }
        }
      }

      // No level was attempted, because none had constraints, the monitor declined them all, or
      // the run was aborted. One final step runs either a plain solve or a feasOpt with no
      // constraints.
      if (0 == numberOfAttemptedRelaxations) {
        // let's reserve some time for next step!
        if (_controller.updateTimeLimit(1)) {
          if (doOptimize)
            foundRelaxedSolution = solve();
          else
            // find any feasible solution
            foundRelaxedSolution = findRelaxedSolution(null, info);
        } 
        else {
          _controller.finishEngineRun(false);
          return false;
        }
      }
      // (foundRelaxed) and doOptimize
      else if (foundRelaxedSolution && doOptimize) {
        if (_controller.updateTimeLimit(1)) {
          if (_controller.isAborted() == false) {

            // Read before any further solve, while the CPLEX status still reflects the feasOpt
            // that succeeded.
            double maxInfeasible = computeMaxInfeasibilityObjective();

            // The values in later reports come straight from the session CPLEX; the objective
            // value is NaN when no current objective exists.
            _controller.setValueAccessor(new IloValueAccessor() {
              @Override
              public double getExprValue(IloNumExpr expr) throws IloException {
                return _controller.getSessionCplex().getValue(expr);
              }

              @Override
              public double getValue(IloNumVar expr) throws IloException {
                return _controller.getSessionCplex().getValue(expr);
              }

              @Override
              public double getObjValue() throws IloException {
                IloObjective obj = _controller.getCurrentObjective();
                return obj == null ? Double.NaN : _controller.getSessionCplex().getValue(
                    obj.getExpr());
              }
            });

            // lastPrioritySolved is at least firstPriorityIndex here, because a relaxed solution
            // can only come from an attempted level.
            if (_controller.getMonitoringManager().searchOptimalSolutionEvent(modelName,
                priorities[lastPrioritySolved].getPriority(), relaxableCts)) {
              foundRelaxedSolution = optimizeRelaxedSolution(info,
                  maxInfeasible, priorities[lastPrioritySolved]);
            }
          }                      
        } 
        else {
          _controller.finishEngineRun(false);
          // Update relaxation status
          updateReqsStatus(info);
          return false;
        }



      }

      // A Feasible CPLEX status counts as success even when every step above returned false.
      foundRelaxedSolution = foundRelaxedSolution || hasFeasibleSolution();
      _controller.finishEngineRun(foundRelaxedSolution);

      // Update relaxation status
      updateReqsStatus(info);

      return foundRelaxedSolution;
    } 
    catch (IloException e) {
      // Every Concert exception from the steps above is wrapped here.
      throw new IloDecisionException(e, true);
    }
  }

  private IloSolveAnywayInfo makeSolveAnywayInfo(int firstPriority) {
    return new IloSolveAnywayInfo(_controller, firstPriority);
  }

  private boolean hasFeasibleSolution() throws IloException {
    // Only the exact Feasible status matches; for example, Optimal does not.
    return IloCplex.Status.Feasible.equals(_controller.getSessionCplex().getStatus());
  }

  private boolean optimizeRelaxedSolution(IloSolveAnywayInfo info,
      double objValue, IloWeightedPriority wpriority) throws IloException {

    boolean runSolve = true;

    IloCplex cplex = _controller.getSessionCplex();
    double epRelax = cplex.getParam(IloCplexController.EpRelax);
    // For example, an EpRelax of 1e-6 gives 5e-7.
    double safeRelaxThreshold = epRelax / 2; // Security coef: half the
    // relaxation epsilon
    double firstInfeasibility = 0;

    /*
     * If any reported slack reaches the safety threshold, run feasopt
     * instead of a plain solve.
     */
    for (double slack : info.getSlacks()) {
      // The first slack with absolute value at or above the threshold switches to feasOpt; if the
      // slacks are empty or all below it, a plain solve runs.
      if (slack >= safeRelaxThreshold || slack <= -safeRelaxThreshold) {
        firstInfeasibility = slack;
        runSolve = false;
        break;
      }
    }

    boolean res = false;

    if (runSolve) {
      res = cplex.solve();
    } 
    else {
      double[] penalties = info.getRelaxablePrefs();
      // The preferences are read first; when wpriority is the level already reached, updateInfo
      // leaves the arrays unchanged, so they stay aligned.
      info.updateInfo(wpriority);
      IloConstraint[] relaxableRanges = info.getRelaxableConstraints();

      if (epRelax < objValue) {
        // For example, an objValue of 0.02 sets EpRelax to 0.020002, just above the previous
        // relaxation's objective.
        objValue *= 1.0001;
        cplex.setParam(IloCplexController.EpRelax, objValue);

      }

      cplex.setParam(IloCplex.IntParam.FeasOptMode, 1);
      res = runFeasopt(cplex, relaxableRanges, penalties);
      // The original EpRelax is restored so that later solves use it.
      cplex.setParam(IloCplexController.EpRelax, epRelax);

      // On failure, the slacks become zeros of the preferences' length, so updateReqsStatus marks
      // nothing as relaxed.
      info.notifySlacks(res ? computeInfeasibilities(cplex, relaxableRanges)
          : new double[penalties.length]);
    }

    return res;

  }

  /**
   * A wrapper method for the CPLEX {@link IloCplex#feasOpt} method.
   * If the result is <code>false</code>, the method checks whether CPLEX
   * still holds a usable solution.
   * 
   * @param cplex the session CPLEX instance
   * @param relaxables the constraints to relax
   * @param preferences the preferences associated to the constraints
   * @return <code>true</code> if a feasible solution is available
   * @throws IloException 
   * 
   */
  private boolean runFeasopt(IloCplex cplex, IloConstraint[] relaxables,
      double[] preferences) throws IloException {

    boolean ok = false;
    double totalSlack = Double.POSITIVE_INFINITY;

    // A false result is checked again against the CPLEX status, so a stopped run that still has a
    // solution counts as success.
    ok = cplex.feasOpt(relaxables, preferences);
    if (!ok) {
      ok =  isCplexSolutionAvailable(cplex);
    }
    if (ok) {
		totalSlack = cplex.getObjValue();

    }
    return ok;
  }
  
  
  /**
   * Checks whether CPLEX holds a solution although feasOpt reported a failure.
   */
  private static boolean isCplexSolutionAvailable(IloCplex cplex) {
    // Any status outside this list counts as having a solution.
    IloCplex.CplexStatus[] infeasibleCplexStatuses = {
        IloCplex.CplexStatus.Infeasible,
        IloCplex.CplexStatus.Unbounded,
        IloCplex.CplexStatus.InfOrUnbd,
        IloCplex.CplexStatus.NodeLimInfeas,
        IloCplex.CplexStatus.FailInfeas,
        IloCplex.CplexStatus.MemLimInfeas,
        IloCplex.CplexStatus.FailInfeasNoTree
        };

    try {
      IloCplex.CplexStatus status = cplex.getCplexStatus();
      for (IloCplex.CplexStatus cpxStatus : infeasibleCplexStatuses) {
        if (cpxStatus.equals(status)) {
          return false;
        }
      }
      // The call only probes the state; an exception from it turns the result into false.
      cplex.getObjective();
    } 
    catch (IloException e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  private double computeMaxInfeasibilityObjective() throws IloException {

    IloCplex cplex = _controller.getSessionCplex();
    double maxInfeasibility = 0;
    IloCplex.CplexStatus status = cplex.getCplexStatus();

    // Only these relaxed statuses carry a relaxation objective; with any other status the result
    // is 0.
    if (IloCplex.CplexStatus.FeasibleRelaxedSum.equals(status)
        || IloCplex.CplexStatus.AbortRelaxed.equals(status)) {
      maxInfeasibility = cplex.getObjValue();
    }

    return maxInfeasibility;
  }

  private boolean solve() throws IloException, IloJobListenerException {
    try {
      // Reports an optimizing phase with the current time before the plain solve; a listener
      // exception propagates unchanged.
      _controller.getMonitoringManager().setPhase(
          new IloEnginePhase("optimizing", //$NON-NLS-1$
              new String[] { "", _controller.getModelName() }, System //$NON-NLS-1$
                  .currentTimeMillis()));
    } catch (IloJobListenerException e) {
      throw e;
    }

    IloCplex cplex = _controller.getSessionCplex();
    return cplex.solve();
  }

  /**
   * Searches any feasible solution.
   * 
   * @param info the solve anyway information
   * @return boolean
   * @throws IloException
   */
  private boolean searchFeasibleSolution(IloSolveAnywayInfo info)
      throws IloException {
    return findRelaxedSolution(null, info);
  }

  /**
   * Find a feasible solution given a relaxation priority.
   * @param priority the relaxation priority. If {@code null}, the routine tries to find any feasible solution.
   * @param info 
   * @return <code>true</code> is a feasible solution is available
   * @throws IloException
   */
  private boolean findRelaxedSolution(IloWeightedPriority priority,
      IloSolveAnywayInfo info) throws IloException {
	// Alias of the caller's info, so the updates below are what updateReqsStatus later reads.
	IloSolveAnywayInfo rangeInfo = info;
    boolean res = false;
    IloCplex cplex = _controller.getSessionCplex();

    if(priority != null) {
      rangeInfo.updateInfo(priority);
      IloConstraint[] relaxableRanges = rangeInfo.getRelaxableConstraints();
      double[] preferences = rangeInfo.getRelaxablePrefs();
  
      // Mode 0 is used here, while optimizeRelaxedSolution uses mode 1.
      cplex.setParam(IloCplex.IntParam.FeasOptMode, 0);
  
      res = runFeasopt(cplex, relaxableRanges, preferences);
      // On success there is one slack per constraint, in array order; on failure all slacks are
      // zeros.
      rangeInfo
          .notifySlacks(res ? computeInfeasibilities(cplex,
              relaxableRanges) : new double[relaxableRanges.length]);
    } 
    else {
      
      cplex.setParam(IloCplex.IntParam.FeasOptMode, 0);
      // No constraint may be relaxed here, so this succeeds only if the model as it stands yields
      // a solution; the stored slacks are left untouched.
      res = runFeasopt(cplex, new IloConstraint[] {   }, new double[] {});
    }
  
    return res;
  }

  private double[] computeInfeasibilities(IloCplex cplex,
      IloConstraint[] relaxableRanges) throws IloException {
    // Returns one value per constraint, in the same order as relaxableRanges.
    return cplex.getInfeasibilities(relaxableRanges);
  }

  private void updateReqsStatus(IloSolveAnywayInfo rangeInfo) {

    IloConstraint[] relaxableCts = rangeInfo.getRelaxableConstraints();
    int numberOfRelaxations = 0;

    if (null != relaxableCts) {

      double[] infeasibilities = rangeInfo.getSlacks();

      // Walks the slacks by index into the constraint array, so that array must be at least as
      // long. isRangeRelaxed runs for every entry because it also writes the status.
      for (int i = 0; i < infeasibilities.length; i++) {

        IloConstraint ct = relaxableCts[i];
        double slack = infeasibilities[i];

        if (isRangeRelaxed(ct, slack))
          numberOfRelaxations++;
      }
    }

    IloCplexController controller = getController();
    controller.getEngineReport().setRelaxationAvailable(
        numberOfRelaxations > 0);
  }

  private boolean isRangeRelaxed(IloConstraint ct, double slackToFeasibility) {

    IloConstraintData rd = _controller.getDataFromRange(ct);

    // Every relaxable constraint must be known to the controller's range map.
    if (rd == null)
      throw IloDecisionRuntimeException.internalError();

    IloCplexRequirement req = rd.getRequirement();
    IloRequirement.Status previousStatus = _controller.getRequirementStatus(req);
    double thisReqEpsrelax = req.getRelaxationEps(_epRelax);
    boolean hasRelaxedRange = false;

    IloRequirement.Status status;
    // With a tolerance of 1e-4, a slack of 5e-5 gives UNVERIFIED and a slack of 0.3 gives RELAXED;
    // both count as relaxed. A zero slack keeps an earlier UNVERIFIED status.
    if (0.0 != slackToFeasibility) {
      status = Math.abs(slackToFeasibility) <= thisReqEpsrelax ? IloRequirement.UNVERIFIED
          : IloRequirement.RELAXED;
      hasRelaxedRange = true;
    } 
    else {
      status = IloRequirement.FULFILLED;
      if (IloRequirement.UNVERIFIED.equals(previousStatus)) {
        status = IloRequirement.UNVERIFIED;
      }
    }

    // RELAXED is kept once it has been set, whatever the current slack is.
    if (IloRequirement.RELAXED.equals(previousStatus)) {
      status = IloRequirement.RELAXED;
    }

    _controller.setRequirementStatus(req, status);

    return hasRelaxedRange;
  }

  private IloCplexController getController() {
    return _controller;
  }
}
