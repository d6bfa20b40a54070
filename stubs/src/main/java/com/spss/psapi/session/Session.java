// Stand-in for a local session of the predictive-analytics server: it opens streams and runs
// their table nodes over the rows of the source node linked to them, telling its listeners of the
// run's state and messages.
package com.spss.psapi.session;

import com.spss.clementine.component.Node;
import com.spss.clementine.component.node.TabularDataOutput;
import com.spss.psapi.core.ObjectLockedException;
import com.spss.psapi.core.OwnerException;
import com.spss.psapi.core.ServerConnectionException;
import com.spss.psapi.data.RowSet;
import com.spss.psapi.task.ExecutionFeedbackEvent;
import com.spss.psapi.task.ExecutionFeedbackListener;
import com.spss.psapi.task.ExecutionState;
import com.spss.psapi.task.ExecutionStateEvent;
import com.spss.psapi.task.ExecutionStateListener;
import com.spss.psapi.task.Task;
import com.spss.psapi.task.TaskFactory;
import com.spss.psapi.transform.BuiltObject;
import com.spss.psapi.transform.Processor;
import com.spss.psapi.transform.ProcessorFilter;
import com.spss.psapi.transform.ProcessorStream;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Session {
  private final Locale locale;
  private final List<ExecutionStateListener> stateListeners = new ArrayList<ExecutionStateListener>();
  private final List<ExecutionFeedbackListener> feedbackListeners = new ArrayList<ExecutionFeedbackListener>();
  private boolean connected, interrupted;

  Session(Locale locale) {
    this.locale = locale;
  }

  public void connect() {
    connected = true;
  }

  public void close() {
    connected = false;
  }

  public void interrupt() {
    interrupted = true;
  }

  public TaskFactory getTaskFactory() {
    return new TaskFactory();
  }

  public void addExecutionStateListener(ExecutionStateListener l) {
    stateListeners.add(l);
  }

  public void addExecutionFeedbackListener(ExecutionFeedbackListener l) {
    feedbackListeners.add(l);
  }

  private void check() throws ServerConnectionException {
    if (!connected) throw new ServerConnectionException("session not connected");
  }

  public void runTask(Task task) throws SessionException, ServerConnectionException {
    check();
    try {
      task.run();
    } catch (Exception e) {
      throw (SessionException) new SessionException(e.getMessage()).initCause(e);
    }
  }

  private void state(ExecutionState s) {
    for (ExecutionStateListener l : stateListeners) l.executionStateChanged(new ExecutionStateEvent(s));
  }

  /** Runs the table nodes among the processors; each builds the table of its input node. */
  public void run(Processor[] processors, List<BuiltObject> results) throws SessionException, OwnerException, ObjectLockedException, ServerConnectionException {
    check();
    interrupted = false;
    state(ExecutionState.EXECUTING);
    for (Processor p : processors) {
      Node table = (Node) p;
      Node source = table.getInput();
      if (!table.getBuiltInIdentifier().equals("table")) continue;
      if (source == null) {
        state(ExecutionState.FAILED);
        throw new SessionException(table.getLabel() + " has no input node");
      }
      for (ExecutionFeedbackListener l : feedbackListeners) {
        l.executionFeedback(new ExecutionFeedbackEvent(source.getLabel() + ": " + source.getRows().size() + " rows"));
      }
      if (interrupted) {
        state(ExecutionState.INTERRUPTED);
        throw new SessionException("execution interrupted");
      }
      results.add(new TabularDataOutput(new RowSet(source.getColumns(), source.getColumnClasses(), source.getRows())));
    }
    state(ExecutionState.SUCCEEDED);
  }

  /** Runs every table node of the stream. */
  public void run(ProcessorStream stream, List<BuiltObject> results) throws SessionException, OwnerException, ObjectLockedException, ServerConnectionException {
    run(stream.findAll(new ProcessorFilter() {
      public boolean accept(Processor p) {
        return p instanceof Node && ((Node) p).getBuiltInIdentifier().equals("table");
      }
    }, true).toArray(new Processor[0]), results);
  }
}
