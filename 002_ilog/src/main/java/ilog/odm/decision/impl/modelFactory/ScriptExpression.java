/*
 * Base for compiled scripts. The two-argument evaluate forwards to the three-argument form, which
 * subclasses implement, with objectifiedBoolean set to false; end does nothing unless overridden.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.scenario.template.optim.IloScriptArgumentDesc;

/**
 * <code>ScriptExpression</code> is super class of all classes used 
 * to compile and evaluate scripts.
 */
public abstract class ScriptExpression implements ArgumentDesc {
    
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final IloScriptArgumentDesc _desc;
    
    ScriptExpression(IloScriptArgumentDesc desc) {
        _desc = desc;
    }

    IloScriptArgumentDesc getDescriptor() {
        return _desc;
    }

    /**
     * Callers going through ArgumentDesc reach this form, so they always get the false flag.
     */
    public Object evaluate(IloArgumentDescEvaluatorContext factory, Parameter parameter) {
        return evaluate(factory, parameter, /*objectifiedBoolean?*/ false);
    }

    public abstract Object evaluate(IloArgumentDescEvaluatorContext cb, Parameter parameter, boolean objectifiedBoolean);
    
    public void end() {
    }

}
