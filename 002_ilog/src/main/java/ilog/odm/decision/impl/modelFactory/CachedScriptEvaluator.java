/*
 * Evaluates OPL script expressions against the values of a parameter. It keeps those values in a
 * native map-index array and rebuilds the array whenever the parameter passed in is not the cached
 * object. evaluate pushes the caller's name array and the value array into the expression's shared
 * context, evaluates it, and lets the builder turn the resulting index into a result. end frees
 * the native array.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.concert.IloException;
import ilog.concert.IloStringArray;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplScriptExpression;
import ilog.opl_core.cppimpl.IloMapIndexArray;
import ilog.opl_core.cppimpl.IloOplObject;

class CachedScriptEvaluator  implements OPLScriptExpressionEvaluator{
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private IloOplFactory _oplF;
	private IloOplArgumentDescEvaluatorContext _builder;
	Parameter _cachedParameter;
	IloMapIndexArray _indexValueArray;

	CachedScriptEvaluator(IloOplFactory factory, IloOplArgumentDescEvaluatorContext builder) {
		_builder = builder;
		_oplF = factory;
	}

	public CachedScriptEvaluator() {
	}

	public Object evaluate(IloOplScriptExpression expr, Parameter elts, IloStringArray cachedArray,boolean evaluatingKey, boolean canReturnTuple) throws IloException {
		// Parameters are compared by identity, so a different object with equal contents still
		// causes a rebuild.
		if (elts != _cachedParameter) {
			makeCache(elts);
		}
		// The name-order check runs only when assertions are enabled. It prints the first
		// mismatching position to standard error.
		assert(checkMapping(cachedArray,elts));
		
		expr.updateSharedContext((ilog.opl_core.cppimpl.IloStringArray)cachedArray, _indexValueArray, true);
		IloOplObject index = expr.evalObject();

		return _builder.evaluateMapIndex(index,canReturnTuple);

	}

	private boolean checkMapping(IloStringArray cachedArray,Parameter elts) {
		String [] indexes = elts.getIndexes();
		for (int i=0; i<indexes.length; i++) {
			if (! indexes[i].equals(cachedArray.get(i))) {
				System.err.println("Bad "+i+" index "+indexes[i]+" should be "+cachedArray.get(i));
				return false;
			}
		}
		return true;
	}

	private void makeCache(Parameter param) {
		_cachedParameter = param;
		if (_indexValueArray != null) {
			end();
		}
		// The array gets one entry per parameter value, in order. A value that is not an
		// IloOplObject fails the cast.
		_indexValueArray = new IloMapIndexArray(_oplF.getEnv());
		Object[] values = param.getValues();
		for (int i=0; i<values.length; i++) {
			_indexValueArray.add((IloOplObject)values[i]);
		}		
		
	}

	  /**
	   * A second call finds the array already null and only clears the fields.
	   */
	  void end(){
		if (_indexValueArray != null) {
			_indexValueArray.end();
		}
		_indexValueArray = null;
		_cachedParameter = null;
	}
	
}
