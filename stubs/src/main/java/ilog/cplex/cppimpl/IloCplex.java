// Stand-in for the solver engine's native object behind an IloCplex: its output stream.
package ilog.cplex.cppimpl;

import ilog.concert.cppimpl.JavaToCppOutputStreamAdapter;
import ilog.concert.cppimpl.ostream;

import java.io.OutputStream;

public class IloCplex {
  private ostream out;

  public IloCplex(OutputStream out) {
    setOut(out);
  }

  public void setOut(OutputStream out) {
    this.out = new JavaToCppOutputStreamAdapter(out == null ? OutputStream.nullOutputStream() : out);
  }

  public ostream out_stream() {
    return out;
  }
}
