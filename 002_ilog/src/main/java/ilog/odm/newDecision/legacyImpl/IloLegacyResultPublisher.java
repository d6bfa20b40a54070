/*
 * Publishes the legacy engine's results into the scenario by handing each publication step to the
 * owning engine's scenario processor, with the goal breakdown handled by the controller's tree
 * builder. Every step except publishRequirements calls checkAbort before doing any work. The
 * controller is looked up from the owner on each call, so a controller replaced after construction
 * is still used.
 */
package ilog.odm.newDecision.legacyImpl;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.cplex.scenario.IloEngineRequest;
import ilog.odm.decision.cplex.scenario.IloScenarioProcessor;
import ilog.odm.decision.impl.modelFactory.IloOplRequirementTreeBuilder;
import ilog.odm.decision.opl.IloOplCplexController;
import ilog.odm.newDecision.impl.opl.IloOplResultPublisher;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.IloScenarioHelper;
import ilog.odm.scenario.report.IloGoalBoundsReport;
import ilog.odm.scenario.report.IloOptimResultStatus;

class IloLegacyResultPublisher extends IloOplResultPublisher {

    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    IloLegacyResultPublisher(IloLegacyCplexDecisionEngine owner) {
        super(owner);
    }

    @Override
    public void publishRequirements() throws IloDecisionException {
        final IloOplCplexController controller = getController();
        final IloScenarioProcessor scenarioProcessor = controller.getScenarioProcessor();
        scenarioProcessor.publishExplanation();
    }

    @Override
    public void publishGoalsValues() throws IloDecisionException {
        // Goal values are published only for solve or solve-anyway requests, which the assertion
        // checks when assertions are enabled.
        assert getOplDecisionEngine().getEngineRequest().getType() == IloEngineRequest.SOLVE_ANYWAY_REQUEST
                || getOplDecisionEngine().getEngineRequest().getType() == IloEngineRequest.SOLVE_REQUEST;
        checkAbort();
        final IloOplCplexController controller = getController();
        final IloScenarioProcessor scenarioProcessor = controller.getScenarioProcessor();
        scenarioProcessor.publishGoalReports();
    }

    @Override
    public void publishGoalBounds() throws IloDecisionException {
        // Meant only for bounds-search requests; the goal id, ignored priority and best-or-worst
        // sense from the request tell the processor which results to write into the current
        // scenario's goal-bounds report.
        assert getOplDecisionEngine().getEngineRequest().isSearchBoundsRequest();
        checkAbort();
        final IloOplCplexController controller = getController();
        final IloEngineRequest engineRequest = getOplDecisionEngine().getEngineRequest();
        final IloScenarioProcessor scenarioProcessor = controller.getScenarioProcessor();
        final IloScenario currentScenario = getOplDecisionEngine().getCurrentScenario();
        final IloGoalBoundsReport goalBoundsReport = IloScenarioHelper
                .getScenarioGoalBoundsReport(currentScenario);
        scenarioProcessor.publishGoalBoundResults(goalBoundsReport, controller, engineRequest
                .getGoalId(), engineRequest.getIgnoredPriority(), engineRequest.findBestGoalBound());
    }

    @Override
    public void publishGoalsBreadown() throws IloDecisionException, IloJobListenerException {
        checkAbort();
        final IloOplCplexController controller = getController();
        // The cast expects the tree builder to be the OPL requirement tree builder, the kind the
        // engine installs in makeModelAndEngine.
        final IloOplRequirementTreeBuilder treeBuilder = (IloOplRequirementTreeBuilder) controller
                .getTreeBuilder();
        // The goal breakdown is published first, then the decision-variable reports.
        treeBuilder.publishGoalsBreakdown();
        final IloScenarioProcessor scenarioProcessor = controller.getScenarioProcessor();
        scenarioProcessor.publishDecisionVariableReports();
    }

    @Override
    public void publishEngineResultsState() throws IloDecisionException {
        checkAbort();
        // The status to publish is read from the current scenario's solve report rather than from
        // the controller.
        final IloScenario currentScenario = getOplDecisionEngine().getCurrentScenario();
        final IloOptimResultStatus status = IloScenarioHelper.getSolveReport(currentScenario)
                .getResultStatus();
        final IloOplCplexController controller = getController();
        final IloScenarioProcessor scenarioProcessor = controller.getScenarioProcessor();
        scenarioProcessor.publishOptimResultStatus(status);
    }

    /**
     * WARNING: unsafe downcast hidden inside.
     * 
     * @return the controller of the owning legacy engine.
     */
    private IloOplCplexController getController() {
        // The cast holds as long as the owner passed to the constructor, which accepts only a
        // legacy engine, is what getOplDecisionEngine returns.
        final IloLegacyCplexDecisionEngine engine = (IloLegacyCplexDecisionEngine) super
                .getOplDecisionEngine();
        return engine.getCplexController();
    }
}
