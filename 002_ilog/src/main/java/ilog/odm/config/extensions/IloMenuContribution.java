package ilog.odm.config.extensions;

/**
 * Contributes menu elements at a point given by its Menu Location. Both the location and the
 * element container are contained, so each contribution owns its own and cannot share them.
 */
public interface IloMenuContribution extends IloExtensionDefinition {
	/**
	 * Returns the value of the '<em><b>Menu Location</b></em>' containment reference.
	 * 
	 * @return the value of the '<em>Menu Location</em>' containment reference.
	 */
	IloMenuLocation getMenuLocation();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloMenuContribution#getMenuLocation <em>Menu Location</em>}' containment reference. 
	 */
	void setMenuLocation(IloMenuLocation value);

	/**
	 * Returns the value of the '<em><b>Menu Element Container</b></em>' containment reference.
	 * 
	 * @return the value of the '<em>Menu Element Container</em>' containment reference.
	 */
	IloMenuElementContainer getMenuElementContainer();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloMenuContribution#getMenuElementContainer <em>Menu Element Container</em>}' containment reference. 
	 */
	void setMenuElementContainer(IloMenuElementContainer value);

}
