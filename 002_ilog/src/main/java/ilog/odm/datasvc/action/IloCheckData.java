package ilog.odm.datasvc.action;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.impl.IloDataServiceImpl;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.service.IloHookable;
import ilog.odm.service.IloHookableAction;

/**
 * This action checks repository consistency for a scenario.
 * 
 * <p>
 * The default implementation delegates the checks to the data service.
 * It can be overridden using a hook (see {@link IloHookable}).
 * </p>
 * 
 *
 */
public class IloCheckData extends IloHookableAction implements IloHookable {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

	/**
	 * Parameters for the action.
	 * 
	 *
	 */
	public static class Parameters {
		private final IloScenario _scenario;
		
		public Parameters(ilog.odm.datasvc.IloScenario scenario) {
			// The scenario is converted to its internal form once, here, so the action can hand it
			// straight to the data service implementation.
			_scenario = IloScenario.As.internal(scenario);
		}

		public ilog.odm.datasvc.IloScenario getScenario() {
			return _scenario;
		}
	}
	
	/**
	 * Checks the consistency of a scenario.
	 * @param parameters the parameters for the action.
	 * @return the result of the check.
	 * @throws IloDataException if something went wrong.
	 */
	public boolean invoke(Parameters parameters) throws IloDataException {
		
		// This cast assumes the registered data service is an IloDataServiceImpl; any other
		// implementation fails here with a ClassCastException.
		IloDataServiceImpl dataservice = (IloDataServiceImpl) getService(IloDataService.class);
		
		// This reads the field rather than getScenario(), so the internal scenario type is passed
		// on.
		return dataservice.checkDataInternal(parameters._scenario);
	}
}
