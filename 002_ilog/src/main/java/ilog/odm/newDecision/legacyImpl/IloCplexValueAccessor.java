/*
 * Answers variable, expression and objective value queries for one CPLEX instance by forwarding
 * each to that solver, so results reflect its current solution and any IloException it raises
 * reaches the caller unchanged.
 */
package ilog.odm.newDecision.legacyImpl;

import ilog.concert.IloException;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.cplex.IloCplex;
import ilog.odm.decision.cplex.sessionmodelerimpl.IloValueAccessor;

class IloCplexValueAccessor implements IloValueAccessor {
    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final IloCplex _cplex;

    public IloCplexValueAccessor(IloCplex cplex) {
        _cplex = cplex;
    }

    @Override
    public double getValue(IloNumVar expr) throws IloException {
        return _cplex.getValue(expr);
    }

    @Override
    public double getObjValue() throws IloException {
        return _cplex.getObjValue();
    }

    @Override
    public double getExprValue(IloNumExpr expr) throws IloException {
        // Expressions go to the same solver getValue call as variables, which evaluates the
        // expression against the current solution.
        return _cplex.getValue(expr);
    }
}
