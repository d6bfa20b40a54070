// Stand-in for the modelling engine's native base class of maps of number sets.
package ilog.opl_core.cppimpl;

public class IloNumCollectionMap extends IloMapHandle {
  public IloNumCollectionMap(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public void setAt(IloMapIndexArray indices, ilog.concert.cppimpl.IloNumSet value) {
    store().setAt(indices.keys(), value);
  }
}
