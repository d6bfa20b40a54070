/*
 * Callback attached to a ScenarioSolveState; update receives that state object, from which the
 * receiver reads the current state.
 */
package ilog.odm.service.solvequeue;

/**
 * Receives state transitions.
 */
public interface ScenarioSolveStateObserver {

  public static final String COPYRIGHT_NOTICE = 
    "Copyright IBM Corporation 2005,2012";

  public void update(ScenarioSolveState state);
}
