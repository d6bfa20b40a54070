package ilog.odm.config.extensions;

/**
 * Defines a complete menu by Name and Type, and owns the container of its elements. Type is a free
 * string that the model does not restrict. Setting a new container replaces the previous one.
 */
public interface IloMenuDefinition extends IloExtensionDefinition {
	/**
	 * Returns the value of the '<em><b>Type</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Type</em>' attribute.
	 */
	String getType();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloMenuDefinition#getType <em>Type</em>}' attribute. 
	 */
	void setType(String value);

	/**
	 * Returns the value of the '<em><b>Menu Element Container</b></em>' containment reference.
	 * 
	 * @return the value of the '<em>Menu Element Container</em>' containment reference.
	 */
	IloMenuElementContainer getMenuElementContainer();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloMenuDefinition#getMenuElementContainer <em>Menu Element Container</em>}' containment reference. 
	 */
	void setMenuElementContainer(IloMenuElementContainer value);

	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Name</em>' attribute.
	 */
	String getName();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloMenuDefinition#getName <em>Name</em>}' attribute. 
	 */
	void setName(String value);

}
