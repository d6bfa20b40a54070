package ilog.odm.decision.cplex.sessionmodelerimpl;

import ilog.concert.IloException;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;

/**
 * Gives access to the values of a solution in the CPLEX engine.
 */

public interface IloValueAccessor {
    String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    /**
     * All three read from the solution held by the engine and report failures as IloException.
     */
    double getValue(IloNumVar var) throws IloException;

    double getExprValue(IloNumExpr expr) throws IloException;

    double getObjValue() throws IloException;
}
