/*
 * Holds one IloGoalDesc so GoalsDesc can index it by name and end it with the others; end() has
 * nothing to release.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.scenario.template.optim.IloGoalDesc;

class GoalDesc {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";
	private final IloGoalDesc _desc;

	public GoalDesc(DescriptorFactory factory, IloGoalDesc desc){
		_desc = desc;
	}
	
	public void end() {}
	

	public IloGoalDesc getDescriptor(){
		return _desc;
	}
}
