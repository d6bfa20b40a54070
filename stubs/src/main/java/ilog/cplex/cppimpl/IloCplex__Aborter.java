// Stand-in for the solver engine's handle on an aborter, which a native IloCplex uses.
package ilog.cplex.cppimpl;

public class IloCplex__Aborter {
  private final IloCplexAborterI impl;

  public IloCplex__Aborter(IloCplexAborterI impl) {
    this.impl = impl;
  }

  public void setOwn(boolean own) {
  }

  public IloCplexAborterI getImpl() {
    return impl;
  }
}
