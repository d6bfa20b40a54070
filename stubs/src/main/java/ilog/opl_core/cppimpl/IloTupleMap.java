// Stand-in for the modelling engine's native map of tuples.
package ilog.opl_core.cppimpl;

public class IloTupleMap extends IloMapHandle implements ilog.concert.IloTupleMap {
  public IloTupleMap(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  /** True when no tuple is stored under the index. */
  public boolean isDefaultValue(ilog.concert.IloTuple index) {
    return store().get(java.util.Collections.singletonList(((IloTuple) index).key())) == null;
  }
}
