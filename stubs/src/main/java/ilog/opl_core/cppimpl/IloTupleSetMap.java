// Stand-in for the modelling engine's native map of tuple sets.
package ilog.opl_core.cppimpl;

public class IloTupleSetMap extends IloMapHandle implements ilog.concert.IloTupleSetMap {
  public IloTupleSetMap(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }
}
