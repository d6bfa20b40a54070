/*
 * Adds goal-bound details to an optimization operation: the selection, the goal's name, display
 * text and value format, skipping the current bound search, and a blocking wait for the report.
 */
package ilog.odm.studio.swing.monitoring;

import ilog.odm.scenario.report.IloGoalBoundsReport;
import ilog.odm.studio.views.IloSelectionDescription;

import java.util.concurrent.TimeoutException;

/**
 * An interface for the goal bounds operation.
 * 
 *
 */
public interface GoalBoundsOperation extends OptimOperation {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	IloSelectionDescription getSelection();

	String getGoalName();

	String getGoalDisplay();
	
	String getGoalValueFormat();

	void skipCurrentBoundSearch();

	IloGoalBoundsReport awaitAndGetSearchResult() throws InterruptedException, TimeoutException;

}
