/*
 * Registers one list of mapping definitions with both handlers of an OPL decision engine's mapping
 * accessor: the RM-to-OPL handler and the OPL-to-RM handler. The parameters expose the engine's
 * current scenario and its OPL factory and model to other code. The engine and the list stay
 * private to invoke.
 */
package ilog.odm.processingsvc.action;

import ilog.concert.IloException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.newDecision.impl.IloOplMappingAccessor;
import ilog.odm.newDecision.impl.opl.IloOplDecisionEngine;
import ilog.odm.service.IloHookable;
import ilog.odm.service.IloHookableAction;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;
import ilog.oplodm.mapping.IloMappingDefinitionsList;

public class IloPrepareAppModelMappingToOpl extends IloHookableAction implements IloHookable
{
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public static class Parameters
	{
		private final IloOplDecisionEngine _engine;
		private final IloMappingDefinitionsList _mappingDefs;
		
		public Parameters(IloOplDecisionEngine engine, IloMappingDefinitionsList mappingDefs)
		{
			_engine = engine;
			_mappingDefs = mappingDefs;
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


		private IloOplDecisionEngine getEngine() {
			return _engine;
		}


		private IloMappingDefinitionsList getMappingDefs() {
			return _mappingDefs;
		}
		
	}

	public void invoke(Parameters parameters) throws IloDecisionException
	{
		try
		{
			IloOplMappingAccessor mappingAccessor = parameters.getEngine().getMappingAccessor();
			// The same list goes to the RM-to-OPL handler first and then to the OPL-to-RM handler.
			// If the first call throws, the second is never made.
			mappingAccessor.getRMToOplMappingHandler().addMappings(parameters.getMappingDefs());
			mappingAccessor.getOplToRMMappingHandler().addMappings(parameters.getMappingDefs());
		}
		catch (IloException e)
		{
			// An IloException from either call is rethrown as an IloDecisionException built by
			// wrappedError, so callers handle a single exception type.
			throw IloDecisionException.wrappedError(e);
		}
	}


}
