/*
 * Exposes a native map from numeric variables to Java through opl_core_wrapJNI and keeps the
 * native address in swigCPtr. The IloExtractableMap superclass holds the upcast address. Keys can
 * be int, double, String, symbol or tuple values. Public methods that take concert interface types
 * convert tuples, index arrays and variables with IloOplCoreUtils. They then forward to the
 * *_IloNumVarMap methods or the set overloads that make the native calls. Each lookup, sub-map or
 * array result is wrapped in a new Java object with ownership true, so its own delete or finalize
 * releases it.
 */
package ilog.opl_core.cppimpl;

import ilog.concert.IloDiscreteDataCollectionArray;
import ilog.concert.IloException;
import ilog.concert.IloNumVar;
import ilog.concert.cppimpl.IloDiscreteDataCollection;
import ilog.concert.cppimpl.IloEnv;
import ilog.concert.cppimpl.IloNumVarArray;
import ilog.concert.cppimpl.IloSymbol;

public class IloNumVarMap extends IloExtractableMap implements
		ilog.concert.IloNumVarMap {
	/**
	 * Address of the native map in this class's view, separate from the upcast address given to
	 * IloExtractableMap; delete sets it to 0.
	 */
	private long swigCPtr;

	/**
	 * Adopts an existing native pointer. The superclass receives the SWIGIloNumVarMapUpcast
	 * result, and cMemoryOwn decides whether delete frees the native object.
	 */
	public IloNumVarMap(long cPtr, boolean cMemoryOwn) {
		super(opl_core_wrapJNI.SWIGIloNumVarMapUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	/**
	 * A null wrapper yields 0, which lets callers pass an absent map to native code without a null
	 * check.
	 */
	public static long getCPtr(IloNumVarMap obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * Ownership is dropped before the native delete, so repeated calls (explicit delete followed
	 * by finalize) free the native map only once. The subsequent super.delete() sees the shared
	 * flag already false.
	 */
	public void delete() {
		if (swigCPtr != 0 && swigCMemOwn) {
			swigCMemOwn = false;
			opl_core_wrapJNI.delete_IloNumVarMap(swigCPtr);
		}
		swigCPtr = 0;
		super.delete();
	}

	public IloNumVar get(int i) throws IloException {
		return get_IloNumVarMap(i);
	}

	public IloNumVar get(double i) throws IloException {
		return get_IloNumVarMap(i);
	}

	public IloNumVar get(String i) throws IloException {
		return get_IloNumVarMap(i);
	}

	/**
	 * Only the tuple key needs conversion to the native tuple type before lookup.
	 */
	public IloNumVar get(ilog.concert.IloTuple i) throws IloException {
		return get_IloNumVarMap(IloOplCoreUtils.ToCppIloTuple(i));
	}

	public ilog.concert.IloNumVarMap getSub(int i) throws IloException {
		return getSub_IloNumVarMap(i);
	}

	public ilog.concert.IloNumVarMap getSub(double i) throws IloException {
		return getSub_IloNumVarMap(i);
	}

	public ilog.concert.IloNumVarMap getSub(String i) throws IloException {
		return getSub_IloNumVarMap(i);
	}

	public ilog.concert.IloNumVarMap getSub(ilog.concert.IloTuple i)
			throws IloException {
		return getSub_IloNumVarMap(IloOplCoreUtils.ToCppIloTuple(i));
	}

	/**
	 * Converts the concert variable with ToCppIloExtractable and forwards to whichever set
	 * overload accepts the extractable form.
	 */
	public void set(int i, IloNumVar v) throws IloException {
		set(i, IloOplCoreUtils.ToCppIloExtractable(v));
	}

	public void set(double i, IloNumVar v) throws IloException {
		set(i, IloOplCoreUtils.ToCppIloExtractable(v));
	}

	public void set(String i, IloNumVar v) throws IloException {
		set(i, IloOplCoreUtils.ToCppIloExtractable(v));
	}

	public void set(ilog.concert.IloTuple i, IloNumVar v) throws IloException {
		set(IloOplCoreUtils.ToCppIloTuple(i),
				IloOplCoreUtils.ToCppIloExtractable(v));
	}

	/**
	 * The index array gives the full key path; indices and variable are both converted before the
	 * native store.
	 */
	public void setAt(ilog.concert.IloMapIndexArray indices, IloNumVar v)
			throws IloException {
		setAt(IloOplCoreUtils.ToCppIloMapIndexArray(indices),
				IloOplCoreUtils.ToCppIloExtractable(v));
	}

	public IloNumVar getAt(ilog.concert.IloMapIndexArray indices)
			throws IloException {
		return getAt_IloNumVarMap(IloOplCoreUtils
				.ToCppIloMapIndexArray(indices));
	}

	public IloDiscreteDataCollectionArray makeMapIndexer() {
		return cpp_makeMapIndexer();
	}

	/**
	 * Creates a native map over the collections in indexer; this wrapper owns it and frees it in
	 * delete.
	 */
	public IloNumVarMap(IloEnv env,
			ilog.concert.cppimpl.IloDiscreteDataCollectionArray indexer) {
		this(opl_core_wrapJNI.new_IloNumVarMap__SWIG_0(IloEnv.getCPtr(env),
				ilog.concert.cppimpl.IloDiscreteDataCollectionArray
						.getCPtr(indexer)), true);
	}

	/**
	 * Single-collection variant of the constructor above, also owned by the new wrapper.
	 */
	public IloNumVarMap(IloEnv env, IloDiscreteDataCollection indexer) {
		this(opl_core_wrapJNI.new_IloNumVarMap__SWIG_1(IloEnv.getCPtr(env),
				IloDiscreteDataCollection.getCPtr(indexer)), true);
	}

	/**
	 * Wraps the native variable found at the given key path in a new wrapper with ownership true.
	 */
	public ilog.concert.cppimpl.IloNumVar getAt_IloNumVarMap(
			IloMapIndexArray indices) {
		return new ilog.concert.cppimpl.IloNumVar(
				opl_core_wrapJNI.IloNumVarMap_getAt_IloNumVarMap(swigCPtr,
						IloMapIndexArray.getCPtr(indices)), true);
	}

	public ilog.concert.cppimpl.IloNumVar get_IloNumVarMap(int i) {
		return new ilog.concert.cppimpl.IloNumVar(
				opl_core_wrapJNI.IloNumVarMap_get_IloNumVarMap__SWIG_0(
						swigCPtr, i), true);
	}

	public ilog.concert.cppimpl.IloNumVar get_IloNumVarMap(double i) {
		return new ilog.concert.cppimpl.IloNumVar(
				opl_core_wrapJNI.IloNumVarMap_get_IloNumVarMap__SWIG_1(
						swigCPtr, i), true);
	}

	public ilog.concert.cppimpl.IloNumVar get_IloNumVarMap(String s) {
		return new ilog.concert.cppimpl.IloNumVar(
				opl_core_wrapJNI.IloNumVarMap_get_IloNumVarMap__SWIG_2(
						swigCPtr, s), true);
	}

	public ilog.concert.cppimpl.IloNumVar get_IloNumVarMap(IloSymbol symbol) {
		return new ilog.concert.cppimpl.IloNumVar(
				opl_core_wrapJNI.IloNumVarMap_get_IloNumVarMap__SWIG_3(
						swigCPtr, IloSymbol.getCPtr(symbol)), true);
	}

	public ilog.concert.cppimpl.IloNumVar get_IloNumVarMap(IloTuple tuple) {
		return new ilog.concert.cppimpl.IloNumVar(
				opl_core_wrapJNI.IloNumVarMap_get_IloNumVarMap__SWIG_4(
						swigCPtr, IloTuple.getCPtr(tuple)), true);
	}

	/**
	 * Native suffixes put double at SWIG_0 and int at SWIG_1, the reverse of get_IloNumVarMap, so
	 * overloads and entry points must stay matched one to one.
	 */
	public IloNumVarMap getSub_IloNumVarMap(double i) {
		return new IloNumVarMap(
				opl_core_wrapJNI.IloNumVarMap_getSub_IloNumVarMap__SWIG_0(
						swigCPtr, i), true);
	}

	public IloNumVarMap getSub_IloNumVarMap(int i) {
		return new IloNumVarMap(
				opl_core_wrapJNI.IloNumVarMap_getSub_IloNumVarMap__SWIG_1(
						swigCPtr, i), true);
	}

	public IloNumVarMap getSub_IloNumVarMap(IloTuple t) {
		return new IloNumVarMap(
				opl_core_wrapJNI.IloNumVarMap_getSub_IloNumVarMap__SWIG_2(
						swigCPtr, IloTuple.getCPtr(t)), true);
	}

	public IloNumVarMap getSub_IloNumVarMap(String s) {
		return new IloNumVarMap(
				opl_core_wrapJNI.IloNumVarMap_getSub_IloNumVarMap__SWIG_3(
						swigCPtr, s), true);
	}

	/**
	 * Produces a sub-map wrapper with ownership true, as getSub_IloNumVarMap does, and also takes
	 * an IloSymbol key.
	 */
	public IloNumVarMap operator_get_IloNumVarMap(int i) {
		return new IloNumVarMap(
				opl_core_wrapJNI.IloNumVarMap_operator_get_IloNumVarMap__SWIG_0(
						swigCPtr, i), true);
	}

	public IloNumVarMap operator_get_IloNumVarMap(double i) {
		return new IloNumVarMap(
				opl_core_wrapJNI.IloNumVarMap_operator_get_IloNumVarMap__SWIG_1(
						swigCPtr, i), true);
	}

	public IloNumVarMap operator_get_IloNumVarMap(String s) {
		return new IloNumVarMap(
				opl_core_wrapJNI.IloNumVarMap_operator_get_IloNumVarMap__SWIG_2(
						swigCPtr, s), true);
	}

	public IloNumVarMap operator_get_IloNumVarMap(IloSymbol symbol) {
		return new IloNumVarMap(
				opl_core_wrapJNI.IloNumVarMap_operator_get_IloNumVarMap__SWIG_3(
						swigCPtr, IloSymbol.getCPtr(symbol)), true);
	}

	public IloNumVarMap operator_get_IloNumVarMap(IloTuple tuple) {
		return new IloNumVarMap(
				opl_core_wrapJNI.IloNumVarMap_operator_get_IloNumVarMap__SWIG_4(
						swigCPtr, IloTuple.getCPtr(tuple)), true);
	}

	/**
	 * Native set overloads run String, int, double, tuple, symbol as SWIG_0 to SWIG_4, and the
	 * variable is passed as its native address.
	 */
	public void set(String s, ilog.concert.cppimpl.IloNumVar s2) {
		opl_core_wrapJNI.IloNumVarMap_set__SWIG_0(swigCPtr, s,
				ilog.concert.cppimpl.IloNumVar.getCPtr(s2));
	}

	public void set(int i, ilog.concert.cppimpl.IloNumVar s) {
		opl_core_wrapJNI.IloNumVarMap_set__SWIG_1(swigCPtr, i,
				ilog.concert.cppimpl.IloNumVar.getCPtr(s));
	}

	public void set(double d, ilog.concert.cppimpl.IloNumVar s) {
		opl_core_wrapJNI.IloNumVarMap_set__SWIG_2(swigCPtr, d,
				ilog.concert.cppimpl.IloNumVar.getCPtr(s));
	}

	public void set(IloTuple tuple, ilog.concert.cppimpl.IloNumVar s) {
		opl_core_wrapJNI.IloNumVarMap_set__SWIG_3(swigCPtr,
				IloTuple.getCPtr(tuple), ilog.concert.cppimpl.IloNumVar
						.getCPtr(s));
	}

	public void set(IloSymbol symbol, ilog.concert.cppimpl.IloNumVar s) {
		opl_core_wrapJNI.IloNumVarMap_set__SWIG_4(swigCPtr,
				IloSymbol.getCPtr(symbol), ilog.concert.cppimpl.IloNumVar
						.getCPtr(s));
	}

	/**
	 * Asks native code for a new variable array built from this map. The array is returned with
	 * ownership true, so its own wrapper, not this map, frees it.
	 */
	public IloNumVarArray asNewNumVarArray() {
		return new IloNumVarArray(opl_core_wrapJNI
				.IloNumVarMap_asNewNumVarArray(swigCPtr), true);
	}

}
