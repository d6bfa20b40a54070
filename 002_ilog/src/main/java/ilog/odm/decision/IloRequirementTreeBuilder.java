package ilog.odm.decision;

import ilog.concert.IloConstraint;
import ilog.odm.decision.impl.modelFactory.IloArgumentDescEvaluatorContext;
import ilog.odm.decision.impl.modelFactory.IloCompiledOptimDesc;
import ilog.odm.scenario.template.optim.IloOptimDesc;

/**
 * An IloRequirementTreeBuilder instance is created by a factory
 * to be filled with requirements.
 */
public interface IloRequirementTreeBuilder
extends IloArgumentDescEvaluatorContext {

    /**
     * Adds a constraint to the requirement tree under construction. The added
     * requirement will have priority level given at factory construction time.
     *
     * @param id        the Id to give to the constraint in the requirement tree.
     *
     * @param constraint the constraint to add.
     *
     * @param propNames   property names of this requirement {@link IloProperties#REQ_DESCRIPTION}.
     *
     * @param propValues  property values of this requirement {@link IloProperties#REQ_DESCRIPTION}.  
     *
     * @exception IloDecisionException raised when an error occurs.
     *
     * @see ilog.odm.decision.IloProperties
     */
    public IloRequirement addConstraint(String id,
                                        IloConstraint constraint,
                                        String[] propNames,
                                        Object[] propValues)
        throws IloDecisionException;

    /**
     * Ends the construction of the requirement tree and register it in
     * its root node.
     */
    public void registerTree() throws IloDecisionException;

    /**
     * Ends the construction of the requirement tree.
     */
    public void end();

    /**
     * Returns the optimization description of the current model to build.
     */
    public IloOptimDesc getOptimModelDescription();

    /**
     * Returns the compiled optimization description
     * for the optim model to build.
     */
    public IloCompiledOptimDesc getCompiledOptimModelDescription();  

    public final static String COPYRIGHT_NOTICE =
       "Copyright Sample Vendor 2005,2012";
  
}
