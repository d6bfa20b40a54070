package ilog.odm.config.views;

/**
 * Model object for the mapping to iog.views.gantt.IlvGanttReservationSet.
 */
public interface IloGanttEntityReservationNode extends IloViewMapperEntityNode {
	
	/**
	 * A reservation ties one activity to one resource. Each accessor must lead to an object of the
	 * Gantt activity or resource type named below, or one implementing it.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * @return the accessor used to look-up the activity associated with this reservation.
	 */
	String getActivityAccessor();

	/**
	 * Sets the accessor used to look-up the activity associated with this reservation. The accessor path must point to an iog.views.gantt.IlvGanttActivity or implement this interface.
	 * Accessors and parameters are available from the {@link ilog.odm.config.adm.IloAdmUtils} object provided by 
	 * {@link ilog.odm.config.views.IloViewDescriptionSet#getApplicationDataModel()}.
	 */
	void setActivityAccessor(String activityAccessor);

	/**
	 * @return the accessor used to look-up the resource associated with this reservation.
	 */
	String getResourceAccessor();

	/**
	 * Sets the accessor used to look-up the resource associated with this reservation. The accessor path must point to an iog.views.gantt.IlvGanttResource or implement this interface.
	 * Accessors and parameters are available from the {@link ilog.odm.config.adm.IloAdmUtils} object provided by 
	 * {@link ilog.odm.config.views.IloViewDescriptionSet#getApplicationDataModel()}.	 
	 */
	void setResourceAccessor(String resourceAccessor);

}
