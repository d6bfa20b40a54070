package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloStyle;
import ilog.odm.config.views.IloStyleModel;
import ilog.odm.config.views.IloViewPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * A style of a view: its name, visibility and child styles, held by its parent style or by the style model.
 */
public class IloStyleImpl extends IloViewObjectImpl implements IloStyle {

	protected static final String DISPLAY_NAME_EDEFAULT = null;

	protected String displayName = DISPLAY_NAME_EDEFAULT;

	protected EList<IloStyle> childStyles;

	protected static final boolean VISIBLE_EDEFAULT = false;

	protected boolean visible = VISIBLE_EDEFAULT;

	/** Whether visible was set. */
	protected boolean visibleESet;

	protected IloStyleImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return IloViewPackage.Literals.ILO_STYLE;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String newDisplayName) {
		String oldDisplayName = displayName;
		displayName = newDisplayName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldDisplayName, displayName));
	}

	public EList<IloStyle> getChildStyles() {
		if (childStyles == null) {
			childStyles = new EObjectContainmentWithInverseEList<IloStyle>(IloStyle.class, this, 1, 2);
		}
		return childStyles;
	}

	public IloStyle getParentStyle() {
		if (eContainerFeatureID() != 2) return null;
		return (IloStyle) eInternalContainer();
	}

	public NotificationChain basicSetParentStyle(IloStyle newParentStyle, NotificationChain msgs) {
		return eBasicSetContainer((InternalEObject) newParentStyle, 2, msgs);
	}

	public void setParentStyle(IloStyle newParentStyle) {
		if (newParentStyle != eInternalContainer() || (eContainerFeatureID() != 2 && newParentStyle != null)) {
			if (EcoreUtil.isAncestor(this, newParentStyle))
				throw new IllegalArgumentException("Recursive containment not allowed for " + toString());
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newParentStyle != null)
				msgs = ((InternalEObject) newParentStyle).eInverseAdd(this, 1, IloStyle.class, msgs);
			msgs = basicSetParentStyle(newParentStyle, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, newParentStyle, newParentStyle));
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean newVisible) {
		boolean oldVisible = visible;
		visible = newVisible;
		boolean oldVisibleESet = visibleESet;
		visibleESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldVisible, visible, !oldVisibleESet));
	}

	public void unsetVisible() {
		boolean oldVisible = visible;
		boolean oldVisibleESet = visibleESet;
		visible = VISIBLE_EDEFAULT;
		visibleESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 3, oldVisible, VISIBLE_EDEFAULT, oldVisibleESet));
	}

	public boolean isSetVisible() {
		return visibleESet;
	}

	/** @return the style model of the root of this style's tree */
	public IloStyleModel getRootStyleModel() {
		IloStyle root = this;
		while (root.getParentStyle() != null) {
			root = root.getParentStyle();
		}
		return root.getStyleModel();
	}

	public IloStyleModel getStyleModel() {
		if (eContainerFeatureID() != 4) return null;
		return (IloStyleModel) eInternalContainer();
	}

	public NotificationChain basicSetStyleModel(IloStyleModel newStyleModel, NotificationChain msgs) {
		return eBasicSetContainer((InternalEObject) newStyleModel, 4, msgs);
	}

	public void setStyleModel(IloStyleModel newStyleModel) {
		if (newStyleModel != eInternalContainer() || (eContainerFeatureID() != 4 && newStyleModel != null)) {
			if (EcoreUtil.isAncestor(this, newStyleModel))
				throw new IllegalArgumentException("Recursive containment not allowed for " + toString());
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newStyleModel != null)
				msgs = ((InternalEObject) newStyleModel).eInverseAdd(this, 1, IloStyleModel.class, msgs);
			msgs = basicSetStyleModel(newStyleModel, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, newStyleModel, newStyleModel));
	}

	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
		case 1:
			return ((InternalEList<InternalEObject>) (InternalEList<?>) getChildStyles()).basicAdd(otherEnd, msgs);
		case 2:
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			return basicSetParentStyle((IloStyle) otherEnd, msgs);
		case 4:
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			return basicSetStyleModel((IloStyleModel) otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
		case 1:
			return ((InternalEList<?>) getChildStyles()).basicRemove(otherEnd, msgs);
		case 2:
			return basicSetParentStyle(null, msgs);
		case 4:
			return basicSetStyleModel(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs) {
		switch (eContainerFeatureID()) {
		case 2:
			return eInternalContainer().eInverseRemove(this, 1, IloStyle.class, msgs);
		case 4:
			return eInternalContainer().eInverseRemove(this, 1, IloStyleModel.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 0:
			return getDisplayName();
		case 1:
			return getChildStyles();
		case 2:
			return getParentStyle();
		case 3:
			return isVisible();
		case 4:
			return getStyleModel();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 0:
			setDisplayName((String) newValue);
			return;
		case 1:
			getChildStyles().clear();
			getChildStyles().addAll((Collection<? extends IloStyle>) newValue);
			return;
		case 2:
			setParentStyle((IloStyle) newValue);
			return;
		case 3:
			setVisible((Boolean) newValue);
			return;
		case 4:
			setStyleModel((IloStyleModel) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 0:
			setDisplayName(DISPLAY_NAME_EDEFAULT);
			return;
		case 1:
			getChildStyles().clear();
			return;
		case 2:
			setParentStyle((IloStyle) null);
			return;
		case 3:
			unsetVisible();
			return;
		case 4:
			setStyleModel((IloStyleModel) null);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 0:
			return DISPLAY_NAME_EDEFAULT == null ? displayName != null : !DISPLAY_NAME_EDEFAULT.equals(displayName);
		case 1:
			return childStyles != null && !childStyles.isEmpty();
		case 2:
			return getParentStyle() != null;
		case 3:
			return isSetVisible();
		case 4:
			return getStyleModel() != null;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (displayName: ");
		result.append(displayName);
		result.append(", visible: ");
		result.append(visible);
		result.append(')');
		return result.toString();
	}
}
