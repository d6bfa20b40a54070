// Stand-in for the modelling engine's native array of decision variables.
package ilog.concert.cppimpl;

import java.util.List;

public class IloNumVarArray {
  private final long swigCPtr;

  public IloNumVarArray(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(IloNumVarArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public int getSize() {
    return NativeHeap.<List<?>>get(swigCPtr).size();
  }

  public IloNumVar get(int i) {
    return (IloNumVar) NativeHeap.<List<?>>get(swigCPtr).get(i);
  }
}
