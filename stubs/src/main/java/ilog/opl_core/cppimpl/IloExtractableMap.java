// Stand-in for the modelling engine's native base class of maps of decision variables.
package ilog.opl_core.cppimpl;

public class IloExtractableMap extends IloMapHandle {
  public IloExtractableMap(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public void setAt(IloMapIndexArray indices, ilog.concert.cppimpl.IloNumVar value) {
    store().setAt(indices.keys(), value);
  }
}
