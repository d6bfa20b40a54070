// Stand-in for the predictive-analytics server API: a message of a run.
package com.spss.psapi.task;

public class ExecutionFeedbackEvent {
  private final String message;

  public ExecutionFeedbackEvent(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }
}
