package ilog.odm.newDecision.impl.controlling;

import ilog.odm.newDecision.impl.IloMonitoringManager;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.monitor.IloEnginePhase;

/**
 * Tells the listeners of a monitoring manager the phases that an engine goes through.
 */
public class IloMonitoringAdapter {

	private final IloMonitoringManager _manager;

	public IloMonitoringAdapter(IloMonitoringManager manager) {
		_manager = manager;
	}

	/**
	 * The engine starts filling the data of the named model.
	 */
	public void buildingDataModel(String modelName) throws IloJobListenerException {
		_manager.enginePhaseChanged(new IloEnginePhase(IloEnginePhase.MODELING, new String[] { modelName,
				IloEnginePhase.MODELING_DATA_INIT_TYPE, "" }, System.currentTimeMillis()));
	}
}
