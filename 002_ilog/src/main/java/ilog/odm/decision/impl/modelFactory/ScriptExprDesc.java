/*
 * Evaluates an OPL script argument by compiling it once into an OPLScriptExpression and reusing
 * that compiled form for each call with the same evaluator context. A call with a different
 * context, or a call to end, discards the compiled form so that the next evaluation compiles
 * again.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.scenario.template.optim.IloScriptArgumentDesc;

/**
 * <code>ScriptExprDesc</code> is an implementation of 
 * interface <code>ArgumentDesc</code> in order to manage the information 
 * related to a script expressed in OPL language.
 */
class ScriptExprDesc implements ArgumentDesc {
    
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final IloScriptArgumentDesc _desc;
    private ScriptExpression _scriptExpression;
    /**
     * The context that the current compiled script belongs to; it is compared by identity.
     */
    private IloArgumentDescEvaluatorContext _treeBuilder;
    
    public ScriptExprDesc(DescriptorFactory factory, IloScriptArgumentDesc desc) {
        _desc = desc;
    }

    public Object evaluate(IloArgumentDescEvaluatorContext treeBuilder, Parameter param) {
        if (_treeBuilder != treeBuilder) {
            end(); // a new context invalidates the compiled script
            _treeBuilder = treeBuilder;
        }
        if (_scriptExpression == null) {
            // Compiling needs an OPL evaluator context; any other context type fails this cast.
            IloOplArgumentDescEvaluatorContext asOpl = (IloOplArgumentDescEvaluatorContext)treeBuilder;
            // The parameter plays no part in compiling, so one compiled script serves every later
            // Parameter under this context.
            _scriptExpression = makeCompiledScriptExpression(asOpl, param);
        }
        return evaluateCompiledScriptExpression(_scriptExpression, treeBuilder, param);
    }

    protected Object evaluateCompiledScriptExpression(ScriptExpression scriptExpression,
            IloArgumentDescEvaluatorContext cb, Parameter parameter) {
        return scriptExpression.evaluate(cb, parameter);
    }

    private ScriptExpression makeCompiledScriptExpression(IloOplArgumentDescEvaluatorContext cb, Parameter parameter) {
        return new OPLScriptExpression(cb, getDesc());
    }

    /**
     * Can be called when nothing is compiled; in that case it only clears the reference.
     */
    public void end() {
        if (_scriptExpression != null) {
            _scriptExpression.end();
        }
        _scriptExpression = null;
    }

    public IloScriptArgumentDesc getDesc() {
        return _desc;
    }

    public boolean requiresGenericConstraint() {
        return false;
    }
}
