package ilog.odm.studio.swing.monitoring;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;

/**
 * View part of the MVC pattern for the solve processes panel.
 * <p>
 * 
 */
public interface SolveProcessesView {

	/*
	 * Constants
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	
	/**
	 * Returns the view implementation object.
	 */
	public abstract Object getViewImpl();

	/**
	 * Asks the view to refresh the enable states of all the commands it may represent graphically.
	 */
	public abstract void refreshCommandStatesDisplay();

	/**
	 * Prompt a confirmation from the front stage when it is detected that acting
	 * on the specific objects is acceptable only if the user explicitly allows the manual locks
	 * removal.
	 * @param scenarioName 
	 * @return <code>true</code> if the user explicitly allowed that manual locks be removed, 
	 * <code>false</code> if she disallowed this removal.
	 */
	public abstract boolean promptConfirmationOfManualLocksRemoval(
		String scenarioName);

	/**
	 * Prompt a confirmation from the presentation part when it is detected that acting
	 * on the scenario is acceptable only if the scenario is saved first.
	 * @param scenarioName name of the scenario to be saved
	 * @return <code>true</code> if the user confirmed that scenario must be saved, 
	 * <code>false</code> if she cancelled.
	 */
	public abstract boolean promptScenarioSaveConfirmation(String scenarioName);

	/**
	 * Prompt a confirmation from the presentation layer before the scenario data
	 * is refreshed from the repository.
	 * @return <code>true</code> if the user confirmed the scenario data refresh 
	 * <code>false</code> if she disallowed the scenario data refresh.
	 */
	public boolean promptConfirmationForScenarioUpdateFromRepository();

	/**
	 * Displays a visual hint that a solve operation has completed. The hint may display
	 * when the corresponding solve progress view is not in the foreground or not displayed at all.
	 * @param optimController 
	 * @param scenarioLink The link to the scenario whose optim task completed.
	 */
	public abstract void displayOptimizationCompletedVisualHint(IloOptimizationTaskController optimController, IloScenarioLink scenarioLink);

	
	/**
	 * Warns that a solve for the scenario was cancelled and its results were lost; the
	 * controller's view decides how prominently the warning is shown.
	 */
	public abstract void displayOptimResultLostWarning(IloOptimizationTaskController controller, IloScenario scenario);

	/**
	 * Displays a visual hint that a solve operation has just been started. 
	 * @param scenario
	 * @param controller
	 */
	public abstract void displayOptimStartedVisualHint(IloScenario scenario, IloOptimizationTaskController controller);
	
	/**
	 * Warns that a task queued for the scenario was cancelled before it could start.
	 */
	public abstract void displayWaitingTaskCanceledWarning(IloScenario scenario);

	/**
	 * Builds the progress view for a goal bounds search, bound to the given controller and model.
	 */
	public abstract SolveProcessProgressView makeGoalBoundsSearchProgressView(IloSearchBoundController controller, GoalBoundsOperation model);

	/**
	 * Builds the progress view for a solve, bound to the given controller and model.
	 */
	public abstract SolveProcessProgressView makeSolveProgressView(IloSolveController controller, SolveOperation model);

	/**
	 * Builds the progress view for a custom task; the task name is shown by the view.
	 */
	public abstract CustomTaskProgressView makeCustomTaskProgressView(IloCustomTaskController controller, String taskName);

	/**
	 * Builds the progress view for a data check run by the given controller.
	 */
	public abstract CheckDataProgressView makeCheckDataProgressView(IloCheckDataController controller);

	/**
	 * Adds a step to application closing that asks the user to confirm while solve tasks are still
	 * pending.
	 */
	public abstract void addSolveQueueShutdownVisualConfirmationToApplicationClosingSequence();

	


}
