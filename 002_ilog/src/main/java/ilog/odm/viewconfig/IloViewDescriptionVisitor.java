package ilog.odm.viewconfig;

/**
 * Visitor for the IloViewDescription classes. These abstract methods must be
 * implemented by all clients that implement the IloViewDescriptionVisitor
 * interface.
 */
public interface IloViewDescriptionVisitor {

	/**
	 * IloViewDescription.acceptVisitor is abstract, so each description type chooses which method
	 * below it calls. Adding a method here forces every implementing class to add it too. All
	 * charts share the single abstract chart method.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Visits a parameter view description.
	 */
	void visitParameterViewDescription(IloParameterViewDescription description);

	/**
	 * Visits a 1D array view description.
	 */
	void visit1DArrayViewDescription(Ilo1DArrayViewDescription description);

	/**
	 * Visits a 2D array view description.
	 */
	void visit2DArrayViewDescription(Ilo2DArrayViewDescription description);

	/**
	 * Visits an abstract chart description.
	 */
	void visitAbstractChartDescription(IloAbstractChartDescription description);

	/**
	 * Visits a conflict view description.
	 */
	void visitConflictViewDescription(IloConflictViewDescription description);

	/**
	 * Visits a goal view description.
	 */
	void visitGoalViewDescription(IloGoalViewDescription description);

	/**
	 * Visits a pivot table view description.
	 */
	void visitPivotTableViewDescription(IloPivotTableViewDescription description);

	/**
	 * Visits a custom view description.
	 */
	void visitCustomViewDescription(IloCustomViewDescription description);

	/**
	 * Visits a requirement view description.
	 */
	void visitRequirementViewDescription(IloRequirementViewDescription description);

	/**
	 * Visits a rule view description.
	 */
	void visitRuleViewDescription(IloRuleViewDescription description);

	/**
	 * Visits a schema view description.
	 */
	void visitSchemaViewDescription(IloSchemaViewDescription description);

	/**
	 * Visits a multiscenario view description.
	 */
	void visitMultiScenarioComparisonViewDescription(IloMSComparisonViewDescription description);

	/**
	 * Visits a gantt view description.
	 */
	public void visitGanttViewDescription(IloGanttViewDescription description);

}
