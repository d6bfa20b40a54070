package ilog.odm.processingsvc.internal;

import ilog.odm.processingsvc.IloFindGoalBoundsInputOutput;

/**
 * Interface implemented by the generated controller for the FindGoalBoundsTask.
 * 
 */
public interface IloFindGoalBoundsTaskExecutionController extends IloTaskExecutionController {

    /**
     * This field is implicitly static and final. getInputOutput below narrows the inherited return
     * type, which Java allows as a covariant override.
     */
    String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
    
    /**
     * Accept the current solution.
     * 
     * @throws IloIllegalStateException
     *             if running
     * @throws IloNoResultException
     */
    void acceptCurrentSolution();

    /**
     * Returns true if a solution has been found or if a solution has been set
     * locally.
     * 
     * @return true if a solution is available.
     * 
     * @throws IloIllegalStateException
     *             if running
     */
    boolean hasFeasibleSolution();
    
    /**
     * Returns the task input / output.
     * 
     */
    IloFindGoalBoundsInputOutput getInputOutput();

}
