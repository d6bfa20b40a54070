// Stand-in for the common part of the modelling engine's native map wrappers: the handle on the
// map store, its ownership, dimensions and indexers.
package ilog.opl_core.cppimpl;

import ilog.concert.cppimpl.IloDiscreteDataCollectionArray;
import ilog.concert.cppimpl.NativeHeap;

public class IloMapHandle {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  public IloMapHandle(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public void delete() {
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      NativeHeap.free(swigCPtr);
    }
    swigCPtr = 0;
  }

  MapStore store() {
    return MapStore.of(swigCPtr);
  }

  public int getNbDim() {
    return store().getNbDim();
  }

  public IloDiscreteDataCollectionArray cpp_makeMapIndexer() {
    return new IloDiscreteDataCollectionArray(store().makeMapIndexer(), true);
  }

  public ilog.concert.IloDiscreteDataCollectionArray makeMapIndexer() {
    return cpp_makeMapIndexer();
  }

  public SWIGTYPE_p_IloAbstractMapI getMapImpl() {
    return new SWIGTYPE_p_IloAbstractMapI(swigCPtr, false);
  }

  public String getName() {
    return store().name;
  }

  public String toString() {
    return store().toString();
  }
}
