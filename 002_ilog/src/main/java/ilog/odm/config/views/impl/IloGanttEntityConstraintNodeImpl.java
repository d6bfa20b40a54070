package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloGanttConstraintType;
import ilog.odm.config.views.IloGanttEntityConstraintNode;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * An implementation of the Scheduling EntityConstraintNode.
 * <p>
 * A EntityConstraintNode is a node representing the activity constraint.
 * 
 * <p>
 * This node will allow to retrieve from each business object, the attributes
 * containing the names of the related activity.
 * <p>
 * A Scheduling EntityConstraintNode is characterized by the following
 * attributes:
 * <ul>
 * <li>{@link #getFromActivityAccessor <em>Accessor returning the identifier of the source
 * activity</em>}</li>
 * <li>{@link #getToActivityAccessor <em>Accessor returning the identifier of the
 * target activity</em>}</li>
 * <li>{@link #getConstraintType <em>Constraint type</em>}</li>
 * </ul>
 * </p>
 */
public class IloGanttEntityConstraintNodeImpl extends IloViewMapperEntityNodeImpl
		implements IloGanttEntityConstraintNode {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	
	/**
	 * Protected, so only this package and subclasses create instances; every field starts at its
	 * null or UNDEFINED default.
	 */
	protected IloGanttEntityConstraintNodeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// The feature IDs 5 to 7 used below belong to the class returned here, and any other ID is
		// passed to IloViewMapperEntityNodeImpl.
		return IloViewPackage.Literals.ILO_GANTT_ENTITY_CONSTRAINT_NODE;
	}

	/**
	 * @return the value of the '<em>From Activity Accessor</em>' attribute.
	 * @see #setFromActivityAccessor(String)
	 */
	@Override
	public String getFromActivityAccessor() {
		return fromActivityAccessor;
	}

	/**
	 * Sets the value of the '{@link IloGanttEntityConstraintNode#getFromActivityAccessor <em>From Activity Accessor</em>}' attribute.
	 * 
	 * @param newFromActivityAccessor
	 *            the new value of the '<em>From Activity Accessor</em>'
	 *            attribute.
	 * @see #getFromActivityAccessor()
	 */
	@Override
	public void setFromActivityAccessor(String newFromActivityAccessor) {
		// The old value is captured before the assignment so the notification carries both values.
		// No comparison is made, so a SET notification is sent even when the new value equals the
		// old one.
		final String oldFromActivityAccessor = fromActivityAccessor;
		fromActivityAccessor = newFromActivityAccessor;
		// Listeners hear of the change only when eNotificationRequired() is true. ID 5 must stay
		// in step with case 5 in eGet, eSet, eUnset and eIsSet.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					5, oldFromActivityAccessor,
					fromActivityAccessor));
	}

	/**
	 * @return the value of the '<em>To Activity Accessor</em>' attribute.
	 * @see #setToActivityAccessor(String)
	 */
	@Override
	public String getToActivityAccessor() {
		return toActivityAccessor;
	}

	/**
	 * Sets the value of the '{@link IloGanttEntityConstraintNode#getToActivityAccessor <em>To Activity Accessor</em>}' attribute.
	 * 
	 * @param newToActivityAccessor
	 *            the new value of the '<em>To Activity Accessor</em>'
	 *            attribute.
	 * @see #getToActivityAccessor()
	 */
	@Override
	public void setToActivityAccessor(String newToActivityAccessor) {
		final String oldToActivityAccessor = toActivityAccessor;
		toActivityAccessor = newToActivityAccessor;
		// ID 6 must match case 6 in the reflective methods below.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					6, oldToActivityAccessor,
					toActivityAccessor));
	}

	/**
	 * @return the value of the '<em>Constraint Type</em>' attribute.
	 * @see #setConstraintType(IloGanttConstraintType)
	 */
	@Override
	public IloGanttConstraintType getConstraintType() {
		return constraintType;
	}

	/**
	 * Sets the value of the '{@link IloGanttEntityConstraintNode#getConstraintType <em>Constraint Type</em>}' attribute.
	 * A null value resets the attribute to its default.
	 * 
	 * @param newConstraintType
	 *            the new value of the '<em>Constraint Type</em>' attribute.
	 * @see #getConstraintType()
	 */
	@Override
	public void setConstraintType(IloGanttConstraintType newConstraintType) {
		final IloGanttConstraintType oldConstraintType = constraintType;
		// Null is replaced by UNDEFINED, so this setter never stores null. The notification
		// carries the substituted default rather than null, and an explicit UNDEFINED cannot be
		// told apart from an unset value.
		constraintType = newConstraintType == null ? CONSTRAINT_TYPE_EDEFAULT
				: newConstraintType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					7, oldConstraintType,
					constraintType));
	}

	@Override
	public Object eGet(final int featureID, final boolean resolve, final boolean coreType) {
		// Each case must use the same ID as the matching setter's notification. resolve and
		// coreType are ignored for these plain attributes.
		switch (featureID) {
		case 5:
			return getFromActivityAccessor();
		case 6:
			return getToActivityAccessor();
		case 7:
			return getConstraintType();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(final int featureID, final Object newValue) {
		switch (featureID) {
		case 5:
			// A value of the wrong type throws ClassCastException. Null is accepted and equals the
			// unset state.
			setFromActivityAccessor((String) newValue);
			return;
		case 6:
			setToActivityAccessor((String) newValue);
			return;
		case 7:
			// Null falls back to UNDEFINED through the setter.
			setConstraintType((IloGanttConstraintType) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(final int featureID) {
		switch (featureID) {
		case 5:
			// Unsetting goes through the setters, so listeners receive a SET notification, not an
			// UNSET one.
			setFromActivityAccessor(FROM_ACTIVITY_ACCESSOR_EDEFAULT);
			return;
		case 6:
			setToActivityAccessor(TO_ACTIVITY_ACCESSOR_EDEFAULT);
			return;
		case 7:
			setConstraintType(CONSTRAINT_TYPE_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(final int featureID) {
		switch (featureID) {
		case 5:
			// With a null default, set means non-null, so an empty string still counts as set.
			return FROM_ACTIVITY_ACCESSOR_EDEFAULT == null ? fromActivityAccessor != null : !FROM_ACTIVITY_ACCESSOR_EDEFAULT
					.equals(fromActivityAccessor);
		case 6:
			return TO_ACTIVITY_ACCESSOR_EDEFAULT == null ? toActivityAccessor != null : !TO_ACTIVITY_ACCESSOR_EDEFAULT
					.equals(toActivityAccessor);
		case 7:
			// Compared by reference. Because the setter maps null to UNDEFINED, both null and
			// UNDEFINED read as unset.
			return constraintType != CONSTRAINT_TYPE_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Default value of the '<em>From Activity Accessor</em>' attribute.
	 * <p>
	 * Accessor to the identifier of the source activity.
	 * </p>
	 * 
	 * @see #getFromActivityAccessor
	 * @see #setFromActivityAccessor
	 */
	protected static final String FROM_ACTIVITY_ACCESSOR_EDEFAULT = null;

	/**
	 * '<em>From Activity Accessor</em>' attribute.
	 * <p>
	 * Accessor to the identifier of the source activity.
	 * </p>
	 * 
	 * @see #getFromActivityAccessor
	 * @see #setFromActivityAccessor
	 */
	protected String fromActivityAccessor = FROM_ACTIVITY_ACCESSOR_EDEFAULT;

	/**
	 * Default value of the '<em>To Activity Accessor</em>' attribute.
	 * <p>
	 * Accessor to the identifier of the target activity.
	 * </p>
	 * 
	 * @see #getToActivityAccessor
	 * @see #setToActivityAccessor
	 */
	protected static final String TO_ACTIVITY_ACCESSOR_EDEFAULT = null;

	/**
	 * '<em>To Activity Accessor</em>' attribute.
	 * <p>
	 * Accessor to the identifier of the target activity.
	 * </p>
	 * 
	 * @see #getToActivityAccessor
	 * @see #setToActivityAccessor
	 */
	protected String toActivityAccessor = TO_ACTIVITY_ACCESSOR_EDEFAULT;

	/**
	 * Default value of the '<em>Constraint Type</em>' attribute.
	 * <p>
	 * Constraint type between the two activities.
	 * </p>
	 * 
	 * @see #getConstraintType
	 * @see #setConstraintType
	 */
	protected static final IloGanttConstraintType CONSTRAINT_TYPE_EDEFAULT = IloGanttConstraintType.UNDEFINED;

	/**
	 * '<em>Constraint Type</em>' attribute.
	 * <p>
	 * Constraint type between the two activities.
	 * </p>
	 * 
	 * @see #getConstraintType
	 * @see #setConstraintType
	 */
	protected IloGanttConstraintType constraintType = CONSTRAINT_TYPE_EDEFAULT;

	@Override
	public String toString() {
		// A proxy returns only the inherited text, without the attribute values.
		if (eIsProxy())
			return super.toString();

		// Unset accessors print as "null", for example " (fromActivityAccessor: null,
		// toActivityAccessor: null, constraintType: ...)".
		final StringBuffer result = new StringBuffer(super.toString());
		result.append(" (fromActivityAccessor: "); //$NON-NLS-1$
		result.append(fromActivityAccessor);
		result.append(", toActivityAccessor: "); //$NON-NLS-1$
		result.append(toActivityAccessor);
		result.append(", constraintType: "); //$NON-NLS-1$
		result.append(constraintType);
		result.append(')');
		return result.toString();
	}

}
