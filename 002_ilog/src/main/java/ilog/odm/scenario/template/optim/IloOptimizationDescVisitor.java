/*
 * Callback interface for walking optimization descriptions by double dispatch. Each description's
 * acceptVisitor calls the one method here that matches its own type, passes itself and the
 * caller's input, and returns whatever that method returns. None of the acceptVisitor methods in
 * these descriptions visit children, so an implementation that needs to descend must call
 * acceptVisitor on the children itself.
 */
package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.template.rule.IloRuleCategories;
import ilog.odm.scenario.template.rule.IloRuleCategory;
import ilog.odm.scenario.template.rule.IloRuleTemplate;

public interface IloOptimizationDescVisitor {
	public static final String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";
	
	
	
    public abstract Object visitKeyDesc(IloKeyDesc desc, Object input);

    public abstract Object visitLevelDesc(IloLevelDesc desc, Object input);

    public abstract Object visitMessageDesc(IloMessageDesc desc,
            Object input);

    /**
     * Reached from IloOplConstraintDesc; its levels, rule level, epsilon and marginal cost each
     * have their own callbacks.
     */
    public abstract Object visitOplConstraintDesc(IloOplConstraintDesc desc,
            Object input);

    /**
     * Also reached for IloRootRequirementDesc, which inherits the folder's acceptVisitor.
     */
    public abstract Object visitRequirementFolderDesc(IloRequirementFolderDesc desc,
            Object input);
    public abstract Object visitDynamicPriorityDesc(IloDynamicPriorityDesc desc,
            Object input);
    public abstract Object visitStaticPriorityDesc(IloStaticPriorityDesc desc,
            Object input);
    /**
     * Named and script arguments get separate callbacks even though both extend IloArgumentDesc.
     */
    public abstract Object visitNamedArgumentDesc(IloNamedArgumentDesc desc,
            Object input);
    public abstract Object visitScriptArgumentDesc(IloScriptArgumentDesc desc,
            Object input);
    public abstract Object visitConstraintArgumentDesc(IloConstraintArgumentDesc desc,
            Object input);
    public abstract Object visitDexprDesc(IloDexprDesc desc, Object input);
    public abstract Object visitDexprLevelDesc(IloDexprLevelDesc desc, Object input);
    public abstract Object visitGoalDesc(IloGoalDesc desc, Object input);
    /**
     * Despite its name, this callback takes an IloGoalsDesc.
     */
    public abstract Object visitGoalsAndDexprDesc(IloGoalsDesc desc, Object input);
    /**
     * Callback for IloOptimDesc, which holds the master model and the sub-model collection.
     */
    public abstract Object visitOptimDesc(IloOptimDesc desc, Object input);
    public abstract Object visitRuleLevelDesc(IloRuleLevelDesc desc, Object input);
    public abstract Object visitScriptTupleArgDesc(IloScriptTupleArgDesc desc,
            Object input);
    /**
     * Reached from IloOplTupleLocationDesc; the tuple argument inside it has its own callback,
     * such as visitScriptTupleArgDesc.
     */
    public abstract Object visitTupleLocationDesc(IloOplTupleLocationDesc desc,
            Object input);
    public abstract Object visitRuleCategories(IloRuleCategories desc, Object input);
    public abstract Object visitRuleCategory(IloRuleCategory desc, Object input);
    public abstract Object visitRuleTemplate(IloRuleTemplate desc, Object input);
    public abstract Object visitSubModelDesc(IloSubModelDesc desc, Object input);
    public abstract Object visitSubModelCollectionDesc(IloSubModelCollectionDesc desc, Object input);
    public abstract Object visitConstantArgumentDesc(IloConstantArgDesc desc, Object input);
    /**
     * Reached from IloRelaxationEpsilonDesc, whose type code and optional value a visitor reads
     * through its getters.
     */
    public abstract Object visitRelaxationEpsilonDesc(IloRelaxationEpsilonDesc desc, Object input); 
    public abstract Object visitMarginalRelaxationCostDesc (IloMarginalCostDesc desc, Object input);
    public abstract Object visitModelPropertiesDesc (IloModelPropertiesDesc desc, Object input);
    public abstract Object visitModelName (IloModelNameArgumentDesc desc, Object input);
}
