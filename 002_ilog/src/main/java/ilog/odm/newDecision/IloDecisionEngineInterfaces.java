package ilog.odm.newDecision;

import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.cplex.scenario.IloEngineRequest;
import ilog.odm.scenario.IloIntermediateResultListener;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.report.IloErrorReport;
import ilog.odm.utils.IloIssueReporter;

/**
 * group interfaces relative to decision engine processes
 */
public interface IloDecisionEngineInterfaces {
	
	
	/**
	 * The copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE ="Copyright IBM Corporation 2005,2012";

	
	//
	// start by actually building a given execution
	//

	interface SessionLife {

		/**
		 * Opens a session for one request. The given report and default issue reporter receive
		 * what the session reports.
		 */
		void beginSession(IloEngineRequest request, IloErrorReport report,
				IloIssueReporter defaultIssueReporter)
				throws IloJobListenerException ;

		void endSession();

		void freeMemory();
	}

	interface ModelBuilder {
		
		/**
		 * Builds the model that monitoring and solving then act on. Objective, priorities and
		 * decision-variable constraints each have their own step.
		 */
		void buildDecisionModel() throws IloDecisionException,
				IloJobListenerException;

		void buildObjective() throws IloDecisionException;

		void changeRequirementPriorities() throws IloDecisionException;

		void addDecisionVariableConstraints() throws IloDecisionException;
	}

	// 
	// once the CONCERT model is built
	// 
	// 

	interface MonitoringControllingExecution {

		/**
		 * Adds an intermediate result ready listener.
		 * <p>
		 * The listener will be notified each time an intermediate result is ready.
		 * 
		 * @param listener
		 *            the listener.
		 */
		void addEngineListener(IloIntermediateResultListener listener);

		/**
		 * Controller used to send orders to the running engine.
		 */
		IloEngineExecutionController getExecutionController();
	}

	/**
	 * Order: runEngine, then postProcessResult before any result is published. A successful
	 * runEngine alone publishes nothing.
	 */
	interface EngineSolver {

		/**
		 * Solve the model for a single iteration.
		 * <p>
		 * In case of success, the solution is <EM>not
		 * published yet</EM>: <code>postProcessResult()</code> must be called to turn on the result
		 * publication mode.
		 * 
		 * @return <code>iterationDone = true/false</code>
		 * 
		 * @throws IloJobListenerException
		 * @throws IloDecisionException 
		 */
		boolean runEngine() throws IloDecisionException,
		IloJobListenerException ;
		
		/**
		 * Finish solving process, switch into monitoring process.
		 * <p>
		 * Once {@link #runEngine} has been called, then it is necessary to call
		 * this method to close the solving process.
		 * <p>
		 * Publication of computed values is to be left to the {@link ResultPublisher}
		 * 
		 * @throws IloDecisionException
		 */
		void postProcessResult() throws IloDecisionException ;
		
	}

	/**
	 * Publishing steps, called once postProcessResult has closed solving. Each may throw
	 * IloDecisionException, and the breakdown step may also throw IloJobListenerException.
	 */
	interface ResultPublisher {
		
		void publishRequirements() throws IloDecisionException;

		void publishGoalsValues() throws IloDecisionException;


		void publishGoalsBreadown() throws IloDecisionException, IloJobListenerException;

		void publishEngineResultsData() throws IloDecisionException;
		void publishEngineResultsState() throws IloDecisionException;
		
		
		void publishErrorReport() throws IloDecisionException;

		void publishGoalBounds() throws IloDecisionException;

	}

}
