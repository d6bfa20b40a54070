package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloGanttEntityResourceNode;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * An implementation of the Scheduling EntityResourceNode.
 * <p>
 * A EntityResourceNode is a node representing the information on an entity.
 * <p>
 * A Scheduling EntityResourceNode is characterized by the following
 * attributes:
 * <ul>
 * <li>{@link #getIdAccessor <em>Accessor to the identifier of the resource</em>}</li>
 * <li>{@link #getNameAccessor <em>Accessor to display name of the resource</em>}</li>
 * <li>{@link #getCapacityAccessor <em>Accessor to capacity of the resource</em>}</li>
 * </ul>
 * </p>
 */
public class IloGanttEntityResourceNodeImpl extends IloViewMapperEntityNodeImpl implements IloGanttEntityResourceNode {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	
	/**
	 * Protected, so only this package and subclasses create instances. All three accessors start
	 * as null.
	 */
	protected IloGanttEntityResourceNodeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// IDs 5 to 7 here mean the id, name and capacity accessors. Any other ID is handled by
		// IloViewMapperEntityNodeImpl.
		return IloViewPackage.Literals.ILO_GANTT_ENTITY_RESOURCE_NODE;
	}

	/**
	 * @return the value of the '<em>Id Accessor</em>' attribute.
	 * @see #setIdAccessor(String)
	 */
	@Override
	public String getIdAccessor() {
		return idAccessor;
	}

	/**
	 * Sets the value of the '
	 * {@link IloGanttEntityResourceNode#getIdAccessor <em>Id Accessor</em>}' attribute.
	 * 
	 * @param newIdAccessor
	 *            the new value of the '<em>Id Accessor</em>' attribute.
	 * @see #getIdAccessor()
	 */
	@Override
	public void setIdAccessor(String newIdAccessor) {
		// The old value is captured first so the notification carries both values. It is sent even
		// when the value is unchanged.
		final String oldIdAccessor = idAccessor;
		idAccessor = newIdAccessor;
		// ID 5 must match case 5 in eGet, eSet, eUnset and eIsSet.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5,
					oldIdAccessor, idAccessor));
	}

	/**
	 * @return the value of the '<em>Name Accessor</em>' attribute.
	 * @see #setNameAccessor(String)
	 */
	@Override
	public String getNameAccessor() {
		return nameAccessor;
	}

	/**
	 * Sets the value of the '
	 * {@link IloGanttEntityResourceNode#getNameAccessor <em>Name Accessor</em>}' attribute.
	 * 
	 * @param newNameAccessor
	 *            the new value of the '<em>Name Accessor</em>' attribute.
	 * @see #getNameAccessor()
	 */
	@Override
	public void setNameAccessor(String newNameAccessor) {
		final String oldNameAccessor = nameAccessor;
		nameAccessor = newNameAccessor;
		// ID 6 must match case 6 in the reflective methods below.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6,
					oldNameAccessor, nameAccessor));
	}

	/**
	 * @return the value of the '<em>Capacity Accessor</em>' attribute.
	 * @see #setCapacityAccessor(String)
	 */
	@Override
	public String getCapacityAccessor() {
		return capacityAccessor;
	}

	/**
	 * Sets the value of the '
	 * {@link IloGanttEntityResourceNode#getCapacityAccessor <em>Capacity Accessor</em>}' attribute.
	 * 
	 * @param newCapacityAccessor
	 *            the new value of the '<em>Capacity Accessor</em>' attribute.
	 * @see #getCapacityAccessor()
	 */
	@Override
	public void setCapacityAccessor(String newCapacityAccessor) {
		// The capacity accessor is held as a String like the others. No numeric check is made
		// here.
		final String oldCapacityAccessor = capacityAccessor;
		capacityAccessor = newCapacityAccessor;
		// ID 7 must match case 7 in the reflective methods below.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7,
					oldCapacityAccessor, capacityAccessor));
	}

	@Override
	public Object eGet(final int featureID, final boolean resolve, final boolean coreType) {
		// resolve and coreType are ignored for these plain string attributes.
		switch (featureID) {
		case 5:
			return getIdAccessor();
		case 6:
			return getNameAccessor();
		case 7:
			return getCapacityAccessor();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(final int featureID, final Object newValue) {
		switch (featureID) {
		case 5:
			// A non-String value throws ClassCastException. Null is accepted and equals the unset
			// state.
			setIdAccessor((String) newValue);
			return;
		case 6:
			setNameAccessor((String) newValue);
			return;
		case 7:
			setCapacityAccessor((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(final int featureID) {
		switch (featureID) {
		case 5:
			// Unsetting stores null through the setter, so listeners receive a SET notification,
			// not an UNSET one.
			setIdAccessor(ID_ACCESSOR_EDEFAULT);
			return;
		case 6:
			setNameAccessor(NAME_ACCESSOR_EDEFAULT);
			return;
		case 7:
			setCapacityAccessor(CAPACITY_ACCESSOR_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(final int featureID) {
		switch (featureID) {
		case 5:
			// With a null default, set means non-null, so an empty string still counts as set. The
			// same rule holds for the two cases below.
			return ID_ACCESSOR_EDEFAULT == null ? idAccessor != null : !ID_ACCESSOR_EDEFAULT.equals(idAccessor);
		case 6:
			return NAME_ACCESSOR_EDEFAULT == null ? nameAccessor != null : !NAME_ACCESSOR_EDEFAULT.equals(nameAccessor);
		case 7:
			return CAPACITY_ACCESSOR_EDEFAULT == null ? capacityAccessor != null : !CAPACITY_ACCESSOR_EDEFAULT.equals(capacityAccessor);
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Default value of the '<em>Id Accessor</em>' attribute.
	 * <p>
	 * Accessor to the identifier of the resource.
	 * </p>
	 * 
	 * @see #getIdAccessor
	 * @see #setIdAccessor
	 */
	protected static final String ID_ACCESSOR_EDEFAULT = null;

	/**
	 * '<em>Id Accessor</em>' attribute.
	 * <p>
	 * Accessor to the identifier of the resource.
	 * </p>
	 * 
	 * @see #getIdAccessor
	 * @see #setIdAccessor
	 */
	protected String idAccessor = ID_ACCESSOR_EDEFAULT;

	/**
	 * Default value of the '<em>Name Accessor</em>' attribute.
	 * <p>
	 * Accessor to the display name of the resource.
	 * </p>
	 * 
	 * @see #getNameAccessor
	 * @see #setNameAccessor
	 */
	protected static final String NAME_ACCESSOR_EDEFAULT = null;

	/**
	 * '<em>Name Accessor</em>' attribute.
	 * <p>
	 * Accessor to display name of the resource.
	 * </p>
	 * 
	 * @see #getNameAccessor
	 * @see #setNameAccessor
	 */
	protected String nameAccessor = NAME_ACCESSOR_EDEFAULT;

	/**
	 * Default value of the '<em>Capacity Accessor</em>' attribute.
	 * <p>
	 * Accessor to the resource capacity.
	 * </p>
	 * 
	 * @see #getCapacityAccessor
	 * @see #setCapacityAccessor
	 */
	protected static final String CAPACITY_ACCESSOR_EDEFAULT = null;

	/**
	 * '<em>Capacity Accessor</em>' attribute.
	 * <p>
	 * Accessor to the resource capacity.
	 * </p>
	 * 
	 * @see #getCapacityAccessor
	 * @see #setCapacityAccessor
	 */
	protected String capacityAccessor = CAPACITY_ACCESSOR_EDEFAULT;

	@Override
	public String toString() {
		// A proxy returns only the inherited text, without the attribute values.
		if (eIsProxy())
			return super.toString();

		// With idAccessor "code" and nothing else set, the suffix reads " (idAccessor: code,
		// nameAccessor: null, capacityAccessor: null)".
		final StringBuffer result = new StringBuffer(super.toString());
		result.append(" (idAccessor: "); //$NON-NLS-1$
		result.append(idAccessor);
		result.append(", nameAccessor: "); //$NON-NLS-1$
		result.append(nameAccessor);
		result.append(", capacityAccessor: "); //$NON-NLS-1$
		result.append(capacityAccessor);
		result.append(')');
		return result.toString();
	}

}
