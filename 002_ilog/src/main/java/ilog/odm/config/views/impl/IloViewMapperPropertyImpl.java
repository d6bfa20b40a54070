package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloViewMapperEntityNode;
import ilog.odm.config.views.IloViewMapperProperty;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * A custom property of a mapped entity: its name and accessor.
 */
public class IloViewMapperPropertyImpl extends IloViewObjectImpl implements IloViewMapperProperty {

	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	protected static final String ACCESSOR_EDEFAULT = null;

	protected String accessor = ACCESSOR_EDEFAULT;

	protected IloViewMapperPropertyImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return IloViewPackage.Literals.ILO_VIEW_MAPPER_PROPERTY;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldName, name));
	}

	public String getAccessor() {
		return accessor;
	}

	public void setAccessor(String newAccessor) {
		String oldAccessor = accessor;
		accessor = newAccessor;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldAccessor, accessor));
	}

	public IloViewMapperEntityNode getMapperEntityNode() {
		if (eContainerFeatureID() != 2) return null;
		return (IloViewMapperEntityNode) eInternalContainer();
	}

	public NotificationChain basicSetMapperEntityNode(IloViewMapperEntityNode newMapperEntityNode, NotificationChain msgs) {
		return eBasicSetContainer((InternalEObject) newMapperEntityNode, 2, msgs);
	}

	public void setMapperEntityNode(IloViewMapperEntityNode newMapperEntityNode) {
		if (newMapperEntityNode != eInternalContainer() || (eContainerFeatureID() != 2 && newMapperEntityNode != null)) {
			if (EcoreUtil.isAncestor(this, newMapperEntityNode))
				throw new IllegalArgumentException("Recursive containment not allowed for " + toString());
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newMapperEntityNode != null)
				msgs = ((InternalEObject) newMapperEntityNode).eInverseAdd(this, 4, IloViewMapperEntityNode.class, msgs);
			msgs = basicSetMapperEntityNode(newMapperEntityNode, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, newMapperEntityNode, newMapperEntityNode));
	}

	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
		case 2:
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			return basicSetMapperEntityNode((IloViewMapperEntityNode) otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
		case 2:
			return basicSetMapperEntityNode(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs) {
		switch (eContainerFeatureID()) {
		case 2:
			return eInternalContainer().eInverseRemove(this, 4, IloViewMapperEntityNode.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 0:
			return getName();
		case 1:
			return getAccessor();
		case 2:
			return getMapperEntityNode();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 0:
			setName((String) newValue);
			return;
		case 1:
			setAccessor((String) newValue);
			return;
		case 2:
			setMapperEntityNode((IloViewMapperEntityNode) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 0:
			setName(NAME_EDEFAULT);
			return;
		case 1:
			setAccessor(ACCESSOR_EDEFAULT);
			return;
		case 2:
			setMapperEntityNode((IloViewMapperEntityNode) null);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 0:
			return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
		case 1:
			return ACCESSOR_EDEFAULT == null ? accessor != null : !ACCESSOR_EDEFAULT.equals(accessor);
		case 2:
			return getMapperEntityNode() != null;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", accessor: ");
		result.append(accessor);
		result.append(')');
		return result.toString();
	}
}
