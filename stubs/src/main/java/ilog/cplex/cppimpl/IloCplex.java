// Stand-in for the solver engine's native object behind an IloCplex: its output stream.
package ilog.cplex.cppimpl;

import ilog.concert.cppimpl.JavaToCppOutputStreamAdapter;
import ilog.concert.cppimpl.ostream;

import java.io.OutputStream;

public class IloCplex {
  private ostream out;
  private IloCplex__Aborter aborter;
  private final ilog.concert.cppimpl.IloEnv env = new ilog.concert.cppimpl.IloEnv();

  public IloCplex(OutputStream out) {
    setOut(out);
  }

  public void setOut(OutputStream out) {
    this.out = new JavaToCppOutputStreamAdapter(out == null ? OutputStream.nullOutputStream() : out);
  }

  public ilog.concert.cppimpl.IloEnv getEnv() {
    return env;
  }

  public void use(IloCplex__Aborter aborter) {
    this.aborter = aborter;
  }

  public ostream out_stream() {
    return out;
  }
}
