/*
 * Holds a handle to an integer map and forwards every operation to opl_core_wrapJNI, passing that
 * handle. Lookups come in int, double, String, tuple and symbol forms; sub-map and indexer lookups
 * wrap each returned handle in a new owning object. Whether delete frees the handle is decided by
 * the protected ownership flag. Subclasses share that flag but keep their own handle copies. Once
 * delete has run, the stored handle is 0.
 */
package ilog.opl_core.cppimpl;

import ilog.concert.cppimpl.IloDiscreteDataCollection;
import ilog.concert.cppimpl.IloDiscreteDataCollectionArray;
import ilog.concert.cppimpl.IloEnv;
import ilog.concert.cppimpl.IloSymbol;
import ilog.concert.cppimpl.concert_wrap;

public class IloIntMapBase {
  /**
   * Protected so subclasses test and clear the same flag; whichever delete clears it first is the
   * only one that frees.
   */
  protected boolean swigCMemOwn;
  /**
   * Private, so a subclass that passes an upcast handle to this constructor keeps its own copy
   * separately.
   */
  private long swigCPtr;

  public IloIntMapBase(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Turning ownership off makes delete and finalize only zero the handle without freeing it;
   * turning it on makes this wrapper responsible for the free.
   */
  public void setOwn(boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
  }

  public static long getCPtr(IloIntMapBase obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Finalization only frees when the flag is still set, since delete clears it before freeing.
   */
  protected void finalize() {
    delete();
  }

  public void delete() {
    // The flag is cleared before the native delete, so a second delete or a later finalize skips
    // the free; the handle is zeroed in every case.
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      opl_core_wrapJNI.delete_IloIntMapBase(swigCPtr);
    }
    swigCPtr = 0;
  }

  public IloIntMapBase(IloEnv env, IloDiscreteDataCollection indexer) {
    // A null env or indexer is passed on as a 0 handle; the new map is owned by this wrapper.
    this(opl_core_wrapJNI.new_IloIntMapBase(IloEnv.getCPtr(env), IloDiscreteDataCollection.getCPtr(indexer)), true);
  }

  public void end() {
    // end changes neither the handle nor the ownership flag, so a later delete still calls
    // delete_IloIntMapBase on the same handle.
    opl_core_wrapJNI.IloIntMapBase_end(swigCPtr);
  }

  public int getNbDim() {
    return (int) opl_core_wrapJNI.IloIntMapBase_getNbDim(swigCPtr);
  }

  public int getSize() {
    return (int) opl_core_wrapJNI.IloIntMapBase_getSize(swigCPtr);
  }

  public int getTotalSize() {
    return (int) opl_core_wrapJNI.IloIntMapBase_getTotalSize(swigCPtr);
  }

  public int getNonEmptySlotSize() {
    return (int) opl_core_wrapJNI.IloIntMapBase_getNonEmptySlotSize(swigCPtr);
  }

  public IloDiscreteDataCollection getIndexer() {
    // Indexers are built through the concert converter rather than a direct constructor, so the
    // converter chooses the wrapper for the returned handle.
    return concert_wrap.getConverter().createIloDiscreteDataCollectionWrapper(opl_core_wrapJNI.IloIntMapBase_getIndexer__SWIG_0(swigCPtr));
  }

  public IloDiscreteDataCollection getIndexer(int i) {
    return concert_wrap.getConverter().createIloDiscreteDataCollectionWrapper(opl_core_wrapJNI.IloIntMapBase_getIndexer__SWIG_1(swigCPtr, i));
  }

  public IloDiscreteDataCollectionArray cpp_makeMapIndexer() {
    // The returned array owns its handle, so dropping it without delete leaves the free to
    // finalization.
    return new IloDiscreteDataCollectionArray(opl_core_wrapJNI.IloIntMapBase_cpp_makeMapIndexer(swigCPtr), true);
  }

  public IloIntMapBase operator_get(int i) {
    // operator_get and getSub_IloMap each wrap the returned handle in a new owning IloIntMapBase;
    // only operator_get has a symbol overload.
    return new IloIntMapBase(opl_core_wrapJNI.IloIntMapBase_operator_get__SWIG_0(swigCPtr, i), true);
  }

  public IloIntMapBase getSub_IloMap(int i) {
    return new IloIntMapBase(opl_core_wrapJNI.IloIntMapBase_getSub_IloMap__SWIG_0(swigCPtr, i), true);
  }

  public IloIntMapBase getSub_IloMap(double n) {
    return new IloIntMapBase(opl_core_wrapJNI.IloIntMapBase_getSub_IloMap__SWIG_1(swigCPtr, n), true);
  }

  public IloIntMapBase getSub_IloMap(String a) {
    return new IloIntMapBase(opl_core_wrapJNI.IloIntMapBase_getSub_IloMap__SWIG_2(swigCPtr, a), true);
  }

  public IloIntMapBase operator_get(double n) {
    return new IloIntMapBase(opl_core_wrapJNI.IloIntMapBase_operator_get__SWIG_1(swigCPtr, n), true);
  }

  public IloIntMapBase operator_get(String a) {
    return new IloIntMapBase(opl_core_wrapJNI.IloIntMapBase_operator_get__SWIG_2(swigCPtr, a), true);
  }

  public IloIntMapBase operator_get(IloSymbol s) {
    return new IloIntMapBase(opl_core_wrapJNI.IloIntMapBase_operator_get__SWIG_3(swigCPtr, IloSymbol.getCPtr(s)), true);
  }

  public IloIntMapBase getSub_IloMap(IloTuple i) {
    return new IloIntMapBase(opl_core_wrapJNI.IloIntMapBase_getSub_IloMap__SWIG_3(swigCPtr, IloTuple.getCPtr(i)), true);
  }

  public IloIntMapBase operator_get(IloTuple t) {
    return new IloIntMapBase(opl_core_wrapJNI.IloIntMapBase_operator_get__SWIG_4(swigCPtr, IloTuple.getCPtr(t)), true);
  }

  public int get_IloMap(int idx) {
    // The native result is cast to int before it is returned.
    return (int) opl_core_wrapJNI.IloIntMapBase_get_IloMap__SWIG_0(swigCPtr, idx);
  }

  public int get_IloMap(double idx) {
    return (int) opl_core_wrapJNI.IloIntMapBase_get_IloMap__SWIG_1(swigCPtr, idx);
  }

  public int get_IloMap(String idx) {
    return (int) opl_core_wrapJNI.IloIntMapBase_get_IloMap__SWIG_2(swigCPtr, idx);
  }

  public int get_IloMap(IloTuple idx) {
    return (int) opl_core_wrapJNI.IloIntMapBase_get_IloMap__SWIG_3(swigCPtr, IloTuple.getCPtr(idx));
  }

  public int get_IloMap(IloSymbol idx) {
    return (int) opl_core_wrapJNI.IloIntMapBase_get_IloMap__SWIG_4(swigCPtr, IloSymbol.getCPtr(idx));
  }

  public void set(int idx, int value) {
    opl_core_wrapJNI.IloIntMapBase_set__SWIG_0(swigCPtr, idx, value);
  }

  public void set(double idx, int value) {
    opl_core_wrapJNI.IloIntMapBase_set__SWIG_1(swigCPtr, idx, value);
  }

  public void set(String idx, int value) {
    opl_core_wrapJNI.IloIntMapBase_set__SWIG_2(swigCPtr, idx, value);
  }

  public void set(IloTuple idx, int value) {
    opl_core_wrapJNI.IloIntMapBase_set__SWIG_3(swigCPtr, IloTuple.getCPtr(idx), value);
  }

  public void set(IloSymbol idx, int value) {
    opl_core_wrapJNI.IloIntMapBase_set__SWIG_4(swigCPtr, IloSymbol.getCPtr(idx), value);
  }

  public void setAt(IloMapIndexArray indices, int value) {
    // Two setAt overloads take an index array, one storing an int and one storing an IloOplObject;
    // a null value or array reaches the native call as 0.
    opl_core_wrapJNI.IloIntMapBase_setAt__SWIG_0(swigCPtr, IloMapIndexArray.getCPtr(indices), value);
  }

  public void setAt(IloMapIndexArray indices, IloOplObject value) {
    opl_core_wrapJNI.IloIntMapBase_setAt__SWIG_1(swigCPtr, IloMapIndexArray.getCPtr(indices), IloOplObject.getCPtr(value));
  }

  public int getAt_IloMap(IloMapIndexArray indices) {
    return (int) opl_core_wrapJNI.IloIntMapBase_getAt_IloMap(swigCPtr, IloMapIndexArray.getCPtr(indices));
  }

  public String getName() {
    return opl_core_wrapJNI.IloIntMapBase_getName(swigCPtr);
  }

  public void setName(String name) {
    opl_core_wrapJNI.IloIntMapBase_setName(swigCPtr, name);
  }

  public String toString() {
    // The text comes entirely from the native side, so it describes whatever the handle refers to.
    return opl_core_wrapJNI.IloIntMapBase_toString(swigCPtr);
  }

  public SWIGTYPE_p_IloAbstractMapI getMapImpl() {
    long cPtr = opl_core_wrapJNI.IloIntMapBase_getMapImpl(swigCPtr);
    // A 0 result becomes null, and a non-zero one is wrapped without ownership, so discarding that
    // wrapper never frees the map's implementation.
    return (cPtr == 0) ? null : new SWIGTYPE_p_IloAbstractMapI(cPtr, false);
  }

}
