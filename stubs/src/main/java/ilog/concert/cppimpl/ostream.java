// Stand-in for a native C++ output stream of the engine: a handle on a Java OutputStream.
package ilog.concert.cppimpl;

import java.io.OutputStream;

public class ostream {
  private final long swigCPtr;

  public ostream(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(ostream obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /** The Java stream behind a native stream handle. */
  public static OutputStream stream(long cPtr) {
    return NativeHeap.get(cPtr);
  }
}
