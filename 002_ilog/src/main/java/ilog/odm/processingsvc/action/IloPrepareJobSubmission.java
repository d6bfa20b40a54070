package ilog.odm.processingsvc.action;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.processingsvc.IloJobController;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.service.IloHookable;
import ilog.odm.service.IloHookableAction;

public class IloPrepareJobSubmission extends IloHookableAction implements IloHookable
{
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public static class Parameters
	{
		private final IloScenario _scenario;
		private final IloTaskController _taskController;
		
		public Parameters(IloScenario scenario, IloTaskController taskController)
		{
			_scenario = scenario;
			_taskController = taskController;
		}
		
		public IloScenario getScenario()
		{
			return _scenario;
		}

		
        /**
         * Gets the Job controller for the Job currently being executed.
         * 
         * Note: deprecated in favor of getTaskController().
         * 
         * @deprecated
         */
        @Deprecated
        public IloJobController getJobController()
		{
			// Returns the same object as getTaskController. No cast is needed because
			// IloTaskController extends IloJobController.
			return _taskController;
		}

       /**
         * Gets the Task controller for the Task currently being executed.
         * 
         * @return the task controller of the task that triggered this hook.
         */
        public IloTaskController getTaskController()
        {
            return _taskController;
        }
	}

	/**
	 * The base behaviour does nothing. A subclass that overrides invoke receives the scenario and
	 * task controller through params.
	 */
	public void invoke(Parameters params)
	{
		//empty
	}

}
