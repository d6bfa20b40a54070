/*
 * Maps resource model objects, groups included, onto a tree of IlvResource entries in a Gantt
 * model, placed under a synthetic root resource. Children are fetched from the mapping model one
 * parent at a time. Id, name and capacity come from group data for groups and from the mapping
 * model for other resources. createViewObject builds each IlvResource, and addViewObject installs
 * it either as the root or under its parent. Property edits are written to the IlvResource and
 * announced with Gantt resource events. When a resource is re-parented, the reservations found on
 * its old parents are queued on the reservation mapper to be rebuilt.
 */
package ilog.odm.studio.views.gantt.model;

import ilog.odm.dom.IloDomCollector;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ResourceEvent;
import ilog.views.gantt.event.ResourceIDEvent;
import ilog.views.gantt.event.ResourceNameEvent;
import ilog.views.gantt.event.ResourceQuantityEvent;
import ilog.views.gantt.model.general.IlvGeneralResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class IloResourceMapper<Collector extends IloDomCollector>
		extends
		IloGanttViewMapper<Collector, IlvResource> {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public static final String MAPPER_NAME = "Resource";

	@Override
	public String getName() {
		return MAPPER_NAME;
	}

	public IloResourceMapper(IloGanttMappingModel ganttMappingModel,
			IloReservationMapper reservationMapper) {
		super(ganttMappingModel);
		_reservationMapper = reservationMapper;
		setManageIds(true);
	}

	private boolean _onlyShowResourcesWithActivties = false;

	public boolean isOnlyShowResourcesWithActivties() {
		return _onlyShowResourcesWithActivties;
	}

	public void setOnlyShowResourcesWithActivties(
			boolean onlyShowResourcesWithActivties) {
		this._onlyShowResourcesWithActivties = onlyShowResourcesWithActivties;
	}

	@Override
	public boolean isAllowGroups() {
		return true;
	}

	private final IloReservationMapper _reservationMapper;

	/**
	 * Defaults to the name, id and capacity property names, in that order. The accessors return
	 * and replace this array as it is.
	 */
	private String[] _tableResourceProperties = {
			NAME_PROPERTY.getName(),
			ID_PROPERTY.getName(),
			CAPACITY_PROPERTY.getName(),
	};

	private final static String ROOT_RESOURCE_ID = "__RootResource";
	private final static String ROOT_RESOURCE_NAME = "RootResource";

	/**
	 * The root is a synthetic IlvResource with a fixed id and name and zero quantity, and the
	 * top-level resources are added under it.
	 */
	@Override
	protected IlvResource createRootViewObject() {
		return new IlvGeneralResource(
				ROOT_RESOURCE_ID,
				ROOT_RESOURCE_NAME,
				0);
	}

	/**
	 * A null parent asks for the top-level resources; any other parent asks for its children.
	 */
	@Override
	protected Collection<Object> getModelObjects(Object parent)
			throws Exception {
		return parent == null ? getGanttMappingModel().getRootResources() :
				getGanttMappingModel().getChildResources(
				parent);
	}

	@Override
	public Property[] getViewProperties() {
		return _VIEW_PROPERTIES;
	}

	/**
	 * Groups take their id, name and capacity from group data, and all other resources take them
	 * from the mapping model.
	 */
	private String _getResourceId(Object resource) {
		return isGroup(resource) ? getGroupId(resource)
				: getGanttMappingModel().getResourceId(resource);
	}

	private float _getResourceCapacity(Object resource) {
		return isGroup(resource) ? getGroupCapacity(resource)
				: getGanttMappingModel().getResourceCapacity(
				resource);
	}

	private String _getResourceName(Object resource) {
		return isGroup(resource) ? getGroupTitle(resource)
				: getGanttMappingModel().getResourceName(resource);
	}

	/**
	 * A uniqueId supplied by the caller replaces the computed id.
	 */
	@Override
	protected IlvResource createViewObject(IlvResource parent, Object object,
			String uniqueId) {
		return getGanttMappingModel().createIlvResource(
				object,
				uniqueId != null ? uniqueId : _getResourceId(object),
				_getResourceName(object),
				_getResourceCapacity(object));
	}

	/**
	 * A null parent means the root. Only the first root is kept, and a later attempt is reported
	 * as an error and not applied. A non-negative index inserts the resource at that position
	 * under its parent; a negative index uses the overload without a position.
	 */
	@Override
	protected void addViewObject(IlvResource resource, IlvResource parent,
			int index) {
		if (parent == null) {
			if (getIlvGanttModel().getRootResource() != null) {
				showError("Attempt to set the root resource '"
						+ resource
						+ "' whereas a root resource '"
						+ getIlvGanttModel().getRootResource()
						+ "'has already been specified");
			} else
				getIlvGanttModel().setRootResource(resource);
		} else if (index >= 0)
			getIlvGanttModel().addResource(resource, parent, index);
		else
			getIlvGanttModel().addResource(resource, parent);
	}

	/**
	 * Collects the model reservations of every old parent before the base class moves the
	 * resource. Only if the move succeeds are they queued on the reservation mapper to be
	 * recreated. Reservations without a model object are skipped.
	 */
	@Override
	protected boolean reParentObject(Object object, Node<IlvResource> node,
			List<IlvResource> oldParents) {
		List<Object> reservationList = new ArrayList<Object>();
		for (IlvResource resource : oldParents) {
			for (final Iterator iter = getIlvGanttModel().reservationIterator(
					resource); iter.hasNext();) {
				Object res = _reservationMapper.getModelObject(iter.next());
				if (res != null) {
					reservationList.add(res);
				}
			}
		}
		if (super.reParentObject(object, node, oldParents)) {
			for (Object res : reservationList) {
				_reservationMapper.addReservationToRecreate(res);
			}
			return true;
		}
		return false;
	}

	@Override
	protected void removeViewObject(IlvResource resource, IlvResource parent) {
		getIlvGanttModel().removeResource(resource);
	}

	@Override
	protected Object getViewPropertyValue(Property property, IlvResource resource) {
		if (property == ID_PROPERTY)
			return resource.getID();
		if (property == NAME_PROPERTY)
			return resource.getName();
		if (property == CAPACITY_PROPERTY)
			return resource.getQuantity();
		return null;
	}

	@Override
	protected void setViewPropertyValue(Property property,
			IlvResource resource, Object oldValue, Object newValue) {

		final ResourceEvent e;
		if (property == ID_PROPERTY) {
			resource.setID((String) newValue);
			e = new ResourceIDEvent(
					resource,
					(String) oldValue,
					(String) newValue,
					false);
		} else if (property == NAME_PROPERTY) {
			resource.setName((String) newValue);
			e = new ResourceNameEvent(
					resource,
					(String) oldValue,
					(String) newValue,
					false);
		} else if (property == CAPACITY_PROPERTY) {
			// A null value counts as zero capacity, for both the new and the old quantity in the
			// event. For example, an old value of null and a new value of 2.0f set the quantity to
			// 2 and fire an event from 0 to 2.
			float quantity = newValue == null ? 0 : (Float) newValue;
			float oldQuantity = oldValue == null ? 0 : (Float) oldValue;
			resource.setQuantity(quantity);
			e = new ResourceQuantityEvent(
					resource,
					oldQuantity,
					quantity,
					false);
		} else {
			showError("Unkown resource property " + property.getName());
			return;
		}
		// Each branch that changed the resource reaches this line, so one event is fired per
		// change. An unknown property has already returned after reporting an error.
		getIlvGanttModel().fireResourceEvent(e);
	}

	@Override
	protected IlvResource getParentViewObject(IlvResource viewObject) {
		return getIlvGanttModel().getParentResource(viewObject);
	}

	@Override
	public Object findParentObject(Object object) {
		return getGanttMappingModel().getParentResource(object);
	}

	/**
	 * Any property other than id or name is answered with the capacity.
	 */
	@Override
	protected Object getPredefinedProperty(Property property, Object object) {
		if (property == ID_PROPERTY)
			return _getResourceId(object);
		if (property == NAME_PROPERTY)
			return _getResourceName(object);
		return _getResourceCapacity(object);
	}

	/**
	 * For capacity, the base default is converted to float, then a group's own capacity is used,
	 * and then 1. For example, a base default of Integer 3 becomes 3.0f. For the id, a null base
	 * default is replaced by getDefaultId.
	 */
	@Override
	public Object getDefaultPredefinedProperty(Property property, Object object) {
		if (property == CAPACITY_PROPERTY) {
			Object value = super.getDefaultPredefinedProperty(property, object);
			if (value instanceof Number)
				return ((Number) value).floatValue();
			if (object instanceof Group) {
				return ((Group) object).getCapacity();
			}
			return Float.valueOf(1);
		}
		if (property == ID_PROPERTY){
			Object id = super.getDefaultPredefinedProperty(property, object);
			return id != null ? id : getDefaultId(object);
		}
		return super.getDefaultPredefinedProperty(property, object);
	}

	/**
	 * Groups never have custom properties.
	 */
	@Override
	protected String[] getCustomPropertyNames(Object resource) {
		return isGroup(resource) ? EMPTY_ARRAY
				: getGanttMappingModel().getResourceCustomPropertyNames(
				resource);
	}

	private static final String[] EMPTY_ARRAY = new String[0];

	@Override
	protected Object getCustomProperty(String propertyName, Object object) {
		return getGanttMappingModel().getResourceCustomProperty(
				object,
				propertyName);
	}

	public String[] getTableResourceProperties() {
		return _tableResourceProperties;
	}

	public void setTableResourceProperties(String[] tableResourceProperties) {
		this._tableResourceProperties = tableResourceProperties;
	}

	@Override
	public Class getViewDomCollectorClass() {
		return IloResourceCollector.class;
	}

	@Override
	public boolean belongsHere(Object object) {
		return getGanttMappingModel().isResource(object);
	}

	/**
	 * When event processing adds a resource and the chart is resource-oriented, the mapping model
	 * is flagged for reinitialization. The result is whatever the base class returns.
	 */
	@Override
	protected boolean addViewObjectFromEventUpdate(Object object) {
		if (super.addViewObjectFromEventUpdate(object)) {
			if (getGanttMappingModel().isResourceOrientedChart())
				getGanttMappingModel().setNeedReinitialize();
			return true;
		}
		return false;
	}

	/**
	 * Returns the base class's membership test, bypassing the mapping model's isResource.
	 */
	boolean defaultIsResource(Object object) {
		return super.belongsHere(object);
	}

	/**
	 * These properties are compared by identity here and in IloResourceCollector, so these exact
	 * instances must be used.
	 */
	static Property ID_PROPERTY = new Property("id", "ID", String.class);
	static Property NAME_PROPERTY = new Property("name", "Name", String.class);
	static Property CAPACITY_PROPERTY = new Property(
			"capacity",
			"Capacity",
			Float.class);
	static Property[] _VIEW_PROPERTIES = {
			ID_PROPERTY,
			NAME_PROPERTY,
			CAPACITY_PROPERTY,
		};
	/**
	 * The indices follow the order of _VIEW_PROPERTIES.
	 */
	static final int ID_PROPERTY_INDEX = 0;
	static final int NAME_PROPERTY_INDEX = 1;
	static final int CAPACITY_PROPERTY_INDEX = 2;

}
