package ilog.odm.studio.swing.synchro;

import ilog.odm.datasvc.IloScenario;

/**
 * IloScenario here is the datasvc type, not the internal one the lock manager casts to. Only
 * scenarioUpdated names no scenario, so its observers must find what changed themselves.
 */
public interface IloSolveProcessesObserver {

	/** Copyright notice */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Notifies observers that a new background process started and its
	 * associated view should be opened
	 */
	public void newOperationStarted(IloScenario scenario);

	/** Notifies all observers when a new result is available */
	public void newSolveResult(IloScenario scenario);

	/** Notifies all observers when a new custom algorithm result is available */
	public void newCustomAlgoResult(IloScenario scenario);

	/** Notifies all observers when new goal bounds are available */
	public void newGoalBounds(IloScenario scenario);

	/** Notifies all observers when a new error report is available */
	public void newErrorReport(IloScenario scenario);

	/** Notifies all observers when the scenario has been updated */
	public void scenarioUpdated();
}
