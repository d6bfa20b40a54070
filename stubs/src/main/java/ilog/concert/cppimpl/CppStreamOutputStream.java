// Stand-in for the engine's Java OutputStream that writes onto a native C++ stream.
package ilog.concert.cppimpl;

import java.io.IOException;
import java.io.OutputStream;

public class CppStreamOutputStream extends OutputStream {
  private final OutputStream out;

  public CppStreamOutputStream(ostream os) {
    out = ostream.stream(ostream.getCPtr(os));
  }

  public void write(int b) throws IOException {
    out.write(b);
  }

  public void write(byte[] b, int off, int len) throws IOException {
    out.write(b, off, len);
  }

  public void flush() throws IOException {
    out.flush();
  }
}
