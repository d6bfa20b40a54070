package ilog.odm.config.extensions;

import org.eclipse.emf.ecore.EObject;

/**
 * 
 * An abstract base class for all classes that may be contained in menus.
 * 
 */
public interface IloMenuElement extends EObject {

}
