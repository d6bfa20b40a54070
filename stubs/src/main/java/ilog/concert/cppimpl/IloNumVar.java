// Stand-in for the modelling engine's native decision variable.
package ilog.concert.cppimpl;

public class IloNumVar extends IloExtractable implements ilog.concert.IloNumVar {
  public IloNumVar(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public IloNumVar() {
    super();
  }

  private IloNumVar self() {
    return NativeHeap.get(swigCPtr);
  }

  private double lb, ub = Double.MAX_VALUE;

  public double getLB() {
    return self().lb;
  }

  public double getUB() {
    return self().ub;
  }

  public void setLB(double lb) {
    self().lb = lb;
  }

  public void setUB(double ub) {
    self().ub = ub;
  }

  public ilog.concert.IloNumVarType getType() {
    return ilog.concert.IloNumVarType.Float;
  }

  public static long getCPtr(IloNumVar obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
