// Stand-in for the predictive-analytics server API: a listener of the messages of a run.
package com.spss.psapi.task;

public interface ExecutionFeedbackListener {
  void executionFeedback(ExecutionFeedbackEvent event);
}
