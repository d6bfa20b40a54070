// Stand-in for the modelling engine's native set of strings.
package ilog.concert.cppimpl;

public class IloSymbolSet extends IloDiscreteDataCollection implements ilog.concert.IloSymbolSet {
  public IloSymbolSet(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public IloSymbolSet() {
    super();
  }

  public static long getCPtr(IloSymbolSet obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
