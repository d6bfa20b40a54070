/*
 * Compiles a script argument into an OPL script expression at construction and evaluates it on
 * demand through the OPL evaluator context. Each evaluation sets the reporter's processing context
 * to the description's localization and clears it afterwards. The first reported failure sets an
 * error flag, and from then on the tree builder's error object is returned without retrying. The
 * index-name array is built on first use and kept, and end releases both native objects.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.concert.IloException;
import ilog.odm.scenario.template.optim.IloScriptArgumentDesc;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplScriptExpression;
import ilog.opl_core.cppimpl.IloStringArray;

/**
 * This class is a compiled script expression.
 * 
 */
class OPLScriptExpression extends ScriptExpression {
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	private boolean _hasError = false;
	private IloOplScriptExpression _cbExpression;
	private IloStringArray _indexes;

    OPLScriptExpression(IloOplArgumentDescEvaluatorContext oplEvaluatorContext, IloScriptArgumentDesc desc) {
        super(desc);
        makeCallbackScriptExpression(oplEvaluatorContext);
    }

	public Object evaluate(IloArgumentDescEvaluatorContext treeBuilder, Parameter param, boolean canReturnTuple) {
		if (!_hasError) {
			try {
				IloOplArgumentDescEvaluatorContext oplTreeBuilder = (IloOplArgumentDescEvaluatorContext)treeBuilder;
				treeBuilder.getIssueReporter().setProcessingContext(
						getDescriptor().getLocalization());
				if (oplTreeBuilder.isInLabelCallback()) {
					// inside the label callback no index list is passed
					return oplTreeBuilder.evaluate(_cbExpression, null, null, canReturnTuple);
				}
				IloStringArray indexes = getOrMakeIndexes(oplTreeBuilder, param);
				return oplTreeBuilder.evaluate(_cbExpression,param, indexes, canReturnTuple);
			} catch (IloException e) {
				treeBuilder.getIssueReporter().error(e);
				_hasError = true;
			} catch (RuntimeException e){
				// Only runtime exceptions whose message contains "internal error" are reported and
				// flagged. Any other, including one with no message, is rethrown, though the
				// finally block still clears the context.
				if(e.getMessage() == null || (e.getMessage()).lastIndexOf("internal error")==-1){
					throw e;
				}
				else{
					treeBuilder.getIssueReporter().error(e);
					_hasError = true;
				}
			}finally {
				treeBuilder.getIssueReporter().setProcessingContext(null);
			}
		}
        // Reached only after an error, either now or on an earlier call.
        return IloCplexRequirementTreeBuilder.ERROR_OBJECT;
	}

    
    
	private void makeIndexesExpression(IloOplArgumentDescEvaluatorContext evaluatorContext, Parameter param) {
	    // An earlier array is ended before it is replaced.
	    if (_indexes != null) {
			_indexes.end();
		}

        String[] indexes = param.getIndexes();
        IloOplFactory oplF = evaluatorContext.getOplModelAccessor().getOplFactory();
        _indexes = new IloStringArray(oplF.getEnv());
        for (int i = 0; i < indexes.length; i++)
			_indexes.add(indexes[i]);
	}

	private void makeCallbackScriptExpression(IloOplArgumentDescEvaluatorContext oploplEvaluatorContext) {
		IloOplModel oplModel = oploplEvaluatorContext.getOplModelAccessor().getOplModel();
		if (_cbExpression != null)
			_cbExpression.end();
		String fileName = oploplEvaluatorContext.getOptimFileName();
        // The script text is compiled against the optim file name together with the accessor's
        // empty array.
        _cbExpression = oplModel.makeScriptExpression(
				fileName,
				oploplEvaluatorContext.getOplModelAccessor().getEmptyArray(),
				getDescriptor().getScriptExpression());
	}

	/**
	 * Returns the indexes array used for the evaluation, building it from the
	 * parameter on first use.
	 * 
	 * @param oplEvaluatorContext
	 * @param param
	 * @return
	 */
	IloStringArray getOrMakeIndexes(IloOplArgumentDescEvaluatorContext oplEvaluatorContext, Parameter param) {
		// Built from the first Parameter's index names only, so every Parameter given to one
		// instance is expected to share those names.
		if (_indexes == null) {
			makeIndexesExpression(oplEvaluatorContext, param);
		}
		return _indexes;
	}

	public void end() {
		if (_cbExpression != null) {
			_cbExpression.end();
			_cbExpression = null;
		}
		if (_indexes != null) {
			_indexes.end();
			_indexes = null;
		}
	}
    public boolean requiresGenericConstraint() {
        return false;
    }
}
