// Stand-in for the modelling engine's native symbol: a handle on a string.
package ilog.concert.cppimpl;

public class IloSymbol {
  private final long swigCPtr;

  public IloSymbol(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(IloSymbol obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public String getString() {
    return NativeHeap.get(swigCPtr);
  }

  public String toString() {
    return getString();
  }
}
