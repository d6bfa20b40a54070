package ilog.odm.config.extensions.impl;

import ilog.odm.config.extensions.IloExtensionPackage;
import ilog.odm.config.extensions.IloMenuElement;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * The base of the elements that a menu holds; no features of its own.
 */
public class IloMenuElementImpl extends EObjectImpl implements IloMenuElement {

	protected IloMenuElementImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return IloExtensionPackage.Literals.ILO_MENU_ELEMENT;
	}

}
