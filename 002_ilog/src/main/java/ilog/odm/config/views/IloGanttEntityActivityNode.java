package ilog.odm.config.views;

/**
 * Model object for the mapping to iog.views.gantt.IlvGanttActivitySet
 */
public interface IloGanttEntityActivityNode extends IloViewMapperEntityNode {
	
	/**
	 * Four accessor paths resolve each activity. ID and name must yield strings, and start and end
	 * must yield dates. All are resolved through the IloAdmUtils of the owning view description
	 * set.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * @return the accessor used to look-up the activity ID.
	 */
	String getIdAccessor();

	/**
	 * Sets the accessor used to look-up the activity ID. The accessor path must be a String or can be converted to a String.
	 * Accessors and parameters are available from the {@link ilog.odm.config.adm.IloAdmUtils} object provided by 
	 * {@link ilog.odm.config.views.IloViewDescriptionSet#getApplicationDataModel()}.
	 */
	void setIdAccessor(String idAccessor);

	/**
	 * @return the accessor used to look-up the activity name.
	 */
	String getNameAccessor();

	/**
	 * Sets the accessor used to look-up the activity name. The accessor path must be a String or can be converted to a String.
	 * Accessors and parameters are available from the {@link ilog.odm.config.adm.IloAdmUtils} object provided by 
	 * {@link ilog.odm.config.views.IloViewDescriptionSet#getApplicationDataModel()}.
	 */
	void setNameAccessor(String nameAccessor);

	/**
	 * @return the accessor used to look-up the activity start date.
	 */
	String getStartAccessor();

	/**
	 * Sets the accessor used to look-up the activity start date. The accessor path must be a date or can be converted to a date.
	 * Accessors and parameters are available from the {@link ilog.odm.config.adm.IloAdmUtils} object provided by 
	 * {@link ilog.odm.config.views.IloViewDescriptionSet#getApplicationDataModel()}.
	 */
	void setStartAccessor(String startAccessor);

	/**
	 * @return the accessor used to look-up the activity end date.
	 */
	String getEndAccessor();

	/**
	 * Sets the accessor used to look-up the activity end date. The accessor path must be a date or can be converted to a date.
	 * Accessors and parameters are available from the {@link ilog.odm.config.adm.IloAdmUtils} object provided by 
	 * {@link ilog.odm.config.views.IloViewDescriptionSet#getApplicationDataModel()}.
	 */
	void setEndAccessor(String endAccessor);

}
