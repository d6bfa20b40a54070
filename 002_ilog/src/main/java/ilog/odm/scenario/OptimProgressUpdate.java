/*
 * Holds one progress report from an optimization run: its time, whether a solution exists, the
 * per-goal values and the new best and current objectives. All fields are set once in the
 * constructor. NaN in an objective field means that objective was not reported.
 */
package ilog.odm.scenario;

import java.util.Arrays;

public class OptimProgressUpdate {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  public static class GoalUpdate {

    private final String _goalId;
    private final double _goalValue;

    public GoalUpdate(String goalId, double goalValue) {
      this._goalId = goalId;
      this._goalValue = goalValue;
    }

    public String getGoalId() {
      return _goalId;
    }

    public double getGoalValue() {
      return _goalValue;
    }

    /**
     * Only the goal id is hashed. This stays consistent with equals, since equal updates always
     * share the id.
     */
    @Override
    public int hashCode() {
      return _goalId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      return obj instanceof OptimProgressUpdate.GoalUpdate
      && ((OptimProgressUpdate.GoalUpdate) obj)._goalId.equals(_goalId)
      && ((OptimProgressUpdate.GoalUpdate) obj)._goalValue == _goalValue;
    }

    @Override
    public String toString() {
      return "[goalId=" + _goalId + ",goalValue=" + _goalValue + "]";
    }

  }

  private final long _time;

  private final boolean _hasSolution;

  private final GoalUpdate[] _goalUpdates;

  private final double _newBestObjective;

  private final double _newCurrentObjective;

  public OptimProgressUpdate(long time, boolean hasSolution, GoalUpdate[] goalUpdates, double newBestObjective,
      double newCurrentObjective) {
    this._time = time;
    this._hasSolution = hasSolution;
    // A null array is replaced by an empty one, so getGoalUpdates and toString never see null.
    this._goalUpdates = goalUpdates == null ? new GoalUpdate[0] : goalUpdates;
    this._newBestObjective = newBestObjective;
    this._newCurrentObjective = newCurrentObjective;
  }

  public long getAbsoluteTime() {
    return _time;
  }

  public boolean hasSolution() {
    return _hasSolution;
  }

  /**
   * Returns the stored array itself, not a copy.
   */
  public GoalUpdate[] getGoalUpdates() {
    return _goalUpdates;
  }

  /**
   * NaN marks "not reported". An update built with newBestObjective = Double.NaN answers false
   * here, while 0.0 answers true.
   */
  public boolean hasNewBestObjective() {
    return !Double.isNaN(_newBestObjective);
  }

  public boolean hasNewCurrentObjective() {
    return !Double.isNaN(_newCurrentObjective);
  }

  public double getNewBestObjective() {
    return _newBestObjective;
  }

  public double getNewCurrentObjective() {
    return _newCurrentObjective;
  }

  @Override
  public String toString() {
    return "[hasSolution=" + _hasSolution + ",hasNewBestObjective=" + hasNewBestObjective()
    + ",hasNewCurrentObjective=" + hasNewCurrentObjective() + ",time=" + getAbsoluteTime() + ",goalUpdates="
    + Arrays.asList(_goalUpdates) + "]";
  }

}
