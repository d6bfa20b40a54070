package ilog.odm.studio;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioEvent;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.studio.viewstatesvc.DashboardEvent;
import ilog.odm.studio.viewstatesvc.IloViewStateEvent;

/**
 * Interface used by the {@link ilog.odm.studio.IloDecisionStudio} to notify
 * listeners of events having happened within the Studio application.
 */
public abstract interface IloStudioListener {

	/**
	 * Initializes the listener with the application context.
	 * 
	 * @param connection
	 */
	public void initialize(IloApplicationContext connection);

	/**
	 * Notifies the listener that the application (ILOG® Decision Studio) is
	 * closed.
	 */
	public void applicationClosed();

	/**
	 * Notifies the listener that the application (ILOG Decision Studio) is
	 * closing. The listener can veto the closing by returning
	 * <code>false</code>.
	 * 
	 * @return <code>true</code> to allow the application to close and
	 *         <code>false</code> otherwise.
	 */
	public boolean applicationClosing();

	/**
	 * Retrieves the scenario selected in the ODM studio. If no scenario is
	 * opened/selected this method returns <code>null</code>.
	 * 
	 * @return the opened/selected scenario, <code>null</code> if no scenario is
	 *         opened/selected.
	 */
	public IloScenarioLink getCurrentScenario();

	/**
	 * Notifies the listener that the selected scenario has changed.
	 * 
	 * @param oldScenario
	 *            The old selected scenario.
	 * @param newScenario
	 *            The new selected scenario.
	 */
	public void scenarioSelectionChanged(IloScenario oldScenario,
			IloScenario newScenario);

	/**
	 * Notifies the listener that a scenario event has happened.
	 * 
	 * @param scenarioEvent
	 *            The scenario event that happens in the studio.
	 * @see ilog.odm.datasvc.IloScenarioEvent
	 */
	public void scenarioChanged(IloScenarioEvent scenarioEvent);

	/**
	 * Notifies the listeners that the reference scenario has changed
	 * 
	 * @param oldScenario
	 * @param newScenario
	 */
	public void referenceScenarioChanged(IloScenario oldScenario,
			IloScenario newScenario);

	/**
	 * Notifies the listener that a dashboard event has happened.
	 * 
	 * @see ilog.odm.studio.viewstatesvc.DashboardEvent
	 */
	public void dashboardChangeEvent(DashboardEvent event);

	/**
	 * Notifies the listener that a view state event has happened.
	 * 
	 * @see ilog.odm.studio.viewstatesvc.IloViewStateEvent
	 */
	public void viewStateChange(IloViewStateEvent event);

}
