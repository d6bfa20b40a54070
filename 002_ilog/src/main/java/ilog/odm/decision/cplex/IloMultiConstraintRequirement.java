package ilog.odm.decision.cplex;

/**
 * Interface of the constraint requirements objects.
 */
public interface IloMultiConstraintRequirement {
    /**
     * Copyright statement for this class.
     */
    static final String COPYRIGHT_NOTICE = "Copyright Sample Corp 2005,2012";
}
