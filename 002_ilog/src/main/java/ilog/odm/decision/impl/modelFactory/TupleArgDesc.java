package ilog.odm.decision.impl.modelFactory;

import ilog.concert.IloTuple;

/**
 * <code>TupleArgDesc</code> for internal use is the interface to 
 * be implemented by the representation of an expression whose
 * evaluation result in a tuple.
 */
public interface TupleArgDesc {
    /**
     * Implicitly public static final, as every field of an interface.
     */
    String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Compute the result of evaluating the expression
     */
    public IloTuple getTuple(IloCplexRequirementTreeBuilder opl, Parameter param);
}
