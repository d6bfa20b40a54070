// Stand-in for the predictive-analytics server API: a change of state of a run.
package com.spss.psapi.task;

public class ExecutionStateEvent {
  private final ExecutionState state;

  public ExecutionStateEvent(ExecutionState state) {
    this.state = state;
  }

  public ExecutionState getExecutionState() {
    return state;
  }
}
