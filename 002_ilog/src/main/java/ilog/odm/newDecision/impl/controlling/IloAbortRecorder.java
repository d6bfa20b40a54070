package ilog.odm.newDecision.impl.controlling;

import ilog.odm.newDecision.IloEngineExecutionController;

import java.io.Serializable;

/**
 * Records whether an abort order was sent, until it is reset.
 */
public class IloAbortRecorder implements IloEngineExecutionController {

	private volatile boolean _aborted;

	@Override
	public void sendControllingOrder(long orderId, String orderName, Serializable[] arguments) {
		if (IloExecutionCoderFactory.ABORT.equals(orderName)) {
			_aborted = true;
		}
	}

	public boolean isAborted() {
		return _aborted;
	}

	public void reset() {
		_aborted = false;
	}
}
