/*
 * Keeps content reference counts on the tables a view depends on, for both the current and the
 * reference scenario it shows. setUsedScenarios compares the new pair against the stored pair. It
 * releases the tables of any old scenario found in neither new slot, adds a reference for any new
 * scenario found in neither old slot, then stores the new pair. A scenario kept across the call,
 * even one that moves from one slot to the other, is left untouched.
 */
package ilog.odm.studio.views.impl;

import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.datasvc.internal.IloTable;
import ilog.odm.viewconfig.IloViewDescription;

public class IloViewTableMemoryManager {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	// From view descriptor
	private final String[] _tableDependencies;

	// Scenarios whose tables are currently pinned
	private IloScenario _currentScenario;
	private IloScenario _refScenario;

	public IloViewTableMemoryManager(IloViewDescription viewDesc) {
		_tableDependencies = viewDesc.getTableIdDependencies();
	}

	/**
	 * All four checks read the old fields, so the assignments must come last or nothing would ever
	 * be released.
	 */
	public void setUsedScenarios(IloScenario currentScenario,
			IloScenario refScenario) {
		// Unpin tables of currently used scenario which won't be used anymore.
		if (!areScenarioTheSame(_currentScenario, currentScenario)
				&& !areScenarioTheSame(_currentScenario, refScenario))
			pinScenarioTables(_currentScenario, true);

		// Same thing with reference scenario
		if (!areScenarioTheSame(_refScenario, currentScenario)
				&& !areScenarioTheSame(_refScenario, refScenario))
			pinScenarioTables(_refScenario, true);

		// Pin scenario tables
		if (!areScenarioTheSame(currentScenario, _currentScenario)
				&& !areScenarioTheSame(currentScenario, _refScenario))
			pinScenarioTables(currentScenario, false);
		// Same thing with reference scenario
		if (!areScenarioTheSame(refScenario, _currentScenario)
				&& !areScenarioTheSame(refScenario, _refScenario))
			pinScenarioTables(refScenario, false);

		// Set scenario to be used
		_currentScenario = currentScenario;
		_refScenario = refScenario;
	}

	private static boolean areScenarioTheSame(IloScenario scenario1,
			IloScenario scenario2) {
		if (scenario1 == null)
			return scenario2 == null;
		if (scenario2 == null)
			return false;
		// Scenarios without a persistent ID are matched by name; when the first has an ID, a
		// second one lacking it never matches.
		if (scenario1.getPersistentID() == null) {
			return scenario1.getName().equals(scenario2.getName());
		}

		return scenario1.getPersistentID().equals(scenario2.getPersistentID());
	}

	private void pinScenarioTables(IloScenario scenario, boolean unpin) {
		if (scenario == null)
			return;
		// Each table ID from the view description is looked up; a null table is skipped by the pin
		// and unpin helpers below.
		for (int i = 0; i < _tableDependencies.length; i++) {
			IloTable table = scenario.getTable(_tableDependencies[i]);
			if (unpin)
				unpinTableInMemory(table);
			else
				pinTableInMemory(table);
		}
	}

	private void pinTableInMemory(IloTable table) {
		if (table != null)
			table.incContentReference();
	}

	private void unpinTableInMemory(IloTable table) {
		if (table != null)
			table.decContentReference();
	}

}
