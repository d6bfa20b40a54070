/*
 * Runs a sub-model on an existing OPL model and its CPLEX instance instead of creating them, so
 * makeModelAndEngine is rejected. The constructor builds a plain controller on the model's solver,
 * configures that controller's scenario info, then wraps it in a sub-model controller that becomes
 * the engine's controller.
 */
package ilog.odm.newDecision.legacyImpl;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.cplex.scenario.IloScenarioInfo;
import ilog.odm.decision.cplex.scenario.IloScenarioProcessor;
import ilog.odm.decision.impl.modelFactory.IloCompiledOptimDesc;
import ilog.odm.decision.opl.IloOplCplexController;
import ilog.odm.decision.opl.IloOplSubModelController;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplModelDefinition;

public class IloLegacyCplexSubModelEngine extends IloLegacyCplexDecisionEngine {
    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    public IloLegacyCplexSubModelEngine(IloCompiledOptimDesc desc, IloOplModel model,
            IloOplFactory factory, IloScenario scenario) throws IloDecisionException {
        super(desc.getDescription(), scenario);
        // make the controller
        final IloOplCplexController controller = makeController(model.getCplex());
        setCplex(model.getCplex());
        if (scenario != null) {
            final IloScenarioProcessor scenarioProcessor = controller.getScenarioProcessor();
            final IloScenarioInfo info = scenarioProcessor.getScenarioInfo();
            setupScenarioInfo(info, scenario);
        }
        final IloOplSubModelController subController = IloOplSubModelController.makeController(
                controller, model, model.getCplex(), desc, factory);
        setController(subController);
    }

    @Override
    protected boolean isSubModelEngine() {
        return true;
    }

    @Override
    public IloOplModel makeModelAndEngine(IloOplFactory factory, IloOplModelDefinition def)
            throws IloDecisionException {
        throw new IllegalStateException("This method should not been called for a subModel");
    }

    @Override
    public void endSession() {
        super.endSession();
        // The sub-model controller is ended only after the superclass has closed the session.
        getCplexController().end();
    }
}
