/*
 * Wraps a handle to a map whose values are integer sets and exposes it through the
 * ilog.concert.IloIntSetMap interface. Interface calls convert concert tuples, index arrays and
 * sets with IloOplCoreUtils before reaching the handle-level overloads, which pass this class's
 * handle to opl_core_wrapJNI. Lookups that return sets or sub-maps give the caller a new wrapper
 * that owns the returned handle. The constructor gives IloIntCollectionMap an upcast handle.
 * delete releases this class's handle and clears the inherited ownership flag before passing
 * control up the chain.
 */
package ilog.opl_core.cppimpl;

import ilog.concert.IloDiscreteDataCollectionArray;
import ilog.concert.IloException;
import ilog.concert.IloIntSet;
import ilog.concert.cppimpl.IloDiscreteDataCollection;
import ilog.concert.cppimpl.IloEnv;
import ilog.concert.cppimpl.IloSymbol;

public class IloIntSetMap extends IloIntCollectionMap implements ilog.concert.IloIntSetMap {
  /**
   * Kept apart from the ancestor's upcast handle; it is zeroed by delete, after which getCPtr
   * reports 0.
   */
  private long swigCPtr;

  public IloIntSetMap(long cPtr, boolean cMemoryOwn) {
    // The upcast is done before the ancestor stores it, so inherited methods act on the handle
    // converted to the ancestor type.
    super(opl_core_wrapJNI.SWIGIloIntSetMapUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(IloIntSetMap obj) {
    // A null wrapper maps to 0 so an absent map travels as a zero handle.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public void delete() {
    // The inherited ownership flag is cleared before the native delete. A repeated delete or a
    // later finalize therefore skips the free, and the super.delete below sees the flag already
    // false.
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      opl_core_wrapJNI.delete_IloIntSetMap(swigCPtr);
    }
    swigCPtr = 0;
    super.delete();
  }

  public IloIntSet get(int index) throws IloException {
    // The int, double and String get overloads hand back an owning set wrapper typed as the
    // concert interface, so each call allocates a separate wrapper.
    return get_IloIntSetMap(index);
  }

  public IloIntSet get(double index) throws IloException {
    return get_IloIntSetMap(index);
  }

  public IloIntSet get(String index) throws IloException {
    return get_IloIntSetMap(index);
  }

  public IloIntSet get(ilog.concert.IloTuple index) throws IloException {
    // The concert tuple is converted first, because the handle-level lookup accepts only this
    // package's tuple type.
    return get_IloIntSetMap(IloOplCoreUtils.ToCppIloTuple(index));
  }

  /**
   * Each sub-map is a new owning IloIntSetMap, freed by its own delete or by finalization.
   */
  public ilog.concert.IloIntSetMap getSub(int index) throws IloException {
    return getSub_IloIntSetMap(index);
  }

  public ilog.concert.IloIntSetMap getSub(double index) throws IloException {
    return getSub_IloIntSetMap(index);
  }

  public ilog.concert.IloIntSetMap getSub(String index) throws IloException {
    return getSub_IloIntSetMap(index);
  }

  public ilog.concert.IloIntSetMap getSub(ilog.concert.IloTuple index) throws IloException {
    return getSub_IloIntSetMap(IloOplCoreUtils.ToCppIloTuple(index));
  }

  public void set(int index, IloIntSet v) throws IloException {
    // The concert set is converted to a collection first and then handed to the set overload that
    // accepts the converted type.
    this.set(index, IloOplCoreUtils.ToCppIloIntCollection(v));
  }

  public void set(double index, IloIntSet v) throws IloException {
    this.set(index, IloOplCoreUtils.ToCppIloIntCollection(v));
  }

  public void set(String index, IloIntSet v) throws IloException {
    this.set(index, IloOplCoreUtils.ToCppIloIntCollection(v));
  }

  public void set(ilog.concert.IloTuple index, IloIntSet v) throws IloException {
    // The tuple and the set are both converted before the write, so neither concert object reaches
    // the native call directly.
    this.set(IloOplCoreUtils.ToCppIloTuple(index), IloOplCoreUtils.ToCppIloIntCollection(v));
  }

  public void setAt(ilog.concert.IloMapIndexArray indices, IloIntSet v) throws IloException {
    // The index array and the set are converted and then passed to the setAt overload that takes
    // the converted types.
    this.setAt(IloOplCoreUtils.ToCppIloMapIndexArray(indices), IloOplCoreUtils.ToCppIloIntCollection(v));
  }

  public IloIntSet getAt(ilog.concert.IloMapIndexArray indices) throws IloException {
    // The result is an owning set wrapper, returned typed as the concert interface.
    return getAt_IloIntSetMap(IloOplCoreUtils.ToCppIloMapIndexArray(indices));
  }

  public IloDiscreteDataCollectionArray makeMapIndexer() {
    // The indexer array comes from the base's cpp_makeMapIndexer and owns its handle.
    return cpp_makeMapIndexer();
  }

  public IloIntSetMap(IloEnv env, ilog.concert.cppimpl.IloDiscreteDataCollectionArray indexer) {
    // Both constructors create a new native map that this wrapper owns; a null env or indexer is
    // passed on as 0.
    this(opl_core_wrapJNI.new_IloIntSetMap__SWIG_0(IloEnv.getCPtr(env), ilog.concert.cppimpl.IloDiscreteDataCollectionArray.getCPtr(indexer)), true);
  }

  public IloIntSetMap(IloEnv env, IloDiscreteDataCollection indexer) {
    this(opl_core_wrapJNI.new_IloIntSetMap__SWIG_1(IloEnv.getCPtr(env), IloDiscreteDataCollection.getCPtr(indexer)), true);
  }

  public ilog.concert.cppimpl.IloIntSet getAt_IloIntSetMap(IloMapIndexArray indices) {
    // Wraps the returned set handle with ownership, so freeing it falls to this set wrapper and
    // not to the map.
    return new ilog.concert.cppimpl.IloIntSet(opl_core_wrapJNI.IloIntSetMap_getAt_IloIntSetMap(swigCPtr, IloMapIndexArray.getCPtr(indices)), true);
  }

  public ilog.concert.cppimpl.IloIntSet get_IloIntSetMap(int index) {
    // Each get_IloIntSetMap overload reads through this class's handle and wraps the result as an
    // owning set; two calls with the same key produce two wrappers that each free their own
    // handle.
    return new ilog.concert.cppimpl.IloIntSet(opl_core_wrapJNI.IloIntSetMap_get_IloIntSetMap__SWIG_0(swigCPtr, index), true);
  }

  public ilog.concert.cppimpl.IloIntSet get_IloIntSetMap(double index) {
    return new ilog.concert.cppimpl.IloIntSet(opl_core_wrapJNI.IloIntSetMap_get_IloIntSetMap__SWIG_1(swigCPtr, index), true);
  }

  public ilog.concert.cppimpl.IloIntSet get_IloIntSetMap(String index) {
    return new ilog.concert.cppimpl.IloIntSet(opl_core_wrapJNI.IloIntSetMap_get_IloIntSetMap__SWIG_2(swigCPtr, index), true);
  }

  public ilog.concert.cppimpl.IloIntSet get_IloIntSetMap(IloSymbol index) {
    return new ilog.concert.cppimpl.IloIntSet(opl_core_wrapJNI.IloIntSetMap_get_IloIntSetMap__SWIG_3(swigCPtr, IloSymbol.getCPtr(index)), true);
  }

  public ilog.concert.cppimpl.IloIntSet get_IloIntSetMap(IloTuple index) {
    return new ilog.concert.cppimpl.IloIntSet(opl_core_wrapJNI.IloIntSetMap_get_IloIntSetMap__SWIG_4(swigCPtr, IloTuple.getCPtr(index)), true);
  }

  public IloIntSetMap getSub_IloIntSetMap(double index) {
    // Every sub-map lookup returns a fresh owning wrapper built from the handle the native call
    // returns.
    return new IloIntSetMap(opl_core_wrapJNI.IloIntSetMap_getSub_IloIntSetMap__SWIG_0(swigCPtr, index), true);
  }

  public IloIntSetMap getSub_IloIntSetMap(int index) {
    return new IloIntSetMap(opl_core_wrapJNI.IloIntSetMap_getSub_IloIntSetMap__SWIG_1(swigCPtr, index), true);
  }

  public IloIntSetMap getSub_IloIntSetMap(IloTuple index) {
    return new IloIntSetMap(opl_core_wrapJNI.IloIntSetMap_getSub_IloIntSetMap__SWIG_2(swigCPtr, IloTuple.getCPtr(index)), true);
  }

  public IloIntSetMap getSub_IloIntSetMap(String index) {
    return new IloIntSetMap(opl_core_wrapJNI.IloIntSetMap_getSub_IloIntSetMap__SWIG_3(swigCPtr, index), true);
  }

  public void set(String index, ilog.concert.cppimpl.IloIntSet value) {
    // The set is passed by handle through getCPtr, so a null set reaches the native call as 0.
    opl_core_wrapJNI.IloIntSetMap_set__SWIG_0(swigCPtr, index, ilog.concert.cppimpl.IloIntSet.getCPtr(value));
  }

  public void set(int index, ilog.concert.cppimpl.IloIntSet value) {
    opl_core_wrapJNI.IloIntSetMap_set__SWIG_1(swigCPtr, index, ilog.concert.cppimpl.IloIntSet.getCPtr(value));
  }

  public void set(double index, ilog.concert.cppimpl.IloIntSet value) {
    opl_core_wrapJNI.IloIntSetMap_set__SWIG_2(swigCPtr, index, ilog.concert.cppimpl.IloIntSet.getCPtr(value));
  }

  public void set(IloTuple index, ilog.concert.cppimpl.IloIntSet value) {
    // A null tuple or symbol is likewise passed on as a 0 handle.
    opl_core_wrapJNI.IloIntSetMap_set__SWIG_3(swigCPtr, IloTuple.getCPtr(index), ilog.concert.cppimpl.IloIntSet.getCPtr(value));
  }

  public void set(IloSymbol index, ilog.concert.cppimpl.IloIntSet value) {
    opl_core_wrapJNI.IloIntSetMap_set__SWIG_4(swigCPtr, IloSymbol.getCPtr(index), ilog.concert.cppimpl.IloIntSet.getCPtr(value));
  }

}
