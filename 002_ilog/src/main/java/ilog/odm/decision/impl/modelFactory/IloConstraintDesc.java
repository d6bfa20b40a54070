/*
 * Wraps an OPL constraint description. The constructor visits each level, the optional rule level,
 * the relaxation epsilon and the marginal relaxation cost with this object as the visit context.
 * It also records whether any level or the rule level needs a generic constraint.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.scenario.template.optim.IloLevelDesc;
import ilog.odm.scenario.template.optim.IloMarginalCostDesc;
import ilog.odm.scenario.template.optim.IloMessageDesc;
import ilog.odm.scenario.template.optim.IloOplConstraintDesc;
import ilog.odm.scenario.template.optim.IloRelaxationEpsilonDesc;
import ilog.odm.scenario.template.optim.IloRuleLevelDesc;

class IloConstraintDesc implements RequirementItem{
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";
	private final IloOplConstraintDesc _desc;
	private RuleLevelDesc _ruleLevel;
	private final LevelDesc[] _levelDescs;
	private RelaxationEpsDesc	_epRelaxDesc;
	private MarginalRelaxationCostDesc _relaxCost;
	private boolean _saveCt;
	

	// only created by factory.
	IloConstraintDesc(DescriptorFactory factory, IloOplConstraintDesc desc){
		_epRelaxDesc = null;
		_relaxCost = null;
		_desc = desc;

		// The array is sized to the level list and filled in iteration order, so getLevels() keeps
		// the source order.
		_levelDescs = new LevelDesc[desc.getLevels().size()];

		_saveCt = false; 
		int level=0;

		for(IloLevelDesc levelDesc:desc.getLevels()){
			LevelDesc ld = (LevelDesc)levelDesc.acceptVisitor(factory, this);
			// After one level reports that it needs a generic constraint, the flag stays true;
			// later levels are still visited but are no longer asked.
			if(!_saveCt){
				_saveCt = ld.requiresGenericConstraint();
			}
			_levelDescs[level++] = ld;
		}

		IloRuleLevelDesc ruleLevelDesc = desc.getRuleLevelDesc();

		if(ruleLevelDesc != null){
			_ruleLevel = (RuleLevelDesc)ruleLevelDesc.acceptVisitor(factory, this);
			// The rule level can set the flag only if none of the levels already set it.
			if(!_saveCt){
				_saveCt = _ruleLevel.requiresGenericConstraint();
			}
		}
		IloRelaxationEpsilonDesc relaxationEps = _desc.getRelaxationEps();
		if (relaxationEps != null)
			_epRelaxDesc =  (RelaxationEpsDesc) relaxationEps.acceptVisitor(factory, this);
		IloMarginalCostDesc marginalRelaxationCost = _desc.getMarginalRelaxationCost();
		if (marginalRelaxationCost != null)
			_relaxCost = (MarginalRelaxationCostDesc) marginalRelaxationCost.acceptVisitor(factory, this);
	}

	public IloMessageDesc getExplanationDescription() {
		return _desc.getExplanationDescription();
	}

	LevelDesc[] getLevels(){
		return _levelDescs;
	}

	public IloOplConstraintDesc getDescriptor(){
		return _desc;
	}

	public String getLabel(){
		return _desc.getLabel();
	}

	public void end() {
		for (LevelDesc c : _levelDescs) {
			c.end();
		}
		if(_epRelaxDesc != null)
			_epRelaxDesc.end();
	}

	/**
	 * True when at least one level or the rule level reported needing a generic constraint during
	 * construction.
	 */
	public boolean requiresGenericConstraint(){
		return _saveCt;
	}

	public boolean isRuleConstraint(){
		return _ruleLevel != null;
	}
	
	public RuleLevelDesc getRuleLevel(){
		return _ruleLevel;
	}

	public boolean isParameterRule(){
		return false;
	}

	public void resetCache() {
		// Resets only the relaxation epsilon descriptor, and only when one is present.
		if(_epRelaxDesc != null) _epRelaxDesc.resetCache();
	}

	public RelaxationEpsDesc getEpRelaxDesc() {
		return _epRelaxDesc;
	}

	public MarginalRelaxationCostDesc getMarginalRelaxationCost() {
		return _relaxCost;
	}

}
