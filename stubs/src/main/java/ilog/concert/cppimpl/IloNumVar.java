// Stand-in for the modelling engine's native decision variable.
package ilog.concert.cppimpl;

public class IloNumVar extends IloExtractable implements ilog.concert.IloNumVar {
  public IloNumVar(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public IloNumVar() {
    super();
  }

  public static long getCPtr(IloNumVar obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
