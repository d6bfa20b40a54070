/*
 * Every visit wraps the incoming template descriptor in the matching model-side object and passes
 * this factory along, so constructors can build nested descriptors by having them accept the same
 * visitor. Only the level, message and rule-level visits use the input argument, which they cast
 * to the enclosing IloConstraintDesc. The only state is the current sub-model, into which visited
 * OPL constraints are registered by label. Constraint arguments, script arguments, script tuple
 * arguments and tuple locations are rejected with UnsupportedOperationException.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.scenario.template.optim.IloConstantArgDesc;
import ilog.odm.scenario.template.optim.IloConstraintArgumentDesc;
import ilog.odm.scenario.template.optim.IloDexprDesc;
import ilog.odm.scenario.template.optim.IloDexprLevelDesc;
import ilog.odm.scenario.template.optim.IloDynamicPriorityDesc;
import ilog.odm.scenario.template.optim.IloGoalDesc;
import ilog.odm.scenario.template.optim.IloGoalsDesc;
import ilog.odm.scenario.template.optim.IloKeyDesc;
import ilog.odm.scenario.template.optim.IloLevelDesc;
import ilog.odm.scenario.template.optim.IloMarginalCostDesc;
import ilog.odm.scenario.template.optim.IloMessageDesc;
import ilog.odm.scenario.template.optim.IloModelNameArgumentDesc;
import ilog.odm.scenario.template.optim.IloModelPropertiesDesc;
import ilog.odm.scenario.template.optim.IloNamedArgumentDesc;
import ilog.odm.scenario.template.optim.IloOplConstraintDesc;
import ilog.odm.scenario.template.optim.IloOplTupleLocationDesc;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.scenario.template.optim.IloOptimizationDescVisitor;
import ilog.odm.scenario.template.optim.IloRelaxationEpsilonDesc;
import ilog.odm.scenario.template.optim.IloRequirementFolderDesc;
import ilog.odm.scenario.template.optim.IloRuleLevelDesc;
import ilog.odm.scenario.template.optim.IloScriptArgumentDesc;
import ilog.odm.scenario.template.optim.IloScriptTupleArgDesc;
import ilog.odm.scenario.template.optim.IloStaticPriorityDesc;
import ilog.odm.scenario.template.optim.IloSubModelCollectionDesc;
import ilog.odm.scenario.template.optim.IloSubModelDesc;
import ilog.odm.scenario.template.rule.IloRuleCategories;
import ilog.odm.scenario.template.rule.IloRuleCategory;
import ilog.odm.scenario.template.rule.IloRuleTemplate;

/**
 * This class is a Visitor which acts as a Factory method to create a
 * model description object from a descriptor description.
 */
class DescriptorFactory implements IloOptimizationDescVisitor {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * While this is null, visited constraints are built but registered nowhere.
	 */
	SubModelDesc _currentSubModel;

    public Object visitKeyDesc(IloKeyDesc desc, Object input) {
        return new KeyDesc(this,desc);
    }

    /**
     * The input must be an IloConstraintDesc or null; any other type fails the cast.
     */
    public Object visitLevelDesc(IloLevelDesc desc, Object input) {
        return new LevelDesc(this,desc,(IloConstraintDesc)input);
    }

    public Object visitMessageDesc(IloMessageDesc desc, Object input) {
        return new MessageDesc(this,desc,(IloConstraintDesc)input);
    }

    /**
     * The constraint description is registered under its template label before being returned.
     * This lets it be found through the sub-model active at this point.
     */
    public Object visitOplConstraintDesc(IloOplConstraintDesc desc, Object input) {
        IloConstraintDesc ct = new IloConstraintDesc(this,desc);
        registerConstraintDesc(desc.getLabel(), ct);
        return ct;
    }

    /**
     * With no current sub-model this does nothing. How a repeated label is handled is left to
     * SubModelDesc.registerConstraint.
     */
    public void registerConstraintDesc(String label, IloConstraintDesc ct) {
        if (_currentSubModel != null) {
            _currentSubModel.registerConstraint(label, ct);
        }
    }

    public Object visitRequirementFolderDesc(IloRequirementFolderDesc desc, Object input) {
        return new FolderDesc(this,desc);
    }

    public Object visitDynamicPriorityDesc(IloDynamicPriorityDesc desc, Object input) {
        return new DynamicPriorityDesc(this, desc);
    }

    public Object visitStaticPriorityDesc(IloStaticPriorityDesc desc, Object input) {
        // The static priority is built from the descriptor alone, without this factory.
        return new StaticPriorityDesc(desc);
    }

    public Object visitNamedArgumentDesc(IloNamedArgumentDesc desc, Object input) {
        return new NamedArgDesc(this, desc);
    }

    public Object visitDexprLevelDesc(IloDexprLevelDesc desc, Object input) {
        return new DexprLevelDesc(this, desc);
    }

    public Object visitGoalDesc(IloGoalDesc desc, Object input) {
        return new GoalDesc(this, desc);
    }

    public Object visitGoalsAndDexprDesc(IloGoalsDesc desc, Object input) {
        return new GoalsDesc(this, desc);
    }

    /**
     * The top-level optimization descriptor becomes an IloCompiledOptimDesc, which is given this
     * factory for its nested parts.
     */
    public Object visitOptimDesc(IloOptimDesc desc, Object input) {
        return new IloCompiledOptimDesc(this, desc);
    }

    public Object visitDexprDesc(IloDexprDesc desc, Object input) {
        return new DexprDesc(this, desc);
    }

       public Object visitRuleLevelDesc(IloRuleLevelDesc desc, Object input) {
        return new RuleLevelDesc(this, desc, (IloConstraintDesc)input);
    }
       
       /**
        * This always throws, so any template holding a constraint argument cannot be built through
        * this visitor.
        */
       public Object visitConstraintArgumentDesc(IloConstraintArgumentDesc desc, Object input) {
            throw new UnsupportedOperationException("Not Supported Yet");
       }
       
       /**
        * Script arguments are always refused here, with a message pointing to the OPL variant.
        */
       public Object visitScriptArgumentDesc(IloScriptArgumentDesc desc,Object input){
    	   throw new UnsupportedOperationException("Only OPL version supports script argument.");
       }

        /**
         * Both this visit and the tuple-location visit always throw, naming the descriptor class
         * in the message.
         */
        public Object visitScriptTupleArgDesc(IloScriptTupleArgDesc desc, Object input) {
            throw new UnsupportedOperationException("Arg for " + desc.getClass() + "is not implemented yet");
        }

        public Object visitTupleLocationDesc(IloOplTupleLocationDesc desc, Object input) {
            throw new UnsupportedOperationException("Arg for " + desc.getClass() + "is not implemented yet");

        }

     public Object visitRuleCategories(IloRuleCategories categories, Object input) {
        return new RuleCategories(this, categories);
    }

    public Object visitRuleCategory(IloRuleCategory desc, Object input) {
        return new RuleCategory(this, desc);
    }

    public Object visitRuleTemplate(IloRuleTemplate desc, Object input) {
        return new RuleTemplateDesc(this, desc);
    }

    public Object visitSubModelDesc(IloSubModelDesc desc, Object input) {
        return new SubModelDesc(this, desc);
    }

    public Object visitSubModelCollectionDesc(IloSubModelCollectionDesc desc, Object input) {
        return new SubModelCollectionsDesc(this, desc);
    }

    /**
     * This replaces the previous sub-model rather than stacking it. Passing null stops
     * registration.
     */
    public void setCurrentSubModel(SubModelDesc currentSubModel) {
        this._currentSubModel = currentSubModel;
    }

    public Object visitConstantArgumentDesc(IloConstantArgDesc desc, Object input) {
        return new ConstantArgDesc(this, desc);
    }

    public Object visitRelaxationEpsilonDesc(IloRelaxationEpsilonDesc desc, Object input) {
        return new RelaxationEpsDesc(this, desc);
    }
    
    public Object visitMarginalRelaxationCostDesc(IloMarginalCostDesc desc, Object input) {
    	return new MarginalRelaxationCostDesc(this,desc);
        }

	public Object visitModelPropertiesDesc(IloModelPropertiesDesc desc, Object input) {
		return new ModelPropertiesDesc(this,desc);
	}

	public Object visitModelName(IloModelNameArgumentDesc desc, Object input) {
		return new ModelNameDesc(this,desc);
	}

	public SubModelDesc getCurrentSubModel() {
		return _currentSubModel;
	}
 
}
