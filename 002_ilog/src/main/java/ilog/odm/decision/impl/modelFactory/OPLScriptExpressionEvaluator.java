/*
 * Declares one hook that evaluates a compiled OPL script expression for a parameter and its index
 * names, optionally as a key or returning a raw tuple.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.concert.IloException;
import ilog.concert.IloStringArray;
import ilog.opl.IloOplScriptExpression;

public interface OPLScriptExpressionEvaluator {
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
    Object evaluate(IloOplScriptExpression expr, Parameter param,
            IloStringArray indexes, boolean isEvaluatingKey, boolean canReturnTuple) throws IloException;

}
