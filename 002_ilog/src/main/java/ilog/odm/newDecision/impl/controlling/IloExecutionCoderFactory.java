package ilog.odm.newDecision.impl.controlling;

import ilog.odm.newDecision.IloDecisionExecutionController;
import ilog.odm.newDecision.IloEngineExecutionController;
import ilog.odms.optimserver.job.IloJobConstants;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Turns the controls of a running engine into controlling orders (encoder) and back (decoder). The
 * order names are the interaction actions of the optimization server's jobs.
 */
public final class IloExecutionCoderFactory {

	public static final String ABORT = IloJobConstants.INTERACT_PARAMETER_ACTION_ABORT;
	public static final String ACCEPT_CURRENT_SOLUTION = IloJobConstants.INTERACT_PARAMETER_ACTION_ACCEPT_CURRENT_SOLUTION;
	public static final String SKIP_CURRENT_BOUND_SEARCH = IloJobConstants.INTERACT_PARAMETER_ACTION_SKIP_CURRENT_BOUND_SEARCH;
	public static final String SKIP_RELAXATION_MINIMIZATION = IloJobConstants.INTERACT_PARAMETER_ACTION_SKIP_RELAXATION_MINIMIZATION;
	public static final String NEXT_RELAXATION_PRIORITY = IloJobConstants.INTERACT_PARAMETER_ACTION_NEXT_RELAXATION_PRIORITY;

	private static final AtomicLong _orderIds = new AtomicLong();

	private IloExecutionCoderFactory() {
	}

	/**
	 * @return controls that send their orders to the given controller
	 */
	public static IloDecisionExecutionController makeDecisionExecutionEncoder(final IloEngineExecutionController target) {
		return new IloDecisionExecutionController() {
			private void send(String order) {
				target.sendControllingOrder(_orderIds.incrementAndGet(), order, new Serializable[0]);
			}

			public void sendControllingOrder(long orderId, String orderName, Serializable[] arguments) {
				target.sendControllingOrder(orderId, orderName, arguments);
			}

			public void skipCurrentGoalBoundSearch() {
				send(SKIP_CURRENT_BOUND_SEARCH);
			}

			public void skipRelaxationMinimization() {
				send(SKIP_RELAXATION_MINIMIZATION);
			}

			public void skipRelaxationPriority() {
				send(NEXT_RELAXATION_PRIORITY);
			}

			public void acceptCurrentSolution() {
				send(ACCEPT_CURRENT_SOLUTION);
			}

			public void abort() {
				send(ABORT);
			}
		};
	}

	/**
	 * @return a controller that calls the control of the given target that each order names; other
	 *         orders are passed on as they are
	 */
	public static IloEngineExecutionController makeDecisionExecutionDecoder(final IloDecisionExecutionController target) {
		return new IloEngineExecutionController() {
			public void sendControllingOrder(long orderId, String orderName, Serializable[] arguments) {
				if (ABORT.equals(orderName)) {
					target.abort();
				} else if (ACCEPT_CURRENT_SOLUTION.equals(orderName)) {
					target.acceptCurrentSolution();
				} else if (SKIP_CURRENT_BOUND_SEARCH.equals(orderName)) {
					target.skipCurrentGoalBoundSearch();
				} else if (SKIP_RELAXATION_MINIMIZATION.equals(orderName)) {
					target.skipRelaxationMinimization();
				} else if (NEXT_RELAXATION_PRIORITY.equals(orderName)) {
					target.skipRelaxationPriority();
				} else {
					target.sendControllingOrder(orderId, orderName, arguments);
				}
			}
		};
	}
}
