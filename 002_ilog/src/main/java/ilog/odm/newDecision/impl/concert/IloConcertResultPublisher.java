/*
 * Publishes Concert solve results into the current scenario's reports: goal values with their
 * weights, the goal breakdown and decision-variable table, and a row of goal bounds for bound
 * searches. Each step fetches the engine's shared objective model and message formatter. Goal and
 * decision-variable tables are merged with the tables from the previous report before being
 * stored. The engine is reached by casting the OPL engine held by the parent publisher.
 */
package ilog.odm.newDecision.impl.concert;

import ilog.concert.IloException;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.cplex.scenario.IloEngineRequest;
import ilog.odm.decision.impl.modelFactory.IloConcertArgumentEvaluatorContext;
import ilog.odm.decision.impl.modelFactory.IloGoalBreakdownFactoryImpl;
import ilog.odm.newDecision.IloMessageParameterFormatter;
import ilog.odm.newDecision.IloObjectiveModel;
import ilog.odm.newDecision.impl.IloBreakdownFactoryImpl;
import ilog.odm.newDecision.impl.IloGoalBreakdownPublisher;
import ilog.odm.newDecision.impl.opl.IloOplResultPublisher;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.IloScenarioHelper;
import ilog.odm.scenario.data.IloTable;

public class IloConcertResultPublisher extends IloOplResultPublisher {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	protected IloConcertResultPublisher(IloConcertDecisionEngine engine) {
		super(engine);
	}

	/**
	 * Builds a breakdown factory from the engine's evaluator context, formatter and objective
	 * model, and publishes it. The finally block ends it so it is released even when publishing
	 * throws.
	 */
	private void makeGoalBreakdown() throws IloDecisionException, IloJobListenerException {
		IloBreakdownFactoryImpl bkdownFactory = new IloBreakdownFactoryImpl();
		IloConcertDecisionEngine concertEngine = getConcertEngine();
		IloConcertArgumentEvaluatorContext context = concertEngine.getEvaluatorContext();
		IloMessageParameterFormatter parameterFormater = concertEngine.getMessageFormatter();
		IloObjectiveModel goalModel = concertEngine.getOrCreateObjectiveModel();
		IloGoalBreakdownFactoryImpl bkdown = new IloGoalBreakdownFactoryImpl(context, parameterFormater, bkdownFactory, goalModel,
				getConcertEngine().getModelId());
		try {
			bkdown.publishGoalsBreakdown();
		} finally {
			bkdown.end();
		}
	}
	
	@Override
	public void publishGoalsBreadown() throws IloDecisionException, IloJobListenerException {
		// Runs the parent's publishing first, then the Concert goal breakdown, and only then
		// builds the decision-variable table from the objective model.
		super.publishGoalsBreadown();

		makeGoalBreakdown();
		
		IloConcertDecisionEngine concertEngine = getConcertEngine();
		IloMessageParameterFormatter messageFormatter = concertEngine.getMessageFormatter();
		IloObjectiveModel goalsModel = concertEngine.getOrCreateObjectiveModel();
		IloScenario currentScenario = concertEngine.getCurrentScenario();
		IloGoalBreakdownPublisher publisher = new IloGoalBreakdownPublisher(goalsModel, messageFormatter);
		IloTable table = publisher.makeDecisionVariableTable();
		IloTable oldTable = IloScenarioHelper.getSolveReport(currentScenario)
				.getDecisionVariableReport().getOldDecisionVariablesTable();
		// The merged table replaces the report's decision-variable table; the old table is read
		// from the same report beforehand.
		table = publisher.mergeDecisionVariableTables(table, oldTable);
		IloScenarioHelper.getSolveReport(currentScenario).getDecisionVariableReport()
				.setDecisionVariablesTable(table);
	}

	private IloConcertDecisionEngine getConcertEngine() {
		return (IloConcertDecisionEngine) super.getOplDecisionEngine();
	}

	@Override
	public void publishGoalsValues() throws IloDecisionException {
		// This check only runs when assertions are enabled; otherwise any request type reaches the
		// code below.
		assert (
				(getConcertEngine().getEngineRequest().getType() == IloEngineRequest.SOLVE_REQUEST)
				|| (getConcertEngine().getEngineRequest().getType() == IloEngineRequest.SOLVE_ANYWAY_REQUEST)
		);

		checkAbort();
		IloGoalPublisher publisher = new IloGoalPublisher(getConcertEngine().getOrCreateObjectiveModel());
		IloTable[] result = new IloTable[1];

		// A false result means the objective value could not be read; the report's goal table is
		// then left unchanged.
		if (publisher.makeGoalTable(result, getConcertEngine().getValueAccessor())) {

			IloScenario currentScenario = getConcertEngine().getCurrentScenario();
			IloTable oldTable = IloScenarioHelper.getSolveReport(currentScenario)
					.getGoalReport().getOldGoalTable();
			// Without a previous goal table the new one is stored as is.
			if (oldTable != null)
				result[0] = publisher.mergeGoalResults(oldTable, result[0]);
			IloScenarioHelper.getSolveReport(currentScenario).getGoalReport()
					.setGoalTable(result[0]);
		}

	}

	@Override
	public void publishGoalBounds() throws IloDecisionException {
		assert(getConcertEngine().getEngineRequest().isSearchBoundsRequest());
		checkAbort();

		IloConcertDecisionEngine concertEngine = getConcertEngine();
		IloEngineRequest engineRequest = concertEngine.getEngineRequest();

		IloScenario currentScenario = concertEngine.getCurrentScenario();

		ilog.odm.datasvc.IloTable goalBoundsTable = IloScenarioHelper.getScenarioGoalBoundsReport(
				currentScenario).getGoalBoundsTable();
		IloRow resultRow = goalBoundsTable.makeNewRow();

		// If the solver cannot give an objective value, the bound is recorded as NaN rather than
		// failing the publish.
		Double goalValue;
		try {
			goalValue = concertEngine.getValueAccessor().getObjValue();
		} catch (IloException e) {
			goalValue = Double.NaN;
		}

		// columns: 0 goal id, 1 bound kind, 2 ignored priority, 3 value, 4 optimal flag
		resultRow.setBooleanValue(4,
				IloScenarioHelper.getSolveReport(currentScenario).getResultStatus().isOptimal());

		resultRow.setStringValue(0,
				engineRequest.getGoalId());

		// Whether the request asked for the best or the worst bound decides the label stored in
		// column 1.
		resultRow.setStringValue(1,
				engineRequest.findBestGoalBound() ? "Best" : "Worst");

		resultRow.setValue(3, goalValue);

		resultRow.setStringValue(2,
				engineRequest.getIgnoredPriority());

		goalBoundsTable.addRow(resultRow);
	}

}
