package ilog.odm.config.extensions;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Represents a menu.
 */
public interface IloMenuElementContainer extends EObject {
	/**
	 * Returns the value of the '<em><b>Menu Elements</b></em>' containment reference list.
	 * The list contents are of type {@link ilog.odm.config.extensions.IloMenuElement}.
	 * 
	 * @return the value of the '<em>Menu Elements</em>' containment reference list.
	 */
	EList<IloMenuElement> getMenuElements();

}
