/*
 * Maps reservation model objects onto IlvReservation entries of a Gantt model, linking each one to
 * the view objects that the activity and resource mappers produce for its activity and resource.
 * During loading, acceptObject resolves both ends through the mapping model, drops reservations
 * that lack either end, and records the rest in a ReservationNode and two lookup maps.
 * createViewObject later finds the matching IlvActivity and IlvResource, creating them if needed,
 * and asks the mapping model to build the reservation. The activity and resource mappers must be
 * set through their setters before any view object is built. A change of activity or resource is
 * applied by removing the reservation and adding it again, and reservations queued while event
 * updates run are rebuilt when that processing stops.
 */
package ilog.odm.studio.views.gantt.model;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomModelManager;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ReservedResourceEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IloReservationMapper<Collector extends IloDomCollector>
		extends
		IloGanttViewMapper<Collector, IlvReservation> {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public static final String MAPPER_NAME = "Reservation";

	@Override
	public String getName() {
		return MAPPER_NAME;
	}

	public IloReservationMapper(IloGanttMappingModel ganttMappingModel) {
		super(ganttMappingModel);
		setInitializationMode(InitializationMode.TWO_PASS);
	}

	/**
	 * Keyed by activity and by resource model objects. The key sets answer isActivityReserved and
	 * isResourceReserved, and each value is the last reservation stored under that key. Both maps
	 * are created empty by each startLoadModel and stay null before the first load.
	 */
	private Map<Object, Object> _activityReservations;
	private Map<Object, Object> _resourceReservations;

	@Override
	protected void startLoadModel(IloDomModelManager<Collector> modelMgr) {
		super.startLoadModel(modelMgr);
		_activityReservations = new HashMap<Object, Object>(_initialCapacity);
		_resourceReservations = new HashMap<Object, Object>(_initialCapacity);
	}

	/**
	 * Accepts a reservation only when the base class accepts it and the mapping model returns a
	 * non-null activity and a non-null resource for it. On success both are cached in the node, so
	 * the lookup methods and createViewObject can read them without asking the mapping model
	 * again. If either end is null, an error is reported and the reservation is rejected without
	 * touching the maps.
	 */
	@Override
	protected boolean acceptObject(Node<IlvReservation> node) throws Exception {
		if (!super.acceptObject(node)) {
			return false;
		}
		Object reservation = node.getObject();
		Object activity = getGanttMappingModel().getReservationActivity(
				reservation);
		if (activity == null) {
			showError("NULL activity specified for reservation " + reservation);
			return false;
		}
		Object resource = getGanttMappingModel().getReservationResource(
				reservation);
		if (resource == null) {
			showError("NULL resource specified for reservation " + reservation);
			return false;
		}
		_activityReservations.put(activity, reservation);
		_resourceReservations.put(resource, reservation);

		// The cast holds because createNode builds a ReservationNode for every object of this
		// mapper.
		ReservationNode reservationNode = (ReservationNode) node;
		reservationNode._activity = activity;
		reservationNode._resource = resource;

		return true;
	}

	/**
	 * Returns false before the first load, while the map is still null, and for any activity that
	 * acceptObject or createViewObject never recorded.
	 */
	public boolean isActivityReserved(Object activity) {
		return _activityReservations != null
				&& _activityReservations.containsKey(activity);
	}

	public boolean isResourceReserved(Object resource) {
		return _resourceReservations != null
				&& _resourceReservations.containsKey(resource);
	}

	/**
	 * Scans every node and compares the cached activity by identity, not by equals, so an equal
	 * but distinct instance does not match. Returns the matching model reservations, or an empty
	 * list when there are none.
	 */
	public List<Object> getReservationsForActivity(Object activity) {
		List<Object> reservations = new ArrayList<Object>();
		for (Map.Entry<Object, Node<IlvReservation>> node : getNodes()
				.entrySet()) {
			ReservationNode resNode = (ReservationNode) node.getValue();
			if (resNode._activity == activity)
				reservations.add(node.getKey());
		}
		return reservations;
	}

	/**
	 * Same scan as getReservationsForActivity, comparing the cached resource by identity.
	 */
	public List<Object> getReservationsForResource(Object resource) {
		List<Object> reservations = new ArrayList<Object>();
		for (Map.Entry<Object, Node<IlvReservation>> node : getNodes()
				.entrySet()) {
			ReservationNode resNode = (ReservationNode) node.getValue();
			if (resNode._resource == resource)
				reservations.add(node.getKey());
		}
		return reservations;
	}

	/**
	 * Reads activity and resource from the mapping model rather than from the cached node fields,
	 * so the result reflects the model as it is now.
	 */
	@Override
	protected Object getPredefinedProperty(Property property, Object reservation) {
		if (property == ACTIVITY_PROPERTY) {
			return getGanttMappingModel().getReservationActivity(reservation);
		} else if (property == RESOURCE_PROPERTY) {
			return getGanttMappingModel().getReservationResource(reservation);
		}
		return super.getPredefinedProperty(property, reservation);
	}

	/**
	 * Both mappers must be set before createViewObject, setViewPropertyValue or
	 * getViewPropertyValue runs, because those methods use them without a null check.
	 */
	private IloActivityMapper _activityMapper;
	private IloResourceMapper _resourceMapper;

	public void setActivityMapper(IloActivityMapper activityMapper) {
		_activityMapper = activityMapper;
	}

	public void setResourceMapper(IloResourceMapper resourceMapper) {
		_resourceMapper = resourceMapper;
	}

	@Override
	public Property[] getViewProperties() {
		return _VIEW_PROPERTIES;
	}

	/**
	 * Reservations have no root entry in the Gantt model, so no root is created.
	 */
	@Override
	protected IlvReservation createRootViewObject() {
		return null;
	}

	/**
	 * Non-null only between startProcessingEventUpdates and stopProcessingEventUpdates. Outside
	 * that window, addReservationToRecreate ignores its requests.
	 */
	private List<Object> _reservationsToRecreate;

	@Override
	protected void startProcessingEventUpdates() {
		super.startProcessingEventUpdates();
		_reservationsToRecreate = new ArrayList<Object>();
	}

	@Override
	protected void stopProcessingEventUpdates() {
		// Iterates over a copy because a failed rebuild calls removeObject, which removes entries
		// from this same list. A reservation whose view object cannot be rebuilt is removed from
		// the mapper altogether.
		for (Object res : new ArrayList<Object>(_reservationsToRecreate)) {
			Node<IlvReservation> node = getNode(res);
			if (node != null && this.createViewObject(node) == null)
				removeObject(res);
		}
		// Setting the list to null closes the window in which addReservationToRecreate queues
		// reservations.
		_reservationsToRecreate = null;
		super.stopProcessingEventUpdates();
	}

	void addReservationToRecreate(Object reservation) {
		if (_reservationsToRecreate != null) {
			_reservationsToRecreate.add(reservation);
		}
	}

	// preset by addReservationModelObject, consumed by the next createViewObject
	private Object _tempActivity = null;
	private Object _tempResource = null;

	/**
	 * Fills in a missing activity or resource on the node, preferring the values preset by
	 * addReservationModelObject over the mapping model, and records them in the lookup maps. It
	 * then looks up the matching view objects. If one is missing, the other mapper is asked to add
	 * it on the fly. If the activity view cannot be added, a resource view that this call created
	 * is removed again. Returns null, after reporting an error, when either end is still missing.
	 */
	@Override
	protected IlvReservation createViewObject(
			IlvReservation parent,
			Object reservation,
			String uniqueId) {
		ReservationNode node = (ReservationNode) getNode(reservation);
		IlvResource resource = null;
		IlvActivity activity = null;
		if (node != null) {
			if (node._resource == null) {
				node._resource = (_tempResource == null ? getGanttMappingModel()
						.getReservationResource(reservation) : _tempResource);
				// The preset value is cleared once it has been read, so it applies to one call
				// only.
				_tempResource = null;
				if (node._resource != null) {
					_resourceReservations.put(node._resource, reservation);
				}
			}
			if (node._activity == null) {
				node._activity = (_tempActivity == null ? getGanttMappingModel()
						.getReservationActivity(reservation) : _tempActivity);
				_tempActivity = null;
				if (node._activity != null) {
					_activityReservations.put(node._activity, reservation);
				}
			}
			// A tree node connected through RESOURCE_PROPERTY by connectWith decides which of
			// several resource views is used. Without one, the resource mapper's default view is
			// used.
			TreeNode matchingTreeNode = getConnectedTreeNode(
					node,
					RESOURCE_PROPERTY);
			resource = node._resource == null ? null
					: (IlvResource) (matchingTreeNode != null ? _resourceMapper
							.getViewObject(node._resource, matchingTreeNode)
							: _resourceMapper.getViewObject(node._resource));
			boolean resourceCreaded = false;
			if (resource == null && node._resource != null
					&& _resourceMapper.addViewObjectsFor(node._resource)) {
				resourceCreaded = true;
				resource = (IlvResource) _resourceMapper
						.getViewObject(node._resource);
			}

			matchingTreeNode = getConnectedTreeNode(node, ACTIVITY_PROPERTY);
			activity = node._activity == null ? null
					: (IlvActivity) (matchingTreeNode != null ? _activityMapper
							.getViewObject(node._activity, matchingTreeNode)
							: _activityMapper.getViewObject(node._activity));

			if (activity == null && node._activity != null) {
				if (_activityMapper.addViewObjectsFor(node._activity))
					activity = (IlvActivity) _activityMapper
							.getViewObject(node._activity);
				else {
					// The activity view could not be created, so its map entry is dropped. A
					// resource view added only for this reservation is removed from under its
					// parent, together with its map entry.
					_activityReservations.remove(node._activity);
					if (resourceCreaded) {
						_resourceMapper.removeViewObject(
								resource,
								getIlvGanttModel().getParentResource(resource));
						_resourceReservations.remove(node._resource);
					}

				}
			}

		}
		// Also reached when node is null, because activity then stays null. This ensures node is
		// non-null at the resource check below.
		if (activity == null) {
			showError("Missing IlvActivity for activity "
					+ (node == null ? null : node._activity)
					+ " for reservation "
					+ reservation);
			return null;
		}
		if (resource == null) {
			showError("Missing IlvResource for resource " + node._resource
					+ " for reservation "
					+ reservation);
			return null;
		}
		return getGanttMappingModel().createIlvReservation(
				reservation,
				resource,
				activity);
	}

	@Override
	protected void addViewObject(
			IlvReservation reservation,
			IlvReservation parent,
			int index) {
		getIlvGanttModel().addReservation(reservation);
	}

	/**
	 * Synchronized because the resource and activity reach createViewObject through the shared
	 * _tempResource and _tempActivity fields. Two concurrent callers would otherwise overwrite
	 * each other's values. Returns what addViewObjectFor returns, with a null parent.
	 */
	protected synchronized boolean addReservationModelObject(
			Object reservation,
			Object resource,
			Object activity) {
		_tempResource = resource;
		_tempActivity = activity;
		return addViewObjectFor(reservation, null);
	}

	/**
	 * Does nothing for a reservation this mapper does not hold. Otherwise the reservation is first
	 * dropped from the pending recreate list, so stopProcessingEventUpdates will not rebuild it.
	 * It is then removed through the base class, and its activity and resource keys are cleared
	 * from the lookup maps.
	 */
	@Override
	public void removeObject(Object reservation) {
		ReservationNode node = (ReservationNode) getNode(reservation);
		if (node != null) {
			if (_reservationsToRecreate != null)
				_reservationsToRecreate.remove(reservation);

			super.removeObject(reservation);
			if (node._activity != null) {
				_activityReservations.remove(node._activity);
			}
			if (node._resource != null) {
				_resourceReservations.remove(node._resource);
			}
		}
	}

	@Override
	protected void removeViewObject(IlvReservation reservation,
			IlvReservation parent) {
		final IlvGanttModel model = getIlvGanttModel();
		// Skips reservations that the Gantt model no longer contains.
		if (model.contains(reservation)) {
			model.removeReservation(reservation);
		}
	}

	/**
	 * Returns false for reservations this mapper does not hold. If activity and resource are both
	 * unchanged by equals, only ordinary properties are refreshed through the base class.
	 * Otherwise the reservation is removed and added again with the new pair inside one
	 * startUpdate/stopUpdate bracket. For example, moving a reservation from resource A to
	 * resource B replaces its IlvReservation with a new one on B. If either new end is null, the
	 * reservation is only removed, and true is still returned.
	 */
	@Override
	public boolean updateObject(Object reservation) {
		if (!containsObject(reservation)) {
			return false;
		}
		ReservationNode node = (ReservationNode) getNode(reservation);
		Object oldActivity = node._activity;
		Object newActivity = getGanttMappingModel()
				.getReservationActivity(reservation);
		Object oldResource = node._resource;
		Object newResource = getGanttMappingModel().getReservationResource(
				reservation);

		if (sameValues(oldActivity, newActivity)
				&& sameValues(oldResource, newResource)) {
			return super.updateObject(reservation);
		}
		getMappingModel().startUpdate(true);
		removeObject(reservation);
		if (newActivity != null && newResource != null)
			addReservationModelObject(
					reservation,
					newResource,
					newActivity);
		getMappingModel().stopUpdate();
		
		return true;
	}

	@Override
	protected boolean updateObjectProperty(
			Property property,
			Object object,
			IlvReservation viewObject,
			boolean shouldUpdate) {
		if (property == ACTIVITY_PROPERTY) {
			// a changed activity is handled by updateObject recreating the reservation
			return false;
		}
		return super.updateObjectProperty(
				property,
				object,
				viewObject,
				shouldUpdate);
	}

	/**
	 * Null-safe equality: two nulls are equal, while a null and a non-null value never are.
	 */
	private static boolean sameValues(Object o1, Object o2) {
		return o1 == o2 || (o1 != null && o1.equals(o2));
	}

	/**
	 * Maps the reservation's IlvActivity and IlvResource back to their model objects through the
	 * two mappers. Any other property yields null.
	 */
	@Override
	protected Object getViewPropertyValue(Property property,
			IlvReservation reservation) {
		if (property == ACTIVITY_PROPERTY) {
			return _activityMapper.getModelObject(reservation.getActivity());
		} else if (property == RESOURCE_PROPERTY) {
			return _resourceMapper.getModelObject(reservation.getResource());
		}
		return null;
	}

	/**
	 * Activity changes are ignored here. For a resource change, the old and new values may be
	 * IlvResource views or model objects; model objects are translated through the resource
	 * mapper. The reservation is then moved, and a ReservedResourceEvent is fired on the Gantt
	 * model.
	 */
	@Override
	protected void setViewPropertyValue(
			Property property,
			IlvReservation reservation,
			Object oldValue,
			Object newValue) {
		if (property == ACTIVITY_PROPERTY) {
			return;
		} else if (property == RESOURCE_PROPERTY) {
			IlvResource oldResource = oldValue instanceof IlvResource ? (IlvResource) oldValue
					: (IlvResource) _resourceMapper.getViewObject(oldValue);
			IlvResource newResource = newValue instanceof IlvResource ? (IlvResource) newValue
					: (IlvResource) _resourceMapper.getViewObject(newValue);

			reservation.setResource(newResource);
			final ReservedResourceEvent event = new ReservedResourceEvent(
					reservation,
					oldResource,
					newResource,
					false);
			getIlvGanttModel().fireReservationEvent(event);
		} else
			showError("Unkown reservation property " + property.getName());
	}

	/**
	 * Reservations are flat, so they never have a parent object.
	 */
	@Override
	public Object findParentObject(Object object) {
		return null;
	}

	@Override
	protected String[] getCustomPropertyNames(Object resource) {
		return getGanttMappingModel().getReservationCustomPropertyNames(
				resource);
	}

	@Override
	protected Object getCustomProperty(String propertyName, Object object) {
		return getGanttMappingModel().getReservationCustomProperty(
				object,
				propertyName);
	}

	@Override
	public boolean belongsHere(Object object) {
		return getGanttMappingModel().isReservation(object);
	}

	/**
	 * Returns the base class's membership test, bypassing the mapping model's isReservation.
	 */
	boolean defaultIsReservation(Object object) {
		return super.belongsHere(object);
	}

	@Override
	public Class getViewDomCollectorClass() {
		return IloResourceCollector.class;
	}

	/**
	 * Caches the activity and resource model objects of one reservation. It is filled by
	 * acceptObject, or by createViewObject when a field is still null, and it is read by the
	 * lookup methods, removeObject and updateObject.
	 */
	static class ReservationNode extends Node<IlvReservation> {
		public Object getActivity() {
			return _activity;
		}

		public Object getResource() {
			return _resource;
		}

		private Object _activity;
		private Object _resource;
	}

	@Override
	protected Node<IlvReservation> createNode(Object object) {
		return new ReservationNode();
	}

	@Override
	public Collection<Node<IlvReservation>> getAllNodes() {
		return super.getAllNodes();
	}

	/**
	 * Connects the tree node of a reservation to the tree nodes of its activity and resource.
	 * createViewObject later reads these links through getConnectedTreeNode to pick the matching
	 * view objects.
	 */
	public void connectWith(
			IloGanttMappingNode reservationNode,
			IloGanttMappingNode activityNode,
			IloGanttMappingNode resourceNode) {
		connectTreeNode(
				getTreeNode(reservationNode),
				ACTIVITY_PROPERTY,
				getTreeNode(activityNode));
		connectTreeNode(
				getTreeNode(reservationNode),
				RESOURCE_PROPERTY,
				getTreeNode(resourceNode));
	}

	/**
	 * These properties are compared by identity throughout this mapper, so these exact instances
	 * must be used.
	 */
	static Property ACTIVITY_PROPERTY = new Property(
			"activity",
			"Activity",
			Object.class);
	static Property RESOURCE_PROPERTY = new Property(
			"resource",
			"Resource",
			Object.class);
	static Property[] _VIEW_PROPERTIES = {
			ACTIVITY_PROPERTY,
			RESOURCE_PROPERTY
		};
	/**
	 * The indices follow the order of _VIEW_PROPERTIES.
	 */
	static final int ACTIVITY_PROPERTY_INDEX = 0;
	static final int RESOURCE_PROPERTY_INDEX = 1;

}
