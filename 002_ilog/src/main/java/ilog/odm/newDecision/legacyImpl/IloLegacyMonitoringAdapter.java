/*
 * Bridges legacy CPLEX solving control to the newer engine controller. It owns one solving
 * interrupter, registers itself as that interrupter's intermediate-result publisher and the
 * engine's monitoring manager as its update listener, and turns incoming controlling orders into
 * interrupter calls through a decoder. The engine passes the same interrupter to its scenario info
 * and goal-bound searches, so orders sent here reach the object the processor was given.
 */
package ilog.odm.newDecision.legacyImpl;

import ilog.odm.decision.InMemoryOptimResultStatus;
import ilog.odm.decision.cplex.IloCplexController;
import ilog.odm.decision.cplex.scenario.IloIntermediateResultPublisher;
import ilog.odm.decision.cplex.scenario.IloScenarioProcessor;
import ilog.odm.decision.cplex.scenario.IloSolvingInterrupter;
import ilog.odm.newDecision.IloEngineExecutionController;
import ilog.odm.newDecision.OptimResultUpdateData;
import ilog.odm.newDecision.impl.controlling.IloExecutionCoderFactory;
import ilog.odm.scenario.IloJobListenerException;

import java.io.Serializable;

class IloLegacyMonitoringAdapter implements IloIntermediateResultPublisher, IloEngineExecutionController {

    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * One interrupter per adapter, shared by the owning engine's scenario setup and goal-bound
     * searches.
     */
    private final IloSolvingInterrupter _interrupter = new IloSolvingInterrupter();
    private final IloLegacyCplexDecisionEngine _engine;
    private final IloEngineExecutionController _decoder;

    IloLegacyMonitoringAdapter(IloLegacyCplexDecisionEngine engine) {
        _interrupter.setIntermediateSolutionPublisher(this);
        _engine = engine;
        // This runs from the engine's constructor, so the monitoring manager must already be
        // available there.
        _interrupter.setUpdateListener(_engine.getMonitoringManager());
        _decoder = IloExecutionCoderFactory
                .makeDecisionExecutionDecoder(new IloSolvingInterrupterAdapter(_interrupter));
    }

    @Override
    public OptimResultUpdateData publishIntermediateResult() throws IloJobListenerException {
        final IloCplexController controller = _engine.getCplexController();
        final OptimResultUpdateData partialResult = new OptimResultUpdateData();
        publishSolution(controller, partialResult);
        return partialResult;
    }

    private void publishSolution(final IloCplexController controller,
            final OptimResultUpdateData partialResult) throws IloJobListenerException {
        final IloScenarioProcessor processor = controller.getScenarioProcessor();
        final InMemoryOptimResultStatus status = partialResult.getOptimResultStatus();
        processor.updateOptimResultStatus(status);
        if (status.hasSolution()) {
            // When goal reports cannot be published the status is downgraded to no solution, so a
            // partial result never claims a solution without reports.
            if (!processor.publishGoalReports(partialResult.getGoalReport(), true)) {
                status.setHasSolution(false);
            }
        }
    }

    public IloSolvingInterrupter getInterrupter() {
        return _interrupter;
    }

    @Override
    public void sendControllingOrder(final long orderId, final String orderType,
            final Serializable[] orderParameter) {
        _decoder.sendControllingOrder(orderId, orderType, orderParameter);
    }
}
