/*
 * Exposes a native map from numeric sets to Java through the JNI entry points in opl_core_wrapJNI
 * and keeps the native address in swigCPtr. Its keys can be int, double, String, symbol or tuple
 * values. The public get, getSub, set, setAt and getAt methods take concert interface types. They
 * convert tuples, index arrays and set values with IloOplCoreUtils, then forward to the
 * *_IloNumSetMap methods or the set overloads that make the native calls. Every lookup result is
 * wrapped in a new Java object created with ownership true, so that wrapper's delete or finalize
 * releases it.
 */
package ilog.opl_core.cppimpl;

import ilog.concert.IloDiscreteDataCollectionArray;
import ilog.concert.IloException;
import ilog.concert.IloNumSet;
import ilog.concert.cppimpl.IloDiscreteDataCollection;
import ilog.concert.cppimpl.IloEnv;
import ilog.concert.cppimpl.IloSymbol;

public class IloNumSetMap extends IloNumCollectionMap implements
		ilog.concert.IloNumSetMap {
	/**
	 * Address of the native map as this class sees it; the superclass receives the upcast address
	 * instead, and delete resets this one to 0.
	 */
	private long swigCPtr;

	/**
	 * Wraps an existing native pointer, and cMemoryOwn decides whether delete will free it. The
	 * base class is given the address returned by SWIGIloNumSetMapUpcast rather than cPtr itself.
	 */
	public IloNumSetMap(long cPtr, boolean cMemoryOwn) {
		super(opl_core_wrapJNI.SWIGIloNumSetMapUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	/**
	 * Returns 0 for a null wrapper, so a missing map reaches native code as address 0 instead of
	 * raising a NullPointerException here.
	 */
	public static long getCPtr(IloNumSetMap obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * Frees the native map at most once. The shared ownership flag is cleared before the native
	 * delete, and swigCPtr is then zeroed. A second call, such as finalize after an explicit
	 * delete, therefore skips the native free. super.delete() runs with the flag already false.
	 */
	public void delete() {
		if (swigCPtr != 0 && swigCMemOwn) {
			swigCMemOwn = false;
			opl_core_wrapJNI.delete_IloNumSetMap(swigCPtr);
		}
		swigCPtr = 0;
		super.delete();
	}

	public IloNumSet get(int i) throws IloException {
		return get_IloNumSetMap(i);
	}

	public IloNumSet get(double i) throws IloException {
		return get_IloNumSetMap(i);
	}

	public IloNumSet get(String i) throws IloException {
		return get_IloNumSetMap(i);
	}

	/**
	 * Concert tuples are first converted to the native tuple type; int, double and String keys
	 * pass straight through.
	 */
	public IloNumSet get(ilog.concert.IloTuple i) throws IloException {
		return get_IloNumSetMap(IloOplCoreUtils.ToCppIloTuple(i));
	}

	public ilog.concert.IloNumSetMap getSub(int i) throws IloException {
		return getSub_IloNumSetMap(i);
	}

	public ilog.concert.IloNumSetMap getSub(double i) throws IloException {
		return getSub_IloNumSetMap(i);
	}

	public ilog.concert.IloNumSetMap getSub(String i) throws IloException {
		return getSub_IloNumSetMap(i);
	}

	public ilog.concert.IloNumSetMap getSub(ilog.concert.IloTuple i)
			throws IloException {
		return getSub_IloNumSetMap(IloOplCoreUtils.ToCppIloTuple(i));
	}

	/**
	 * Converts the concert set into the native collection form and forwards to the set overload
	 * that accepts that form.
	 */
	public void set(int i, IloNumSet v) throws IloException {
		set(i, IloOplCoreUtils.ToCppIloNumCollection(v));
	}

	public void set(double i, IloNumSet v) throws IloException {
		set(i, IloOplCoreUtils.ToCppIloNumCollection(v));
	}

	public void set(String i, IloNumSet v) throws IloException {
		set(i, IloOplCoreUtils.ToCppIloNumCollection(v));
	}

	public void set(ilog.concert.IloTuple i, IloNumSet v) throws IloException {
		set(IloOplCoreUtils.ToCppIloTuple(i),
				IloOplCoreUtils.ToCppIloNumCollection(v));
	}

	/**
	 * The indices form a full key path, and both the index array and the value are converted
	 * before the native call.
	 */
	public void setAt(ilog.concert.IloMapIndexArray indices, IloNumSet v)
			throws IloException {
		setAt(IloOplCoreUtils.ToCppIloMapIndexArray(indices),
				IloOplCoreUtils.ToCppIloNumCollection(v));
	}

	public IloNumSet getAt(ilog.concert.IloMapIndexArray indices)
			throws IloException {
		return getAt_IloNumSetMap(IloOplCoreUtils
				.ToCppIloMapIndexArray(indices));
	}

	public IloDiscreteDataCollectionArray makeMapIndexer() {
		return cpp_makeMapIndexer();
	}

	/**
	 * Creates a new native map indexed by the collections in indexer, owned by this wrapper.
	 */
	public IloNumSetMap(IloEnv env,
			ilog.concert.cppimpl.IloDiscreteDataCollectionArray indexer) {
		this(opl_core_wrapJNI.new_IloNumSetMap__SWIG_0(IloEnv.getCPtr(env),
				ilog.concert.cppimpl.IloDiscreteDataCollectionArray
						.getCPtr(indexer)), true);
	}

	/**
	 * Same as the array variant, but indexed by a single collection.
	 */
	public IloNumSetMap(IloEnv env, IloDiscreteDataCollection indexer) {
		this(opl_core_wrapJNI.new_IloNumSetMap__SWIG_1(IloEnv.getCPtr(env),
				IloDiscreteDataCollection.getCPtr(indexer)), true);
	}

	/**
	 * Builds a new wrapper with ownership true around the native pointer that the lookup returns.
	 */
	public ilog.concert.cppimpl.IloNumSet getAt_IloNumSetMap(
			IloMapIndexArray indices) {
		return new ilog.concert.cppimpl.IloNumSet(
				opl_core_wrapJNI.IloNumSetMap_getAt_IloNumSetMap(swigCPtr,
						IloMapIndexArray.getCPtr(indices)), true);
	}

	public ilog.concert.cppimpl.IloNumSet get_IloNumSetMap(int i) {
		return new ilog.concert.cppimpl.IloNumSet(
				opl_core_wrapJNI.IloNumSetMap_get_IloNumSetMap__SWIG_0(
						swigCPtr, i), true);
	}

	public ilog.concert.cppimpl.IloNumSet get_IloNumSetMap(double i) {
		return new ilog.concert.cppimpl.IloNumSet(
				opl_core_wrapJNI.IloNumSetMap_get_IloNumSetMap__SWIG_1(
						swigCPtr, i), true);
	}

	public ilog.concert.cppimpl.IloNumSet get_IloNumSetMap(String s) {
		return new ilog.concert.cppimpl.IloNumSet(
				opl_core_wrapJNI.IloNumSetMap_get_IloNumSetMap__SWIG_2(
						swigCPtr, s), true);
	}

	public ilog.concert.cppimpl.IloNumSet get_IloNumSetMap(IloSymbol symbol) {
		return new ilog.concert.cppimpl.IloNumSet(
				opl_core_wrapJNI.IloNumSetMap_get_IloNumSetMap__SWIG_3(
						swigCPtr, IloSymbol.getCPtr(symbol)), true);
	}

	public ilog.concert.cppimpl.IloNumSet get_IloNumSetMap(IloTuple tuple) {
		return new ilog.concert.cppimpl.IloNumSet(
				opl_core_wrapJNI.IloNumSetMap_get_IloNumSetMap__SWIG_4(
						swigCPtr, IloTuple.getCPtr(tuple)), true);
	}

	/**
	 * The native suffixes here do not follow the get_ order (double is SWIG_0, int is SWIG_1), so
	 * each Java overload must stay paired with its own entry point.
	 */
	public IloNumSetMap getSub_IloNumSetMap(double i) {
		return new IloNumSetMap(
				opl_core_wrapJNI.IloNumSetMap_getSub_IloNumSetMap__SWIG_0(
						swigCPtr, i), true);
	}

	public IloNumSetMap getSub_IloNumSetMap(int i) {
		return new IloNumSetMap(
				opl_core_wrapJNI.IloNumSetMap_getSub_IloNumSetMap__SWIG_1(
						swigCPtr, i), true);
	}

	public IloNumSetMap getSub_IloNumSetMap(IloTuple t) {
		return new IloNumSetMap(
				opl_core_wrapJNI.IloNumSetMap_getSub_IloNumSetMap__SWIG_2(
						swigCPtr, IloTuple.getCPtr(t)), true);
	}

	public IloNumSetMap getSub_IloNumSetMap(String s) {
		return new IloNumSetMap(
				opl_core_wrapJNI.IloNumSetMap_getSub_IloNumSetMap__SWIG_3(
						swigCPtr, s), true);
	}

	/**
	 * Returns a map rather than a set, wrapped with ownership true like getSub_IloNumSetMap, and
	 * also accepts an IloSymbol key.
	 */
	public IloNumSetMap operator_get_IloNumSetMap(int i) {
		return new IloNumSetMap(
				opl_core_wrapJNI.IloNumSetMap_operator_get_IloNumSetMap__SWIG_0(
						swigCPtr, i), true);
	}

	public IloNumSetMap operator_get_IloNumSetMap(double i) {
		return new IloNumSetMap(
				opl_core_wrapJNI.IloNumSetMap_operator_get_IloNumSetMap__SWIG_1(
						swigCPtr, i), true);
	}

	public IloNumSetMap operator_get_IloNumSetMap(String s) {
		return new IloNumSetMap(
				opl_core_wrapJNI.IloNumSetMap_operator_get_IloNumSetMap__SWIG_2(
						swigCPtr, s), true);
	}

	public IloNumSetMap operator_get_IloNumSetMap(IloSymbol symbol) {
		return new IloNumSetMap(
				opl_core_wrapJNI.IloNumSetMap_operator_get_IloNumSetMap__SWIG_3(
						swigCPtr, IloSymbol.getCPtr(symbol)), true);
	}

	public IloNumSetMap operator_get_IloNumSetMap(IloTuple tuple) {
		return new IloNumSetMap(
				opl_core_wrapJNI.IloNumSetMap_operator_get_IloNumSetMap__SWIG_4(
						swigCPtr, IloTuple.getCPtr(tuple)), true);
	}

	/**
	 * The native set overloads are numbered String, int, double, tuple, symbol (SWIG_0 to SWIG_4).
	 * The value travels as the native address from getCPtr.
	 */
	public void set(String s, ilog.concert.cppimpl.IloNumSet s2) {
		opl_core_wrapJNI.IloNumSetMap_set__SWIG_0(swigCPtr, s,
				ilog.concert.cppimpl.IloNumSet.getCPtr(s2));
	}

	public void set(int i, ilog.concert.cppimpl.IloNumSet s) {
		opl_core_wrapJNI.IloNumSetMap_set__SWIG_1(swigCPtr, i,
				ilog.concert.cppimpl.IloNumSet.getCPtr(s));
	}

	public void set(double d, ilog.concert.cppimpl.IloNumSet s) {
		opl_core_wrapJNI.IloNumSetMap_set__SWIG_2(swigCPtr, d,
				ilog.concert.cppimpl.IloNumSet.getCPtr(s));
	}

	public void set(IloTuple tuple, ilog.concert.cppimpl.IloNumSet s) {
		opl_core_wrapJNI.IloNumSetMap_set__SWIG_3(swigCPtr,
				IloTuple.getCPtr(tuple), ilog.concert.cppimpl.IloNumSet
						.getCPtr(s));
	}

	public void set(IloSymbol symbol, ilog.concert.cppimpl.IloNumSet s) {
		opl_core_wrapJNI.IloNumSetMap_set__SWIG_4(swigCPtr,
				IloSymbol.getCPtr(symbol), ilog.concert.cppimpl.IloNumSet
						.getCPtr(s));
	}

}
