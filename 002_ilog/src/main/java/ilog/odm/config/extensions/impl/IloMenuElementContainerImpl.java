package ilog.odm.config.extensions.impl;

import ilog.odm.config.extensions.IloExtensionPackage;
import ilog.odm.config.extensions.IloMenuElement;
import ilog.odm.config.extensions.IloMenuElementContainer;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * Holds the elements of a menu (actions, separators, sub menus).
 */
public class IloMenuElementContainerImpl extends EObjectImpl implements IloMenuElementContainer {

	protected EList<IloMenuElement> menuElements;

	protected IloMenuElementContainerImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return IloExtensionPackage.Literals.ILO_MENU_ELEMENT_CONTAINER;
	}

	public EList<IloMenuElement> getMenuElements() {
		if (menuElements == null) {
			menuElements = new EObjectContainmentEList<IloMenuElement>(IloMenuElement.class, this, 0);
		}
		return menuElements;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
		case 0:
			return ((InternalEList<?>) getMenuElements()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 0:
			return getMenuElements();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 0:
			getMenuElements().clear();
			getMenuElements().addAll((Collection<? extends IloMenuElement>) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 0:
			getMenuElements().clear();
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 0:
			return menuElements != null && !menuElements.isEmpty();
		}
		return super.eIsSet(featureID);
	}
}
