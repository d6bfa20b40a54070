package ilog.odm.config.extensions;

import org.eclipse.emf.ecore.EObject;

/**
 * Says where contributed menu elements go. Xpath, Insertion Mode and Insertion are plain strings.
 * The model neither parses the path nor limits the mode values, so errors show only where they are
 * used.
 */
public interface IloMenuLocation extends EObject {
	/**
	 * Returns the value of the '<em><b>Xpath</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Xpath</em>' attribute.
	 */
	String getXpath();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloMenuLocation#getXpath <em>Xpath</em>}' attribute. 
	 */
	void setXpath(String value);

	/**
	 * Returns the value of the '<em><b>Insertion Mode</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Insertion Mode</em>' attribute.
	 */
	String getInsertionMode();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloMenuLocation#getInsertionMode <em>Insertion Mode</em>}' attribute. 
	 */
	void setInsertionMode(String value);

	/**
	 * Returns the value of the '<em><b>Insertion</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Insertion</em>' attribute.
	 */
	String getInsertion();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloMenuLocation#getInsertion <em>Insertion</em>}' attribute. 
	 */
	void setInsertion(String value);

}
