/*
 * Empties every row of each solve output table named in the parameters, inside the scenario those
 * parameters carry. The parameters also hold a task name.
 */
package ilog.odm.processingsvc.action;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.service.IloHookable;
import ilog.odm.service.IloHookableAction;

import java.util.Collection;

public class IloClearSolveJobOutputs extends IloHookableAction implements IloHookable
{
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Holds the inputs for invoke. References are kept as given, so the caller's collection is
	 * read only when invoke runs.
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
		// Make sure all solve output data tables are cleared before solve
		for (String id : parameters.getSolveOutputTableIds()) {
			// Ids are handled in the collection's iteration order. An empty collection leaves the
			// scenario untouched.
			parameters.getScenario().getTable(id).removeAllRows();
		}
	}


}
