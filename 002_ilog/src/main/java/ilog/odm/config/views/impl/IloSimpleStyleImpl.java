/*
 * Models a style that owns one style selector as a containment child (feature id 5) and an
 * unsettable boolean flag (feature id 6), with the reflective get, set, unset and isSet methods
 * dispatching on those ids and passing others to the superclass. Replacing the selector detaches
 * the old child, attaches the new one through the inverse callbacks, then stores it, batching all
 * notifications in one chain dispatched at the end. The flag keeps a separate set marker, so an
 * explicit false is told apart from never set.
 */
package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloSimpleStyle;
import ilog.odm.config.views.IloStyleSelector;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <p>
 * Implementation of the model object '<em><b>Simple Style</b></em>'.
 * </p>
 * 
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link #getStyleSelector <em>Style Selector</em>}</li>
 * <li>{@link #isUseSelectorAsFilter <em>Use Selector As Filter</em>}</li>
 * </ul>
 * </p>
 * 
 */
public class IloSimpleStyleImpl extends IloStyleImpl implements IloSimpleStyle {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * The cached value of the '{@link #getStyleSelector() <em>Style Selector</em>}' containment reference.
	 * @see #getStyleSelector()
	 */
	protected IloStyleSelector styleSelector;

	/**
	 * The default value of the '{@link #isUseSelectorAsFilter() <em>Use Selector As Filter</em>}' attribute.
	 * @see #isUseSelectorAsFilter()
	 */
	protected static final boolean USE_SELECTOR_AS_FILTER_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isUseSelectorAsFilter() <em>Use Selector As Filter</em>}' attribute.
	 * @see #isUseSelectorAsFilter()
	 */
	protected boolean useSelectorAsFilter = USE_SELECTOR_AS_FILTER_EDEFAULT;

	/**
	 * This is true if the Use Selector As Filter attribute has been set.
	 */
	protected boolean useSelectorAsFilterESet;

	protected IloSimpleStyleImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return IloViewPackage.Literals.ILO_SIMPLE_STYLE;
	}

	public IloStyleSelector getStyleSelector() {
		return styleSelector;
	}

	/**
	 * Stores the new selector in the field only and, when listeners exist, appends a SET
	 * notification to msgs, or starts the chain if msgs is null; the caller must dispatch the
	 * returned chain.
	 */
	public NotificationChain basicSetStyleSelector(
			IloStyleSelector newStyleSelector, NotificationChain msgs) {
		IloStyleSelector oldStyleSelector = styleSelector;
		styleSelector = newStyleSelector;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this,
					Notification.SET,
					5,
					oldStyleSelector, newStyleSelector);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	public void setStyleSelector(IloStyleSelector newStyleSelector) {
		// Setting the same value, including null over null, changes nothing but still sends a SET
		// notification whose old and new values are equal.
		if (newStyleSelector != styleSelector) {
			NotificationChain msgs = null;
			// EOPPOSITE_FEATURE_BASE minus 5 tells each child it is leaving, or joining, this
			// object's feature 5 as a container with no named opposite feature.
			if (styleSelector != null)
				msgs = ((InternalEObject) styleSelector).eInverseRemove(this,
						EOPPOSITE_FEATURE_BASE
								- 5,
						null, msgs);
			if (newStyleSelector != null)
				msgs = ((InternalEObject) newStyleSelector).eInverseAdd(this,
						EOPPOSITE_FEATURE_BASE
								- 5,
						null, msgs);
			msgs = basicSetStyleSelector(newStyleSelector, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					5,
					newStyleSelector, newStyleSelector));
	}

	public boolean isUseSelectorAsFilter() {
		return useSelectorAsFilter;
	}

	public void setUseSelectorAsFilter(boolean newUseSelectorAsFilter) {
		boolean oldUseSelectorAsFilter = useSelectorAsFilter;
		useSelectorAsFilter = newUseSelectorAsFilter;
		boolean oldUseSelectorAsFilterESet = useSelectorAsFilterESet;
		// Marks the flag as set even when the value does not change; the last notification
		// argument is true only on the first set, telling listeners the feature went from unset to
		// set.
		useSelectorAsFilterESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					6,
					oldUseSelectorAsFilter, useSelectorAsFilter,
					!oldUseSelectorAsFilterESet));
	}

	/**
	 * Restores false and clears the set marker; the UNSET notification carries whether the flag
	 * was set before.
	 */
	public void unsetUseSelectorAsFilter() {
		boolean oldUseSelectorAsFilter = useSelectorAsFilter;
		boolean oldUseSelectorAsFilterESet = useSelectorAsFilterESet;
		useSelectorAsFilter = USE_SELECTOR_AS_FILTER_EDEFAULT;
		useSelectorAsFilterESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET,
					6,
					oldUseSelectorAsFilter, USE_SELECTOR_AS_FILTER_EDEFAULT,
					oldUseSelectorAsFilterESet));
	}

	public boolean isSetUseSelectorAsFilter() {
		return useSelectorAsFilterESet;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd,
			int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 5:
				// Runs when the contained selector is taken away from the other side; it only
				// clears the field and returns the chain for the caller to dispatch.
				return basicSetStyleSelector(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 5:
				return getStyleSelector();
			case 6:
				return isUseSelectorAsFilter();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 5:
				setStyleSelector((IloStyleSelector) newValue);
				return;
			case 6:
				// A null newValue fails at unboxing with a NullPointerException.
				setUseSelectorAsFilter((Boolean) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 5:
				// Goes through the full setter, so the current child is detached as well as the
				// field cleared.
				setStyleSelector((IloStyleSelector) null);
				return;
			case 6:
				unsetUseSelectorAsFilter();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 5:
				return styleSelector != null;
			case 6:
				return isSetUseSelectorAsFilter();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (useSelectorAsFilter: ");
		// Prints <unset> rather than false when the flag was never set or has been unset.
		if (useSelectorAsFilterESet)
			result.append(useSelectorAsFilter);
		else
			result.append("<unset>");
		result.append(')');
		return result.toString();
	}

} // IloSimpleStyleImpl
