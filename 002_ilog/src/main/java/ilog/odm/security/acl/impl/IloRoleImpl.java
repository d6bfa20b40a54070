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
					IloPermissionGroupDefinition.class, this, IloAclPackage.ILO_ROLE__PERMISSION_GROUP_DEFINITIONS);
		}
		return permissionGroupDefinitions;
	}

	public Map<String, String> getProperties() {
		return getPropertiesEMap().map();
	}

	protected EMap<String, String> getPropertiesEMap() {
		if (properties == null) {
			properties = new EcoreEMap<String, String>(IloAclPackage.Literals.STRING_TO_STRING_MAP,
					StringToStringMapImpl.class, this, IloAclPackage.ILO_ROLE__PROPERTIES);
		}
		return properties;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		if (featureID == IloAclPackage.ILO_ROLE__PROPERTIES) {
			return ((InternalEList<?>) getPropertiesEMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case IloAclPackage.ILO_ROLE__NAME:
				return getName();
			case IloAclPackage.ILO_ROLE__PERMISSION_GROUP_DEFINITIONS:
				return getPermissionGroupDefinitions();
			case IloAclPackage.ILO_ROLE__PROPERTIES:
				return coreType ? getPropertiesEMap() : getProperties();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case IloAclPackage.ILO_ROLE__NAME:
				setName((String) newValue);
				return;
			case IloAclPackage.ILO_ROLE__PERMISSION_GROUP_DEFINITIONS:
				getPermissionGroupDefinitions().clear();
				getPermissionGroupDefinitions().addAll((Collection<? extends IloPermissionGroupDefinition>) newValue);
				return;
			case IloAclPackage.ILO_ROLE__PROPERTIES:
				((EStructuralFeature.Setting) getPropertiesEMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case IloAclPackage.ILO_ROLE__NAME:
				setName(null);
				return;
			case IloAclPackage.ILO_ROLE__PERMISSION_GROUP_DEFINITIONS:
				getPermissionGroupDefinitions().clear();
				return;
			case IloAclPackage.ILO_ROLE__PROPERTIES:
				getPropertiesEMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case IloAclPackage.ILO_ROLE__NAME:
				return name != null;
			case IloAclPackage.ILO_ROLE__PERMISSION_GROUP_DEFINITIONS:
				return permissionGroupDefinitions != null && !permissionGroupDefinitions.isEmpty();
			case IloAclPackage.ILO_ROLE__PROPERTIES:
				return properties != null && !properties.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		return "IloRole[" + name + "]";
	}
}
