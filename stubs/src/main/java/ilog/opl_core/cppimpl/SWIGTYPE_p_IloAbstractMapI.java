// Stand-in for the opaque handle on the modelling engine's native map implementation.
package ilog.opl_core.cppimpl;

public class SWIGTYPE_p_IloAbstractMapI {
  private final long swigCPtr;

  public SWIGTYPE_p_IloAbstractMapI(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_IloAbstractMapI obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
