/*
 * Builds name-keyed maps of visited dexpr and goal wrappers from an IloGoalsDesc at construction.
 * It answers lookups by name and ends every stored wrapper in end().
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.scenario.template.optim.IloDexprDesc;
import ilog.odm.scenario.template.optim.IloGoalDesc;
import ilog.odm.scenario.template.optim.IloGoalsDesc;

import java.util.Collection;
import java.util.HashMap;

public class GoalsDesc {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";
	private final IloGoalsDesc _desc;
	private final HashMap<String, DexprDesc> _dexprsDesc;
	private final HashMap<String, GoalDesc> _goalsDesc;

	
	public GoalsDesc(DescriptorFactory factory, IloGoalsDesc desc){
		_desc = desc;
		
		_dexprsDesc = new HashMap<String, DexprDesc>();
		
		for(IloDexprDesc dexprDesc : _desc.getDExprs()){
			// Keyed by getName(); a later entry with an equal name replaces the earlier one in the
			// map.
			_dexprsDesc.put(dexprDesc.getName(), (DexprDesc)dexprDesc.acceptVisitor(factory, null));
		}
		
		_goalsDesc = new HashMap<String, GoalDesc>();
		
		for(IloGoalDesc goalDesc : _desc.getGoals()){
			_goalsDesc.put(goalDesc.getName(), (GoalDesc)goalDesc.acceptVisitor(factory, null));
		}
	}
	
	/**
	 * Returns null when no dexpr has this name.
	 */
	DexprDesc getDexprDesc(String name){
		return _dexprsDesc.get(name);
	}
	
	GoalDesc getGoalDesc(String name){
		return _goalsDesc.get(name);
	}
	
	void end(){
		for(DexprDesc dexprDesc : _dexprsDesc.values()){
			dexprDesc.end();
		}
	
		for(GoalDesc goalDesc : _goalsDesc.values()){
			goalDesc.end();
		}
	}
	
	/**
	 * Returns the map's live values view, not a copy.
	 */
	public Collection<GoalDesc> getGoalDescs() {
		return _goalsDesc.values();
	}
}
