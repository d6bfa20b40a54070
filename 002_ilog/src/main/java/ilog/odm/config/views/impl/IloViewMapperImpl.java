/*
 * Models a view mapper that sits in a mapping model's list of mappers and owns one root node,
 * keeping both links two-way through EMF's inverse-add and inverse-remove calls. Each setter
 * detaches the object from its old end, lets the new end record it through eInverseAdd, stores the
 * value through the matching basicSet method and then dispatches all queued notifications
 * together. The reflective eGet, eSet, eUnset and eIsSet methods route IloViewPackage feature IDs
 * to these accessors and pass any other ID to the base class.
 */
package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloViewMapper;
import ilog.odm.config.views.IloViewMapperNode;
import ilog.odm.config.views.IloViewMappingModel;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * An implementation of the model object '
 * <em><b>Ilo View Mapper</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link ilog.odm.config.views.impl.IloViewMapperImpl#getMappingModel <em>Mapping Model</em>}
 * </li>
 * <li>{@link ilog.odm.config.views.impl.IloViewMapperImpl#getRootNode <em>Root Node</em>}</li>
 * </ul>
 */
public class IloViewMapperImpl extends IloViewObjectImpl implements IloViewMapper {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * The cached value of the '{@link #getRootNode() <em>Root Node</em>}' containment reference.
	 * @see #getRootNode()
	 */
	protected IloViewMapperNode rootNode;

	protected IloViewMapperImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return IloViewPackage.Literals.ILO_VIEW_MAPPER;
	}

	/**
	 * The mapping model is not a field but the EMF container, returned only when this object is
	 * held through the mapping-model feature; a mapper held through any other feature reports
	 * null.
	 */
	public IloViewMappingModel getMappingModel() {
		if (eContainerFeatureID() != IloViewPackage.ILO_VIEW_MAPPER__MAPPING_MODEL) return null;
		return (IloViewMappingModel) eContainer();
	}

	public NotificationChain basicSetMappingModel(IloViewMappingModel newMappingModel,
			NotificationChain msgs) {
		// Only updates the container pointer and queues notifications; the mapping model's list is
		// not touched here, so it changes only when this runs inside the inverse protocol.
		msgs = eBasicSetContainer((InternalEObject) newMappingModel,
				IloViewPackage.ILO_VIEW_MAPPER__MAPPING_MODEL, msgs);
		return msgs;
	}

	public void setMappingModel(IloViewMappingModel newMappingModel) {
		// A real change happens when the new model differs from the current container, or when the
		// container is the same object but holds this through another feature; otherwise only a
		// touch notification with equal old and new values is sent.
		if (newMappingModel != eInternalContainer() ||
			(eContainerFeatureID() != IloViewPackage.ILO_VIEW_MAPPER__MAPPING_MODEL &&
				newMappingModel != null)) {
			// Rejects a model that lies inside this mapper's own subtree, which would make the
			// containment a cycle.
			if (EcoreUtil.isAncestor(this, newMappingModel)) throw new IllegalArgumentException(
					"Recursive containment not allowed for " + toString());
			NotificationChain msgs = null;
			// Leaving the old container first takes this out of that model's mapper list, so the
			// mapper never sits in two lists.
			if (eInternalContainer() != null) msgs = eBasicRemoveFromContainer(msgs);
			// Adds this to the new model's mapper list through its basic add, without calling back
			// into setMappingModel.
			if (newMappingModel != null) msgs = ((InternalEObject) newMappingModel).eInverseAdd(
					this, IloViewPackage.ILO_VIEW_MAPPING_MODEL__VIEW_MAPPERS,
					IloViewMappingModel.class, msgs);
			msgs = basicSetMappingModel(newMappingModel, msgs);
			// Notifications gathered from removal, insertion and the container change are sent
			// together, once both ends agree.
			if (msgs != null) msgs.dispatch();
		}
		else {
			if (eNotificationRequired())
				eNotify(new ENotificationImpl(this, Notification.SET,
					IloViewPackage.ILO_VIEW_MAPPER__MAPPING_MODEL, newMappingModel, newMappingModel));
		}
	}

	public IloViewMapperNode getRootNode() {
		return rootNode;
	}

	/**
	 * Swaps the field and queues one SET notification with the old and new node, merging it into
	 * any chain passed in.
	 */
	public NotificationChain basicSetRootNode(IloViewMapperNode newRootNode, NotificationChain msgs) {
		IloViewMapperNode oldRootNode = rootNode;
		rootNode = newRootNode;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
					IloViewPackage.ILO_VIEW_MAPPER__ROOT_NODE, oldRootNode, newRootNode);
			if (msgs == null) msgs = notification;
			else msgs.add(notification);
		}
		return msgs;
	}

	public void setRootNode(IloViewMapperNode newRootNode) {
		// For a different node, the old root node is told to drop its link back to this mapper and
		// the new one to record it, before the field itself is set; setting the same node again
		// sends only a touch notification.
		if (newRootNode != rootNode) {
			NotificationChain msgs = null;
			if (rootNode != null) msgs = ((InternalEObject) rootNode).eInverseRemove(this,
					IloViewPackage.ILO_VIEW_MAPPER_NODE__VIEW_MAPPER, IloViewMapperNode.class, msgs);
			if (newRootNode != null) msgs = ((InternalEObject) newRootNode).eInverseAdd(this,
					IloViewPackage.ILO_VIEW_MAPPER_NODE__VIEW_MAPPER, IloViewMapperNode.class, msgs);
			msgs = basicSetRootNode(newRootNode, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else {
			if (eNotificationRequired())
				eNotify(new ENotificationImpl(this, Notification.SET,
					IloViewPackage.ILO_VIEW_MAPPER__ROOT_NODE, newRootNode, newRootNode));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID,
			NotificationChain msgs) {
		switch (featureID) {
			case IloViewPackage.ILO_VIEW_MAPPER__MAPPING_MODEL:
				if (eInternalContainer() != null) msgs = eBasicRemoveFromContainer(msgs);
				return basicSetMappingModel((IloViewMappingModel) otherEnd, msgs);
			case IloViewPackage.ILO_VIEW_MAPPER__ROOT_NODE:
				// Before a node that has named this mapper is stored, the current root node is
				// released, so at most one node points back here.
				if (rootNode != null) msgs = ((InternalEObject) rootNode).eInverseRemove(this,
						EOPPOSITE_FEATURE_BASE - IloViewPackage.ILO_VIEW_MAPPER__ROOT_NODE, null,
						msgs);
				return basicSetRootNode((IloViewMapperNode) otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID,
			NotificationChain msgs) {
		switch (featureID) {
			case IloViewPackage.ILO_VIEW_MAPPER__MAPPING_MODEL:
				// Reached when the other end lets go; only the local link is cleared, because the
				// other end has already dropped its own.
				return basicSetMappingModel(null, msgs);
			case IloViewPackage.ILO_VIEW_MAPPER__ROOT_NODE:
				return basicSetRootNode(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs) {
		switch (eContainerFeatureID()) {
			case IloViewPackage.ILO_VIEW_MAPPER__MAPPING_MODEL:
				// Asks the mapping model to take this out of its mapper list, so leaving the
				// container keeps both ends in step.
				return eInternalContainer().eInverseRemove(this,
						IloViewPackage.ILO_VIEW_MAPPING_MODEL__VIEW_MAPPERS,
						IloViewMappingModel.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case IloViewPackage.ILO_VIEW_MAPPER__MAPPING_MODEL:
				return getMappingModel();
			case IloViewPackage.ILO_VIEW_MAPPER__ROOT_NODE:
				return getRootNode();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case IloViewPackage.ILO_VIEW_MAPPER__MAPPING_MODEL:
				setMappingModel((IloViewMappingModel) newValue);
				return;
			case IloViewPackage.ILO_VIEW_MAPPER__ROOT_NODE:
				setRootNode((IloViewMapperNode) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case IloViewPackage.ILO_VIEW_MAPPER__MAPPING_MODEL:
				setMappingModel((IloViewMappingModel) null);
				return;
			case IloViewPackage.ILO_VIEW_MAPPER__ROOT_NODE:
				setRootNode((IloViewMapperNode) null);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case IloViewPackage.ILO_VIEW_MAPPER__MAPPING_MODEL:
				// Derived from the container, so the mapping model counts as set only while this
				// is held through that feature.
				return getMappingModel() != null;
			case IloViewPackage.ILO_VIEW_MAPPER__ROOT_NODE:
				return rootNode != null;
		}
		return super.eIsSet(featureID);
	}

} //IloViewMapperImpl
