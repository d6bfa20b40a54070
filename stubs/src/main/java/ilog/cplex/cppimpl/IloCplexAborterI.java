// Stand-in for the solver engine's native aborter: a flag that a solve would poll.
package ilog.cplex.cppimpl;

public class IloCplexAborterI {
  private boolean aborted;

  public IloCplexAborterI(ilog.concert.cppimpl.IloEnv env) {
  }

  public void setOwn(boolean own) {
  }

  public void abort() {
    aborted = true;
  }

  public boolean isAborted() {
    return aborted;
  }

  public void clear() {
    aborted = false;
  }
}
