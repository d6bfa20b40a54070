package ilog.odm.config.extensions.impl;

import ilog.odm.config.extensions.IloExtensionPackage;
import ilog.odm.config.extensions.IloPropertiesExtensionDefinition;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * An extension given by a properties file.
 */
public class IloPropertiesExtensionDefinitionImpl extends IloExtensionDefinitionImpl implements IloPropertiesExtensionDefinition {

	protected static final String PROPERTY_FILE_EDEFAULT = null;

	protected String propertyFile = PROPERTY_FILE_EDEFAULT;

	protected IloPropertiesExtensionDefinitionImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return IloExtensionPackage.Literals.ILO_PROPERTIES_EXTENSION_DEFINITION;
	}

	public String getPropertyFile() {
		return propertyFile;
	}

	public void setPropertyFile(String newPropertyFile) {
		String oldPropertyFile = propertyFile;
		propertyFile = newPropertyFile;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldPropertyFile, propertyFile));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 1:
			return getPropertyFile();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 1:
			setPropertyFile((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 1:
			setPropertyFile(PROPERTY_FILE_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 1:
			return PROPERTY_FILE_EDEFAULT == null ? propertyFile != null : !PROPERTY_FILE_EDEFAULT.equals(propertyFile);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (propertyFile: ");
		result.append(propertyFile);
		result.append(')');
		return result.toString();
	}
}
