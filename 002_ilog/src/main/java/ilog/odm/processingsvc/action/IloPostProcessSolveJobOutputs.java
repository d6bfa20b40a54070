/*
 * Carries a scenario, the solve output table ids and a task name to an action whose invoke does
 * nothing. Running it therefore leaves the scenario unchanged.
 */
package ilog.odm.processingsvc.action;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.service.IloHookable;
import ilog.odm.service.IloHookableAction;

import java.util.Collection;

public class IloPostProcessSolveJobOutputs extends IloHookableAction implements IloHookable
{
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Fields are final and hold the constructor arguments as given. getSolveOutputTableIds returns
	 * that same collection reference.
	 */
	public static class Parameters
	{
		private final IloScenario _scenario;
		private final Collection<String> _solveOutputTableIds;
		private final String _taskName;
		
		public Parameters(IloScenario scenario, Collection<String> solveOutputTableIds, String taskName)
		{
			_scenario = scenario;
			_solveOutputTableIds = solveOutputTableIds;
			_taskName =  taskName;
		}
		
		
		public IloScenario getScenario()
		{
			return _scenario;
		}

		
		public Collection<String> getSolveOutputTableIds() {
			return _solveOutputTableIds;
		}

		
		public String getTaskName() {
			return _taskName;
		}
			
	}

	public void invoke(Parameters parameters)
	{
		// Do nothing by default
	}

}
