package ilog.odm.config.extensions;

/**
 * Pairs an Action Id with the name of a handler class. Both are plain strings, so a mistyped id or
 * class name is not caught here.
 */
public interface IloActionHandlerDefinition extends IloExtensionDefinition {
	/**
	 * Returns the value of the '<em><b>Action Id</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Action Id</em>' attribute.
	 */
	String getActionId();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloActionHandlerDefinition#getActionId <em>Action Id</em>}' attribute. 
	 */
	void setActionId(String value);

	/**
	 * Returns the value of the '<em><b>Action Handler Class</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Action Handler Class</em>' attribute.
	 */
	String getActionHandlerClass();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloActionHandlerDefinition#getActionHandlerClass <em>Action Handler Class</em>}' attribute. 
	 */
	void setActionHandlerClass(String value);

}
