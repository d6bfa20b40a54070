/*
 * Forwards each abort, skip, refresh and accept request one-for-one to the wrapped legacy solving
 * interrupter. The monitoring adapter wraps its interrupter in this and gives it to the execution
 * decoder, which turns controlling orders into these calls.
 */
package ilog.odm.newDecision.legacyImpl;

import ilog.odm.decision.cplex.scenario.IloSolvingInterrupter;
import ilog.odm.newDecision.IloDecisionExecutionController;

import java.io.Serializable;

/**
 * Adapter between the legacy SolvingInterrupter and the newer ExecutionController.
 */
public class IloSolvingInterrupterAdapter implements
        IloDecisionExecutionController {

    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Set once in the constructor; every forwarding call requires it to be non-null.
     */
    IloSolvingInterrupter _interrupter;

    public IloSolvingInterrupterAdapter(IloSolvingInterrupter interrupter) {
        _interrupter = interrupter;
    }

    @Override
    public void abort() {
        _interrupter.abort();
    }

    /**
     * Not marked as overrides, yet these two forward to the interrupter in the same way as the
     * interface methods.
     */
    public void requestResultRefresh() {
        _interrupter.requestResultRefresh();
    }

    public void skipCurrentExecutionTask() {
        _interrupter.skipCurrentExecutionTask();
    }

    @Override
    public void skipCurrentGoalBoundSearch() {
        _interrupter.skipCurrentGoalBoundSearch();
    }

    @Override
    public void skipRelaxationMinimization() {
        _interrupter.skipRelaxationMinimization();
    }

    @Override
    public void skipRelaxationPriority() {
        _interrupter.skipRelaxationPriority();
    }

    @Override
    public void acceptCurrentSolution() {
        _interrupter.acceptCurrentSolution();
    }

    @Override
    public void sendControllingOrder(long orderId, String orderType, Serializable[] orderParameter) {
        // nothing to do
    }

}
