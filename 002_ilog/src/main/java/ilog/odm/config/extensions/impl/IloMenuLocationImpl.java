package ilog.odm.config.extensions.impl;

import ilog.odm.config.extensions.IloExtensionPackage;
import ilog.odm.config.extensions.IloMenuLocation;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * Where contributed menu elements go: a path, an insertion mode and an insertion point.
 */
public class IloMenuLocationImpl extends EObjectImpl implements IloMenuLocation {

	protected static final String XPATH_EDEFAULT = null;

	protected String xpath = XPATH_EDEFAULT;

	protected static final String INSERTION_MODE_EDEFAULT = null;

	protected String insertionMode = INSERTION_MODE_EDEFAULT;

	protected static final String INSERTION_EDEFAULT = null;

	protected String insertion = INSERTION_EDEFAULT;

	protected IloMenuLocationImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return IloExtensionPackage.Literals.ILO_MENU_LOCATION;
	}

	public String getXpath() {
		return xpath;
	}

	public void setXpath(String newXpath) {
		String oldXpath = xpath;
		xpath = newXpath;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldXpath, xpath));
	}

	public String getInsertionMode() {
		return insertionMode;
	}

	public void setInsertionMode(String newInsertionMode) {
		String oldInsertionMode = insertionMode;
		insertionMode = newInsertionMode;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldInsertionMode, insertionMode));
	}

	public String getInsertion() {
		return insertion;
	}

	public void setInsertion(String newInsertion) {
		String oldInsertion = insertion;
		insertion = newInsertion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldInsertion, insertion));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 0:
			return getXpath();
		case 1:
			return getInsertionMode();
		case 2:
			return getInsertion();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 0:
			setXpath((String) newValue);
			return;
		case 1:
			setInsertionMode((String) newValue);
			return;
		case 2:
			setInsertion((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 0:
			setXpath(XPATH_EDEFAULT);
			return;
		case 1:
			setInsertionMode(INSERTION_MODE_EDEFAULT);
			return;
		case 2:
			setInsertion(INSERTION_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 0:
			return XPATH_EDEFAULT == null ? xpath != null : !XPATH_EDEFAULT.equals(xpath);
		case 1:
			return INSERTION_MODE_EDEFAULT == null ? insertionMode != null : !INSERTION_MODE_EDEFAULT.equals(insertionMode);
		case 2:
			return INSERTION_EDEFAULT == null ? insertion != null : !INSERTION_EDEFAULT.equals(insertion);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (xpath: ");
		result.append(xpath);
		result.append(", insertionMode: ");
		result.append(insertionMode);
		result.append(", insertion: ");
		result.append(insertion);
		result.append(')');
		return result.toString();
	}
}
