/*
 * Keeps a goal report's goal table in memory rather than through a namespace view. The base report
 * is built with a null view, and the table is created once from the base report's schema.
 */
package ilog.odm.newDecision;

import ilog.odm.scenario.IloNamespaceView;
import ilog.odm.scenario.data.IloOrderedTableImpl;
import ilog.odm.scenario.data.IloTable;
import ilog.odm.scenario.report.IloGoalReport;
import ilog.odm.scenario.report.IloPersistentGoalReport;

/**
 * A goal report maintaining its goal table in memory.
 *
 */

public class InMemoryGoalReport extends IloPersistentGoalReport implements IloGoalReport {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private static final long serialVersionUID = 1L;

	private final IloOrderedTableImpl _goalTable = new IloOrderedTableImpl(IloPersistentGoalReport.makeSchema());

	
	public InMemoryGoalReport() {
		super((IloNamespaceView)null);
	}
	
	
	@Override
	public IloOrderedTableImpl getGoalsTable() {
		return _goalTable;
	}

	/**
	 * Reading or replacing the old goal table always fails with a RuntimeException, so only
	 * getGoalsTable is usable.
	 */
	@Override
	public IloTable getOldGoalTable() {
		throw new RuntimeException("Should never be called");
	}

	@Override
	public void setGoalTable(IloTable table) {
		throw new RuntimeException("Should never be called");
	}

}
