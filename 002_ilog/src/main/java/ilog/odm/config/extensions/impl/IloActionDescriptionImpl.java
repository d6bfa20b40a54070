package ilog.odm.config.extensions.impl;

import ilog.odm.config.extensions.IloActionDescription;
import ilog.odm.config.extensions.IloExtensionPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * An implementation of the model object '<em><b>Action Description</b></em>'.
 */
public class IloActionDescriptionImpl extends IloExtensionDefinitionImpl
		implements IloActionDescription {
	/**
	 * The default value of the '{@link #getId() <em>Id</em>}' attribute.
	 * 
	 */
	protected static final String ID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getId() <em>Id</em>}' attribute.
	 * 
	 */
	protected String id = ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute.
	 * 
	 */
	protected static final String NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
	 * 
	 */
	protected String name = NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getIcon() <em>Icon</em>}' attribute.
	 * 
	 */
	protected static final String ICON_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getIcon() <em>Icon</em>}' attribute.
	 * 
	 */
	protected String icon = ICON_EDEFAULT;

	/**
	 * The default value of the '{@link #getLargeIcon() <em>Large Icon</em>}' attribute.
	 * 
	 */
	protected static final String LARGE_ICON_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getLargeIcon() <em>Large Icon</em>}' attribute.
	 * 
	 */
	protected String largeIcon = LARGE_ICON_EDEFAULT;

	/**
	 * The default value of the '{@link #getHoverIcon() <em>Hover Icon</em>}' attribute.
	 * 
	 */
	protected static final String HOVER_ICON_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getHoverIcon() <em>Hover Icon</em>}' attribute.
	 * 
	 */
	protected String hoverIcon = HOVER_ICON_EDEFAULT;

	/**
	 * The default value of the '{@link #getDisabledIcon() <em>Disabled Icon</em>}' attribute.
	 * 
	 */
	protected static final String DISABLED_ICON_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getDisabledIcon() <em>Disabled Icon</em>}' attribute.
	 * 
	 */
	protected String disabledIcon = DISABLED_ICON_EDEFAULT;

	/**
	 * The default value of the '{@link #getTooltip() <em>Tooltip</em>}' attribute.
	 * 
	 */
	protected static final String TOOLTIP_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTooltip() <em>Tooltip</em>}' attribute.
	 * 
	 */
	protected String tooltip = TOOLTIP_EDEFAULT;

	/**
	 * The default value of the '{@link #getLongDescription() <em>Long Description</em>}' attribute.
	 * 
	 */
	protected static final String LONG_DESCRIPTION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getLongDescription() <em>Long Description</em>}' attribute.
	 * 
	 */
	protected String longDescription = LONG_DESCRIPTION_EDEFAULT;

	/**
	 * The default value of the '{@link #getMnemonic() <em>Mnemonic</em>}' attribute.
	 * 
	 */
	protected static final String MNEMONIC_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getMnemonic() <em>Mnemonic</em>}' attribute.
	 * 
	 */
	protected String mnemonic = MNEMONIC_EDEFAULT;

	/**
	 * The default value of the '{@link #getAccelerator() <em>Accelerator</em>}' attribute.
	 * 
	 */
	protected static final String ACCELERATOR_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getAccelerator() <em>Accelerator</em>}' attribute.
	 * 
	 */
	protected String accelerator = ACCELERATOR_EDEFAULT;

	/**
	 * Protected, so code outside this package and its subclasses must use
	 * IloExtensionFactory.createIloActionDescription(). All ten attributes start as null.
	 */
	protected IloActionDescriptionImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// The literal feature ids 1 to 10 used below must stay in step with the features of this
		// EClass.
		return IloExtensionPackage.Literals.ILO_ACTION_DESCRIPTION;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String newId) {
		// The old value is captured first so the notification carries both the old and the new
		// value. A notification is built only when eNotificationRequired() is true, and it is sent
		// even when the new value equals the old one.
		String oldId = id;
		id = newId;
		// Feature id 1 must match the id cases in eGet, eSet, eUnset and eIsSet.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					1, oldId, id));
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					2, oldName,
					name));
	}

	@Override
	public String getIcon() {
		return icon;
	}

	@Override
	public void setIcon(String newIcon) {
		String oldIcon = icon;
		icon = newIcon;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					3, oldIcon,
					icon));
	}

	@Override
	public String getLargeIcon() {
		return largeIcon;
	}

	@Override
	public void setLargeIcon(String newLargeIcon) {
		String oldLargeIcon = largeIcon;
		largeIcon = newLargeIcon;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					4,
					oldLargeIcon, largeIcon));
	}

	@Override
	public String getHoverIcon() {
		return hoverIcon;
	}

	@Override
	public void setHoverIcon(String newHoverIcon) {
		String oldHoverIcon = hoverIcon;
		hoverIcon = newHoverIcon;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					5,
					oldHoverIcon, hoverIcon));
	}

	@Override
	public String getDisabledIcon() {
		return disabledIcon;
	}

	@Override
	public void setDisabledIcon(String newDisabledIcon) {
		String oldDisabledIcon = disabledIcon;
		disabledIcon = newDisabledIcon;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					6,
					oldDisabledIcon, disabledIcon));
	}

	@Override
	public String getTooltip() {
		return tooltip;
	}

	@Override
	public void setTooltip(String newTooltip) {
		String oldTooltip = tooltip;
		tooltip = newTooltip;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					7,
					oldTooltip, tooltip));
	}

	@Override
	public String getLongDescription() {
		return longDescription;
	}

	@Override
	public void setLongDescription(String newLongDescription) {
		String oldLongDescription = longDescription;
		longDescription = newLongDescription;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					8,
					oldLongDescription, longDescription));
	}

	@Override
	public String getMnemonic() {
		return mnemonic;
	}

	@Override
	public void setMnemonic(String newMnemonic) {
		String oldMnemonic = mnemonic;
		mnemonic = newMnemonic;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					9,
					oldMnemonic, mnemonic));
	}

	@Override
	public String getAccelerator() {
		return accelerator;
	}

	@Override
	public void setAccelerator(String newAccelerator) {
		String oldAccelerator = accelerator;
		accelerator = newAccelerator;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					10,
					oldAccelerator, accelerator));
	}

	/**
	 * Feature ids: 1 id, 2 name, 3 icon, 4 largeIcon, 5 hoverIcon, 6 disabledIcon, 7 tooltip, 8
	 * longDescription, 9 mnemonic, 10 accelerator. All are plain strings, so resolve and coreType
	 * change nothing here.
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 1:
			return getId();
		case 2:
			return getName();
		case 3:
			return getIcon();
		case 4:
			return getLargeIcon();
		case 5:
			return getHoverIcon();
		case 6:
			return getDisabledIcon();
		case 7:
			return getTooltip();
		case 8:
			return getLongDescription();
		case 9:
			return getMnemonic();
		case 10:
			return getAccelerator();
		}
		// Any id outside 1 to 10, including 0, is handled by the superclass.
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		// The casts accept null, which sets the attribute to null. A value of another type for ids
		// 1 to 10 throws ClassCastException.
		switch (featureID) {
		case 1:
			setId((String) newValue);
			return;
		case 2:
			setName((String) newValue);
			return;
		case 3:
			setIcon((String) newValue);
			return;
		case 4:
			setLargeIcon((String) newValue);
			return;
		case 5:
			setHoverIcon((String) newValue);
			return;
		case 6:
			setDisabledIcon((String) newValue);
			return;
		case 7:
			setTooltip((String) newValue);
			return;
		case 8:
			setLongDescription((String) newValue);
			return;
		case 9:
			setMnemonic((String) newValue);
			return;
		case 10:
			setAccelerator((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		// Unset goes through the setters, so listeners are notified as with any set. Because every
		// default is null, unsetting and setting null have the same effect.
		switch (featureID) {
		case 1:
			setId(ID_EDEFAULT);
			return;
		case 2:
			setName(NAME_EDEFAULT);
			return;
		case 3:
			setIcon(ICON_EDEFAULT);
			return;
		case 4:
			setLargeIcon(LARGE_ICON_EDEFAULT);
			return;
		case 5:
			setHoverIcon(HOVER_ICON_EDEFAULT);
			return;
		case 6:
			setDisabledIcon(DISABLED_ICON_EDEFAULT);
			return;
		case 7:
			setTooltip(TOOLTIP_EDEFAULT);
			return;
		case 8:
			setLongDescription(LONG_DESCRIPTION_EDEFAULT);
			return;
		case 9:
			setMnemonic(MNEMONIC_EDEFAULT);
			return;
		case 10:
			setAccelerator(ACCELERATOR_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		// Every default is null, so each case reduces to field != null. Setting a feature to null
		// makes it count as unset.
		switch (featureID) {
		case 1:
			return ID_EDEFAULT == null ? id != null : !ID_EDEFAULT.equals(id);
		case 2:
			return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT
					.equals(name);
		case 3:
			return ICON_EDEFAULT == null ? icon != null : !ICON_EDEFAULT
					.equals(icon);
		case 4:
			return LARGE_ICON_EDEFAULT == null ? largeIcon != null
					: !LARGE_ICON_EDEFAULT.equals(largeIcon);
		case 5:
			return HOVER_ICON_EDEFAULT == null ? hoverIcon != null
					: !HOVER_ICON_EDEFAULT.equals(hoverIcon);
		case 6:
			return DISABLED_ICON_EDEFAULT == null ? disabledIcon != null
					: !DISABLED_ICON_EDEFAULT.equals(disabledIcon);
		case 7:
			return TOOLTIP_EDEFAULT == null ? tooltip != null : !TOOLTIP_EDEFAULT
					.equals(tooltip);
		case 8:
			return LONG_DESCRIPTION_EDEFAULT == null ? longDescription != null
					: !LONG_DESCRIPTION_EDEFAULT.equals(longDescription);
		case 9:
			return MNEMONIC_EDEFAULT == null ? mnemonic != null : !MNEMONIC_EDEFAULT
					.equals(mnemonic);
		case 10:
			return ACCELERATOR_EDEFAULT == null ? accelerator != null : !ACCELERATOR_EDEFAULT
					.equals(accelerator);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// An unresolved proxy prints only the superclass form, without any attribute values.
		if (eIsProxy())
			return super.toString();

		// Null attributes print as the text null, since StringBuffer.append writes them that way.
		// For example: " (id: save, name: Save, icon: null, ...)".
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", name: ");
		result.append(name);
		result.append(", icon: ");
		result.append(icon);
		result.append(", largeIcon: ");
		result.append(largeIcon);
		result.append(", hoverIcon: ");
		result.append(hoverIcon);
		result.append(", disabledIcon: ");
		result.append(disabledIcon);
		result.append(", tooltip: ");
		result.append(tooltip);
		result.append(", longDescription: ");
		result.append(longDescription);
		result.append(", mnemonic: ");
		result.append(mnemonic);
		result.append(", accelerator: ");
		result.append(accelerator);
		result.append(')');
		return result.toString();
	}

} // IloActionDescriptionImpl
