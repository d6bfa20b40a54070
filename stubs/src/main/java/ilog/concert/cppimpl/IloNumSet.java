// Stand-in for the modelling engine's native set of numbers.
package ilog.concert.cppimpl;

public class IloNumSet extends IloDiscreteDataCollection implements ilog.concert.IloNumSet {
  public IloNumSet(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public IloNumSet() {
    super();
  }

  public static long getCPtr(IloNumSet obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
