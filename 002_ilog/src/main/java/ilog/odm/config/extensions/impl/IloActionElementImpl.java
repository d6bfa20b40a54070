/*
 * Implements a menu element that holds one string attribute, an action id, with change
 * notification and reflective access. The typed getter and setter hold the field, while eGet,
 * eSet, eUnset and eIsSet map feature ID 0 to them and pass every other ID to the superclass.
 */
package ilog.odm.config.extensions.impl;

import ilog.odm.config.extensions.IloActionElement;
import ilog.odm.config.extensions.IloExtensionPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * An implementation of the model object '<em><b>Action Element</b></em>'.
 */
public class IloActionElementImpl extends IloMenuElementImpl implements
		IloActionElement {
	/**
	 * The default value of the '{@link #getActionId() <em>Action Id</em>}' attribute.
	 * 
	 */
	protected static final String ACTION_ID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getActionId() <em>Action Id</em>}' attribute.
	 * 
	 */
	protected String actionId = ACTION_ID_EDEFAULT;

	protected IloActionElementImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return IloExtensionPackage.Literals.ILO_ACTION_ELEMENT;
	}

	@Override
	public String getActionId() {
		return actionId;
	}

	@Override
	public void setActionId(String newActionId) {
		String oldActionId = actionId;
		actionId = newActionId;
		// A SET event is built only when listeners need it; it carries feature ID 0, the same ID
		// the reflective switches use, so both must stay in step.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					0,
					oldActionId, actionId));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 0:
			return getActionId();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 0:
			setActionId((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 0:
			// Unsetting goes through the setter, so it resets to null and still sends a
			// notification.
			setActionId(ACTION_ID_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 0:
			// The default is null, so this is true exactly when actionId is non-null.
			return ACTION_ID_EDEFAULT == null ? actionId != null : !ACTION_ID_EDEFAULT
					.equals(actionId);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the superclass text, without the attribute.
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (actionId: ");
		result.append(actionId);
		result.append(')');
		return result.toString();
	}

} // IloActionElementImpl
