package ilog.odm.config.extensions.impl;

import ilog.odm.config.extensions.IloExtensionPackage;
import ilog.odm.config.extensions.IloMenuElementContainer;
import ilog.odm.config.extensions.IloSubMenuElement;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * A nested menu with its own element container.
 */
public class IloSubMenuElementImpl extends IloMenuElementImpl implements IloSubMenuElement {

	protected IloMenuElementContainer menuElementContainer;

	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	protected static final String TEXT_EDEFAULT = null;

	protected String text = TEXT_EDEFAULT;

	protected static final String MNEMONIC_EDEFAULT = null;

	protected String mnemonic = MNEMONIC_EDEFAULT;

	protected IloSubMenuElementImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return IloExtensionPackage.Literals.ILO_SUB_MENU_ELEMENT;
	}

	public IloMenuElementContainer getMenuElementContainer() {
		return menuElementContainer;
	}

	public NotificationChain basicSetMenuElementContainer(IloMenuElementContainer newMenuElementContainer, NotificationChain msgs) {
		IloMenuElementContainer oldMenuElementContainer = menuElementContainer;
		menuElementContainer = newMenuElementContainer;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 0, oldMenuElementContainer, newMenuElementContainer);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setMenuElementContainer(IloMenuElementContainer newMenuElementContainer) {
		if (newMenuElementContainer != menuElementContainer) {
			NotificationChain msgs = null;
			if (menuElementContainer != null)
				msgs = ((InternalEObject) menuElementContainer).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			if (newMenuElementContainer != null)
				msgs = ((InternalEObject) newMenuElementContainer).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			msgs = basicSetMenuElementContainer(newMenuElementContainer, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, newMenuElementContainer, newMenuElementContainer));
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldName, name));
	}

	public String getText() {
		return text;
	}

	public void setText(String newText) {
		String oldText = text;
		text = newText;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldText, text));
	}

	public String getMnemonic() {
		return mnemonic;
	}

	public void setMnemonic(String newMnemonic) {
		String oldMnemonic = mnemonic;
		mnemonic = newMnemonic;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldMnemonic, mnemonic));
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
		case 0:
			return basicSetMenuElementContainer(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 0:
			return getMenuElementContainer();
		case 1:
			return getName();
		case 2:
			return getText();
		case 3:
			return getMnemonic();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 0:
			setMenuElementContainer((IloMenuElementContainer) newValue);
			return;
		case 1:
			setName((String) newValue);
			return;
		case 2:
			setText((String) newValue);
			return;
		case 3:
			setMnemonic((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 0:
			setMenuElementContainer((IloMenuElementContainer) null);
			return;
		case 1:
			setName(NAME_EDEFAULT);
			return;
		case 2:
			setText(TEXT_EDEFAULT);
			return;
		case 3:
			setMnemonic(MNEMONIC_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 0:
			return menuElementContainer != null;
		case 1:
			return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
		case 2:
			return TEXT_EDEFAULT == null ? text != null : !TEXT_EDEFAULT.equals(text);
		case 3:
			return MNEMONIC_EDEFAULT == null ? mnemonic != null : !MNEMONIC_EDEFAULT.equals(mnemonic);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", text: ");
		result.append(text);
		result.append(", mnemonic: ");
		result.append(mnemonic);
		result.append(')');
		return result.toString();
	}
}
