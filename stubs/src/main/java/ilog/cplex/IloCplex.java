// Stand-in for the solver engine's Java API.
package ilog.cplex;

import java.io.OutputStream;

public class IloCplex {
  private final ilog.cplex.cppimpl.IloCplex impl = new ilog.cplex.cppimpl.IloCplex(System.out);

  public IloCplex() {
  }

  public ilog.cplex.cppimpl.IloCplex getCplexImpl() {
    return impl;
  }

  public void setOut(OutputStream out) {
    impl.setOut(out);
  }
}
