/*
 * Wraps a handle to an integer-valued map and exposes it through the ilog.concert.IloIntMap
 * interface. Interface calls that take concert tuples or index arrays are converted with
 * IloOplCoreUtils first. They are then forwarded to handle-level overloads, which pass the stored
 * handle and the key to opl_core_wrapJNI. The constructor gives IloIntMapBase an upcast handle and
 * keeps the original here, so each object carries two handles. Because of that, delete releases
 * this class's handle first and then calls the base's delete.
 */
package ilog.opl_core.cppimpl;

import ilog.concert.IloDiscreteDataCollectionArray;
import ilog.concert.IloException;
import ilog.concert.cppimpl.IloDiscreteDataCollection;
import ilog.concert.cppimpl.IloEnv;
import ilog.concert.cppimpl.IloSymbol;

public class IloIntMap extends IloIntMapBase implements ilog.concert.IloIntMap {
  /**
   * Handle used by this class's own calls, while the base stores the upcast one; it is zeroed by
   * delete, after which getCPtr reports 0.
   */
  private long swigCPtr;

  public IloIntMap(long cPtr, boolean cMemoryOwn) {
    // The upcast happens before the base stores the handle, so base methods such as get_IloMap and
    // setAt act on the handle converted to the base type.
    super(opl_core_wrapJNI.SWIGIloIntMapUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(IloIntMap obj) {
    // A null wrapper maps to 0, so an absent map can be passed on as a zero handle.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * This relies on delete being repeatable: the handle is zeroed on the first call, so a later
   * explicit or finalizer call frees nothing a second time.
   */
  protected void finalize() {
    delete();
  }

  public void delete() {
    // Clearing the shared ownership flag before the call matters twice: a repeated delete skips
    // this branch, and super.delete below then sees the flag already false. For an owned map, only
    // delete_IloIntMap runs; the base then just zeroes its own handle without calling
    // delete_IloIntMapBase.
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      opl_core_wrapJNI.delete_IloIntMap(swigCPtr);
    }
    swigCPtr = 0;
    super.delete();
  }

  /**
   * The int, double and String get overloads answer through the base's get_IloMap, so they read
   * through the upcast handle rather than this class's one.
   */
  public int get(int index) throws IloException {
    return get_IloMap(index);
  }

  public int get(double index) throws IloException {
    return get_IloMap(index);
  }

  public int get(String index) throws IloException {
    return get_IloMap(index);
  }

  public int get(ilog.concert.IloTuple index) throws IloException {
    // The concert tuple must be converted before the lookup, because the handle-level overloads
    // only accept this package's tuple type.
    return get_IloMap(IloOplCoreUtils.ToCppIloTuple(index));
  }

  /**
   * Each getSub result is a new wrapper that owns its handle; it is freed by the caller's delete
   * or by finalization.
   */
  public ilog.concert.IloIntMap getSub(int index) throws IloException {
    return getSub_IloIntMap(index);
  }

  public ilog.concert.IloIntMap getSub(double index) throws IloException {
    return getSub_IloIntMap(index);
  }

  public ilog.concert.IloIntMap getSub(String index) throws IloException {
    return getSub_IloIntMap(index);
  }

  public ilog.concert.IloIntMap getSub(ilog.concert.IloTuple index) throws IloException {
    return getSub_IloIntMap(IloOplCoreUtils.ToCppIloTuple(index));
  }

  public void set(ilog.concert.IloTuple index, int v) throws IloException {
    // The converted tuple goes to the set overload for its type, which writes through this class's
    // handle.
    this.set(IloOplCoreUtils.ToCppIloTuple(index), v);
  }

  public void setAt(ilog.concert.IloMapIndexArray indices, int v) throws IloException {
    // The index array is converted and then handed to the base's setAt, which writes through the
    // upcast handle.
    this.setAt(IloOplCoreUtils.ToCppIloMapIndexArray(indices), v);
  }

  public int getAt(ilog.concert.IloMapIndexArray indices) throws IloException {
    return getAt_IloMap(IloOplCoreUtils.ToCppIloMapIndexArray(indices));
  }

  public IloDiscreteDataCollectionArray makeMapIndexer() {
    // The array comes from the base and owns its handle; it is returned typed as the concert
    // interface.
    return cpp_makeMapIndexer();
  }

  public IloIntMap(IloEnv env, ilog.concert.cppimpl.IloDiscreteDataCollectionArray indexer) {
    // Both constructors create a new native map that this wrapper owns; a null env or indexer is
    // passed on as a 0 handle.
    this(opl_core_wrapJNI.new_IloIntMap__SWIG_0(IloEnv.getCPtr(env), ilog.concert.cppimpl.IloDiscreteDataCollectionArray.getCPtr(indexer)), true);
  }

  public IloIntMap(IloEnv env, IloDiscreteDataCollection indexer) {
    this(opl_core_wrapJNI.new_IloIntMap__SWIG_1(IloEnv.getCPtr(env), IloDiscreteDataCollection.getCPtr(indexer)), true);
  }

  public int get_IloIntMap(int index) {
    // Unlike get, the get_IloIntMap overloads read through this class's handle and cast the native
    // result to int.
    return (int) opl_core_wrapJNI.IloIntMap_get_IloIntMap__SWIG_0(swigCPtr, index);
  }

  public int get_IloIntMap(double index) {
    return (int) opl_core_wrapJNI.IloIntMap_get_IloIntMap__SWIG_1(swigCPtr, index);
  }

  public int get_IloIntMap(String index) {
    return (int) opl_core_wrapJNI.IloIntMap_get_IloIntMap__SWIG_2(swigCPtr, index);
  }

  public int get_IloIntMap(IloSymbol index) {
    return (int) opl_core_wrapJNI.IloIntMap_get_IloIntMap__SWIG_3(swigCPtr, IloSymbol.getCPtr(index));
  }

  public int get_IloIntMap(IloTuple index) {
    return (int) opl_core_wrapJNI.IloIntMap_get_IloIntMap__SWIG_4(swigCPtr, IloTuple.getCPtr(index));
  }

  public IloIntMap getSub_IloIntMap(double index) {
    return new IloIntMap(opl_core_wrapJNI.IloIntMap_getSub_IloIntMap__SWIG_0(swigCPtr, index), true);
  }

  public IloIntMap getSub_IloIntMap(int index) {
    return new IloIntMap(opl_core_wrapJNI.IloIntMap_getSub_IloIntMap__SWIG_1(swigCPtr, index), true);
  }

  public IloIntMap getSub_IloIntMap(IloTuple index) {
    return new IloIntMap(opl_core_wrapJNI.IloIntMap_getSub_IloIntMap__SWIG_2(swigCPtr, IloTuple.getCPtr(index)), true);
  }

  public IloIntMap getSub_IloIntMap(String index) {
    return new IloIntMap(opl_core_wrapJNI.IloIntMap_getSub_IloIntMap__SWIG_3(swigCPtr, index), true);
  }

  public IloIntMap operator_get_IloIntMap(int index) {
    // Like getSub, every operator_get_IloIntMap call yields a fresh owning wrapper, even when the
    // same key is asked for twice.
    return new IloIntMap(opl_core_wrapJNI.IloIntMap_operator_get_IloIntMap__SWIG_0(swigCPtr, index), true);
  }

  public IloIntMap operator_get_IloIntMap(double index) {
    return new IloIntMap(opl_core_wrapJNI.IloIntMap_operator_get_IloIntMap__SWIG_1(swigCPtr, index), true);
  }

  public IloIntMap operator_get_IloIntMap(String index) {
    return new IloIntMap(opl_core_wrapJNI.IloIntMap_operator_get_IloIntMap__SWIG_2(swigCPtr, index), true);
  }

  public IloIntMap operator_get_IloIntMap(IloSymbol index) {
    return new IloIntMap(opl_core_wrapJNI.IloIntMap_operator_get_IloIntMap__SWIG_3(swigCPtr, IloSymbol.getCPtr(index)), true);
  }

  public IloIntMap operator_get_IloIntMap(IloTuple index) {
    return new IloIntMap(opl_core_wrapJNI.IloIntMap_operator_get_IloIntMap__SWIG_4(swigCPtr, IloTuple.getCPtr(index)), true);
  }

  public void set(String index, int value) {
    opl_core_wrapJNI.IloIntMap_set__SWIG_0(swigCPtr, index, value);
  }

  public void set(int index, int value) {
    opl_core_wrapJNI.IloIntMap_set__SWIG_1(swigCPtr, index, value);
  }

  public void set(double index, int value) {
    opl_core_wrapJNI.IloIntMap_set__SWIG_2(swigCPtr, index, value);
  }

  public void set(IloTuple index, int value) {
    // A null tuple or symbol reaches the native set as a 0 handle through getCPtr.
    opl_core_wrapJNI.IloIntMap_set__SWIG_3(swigCPtr, IloTuple.getCPtr(index), value);
  }

  public void set(IloSymbol index, int value) {
    opl_core_wrapJNI.IloIntMap_set__SWIG_4(swigCPtr, IloSymbol.getCPtr(index), value);
  }

}
