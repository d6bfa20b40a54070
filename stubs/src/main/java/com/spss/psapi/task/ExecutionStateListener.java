// Stand-in for the predictive-analytics server API: a listener of the state of a run.
package com.spss.psapi.task;

public interface ExecutionStateListener {
  void executionStateChanged(ExecutionStateEvent event);
}
