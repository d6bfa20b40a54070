package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloStyle;
import ilog.odm.config.views.IloStyleModel;
import ilog.odm.config.views.IloViewDescription;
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
 * The styles of a view description, from a template.
 */
public class IloStyleModelImpl extends IloViewObjectImpl implements IloStyleModel {

	protected static final String TEMPLATE_NAME_EDEFAULT = null;

	protected String templateName = TEMPLATE_NAME_EDEFAULT;

	protected EList<IloStyle> rootStyles;

	protected IloStyleModelImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return IloViewPackage.Literals.ILO_STYLE_MODEL;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String newTemplateName) {
		String oldTemplateName = templateName;
		templateName = newTemplateName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldTemplateName, templateName));
	}

	public EList<IloStyle> getRootStyles() {
		if (rootStyles == null) {
			rootStyles = new EObjectContainmentWithInverseEList<IloStyle>(IloStyle.class, this, 1, 4);
		}
		return rootStyles;
	}

	public IloViewDescription getViewDescription() {
		if (eContainerFeatureID() != 2) return null;
		return (IloViewDescription) eInternalContainer();
	}

	public NotificationChain basicSetViewDescription(IloViewDescription newViewDescription, NotificationChain msgs) {
		return eBasicSetContainer((InternalEObject) newViewDescription, 2, msgs);
	}

	public void setViewDescription(IloViewDescription newViewDescription) {
		if (newViewDescription != eInternalContainer() || (eContainerFeatureID() != 2 && newViewDescription != null)) {
			if (EcoreUtil.isAncestor(this, newViewDescription))
				throw new IllegalArgumentException("Recursive containment not allowed for " + toString());
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newViewDescription != null)
				msgs = ((InternalEObject) newViewDescription).eInverseAdd(this, 2, IloViewDescription.class, msgs);
			msgs = basicSetViewDescription(newViewDescription, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, newViewDescription, newViewDescription));
	}

	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
		case 1:
			return ((InternalEList<InternalEObject>) (InternalEList<?>) getRootStyles()).basicAdd(otherEnd, msgs);
		case 2:
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			return basicSetViewDescription((IloViewDescription) otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
		case 1:
			return ((InternalEList<?>) getRootStyles()).basicRemove(otherEnd, msgs);
		case 2:
			return basicSetViewDescription(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs) {
		switch (eContainerFeatureID()) {
		case 2:
			return eInternalContainer().eInverseRemove(this, 2, IloViewDescription.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 0:
			return getTemplateName();
		case 1:
			return getRootStyles();
		case 2:
			return getViewDescription();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 0:
			setTemplateName((String) newValue);
			return;
		case 1:
			getRootStyles().clear();
			getRootStyles().addAll((Collection<? extends IloStyle>) newValue);
			return;
		case 2:
			setViewDescription((IloViewDescription) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 0:
			setTemplateName(TEMPLATE_NAME_EDEFAULT);
			return;
		case 1:
			getRootStyles().clear();
			return;
		case 2:
			setViewDescription((IloViewDescription) null);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 0:
			return TEMPLATE_NAME_EDEFAULT == null ? templateName != null : !TEMPLATE_NAME_EDEFAULT.equals(templateName);
		case 1:
			return rootStyles != null && !rootStyles.isEmpty();
		case 2:
			return getViewDescription() != null;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (templateName: ");
		result.append(templateName);
		result.append(')');
		return result.toString();
	}
}
