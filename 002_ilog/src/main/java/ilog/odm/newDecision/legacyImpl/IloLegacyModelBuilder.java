/*
 * Carries out the model-building steps for the legacy engine through the owner's current OPL
 * controller and its scenario processor; only the objective goes to a generic OPL model builder
 * created on the same owner. Each step looks up the controller from the owner at call time, so it
 * uses whichever controller the engine holds then, including a sub-model controller.
 */
package ilog.odm.newDecision.legacyImpl;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.cplex.scenario.IloScenarioProcessor;
import ilog.odm.decision.opl.IloOplCplexController;
import ilog.odm.newDecision.IloDecisionEngineInterfaces;
import ilog.odm.newDecision.impl.opl.IloOplModelBuilder;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.IloScenarioInput;

public class IloLegacyModelBuilder implements IloDecisionEngineInterfaces.ModelBuilder {

    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final IloOplModelBuilder _oplModelBuilder;
    private final IloLegacyCplexDecisionEngine _owner;

    IloLegacyModelBuilder(IloLegacyCplexDecisionEngine owner) {
        _oplModelBuilder = new IloOplModelBuilder(owner);
        _owner = owner;
    }

    @Override
    public void buildDecisionModel() throws IloDecisionException, IloJobListenerException {
        final IloOplCplexController cplexController = _owner.getCplexController();
        final IloScenario scen = _owner.getCurrentScenario();
        // The owner's issue reporter is installed before building so problems found during the
        // build are reported through it.
        cplexController.setIssueReporter(_owner.getIssueReporter());
        cplexController.buildModel(scen == null ? null : scen);
    }

    @Override
    public void buildObjective() throws IloDecisionException {
        _oplModelBuilder.buildObjective();
    }

    /**
     * Applies the priority changes recorded in the scenario input that the processor holds.
     */
    @Override
    public void changeRequirementPriorities() throws IloDecisionException {
        final IloScenarioProcessor scenarioProcessor = _owner.getCplexController()
                .getScenarioProcessor();
        final IloScenarioInput scenarioInput = scenarioProcessor.getScenarioInput();
        scenarioProcessor.changeRequirementPriorities(scenarioInput.getModifiedRequirements());
    }

    /**
     * Adds the decision-variable constraints listed in the processor's scenario input.
     */
    @Override
    public void addDecisionVariableConstraints() throws IloDecisionException {
        final IloScenarioProcessor scenarioProcessor = _owner.getCplexController()
                .getScenarioProcessor();
        final IloScenarioInput scenarioInput = scenarioProcessor.getScenarioInput();
        scenarioProcessor.addDecisonVariablesConstraints(scenarioInput
                .getDecisionVariablesConstraints());
    }
}
