package ilog.odm.security.acl.impl;

import ilog.odm.security.IloContextPermission;
import ilog.odm.security.acl.IloAclPackage;
import ilog.odm.security.acl.IloContextDefinitionSet;
import ilog.odm.security.acl.IloPermissionDefinition;
import ilog.odm.security.acl.IloPermissionGroupDefinition;
import ilog.odm.security.impl.IloAuthorizationResultImpl;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>Permission Group Definition</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link ilog.odm.security.acl.impl.IloPermissionGroupDefinitionImpl#getName <em>Name</em>}</li>
 *   <li>{@link ilog.odm.security.acl.impl.IloPermissionGroupDefinitionImpl#getContextDefinitionSet <em>Context Definition Set</em>}</li>
 *   <li>{@link ilog.odm.security.acl.impl.IloPermissionGroupDefinitionImpl#getPermissionDefinitions <em>Permission Definitions</em>}</li>
 * </ul>
 *
 * @generated
 */
public class IloPermissionGroupDefinitionImpl extends EObjectImpl implements IloPermissionGroupDefinition {
	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	/**
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected static final String NAME_EDEFAULT = "";

	/**
	 * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected String name = NAME_EDEFAULT;

	/**
	 * The cached value of the '{@link #getContextDefinitionSet() <em>Context Definition Set</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getContextDefinitionSet()
	 * @generated
	 * @ordered
	 */
	protected IloContextDefinitionSet contextDefinitionSet;

	/**
	 * The cached value of the '{@link #getPermissionDefinitions() <em>Permission Definitions</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPermissionDefinitions()
	 * @generated
	 * @ordered
	 */
	protected EList<IloPermissionDefinition> permissionDefinitions;

	/**
	 * <!-- begin-user-doc -->
	 * Constructeur protegé.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	protected IloPermissionGroupDefinitionImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return IloAclPackage.Literals.ILO_PERMISSION_GROUP_DEFINITION;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getName() {
		return name;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IloAclPackage.ILO_PERMISSION_GROUP_DEFINITION__NAME, oldName, name));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public IloContextDefinitionSet getContextDefinitionSet() {
		return contextDefinitionSet;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetContextDefinitionSet(
			IloContextDefinitionSet newContextDefinitionSet,
			NotificationChain msgs) {
		IloContextDefinitionSet oldContextDefinitionSet = contextDefinitionSet;
		contextDefinitionSet = newContextDefinitionSet;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, IloAclPackage.ILO_PERMISSION_GROUP_DEFINITION__CONTEXT_DEFINITION_SET, oldContextDefinitionSet, newContextDefinitionSet);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setContextDefinitionSet(
			IloContextDefinitionSet newContextDefinitionSet) {
		if (newContextDefinitionSet != contextDefinitionSet) {
			NotificationChain msgs = null;
			if (contextDefinitionSet != null)
				msgs = ((InternalEObject)contextDefinitionSet).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - IloAclPackage.ILO_PERMISSION_GROUP_DEFINITION__CONTEXT_DEFINITION_SET, null, msgs);
			if (newContextDefinitionSet != null)
				msgs = ((InternalEObject)newContextDefinitionSet).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - IloAclPackage.ILO_PERMISSION_GROUP_DEFINITION__CONTEXT_DEFINITION_SET, null, msgs);
			msgs = basicSetContextDefinitionSet(newContextDefinitionSet, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IloAclPackage.ILO_PERMISSION_GROUP_DEFINITION__CONTEXT_DEFINITION_SET, newContextDefinitionSet, newContextDefinitionSet));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public List<IloPermissionDefinition> getPermissionDefinitions() {
		if (permissionDefinitions == null) {
			permissionDefinitions = new EObjectContainmentEList<IloPermissionDefinition>(IloPermissionDefinition.class, this, IloAclPackage.ILO_PERMISSION_GROUP_DEFINITION__PERMISSION_DEFINITIONS);
		}
		return permissionDefinitions;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public boolean match(IloContextPermission permission, IloAuthorizationResultImpl result) {
		if (contextDefinitionSet != null && !contextDefinitionSet.match(permission)) {
			return false;
		}
		boolean matched = false;
		for (IloPermissionDefinition def : getPermissionDefinitions()) {
			if (def.match(permission, result)) {
				matched = true;
			}
		}
		return matched;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case IloAclPackage.ILO_PERMISSION_GROUP_DEFINITION__CONTEXT_DEFINITION_SET:
				return basicSetContextDefinitionSet(null, msgs);
			case IloAclPackage.ILO_PERMISSION_GROUP_DEFINITION__PERMISSION_DEFINITIONS:
				return ((InternalEList<?>)getPermissionDefinitions()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case IloAclPackage.ILO_PERMISSION_GROUP_DEFINITION__NAME:
				return getName();
			case IloAclPackage.ILO_PERMISSION_GROUP_DEFINITION__CONTEXT_DEFINITION_SET:
				return getContextDefinitionSet();
			case IloAclPackage.ILO_PERMISSION_GROUP_DEFINITION__PERMISSION_DEFINITIONS:
				return getPermissionDefinitions();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case IloAclPackage.ILO_PERMISSION_GROUP_DEFINITION__NAME:
				setName((String)newValue);
				return;
			case IloAclPackage.ILO_PERMISSION_GROUP_DEFINITION__CONTEXT_DEFINITION_SET:
				setContextDefinitionSet((IloContextDefinitionSet)newValue);
				return;
			case IloAclPackage.ILO_PERMISSION_GROUP_DEFINITION__PERMISSION_DEFINITIONS:
				getPermissionDefinitions().clear();
				getPermissionDefinitions().addAll((Collection<? extends IloPermissionDefinition>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case IloAclPackage.ILO_PERMISSION_GROUP_DEFINITION__NAME:
				setName(NAME_EDEFAULT);
				return;
			case IloAclPackage.ILO_PERMISSION_GROUP_DEFINITION__CONTEXT_DEFINITION_SET:
				setContextDefinitionSet((IloContextDefinitionSet)null);
				return;
			case IloAclPackage.ILO_PERMISSION_GROUP_DEFINITION__PERMISSION_DEFINITIONS:
				getPermissionDefinitions().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case IloAclPackage.ILO_PERMISSION_GROUP_DEFINITION__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case IloAclPackage.ILO_PERMISSION_GROUP_DEFINITION__CONTEXT_DEFINITION_SET:
				return contextDefinitionSet != null;
			case IloAclPackage.ILO_PERMISSION_GROUP_DEFINITION__PERMISSION_DEFINITIONS:
				return permissionDefinitions != null && !permissionDefinitions.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer();
		result.append("\n    IloPermissionGroupDefinition[");
		result.append("name="); result.append(getName());
		result.append(", permissions=[");
		
		boolean first = true;
		for(IloPermissionDefinition permission : getPermissionDefinitions()) {
			if (first) {
				first = false;
			} else {
				result.append(",   ");
			}
			result.append("\n      ").append(permission);
		}
		result.append("\n      ]");
		result.append("\n    ]");
		return result.toString();
	}

} //IloPermissionGroupDefinitionImpl
