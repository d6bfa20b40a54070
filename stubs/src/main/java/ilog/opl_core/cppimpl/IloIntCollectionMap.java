// Stand-in for the modelling engine's native base class of maps of integer sets.
package ilog.opl_core.cppimpl;

public class IloIntCollectionMap extends IloMapHandle {
  public IloIntCollectionMap(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public void setAt(IloMapIndexArray indices, ilog.concert.cppimpl.IloIntSet value) {
    store().setAt(indices.keys(), value);
  }
}
