package ilog.odm.config.views;

/**
 * Model object for the mapping to iog.views.gantt.IlvGanttConstraintSet.
 */
public interface IloGanttEntityConstraintNode extends IloViewMapperEntityNode {
	
	/**
	 * A constraint links the activity found by the from accessor to the one found by the to
	 * accessor. getConstraintType gives the kind of link, and UNDEFINED has the value 0.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * @return the accessor used to look-up the originating activity.
	 */
	String getFromActivityAccessor();
	
	/**
	 * Sets the accessor used to look-up the originating activity. The accessor path must point to an iog.views.gantt.IlvGanttActivity or implement this interface.
	 * Accessors and parameters are available from the {@link ilog.odm.config.adm.IloAdmUtils} object provided by 
	 * {@link ilog.odm.config.views.IloViewDescriptionSet#getApplicationDataModel()}.
	 */
	void setFromActivityAccessor(String fromActivityAccessor);
	
	/**
	 * @return the accessor used to look-up the destination activity.
	 */
	String getToActivityAccessor();
	
	/**
	 * Sets the accessor used to look-up the destination activity. The accessor path must point to an iog.views.gantt.IlvGanttActivity or implement this interface.
	 * Accessors and parameters are available from the {@link ilog.odm.config.adm.IloAdmUtils} object provided by 
	 * {@link ilog.odm.config.views.IloViewDescriptionSet#getApplicationDataModel()}.
	 */
	void setToActivityAccessor(String toActivityAccessor);

	/**
	 * @return the type of constraint.
	 */
	IloGanttConstraintType getConstraintType();
	
	/**
	 * Sets the type of constraint.
	 */
	void setConstraintType(IloGanttConstraintType constraintType);

}
