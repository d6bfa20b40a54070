/*
 * Models one node in a tree of view-mapper nodes: a node is held either by a parent node's child
 * list or, as the root, by a view mapper, and both links are EMF containments kept two-way through
 * inverse-add and inverse-remove. The setters and reflective methods keep parent, child list and
 * mapper in step. The move methods reshape the tree: up and down reorder a node among siblings,
 * left lifts it into its grandparent, and right nests it under its previous sibling. Each can-move
 * method tests the conditions its move needs, and no move touches the root node.
 */
package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloGanttActivityMapper;
import ilog.odm.config.views.IloGanttResourceMapper;
import ilog.odm.config.views.IloViewMapper;
import ilog.odm.config.views.IloViewMapperNode;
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
 * An implementation of the model object ' <em><b>Ilo View Mapper Node</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link ilog.odm.config.views.impl.IloViewMapperNodeImpl#getParentNode <em>Parent Node</em>}</li>
 *   <li>{@link ilog.odm.config.views.impl.IloViewMapperNodeImpl#getChildNodes <em>Child Nodes</em>}</li>
 *   <li>{@link ilog.odm.config.views.impl.IloViewMapperNodeImpl#getViewMapper <em>View Mapper</em>}</li>
 * </ul>
 * </p>
 */
public abstract class IloViewMapperNodeImpl extends IloViewObjectImpl implements IloViewMapperNode {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * The cached value of the '{@link #getChildNodes() <em>Child Nodes</em>}' containment
	 * reference list.
	 * @see #getChildNodes()
	 */
	protected EList<IloViewMapperNode> childNodes;

	protected IloViewMapperNodeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return IloViewPackage.Literals.ILO_VIEW_MAPPER_NODE;
	}

	/**
	 * Parent and view mapper share the single container slot, so at most one of them is non-null;
	 * which one depends on the feature the container holds this through.
	 */
	public IloViewMapperNode getParentNode() {
		if (eContainerFeatureID() != IloViewPackage.ILO_VIEW_MAPPER_NODE__PARENT_NODE) return null;
		return (IloViewMapperNode)eContainer();
	}

	public NotificationChain basicSetParentNode(IloViewMapperNode newParentNode, NotificationChain msgs) {
		msgs = eBasicSetContainer((InternalEObject)newParentNode, IloViewPackage.ILO_VIEW_MAPPER_NODE__PARENT_NODE, msgs);
		return msgs;
	}

	public void setParentNode(IloViewMapperNode newParentNode) {
		// Same change test as the other container setters: a different container, or the same
		// container holding this through another feature, counts as a change; otherwise only a
		// touch notification is sent.
		if (newParentNode != eInternalContainer() || (eContainerFeatureID() != IloViewPackage.ILO_VIEW_MAPPER_NODE__PARENT_NODE && newParentNode != null)) {
			// A node lying in this node's own subtree cannot become its parent, since that would
			// form a cycle.
			if (EcoreUtil.isAncestor(this, newParentNode))
				throw new IllegalArgumentException("Recursive containment not allowed for " + toString());
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newParentNode != null)
				msgs = ((InternalEObject)newParentNode).eInverseAdd(this, IloViewPackage.ILO_VIEW_MAPPER_NODE__CHILD_NODES, IloViewMapperNode.class, msgs);
			msgs = basicSetParentNode(newParentNode, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IloViewPackage.ILO_VIEW_MAPPER_NODE__PARENT_NODE, newParentNode, newParentNode));
	}

	/**
	 * Created on first use; the list is containment with an inverse, so adding a node sets that
	 * node's parent and removes it from any previous container, and removing it clears the parent.
	 */
	public EList<IloViewMapperNode> getChildNodes() {
		if (childNodes == null) {
			childNodes = new EObjectContainmentWithInverseEList<IloViewMapperNode>(IloViewMapperNode.class, this, IloViewPackage.ILO_VIEW_MAPPER_NODE__CHILD_NODES, IloViewPackage.ILO_VIEW_MAPPER_NODE__PARENT_NODE);
		}
		return childNodes;
	}

	public IloViewMapper getViewMapper() {
		if (eContainerFeatureID() != IloViewPackage.ILO_VIEW_MAPPER_NODE__VIEW_MAPPER) return null;
		return (IloViewMapper)eContainer();
	}

	public NotificationChain basicSetViewMapper(IloViewMapper newViewMapper, NotificationChain msgs) {
		msgs = eBasicSetContainer((InternalEObject)newViewMapper, IloViewPackage.ILO_VIEW_MAPPER_NODE__VIEW_MAPPER, msgs);
		return msgs;
	}

	public void setViewMapper(IloViewMapper newViewMapper) {
		// Assigning a view mapper makes this the mapper's root node; the mapper's eInverseAdd
		// releases its previous root node first.
		if (newViewMapper != eInternalContainer() || (eContainerFeatureID() != IloViewPackage.ILO_VIEW_MAPPER_NODE__VIEW_MAPPER && newViewMapper != null)) {
			if (EcoreUtil.isAncestor(this, newViewMapper))
				throw new IllegalArgumentException("Recursive containment not allowed for " + toString());
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newViewMapper != null)
				msgs = ((InternalEObject)newViewMapper).eInverseAdd(this, IloViewPackage.ILO_VIEW_MAPPER__ROOT_NODE, IloViewMapper.class, msgs);
			msgs = basicSetViewMapper(newViewMapper, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IloViewPackage.ILO_VIEW_MAPPER_NODE__VIEW_MAPPER, newViewMapper, newViewMapper));
	}

	@SuppressWarnings("unchecked")
	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case IloViewPackage.ILO_VIEW_MAPPER_NODE__PARENT_NODE:
				if (eInternalContainer() != null)
					msgs = eBasicRemoveFromContainer(msgs);
				return basicSetParentNode((IloViewMapperNode)otherEnd, msgs);
			case IloViewPackage.ILO_VIEW_MAPPER_NODE__CHILD_NODES:
				// Adds the new child without going through the public add, which would call back
				// into the child's setter.
				return ((InternalEList<InternalEObject>)(InternalEList<?>)getChildNodes()).basicAdd(otherEnd, msgs);
			case IloViewPackage.ILO_VIEW_MAPPER_NODE__VIEW_MAPPER:
				if (eInternalContainer() != null)
					msgs = eBasicRemoveFromContainer(msgs);
				return basicSetViewMapper((IloViewMapper)otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case IloViewPackage.ILO_VIEW_MAPPER_NODE__PARENT_NODE:
				return basicSetParentNode(null, msgs);
			case IloViewPackage.ILO_VIEW_MAPPER_NODE__CHILD_NODES:
				return ((InternalEList<?>)getChildNodes()).basicRemove(otherEnd, msgs);
			case IloViewPackage.ILO_VIEW_MAPPER_NODE__VIEW_MAPPER:
				return basicSetViewMapper(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs) {
		switch (eContainerFeatureID()) {
			case IloViewPackage.ILO_VIEW_MAPPER_NODE__PARENT_NODE:
				// Leaving a parent removes this from the parent's child list; leaving a view
				// mapper clears that mapper's root node.
				return eInternalContainer().eInverseRemove(this, IloViewPackage.ILO_VIEW_MAPPER_NODE__CHILD_NODES, IloViewMapperNode.class, msgs);
			case IloViewPackage.ILO_VIEW_MAPPER_NODE__VIEW_MAPPER:
				return eInternalContainer().eInverseRemove(this, IloViewPackage.ILO_VIEW_MAPPER__ROOT_NODE, IloViewMapper.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case IloViewPackage.ILO_VIEW_MAPPER_NODE__PARENT_NODE:
				return getParentNode();
			case IloViewPackage.ILO_VIEW_MAPPER_NODE__CHILD_NODES:
				return getChildNodes();
			case IloViewPackage.ILO_VIEW_MAPPER_NODE__VIEW_MAPPER:
				return getViewMapper();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case IloViewPackage.ILO_VIEW_MAPPER_NODE__PARENT_NODE:
				setParentNode((IloViewMapperNode)newValue);
				return;
			case IloViewPackage.ILO_VIEW_MAPPER_NODE__CHILD_NODES:
				// Replaces the whole child list: every old child loses its parent, and each new
				// child is moved here from wherever it was.
				getChildNodes().clear();
				getChildNodes().addAll((Collection<? extends IloViewMapperNode>)newValue);
				return;
			case IloViewPackage.ILO_VIEW_MAPPER_NODE__VIEW_MAPPER:
				setViewMapper((IloViewMapper)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case IloViewPackage.ILO_VIEW_MAPPER_NODE__PARENT_NODE:
				setParentNode((IloViewMapperNode)null);
				return;
			case IloViewPackage.ILO_VIEW_MAPPER_NODE__CHILD_NODES:
				getChildNodes().clear();
				return;
			case IloViewPackage.ILO_VIEW_MAPPER_NODE__VIEW_MAPPER:
				setViewMapper((IloViewMapper)null);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case IloViewPackage.ILO_VIEW_MAPPER_NODE__PARENT_NODE:
				return getParentNode() != null;
			case IloViewPackage.ILO_VIEW_MAPPER_NODE__CHILD_NODES:
				// Reads the field instead of calling getChildNodes, so asking does not create an
				// empty list.
				return childNodes != null && !childNodes.isEmpty();
			case IloViewPackage.ILO_VIEW_MAPPER_NODE__VIEW_MAPPER:
				return getViewMapper() != null;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Walks up the parent chain until a node held by a view mapper is found. For mapper M with
	 * root R, child A and grandchild B, B asks A, A asks R, and R returns M; a node with no
	 * container yields null.
	 */
	public IloViewMapper getRootViewMapper() {
		if (getViewMapper() != null)
			return getViewMapper();
		else if (getParentNode() != null)
			return getParentNode().getRootViewMapper();
		else
			return null;
	}

	public void moveNodeUp() {
		if (isRootNode(this)) {
			return;
		}

		// Past the root check the node is expected to sit in a parent's child list, and
		// currentIndex is its position there.
		EList<IloViewMapperNode> siblings = getParentNode().getChildNodes();
		int currentIndex = siblings.indexOf(this);

		// The first child cannot move up among siblings, so it leaves its parent and goes into the
		// grandparent at the parent's index, just before its former parent. Example: parent P at
		// index 2 in grandparent G; this node takes index 2 of G and P shifts to 3.
		if (currentIndex == 0) {
			IloViewMapperNode parentNode = getParentNode();
			// When the parent is the root there is no grandparent list to lift into, so nothing
			// happens.
			if (!isRootNode(parentNode)) {
				if (parentNode.getParentNode() != null) {
					IloViewMapperNode grandParentNode = parentNode.getParentNode();
					int currentParentIndex = grandParentNode.getChildNodes().indexOf(parentNode);
					// The parent's index was read from the grandparent's list, which this removal
					// does not change, so it is still valid for the insert.
					parentNode.getChildNodes().remove(this);
					grandParentNode.getChildNodes().add(currentParentIndex, this);
				}
			}

		}
		else
			if (currentIndex > 0) {
				// Trades places with the previous sibling by moving this one slot toward the
				// front.
				siblings.move(currentIndex - 1, this);
			}
	}

	public void moveNodeDown() {
		if (isRootNode(this)) {
			return;
		}

		EList<IloViewMapperNode> siblings = getParentNode().getChildNodes();
		int currentIndex = siblings.indexOf(this);

		// Moves this one slot toward the end; canMoveNodeDown reports whether a later sibling
		// exists.
		siblings.move(currentIndex + 1, this);
	}

	public void moveNodeLeft() {
		if (isRootNode(this)) {
			return;
		}

		IloViewMapperNode parentNode = getParentNode();
		// Lifting is possible only when the parent is itself a child of another node rather than
		// the root.
		if (!isRootNode(parentNode)) {
			if (parentNode.getParentNode() != null) {
				IloViewMapperNode grandParentNode = parentNode.getParentNode();
				int currentParentIndex = grandParentNode.getChildNodes().indexOf(parentNode);
				parentNode.getChildNodes().remove(this);
				// Inserting at the parent's index plus one places this directly after its former
				// parent. Example: parent at index 1 in the grandparent; this node lands at index
				// 2 and later siblings shift back by one.
				grandParentNode.getChildNodes().add(currentParentIndex + 1, this);
			}
		}
	}

	public void moveNodeRight() {
		if (isRootNode(this)) {
			return;
		}

		EList<IloViewMapperNode> siblings = getParentNode().getChildNodes();
		int currentIndex = siblings.indexOf(this);

		// The first child has no previous sibling to nest under, so it stays where it is.
		if (currentIndex > 0) {
			//if the previous sibling can receive the new child node, then make the "move".
			IloViewMapperNode previousNode = siblings.get(currentIndex - 1);
			if (isChildNodeAllowed(previousNode)) {
				// Removed first and then appended, so the node becomes the last child of its
				// former previous sibling.
				siblings.remove(this);
				previousNode.getChildNodes().add(this);
			}
		}
	}

	public boolean canMoveNodeUp() {
		if (!isRootNode(this)) {
			EList<IloViewMapperNode> siblings = getParentNode().getChildNodes();
			int currentIndex = siblings.indexOf(this);

			if (currentIndex == 0) {
				// Mirrors moveNodeUp: the first child can move only when its parent is not the
				// root and has a parent of its own.
				return (!(isRootNode(getParentNode())) && getParentNode().getParentNode() != null);
			}
			else
				if (currentIndex > 0) {
					return true; // can move up within the current children
				}
		}
		return false;
	}

	public boolean canMoveNodeDown() {
		if (!isRootNode(this)) {
			EList<IloViewMapperNode> siblings = getParentNode().getChildNodes();
			int currentIndex = siblings.indexOf(this);

			// True for every position but the last, where no later sibling exists to swap with.
			if (currentIndex < siblings.size() - 1) {
				return true;
			}
		}
		return false;

	}

	public boolean canMoveNodeLeft() {
		// Same condition moveNodeLeft needs before it lifts the node into the grandparent.
		if (!(isRootNode(this)) && !(isRootNode(getParentNode())) && getParentNode().getParentNode() != null) {
			return true;
		}
		return false;
	}

	public boolean canMoveNodeRight() {
		if (!isRootNode(this)) {
			EList<IloViewMapperNode> siblings = getParentNode().getChildNodes();
			int currentIndex = siblings.indexOf(this);

			if (currentIndex > 0) {
				//if the previous sibling can receive the new child node, then make the "move".
				IloViewMapperNode previousNode = siblings.get(currentIndex - 1);
				// Mirrors moveNodeRight, including the check that the previous sibling may take
				// children.
				if (isChildNodeAllowed(previousNode)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A root node is one held by a view mapper as its root node rather than by a parent node.
	 */
	private static boolean isRootNode(IloViewMapperNode node) {
		if (node.getViewMapper() != null) { return true; }
		return false;
	}

	/**
	 * Only trees whose topmost mapper is a Gantt activity or Gantt resource mapper let a node take
	 * children through moveNodeRight; for a node in no mapper's tree the root mapper is null and
	 * the answer is false.
	 */
	private static boolean isChildNodeAllowed(IloViewMapperNode node) {
		if (node.getRootViewMapper() instanceof IloGanttActivityMapper
			|| node.getRootViewMapper() instanceof IloGanttResourceMapper) { return true; }
		return false;
	}
} //IloViewMapperNodeImpl
