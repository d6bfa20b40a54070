package com.ibm.optim.oaas.processor.job;

/**
 * Job solving status.
 */
public enum JobSolveStatus {

    /**
     * Unknown status.
     */
    UNKNOWN,

    /**
     * Feasible solution.
     */
    FEASIBLE_SOLUTION,
    
    /**
     * Optimal solution.
     */
    OPTIMAL_SOLUTION,

    /**
     * Infeasible solution.
     */
    INFEASIBLE_SOLUTION,
    
    /**
     * Unbounded solution.
     */
    UNBOUNDED_SOLUTION,

    /**
     * Infeasible or unbounded solution.
     */
    INFEASIBLE_OR_UNBOUNDED_SOLUTION
}
