/*
 * Wraps a CPLEX instance for one session. Value and objective queries go straight to it, while
 * range deactivation and reactivation pass through one IloRangeActivation created in the
 * constructor. Because the constructor calls the overridable factory method, a subclass override
 * runs before the subclass's own fields are set.
 */
package ilog.odm.decision.cplex;

import ilog.concert.IloConstraint;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.concert.IloObjective;
import ilog.cplex.IloCplex;
import ilog.odm.decision.cplex.sessionmodelerimpl.IloRangeActivation;
import ilog.odm.decision.cplex.sessionmodelerimpl.IloValueAccessor;

public class IloSessionCplex implements IloRangeActivation.Factory, IloValueAccessor {
    
    /**
     * Copyright statement for this class.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Corp 2005,2012";

    private final IloCplex _cplex;
    /**
     * Created once, so every deactivate and reactivate call of the session goes through the same
     * object.
     */
    private final IloRangeActivation _rangeActivation;
    
    IloCplex getCplex() {
        return _cplex;       
    }
    
    public IloSessionCplex (IloCplex cplex) {
        _cplex = cplex;
        _rangeActivation = createRangeActivation();
    }

    @Override
    public IloRangeActivation createRangeActivation() {
        return new IloRangeActivation(_cplex);
    }

    @Override
    public String toString() {
        return _cplex.toString();
    }

    public void deactivateRange(IloConstraint range) throws IloException {
    	_rangeActivation.deactivateRange(range);
    }
    
    public void reactivateRange(IloConstraint range) throws IloException {
    	_rangeActivation.reactivateRange(range);
    } 

    /**
     * Removes the current objective only when one is set, so a call with no objective does
     * nothing.
     */
    public void removeObjective() throws IloException {
    	IloObjective o = _cplex.getObjective();
    	if (o != null)
    		_cplex.remove(o);
    }
    
    @Override
    public double getObjValue() throws IloException {
        return _cplex.getObjValue();
    }
    
    @Override
    public double getExprValue(IloNumExpr expr) throws IloException {
    	System.out.println("DEV IloSessionCplex.getExprValue() _cplex=" + _cplex);
        return _cplex.getValue(expr);
    }

    @Override
    public double getValue(IloNumVar var) throws IloCplex.UnknownObjectException, IloException {
        return _cplex.getValue(var);
    }
    
}
