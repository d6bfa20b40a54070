// Stand-in for the modelling engine's native map of strings.
package ilog.opl_core.cppimpl;

public class IloSymbolMap extends IloMapHandle implements ilog.concert.IloSymbolMap {
  public IloSymbolMap(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }
}
