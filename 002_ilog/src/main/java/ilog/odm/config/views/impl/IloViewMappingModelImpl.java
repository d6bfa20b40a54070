/*
 * Models the mapping model that holds a list of view mappers and is itself held by a view
 * description, with both links kept two-way through EMF's inverse-add and inverse-remove calls.
 * setViewDescription moves this object between descriptions, the mapper list keeps each mapper's
 * back link to this model, and getViewMapper finds a mapper by type. The reflective eGet, eSet,
 * eUnset and eIsSet methods route IloViewPackage feature IDs to these accessors and pass any other
 * ID to the base class.
 */
package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloViewDescription;
import ilog.odm.config.views.IloViewMapper;
import ilog.odm.config.views.IloViewMappingModel;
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
 * An implementation of the model object '
 * <em><b>Ilo View Mapping Model</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link ilog.odm.config.views.impl.IloViewMappingModelImpl#getViewDescription <em>View Description</em>}
 * </li>
 * <li>{@link ilog.odm.config.views.impl.IloViewMappingModelImpl#getViewMappers <em>View Mappers</em>}
 * </li>
 * </ul>
 */
public class IloViewMappingModelImpl extends IloViewObjectImpl implements IloViewMappingModel {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * The cached value of the '{@link #getViewMappers() <em>View Mappers</em>}' containment
	 * reference list.
	 * @see #getViewMappers()
	 */
	protected EList<IloViewMapper> viewMappers;

	protected IloViewMappingModelImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return IloViewPackage.Literals.ILO_VIEW_MAPPING_MODEL;
	}

	/**
	 * The view description is the EMF container, returned only when this model is held through the
	 * view-description feature.
	 */
	public IloViewDescription getViewDescription() {
		if (eContainerFeatureID() != IloViewPackage.ILO_VIEW_MAPPING_MODEL__VIEW_DESCRIPTION)
			return null;
		return (IloViewDescription) eContainer();
	}

	public NotificationChain basicSetViewDescription(IloViewDescription newViewDescription,
			NotificationChain msgs) {
		msgs = eBasicSetContainer((InternalEObject) newViewDescription,
				IloViewPackage.ILO_VIEW_MAPPING_MODEL__VIEW_DESCRIPTION, msgs);
		return msgs;
	}

	public void setViewDescription(IloViewDescription newViewDescription) {
		// A description that differs from the current container, or the same container holding
		// this through another feature, triggers the full move; anything else sends only a touch
		// notification.
		if (newViewDescription != eInternalContainer() ||
			(eContainerFeatureID() != IloViewPackage.ILO_VIEW_MAPPING_MODEL__VIEW_DESCRIPTION && newViewDescription != null)) {
			// Refuses a description lying inside this model's own subtree, which would create a
			// containment cycle.
			if (EcoreUtil.isAncestor(this, newViewDescription)) throw new IllegalArgumentException(
					"Recursive containment not allowed for " + toString());
			NotificationChain msgs = null;
			// Detaching from the old description first lets that description clear its own
			// mapping-model link.
			if (eInternalContainer() != null) msgs = eBasicRemoveFromContainer(msgs);
			if (newViewDescription != null) msgs = ((InternalEObject) newViewDescription).eInverseAdd(
					this, IloViewPackage.ILO_VIEW_DESCRIPTION__MAPPING_MODEL,
					IloViewDescription.class, msgs);
			msgs = basicSetViewDescription(newViewDescription, msgs);
			// Queued notifications from removal, insertion and the container change go out
			// together once both ends agree.
			if (msgs != null) msgs.dispatch();
		}
		else {
			if (eNotificationRequired())
				eNotify(new ENotificationImpl(this, Notification.SET,
					IloViewPackage.ILO_VIEW_MAPPING_MODEL__VIEW_DESCRIPTION, newViewDescription,
					newViewDescription));
		}
	}

	public EList<IloViewMapper> getViewMappers() {
		if (viewMappers == null) {
			// Created on first use; adding a mapper sets its mapping model to this and takes it
			// out of any former container, and removing it clears that link.
			viewMappers = new EObjectContainmentWithInverseEList<IloViewMapper>(
					IloViewMapper.class, this,
					IloViewPackage.ILO_VIEW_MAPPING_MODEL__VIEW_MAPPERS,
					IloViewPackage.ILO_VIEW_MAPPER__MAPPING_MODEL);
		}
		return viewMappers;
	}

	@SuppressWarnings("unchecked")
	public <T extends IloViewMapper> T getViewMapper(Class<T> viewMapperClass) {
		for (IloViewMapper viewMapper : getViewMappers()) {
			if (viewMapperClass.isInstance(viewMapper)) { return (T) viewMapper; }
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID,
			NotificationChain msgs) {
		switch (featureID) {
			case IloViewPackage.ILO_VIEW_MAPPING_MODEL__VIEW_DESCRIPTION:
				if (eInternalContainer() != null) msgs = eBasicRemoveFromContainer(msgs);
				return basicSetViewDescription((IloViewDescription) otherEnd, msgs);
			case IloViewPackage.ILO_VIEW_MAPPING_MODEL__VIEW_MAPPERS:
				// Records a mapper that set this model from its own side, without calling back
				// into the mapper's setter.
				return ((InternalEList<InternalEObject>) (InternalEList<?>) getViewMappers())
						.basicAdd(otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID,
			NotificationChain msgs) {
		switch (featureID) {
			case IloViewPackage.ILO_VIEW_MAPPING_MODEL__VIEW_DESCRIPTION:
				return basicSetViewDescription(null, msgs);
			case IloViewPackage.ILO_VIEW_MAPPING_MODEL__VIEW_MAPPERS:
				return ((InternalEList<?>) getViewMappers()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs) {
		switch (eContainerFeatureID()) {
			case IloViewPackage.ILO_VIEW_MAPPING_MODEL__VIEW_DESCRIPTION:
				// Leaving the description asks it to drop its mapping-model link, so both ends
				// stay consistent.
				return eInternalContainer().eInverseRemove(this,
						IloViewPackage.ILO_VIEW_DESCRIPTION__MAPPING_MODEL,
						IloViewDescription.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case IloViewPackage.ILO_VIEW_MAPPING_MODEL__VIEW_DESCRIPTION:
				return getViewDescription();
			case IloViewPackage.ILO_VIEW_MAPPING_MODEL__VIEW_MAPPERS:
				return getViewMappers();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case IloViewPackage.ILO_VIEW_MAPPING_MODEL__VIEW_DESCRIPTION:
				setViewDescription((IloViewDescription) newValue);
				return;
			case IloViewPackage.ILO_VIEW_MAPPING_MODEL__VIEW_MAPPERS:
				// Replaces the list wholesale: old mappers lose their link to this model and each
				// new one is moved in from its previous container.
				getViewMappers().clear();
				getViewMappers().addAll((Collection<? extends IloViewMapper>) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case IloViewPackage.ILO_VIEW_MAPPING_MODEL__VIEW_DESCRIPTION:
				setViewDescription((IloViewDescription) null);
				return;
			case IloViewPackage.ILO_VIEW_MAPPING_MODEL__VIEW_MAPPERS:
				getViewMappers().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case IloViewPackage.ILO_VIEW_MAPPING_MODEL__VIEW_DESCRIPTION:
				return getViewDescription() != null;
			case IloViewPackage.ILO_VIEW_MAPPING_MODEL__VIEW_MAPPERS:
				// Reads the field directly, so checking does not create an empty list.
				return viewMappers != null && !viewMappers.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} //IloViewMappingModelImpl
