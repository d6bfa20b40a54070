package ilog.odm.config.extensions;

/**
 * A nested menu entry that owns its own element container. That container may hold further sub
 * menus, so nesting has no fixed depth. Name, Text and Mnemonic are plain strings, and this
 * Mnemonic is separate from the one on IloActionDescription.
 */
public interface IloSubMenuElement extends IloMenuElement {
	/**
	 * Returns the value of the '<em><b>Menu Element Container</b></em>' containment reference.
	 * 
	 * @return the value of the '<em>Menu Element Container</em>' containment reference.
	 */
	IloMenuElementContainer getMenuElementContainer();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloSubMenuElement#getMenuElementContainer <em>Menu Element Container</em>}' containment reference. 
	 */
	void setMenuElementContainer(IloMenuElementContainer value);

	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Name</em>' attribute.
	 */
	String getName();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloSubMenuElement#getName <em>Name</em>}' attribute. 
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Text</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Text</em>' attribute.
	 */
	String getText();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloSubMenuElement#getText <em>Text</em>}' attribute. 
	 */
	void setText(String value);

	/**
	 * Returns the value of the '<em><b>Mnemonic</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Mnemonic</em>' attribute.
	 */
	String getMnemonic();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloSubMenuElement#getMnemonic <em>Mnemonic</em>}' attribute. 
	 */
	void setMnemonic(String value);

}
