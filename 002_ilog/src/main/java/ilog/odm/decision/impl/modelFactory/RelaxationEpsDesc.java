/*
 * Resolves a relaxation epsilon to a Double and keeps it cached until resetCache clears it. The
 * value is either the one carried by the descriptor or a CPLEX double tolerance read from the
 * controller's solver.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.concert.IloException;
import ilog.cplex.IloCplex;
import ilog.odm.decision.cplex.IloCplexController;
import ilog.odm.scenario.template.optim.IloRelaxationEpsilonDesc;

/**
 * <code>RelaxationEpsDesc</code> used internally
 * to manage a relaxation epsilon expression.
 */
class RelaxationEpsDesc {
    
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final IloRelaxationEpsilonDesc _desc;
    /**
     * Null means not yet computed; once set, evaluate returns it without consulting the descriptor
     * or CPLEX again.
     */
    Double _cachedValue;
    
    public RelaxationEpsDesc(DescriptorFactory factory, IloRelaxationEpsilonDesc desc) {
        _desc = desc;
    }

    /**
     * The cache is not tied to the builder, so a later call with another builder still returns the
     * first value until resetCache is called.
     */
    public Double evaluate(IloCplexRequirementTreeBuilder opl) throws IloException {
            if (_cachedValue ==  null) {
            IloCplexController oplC = opl.getCplexController();
            IloCplex cplex = oplC.getCplex();
            double value = 0;
            // type 3 carries its own value, the others read a CPLEX tolerance
            if (_desc.getType() == IloRelaxationEpsilonDesc.VALUE_TYPE) {
                _cachedValue = _desc.getValue();
            } else {
                // This default applies to any type other than the three tolerance constants, so an
                // unrecognised type reads EpRelax.
                IloCplex.DoubleParam param = IloCplex.DoubleParam.EpRelax;
                if (_desc.getType() == IloRelaxationEpsilonDesc.EP_RHS_TYPE)  {
                    param = IloCplex.DoubleParam.EpRHS;
                }else if (_desc.getType() == IloRelaxationEpsilonDesc.EP_INT_TYPE) {
                    param = IloCplex.DoubleParam.EpInt;
                } else if (_desc.getType() == IloRelaxationEpsilonDesc.EP_RELAX_TYPE) {
                    param = IloCplex.DoubleParam.EpRelax;
                }
                // The value is read from the live solver, so the cache holds the parameter as it
                // was at the first evaluation; a later change needs resetCache.
                value = cplex.getParam(param);
                _cachedValue = new Double(value);
            }
        }
        return _cachedValue;
    }
    
    /**
     * Erase the cache
     */
    public void resetCache() {
        _cachedValue = null;
    }
    
    /**
     * Free the internal memory
     */
    public void end() {
    }

}
