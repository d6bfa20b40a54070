/*
 * Builds the compiled form of an optimization description at construction. It visits the master
 * model, the optional rule categories and the sub-model collection through the factory, then
 * serves them to package callers. end() ends the master model and the sub-model collection.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.scenario.template.optim.IloSubModelCollectionDesc;
import ilog.odm.scenario.template.optim.IloSubModelDesc;
import ilog.odm.scenario.template.rule.IloRuleCategories;

public class IloCompiledOptimDesc{
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";
	private final IloOptimDesc _desc;
	
	SubModelDesc _masterModelDesc;
	SubModelCollectionsDesc _subModelsDesc;
	private RuleCategories _ruleCategories;


	IloCompiledOptimDesc(DescriptorFactory factory, IloOptimDesc desc) {
		_desc = desc;
		
		IloSubModelDesc masterModel = desc.getMasterModel();
		// The master model and the sub-model collection are visited without null checks, so the
		// source description must supply both.
		_masterModelDesc = (SubModelDesc)masterModel.acceptVisitor(factory, null);
		
		IloRuleCategories ruleCategories = desc.getRuleCategories();
		
		if(ruleCategories != null){
			// Stays null when the description has no rule categories, and getRuleCategories() then
			// returns null.
			_ruleCategories = (RuleCategories) ruleCategories.acceptVisitor(factory, null);
		}	
	
		IloSubModelCollectionDesc subModelCollectionDesc = desc.getSubModelCollectionDesc();
		_subModelsDesc = (SubModelCollectionsDesc)subModelCollectionDesc.acceptVisitor(factory, null);
	}

	public void end(){
		_masterModelDesc.end();
		_subModelsDesc.end();
	}

	/**
	 * @return the ruleCategories
	 */
	RuleCategories getRuleCategories() {
		return _ruleCategories;
	}

	/**
	 * @return the masterModelDesc
	 */
	SubModelDesc getMasterModelDesc() {
		return _masterModelDesc;
	}

	/**
	 * @param subModel
	 * @return the subModelDesc
	 */
	SubModelDesc getSubModelDesc(String subModel) {
		// The lookup by sub-model name goes to the collection wrapper.
		return _subModelsDesc.getSubModelDesc(subModel);
	}
	
	public IloOptimDesc getDescription(){
		return _desc;
	}
}
