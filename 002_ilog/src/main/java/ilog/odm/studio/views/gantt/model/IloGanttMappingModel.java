package ilog.odm.studio.views.gantt.model;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomModelManager;
import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.transaction.IloDomModelChangeEvent;
import ilog.odm.dom.transaction.IloDomModelUpdate;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.studio.util.eval.IloExpressionEvaluator;
import ilog.odm.studio.views.mapping.IloViewCollector;
import ilog.odm.studio.views.mapping.IloViewMapper;
import ilog.odm.studio.views.mapping.IloViewMappingModel;
import ilog.odm.studio.views.style.table.IloStyledTableRenderer;
import ilog.odm.utils.filter.IloFilter;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvActivityFactory;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintFactory;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvReservationFactory;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvResourceFactory;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvConstraintGraphic;
import ilog.views.gantt.graphic.IlvReservationGraphic;
import ilog.views.gantt.model.IlvAbstractGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralConstraint;
import ilog.views.gantt.model.general.IlvGeneralReservation;
import ilog.views.gantt.model.general.IlvGeneralResource;
import ilog.views.gantt.swing.IlvJTable;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.JTable;

/**
 * A mapping model for Gantt charts which can intelligently create graphical Gantt model
 * from any DOM Gantt model.
 */
public class IloGanttMappingModel<Collector extends IloDomCollector> {

	/**
	 * The internal mapping model
	 */
	private final MappingModel _ganttMappingModel;
	
	/**
	 * Creates a new mapping model and configure it for 
	 * the given entity classes.
	 */
	public IloGanttMappingModel() { 
	
		_ganttMappingModel = new MappingModel();
		
		// The reservation mapper must exist first, because the activity and resource mappers take
		// it in their constructors. It is linked back to them once they exist.
		_reservationMapper = new IloReservationMapper<Collector>(this);
		_ganttMappingModel.addViewMapper(_reservationMapper);
		_activityMapper = new IloActivityMapper<Collector>(this, _reservationMapper);
		_ganttMappingModel.addViewMapper(_activityMapper);
		_resourceMapper = new IloResourceMapper<Collector>(this, _reservationMapper);
		_ganttMappingModel.addViewMapper(_resourceMapper);
		
		// These back-links can only be set here, after both mappers have been built around the
		// reservation mapper.
		_reservationMapper.setActivityMapper(_activityMapper);
		_reservationMapper.setResourceMapper(_resourceMapper);
		
		// The constraint mapper is wired last because it needs both the activity mapper and the
		// reservation mapper.
		_constraintMapper = new IloConstraintMapper<Collector>(this);
		_ganttMappingModel.addViewMapper(_constraintMapper);
		_constraintMapper.setActivityMapper(_activityMapper);
		_constraintMapper.setReservationMapper(_reservationMapper);
		
		// This overridable factory is called from the constructor. A subclass override therefore
		// runs before that subclass's own field initializers.
		_ilvGanttModel = createIlvGanttModel();
	}

	/**
	 * Replaces the managed model. Later initialization and adjusting calls act on the new model.
	 * createIlvGanttModel is not called again.
	 */
	public void setIlvGanttModel(IlvGanttModel ilvGanttModel) {
		_ilvGanttModel = ilvGanttModel;
	}
	
	/**
	 * Creates the internal Gantt model.
	 * @return The new Gantt model
	 */
	protected IlvGanttModel createIlvGanttModel() {
		return new IloConstraintFilterGanttModel();
	}
	
	/**
	 * Gets the managed Gantt model
	 * @return the managed Gantt model
	 */
	public IlvGanttModel getIlvGanttModel() {
		return _ilvGanttModel;
	}

	/**
	 * Gets the context of this mapping model
	 * @return The context
	 */
	public IloGanttContext getGanttContext() {
		return _ganttContext;
	}
	
	public void setGanttContext(IloGanttContext ganttContext) {
		_ganttContext = ganttContext;
	}
	
	/**
	 * Specializes this mapping with one or more entity classes.
	 * This should be done by a sub-class, or optionnaly by a user
	 * after this mapping is created but before this mapping is initialized
	 * on a model manager (see method <code>initializeModel(...)</code>).
	 * @param entities The entities to configure for this mapping model
	 */
	public void setViewEntities(List<Class<? extends IloDomObject>> entities) {
		_ganttMappingModel.setViewEntities(entities);
	}

	/**
	 * Gets the model manager attached to this mapping model.
	 * @return The model manager attached to this mapping model.
	 */
	@SuppressWarnings("unchecked")
	public IloDomModelManager<Collector> getModelManager() {
		return _ganttMappingModel.getModelManager();
	}
	
	/**
	 * Gets the underlying view mapping model.
	 * @return The underlying view mapping model.
	 */
	public IloViewMappingModel getViewMappingModel() {
		return _ganttMappingModel;
	}
	
	/**
	 * This method is called by the internal mapping model 
	 * at the very beginning of the <code>initializeModel</code> method.
	 * @param modelMgr
	 */
	protected void startInitializeModel(IloDomModelManager<Collector> modelMgr) {
		// The model is put into adjusting before being cleared, so the clear and the rebuild that
		// follows happen inside one adjusting period. It is reset only by stopInitializeModel.
		_ilvGanttModel.setAdjusting(true);
		// Only IlvAbstractGanttModel instances are cleared. Any other model set through
		// setIlvGanttModel keeps its existing content across re-initialization.
		if (_ilvGanttModel instanceof IlvAbstractGanttModel) {
			((IlvAbstractGanttModel) _ilvGanttModel).clear();
		}
	}
	
	/**
	 * This method is called by the internal mapping model 
	 * at the end of the <code>initializeModel</code> method.
	 * @param modelMgr
	 */
	protected void stopInitializeModel(IloDomModelManager<Collector> modelMgr) {
		// Ends the adjusting period opened by startInitializeModel.
		_ilvGanttModel.setAdjusting(false);
	}

	/**
	 * Initializes this mapping model with the model manager in which
	 * we load DOM entities
	 */
	public void initializeModel(IloDomModelManager<Collector> modelMgr) throws Exception {
		_ganttMappingModel.initializeModel(modelMgr);
	}
	
	/**
	 * Configures the mapping on the given model manager so that the
	 * Gantt model can be synchronized in response to DOM model changes.
	 */
	public void configureMapping(IloDomModelManager<Collector> modelMgr) throws Exception {
		_ganttMappingModel.configureMapping(modelMgr);
	}

	/**
	 * Resets the mapping configuration for the given model manager.
	 */
	public void resetMappingConfiguration(IloDomModelManager<Collector> modelMgr) throws Exception {
		_ganttMappingModel.resetMappingConfiguration(modelMgr);
	}
	
	/**
	 * Disposes this mapping model by removing all the spies and any other
	 * modification that has been done in the DOM model manager.
	 * The Gantt mapping model will have no way to respond to DOM model changes once 
	 * this method has been called.
	 */
	public void disposeModel(IloDomModelManager<Collector> modelMgr) {
		_ganttMappingModel.disposeModel(modelMgr);
	}
	
	/**
	 * Clears any transient State related to the managed model manager.
	 * @param modelMgr
	 */
	public void passivateModel(IloDomModelManager<Collector> modelMgr) {
		_ganttMappingModel.passivateModel(modelMgr);
	}

	/**
	 * Return true if this mapping model allows duplicates
	 * @return true if this mapping model allows duplicates
	 */
	public final boolean isAllowDuplicates() {
		return _ganttMappingModel.isAllowDuplicates();
	}
	
	/**
	 * Sets if this mapping model allows duplicates
	 * @param allow true if this mapping model allows duplicates
	 */
	public final void setAllowDuplicates(boolean allow) {
		_ganttMappingModel.setAllowDuplicates(allow);
	}
	
	/**
	 * Specifies a sub-project, sub-package or type as the root provider of model elements to map.
	 * This entity can be null to use the root model element.
	 * @param parent The parent mapping node. This can be null.
	 * @param entity The entity to map as an root activity
	 * @param activityComp The activity comparator that can sort the corresponding
	 * activities
	 * @param filter The activity filter
	 * @return The new mapping node
	 * @throws Exception An exception can be thrown if the DOM model is not bound
	 */
	public IloGanttMappingNode addActivityEntity(IloGanttMappingNode parent,
									  Class<? extends IloDomObject> entity, 
									  Comparator<Object> activityComp, IloFilter filter) throws Exception {
		return _activityMapper.addGanttDomEntity(parent, entity, activityComp, filter);
	}
	
	/**
	 * Specifies a collector as the root provider of model elements to map.
	 * @param parentNode The parent mapping node. This can be null.
	 * @param collector The collector to map as an root activity
	 * @return The new mapping node
	 * @throws Exception An exception can be thrown if the DOM model is not bound
	 */
	public IloGanttMappingNode addActivityCollector(IloGanttMappingNode parentNode, 
			 IloActivityCollector<Collector, ?> collector) throws Exception {
		return _activityMapper.addGanttViewCollector(parentNode, collector);
	}

	/**
	 * Specifies a sub-project, sub-package or type as the provider of reservations to map.
	 * @param entity The entity to map as an reservation
	 * @param filter The reservation filter
	 * @throws Exception An exception can be thrown if the DOM model is not bound
	 */
	public IloGanttMappingNode addReservationEntity(Class<? extends IloDomObject> entity, IloFilter filter) throws Exception {
		// Reservations are always registered at the root, with no parent node and no comparator.
		return _reservationMapper.addGanttDomEntity(null, entity, null, filter);
	}

	/**
	 * Specifies a collector as the provider of reservations to map.
	 * @param collector The collector to map as an reservation
	 * @throws Exception An exception can be thrown if the DOM model is not bound
	 */
	public IloGanttMappingNode addReservationCollector(IloReservationCollector<Collector, ?> collector) throws Exception {
		return _reservationMapper.addGanttViewCollector(null, collector);
	}
	
	/**
	 * Specifies how the reservation node must be resolved
	 * @param reservationNode
	 * @param activityNode
	 * @param resourceNode
	 */
	public void resolveDuplicatesForReservationsWith(IloGanttMappingNode reservationNode,
			                                         IloGanttMappingNode activityNode,
			                                         IloGanttMappingNode resourceNode) {
		_reservationMapper.connectWith(reservationNode, activityNode, resourceNode);
	}
	
	/**
	 * Specifies how the constraint node must be resolved
	 * @param constraintNode
	 * @param fromActivityNode
	 * @param toActivityNode
	 */
	public void resolveDuplicatesForConstraintsWith(IloGanttMappingNode constraintNode,
													IloGanttMappingNode fromActivityNode,
													IloGanttMappingNode toActivityNode) {
		_constraintMapper.connectWith(constraintNode, fromActivityNode, toActivityNode);
	}
	

	/**
	 * Specifies an entity as a provider of constraints.
	 * @param entity The entity to map as a constraint
	 * @throws Exception An exception can be thrown if the DOM model is not bound
	 */
	public IloGanttMappingNode addConstraintEntity(Class<? extends IloDomObject> entity, IloFilter filter) throws Exception {
		// Constraints are registered at the root, with no parent node and no comparator, like
		// reservations.
		return _constraintMapper.addGanttDomEntity(null, entity, null, filter);
	}

	/**
	 * Specifies a collector as a provider of constraints.
	 * @param collector The collector to map as a constraint
	 * @throws Exception An exception can be thrown if the DOM model is not bound
	 */
	public IloGanttMappingNode addConstraintCollector(IloConstraintCollector<Collector, ?> collector) throws Exception {
		return _constraintMapper.addGanttViewCollector(null, collector);
	}
	
	/**
	 * Adds a resource group.
	 * @param parent The node that is already set up to provide resources. This can be null.
	 * @param title The default label for this group
	 * @param resComparator The group comparator that can sort the corresponding
	 * groups
     * @param filter The group filter that can filter the corresponding group
	 * @return The new mapping node
	 */
	public IloGanttMappingNode addResourceGroup(IloGanttMappingNode parent, String title, 
									 Comparator<Object> resComparator, IloFilter filter) {
		return _resourceMapper.addGanttGroup(parent, title, resComparator, filter);
	}
	
	/**
	 * Used to check if one object describes a resource group.
	 * @param object Any object that describes a resource of a resource group.
	 * @return <code>true</code> if the given object describes a resource group.
	 */
	public boolean isResourceGroup(Object object) {
		return _resourceMapper.isGroup(object);
	}
	
	/**
	 * Specifies the name of the given resource group node.
	 * @param groupNode The group node.
	 * @param id The name of the group
	 */
	public void setResourceGroupId(IloGanttMappingNode groupNode, String id)
	{
		_resourceMapper.setGroupName(groupNode, id);
	}	
	
	public String getResourceGroupTitle(Object group) {
		return _resourceMapper.getGroupTitle(group);
	}
	
	public void setResourceGroupTitle(Object group, String title) {
		_resourceMapper.setGroupTitle(group, title);
	}
	
	/**
	 * Reports only the resource mapper's flag. The activity flag can differ after
	 * setEmptyActivityGroupsAllowed.
	 */
	public boolean isEmptyGroupsAllowed() {
		return _resourceMapper.isAllowEmptyGroups();
	}
	
	/**
	 * Sets whether empty groups are allowed, for both resources and activities.
	 * @param allow true if empty groups are allowed
	 */
	public void setEmptyGroupsAllowed(boolean allow) {
		// Both mappers are set together here. setEmptyActivityGroupsAllowed changes the activity
		// mapper alone.
		_resourceMapper.setAllowEmptyGroups(allow);
		_activityMapper.setAllowEmptyGroups(allow);
	}
	
	/**
	 * Specifies a sub-project or sub-package as the provider of model elements to map.
	 * @param parent The node that is already set up to provide model elements. This can be null.
	 * @param entityClass The entity to map
	 * @param resComparator The resource comparator that can sort the corresponding resources
     * @param filter The resource filter that can filter the corresponding resources
	 * @return The new mapping node
	 * @throws Exception An exception can be thrown if the DOM model is not bound
	 */
	public IloGanttMappingNode addResourceEntity(	IloGanttMappingNode parent, 
								     				Class<? extends IloDomObject> entityClass, 
								     				Comparator<Object> resComparator, IloFilter filter) throws Exception {

		return _resourceMapper.addGanttDomEntity(parent, entityClass, resComparator, filter);
	}
	
	/**
	 * Specifies a collector as the provider of model elements to map.
	 * @param parent The node that is already set up to provide model elements. This can be null.
	 * @param collector The collector to map
	 * @return The new mapping node
	 * @throws Exception An exception can be thrown if the DOM model is not bound
	 */
	public IloGanttMappingNode addResourceCollector(IloGanttMappingNode parent, 
			   IloResourceCollector<Collector, ?> collector) throws Exception {
		return _resourceMapper.addGanttViewCollector(parent, collector);
	}
	
	/**
	 * Gets the root resources of this mapping model.
	 * @return All the resources which represent the root resources of the mapping.
	 */
	public Collection<Object> getRootResources() throws Exception {
		// A null parent selects the root level.
		return _resourceMapper.getDefaultModelObjects(null);
	}
	
	/**
	 * Gets the children of a resource object or a resource group object.
	 * @param parent A resource object or a resource group object.
	 * @return All the resources which are declared in the given parent.
	 */
	public Collection<Object> getChildResources(Object parent) throws Exception {
		return _resourceMapper.getDefaultModelObjects(parent);
	}
	
	/**
	 * Gets the parent of a describing resource object.
	 * @param resource The describing resource object.
	 * @return The parent of a describing resource object, or <code>null</code>
	 * if the given resource has no parent.
	 */
	public Object getParentResource(Object resource) {
		return _resourceMapper.getDefaultParentObject(resource);
	}
	
	/**
	 * Return the value of the predefined ID property
	 * bound to a describing resource object.
	 * @param resource The describing resource object.
	 * @return The resource ID
	 */
	public String getResourceId(Object resource) {
		// The ID property must hold a String or null, otherwise the cast throws.
		return (String) _resourceMapper.getDefaultPredefinedProperty(IloResourceMapper.ID_PROPERTY, resource);
	}
	
	/**
	 * Gets the value of the predefined NAME property
	 * bound to a describing resource object.
	 * @param resource The describing resource object.
	 * @return The resource name (can be null for a resource group).
	 */
	public String getResourceName(Object resource) {
		return (String) _resourceMapper.getDefaultPredefinedProperty(IloResourceMapper.NAME_PROPERTY, resource);
	}
	
	/**
	 * Gets the value of the predefined CAPACITY property
	 * bound to a describing resource object.
	 * @param resource The describing resource object.
	 * @return The resource capacity, or 0 if none
	 */
	public float getResourceCapacity(Object resource) {
		// The CAPACITY property must hold a Float or null, because the cast fails on any other
		// type. Null maps to 0. For example, an unset capacity yields 0.0f.
		Float result = (Float) _resourceMapper.getDefaultPredefinedProperty(IloResourceMapper.CAPACITY_PROPERTY, resource);
		return result == null ? 0 : result.floatValue();
	}
	
	/**
	 * Return all the custom property names of the resource or describing resource.
	 * @param resource The resource or describing resource
	 * @param node The optional mapping node
	 * @return The custom property names
	 */
	public String[] getResourceCustomPropertyNames(	Object resource, IloGanttMappingNode ...node) {
		// Only the first node is used, and any further varargs are ignored. With no node, the
		// mapper's default lookup applies.
		return node.length == 0 
			? _resourceMapper.getDefaultPropertyNames(resource) 
			: _resourceMapper.getDefaultPropertyNames(resource, _resourceMapper.getTreeNode(node[0]));
	}

	/**
	 * Gets the value of a custom property of a resource or describing resource.
	 * @param resource The resource or describing resource
	 * @param property The property name
	 * @param node The optional mapping node (currently ignored)
	 * @return The custom property value
	 */
	public Object getResourceCustomProperty(Object resource, String property, IloGanttMappingNode...node) {
		// The node varargs are not passed on, so the result is the same with or without them.
		return _resourceMapper.getDefaultCustomProperty(property, resource);
	}

	/**
	 * Gets the value of a predefined or custom property of a resource or describing resource.
	 * @param resource The resource or describing resource
	 * @param property The property name
	 * @return The property value
	 */
	public Object getResourceProperty(Object resource, String property) {
		return _resourceMapper.getPropertyValue(property, resource);
	}
	
	/**
	 * Gets the table resource properties
	 * @return the table resource properties
	 */
	public String[] getTableResourceProperties() {
		return _resourceMapper.getTableResourceProperties();
	}
	
	/**
	 * Sets the table resource properties
	 * @param propertyNames The resource properties
	 */
	public void setTableResourceProperties(String[] propertyNames) {
		_resourceMapper.setTableResourceProperties(propertyNames);
	}
	
	/**
	 * @param propertyName Name of a resource property, provided by {@link #getResourceCustomPropertyNames(Object, IloGanttMappingNode...)}
	 * @return A data class representative of the values for the given property. It is used to sort a column of the table.
	 * 
	 * @see #getResourceCustomProperty(Object, String, IloGanttMappingNode...)
	 * @see #getResourceCustomPropertyNames(Object, IloGanttMappingNode...)
	 */
	public Class getResourcePropertyClass(String propertyName)
	{
		return _resourceMapper.getPropertyClass(propertyName);
	}
	
	/**
	 * Creates the resource corresponding to a resource object. 
	 * This method is called by the mapping model, and is defined to be
	 * overriden by sub-classes that need to implement their own
	 * resources.
	 * @param resource A resource object as returned by the model
	 * given to the mapping model.
	 * @param id The resource id
	 * @param name The resource name
	 * @param capacity The capacity of the resource
	 * @return The corresponding Ilvresource
	 */
	protected IlvResource createIlvResource(	Object resource, 
								    			String id,
								    			String name,
			                                    float capacity) {
		// With a factory, the id, name and capacity are set after creation, and the capacity
		// becomes the resource quantity. Without one, a general resource gets the same three
		// values.
		if (_resourceFactory != null) {
			IlvResource ilvRes = _resourceFactory.createResource();
			ilvRes.setID(id);
			ilvRes.setName(name);
			ilvRes.setQuantity(capacity);
			return ilvRes;
		} else {
			return new IlvGeneralResource(id, name, capacity);
		}
	}
	
	/**
	 * Gets the DOM resource from the Gantt resource.
	 * @param resource The Gantt resource.
	 * @return The DOM resource or <code>null</code>.
	 */
	public Object getResource(IlvResource resource) {
		return _resourceMapper.getModelObject(resource);
	}
	
	/**
	 * Gets the mapping node that has been used to map the DOM resource
	 * associated with a given Gantt resource
	 * @param resource a Gantt resource
	 * @return the corresponding mapping node or null
	 */
	public IloGanttMappingNode getResourceMappingNode(IlvResource resource) {
		return _resourceMapper.getViewObjectMappingNode(resource);
	}
	
	/**
	 * Gets the Gantt resource from the DOM resource.
	 * For real accurate computations, the method <code>getIlvResources(Object)</code> should
	 * be used instead.
	 * @param resource The DOM resource.
	 * @return The Gantt resource or <code>null</code>.
	 */
	public IlvResource getIlvResource(Object resource) {
		return _resourceMapper.getViewObject(resource);
	}

	/**
	 * Gets the Gantt resources for a given DOM element.
	 * @param resource a describing resource
	 * @return the related Gantt resources
	 */
	public List<IlvResource> getIlvResources(Object resource) {
		return _resourceMapper.getViewObjects(resource);
	}

	/**
	 * Gets the Gantt resource from the DOM resource.
	 * For real accurate computations, the method <code>getIlvResources(Object)</code> should
	 * be used instead.
	 * @param resource The DOM resource.
	 * @param node The mapping node that declares the resource.
	 * @return The Gantt resource
	 */
	public IlvResource getIlvResource(Object resource, IloGanttMappingNode node) {
		return _resourceMapper.getViewObject(resource, _resourceMapper.getTreeNode(node));
	}
	
	/**
	 * Gets the flag indicating if only resources with the activties
	 * should be added to the resource filter.
	 * @return <code>true</code> if only resources with the activties
	 * should be added to the resource filter.
	 */
	public boolean isOnlyShowResourcesWithActivties() {
		return _resourceMapper.isOnlyShowResourcesWithActivties();
	}
	
	/**
	 * Sets the flag indicating if only resources with the activties
	 * should be added to the resource filter.
	 * @param onlyShowResourcesWithActivties <code>true</code>
	 * if only resources with the activties
	 * should be added to the resource filter.
	 */
	public void setOnlyShowResourcesWithActivties(boolean onlyShowResourcesWithActivties) {
		_resourceMapper.setOnlyShowResourcesWithActivties(onlyShowResourcesWithActivties);
	}
	
	/**
	 * Specifies a factory for creating Gantt resources.
	 * If no factory is set, general resources are created.
	 * @param resourceFactory The new resource factory
	 */
	public void setResourceFactory(IlvResourceFactory resourceFactory) {
		_resourceFactory = resourceFactory;
	}
	
	/**
	 * Adds a resource to the mapping model.
	 * @param resource The resource object to add to the mapping model
	 * @param parent The parent object
	 * @return <code>true</code> if the object was effectively added to the mapping model.
	 */
	public boolean addResource(Object resource, Object parent) {
		return _resourceMapper.addViewObjectFor(resource, parent);
	}

	/**
	 * Removes a resource from the mapping model.
	 * @param resource The resource to remove from the mapping model
	 */
	public void removeResource(Object resource) {
		_resourceMapper.removeObject(resource);
	}
	
	/**
	 * Updates an Gantt resource
	 * @param resource The resource object to update
	 */
	public boolean updateResource(Object resource) {
		return _resourceMapper.updateObject(resource);
	}
	
	/**
	 * Used to check if one object describes an resource.
	 * @param object Any object that describes an resource.
	 * @return <code>true</code> if the given object describes an resource.
	 */
	public boolean isResource(Object object) {
		return _resourceMapper.defaultIsResource(object);
	}
	
	/**
	 * Gets the underlying view model mapper dedicated to resources
	 * @return The underlying view model mapper dedicated to resources
	 */
	public IloResourceMapper getResourceMapper() {
		return _resourceMapper;
	}

	/**
	 * Gets the root activities of this mapping model.
	 * @return All the activities which represent the root activities of the mapping.
	 */
	public Collection<Object> getRootActivities() throws Exception {
		// A null parent selects the root activities.
		return _activityMapper.getDefaultModelObjects(null);
	}
	
	/**
	 * Gets the children of a child activity object or an activity group object.
	 * @param parent A activity object or a activity group object.
	 * @return All the activities which are declared in the given parent.
	 */
	public Collection<Object> getChildActivities(Object parent) throws Exception {
		return _activityMapper.getDefaultModelObjects(parent);
	}
	
	/**
	 * Adds an activity group.
	 * @param parent The parent mapping node. This can be null.
	 * @param title The default label for this group
	 * @param actComparator The group comparator
	 * @param filter The group filter
	 * @return The new mapping node
	 */
	public IloGanttMappingNode addActivityGroup(IloGanttMappingNode parent, String title,
									 Comparator<Object> actComparator, IloFilter filter) {
		return _activityMapper.addGanttGroup(parent, title, actComparator, filter);
	}
	
	/**
	 * Used to check if an object describes an activity group.
	 * @param object Any object that describes an activity group.
	 * @return <code>true</code> if the given object describes an activity group.
	 */
	public boolean isActivityGroup(Object object) {
		return _activityMapper.isGroup(object);
	}
	
	/**
	 * Specifies the name of the given activity group node.
	 * @param group The group node
	 * @param name The name of the group
	 */
	public void setActivityGroupId(IloGanttMappingNode group, String name) {
		_activityMapper.setGroupName(group, name);
	}
	
	public String getActivityGroupTitle(Object group) {
		return _activityMapper.getGroupTitle(group);
	}
	
	public void setActivityGroupTitle(Object group, String title) {
		_activityMapper.setGroupTitle(group, title);
	}
	
	public boolean isEmptyActivityGroupsAllowed() {
		return _activityMapper.isAllowEmptyGroups();
	}
	
	public void setEmptyActivityGroupsAllowed(boolean allow) {
		_activityMapper.setAllowEmptyGroups(allow);
	}
	
	/**
	 * Creates the activity corresponding to activity object. 
	 * This method is called by the mapping model, and is defined to be
	 * overriden by sub-classes that need to implement their own
	 * activities.
	 * @param activity An activity object as returned by the model
	 * given to the mapping model.
     * @param id The activity id
     * @param name The activity name
     * @param start The start date of the activity
     * @param end The end date of the activity
	 * @return The corresponding IlvActivity, or <code>null</code> if a date is missing
	 */
	protected IlvActivity createIlvActivity(Object activity, String id, String name, Date start, Date end) {
		// Missing dates are reported through showError. In safe mode this only logs and returns
		// null, so callers must accept a null activity. Otherwise showError throws and the return
		// is never reached.
		if (start == null) {
			showError("Null start date for activity ["+id+"] " + activity);
			return null;
		} else if (end == null) {
			showError("Null end date for activity ["+id+"] " + activity);
			return null;
		} else if (_activityFactory != null) {
			// The factory path builds the time interval first and then sets the id and name.
			// Without a factory, a general activity is created from the same values.
			IlvActivity ilvActivity = _activityFactory.createActivity(new IlvTimeInterval(start, end));
			ilvActivity.setID(id);
			ilvActivity.setName(name);
			return ilvActivity;
		} else {
			return new IlvGeneralActivity(id, name, start, end);
		}
	}
	
	/**
	 * Specifies a factory for creating Gantt activities.
	 * If no factory is set, general activities are created.
	 * @param activityFactory The new activity factory
	 */
	public void setActivityFactory(IlvActivityFactory activityFactory) {
		_activityFactory = activityFactory;
	}
	
	/**
	 * Gets the DOM activity from the Gantt activity graphic.
	 * @param activityGraphic The Gantt activity graphic.
	 * @return The DOM activity or <code>null</code>.
	 */
	public Object getActivity(IlvActivityGraphic activityGraphic) {
		// The graphic must not be null, because its activity is read unconditionally.
		return _activityMapper.getModelObject(activityGraphic.getActivity());
	}
	
	/**
	 * Gets the DOM activity from the Gantt activity.
	 * @param activity The Gantt activity.
	 * @return The DOM activity or <code>null</code>.
	 */
	public Object getActivity(IlvActivity activity) {
		return _activityMapper.getModelObject(activity);
	}
	
	/**
	 * Gets the mapping node that has been used to map the DOM activity
	 * associated with a given Gantt activity
	 * @param activity a Gantt activity
	 * @return the corresponding mapping node or null
	 */
	public IloGanttMappingNode getActivityMappingNode(IlvActivity activity) {
		return _activityMapper.getViewObjectMappingNode(activity);
	}
	
	/**
	 * Gets the Gantt activity from the DOM activity.
	 * For real accurate computations, the method <code>getIlvActivities(Object)</code> should
	 * be used instead.
	 * @param activity The DOM activity.
	 * @return The Gantt activity or <code>null</code>.
	 */
	public IlvActivity getIlvActivity(Object activity) {
		return _activityMapper.getViewObject(activity);
	}

	/**
	 * Gets the Gantt activities for a given DOM element.
	 * @param activity a describing activity
	 * @return the related Gantt activities
	 */
	public List<IlvActivity> getIlvActivities(Object activity) {
		return _activityMapper.getViewObjects(activity);
	}

	/**
	 * Gets the Gantt activity from the DOM activity.
	 * For real accurate computations, the method <code>getIlvActivities(Object)</code> should
	 * be used instead.
	 * @param activity The DOM activity.
	 * @param node The mapping node that declares the activity.
	 * @return The Gantt activity
	 */
	public IlvActivity getIlvActivity(Object activity, IloGanttMappingNode node) {
		return _activityMapper.getViewObject(activity, _activityMapper.getTreeNode(node));
	}
	
	/**
	 * Adds an activity to the mapping model.
	 * @param activity The activity to add to the mapping model
	 * @param parent The parent object
	 * @return <code>true</code> if the object was effectively added to the mapping model.
	 */
	public boolean addActivity(Object activity, Object parent) {
		return _activityMapper.addViewObjectFor(activity, parent);
	}

	/**
	 * Removes an activity from the mapping model.
	 * @param activity The activity to remove from the mapping model
	 */
	public void removeActivity(Object activity) {
		_activityMapper.removeObject(activity);
	}
	
	/**
	 * Used to check if one object describes an activity.
	 * @param object Any object that describes an activity.
	 * @return <code>true</code> if the given object describes an activity.
	 */
	public boolean isActivity(Object object) {
		return _activityMapper.defaultIsActivity(object);
	}
	
	/**
	 * Updates an activity.
	 * @param activity The activity to update
	 * @return <code>true</code> if the activity was effectively updated in the
	 * mapping model.
	 */
	public boolean updateActivity(Object activity) {
		return _activityMapper.updateObject(activity);
	}
	
	/**
	 * Gets the start of an activity.
	 * @param activity The activity.
	 * @return The start of an activity.
	 */
	public Date getActivityStart(Object activity) {
		return (Date) _activityMapper.getDefaultPredefinedProperty(IloActivityMapper.START_DATE_PROPERTY, activity);
	}
	
	public Date getActivityGroupStart(Object group) {
		return _activityMapper.getActivityGroupStart(group);
	}
	
	/**
	 * Gets the end of an activity.
	 * @param activity The activity.
	 * @return The end of an activity.
	 */
	public Date getActivityEnd(Object activity) {
		return (Date) _activityMapper.getDefaultPredefinedProperty(IloActivityMapper.END_DATE_PROPERTY,activity);
	}
	
	public Date getActivityGroupEnd(Object group) {
		return _activityMapper.getActivityGroupEnd(group);
	}
	
	
	/**
	 * Gets the parent of a describing activity object.
	 * @param activity The describing activity object.
	 * @return The parent of a describing activity object, or <code>null</code>
	 * if the given activity has no parent.
	 */
	public Object getParentActivity(Object activity) {
		return _activityMapper.getDefaultParentObject(activity);
	}
	
	/**
	 * Return the value of the predefined ID property
	 * bound to an activity.
	 * @param activity The describing activity object.
	 * @return The activity ID
	 */
	public String getActivityId(Object activity) {
		return (String) _activityMapper.getDefaultPredefinedProperty(IloActivityMapper.ID_PROPERTY,activity);
	}
	
	/**
	 * Gets the value of the predefined NAME property
	 * bound to an activity object.
	 * @param activity The describing activity.
	 * @return The activity name (can be null for a activity group).
	 */
	public String getActivityName(Object activity) {
		return (String) _activityMapper.getDefaultPredefinedProperty(IloActivityMapper.NAME_PROPERTY,activity);
	}
	
	/**
	 * Return all the custom property names of the activity 
	 * @param activity The activity
	 * @param node The optional mapping node
	 * @return The custom property names
	 */
	public String[] getActivityCustomPropertyNames(	Object activity, IloGanttMappingNode...node) {
		// Only node[0] is used. With no node, the mapper's default lookup applies.
		return node.length == 0
			?  _activityMapper.getDefaultPropertyNames(activity)
			:  _activityMapper.getDefaultPropertyNames(activity, _activityMapper.getTreeNode(node[0]));
	}
	
	/**
	 * Gets the value of a custom property of an activity
	 * @param activity The activity
	 * @param property The property name
	 * @param node The optional mapping node
	 * @return The custom property value
	 */
	public Object getActivityCustomProperty(Object activity, String property, IloGanttMappingNode ...node) {
		// Only node[0] is used for the lookup. With no node, the mapper's default lookup applies.
		return node.length == 0
			?   _activityMapper.getDefaultCustomProperty(property, activity)
			:   _activityMapper.getDefaultCustomProperty(property, activity, _activityMapper.getTreeNode(node[0]));
	}
	
	/**
	 * Gets the value of a predefined or custom property of an activity
	 * @param activity The activity or describing activity
	 * @param property The property name
	 * @return The property value
	 */
	public Object getActivityProperty(Object activity, String property) {
		return _activityMapper.getPropertyValue(property, activity);
	}
	
	


	/**
	 * Gets the underlying view model mapper dedicated to activities
	 * @return The underlying view model mapper dedicated to activities
	 */
	public IloActivityMapper getActivityMapper() {
		return _activityMapper;
	}
	
	/**
	 * Gets all the reservations of this mapping model.
	 * @return All the reservations of this mapping model.
	 */
	public Collection<Object> getReservations() throws Exception {
		// A null parent returns every reservation, because reservations are only registered at the
		// root.
		return _reservationMapper.getDefaultModelObjects(null);
	}
	
	/**
	 * Creates the reservation corresponding to a reservation object. 
	 * This method is called by the mapping model, and is defined to be
	 * overriden by sub-classes that need to implement their own
	 * reservations.
	 * @param domReservation An reservation object as returned by the model
	 * given to the mapping model.
     * @param resource The Gantt resource of the reservation
     * @param activity The Gantt activity of the reservation
	 * @return The corresponding Ilvreservation
	 */
	protected IlvReservation createIlvReservation(Object domReservation,
									   IlvResource resource, 
									   IlvActivity activity) {
		// The resource comes before the activity in both the factory and the general reservation.
		if (_reservationFactory != null) {
			return _reservationFactory.createReservation(resource, activity);
		} else {
			return new IlvGeneralReservation(resource, activity);
		}
	}
	
	/**
	 * Specifies a factory for creating Gantt reservations.
	 * If no factory is set, general reservations are created.
	 * @param reservationFactory The new reservation factory
	 */
	public void setReservationFactory(IlvReservationFactory reservationFactory) {
		_reservationFactory = reservationFactory;
	}
	
	/**
	 * Gets the activity associated to a given reservation object.
	 * @param reservation The reservation object.
	 * @return The real activity associated to the reservation object or
	 * <code>null</code>.
	 */
	public Object getReservationActivity(Object reservation) {
		return _reservationMapper.getDefaultPredefinedProperty(IloReservationMapper.ACTIVITY_PROPERTY, reservation);
	}
	
	/**
	 * Gets the resource associated to a given reservation object.
	 * @param reservation A reservation object.
	 * @return The real resource or <code>null</code>
	 */
	public Object getReservationResource(Object reservation) {
		return _reservationMapper.getDefaultPredefinedProperty(IloReservationMapper.RESOURCE_PROPERTY, reservation);
	}

	/**
	 * Adds an reservation to the mapping model.
	 * @param reservation The reservation to add.
	 * @return <code>true</code> if the reservation was effectively added to the mapping model.
	 */
	public boolean addReservation(Object reservation) throws Exception {
		// The resource and activity are read from the reservation's predefined properties. Either
		// may be null, and both are passed on unchanged.
		return addReservation(reservation, getReservationResource(reservation), getReservationActivity(reservation));
	}
	
	/**
	 * Adds a reservation to the mapping model.
	 * @param reservation
	 * @param resource
	 * @param activity
	 * @return <code>true</code> if the reservation was effectively added to the mapping model.
	 */
	public boolean addReservation(Object reservation, Object resource, Object activity) throws Exception {
		return _reservationMapper.addReservationModelObject(reservation, resource, activity);
	}
	
	/**
	 * Removes an reservation from the mapping model.
	 * @param reservation The reservation to remove from the mapping model.
	 */
	public void removeReservation(Object reservation) {
		_reservationMapper.removeObject(reservation);
	}
	
	/**
	 * Used to check if one object describes an reservation.
	 * @param object Any object that describes an reservation.
	 * @return <code>true</code> if the given object describes an reservation.
	 */
	public boolean isReservation(Object object) {
		return _reservationMapper.defaultIsReservation(object);
	}
	
	/**
	 * Updates an reservation.
	 * @param reservation The reservation to update.
	 * @return <code>true</code> if the reservation was effectively updated in the
	 * mapping model.
	 */
	public boolean updateReservation(Object reservation) throws Exception {
		return _reservationMapper.updateObject(reservation);
	}
	
	/**
	 * Gets the DOM reservation from the Gantt reservation.
	 * @param ilvReservation The Gantt reservation.
	 * @return The DOM reservation or <code>null</code>.
	 */
	public Object getReservation(IlvReservation ilvReservation) {
		return _reservationMapper.getModelObject(ilvReservation);
	}
	
	/**
	 * Gets the mapping node that has been used to map the DOM reservation
	 * associated with a given Gantt reservation
	 * @param reservation a Gantt reservation
	 * @return the corresponding mapping node or null
	 */
	public IloGanttMappingNode getReservationMappingNode(IlvReservation reservation) {
		return _reservationMapper.getViewObjectMappingNode(reservation);
	}
	
	/**
	 * Gets the Gantt reservation from the DOM describing DOM reservation.
	 * For real accurate computations, the method <code>getIlvReservations(Object)</code> should
	 * be used instead.
	 * @param reservation The DOM describing reservation.
	 * @return The (first) Gantt reservation or <code>null</code>.
	 */
	public IlvReservation getIlvReservation(Object reservation) {
		return _reservationMapper.getViewObject(reservation);
	}

	/**
	 * Gets the Gantt reservations from the DOM describing reservation.
	 * @param reservation The DOM describing reservation.
	 * @return The Gantt reservations associated with the given describing reservation.
	 */
	public List<IlvReservation> getIlvReservations(Object reservation) {
		return _reservationMapper.getViewObjects(reservation);
	}
	
	/**
	 * Gets the Gantt reservation from the DOM reservation.
	 * For real accurate computations, the method <code>getIlvReservations(Object)</code> should
	 * be used instead.
	 * @param reservation The DOM reservation.
	 * @param node The mapping node that declares the reservation.
	 * @return The (first) Gantt reservation  or null
	 */
	public IlvReservation getIlvReservation(Object reservation, IloGanttMappingNode node) {
		return _reservationMapper.getViewObject(reservation, _reservationMapper.getTreeNode(node));
	}
	
	/**
	 * Return all the custom property names of the reservation 
	 * @param reservation The reservation 
	 * @return The custom property names
	 */
	public String[] getReservationCustomPropertyNames(	Object reservation) {
		return _reservationMapper.getDefaultPropertyNames(reservation);
	}
	
	/**
	 * Gets the value of a custom property of an reservation. 
	 * @param reservation The reservation 
	 * @param property The property name
	 * @return The custom property value
	 */
	public Object getReservationCustomProperty(Object reservation, String property) {
		return _reservationMapper.getDefaultCustomProperty(property, reservation);
	}
	
	/**
	 * Gets the value of a predefined or custom property of an reservation.
	 * @param reservation The reservation
     * @param property The property name
	 * @return The property value
	 */
	public Object getReservationProperty(Object reservation, String property) {
		return _reservationMapper.getPropertyValue(property, reservation);
	}

	

	/**
	 * Gets the underlying view model mapper dedicated to reservations
	 * @return The underlying view model mapper dedicated to reservations
	 */	
	public IloReservationMapper getReservationMapper() {
		return _reservationMapper;
	}
	
	/**
	 * Gets the constraints of this mapping model.
	 * @return All the constraints of this mapping model.
	 */
	public Collection<Object> getConstraints() throws Exception {
		// A null parent returns every constraint, because constraints are only registered at the
		// root.
		return _constraintMapper.getDefaultModelObjects(null);
	}
	
	/**
	 * Gets the view activity that initiates the constraint. 
	 * @param constraint The constraint
	 * @return The view activity that initiates the constraint. 
	 */
	public Object getConstraintFromActivity(Object constraint) {
		return _constraintMapper.getDefaultPredefinedProperty(IloConstraintMapper.FROM_ACTIVITY_PROPERTY, constraint);
	}

	/**
	 * Gets the view activity that terminates  the constraint. 
	 * @param constraint The constraint
	 * @return The view activity that terminates the constraint. 
	 */
	public Object getConstraintToActivity(Object constraint){
		return _constraintMapper.getDefaultPredefinedProperty(IloConstraintMapper.TO_ACTIVITY_PROPERTY, constraint);
	}
	
	//----------------- get constraint properties

	/** Used to describe the Start -- Start constraint type. */
	public static final Object CONSTRAINT_START_START = IlvConstraintType.START_START;
	/** Used to describe the End -- End constraint type. */ 
	public static final Object CONSTRAINT_END_END = IlvConstraintType.END_END;
	/** Used to describe the Start -- End constraint type. */ 
	public static final Object CONSTRAINT_START_END = IlvConstraintType.START_END;
	/** Used to describe the End -- Start constraint type. */ 
	public static final Object CONSTRAINT_END_START = IlvConstraintType.END_START;
	
	/**
	 * Value of the CONSTRAINT_FROM_ACTIVITY_PROPERTY property.
	 * Describes the activity that starts the constraint if applicable.
	 */
	public static final String CONSTRAINT_FROM_ACTIVITY_PROPERTY = "fromActivity"; 
	
	/**
	 * Value of the CONSTRAINT_TO_ACTIVITY_PROPERTY property.
	 * Describes the final activity of this constraint if applicable.
	 */
	public static final String CONSTRAINT_TO_ACTIVITY_PROPERTY = "toActivity"; 
	
	/**
	 * Gets the type of a constraint object.
	 * This default implementation always returns <code>CONSTRAINT_END_START</code>.
	 * @param constraint The constraint object.
	 * @return The constraint type.
	 */
	public Object getConstraintType(Object constraint) {
		// Every constraint is typed END_START regardless of the object passed in. Subclasses
		// override this to read a real type.
		return CONSTRAINT_END_START;
	}
	
	/**
	 * Gets all the custom property names of a constraint object.
	 * @param constraint A describing constraint object, or the real
	 * object if this mapping model does not allow duplicates.
	 * @return The custom property names (can be null)
	 */
	public String[] getConstraintCustomPropertyNames(	Object constraint) {
		return _constraintMapper.getDefaultPropertyNames(constraint);
	}
	
	/**
	 * Gets the value of a custom property of a constraint. 
	 * @param constraint The describing constraint
	 * @param property The property name
	 * @return The custom property value
	 */
	public Object getConstraintCustomProperty(Object constraint, String property) {
		return _constraintMapper.getDefaultCustomProperty(property, constraint);
	}
	
	/**
	 * Gets the value of a predefined or custom property of a constraint object.
	 * @param constraint The constraint object
     * @param property The property name
	 * @return The property value
	 */
	public Object getConstraintProperty(Object constraint, String property) {
		return _constraintMapper.getPropertyValue(property, constraint);
	}

	/**
	 * Creates the Gantt constraint corresponding to a constraint object. 
	 * This method is called by the mapping model, and is defined to be
	 * overriden by sub-classes that need to implement their own
	 * constraints.
     * @param constraint A constraint object as returned by the model
	 * given to the mapping model.
	 * @param fromActivity The Gantt activity that starts the constraint
	 * @param toActivity The Gantt activity that ends the constraint
	 * @param type The type of the constraint
	 * @return The corresponding IlvConstraint
	 */
	protected IlvConstraint createIlvConstraint(Object constraint, IlvActivity fromActivity, IlvActivity toActivity, IlvConstraintType type) {
		// The factory, or the general constraint when no factory is set, receives the from and to
		// activities in that order.
		if (_constraintFactory != null) {
			return _constraintFactory.createConstraint(fromActivity, toActivity, type);
		} else {
			return new IlvGeneralConstraint(fromActivity, toActivity, type);
		}
	}
	
	/**
	 * Gets the DOM constraint from the Gantt constraint.
	 * @param ilvConstraint The Gantt constraint.
	 * @return The DOM constraint or <code>null</code>.
	 */
	public Object getConstraint(IlvConstraint ilvConstraint) {
		return _constraintMapper.getModelObject(ilvConstraint);
	}
	
	/**
	 * Gets the mapping node that has been used to map the DOM constraint
	 * associated with a given Gantt constraint
	 * @param constraint a Gantt constraint
	 * @return the corresponding mapping node or null
	 */
	public IloGanttMappingNode getConstraintMappingNode(IlvConstraint constraint) {
		return _constraintMapper.getViewObjectMappingNode(constraint);
	}
	
	/**
	 * Gets the Gantt constraint from the DOM constraint.
	 * For real accurate computations, the method <code>getIlvConstraints(Object)</code> should
	 * be used instead.
	 * @param constraint The DOM constraint.
	 * @return The (first) Gantt constraint or <code>null</code>.
	 */
	public IlvConstraint getIlvConstraint(Object constraint) {
		return _constraintMapper.getViewObject(constraint);
	}

	/**
	 * Gets the Gantt constraints from the DOM constraint.
	 * @param constraint The DOM constraint.
	 * @return The Gantt constraints associated with the given constraint.
	 */
	public List<IlvConstraint> getIlvConstraints(Object constraint) {
		return _constraintMapper.getViewObjects(constraint);
	}

	
	/**
	 * Gets the Gantt constraint from the DOM constraint.
	 * For real accurate computations, the method <code>getIlvConstraints(Object)</code> should
	 * be used instead.
	 * @param constraint The DOM constraint.
	 * @param node The mapping node that declares the constraint.
	 * @return The Gantt constraint or null
	 */
	public IlvConstraint getIlvConstraint(Object constraint, IloGanttMappingNode node) {
		return _constraintMapper.getViewObject(constraint, _constraintMapper.getTreeNode(node));
	}
	
	/**
	 * Specifies a factory for creating Gantt constraints.
	 * If no factory is set, general constraints are created.
	 * @param constraintFactory The new constraint factory
	 */
	public void setConstraintFactory(IlvConstraintFactory constraintFactory) {
		_constraintFactory = constraintFactory;
	}
	
	/**
	 * Adds a constraint to the mapping model.
	 * @param constraint The constraint object to add
	 * @return <code>true</code> if the constraint was effectively added to the mapping model.
	 */
	public boolean addConstraint(Object constraint) {
		// The type comes from getConstraintType, which is END_START unless a subclass overrides
		// it.
		return addConstraint(constraint, getConstraintFromActivity(constraint), getConstraintToActivity(constraint), getConstraintType(constraint));
	}
	
	/**
	 * Adds a constraint to the mapping model.
	 * @param constraint
	 * @param fromActivity
	 * @param toActivity
	 * @param type
	 * @return <code>true</code> if the given object was effectively added to the mapping model.
	 */
	public boolean addConstraint(Object constraint, Object fromActivity, Object toActivity, Object type) {
		return _constraintMapper.addConstraintModelObject(constraint, fromActivity, toActivity, type);
	}
	
	/**
	 * Removes a constraint from the mapping model.
	 * @param constraint The constraint object to remove
	 */
	public void removeConstraint(Object constraint) {
		_constraintMapper.removeObject(constraint);
	}
	
	/**
	 * Used to check if one object describes a constraint.
	 * @param object Any object that describes a constraint.
	 * @return <code>true</code> if the given object describes a constraint.
	 */
	public boolean isConstraint(Object object) {
		return _constraintMapper.defaultIsConstraint(object);
	}
	
	/**
	 * Updates a constraint.
	 * @param constraint The constraint to update
	 * @return <code>true</code> if the constraint was effectively updated in the
	 * mapping model.
	 */
	public boolean updateConstraint(Object constraint) {
		return _constraintMapper.updateObject(constraint);
	}
	
	/**
	 * Gets the underlying view model mapper dedicated to constraints
	 * @return The underlying view model mapper dedicated to constraints
	 */	
	public IloConstraintMapper getConstraintMapper() {
		return _constraintMapper;
	}

	/**
	 * Gets the value of a predefined or custom property of an object.
	 * The object parameter can be any describing object declared by
	 * this mapping model.
	 * @param object The object to evaluate. This can be an activity,
	 * a reservation, a constraint or a resource.
	 * @param property The property name
	 * @return The property value
	 */
	public Object getModelObjectProperty(Object object, String property) {
		// Kinds are tested in the order activity, resource, reservation, constraint, and the first
		// match decides. Null means no kind matched, but a matched property may also hold null.
		if (isActivity(object)) {
			return getActivityProperty(object, property);
		}
		if (isResource(object)) {
			return getResourceProperty(object, property);
		}
		if (isReservation(object)) {
			return getReservationProperty(object, property);
		}
		if (isConstraint(object)) {
			return getConstraintProperty(object, property);
		}
		return null;
	}
	
	/**
	 * Gets the mapping node associated to an UUID.
	 * This node can be a resource node, an activity node, a constraint node
	 * or a reservation node.
	 * @param uuid The UUID of a mapping node.
	 * @return The associated mapping node, or <tt>null</tt> if
	 * no mapping node is found for the specified UUID.
	 */
	public IloGanttMappingNode getMappingNode(String uuid) {
		// Mappers are searched in the same fixed order as getGanttViewCollector: resource,
		// activity, reservation, constraint.
		IloGanttMappingNode mappingNode = _resourceMapper.getMappingNode(uuid);
		if (mappingNode != null) {
			return mappingNode;
		}
		mappingNode = _activityMapper.getMappingNode(uuid);
		if (mappingNode != null) {
			return mappingNode;
		}
		mappingNode = _reservationMapper.getMappingNode(uuid);
		if (mappingNode != null) {
			return mappingNode;
		}
		return _constraintMapper.getMappingNode(uuid);
	}
		
	/**
	 * Gets the Gantt collector model object with this ID.
	 * The resource, activity, reservation and constraint mappers are
	 * searched in this order and the first match is returned.
	 * @param uuid A mapping node id.
	 * @param <T> A collector type (resource, activity, constraint ...)
	 * @return The Gantt collector or <code>null</code> if not found.
	 */
	@SuppressWarnings("unchecked")
	public <T extends IloGanttViewCollector> T getGanttViewCollector(String uuid) {
		// The search order is resource, activity, reservation, constraint. If two mappers know the
		// same id, the earlier one wins.
		Object mappingItem = _resourceMapper.getMappingItemById(uuid);
		if (mappingItem != null) {
			return (T) getGanttViewCollector(_resourceMapper, mappingItem);
		}
		
		mappingItem =  _activityMapper.getMappingItemById(uuid);
		if (mappingItem != null) {
			return (T) getGanttViewCollector(_activityMapper, mappingItem);
		}
		
		mappingItem =  _reservationMapper.getMappingItemById(uuid);
		if (mappingItem != null) {
			return (T) getGanttViewCollector(_reservationMapper, mappingItem);
		}
		
		mappingItem =  _constraintMapper.getMappingItemById(uuid);
		if (mappingItem != null) {
			return (T) getGanttViewCollector(_constraintMapper, mappingItem);
		}
	
		return null;
	}
	
	/**
	 * The collector returned by the mapper must be an IloGanttViewCollector.ViewCollector, because
	 * the cast below is unchecked. Any other type raises ClassCastException.
	 */
	private IloGanttViewCollector getGanttViewCollector(IloViewMapper viewMapper, Object mappingItem) {
		IloViewCollector collector = viewMapper.getViewDomCollector(mappingItem);
		return ((IloGanttViewCollector.ViewCollector) collector).getGanttViewCollector();
	}
	
	/**
	 * This method must be called by a sub-class when a particular Gantt
	 * object is about to be processed.
	 * Note: according to the given Gantt object, many underlying 
	 * mappers can be affected by this processing.
	 * @param modelObject The corresponding model object
	 * @param stylable The styled object which can be a table 
	 * renderer object for styled table or a graphic object for a graph. 
	 * @return An array of mapper and node pairs to pass to
	 * <code>stopProcessingGanttObject</code>, or <code>null</code>
	 */
	public Object startProcessingGanttObject(Object modelObject, Object stylable) {
		// A table renderer is reduced to the table node of its current row, and execution falls
		// through to the checks below with that node. If the table is not an IlvJTable or the row
		// is negative, stylable becomes null and the method returns null.
		if (stylable instanceof IloStyledTableRenderer) {
			IloStyledTableRenderer renderer = (IloStyledTableRenderer) stylable;
			JTable table = renderer.getTable();
			int row = renderer.getRow();
			// A negative row means no row is being rendered, so no table node is looked up.
			stylable = (table instanceof IlvJTable && row >= 0) ? ((IlvJTable) table).getNode(row) : null; 
		} else if (stylable instanceof IlvActivityGraphic) {
			
			Object node = _activityMapper.startProcessGanttObject(modelObject, ((IlvActivityGraphic)stylable).getActivity());
												
			// This test sits inside the activity-graphic branch, so it only applies to reservation
			// graphics that are also activity graphics. Both mappers are started for such a
			// graphic.
			if (stylable instanceof IlvReservationGraphic) {
				Object nodeRes = _reservationMapper.startProcessGanttObject(modelObject, ((IlvReservationGraphic) stylable).getReservation());
				if (nodeRes != null) {
					// The result is a flat array of (mapper, node) pairs, with the activity pair
					// first when both started. For example, {activityMapper, n1,
					// reservationMapper, n2}.
					return node != null ? new Object[]{_activityMapper, node, _reservationMapper, nodeRes} : new Object[]{_reservationMapper, nodeRes};
				}
			}
			// When neither mapper started anything, null is returned and stopProcessingGanttObject
			// does nothing.
			return node != null ? new Object[]{_activityMapper, node} : null;
		}
		// A resource is passed to its mapper as is. Resources reached this way also include table
		// nodes produced by the renderer branch above.
		if (stylable instanceof IlvResource) {
			Object node = _resourceMapper.startProcessGanttObject(modelObject, stylable);
			return node != null ? new Object[]{_resourceMapper, node} : null;
		} else if (stylable instanceof IlvActivity) {
			Object node = _activityMapper.startProcessGanttObject(modelObject, stylable);
			return node != null ? new Object[]{_activityMapper, node} : null;
		} else {
			// Constraints may arrive as a graphic or as the constraint itself. Anything else that
			// is not a constraint yields null.
			IlvConstraint constraint = null;
			if (stylable instanceof IlvConstraintGraphic) {
				constraint = ((IlvConstraintGraphic) stylable).getConstraint();
			} else if (stylable instanceof IlvConstraint) {
				constraint = (IlvConstraint) stylable;
			}
			if (constraint != null) {
				Object node = _constraintMapper.startProcessGanttObject(modelObject, constraint);
				return node != null ? new Object[]{_constraintMapper, node} : null;
			}
		}
		return null;
	}
	
	/**
	 * This method must be called by a sub-class when a particular view
	 * object has been processed.
	 * @param node The object returned by the <code>startProcessingGanttObject</code> method
	 */
	public void stopProcessingGanttObject(Object node) {
		// Anything that is not an array, including null from startProcessingGanttObject, is
		// ignored. The loop expects an even length, as produced by startProcessingGanttObject.
		if (node instanceof Object[]) {
			Object[] nodes = (Object[]) node;
			// entries come in (mapper, node) pairs
			for (int iNode = 0; iNode < nodes.length; iNode += 2) {
				((IloGanttViewMapper)nodes[iNode]).stopProcessGanttObject(nodes[iNode+1]);
			}
		}
	}

	/**
	 * This method is called when a model change event is performed on the underlying model manager.
	 * @param event A DOM model change event
	 */
	public boolean processDomModelChangeEvent(IloDomModelChangeEvent event) throws Exception {
		return _ganttMappingModel.processDomModelChangeEvent(event);
	}
	
	/**
	 * Sets the mapping model as a changed state.
	 */
	protected void setNeedReinitialize() {
		_ganttMappingModel.setNeedReinitialize();
	}

	/**
	 * Process the DOM model updates
	 * @param updates The DOM model updates
	 * @throws Exception An exception if any
	 */
	protected boolean processDomModelUpdates(List<IloDomModelUpdate> updates) throws Exception {
		return _ganttMappingModel.defaultProcessDomModelUpdates(updates);
	}
	
	/**
	 * Process the DOM model update. This method can be overridden
	 * to add more processing. To keep the default process, you need to call this implementation.
	 * @param update The DOM model update
	 * @throws Exception An exception if any
	 */
	protected boolean processUpdate(IloDomModelUpdate update) throws Exception {
		return _ganttMappingModel.defaultProcessUpdate(update);
	}
	
	/**
	 * Checks whether a DOM model update impacts the Gantt model
	 * @param update The DOM model update
	 * @return <code>true</code> if the DOM model update impacts the Gantt model
	 */
	protected boolean impactsGanttModel(IloDomModelUpdate update) {
		return _ganttMappingModel.defaultImpactsViewModel(update);
	}
	
	/**
	 * Sort the updates and remove duplicates
	 * @param updates The updates to sort
	 */
	protected void sortDomModelUpdates(List<IloDomModelUpdate> updates) {
		// A fresh handler is used for each call and acts as the comparator. Duplicates are removed
		// only after the list is sorted, so removal works on the sorted order.
		IloDomModelUpdateHandler handler = new IloDomModelUpdateHandler(this);
		Collections.sort(updates, handler);
		handler.removeDuplicateUpdates(updates);
	}

	/**
	 * Gets modification threshold that can trigger a total refresh.
	 * @return The modification threshold.
	 */
	public int getEventModificationThreshold() {
		return _ganttMappingModel.getDefaultEventModificationThreshold();
	}

	/**
	 * Sets modification threshold that can trigger a total refresh.
	 * @param thresold The modification threshold value.
	 */
	public void setEventModificationThreshold(int thresold) {
		_ganttMappingModel.setDefaultEventModificationThreshold(thresold);
	}
	
	/**
	 * Starts updating the Gantt model.
	 */
	public void startModelUpdate() {
		// Expected to be matched by stopModelUpdate.
		_ganttMappingModel.startUpdate(false);
	}
	
	/**
	 * Stops updating the Gantt model.
	 */
	public void stopModelUpdate() {
		_ganttMappingModel.stopUpdate();
	}
	
	/**
	 * Adds an expression evaluator dedicated to this Gantt mapping model
	 * @param evaluator The expression evaluator.
	 */
	public void addExpressionEvaluator(IloExpressionEvaluator evaluator) {
		_ganttMappingModel.addExpressionEvaluator(evaluator);
	}
	
	/**
	 * Removes an expression evaluator dedicated to this Gantt mapping model
	 * @param evaluator The expression evaluator.
	 */
	public void removeExpressionEvaluator(IloExpressionEvaluator evaluator) {
		_ganttMappingModel.removeExpressionEvaluator(evaluator);
	}


	/**
	 * Inner subclass of the generic view mapping model. Each overridden hook forwards to a
	 * protected method of the enclosing class, so subclasses of IloGanttMappingModel can customise
	 * the behaviour. Those outer methods call back the matching default... method here, which
	 * reaches super. Calling the overridden hook itself from the outer method would bounce
	 * straight back here and recurse without end.
	 */
	class MappingModel extends IloViewMappingModel<Collector> {

		@Override
		protected void readConfigMappingModel(ilog.odm.config.views.IloViewMappingModel configMappingModel) throws Exception {
			// A null configuration reads nothing, and the mapping keeps whatever was set up
			// through the API.
			if (configMappingModel != null) {
				 IloGanttMappingModelConfigReader reader = new IloGanttMappingModelConfigReader();
				 // The reader is given the enclosing instance, so configuration is applied through
				 // the same public methods callers use.
				 reader.read(IloGanttMappingModel.this, configMappingModel);
			 }
		}
		@Override
		protected void startInitializeModel(IloDomModelManager<Collector> modelMgr) {
			// The outer hook runs before super, so the Gantt model is already adjusting and
			// cleared when super starts populating it.
			IloGanttMappingModel.this.startInitializeModel(modelMgr);
			super.startInitializeModel(modelMgr);
		}
		
		@Override
		protected void stopInitializeModel(IloDomModelManager<Collector> modelMgr) {
			// The order is the mirror image of startInitializeModel. Super finishes first, and
			// only then is the Gantt model released from adjusting, so the whole initialization
			// stays wrapped.
			super.stopInitializeModel(modelMgr);
			IloGanttMappingModel.this.stopInitializeModel(modelMgr);
		}

		/**
		 * Can be overridden to change the behavior of the mapping model
		 * when adjusting.
		 * When a sub-class overrides this method, this method must
		 * call this default implementation.
		 * @param adjusting true if all the updates made on the underlying
		 * model must be acknowledged in a deferred way.
		 */
		@Override
		protected void setAdjusting(boolean adjusting) {
			// The Gantt model is switched into adjusting before super runs and switched back only
			// after super returns, so it stays adjusting for all of super's work in both
			// directions.
			if (adjusting) {
				_ilvGanttModel.setAdjusting(true);
			}
			super.setAdjusting(adjusting);
			if (!adjusting) {
				_ilvGanttModel.setAdjusting(false);
			}
		}
		
		/**
		 * Redeclared as public so that the enclosing class in another package can call it. The
		 * behaviour is unchanged.
		 */
		@Override
		public void setNeedReinitialize() {
			super.setNeedReinitialize();
		}

		
		@Override
		@SuppressWarnings("unchecked")
		protected boolean processDomModelUpdates(List<IloDomModelUpdate> updates) throws Exception {
			return IloGanttMappingModel.this.processDomModelUpdates(updates);
		}
		
		/**
		 * Exposes super's processing to the enclosing class. Going through processDomModelUpdates
		 * instead would loop back into the outer override.
		 */
		protected boolean defaultProcessDomModelUpdates(List<IloDomModelUpdate> updates) throws Exception {
			return super.processDomModelUpdates(updates);
		}

		
		@Override
		protected boolean processUpdate(IloDomModelUpdate update) throws Exception {
			// Forwards to the outer hook. Subclasses that override it must call the outer
			// processUpdate to keep the default processing.
			return IloGanttMappingModel.this.processUpdate(update);
		}

		/**
		 * Same purpose as defaultProcessDomModelUpdates: reaches super.processUpdate without
		 * re-entering the outer override.
		 */
		public boolean defaultProcessUpdate(IloDomModelUpdate update) throws Exception {
			return super.processUpdate(update);
		}

		
		@Override
		@SuppressWarnings("unchecked")
		protected boolean impactsViewModel(IloDomModelUpdate update) {
			return IloGanttMappingModel.this.impactsGanttModel(update);
		}
		
		/**
		 * Lets the outer impactsGanttModel reach super's check without recursing through
		 * impactsViewModel.
		 */
		protected boolean defaultImpactsViewModel(IloDomModelUpdate update) {
			return super.impactsViewModel(update);
		}

		@Override
		protected int getEventModificationThreshold() {
			return IloGanttMappingModel.this.getEventModificationThreshold();
		}
		
		/**
		 * Used by the outer getEventModificationThreshold. The overridden
		 * getEventModificationThreshold cannot be used there because it calls back into the outer
		 * class.
		 */
		protected int getDefaultEventModificationThreshold() {
			return super.getEventModificationThreshold();
		}

		/**
		 * The setter is not overridden here, so this simply stores the value that
		 * getDefaultEventModificationThreshold later returns.
		 */
		public void setDefaultEventModificationThreshold(int thresold) {
			super.setEventModificationThreshold(thresold);
		}

		@Override
		protected void sortDomModelUpdates(List<IloDomModelUpdate> updates) {
			// Sorting and duplicate removal are delegated to the outer class, so subclasses can
			// replace them.
			IloGanttMappingModel.this.sortDomModelUpdates(updates);
		}		

		/**
		 * Routes errors to showError. Outside safe mode this throws instead of just reporting.
		 */
		@Override
		public void processError(String msg, Throwable t) {
			IloGanttMappingModel.this.showError(msg, t);
		}
	}
	
	/**
	 * The managed Gantt model
	 */
	private IlvGanttModel _ilvGanttModel;
	

	/**
	 * The context of the Gantt chart
	 */
	private IloGanttContext _ganttContext;
	
	/**
	 *  The underlying model mapper responsible for creating activities from odm activity declarations
	 */
	private final IloActivityMapper<Collector> _activityMapper;
	
	/**
	 *  The underlying model mapper responsible for creating resources from odm resources
	 */
	private final IloResourceMapper<Collector> _resourceMapper;
	
	/**
	 *  The underlying model mapper responsible for creating reservations from odm reservations
	 */
	private final IloReservationMapper<Collector> _reservationMapper;
	
	/**
	 *  The underlying model mapper responsible for creating constraints from odm constraints
	 */
	private final IloConstraintMapper<Collector> _constraintMapper;
	
	/**
	 * The resource factory
	 */
	private IlvResourceFactory _resourceFactory = null;

	/**
	 * The activity factory
	 */
	private IlvActivityFactory _activityFactory = null;

	/**
	 * The reservation factory
	 */
	private IlvReservationFactory _reservationFactory = null;

	/**
	 * The constraint factory
	 */
	private IlvConstraintFactory _constraintFactory = null;
	
	/**
	 * Flag that indicates if we should ignore some initializations error
	 */
	private boolean _safeMode = DEFAULT_SAFE_MODE;
	/**
	 * Value of the default flag that indicates if we should ignore some initializations error
	 */
	public static boolean DEFAULT_SAFE_MODE = false;

	
	// ------------ predefined properties
	
	/**
	 * Value of the RESOURCE_NAME_PROPERTY property.
	 * Describes the name of this resource if applicable.
	 */
	public static final String RESOURCE_NAME_PROPERTY = "name";

	/**
	 * Value of the RESOURCE_ID_PROPERTY property.
	 * Describe the unique id of the resource entity or collector. 
	 */
	public static final String RESOURCE_ID_PROPERTY = "id";
	
	/**
	 * Value of the RESOURCE_CAPACITY_PROPERTY property.
	 * Describes the capacity of the resource. By default,
	 * this value is 0.
	 */
	public static final String RESOURCE_CAPACITY_PROPERTY = "capacity";

	
	/**
	 * Value of the ACTIVITY_NAME_PROPERTY property.
	 * Describes the name of this activity
	 */
	public static final String ACTIVITY_NAME_PROPERTY = "name";

	/**
	 * Value of the ACTIVITY_ID_PROPERTY property.
	 * Describe the unique id of the activity entity or collector.
	 */
	public static final String ACTIVITY_ID_PROPERTY = "id"; 
	
	/**
	 * Value of the ACTIVITY_START_DATE_PROPERTY property.
	 * Describes the start date of this activity.
	 */
	public static final String ACTIVITY_START_DATE_PROPERTY = "startDate";
	
	/**
	 * Value of the ACTIVITY_END_DATE_PROPERTY property.
	 * Describes the end date of this activity.
	 */
	public static final String ACTIVITY_END_DATE_PROPERTY = "endDate";	

	
	/**
	 * Value of the RESERVATION_ACTIVITY_PROPERTY property.
	 * Describes the activity of a reservation.
	 */
	public static final String RESERVATION_ACTIVITY_PROPERTY = "activity";
	
	/**
	 * Value of the RESERVATION_RESOURCE_PROPERTY property.
	 * Describes the resource of a reservation.
	 */
	public static final String RESERVATION_RESOURCE_PROPERTY = "resource";
	
	

	/**
	 * Shows an error
	 * @param message The error message
	 * @param t The exception
	 * @throws RuntimeException
	 */
	protected void showError(String message, Throwable t) {
		// In safe mode errors are only logged, with the cause when one is given, and execution
		// continues.
		if (isSafeMode()) {
			if (t != null)
				IloStudioMessageCodes.CIVOC0072W_GANTT_INITIALIZATION_ERROR.log(t, message);
			else 
				IloStudioMessageCodes.CIVOC0072W_GANTT_INITIALIZATION_ERROR.log(message);
		} else {
			// A RuntimeException cause is rethrown unchanged, so its own message wins over the
			// given message. Any other cause, or none, is wrapped in a new RuntimeException
			// carrying the message.
			throw t instanceof RuntimeException ? (RuntimeException)t : new RuntimeException(message, t);
		}
	}
	
	/**
	 * Shows an error
	 * @param message The error message
	 * @throws RuntimeException
	 */
	protected void showError(String message) {
		// Same policy as showError(String, Throwable), without a cause: log in safe mode, throw
		// otherwise.
		if (isSafeMode()) { 
			IloStudioMessageCodes.CIVOC0072W_GANTT_INITIALIZATION_ERROR.log(message);
		} else {
			throw new RuntimeException(message);
		}
	}

	/**
	 * Gets the flag that indicates if we should ignore some initialization errors
	 * @return the flag that indicates if we should ignore some initialization errors
	 */
	public boolean isSafeMode() {
		return _safeMode;
	}

	/**
	 * Sets the flag that indicates if we should ignore some initialization errors
	 * @param safeMode the flag that indicates if we should ignore some initialization errors
	 */
	public void setSafeMode(boolean safeMode) {
		// The instance starts from DEFAULT_SAFE_MODE as read at construction. Changing that static
		// later affects only instances created afterwards.
		_safeMode = safeMode;
	}
	
	boolean isResourceOrientedChart() {
		// With no context, or with a schedule chart, the chart is treated as resource oriented.
		return _ganttContext == null || _ganttContext.getGanttChart() instanceof IlvScheduleChart;
	}

	/** The copyright notice of this file */
	public static final String COPYRIGHT_NOTICE =
	"Copyright Example Vendor 2005,2012";
	
}
