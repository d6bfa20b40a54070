package ilog.odm.config.views;

public interface IloViewMapperCustomClassNode extends IloViewMapperNode {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Holds a class name, not an instance. The class must implement IloGanttCustomizable.
	 */
	String getCustomizationClass();

	/**
	 * @param customizationClass the name of a class implementing the {@link ilog.odm.config.views.gantt.IloGanttCustomizable} interface.
	 */
	void setCustomizationClass(String customizationClass);
}
