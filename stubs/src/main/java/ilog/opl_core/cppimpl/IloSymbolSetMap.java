// Stand-in for the modelling engine's native map of string sets.
package ilog.opl_core.cppimpl;

public class IloSymbolSetMap extends IloMapHandle implements ilog.concert.IloSymbolSetMap {
  public IloSymbolSetMap(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }
}
