// Stand-in for the engine's adapter that lets native code write onto a Java OutputStream.
package ilog.concert.cppimpl;

import java.io.OutputStream;

public class JavaToCppOutputStreamAdapter extends ostream {
  public JavaToCppOutputStreamAdapter(OutputStream out) {
    super(NativeHeap.put(out), true);
  }
}
