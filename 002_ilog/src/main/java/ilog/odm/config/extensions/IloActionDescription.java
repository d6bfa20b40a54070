package ilog.odm.config.extensions;

/**
 * Describes one user action as an extension definition: an Id, display name, three icon variants,
 * tooltip, long description, mnemonic and accelerator. Every attribute is a plain string with no
 * format check, so readers must handle null and malformed values. Nothing in the model links this
 * Id to the Action Id strings on IloActionElement or IloActionHandlerDefinition; they can only
 * match by equal string values.
 */
public interface IloActionDescription extends IloExtensionDefinition {
	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Id</em>' attribute.
	 */
	String getId();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloActionDescription#getId <em>Id</em>}' attribute. 
	 */
	void setId(String value);

	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Name</em>' attribute.
	 */
	String getName();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloActionDescription#getName <em>Name</em>}' attribute. 
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Icon</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Icon</em>' attribute.
	 */
	String getIcon();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloActionDescription#getIcon <em>Icon</em>}' attribute. 
	 */
	void setIcon(String value);

	/**
	 * Returns the value of the '<em><b>Large Icon</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Large Icon</em>' attribute.
	 */
	String getLargeIcon();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloActionDescription#getLargeIcon <em>Large Icon</em>}' attribute. 
	 */
	void setLargeIcon(String value);

	/**
	 * Returns the value of the '<em><b>Hover Icon</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Hover Icon</em>' attribute.
	 */
	String getHoverIcon();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloActionDescription#getHoverIcon <em>Hover Icon</em>}' attribute. 
	 */
	void setHoverIcon(String value);

	/**
	 * Returns the value of the '<em><b>Disabled Icon</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Disabled Icon</em>' attribute.
	 */
	String getDisabledIcon();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloActionDescription#getDisabledIcon <em>Disabled Icon</em>}' attribute. 
	 */
	void setDisabledIcon(String value);

	/**
	 * Returns the value of the '<em><b>Tooltip</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Tooltip</em>' attribute.
	 */
	String getTooltip();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloActionDescription#getTooltip <em>Tooltip</em>}' attribute. 
	 */
	void setTooltip(String value);

	/**
	 * Returns the value of the '<em><b>Long Description</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Long Description</em>' attribute.
	 */
	String getLongDescription();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloActionDescription#getLongDescription <em>Long Description</em>}' attribute. 
	 */
	void setLongDescription(String value);

	/**
	 * Returns the value of the '<em><b>Mnemonic</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Mnemonic</em>' attribute.
	 */
	String getMnemonic();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloActionDescription#getMnemonic <em>Mnemonic</em>}' attribute. 
	 */
	void setMnemonic(String value);

	/**
	 * Returns the value of the '<em><b>Accelerator</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Accelerator</em>' attribute.
	 */
	String getAccelerator();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloActionDescription#getAccelerator <em>Accelerator</em>}' attribute. 
	 */
	void setAccelerator(String value);

}
