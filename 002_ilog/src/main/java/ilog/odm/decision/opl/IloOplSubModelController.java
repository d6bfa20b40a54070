/*
 * Controller for an OPL sub-model that borrows its shared definitions, scenario info and issue
 * reporter from a template controller, and receives an OPL model and factory that were built
 * already. Its buildModel goes straight to generation, skipping the parent's data wiring. Its end
 * overrides leave the factory, mapping and CPLEX untouched, while the inherited end() still ends
 * the queued label callbacks.
 */
package ilog.odm.decision.opl;

import ilog.cplex.IloCplex;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionModel;
import ilog.odm.decision.cplex.IloCplexSharedDefs;
import ilog.odm.decision.cplex.scenario.IloScenarioInfo;
import ilog.odm.decision.impl.modelFactory.IloCompiledOptimDesc;
import ilog.odm.decision.impl.modelFactory.IloOplRequirementTreeBuilder;
import ilog.odm.scenario.IloJobListenerException;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;

/**
 * A controller for an OPL sub-model; it does not own the OPL factory, the data
 * mapping nor the CPLEX instance it works with.
 */
public class IloOplSubModelController extends IloOplCplexController {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Same steps as the parent's makeController, but the decision model comes from the template's
   * shared definitions and the new controller is tied to the given OPL model, factory and compiled
   * description.
   */
  public static IloOplSubModelController makeController(IloOplCplexController controllerTemplate, IloOplModel model, IloCplex cplex, IloCompiledOptimDesc desc, IloOplFactory factory) throws IloDecisionException {
    IloDecisionModel decisionModel = createModel(controllerTemplate.getSharedDefs());
    IloOplSubModelController res = new IloOplSubModelController(controllerTemplate, decisionModel, model, cplex, desc, factory);
    res.selectSharedScope(true);
    return res;
  }
  
  String _subModelName;

  /**
   * The OPL model is placed in the accessor before the tree builder is created, and the sub-model
   * name is read from it once.
   */
  protected IloOplSubModelController(IloOplCplexController controllerTemplate, IloDecisionModel decisionModel, IloOplModel model, IloCplex cplex, IloCompiledOptimDesc desc, IloOplFactory factory) throws IloDecisionException {
    super(decisionModel, cplex, (IloCplexSharedDefs) controllerTemplate.getSharedDefs());
    getOplModelAccessor().setOplModel(factory, model);
    _subModelName = model.getName();
    IloScenarioInfo info = controllerTemplate.getScenarioProcessor().getScenarioInfo();
    getScenarioProcessor().setScenarioInfo(info);
    setIssueReporter(controllerTemplate.getIssueReporter());
    setTreeBuilder(new IloOplRequirementTreeBuilder(this,desc));
  }
  
  /**
   * The data argument is ignored; generation runs directly on the OPL model set up in the
   * constructor.
   */
  public void buildModel(IloTableContainer data) throws IloDecisionException, IloJobListenerException {
    generateModelAndBuildRequirementsAndGoals();
  }
  
  public String getSubModelName() {
    return _subModelName;
  }
  
  protected void endOplFactory() {
    LOG.fine("Don't end OPL factory in sub-model controller as we don't own it");    
  }
  
  protected void endDataMapping() {
    LOG.fine("Don't end data mapping in sub-model controller as we don't own it");
  }
  
  protected void endCplex() {
    LOG.fine("Don't end cplex in sub-model controller as we don't own it");
  }
  
}
