// Stand-in for the modelling engine's execution controller: the output stream of a run, abort,
// and the calls into an engine that it is told of.
package ilog.opl;

import ilog.concert.cppimpl.JavaToCppOutputStreamAdapter;
import ilog.concert.cppimpl.ostream;

import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

public class IloOplExecutionController {
  private final ostream out;
  private final Deque<Object> calls = new ArrayDeque<Object>();
  private boolean abortEnabled, aborted;

  IloOplExecutionController(OutputStream out) {
    this.out = new JavaToCppOutputStreamAdapter(out);
  }

  public ostream getOut() {
    return out;
  }

  public void abort() {
    aborted = abortEnabled;
  }

  public boolean isAborted() {
    return aborted;
  }

  public void enableAbort() {
    abortEnabled = true;
  }

  public void notifyCall(ilog.cplex.cppimpl.IloCplex cplex) {
    calls.push(cplex);
  }

  public void notifyCall(ilog.cp.cppimpl.IloCP cp) {
    calls.push(cp);
  }

  public void notifyCall(IloOplModel model) {
    calls.push(model);
  }

  public void notifyReturn(IloOplModel model, boolean ok) {
    calls.remove(model);
  }

  public void notifyReturn(ilog.cplex.cppimpl.IloCplex cplex, boolean ok) {
    calls.remove(cplex);
  }

  public void notifyReturn(ilog.cp.cppimpl.IloCP cp, boolean ok) {
    calls.remove(cp);
  }
}
