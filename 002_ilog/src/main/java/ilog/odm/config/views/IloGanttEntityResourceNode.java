package ilog.odm.config.views;

/**
 * Model object for the mapping to iog.views.gantt.IlvGanttResourceSet.
 */
public interface IloGanttEntityResourceNode extends IloViewMapperEntityNode {
	
	/**
	 * Each resource needs string-valued ID and name accessors and a numeric capacity accessor. All
	 * are resolved through the IloAdmUtils of the owning view description set.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * @return the accessor used to look-up the resource ID.
	 */
	String getIdAccessor();

	/**
	 * Sets the accessor used to look-up the resource ID. The accessor path must be a String or can be converted to a String.
	 * Accessors and parameters are available from the {@link ilog.odm.config.adm.IloAdmUtils} object provided by 
	 * {@link ilog.odm.config.views.IloViewDescriptionSet#getApplicationDataModel()}.
	 */
	void setIdAccessor(String idAccessor);

	/**
	 * @return the accessor used to look-up the resource name.
	 */
	String getNameAccessor();

	/**
	 * Sets the accessor used to look-up the resource name. The accessor path must be a String or can be converted to a String.
	 * Accessors and parameters are available from the {@link ilog.odm.config.adm.IloAdmUtils} object provided by 
	 * {@link ilog.odm.config.views.IloViewDescriptionSet#getApplicationDataModel()}.
	 */
	void setNameAccessor(String nameAccessor);

	/**
	 * @return the accessor used to look-up the resource capacity.
	 */
	String getCapacityAccessor();

	/**
	 * Sets the accessor used to look-up the resource capacity. The accessor path must be a number or can be converted to a number.
	 * Accessors and parameters are available from the {@link ilog.odm.config.adm.IloAdmUtils} object provided by 
	 * {@link ilog.odm.config.views.IloViewDescriptionSet#getApplicationDataModel()}.
	 */
	void setCapacityAccessor(String capacityAccessor);

}
