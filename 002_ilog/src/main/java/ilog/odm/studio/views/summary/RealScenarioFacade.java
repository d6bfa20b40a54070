/*
 * Adapts one scenario link to the ScenarioDataBean queries used by the summary view, answering
 * each from the scenario's solve report, its tables and schema catalog, or the workspace service's
 * key links. The constructor captures the link, the scenario it resolves to at that moment and the
 * workspace service, and every later query reads these three fields. Equality and hashing rest on
 * the link alone, so two facades built on the same link are interchangeable in sets and maps.
 */
package ilog.odm.studio.views.summary;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.scenario.IloScenarioHelper;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.IloRowKeyImpl;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;

class RealScenarioFacade implements ScenarioDataBean {
	public static final String COPYRIGHT_NOTICE = 
		"Copyright Example Vendor 2005,2012";
	
	private final IloScenario _scenario;
	private final IloScenarioLink _scenarioLink;
	private final IloWorkspaceService _workspaceService;

	/**
	 * The workspace service is looked up once here; isCurrent and isReference call it without a
	 * null check, so they need the context to supply one.
	 */
	public RealScenarioFacade(final IloScenarioLink scenarioLink,
							  final IloApplicationContext applicationContext) {
		_scenarioLink = scenarioLink;
		_workspaceService = applicationContext.getService(IloWorkspaceService.class);
		_scenario = scenarioLink.getScenario();
	}


	/**
	 * Optimality is tested first, so an optimal result reports a gap of 0.0 even if a gap is also
	 * present; when neither test holds the result is null. The solve report is fetched again for
	 * each test.
	 */
	public Double getGapValue() {
        Double value = null;
        if (IloScenarioHelper.getSolveReport(_scenario).getResultStatus().isOptimal()) {
            value = 0.0;
        } else  if (IloScenarioHelper.getSolveReport(_scenario).getResultStatus().hasGap()) {
            value = new Double(IloScenarioHelper.getSolveReport(_scenario).getResultStatus().getGap());
        } 
        return value;
    }

	/**
	 * Null unless the solve succeeded; otherwise the goal's value is boxed as a Double.
	 */
	public Number getGoalValue(String goalId) {
        Double value = null;
        if (IloScenarioHelper.getSolveReport(_scenario).success()) {
            value = new Double(IloScenarioHelper.getSolveReport(_scenario).getGoalValue(goalId));
        } 
        return value;
    }

	public Integer getHighestRelaxedPriority() {
        return 0;
    }

	public String getName() {
		return _scenario.getName();
	}

    /**
     * The count is the number of rows in the solve report's requirements table, and null when the
     * solve did not succeed.
     */
    public Integer getRelaxationsCount() {
        Integer value = null;
        if (IloScenarioHelper.getSolveReport(_scenario).success()) {
            value = new Integer(IloScenarioHelper.getSolveReport(_scenario).getRequirements().getRows().size());
        } 
        return value;
    }

	/**
	 * Only the first row returned by the table's iterator is read; the result is null if the table
	 * is missing or empty or if the column id is unknown (index -1).
	 */
	public Object getSingleRowTableValue(String tableId, String columnId) {
		final IloTable table  = _scenario.getTable(tableId);
		Object value = null;
		if (table != null && table.getRows().size() > 0) {
			final IloRow row = table.getRows().iterator().next();
			int index = table.getTableSchema().getColumnIndex(columnId);
			if (row != null && index != -1) {
				value = row.getValue(index);
			}
		} 
		return value;
	}

    public Boolean hasResult() {
        Boolean value = null;
        value = IloScenarioHelper.getSolveReport(_scenario).success();
        return value;
    }

    public Boolean isFeasible() {
        Boolean value = null;
        value = IloScenarioHelper.getSolveReport(_scenario).hasSolution();
        return value;
    }

    /**
     * True only when a link is stored under "CURRENT_KEY" and it equals this facade's link; no
     * stored link gives false.
     */
    public Boolean isCurrent() {
        final IloScenarioLink currentScenarioLink = _workspaceService.getKeyScenarioLink("CURRENT_KEY");
		return currentScenarioLink != null && currentScenarioLink.equals(_scenarioLink);
    }

    public Boolean isReference() {
        final IloScenarioLink referenceScenarioLink = _workspaceService.getKeyScenarioLink("REFERENCE_KEY");
		return referenceScenarioLink != null && referenceScenarioLink.equals(_scenarioLink);
    }

    public Boolean isSolutionOptimal() {
        Boolean value = null;
        value = IloScenarioHelper.getSolveReport(_scenario).isOptimal();
        return value;
    }
    /**
     * Returns null only when hasResult() does; in every other case the answer is false.
     */
    public Boolean isOutputUpToDate() {
        Boolean hasResult = hasResult();
        if (hasResult == null) {
            return null;
        }
        _scenarioLink.getScenario();
        return false;
    }

	/**
	 * Uses the same link as equals, which keeps the hashCode and equals contract.
	 */
	public int hashCode() {
		return _scenarioLink.hashCode();
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		RealScenarioFacade other = (RealScenarioFacade) obj;
		if (_scenarioLink == null) {
			if (other._scenarioLink != null) {
				return false;
			}
		} else if (!_scenarioLink.equals(other._scenarioLink)) {
			return false;
		}
		return true;
	}

	/**
	 * The row is 0 when the table has rows and -1 when it is empty. For example, an empty table
	 * gives a location of (tableId, column, -1).
	 */
	public IloDataLocation getSingleRowTableValueLocation(String tableId, String columnId) {
        IloDataLocation location = null;
		int column = -1;
		column = _scenario.getSchemaCatalog().getTableSchema(tableId).getColumnIndex(columnId);
		int row = -1;
		if ( _scenario.getTable(tableId).getRows().size() > 0) {
			row = 0;	
		}
		location = new IloDataLocation(tableId , column , row);
		return location;
	}

	/**
	 * The goal is addressed by a row key built from its id, with the column given as -1.
	 */
	public IloDataLocation getGoalValueLocation(String goalId){
        IloDataLocation location = null;
        IloRowKey key = new IloRowKeyImpl(goalId);
        location = new IloDataLocation(IloTableIds.GoalValuesId().toString() , -1 , key);
        return location;
    }

	/**
	 * Both the column and the row are given as -1.
	 */
	public IloDataLocation getRelaxationDataLocation() {
        IloDataLocation location = new IloDataLocation(IloTableIds.RelaxedRequirementId().toString(), -1 , -1);
        return location;
    }

	/**
	 * Starts from the parent folder, so the link's own name is not part of the path.
	 */
	public String getPath() {
		return getFQName(_scenarioLink.getParentFolder());
	}

	/**
	 * Returns the fully-qualified name of the given item, beginning with the name of the child
	 * of the workspace which is the ascendant of the item.
	 * @param item the item whose FQ name to retrieve.
	 * @return the fully-qualified name of the given item, beginning with the name of the child
	 * of the workspace which is the ascendant of the item.
	 */
	private static String getFQName(IloWorkspaceItem item) {
		// Recursion stops at null or at the workspace, which contribute "", and each folder below
		// adds its name plus "/". For a link in workspace/A/B, getPath returns "A/B/".
		return (item == null || item instanceof IloWorkspace) ?
			"" : //$NON-NLS-1$
			(getFQName(item.getParentFolder()) + item.getName() + "/"); //$NON-NLS-1$
	}

	public IloScenarioLink getScenarioLink() {
		return _scenarioLink;
	}

}
