// Stand-in for the predictive-analytics server API: the states of a run.
package com.spss.psapi.task;

public enum ExecutionState {
  EXECUTING, SUCCEEDED, FAILED, INTERRUPTED
}
