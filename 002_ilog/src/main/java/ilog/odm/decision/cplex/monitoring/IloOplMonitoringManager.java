package ilog.odm.decision.cplex.monitoring;

import ilog.odm.decision.opl.IloOplCplexController;

public class IloOplMonitoringManager extends IloCplexMonitoringManager {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public IloOplMonitoringManager(IloOplCplexController controller) {
		super(controller);
	}

	/**
	 * @return The runtime callbacks used for OPL models.
	 */
	@Override
	protected IloCplexRuntimeCallbacks makeCplexRuntimeCallbacks() {

		// Returns a new object on each call, so OPL models get OPL-specific runtime callbacks
		// instead of the base ones.
		return new IloCplexRuntimeCallbackForOpl();
	}
}
