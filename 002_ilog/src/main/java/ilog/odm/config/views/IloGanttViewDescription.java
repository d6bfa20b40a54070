package ilog.odm.config.views;

import java.util.List;

import org.eclipse.emf.common.util.EList;

/**
 * View description for Gantt diagrams.
 */
public interface IloGanttViewDescription extends IloViewDescription {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * @return The type of chart.
	 */	
	IloGanttChartType getChartType();
	
	/**
	 * Sets the type of chart.
	 */		
	void setChartType(IloGanttChartType chartType);
	
	/**
	 * useAllEntities is unsettable, so isSetUseAllEntities tells an explicit false apart from the
	 * default.
	 */
	boolean isUseAllEntities();

	/**
	 * @param useAllEntities <code>true</code> if all application model entities should be mapped.
	 */
	void setUseAllEntities(boolean useAllEntities);

	void unsetUseAllEntities();

	/**
	 * @return <code>true</code> if {@link #isUseAllEntities()} is currently set.
	 */
	boolean isSetUseAllEntities();

	/**
	 * A null model ID marks the default Gantt view for its entities. Several views on the same
	 * entities are told apart only by this ID.
	 */
	String getModelId();

	/**
	 * Sets the <i>model ID</i>, which is used to differentiate several Gantt charts based on the same entities.
	 * <br>If set to <code>null</code> (the default), this view description is the <em>default</em> Gantt view for the provided entities.
	 * Changing the model ID is <em>not</em> recommended for existing view descriptions, unless the view file
	 * has not otherwise been customized. 
	 */
	void setModelId(String modelId);
	
	EList<String> getEntities();

	String getCustomizationClass();

	/**
	 * @param customizationClass the name of a class implementing the {@link ilog.odm.config.views.gantt.IloGanttCustomizable} interface.
	 */
	void setCustomizationClass(String customizationClass);

	String getScope();

	/**
	 * @param scope the name (context path) of the entity to scope the investigator to by default.
	 */
	void setScope(String scope);

	/**
	 * @return a list of all mapped entity names.
	 */
	List<String> getMappedEntityNames();

}
