// Stand-in for the modelling engine's native base class of environment objects: a handle and its
// ownership.
package ilog.opl;

import ilog.concert.cppimpl.NativeHeap;

public class IloRttiEnvObjectI {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public IloRttiEnvObjectI(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(IloRttiEnvObjectI obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void delete() {
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      NativeHeap.free(swigCPtr);
    }
    swigCPtr = 0;
  }
}
