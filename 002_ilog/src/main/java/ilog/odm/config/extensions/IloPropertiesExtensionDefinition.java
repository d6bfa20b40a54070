package ilog.odm.config.extensions;

/**
 * A representation of the model object '<em><b>Properties Extension Definition</b></em>'.
 */
public interface IloPropertiesExtensionDefinition extends
		IloExtensionDefinition {

	/**
	 * Returns the value of the '<em><b>Property File</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Property File</em>' attribute.
	 */
	String getPropertyFile();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloPropertiesExtensionDefinition#getPropertyFile <em>Property File</em>}'
	 * attribute.
	 */
	void setPropertyFile(String value);

}
