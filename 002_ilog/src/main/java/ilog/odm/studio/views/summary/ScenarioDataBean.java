/*
 * Declares the per-scenario values a summary cell can read: name, goal and single-row table
 * values, solve status flags, current and reference markers, and the data locations of those
 * values. Boxed return types let an implementation return null when a value is unavailable, such
 * as when a solve failed.
 */
package ilog.odm.studio.views.summary;

import ilog.odm.datasvc.IloDataLocation;

interface ScenarioDataBean {
	public static final String COPYRIGHT_NOTICE = 
		"Copyright Example Vendor 2005,2012";
	String getName();

	Number getGoalValue(String goalId);

	Object getSingleRowTableValue(String tableId, String columnId);

	Boolean isFeasible();
	Boolean hasResult();
	Boolean isOutputUpToDate();
	Boolean isSolutionOptimal();
	Double getGapValue();
	Integer getHighestRelaxedPriority();
	Integer getRelaxationsCount();

	Boolean isCurrent();
	Boolean isReference();

	IloDataLocation getSingleRowTableValueLocation(String tableId,String columnId);
	IloDataLocation getGoalValueLocation(String goalId);
	IloDataLocation getRelaxationDataLocation();

	String getPath();
}
