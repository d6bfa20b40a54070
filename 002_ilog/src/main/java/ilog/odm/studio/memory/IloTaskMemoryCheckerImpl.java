package ilog.odm.studio.memory;

import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloResourcesSet;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.viewconfig.IloViewDescription;

/**
 * Estimation resources based implementation.
 */
class IloTaskMemoryCheckerImpl implements IloTaskMemoryChecker {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	
	private final IloDataService _dataService;

	/**
	 * IloTaskMemoryCheckerImpl constructor.
	 * 
	 * @param dataService the current data service.
	 */
	public IloTaskMemoryCheckerImpl(IloDataService dataService) {
		_dataService = dataService;
	}

	/**
	 * @see ilog.odm.studio.memory.IloTaskMemoryChecker#canPerformAction(java.lang.String,
	 *      ilog.odm.datasvc.IloScenario)
	 */
	public boolean canPerformAction(String actionName, IloScenario scenario) {
		// Actions and whole-scenario opens are not estimated and always pass. Only canOpenView and
		// canDisplayComparison cost resources.
		return true;
	}

	/**
	 * @see ilog.odm.studio.memory.IloTaskMemoryChecker#canOpenScenario(ilog.odm.viewconfig.IloViewDescription[],
	 *      ilog.odm.datasvc.IloScenario, ilog.odm.datasvc.IloScenario)
	 */
	public boolean canOpenScenario(IloViewDescription[] openViews,
			IloScenario currentScenario, IloScenario refScenario) {
		return true;
	}

	/**
	 * @see ilog.odm.studio.memory.IloTaskMemoryChecker#canOpenView(ilog.odm.viewconfig.IloViewDescription,
	 *      ilog.odm.datasvc.IloScenario, ilog.odm.datasvc.IloScenario)
	 */
	public boolean canOpenView(IloViewDescription viewId,
			IloScenario currentScenario, IloScenario refScenario) {
		// A null view has no table dependencies, so there is nothing to cost.
		if (viewId == null)
			return true;
		// This cast requires the internal IloDataService implementation. Any other implementation
		// throws ClassCastException. A fresh set is built per check, so nothing from earlier
		// checks is counted.
		IloResourcesSet resourceSet = ((ilog.odm.datasvc.internal.IloDataService) _dataService)
				.createNewResourcesSet();
		// The current and reference scenario tables go into one set, so a compared view is costed
		// for both scenarios at once.
		if (currentScenario != null)
			addTableScenarioResources(resourceSet, viewId, currentScenario);
		if (refScenario != null)
			addTableScenarioResources(resourceSet, viewId, refScenario);
		return ((ilog.odm.datasvc.internal.IloDataService) _dataService)
				.checkIfPossibleToUseResources(resourceSet);
	}

	/**
	 * Adds the relevant resources of the given table scenario into the resource
	 * set according to the view profile.
	 * 
	 * @param resourceSet the resource set where to add the table resources.
	 * @param desc the view description.
	 * @param scenario the table scenario.
	 */
	private void addTableScenarioResources(IloResourcesSet resourceSet,
			IloViewDescription desc, IloScenario scenario) {
		// Views not flagged for memory checking add nothing. If no view adds anything, the empty
		// set is still passed to the check.
		if (desc.isMemoryChecked()) {
			String[] tableDependecies = desc.getTableIdDependencies();
			for (int i = 0; i < tableDependecies.length; i++) {
				// Every dependency id must resolve to a table in this scenario, because the result
				// is dereferenced without a null test.
				IloTable table = scenario.getTable(tableDependecies[i]);
				if (IloNameSpaceProfileManager.isAppTable(table.getId()))
					// Only consider app tables
					resourceSet.addTableResource(table);
			}
		}
	}

	/**
	 * @see ilog.odm.studio.memory.IloTaskMemoryChecker#canDisplayComparison(ilog.odm.viewconfig.IloViewDescription[],
	 *      ilog.odm.datasvc.IloScenario)
	 */
	public boolean canDisplayComparison(IloViewDescription[] openViews,
			IloScenario refScenario) {
		// A null reference scenario passes even though the interface requires a non-null one.
		if (refScenario == null)
			return true;
		IloResourcesSet resourceSet = ((ilog.odm.datasvc.internal.IloDataService) _dataService)
				.createNewResourcesSet();
		// openViews must not be null. Only the reference scenario's tables are added here.
		for (int i = 0; i< openViews.length; i++)
			addTableScenarioResources(resourceSet, openViews[i], refScenario);
		return ((ilog.odm.datasvc.internal.IloDataService) _dataService)
			.checkIfPossibleToUseResources(resourceSet);
	}

}
