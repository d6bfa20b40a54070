package ilog.odm.config.extensions;

/**
 * A menu entry that names an action by its Action Id string, not by a reference to the action.
 */
public interface IloActionElement extends IloMenuElement {
	/**
	 * Returns the value of the '<em><b>Action Id</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Action Id</em>' attribute.
	 */
	String getActionId();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloActionElement#getActionId <em>Action Id</em>}' attribute. 
	 */
	void setActionId(String value);

}
