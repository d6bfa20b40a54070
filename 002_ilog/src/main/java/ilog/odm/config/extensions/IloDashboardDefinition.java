package ilog.odm.config.extensions;

/**
 * A dashboard item that also records a layout string and a class name. This Layout is a plain
 * string, separate from the IloDashboardLayout type.
 */
public interface IloDashboardDefinition extends IloDashboardItemDefinition {
	/**
	 * Returns the value of the '<em><b>Layout</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Layout</em>' attribute.
	 */
	String getLayout();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloDashboardDefinition#getLayout <em>Layout</em>}' attribute. 
	 */
	void setLayout(String value);

	/**
	 * Returns the value of the '<em><b>Dashboard Class</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Dashboard Class</em>' attribute.
	 */
	String getDashboardClass();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloDashboardDefinition#getDashboardClass <em>Dashboard Class</em>}' attribute. 
	 */
	void setDashboardClass(String value);

}
