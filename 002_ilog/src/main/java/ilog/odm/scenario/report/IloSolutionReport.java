package ilog.odm.scenario.report;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.IloNamespaceView;
import ilog.odm.scenario.IloScenarioDataLink;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.IloNameSpaceManager;
import ilog.odm.scenario.data.IloRowKeyImpl;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.scenario.input.IloDecisionVariableConstraints;
import ilog.odm.scenario.input.IloExplanationSchema;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.scenario.template.rule.IloRuleCategory;

import java.util.List;

/**
 * This returns results from the execution of a scenario.
 */

public class IloSolutionReport
{
	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    /**
     * Serial version UID for this class.
     */
    private static final long serialVersionUID = 6714590128302156720L;
    /**
     * Every report accessor wraps this same view in a new object on each call. Nothing is cached,
     * so each call reflects the current table contents.
     */
    private final IloNamespaceView _namespaceView;

    /**
     * Constructor from an existing data view.
     * @param namespaceView view on the results.
     */
    public IloSolutionReport(IloNamespaceView namespaceView) {
        _namespaceView = namespaceView;
    }

    /**
     * Constructor from a profile manager.
     * This profile manager is used to create a fresh data view.
     * @param nsProfileMgr profile manager from which the data view will be initialized.
     */
	public IloSolutionReport(IloNameSpaceProfileManager nsProfileMgr) {
		// Creates a new view over default data, not shared with any other report.
		this(new IloNamespaceView(new IloNameSpaceManager( nsProfileMgr)));
	}

    private IloNamespaceView  getNamespaceView() {
        return _namespaceView;
    }

    /**
     * Gets the table container with the results.
     * 
     * @return returns the table container with the results.
     */
    public IloTableContainer getTableContainer() {
        return _namespaceView.getTableContainer();
    }

    //-------------------------------------------------- Error report --//
    /**
     * Returns an error report.
     * @return an error report.
     */
    public IloErrorReport getErrorReport() {
        // Every error report built here uses the same fixed solve job id.
        return new IloErrorReport(getTableContainer(), getSolveJobId());
    }

    private String getSolveJobId() {
        return "DEFAULT_SOLVE_JOB_ID";
    }

    /**
     * Returns whether the execution is successful or not.
     * @return true if the execution is successful or false otherwise.
     */
    public boolean success() {
        // Same answer as isSuccess.
        return getExecutionStatus().isSuccess();
    }

    /**
     * Gets the execution status report.
     * @return the execution status report.
     */
    public IloJobExecutionInfo getExecutionStatus() {
        return new IloJobExecutionInfo(getTableContainer());
    }

    //-------------------------------------------------- Associations --//
    /**
     * @return record of requirement-id to record in the original model.
     */
    public IloRequirementAssociation getRequirementAssociations()
    {
    	return new IloRequirementAssociation(getNamespaceView());
    }

    //-------------------------------------------------- Goal report --//
    /**
     * @return the goal report.
     */
    public IloPersistentGoalReport getGoalReport()
    {
    	return new IloPersistentGoalReport(getNamespaceView());
    }

    /**
     * @return the variables report.
     */
    public IloDecisionVariableReport getDecisionVariableReport()
    {
    	return new IloDecisionVariableReport(getNamespaceView());
    }

	//-------------------------------------------------- Accessors --//
	/**
	 * Returns the table containing the relaxed requirements after a solution.
	 * @return the table containing the relaxed requirements after a solution.
	 */
	public IloTable getRequirements()
	{
		// Reads the relaxed requirement table by the string form of its id.
		return getNamespaceView().getTable(getRequirementTableId().toString());
	}

	/**
	 * Returns the table identifier that contains the relaxed requirements after a solution.
	 * @return the table identifier that contains the relaxed requirements after a solution.
	 */
	public IloTableId getRequirementTableId()
	{
		return IloTableIds.RelaxedRequirementId();
	}

	/**
	 * Returns the table identifier that contains the requirement associations after a solution.
	 * @return the table identifier that contains the requirement associations after a solution.
	 */
	public IloTableId getRequirementAssociationTableId()
	{
		return IloTableIds.RequirementAssociation();
	}

	//------------------------------------------------------- Goal API --//
	/**
	 * Get the value of a goal.
	 * @param goal the goal name
	 * @return the goal value.
	 */
	public double getGoalValue(String goal) {
		// Null arguments are rejected here with IllegalArgumentException, before any table is
		// read.
		if( goal == null) {
			throw new IllegalArgumentException("goal must not be null");
		}
        // A goal with no row or no value gives 0.
        return getGoalReport().getGoalValue(goal);
    }

	/**
	 * Get the model's best objective.
	 * @return the model's best objective.
	 */
	public double getBestObjective() {
        // Falls back to the current objective when no best objective is stored.
        return getGoalReport().getBestObjective();
    }

	/**
	 * Get the model's current objective.
	 * @return the model's current objective.
	 */
	public double getCurrentObjective() {
        return getGoalReport().getCurrentObjective();
    }

	/**
	 * Get the best value that a goal can obtain.
	 * @param goal a goal name
	 * @return the best goal value.
	 */
	public double getBestGoalValue(String goal) {
		if( goal == null) {
			throw new IllegalArgumentException("goal must not be null");
		}
        // A new bounds report is built on every call.
        return new IloGoalBoundsReport(getNamespaceView()).getBestGoalValue(goal);
    }

	/**
	 * Check if the best goal value is optimal.
	 * @param goal a goal name
	 * @return true if the best goal value is optimal or false otherwise.
	 */
	public boolean isBestGoalValueOptimal(String goal) {
		if( goal == null) {
			throw new IllegalArgumentException("goal must not be null");
		}
        return new IloGoalBoundsReport(getNamespaceView()).isBestGoalValueOptimal(goal);
    }

	/**
	 * Get the worst value that a goal can obtain.
	 * @param goal a goal name
	 * @return the worst goal value.
	 */
	public double getWorstGoalValue(String goal) {
		if( goal == null) {
			throw new IllegalArgumentException("goal must not be null");
		}
        return new IloGoalBoundsReport(getNamespaceView()).getWorstGoalValue(goal);
    }

	/**
	 * Check if the worst goal value is optimal.
	 * @param goal a goal name
	 * @return true if the worst goal value is optimal or false otherwise.
	 */
	public boolean isWorstGoalValueOptimal(String goal) {
		if( goal == null) {
			throw new IllegalArgumentException("goal must not be null");
		}
        return new IloGoalBoundsReport(getNamespaceView()).isWorstGoalValueOptimal(goal);
    }

	//------------------------------------------------------- Explanation for decision variable --//
	/**
	 * Get the root node of the variable breakdown for a particular goal.
	 *
	 * @param goal the goal name
	 * @return the identifier for the node or null if it cannot be found.
	 */
	public String getGoalBreakdownRoot(String goal) {
		if( goal == null) {
			throw new IllegalArgumentException("goal must not be null");
		}
		IloCompositeId id = getDecisionVariableReport().getGoalBreakdownRoot(goal);
		// A goal with no breakdown root gives null.
		return id == null ? null : id.toString();
	}

	/**
	 * Get of children of a decision variable breakdown node.
	 *
	 * @param parentId the identifier of the parent node.
	 * @return the array of the identifier of the children or null if it cannot
	 *         be found.
	 */
	public String[] getGoalBreakdownChildren(String parentId) {
		if( parentId == null) {
			throw new IllegalArgumentException("parent identifier must not be null");
		}
		return IloCompositeId.toString(getDecisionVariableReport().getGoalBreakdownChildren(new IloCompositeId(parentId)));
	}

	/**
	 * Get the value of a decision variable breakdown.
	 *
	 * @param nodeId the identifier of the decision
	 * @return the value.
	 */
	public double getGoalBreakdownValue(String nodeId) {
		if( nodeId == null) {
			throw new IllegalArgumentException("identifier must not be null");
		}
		return getDecisionVariableReport().getGoalBreakdownValue(new IloCompositeId(nodeId));
	}

	/**
	 * Get the explanation for the decision variable breakdown.
	 *
	 * @param nodeId the identifier of the decision
	 * @return the explanation or null if it cannot be found.
	 */
	public String getGoalBreakdownExplanation(String nodeId) {
		if( nodeId == null) {
			throw new IllegalArgumentException("identifier must not be null");
		}
		return getDecisionVariableReport().getGoalBreakdownExplanation(new IloCompositeId(nodeId));
	}

	//------------------------------------------------------- Explanation for goal --//
	/**
	 * Returns the identifier of a requirement corresponding to the minimal
	 * constraint on a goal.
	 *
	 * @param goal a goal name
	 * @return a requirement identifier or null if there is none.
	 */
	public String getGoalRequirementForConstraintMin(String goal) {
		if( goal == null) {
			throw new IllegalArgumentException("goal must not be null");
		}
		// false selects the minimum constraint id and true the maximum. The id is returned only
		// when the relaxed requirement table has a row with that key; otherwise the result is
		// null.
		IloCompositeId reqId = IloDecisionVariableConstraints.makeGoalConstraintId(goal, false);
		IloRow row = getRequirements().getRowAtKey(new IloRowKeyImpl(reqId.toString()));
		if(row!=null)
			return reqId.toString();
		else
			return null;
	}

	/**
	 * Returns the identifier of a requirement corresponding to the maximal
	 * constraint on a goal.
	 *
	 * @param goal a goal name
	 * @return a requirement identifier or null if there is none.
	 */
	public String getGoalRequirementForConstraintMax(String goal) {
		if( goal == null) {
			throw new IllegalArgumentException("goal must not be null");
		}
		// Same lookup as the minimum variant, with the maximum constraint id.
		IloCompositeId reqId = IloDecisionVariableConstraints.makeGoalConstraintId(goal, true);
		IloRow row = getRequirements().getRowAtKey(new IloRowKeyImpl(reqId.toString()));
		if(row!=null)
			return reqId.toString();
		else
			return null;

	}

	//------------------------------------------------------- Generic API --//
	/**
	 * Get the explanation for the hierarchy of requirements.
	 * @return the hierarchical roots of identifiers of the requirements.
	 */
	public String[] getRequirementRoots() {
		return IloCompositeId.toString(IloExplanationSchema.getRequirementRoots(getRequirements()));
	}

	/**
	 * Get the children of the hierarchical decision.
	 *
	 * @param parentId the identifier of the requirement whose children are
	 *                 required.
	 * @return the list of identifiers.
	 */
	public String[] getRequirementChildren(String parentId) {
		if( parentId == null) {
			throw new IllegalArgumentException("parent identifier must not be null");
		}
		return IloCompositeId.toString(IloExplanationSchema.getRequirementChildren(getRequirements(), new IloCompositeId(parentId)));
	}

	/**
	 * Return a text explanation of a requirement associated with a single node.
	 * @param nodeId the node identifier
	 * @return a text explanation of the requirement.
	 */
	public String getRequirementExplanation(String nodeId)  {
		if( nodeId == null) {
			throw new IllegalArgumentException("node identifier must not be null");
		}
		return IloExplanationSchema.getRequirementExplanation(getRequirements(), new IloCompositeId(nodeId));
	}

	/**
	 * Return the message associated with the relaxation of a requirement.
	 *
	 * @param nodeId the node identifier for which the relaxation must be
	 *               returned.
	 * @return the relaxed text explanation of the requirement.
	 */
	public String getRequirementRelaxationMessage(String nodeId)  {
		if( nodeId == null) {
			throw new IllegalArgumentException("node identifier must not be null");
		}
		return IloExplanationSchema.getRequirementRelaxationMessage(getRequirements(), new IloCompositeId(nodeId));
	}

	/**
	 * Return the priority associated with a requirement.
	 *
	 * @param nodeId the node identifier for which the priority must be
	 *               returned.
	 * @return the priority as a string.
	 */
	public String getRequirementPriority(String nodeId)  {
		if( nodeId == null) {
			throw new IllegalArgumentException("node identifier must not be null");
		}
		return IloExplanationSchema.getRequirementPriority(getRequirements(), new IloCompositeId(nodeId));
	}

	/**
	 * Get the rule associated with the particular requirement.
	 *
	 * @param requirementId the reference to the original requirement.
	 * @return an array containing the categoryId, table identifier and rule key,
	 *         or null if no single-key rule is associated.
	 */
	public String[] getRuleAssociatedWithRequirement(String requirementId)
	{
		if( requirementId == null) {
			throw new IllegalArgumentException("requirement identifier must not be null");
		}

		// A rule requirement id has two elements, the first being the
		// rule category id; other ids are not attached to a rule.
		IloTableContainer tableContainer = getNamespaceView();

		IloCompositeId reqId = new IloCompositeId(requirementId);
		if (reqId.getElementCount() != 2) {
		    return null;
		}

		String ruleCategoryId = reqId.getElementAt(0);
		IloTableId tableId = IloRuleCategory.makeRuleCategoryId(ruleCategoryId);
		// A category with no table schema in the catalog is not treated as a rule, and gives null.
		if (tableContainer.getSchemaCatalog().getTableSchema(tableId.toString()) == null) {
		    return null;
		}

		// Locations are resolved through the requirement associations of this view.
		IloScenarioDataLink link = new IloScenarioDataLink( getRequirementAssociations(), tableContainer.getSchemaCatalog());
		IloDataLocation dataSet = link.getDataLocation(reqId);

		if( dataSet == null) {
		    return null;
		}

		IloTable table = tableContainer.getTable(dataSet.getTable());

		List<IloColumn> columns = table.getTableSchema().getPrimaryKeyColumns();
		// A single rule key can only be given for tables whose primary key has exactly one column;
		// other tables give null.
		if (columns.size() != 1) {
		    return null;
		}

		IloRow row = dataSet.getRow(tableContainer);
		// The result order is fixed: category id, table id, then the key value as a string.
		return new String[] {ruleCategoryId, dataSet.getTable(), row.getStringValue(columns.get(0).getId()) };
	}

	/**
	 * Get the goal associated with a particular requirement.
	 *
	 * @param requirementId the reference to the original requirement.
	 * @return the name of the goal.
	 */
	public String getGoalAssociatedWithRequirement(String requirementId)
	{
		if( requirementId == null) {
			throw new IllegalArgumentException("requirement identifier must not be null");
		}
		IloTableContainer tableContainer = getNamespaceView();

		IloScenarioDataLink link = new IloScenarioDataLink(getRequirementAssociations(), tableContainer.getSchemaCatalog());
		// Unlike the rule lookup, no element count is required of the id here.
		IloDataLocation dataSet = link.getDataLocation(requirementId);

		if( dataSet == null) {
		    return null;
		}

		// Only locations in the goal constraint table give a goal name; every other table gives
		// null.
		if (IloTableIds.GoalConstraintId().equals(dataSet.getTable())) {
		    IloRow row = dataSet.getRow(tableContainer);
		    // Column 7 of the goal constraint table holds the goal name.
		    return row.getStringValue(7);
		}

		return null;
	}

	/**
	 * Get the requirement identifier associated with the rule.
	 *
	 * @param ruleCategoryId the category identifier
	 * @param ruleTemplateId the template identifier
	 * @param ruleId the rule identifier
	 * @return the identifier of the requirement or null if it doesn't
	 *         exist.
	 */
	public String getRuleRequirement(String ruleCategoryId, String ruleTemplateId, String ruleId)
	{
		if( ruleCategoryId == null) {
			throw new IllegalArgumentException("rule category identifier must not be null");
		}
		if( ruleTemplateId == null) {
			throw new IllegalArgumentException("rule template identifier must not be null");
		}
		if( ruleId == null) {
			throw new IllegalArgumentException("rule identifier must not be null");
		}
		// The id has the category id as its first element and template and rule joined by a dash
		// as the next; for example template "T1" and rule "R7" give the element "T1-R7".
		IloCompositeId reqId = new IloCompositeId(new IloCompositeId(ruleCategoryId), ruleTemplateId + '-' + ruleId);
		// The id is returned only when the relaxed requirement table has a row with that key.
		IloRow row = getRequirements().getRowAtKey(new IloRowKeyImpl(reqId.toString()));
		if(row!=null)
			return reqId.toString();
		else
			return null;
	}

	/**
	 * Get the time spent for the execution in ms.
	 *
	 * @return the time in ms.
	 */
	public long getExecutionTimeMillis() {
	    return getExecutionStatus().getExecutionTimeMillis();
	}

	/**
	 * Method that tells if there was a relaxation on the requirements.
	 * @return if the solution has a relaxation.
	 */
	public boolean hasRelaxation()
	{
	    return getResultStatus().hasRelaxation();
	}

	/**
	 * Method that tells if the calculation has a solution.
	 * @return true if the result of the calculation has a solution.
	 */
	public boolean hasSolution() {
		return getResultStatus().hasSolution();
	}

	/**
	 * This returns an actual representation of the status
	 *
	 * @return the status
	 */
	public IloPersistentSolveResultStatus getResultStatus() {
	    // A new status object is built on each call over the current table container.
	    return new IloPersistentSolveResultStatus(getTableContainer());
	}

	/**
	 * Method that tells if the calculation result in an optimal solution.
	 * @return true if calculation result in an optimal solution.
	 */
	public boolean isOptimal() {
	    return getResultStatus().isOptimal();
	}

	/**
	 * Returns true if the application execution was successful or false
	 * otherwise.
	 *
	 * @return true if the application execution was successful. Otherwise
	 *         returns false.
	 */
	public boolean isSuccess() {
		return getExecutionStatus().isSuccess();
	}

	/**
	 * Return the relaxed requirements.
	 * @return the relaxed requirements.
	 */
	public IloTable getRelaxedRequirements() {
		// Same table as getRequirements.
		return getRequirements();
	}

}
