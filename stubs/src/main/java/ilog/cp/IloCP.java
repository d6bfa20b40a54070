// Stand-in for the CP engine's Java API. The stand-in solves nothing.
package ilog.cp;

import java.io.OutputStream;

public class IloCP {
  private final ilog.cp.cppimpl.IloCP impl = new ilog.cp.cppimpl.IloCP(System.out);

  public IloCP() {
  }

  public ilog.cp.cppimpl.IloCP getCPImpl() {
    return impl;
  }

  public void setOut(OutputStream out) {
    impl.setOut(out);
  }

  public void setWarning(OutputStream warning) {
  }

  /** The stand-in CP engine solves nothing. */
  public boolean solve() throws ilog.concert.IloException {
    throw new ilog.concert.IloException("the stand-in CP engine solves nothing");
  }
}
