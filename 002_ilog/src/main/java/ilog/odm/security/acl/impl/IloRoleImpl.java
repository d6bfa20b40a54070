package ilog.odm.security.acl.impl;

import ilog.odm.security.acl.IloAclPackage;
import ilog.odm.security.acl.IloPermissionGroupDefinition;
import ilog.odm.security.acl.IloRole;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;
import org.eclipse.emf.ecore.util.EcoreEMap;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * A role of the access control list: its name, the permission groups it grants (referenced, held
 * by the access controller) and its properties.
 */
public class IloRoleImpl extends EObjectImpl implements IloRole {

	protected String name;

	protected EList<IloPermissionGroupDefinition> permissionGroupDefinitions;

	protected EMap<String, String> properties;

	protected IloRoleImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return IloAclPackage.Literals.ILO_ROLE;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		name = newName;
	}

	public List<IloPermissionGroupDefinition> getPermissionGroupDefinitions() {
		if (permissionGroupDefinitions == null) {
			permissionGroupDefinitions = new EObjectResolvingEList<IloPermissionGroupDefinition>(
					IloPermissionGroupDefinition.class, this, 1);
		}
		return permissionGroupDefinitions;
	}

	public Map<String, String> getProperties() {
		return getPropertiesEMap().map();
	}

	protected EMap<String, String> getPropertiesEMap() {
		if (properties == null) {
			properties = new EcoreEMap<String, String>(IloAclPackage.Literals.STRING_TO_STRING_MAP,
					StringToStringMapImpl.class, this, 2);
		}
		return properties;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		if (featureID == 2) {
			return ((InternalEList<?>) getPropertiesEMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getName();
			case 1:
				return getPermissionGroupDefinitions();
			case 2:
				return coreType ? getPropertiesEMap() : getProperties();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setName((String) newValue);
				return;
			case 1:
				getPermissionGroupDefinitions().clear();
				getPermissionGroupDefinitions().addAll((Collection<? extends IloPermissionGroupDefinition>) newValue);
				return;
			case 2:
				((EStructuralFeature.Setting) getPropertiesEMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setName(null);
				return;
			case 1:
				getPermissionGroupDefinitions().clear();
				return;
			case 2:
				getPropertiesEMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return name != null;
			case 1:
				return permissionGroupDefinitions != null && !permissionGroupDefinitions.isEmpty();
			case 2:
				return properties != null && !properties.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		return "IloRole[" + name + "]";
	}
}
