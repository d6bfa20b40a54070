package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloGanttEntityReservationNode;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * An implementation of the Scheduling EntityReservationNode.
 * <p>
 * A EntityReservationNode is a node representing the information on an
 * reservation.
 * <p>
 * A Scheduling EntityReservationNode is characterized by the following
 * attributes:
 * <ul>
 * <li>{@link #getActivityAccessor <em>Accessor to the activity identifier of
 * the reservation</em>}</li>
 * <li>{@link #getResourceAccessor <em>Accessor to resource identifier of the
 * reservation</em>}</li>
 * </ul>
 * </p>
 */
public class IloGanttEntityReservationNodeImpl extends IloViewMapperEntityNodeImpl
		implements IloGanttEntityReservationNode {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	
	/**
	 * Protected, so only this package and subclasses create instances. Both accessors start as
	 * null.
	 */
	protected IloGanttEntityReservationNodeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// IDs 5 and 6 here mean the activity and resource accessors. The same numbers name other
		// attributes in IloGanttEntityConstraintNodeImpl.
		return IloViewPackage.Literals.ILO_GANTT_ENTITY_RESERVATION_NODE;
	}

	/**
	 * @return the value of the '<em>Activity Accessor</em>' attribute.
	 * @see #setActivityAccessor(String)
	 */
	@Override
	public String getActivityAccessor() {
		return activityAccessor;
	}

	/**
	 * Sets the value of the '{@link IloGanttEntityReservationNode#getActivityAccessor <em>Activity Accessor</em>}' attribute.
	 * 
	 * @param newActivityAccessor
	 *            the new value of the '<em>Activity Accessor</em>' attribute.
	 * @see #getActivityAccessor()
	 */
	@Override
	public void setActivityAccessor(String newActivityAccessor) {
		// The old value is captured first so the notification carries both values. It is sent even
		// when the value is unchanged.
		final String oldActivityAccessor = activityAccessor;
		activityAccessor = newActivityAccessor;
		// ID 5 must match case 5 in eGet, eSet, eUnset and eIsSet.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					5, oldActivityAccessor,
					activityAccessor));
	}

	/**
	 * @return the value of the '<em>Resource Accessor</em>' attribute.
	 * @see #setResourceAccessor(String)
	 */
	@Override
	public String getResourceAccessor() {
		return resourceAccessor;
	}

	/**
	 * Sets the value of the '{@link IloGanttEntityReservationNode#getResourceAccessor <em>Resource Accessor</em>}' attribute.
	 * 
	 * @param newResourceAccessor
	 *            the new value of the '<em>Resource Accessor</em>' attribute.
	 * @see #getResourceAccessor()
	 */
	@Override
	public void setResourceAccessor(String newResourceAccessor) {
		final String oldResourceAccessor = resourceAccessor;
		resourceAccessor = newResourceAccessor;
		// ID 6 must match case 6 in the reflective methods below.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					6, oldResourceAccessor,
					resourceAccessor));
	}

	@Override
	public Object eGet(final int featureID, final boolean resolve, final boolean coreType) {
		// resolve and coreType are ignored for these plain string attributes.
		switch (featureID) {
		case 5:
			return getActivityAccessor();
		case 6:
			return getResourceAccessor();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(final int featureID, final Object newValue) {
		switch (featureID) {
		case 5:
			// A non-String value throws ClassCastException. Null is accepted and equals the unset
			// state.
			setActivityAccessor((String) newValue);
			return;
		case 6:
			setResourceAccessor((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(final int featureID) {
		switch (featureID) {
		case 5:
			// Unsetting stores null through the setter, so listeners see a SET notification.
			setActivityAccessor(ACTIVITY_ACCESSOR_EDEFAULT);
			return;
		case 6:
			setResourceAccessor(RESOURCE_ACCESSOR_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(final int featureID) {
		switch (featureID) {
		case 5:
			// With a null default, set means non-null, so an empty string still counts as set.
			return ACTIVITY_ACCESSOR_EDEFAULT == null ? activityAccessor != null : !ACTIVITY_ACCESSOR_EDEFAULT
					.equals(activityAccessor);
		case 6:
			return RESOURCE_ACCESSOR_EDEFAULT == null ? resourceAccessor != null : !RESOURCE_ACCESSOR_EDEFAULT
					.equals(resourceAccessor);
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Default value of the '<em>Activity Accessor</em>' attribute.
	 * <p>
	 * Accessor to the activity identifier of the reservation.
	 * </p>
	 * 
	 * @see #getActivityAccessor
	 * @see #setActivityAccessor
	 */
	protected static final String ACTIVITY_ACCESSOR_EDEFAULT = null;

	/**
	 * '<em>Activity Accessor</em>' attribute.
	 * <p>
	 * Accessor to the activity identifier of the reservation.
	 * </p>
	 * 
	 * @see #getActivityAccessor
	 * @see #setActivityAccessor
	 */
	protected String activityAccessor = ACTIVITY_ACCESSOR_EDEFAULT;

	/**
	 * Default value of the '<em>Resource Accessor</em>' attribute.
	 * <p>
	 * Accessor to the resource identifier of the reservation.
	 * </p>
	 * 
	 * @see #getResourceAccessor
	 * @see #setResourceAccessor
	 */
	protected static final String RESOURCE_ACCESSOR_EDEFAULT = null;

	/**
	 * '<em>Resource Accessor</em>' attribute.
	 * <p>
	 * Accessor to the resource identifier of the reservation.
	 * </p>
	 * 
	 * @see #getResourceAccessor
	 * @see #setResourceAccessor
	 */
	protected String resourceAccessor = RESOURCE_ACCESSOR_EDEFAULT;

	@Override
	public String toString() {
		// A proxy returns only the inherited text, without the attribute values.
		if (eIsProxy())
			return super.toString();

		// With activityAccessor "taskId" and no resource accessor, the suffix reads "
		// (activityAccessor: taskId, resourceAccessor: null)".
		final StringBuffer result = new StringBuffer(super.toString());
		result.append(" (activityAccessor: ");//$NON-NLS-1$
		result.append(activityAccessor);
		result.append(", resourceAccessor: "); //$NON-NLS-1$
		result.append(resourceAccessor);
		result.append(')');
		return result.toString();
	}

}
