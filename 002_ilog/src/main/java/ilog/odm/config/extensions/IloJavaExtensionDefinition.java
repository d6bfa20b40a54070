package ilog.odm.config.extensions;

/**
 * A representation of the model object '<em><b>Java Extension Definition</b></em>'.
 */
public interface IloJavaExtensionDefinition extends IloExtensionDefinition {

	/**
	 * Returns the value of the '<em><b>Implementation Class</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Implementation Class</em>' attribute.
	 */
	String getImplementationClass();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloJavaExtensionDefinition#getImplementationClass
	 * <em>Implementation Class</em>}' attribute.
	 */
	void setImplementationClass(String value);

}
