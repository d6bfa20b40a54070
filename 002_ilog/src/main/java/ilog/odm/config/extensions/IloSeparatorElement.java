package ilog.odm.config.extensions;

/**
 * A menu separator; Name is its only attribute.
 */
public interface IloSeparatorElement extends IloMenuElement {
	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Name</em>' attribute.
	 */
	String getName();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloSeparatorElement#getName <em>Name</em>}' attribute. 
	 */
	void setName(String value);

}
