/*
 * Wraps an OPL decision engine so this hookable action can ask it to publish its results data. The
 * parameters also expose the engine's current scenario, plus the OPL factory and model reached
 * through its model accessor. invoke makes that single call and passes any IloDecisionException
 * from the engine on to its caller.
 */
package ilog.odm.processingsvc.action;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.newDecision.impl.opl.IloOplDecisionEngine;
import ilog.odm.service.IloHookable;
import ilog.odm.service.IloHookableAction;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;

public class IloGetResultsDataFromOpl extends IloHookableAction implements IloHookable
{
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public static class Parameters
	{
		private final IloOplDecisionEngine _engine;
		
		/**
		 * Parameters of the hookable action publishing the engine results data.
		 * @param engine
		 */
		public Parameters(IloOplDecisionEngine engine)
		{
			_engine = engine;
		}
		
		public IloScenario getScenario()
		{
			return _engine.getCurrentScenario();
		}

		public IloOplFactory getOplFactory()
		{
			return _engine.getOplModelAccessor().getOplFactory();
		}
		
		public IloOplModel getOplModel()
		{
			return _engine.getOplModelAccessor().getOplModel();
		}


		/**
		 * Private, so only invoke in the enclosing class can reach the engine itself.
		 */
		private IloOplDecisionEngine getEngine() {
			return _engine;
		}
		
	}

	public void invoke(Parameters parameters) throws IloDecisionException
	{
		parameters.getEngine().publishEngineResultsData();
	}


}
