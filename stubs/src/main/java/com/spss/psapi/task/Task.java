// Stand-in for the predictive-analytics server API: a task that a session runs, and its result.
package com.spss.psapi.task;

import java.util.concurrent.Callable;

public class Task {
  private final Callable<Object> work;
  private Object result;

  Task(Callable<Object> work) {
    this.work = work;
  }

  /** Runs the task; the session calls this. */
  public void run() throws Exception {
    result = work.call();
  }

  public Object getResult() {
    return result;
  }
}
