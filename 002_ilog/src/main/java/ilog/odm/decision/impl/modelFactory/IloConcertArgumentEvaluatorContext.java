/*
 * Evaluation context for OPL script expressions and map indexes, backed by a Concert engine that
 * supplies the model description, value accessor, issue reporter and OPL model accessor. When a
 * label callback is set, expressions go to it; otherwise they go to a cached script evaluator
 * created on first use. Map indexes go to a MapIndexEvaluator, also created on first use. The
 * key-evaluation flag set by callers is forwarded to both paths, and end() ends only the
 * evaluators that were actually created.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.concert.IloException;
import ilog.concert.IloStringArray;
import ilog.odm.decision.cplex.sessionmodelerimpl.IloValueAccessor;
import ilog.odm.newDecision.IloConcertEngine;
import ilog.odm.newDecision.impl.IloOplModelAccessor;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.utils.FileUtils;
import ilog.odm.utils.IloIssueReporter;
import ilog.odm.utils.IloXMLLocation;
import ilog.opl.IloOplScriptExpression;
import ilog.opl_core.cppimpl.IloOplObject;

import java.net.URL;

public class IloConcertArgumentEvaluatorContext implements
		IloOplArgumentDescEvaluatorContext {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

	private MapIndexEvaluator _mapIndexEvaluator;
	/**
	 * Set through setEvaluatingKey() and read on every evaluate call; it keeps the last value set.
	 */
	private boolean _isEvaluatingKey;
	private final IloConcertEngine _concertEngine;
	private CachedScriptEvaluator _cachedScriptEvaluator;
	private String _optimFileName;
	/**
	 * While non-null, evaluate() sends expressions here instead of to the cached evaluator;
	 * passing null to setLabelScriptEvaluator() restores the cached path.
	 */
	OPLScriptExpressionEvaluator _lbCallback;

	public IloConcertArgumentEvaluatorContext(IloConcertEngine concertEngine) {
		super();
		_concertEngine = concertEngine;
	}

	public boolean isInLabelCallback(){
		return _lbCallback != null;
	}
	
	public void setLabelScriptEvaluator(OPLScriptExpressionEvaluator callback){
		_lbCallback = callback;
	}
	
	public Object evaluate(IloOplScriptExpression expr, Parameter elts, IloStringArray cachedArray, boolean canReturnTuple) throws IloException {
		if(isInLabelCallback()){
			// The callback path passes null instead of cachedArray, so the caller's cache array is
			// not used inside a label callback.
			return _lbCallback.evaluate(expr, elts, null, isEvaluatingKey(), canReturnTuple);
		} else {
			return getCachedScriptEvaluator().evaluate(expr, elts, cachedArray, isEvaluatingKey(), canReturnTuple);
		}
	}
	
	public Object evaluateMapIndex(IloOplObject value, boolean canReturnTuple) throws IloException {
		return getMapIndexEvaluator().evaluate(value, isEvaluatingKey(), canReturnTuple);
	}

	/**
	 * Returns the optim model description.
	 * @return
	 */
	public IloOptimDesc getOptimModelDescription(){
		return _concertEngine.getOptimModelDescription();
	}

	public IloValueAccessor getValueAccessor() {
		return _concertEngine.getValueAccessor();
	}

	public IloIssueReporter getIssueReporter() {
		return _concertEngine.getIssueReporter();
	}

	public IloOplModelAccessor getOplModelAccessor() {
		return _concertEngine.getOplModelAccessor();
	}

	private MapIndexEvaluator getMapIndexEvaluator() {
		if (_mapIndexEvaluator == null) {
			_mapIndexEvaluator = new MapIndexEvaluator(this);
		}
		return _mapIndexEvaluator;
	}

	private boolean isEvaluatingKey() {
		return _isEvaluatingKey;
	}

	/**
	 * Cleans the context.
	 * Do not use the context anymore after calling this method.
	 */
	public void end(){
		if(_mapIndexEvaluator != null){
			_mapIndexEvaluator.end();
		}
		
		if(_cachedScriptEvaluator != null){
			_cachedScriptEvaluator.end();
		}
	}

	// Lazily creates the script evaluator on first use.
	private CachedScriptEvaluator getCachedScriptEvaluator() {
		if(_cachedScriptEvaluator == null){
			// Reads the OPL factory from the engine's model accessor at the first call, not when
			// the context is constructed.
			_cachedScriptEvaluator = new CachedScriptEvaluator(this.getOplModelAccessor().getOplFactory(), this);
		}
		return _cachedScriptEvaluator;
	}


	public void setEvaluatingKey(boolean isEvaluatingKey) {
		_isEvaluatingKey = isEvaluatingKey;
	}

	public String getOptimFileName() {
		// Once resolved, the name is cached. If the description has no localization, it stays null
		// and is looked up again on the next call. When no file name can be taken from the URL,
		// the full URL text is used, and with no URL at all a fixed label is used.
		if (_optimFileName == null) {
			IloXMLLocation localization = getOptimModelDescription().getLocalization();
			if (localization != null) {
				URL url = localization.getSourceURL();
				_optimFileName = FileUtils.getFileNameFromURL(url);
				if (_optimFileName == null) {
					if (url != null) 
						_optimFileName = url.toString();
					else 
						_optimFileName = "Optimization File";
				}
			}
		}
		return _optimFileName;
	}
}
