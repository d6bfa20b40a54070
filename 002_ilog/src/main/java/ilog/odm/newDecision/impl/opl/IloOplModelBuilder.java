/*
 * Builds the decision model for an OPL-based engine, reading all scenario, mapping and model state
 * through the owning engine. buildDecisionModel enables abort on the OPL model's execution
 * controller and reports the build to the engine's monitor. It then binds the current scenario to
 * the mapping handlers in fillOPLData, and only after that generates the Concert model from the
 * OPL model. addDecisionVariableConstraints turns the scenario's decision variable constraints
 * table into bound constraints on goal expressions, and buildObjective hands objective set-up to
 * the engine.
 */
package ilog.odm.newDecision.impl.opl;

import ilog.concert.IloException;
import ilog.concert.IloModeler;
import ilog.concert.IloNumExpr;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloPriority;
import ilog.odm.decision.cplex.scenario.IloEngineRequest;
import ilog.odm.newDecision.IloDecisionEngineInterfaces;
import ilog.odm.newDecision.IloGoalModel;
import ilog.odm.newDecision.IloObjectiveModel;
import ilog.odm.newDecision.IloOplModelAccessorHandler;
import ilog.odm.newDecision.impl.IloOplMappingAccessor;
import ilog.odm.newDecision.impl.IloOplMappingAccessorHandler;
import ilog.odm.newDecision.impl.IloOplModelAccessor;
import ilog.odm.newDecision.impl.concert.IloConcertDecisionEngine;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.IloScenarioHelper;
import ilog.odm.scenario.input.IloDecisionVariableConstraints;
import ilog.odm.utils.IloIssueReporter;
import ilog.opl.IloOplExecutionController;
import ilog.opl.IloOplModel;
import ilog.oplodm.mapping.IloRMToOplMappingHandler;

/**
 * Model Builder for a Concert decision engine.
 * 
 */
public class IloOplModelBuilder implements IloDecisionEngineInterfaces.ModelBuilder, IloOplMappingAccessorHandler, IloOplModelAccessorHandler {

  public static final String COPYRIGHT_NOTICE = "Copyright Acme Labs 2005,2012";

  /**
   * Engine that supplies the scenario, request, monitor and accessors; the builder keeps no other
   * state of its own.
   */
  private final IloOplDecisionEngine _owner;

  /**
   * Creates a new IloOplModelBuilder
   * @param owner owner of the decision engine model builder
   */
  public IloOplModelBuilder(IloOplDecisionEngine owner) {
    _owner = owner;
  }

  /**
   * Modification of requirement priorities
   * @throws IloDecisionException 
   */  
  @Override
  public void changeRequirementPriorities() throws IloDecisionException {
    // Requirement priorities are not changed for OPL models.
  }

  @Override
  public void buildObjective() {
    // The objective set-up lives on the Concert engine type, so the owner is cast to it.
    IloConcertDecisionEngine concertEngine = (IloConcertDecisionEngine) getOwner();
    concertEngine.setupObjective();
  }

  @Override
  public void addDecisionVariableConstraints() {
    IloConcertDecisionEngine engine = (IloConcertDecisionEngine) getOwner();
    IloObjectiveModel objective = engine.getOrCreateObjectiveModel();
    IloEngineRequest engineRequest = engine.getEngineRequest();
    
    // Rows naming the goal of the current engine request are passed over and get no bound
    // constraint from this table.
    String skipGoalId = engineRequest.getGoalId();

    IloDecisionVariableConstraints decisionVariablesConstraints = IloScenarioHelper.getScenarioInput(engine.getCurrentScenario())
        .getDecisionVariablesConstraints();

    IloTable table = decisionVariablesConstraints.getTable();
    IloIssueReporter issueReporter = engine.getIssueReporter();
    IloOplModel oplModel = engine.getOplModelAccessor().getOplModel();
    IloModeler modeler = engine.getModeler();

    // A row is skipped when its goal is null, unknown to the objective model (a warning is
    // reported), or has neither bound; otherwise one constraint is added for it.
    for (IloRow row: table.getRows()) {
      // column 7 holds the goal name
      String goalId = row.getStringValue(7);
      if (goalId == null) {
        new IllegalArgumentException("WARNING NO GOALS VALUE IN THE TABLE").printStackTrace();
      }
        
      if (goalId != null && ! goalId.equals(skipGoalId)) {
        IloGoalModel goalModel = objective.getModelGoalByName(goalId);
          
        if (goalModel == null) {
          issueReporter.warning("ilog.decision.unfoundGoal", new Object[] {goalId} );
          continue;
        }

        // columns 1, 2 and 3 hold the lower bound, upper bound and priority
        Double min = (Double) row.getValue(1);
        Double max = (Double) row.getValue(2);
        IloPriority priority = IloPriority.Predefined.get(row.getStringValue(3));

        if (min == null && max == null) {
          continue; // no bound constraint to add
        }

        try {
          // The goal's expression is retrieved from the OPL model and stored on the goal model; a
          // null expression adds nothing. IloException is rethrown unchecked because this method
          // declares no checked exceptions.
          IloNumExpr numExpr = goalModel.retrieveAndStoreConcertExpr(oplModel, issueReporter);
          if (null != numExpr) {
            addGoalConstraint(modeler, numExpr, min, max, priority);
          }
        } catch (IloException e) {
          throw new RuntimeException( e);
        }
      }
    }
  }

  /**
   * Only min gives min <= goal, only max gives goal <= max, and both give a range; for example min
   * 10 and max null yields 10 <= goal. The caller never passes both as null.
   */
  private void addGoalConstraint(IloModeler modeler, IloNumExpr goalExpr, Double min, Double max, IloPriority priority) throws IloException {
    if (min != null && max == null) {
      modeler.addLe(min, goalExpr);
    } else if (max != null && min == null) {
      modeler.addLe(goalExpr, max);
    } else {
      modeler.addRange(min, goalExpr, max);
    }
  }

  
  
  @Override
  public IloOplMappingAccessor getMappingAccessor() {
    return _owner.getMappingAccessor();
  }

  @Override
  public IloOplModelAccessor getOplModelAccessor() {
    return _owner.getOplModelAccessor();
  }

  /**
   * Returns without binding anything when there is no RM-to-OPL handler, and leaves both handlers
   * untouched when there is no current scenario. Otherwise the scenario becomes the input table
   * provider and issue sink, and its schema catalog goes to the OPL-to-RM handler used when
   * results are written back.
   */
  protected void fillOPLData() {
    IloRMToOplMappingHandler rmToOplMappingHandler = getMappingAccessor().getRMToOplMappingHandler();
    if (rmToOplMappingHandler == null) {
      return;
    }
    
    IloScenario currentScenario = _owner.getCurrentScenario();
    
    if (currentScenario != null) {
      rmToOplMappingHandler.setTableProvider(currentScenario);
      rmToOplMappingHandler.setOdmIssuesReport(currentScenario.getIssuesReport());
      
      getMappingAccessor().getOplToRMMappingHandler().setSchemaProvider(currentScenario.getSchemaCatalog());
    }
  }

  protected void generateConcertModel() {
    IloOplModel oplModel = getOplModelAccessor().getOplModel();
    oplModel.generate();
  }

  @Override
  public void buildDecisionModel() throws IloDecisionException, IloJobListenerException {
    IloOplExecutionController executionController = getOwner().getOplModelAccessor().getOplModel().getSettings().getExecutionController();
    // Abort is enabled before any data binding or generation, so the whole build can be
    // interrupted.
    executionController.enableAbort();
    
    getOwner().getMonitor().buildingDataModel(_owner.getModelName());
    
    try {
      fillOPLData();

      generateConcertModel();
    } catch (Exception e) {
      e.printStackTrace();
      throw IloDecisionException.wrappedError(e);
    }
  }
  
  protected IloOplDecisionEngine getOwner() {
    return _owner;
  }
}
