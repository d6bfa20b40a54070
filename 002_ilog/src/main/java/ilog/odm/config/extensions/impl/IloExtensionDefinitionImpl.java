package ilog.odm.config.extensions.impl;

import ilog.odm.config.extensions.IloExtensionDefinition;
import ilog.odm.config.extensions.IloExtensionNode;
import ilog.odm.config.extensions.IloExtensionPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * The base of every extension kind: held by its extension node (feature 0, the node's list 0).
 */
public class IloExtensionDefinitionImpl extends EObjectImpl implements IloExtensionDefinition {

	protected IloExtensionDefinitionImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return IloExtensionPackage.Literals.ILO_EXTENSION_DEFINITION;
	}

	public IloExtensionNode getExtensionNode() {
		if (eContainerFeatureID() != 0) return null;
		return (IloExtensionNode) eInternalContainer();
	}

	public NotificationChain basicSetExtensionNode(IloExtensionNode newExtensionNode, NotificationChain msgs) {
		return eBasicSetContainer((InternalEObject) newExtensionNode, 0, msgs);
	}

	public void setExtensionNode(IloExtensionNode newExtensionNode) {
		if (newExtensionNode != eInternalContainer() || (eContainerFeatureID() != 0 && newExtensionNode != null)) {
			if (EcoreUtil.isAncestor(this, newExtensionNode))
				throw new IllegalArgumentException("Recursive containment not allowed for " + toString());
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newExtensionNode != null)
				msgs = ((InternalEObject) newExtensionNode).eInverseAdd(this, 0, IloExtensionNode.class, msgs);
			msgs = basicSetExtensionNode(newExtensionNode, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, newExtensionNode, newExtensionNode));
	}

	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
		case 0:
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			return basicSetExtensionNode((IloExtensionNode) otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
		case 0:
			return basicSetExtensionNode(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs) {
		switch (eContainerFeatureID()) {
		case 0:
			return eInternalContainer().eInverseRemove(this, 0, IloExtensionNode.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 0:
			return getExtensionNode();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 0:
			setExtensionNode((IloExtensionNode) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 0:
			setExtensionNode((IloExtensionNode) null);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 0:
			return getExtensionNode() != null;
		}
		return super.eIsSet(featureID);
	}
}
