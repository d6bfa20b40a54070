// Stand-in for the CP engine's native object behind an IloCP: its output stream.
package ilog.cp.cppimpl;

import ilog.concert.cppimpl.JavaToCppOutputStreamAdapter;
import ilog.concert.cppimpl.ostream;

import java.io.OutputStream;

public class IloCP {
  private ostream out;

  public IloCP(OutputStream out) {
    setOut(out);
  }

  public void setOut(OutputStream out) {
    this.out = new JavaToCppOutputStreamAdapter(out == null ? OutputStream.nullOutputStream() : out);
  }

  public ostream out_stream() {
    return out;
  }
}
