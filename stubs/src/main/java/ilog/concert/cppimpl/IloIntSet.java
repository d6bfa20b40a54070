// Stand-in for the modelling engine's native set of integers.
package ilog.concert.cppimpl;

public class IloIntSet extends IloDiscreteDataCollection implements ilog.concert.IloIntSet {
  public IloIntSet(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public IloIntSet() {
    super();
  }

  public static long getCPtr(IloIntSet obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
