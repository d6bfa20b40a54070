package ilog.odm.security.acl.impl;

import ilog.odm.security.acl.IloAclPackage;

import org.eclipse.emf.common.util.BasicEMap;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * An entry of a string-to-string map of the model, such as the properties of a role.
 */
public class StringToStringMapImpl extends EObjectImpl implements BasicEMap.Entry<String, String> {

	protected String key;

	protected String value;

	protected int hash = -1;

	protected StringToStringMapImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return IloAclPackage.Literals.STRING_TO_STRING_MAP;
	}

	public String getTypedKey() {
		return key;
	}

	public void setTypedKey(String newKey) {
		key = newKey;
	}

	public String getTypedValue() {
		return value;
	}

	public void setTypedValue(String newValue) {
		value = newValue;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case IloAclPackage.STRING_TO_STRING_MAP__KEY:
				return getTypedKey();
			case IloAclPackage.STRING_TO_STRING_MAP__VALUE:
				return getTypedValue();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case IloAclPackage.STRING_TO_STRING_MAP__KEY:
				setTypedKey((String) newValue);
				return;
			case IloAclPackage.STRING_TO_STRING_MAP__VALUE:
				setTypedValue((String) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case IloAclPackage.STRING_TO_STRING_MAP__KEY:
				return key != null;
			case IloAclPackage.STRING_TO_STRING_MAP__VALUE:
				return value != null;
		}
		return super.eIsSet(featureID);
	}

	public int getHash() {
		if (hash == -1) {
			hash = (key == null ? 0 : key.hashCode());
		}
		return hash;
	}

	public void setHash(int hash) {
		this.hash = hash;
	}

	public String getKey() {
		return getTypedKey();
	}

	public void setKey(String key) {
		setTypedKey(key);
	}

	public String getValue() {
		return getTypedValue();
	}

	public String setValue(String value) {
		String oldValue = getValue();
		setTypedValue(value);
		return oldValue;
	}

	@SuppressWarnings("unchecked")
	public EMap<String, String> getEMap() {
		EObject container = eContainer();
		return container == null ? null : (EMap<String, String>) container.eGet(eContainmentFeature());
	}
}
