package ilog.odm.newDecision.impl.controlling;

import ilog.odm.newDecision.IloEngineExecutionController;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends each controlling order to all the engine controllers added to it, until it is disabled.
 */
public class IloExecutionControlBroadcast implements IloEngineExecutionController {

	private final List<IloEngineExecutionController> _controllers = new CopyOnWriteArrayList<IloEngineExecutionController>();

	private volatile boolean _enabled = true;

	public void addEngineController(IloEngineExecutionController controller) {
		_controllers.add(controller);
	}

	public void removeEngineController(IloEngineExecutionController controller) {
		_controllers.remove(controller);
	}

	/**
	 * Orders sent afterwards reach no controller.
	 */
	public void disable() {
		_enabled = false;
	}

	@Override
	public void sendControllingOrder(long orderId, String orderName, Serializable[] arguments) {
		if (_enabled) {
			for (IloEngineExecutionController controller : _controllers) {
				controller.sendControllingOrder(orderId, orderName, arguments);
			}
		}
	}
}
