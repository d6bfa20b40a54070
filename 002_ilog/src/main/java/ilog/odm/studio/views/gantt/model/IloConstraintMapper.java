/*
 * Maps domain constraint objects to gantt IlvConstraint links, each joining two activity view
 * objects. acceptObject resolves each constraint's from and to activities and caches them on its
 * ConstraintNode. createViewObject turns those endpoints into activity view objects through the
 * activity mapper, and creates the activities first when they are not shown yet.
 * addConstraintModelObject passes endpoints and a type directly, through temporary fields that the
 * next createViewObject consumes. When an endpoint changes, updateObject removes and re-adds the
 * constraint rather than patching it, and only the constraint type can be written back from the
 * view.
 */
package ilog.odm.studio.views.gantt.model;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.studio.views.mapping.IloViewMapper;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.event.ConstraintEvent;
import ilog.views.gantt.event.ConstraintTypeEvent;

/**
 * A ViewMapper for mapping connection IlvConstraint objects.
 */
public class IloConstraintMapper<Collector extends IloDomCollector>
		extends IloGanttViewMapper<Collector, IlvConstraint> {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public static final String MAPPER_NAME = "Constraint";

	public IloConstraintMapper(IloGanttMappingModel<Collector> ganttMappingModel) {
		super(ganttMappingModel);
	}

	@Override
	public String getName() {
		return MAPPER_NAME;
	}

	/**
	 * setActivityMapper must be called before constraints are created, because createViewObject
	 * and getViewPropertyValue dereference this field without a null check.
	 */
	private IloActivityMapper<Collector> _activityMapper;
	private IloReservationMapper<Collector> _reservationMapper;

	public void setActivityMapper(IloActivityMapper<Collector> activityMapper) {
		_activityMapper = activityMapper;
	}

	public void setReservationMapper(IloReservationMapper<Collector> reservationMapper) {
		_reservationMapper = reservationMapper;
	}

	@Override
	protected IlvConstraint createRootViewObject() {
		// Constraints have no root view object; addViewObject ignores the parent and adds each
		// constraint straight to the gantt model.
		return null;
	}

	@Override
	protected boolean acceptObject(Node<IlvConstraint> node) throws Exception {
		if (!super.acceptObject(node))
			return false;
		Object constraint = node.getObject();

		// A constraint with a null from or to activity is rejected with an error. On success both
		// endpoints are cached on the node so that createViewObject and updateObject can reuse and
		// compare them.
		Object fromActivity = getGanttMappingModel().getConstraintFromActivity(
				constraint);
		if (fromActivity == null) {
			showError("NULL from activity specified for constraint "
					+ constraint);
			return false;
		}
		Object toActivity = getGanttMappingModel().getConstraintToActivity(
				constraint);
		if (toActivity == null) {
			showError("NULL to activity specified for constraint " + constraint);
			return false;
		}
		// The cast holds because createNode returns a ConstraintNode for this mapper.
		ConstraintNode constraintNode = (ConstraintNode) node;
		constraintNode._fromActivity = fromActivity;
		constraintNode._toActivity = toActivity;
		return true;
	}

	protected boolean addConstraintModelObject(Object constraint,
			Object fromActivity, Object toActivity, Object constraintType) {
		// The temporary values are picked up by createViewObject.
		_tempFromActivity = fromActivity;
		_tempToActivity = toActivity;
		_tempConstraintType = constraintType;
		return addViewObjectFor(constraint, null);
	}

	@Override
	protected IlvConstraint createViewObject(IlvConstraint parent,
			Object constraint, String uniqueId) {
		// An explicit type from addConstraintModelObject takes precedence over the model's type.
		// It is cleared at once so it cannot carry over to the next constraint created.
		IlvConstraintType type = (IlvConstraintType) (_tempConstraintType == null ? getGanttMappingModel()
				.getConstraintType(constraint) : _tempConstraintType);
		_tempConstraintType = null;
		ConstraintNode node = (ConstraintNode) getNode(constraint);
		IlvActivity fromActivity = null;
		IlvActivity toActivity = null;
		if (node != null) {
			// An endpoint already cached by acceptObject is kept. A missing one is filled from the
			// temporary value if one is set, otherwise from the model.
			if (node._fromActivity == null) {
				node._fromActivity = _tempFromActivity == null ? getGanttMappingModel()
						.getConstraintFromActivity(constraint)
						: _tempFromActivity;

				_tempFromActivity = null;
			}
			if (node._toActivity == null) {
				node._toActivity = _tempToActivity == null ? getGanttMappingModel()
						.getConstraintToActivity(constraint)
						: _tempToActivity;
				_tempToActivity = null;
			}

			// When connectWith has linked this constraint to a specific activity tree node, the
			// activity view object is looked up under that tree node; otherwise the activity
			// mapper's plain lookup is used.
			TreeNode matchingTreeNode = getConnectedTreeNode(node,
					FROM_ACTIVITY_PROPERTY);
			fromActivity = (node._fromActivity == null ? null
					: (matchingTreeNode == null ? _activityMapper
							.getViewObject(node._fromActivity) : _activityMapper
							.getViewObject(node._fromActivity, matchingTreeNode)));
			boolean fromCreated = false;
			// If the from activity has no view object yet, the activity mapper is asked to create
			// it and the lookup is retried. fromCreated records that this call created it.
			if (fromActivity == null && node._fromActivity != null) {
				if (_activityMapper.addViewObjectsFor(node._fromActivity)) {
					fromCreated = true;
					fromActivity = (matchingTreeNode == null ? _activityMapper
							.getViewObject(node._fromActivity) : _activityMapper
							.getViewObject(node._fromActivity,
									matchingTreeNode));
				}
			}
			matchingTreeNode = getConnectedTreeNode(node, TO_ACTIVITY_PROPERTY);
			toActivity = (node._toActivity == null ? null
					: (matchingTreeNode == null ? _activityMapper
							.getViewObject(node._toActivity) : _activityMapper
							.getViewObject(node._toActivity, matchingTreeNode)));

			if (toActivity == null && node._toActivity != null) {
				if (_activityMapper.addViewObjectsFor(node._toActivity)) {
					toActivity = (matchingTreeNode == null ? _activityMapper
							.getViewObject(node._toActivity) : _activityMapper
							.getViewObject(node._toActivity, matchingTreeNode));
				} else if (fromCreated) {
					// The to activity could not be created, so a from activity created above is
					// removed again and the failed constraint leaves no extra activity in the
					// chart.
					_activityMapper.removeViewObject(fromActivity,
							getIlvGanttModel().getParentActivity(fromActivity));
				}
			}
		}

		// A missing endpoint is logged and yields null, and no constraint is built. This also
		// covers a constraint that has no node.
		if (fromActivity == null) {
			LOG.severe("Could not create a fromActivity for constraint "
					+ constraint);
			return null;
		}
		if (toActivity == null) {
			LOG.severe("Could not create a toActivity for constraint "
					+ constraint);
			return null;
		}
		return getGanttMappingModel().createIlvConstraint(constraint,
				fromActivity, toActivity, type);
	}

	@Override
	protected void addViewObject(IlvConstraint constraint,
			IlvConstraint parent, int index) {
		try {
			// Any failure from the gantt model is rethrown unchecked, with the constraint named in
			// the message.
			getIlvGanttModel().addConstraint(constraint);
		} catch (Exception e) {
			throw new RuntimeException("Error adding constraint " + constraint,
					e);
		}
	}

	@Override
	protected void removeViewObject(IlvConstraint constraint,
			IlvConstraint parent) {
		getIlvGanttModel().removeConstraint(constraint);
	}

	/**
	 * Update a dom object. First check if the from activity or to activity have
	 * changed. If they have then remove constraint and recreate it.
	 */
	public boolean updateObject(Object constraint) {
		if (!containsObject(constraint))
			return false;
		ConstraintNode node = (ConstraintNode) getNode(constraint);

		Object oldFromActivity = node._fromActivity;
		Object newFromActivity = getGanttMappingModel().getConstraintFromActivity(
				constraint);
		Object oldToActivity = node._toActivity;
		Object newToActivity = getGanttMappingModel().getConstraintToActivity(
				constraint);
		// sameValues treats two nulls as equal. With unchanged endpoints the inherited property
		// update is enough. This mapper only sets endpoints when createViewObject builds the
		// constraint, so changed endpoints need a rebuild.
		if (sameValues(oldFromActivity, newFromActivity)
				&& sameValues(oldToActivity, newToActivity))
			return super.updateObject(constraint);
		// Remove the constraint from the hierarchy and add it back so that it
		// moves into the correct spot in the hierarchy.
		getMappingModel().startUpdate(true);
		removeObject(constraint);
		// If either new endpoint is null, the constraint is only removed and not added back; true
		// is returned either way.
		if (newFromActivity != null && newToActivity != null)
			addConstraintModelObject(constraint, newFromActivity,
					newToActivity, getGanttMappingModel()
							.getConstraintType(constraint));
		getMappingModel().stopUpdate();
		return true;
	}

	@Override
	protected boolean updateObjectProperty(Property property, Object object,
			IlvConstraint view, boolean useCurrentValue) {
		if (property == FROM_ACTIVITY_PROPERTY
				|| property == TO_ACTIVITY_PROPERTY) {
			// This is a predefined property however we don't want to do any
			// updating here.
			// We 'll let the update routines in the mapper handle this.
			return false;
		}
		return super.updateObjectProperty(property, object, view,
				useCurrentValue);
	}

	/**
	 * Null-safe equality: two nulls are equal, null against non-null is not, and otherwise equals
	 * decides. For example, sameValues(a, null) is false.
	 */
	private static boolean sameValues(Object o1, Object o2) {
		return (o1 == o2) || (o1 != null && o1.equals(o2));
	}

	@Override
	protected Object getViewPropertyValue(Property property,
			IlvConstraint constraint) {
		// Endpoints are read back as model objects by mapping each view activity through the
		// activity mapper. The constraint property returns the view's type, and any other property
		// gives null.
		if (property == FROM_ACTIVITY_PROPERTY) {
			return _activityMapper.getModelObject(constraint.getFromActivity());
		} else if (property == TO_ACTIVITY_PROPERTY) {
			return _activityMapper.getModelObject(constraint.getToActivity());
		} else if (property == ACTIVITY_CONSTRAINT_PROPERTY) {
			return constraint.getType();
		} else {
			return null;
		}
	}

	@Override
	protected void setViewPropertyValue(Property property,
			IlvConstraint constraint, Object oldValue, Object newValue) {
		// Only the type is writable. It is set before the event fires, so listeners see the new
		// value, and the event carries both the old and the new type.
		if (property == ACTIVITY_CONSTRAINT_PROPERTY) {
			constraint.setType((IlvConstraintType) newValue);
			@SuppressWarnings({ "unchecked", "rawtypes" })
      ConstraintTypeEvent event = new ConstraintTypeEvent(constraint,
					(IlvConstraintType) oldValue,
					(IlvConstraintType) newValue, false);
			getIlvGanttModel().fireConstraintEvent(event);
		} else {
			this
					.showError("Unkown constraint property "
							+ property.getName());
		}
	}

	@Override
	public Object findParentObject(Object object) {
		// addViewObject places constraints directly in the gantt model, so no model object acts as
		// their parent.
		return null;
	}

	/**
	 * Hand-off from addConstraintModelObject to createViewObject. Each field is null when no
	 * explicit value is pending and is cleared once createViewObject uses it.
	 */
	private Object _tempFromActivity;
	private Object _tempToActivity;
	private Object _tempConstraintType;

	@Override
	protected Object getPredefinedProperty(Property property, Object constraint) {
		// Any property other than the two endpoints, including the constraint property, resolves
		// to the constraint type.
		if (property == FROM_ACTIVITY_PROPERTY) {
			return getGanttMappingModel().getConstraintFromActivity(constraint);
		} else if (property == TO_ACTIVITY_PROPERTY) {
			return getGanttMappingModel().getConstraintToActivity(constraint);
		} else {
			return getGanttMappingModel().getConstraintType(constraint);
		}
	}

	/**
	 * These indexes match the positions of the three properties in _VIEW_PROPERTIES.
	 */
	static final int FROM_ACTIVITY_PROPERTY_INDEX = 0;
	static final int TO_ACTIVITY_PROPERTY_INDEX = 1;
	static final int ACTIVITY_CONSTRAINT_PROPERTY_INDEX = 2;

	@Override
	protected String[] getCustomPropertyNames(Object resource) {
		return getGanttMappingModel().getConstraintCustomPropertyNames(resource);
	}

	@Override
	protected Object getCustomProperty(String propertyName, Object object) {
		return getGanttMappingModel().getConstraintCustomProperty(object,
				propertyName);
	}

	@Override
	public Property[] getViewProperties() {
		return _VIEW_PROPERTIES;
	}

	@Override
	public Class getViewDomCollectorClass() {
		return IloConstraintCollector.class;
	}

	@Override
	public boolean belongsHere(Object object) {
		return getGanttMappingModel().isConstraint(object);
	}

	/**
	 * Exposes the inherited membership test, which belongsHere replaces with the mapping model's
	 * isConstraint.
	 */
	boolean defaultIsConstraint(Object object) {
		return super.belongsHere(object);
	}

	@Override
	protected Node<IlvConstraint> createNode(Object object) {
		// Every node of this mapper is a ConstraintNode; acceptObject and createViewObject depend
		// on this when they cast.
		return new ConstraintNode();
	}

	public void connectWith(IloGanttMappingNode constraintNode,
			IloGanttMappingNode fromActivityNode,
			IloGanttMappingNode toActivityNode) {
		// Links the constraint's tree node to each activity's tree node under the matching
		// endpoint property. createViewObject reads these links back with getConnectedTreeNode.
		connectTreeNode(getTreeNode(constraintNode),
				FROM_ACTIVITY_PROPERTY, getTreeNode(fromActivityNode));
		connectTreeNode(getTreeNode(constraintNode),
				TO_ACTIVITY_PROPERTY, getTreeNode(toActivityNode));
	}

	private static class ConstraintNode extends Node<IlvConstraint> {
		/**
		 * Endpoints held as model objects, set by acceptObject or createViewObject and compared by
		 * updateObject to detect a change.
		 */
		private Object _fromActivity;
		private Object _toActivity;
	}

	static Property FROM_ACTIVITY_PROPERTY = new Property("fromActivity",
			"From Activity", Object.class);
	static Property TO_ACTIVITY_PROPERTY = new Property("toActivity",
			"To Activity", Object.class);
	static Property ACTIVITY_CONSTRAINT_PROPERTY = new Property("constraint",
			"Constraint", Object.class);

	static Property[] _VIEW_PROPERTIES = { FROM_ACTIVITY_PROPERTY,
			TO_ACTIVITY_PROPERTY, ACTIVITY_CONSTRAINT_PROPERTY };
}
