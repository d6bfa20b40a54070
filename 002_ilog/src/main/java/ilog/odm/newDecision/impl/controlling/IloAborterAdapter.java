package ilog.odm.newDecision.impl.controlling;

import ilog.odm.newDecision.IloEngineExecutionController;
import ilog.opl.IloOplModel;

import java.io.Serializable;

/**
 * Aborts the run of an OPL model, through its execution controller, on an abort order.
 */
public class IloAborterAdapter implements IloEngineExecutionController {

	private final IloOplModel _model;

	public IloAborterAdapter(IloOplModel model) {
		_model = model;
	}

	@Override
	public void sendControllingOrder(long orderId, String orderName, Serializable[] arguments) {
		if (IloExecutionCoderFactory.ABORT.equals(orderName)) {
			_model.getSettings().getExecutionController().abort();
		}
	}
}
