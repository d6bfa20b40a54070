/*
 * Bridges intermediate-result callbacks to an OptimProgressObserver. Engine phase changes are
 * passed through unchanged. Each goal or result update is converted from the rows of the goal
 * report table into a single OptimProgressUpdate. When the adapter is built with a null observer,
 * every callback is dropped, and getAdaptedOptimProgressObserver hands out a shared observer that
 * does nothing instead of null.
 */
package ilog.odm.scenario;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.scenario.monitor.IloEnginePhase;
import ilog.odm.scenario.report.IloGoalReport;

import java.util.LinkedList;

/**
 * Adapts an {@link OptimProgressObserver} to an {@link IloIntermediateResultListener}.
 */
public class IntermediateResultListenerToOptimProgressOberverAdapter implements IloIntermediateResultListener {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /** In case we are given a <code>null</code> observer, use this instead. */
  private static final class NullOptimProgressObserver implements OptimProgressObserver {
    public void enginePhaseChanged(IloEnginePhase newPhase) {
    }

    public void progressUpdateHappened(OptimProgressUpdate update) {
    }
  }

  /**
   * Shared stateless instance, so callers of getAdaptedOptimProgressObserver never receive null.
   */
  private static final OptimProgressObserver NULL_PROGRESS_OBSERVER = new NullOptimProgressObserver();

  private final OptimProgressObserver _observer;

  public IntermediateResultListenerToOptimProgressOberverAdapter(OptimProgressObserver observer) {
    _observer = observer;
  }

  public void enginePhaseChanged(IloEnginePhase newPhase) throws IloJobListenerException {
    OptimProgressObserver observer = _observer;
    if (observer != null) {
      observer.enginePhaseChanged(newPhase);
    }
  }

  /**
   * Column 0 of each row holds the goal id and column 3 its value. Rows whose value is null or NaN
   * are skipped. Both objectives start as NaN, which OptimProgressUpdate reads as "no new value".
   */
  public void goalUpdateHappened(boolean hasSolution, IloGoalReport goalReport, long timeMilli)
      throws IloJobListenerException {
    IloTable table = goalReport.getGoalsTable();
    double currentObjective = Double.NaN, bestObjective = Double.NaN;
    LinkedList<OptimProgressUpdate.GoalUpdate> updates = new LinkedList<OptimProgressUpdate.GoalUpdate>();
    for (IloRow row : table.getRows()) {
      String goalId = row.getStringValue(0);
      if (row.getValue(3) == null)
        continue;
      double value = row.getDoubleValue(3);
      if (Double.isNaN(value))
        continue;
      // Two reserved ids carry the objectives and never become GoalUpdates. For example, rows
      // ("&Best Objective", 12.5), ("cost", 3.0) and ("&Current Objective", null) give best =
      // 12.5, current = NaN and one update cost = 3.0.
      if (goalId.equals("&Best Objective")) {
        bestObjective = value;
      } else if (goalId.equals("&Current Objective")) {
        currentObjective = value;
      } else {
        OptimProgressUpdate.GoalUpdate update = new OptimProgressUpdate.GoalUpdate(goalId, value);
        updates.add(update);
      }
    }
    OptimProgressUpdate progressUpdate = new OptimProgressUpdate(timeMilli, hasSolution, updates
        .toArray(new OptimProgressUpdate.GoalUpdate[0]), bestObjective, currentObjective);
    OptimProgressObserver observer = _observer;
    if (observer != null) {
      observer.progressUpdateHappened(progressUpdate);
    }
  }

  /**
   * Results are reported exactly like goal updates.
   */
  public void resultUpdateHappened(boolean hasSolution, IloGoalReport goalReport, long timeMilli)
      throws IloJobListenerException {
    goalUpdateHappened(hasSolution, goalReport, timeMilli);
  }

  public OptimProgressObserver getAdaptedOptimProgressObserver() {
    OptimProgressObserver observer = _observer;
    return observer == null ? NULL_PROGRESS_OBSERVER : observer;
  }

}
