// Stand-in for the modelling API's native environment (the engine's IloEnv): it makes symbols.
package ilog.concert.cppimpl;

public class IloEnv {
  private long swigCPtr;

  public IloEnv(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  public IloEnv() {
    this(NativeHeap.put(new Object()), true);
  }

  public static long getCPtr(IloEnv obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public IloSymbol makeSymbol(String s) {
    return new IloSymbol(NativeHeap.put(s), true);
  }

  public void end() {
    NativeHeap.free(swigCPtr);
    swigCPtr = 0;
  }
}
