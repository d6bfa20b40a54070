package ilog.odm.security.acl.impl;

import ilog.odm.security.acl.IloAclPackage;
import ilog.odm.security.acl.IloRole;
import ilog.odm.security.acl.IloUser;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;

/**
 * A user of the access control list: its name and its roles (referenced, held by the access
 * controller).
 */
public class IloUserImpl extends EObjectImpl implements IloUser {

	protected String name;

	protected EList<IloRole> roles;

	protected IloUserImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return IloAclPackage.Literals.ILO_USER;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		name = newName;
	}

	public List<IloRole> getRoles() {
		if (roles == null) {
			roles = new EObjectResolvingEList<IloRole>(IloRole.class, this, IloAclPackage.ILO_USER__ROLES);
		}
		return roles;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case IloAclPackage.ILO_USER__NAME:
				return getName();
			case IloAclPackage.ILO_USER__ROLES:
				return getRoles();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case IloAclPackage.ILO_USER__NAME:
				setName((String) newValue);
				return;
			case IloAclPackage.ILO_USER__ROLES:
				getRoles().clear();
				getRoles().addAll((Collection<? extends IloRole>) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case IloAclPackage.ILO_USER__NAME:
				return name != null;
			case IloAclPackage.ILO_USER__ROLES:
				return roles != null && !roles.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		return "IloUser[" + name + "]";
	}
}
