package ilog.odm.studio.views.mapping;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomModelManager;
import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.IloDomObjectKey;
import ilog.odm.utils.filter.IloAbstractFilter;
import ilog.odm.utils.filter.IloFilter;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The <code>IloViewMapper</code> class defines an abstraction layer between the model, which is defined by
 * {@link IloDomObject} entities, and the view, where elements are represented using
 * view objects organized as a tree structure (see
 * {@link #getViewObject(Object)} and {@link #getViewObjects(Object)}).
 * <p>
 * An instance of a <code>IloViewMapper</code> is referenced in a {@link IloViewMappingModel mapping model}
 * together with a {@link IloDomModelManager model manager}.
 * <p>
 * The {@link IloViewMapper} gives declarative descriptions of model to view items relationships:
 * <ul>
 * <li>which model entities are rendered as view objects ({@link #addDomEntity(Object,
 * Class, Comparator, IloFilter)})</li>
 * <li>which collectors provide objects ({@link #addViewCollector(Object, IloViewCollector)})</li>
 * <li>which groups the objects belong to ({@link #addGroup(Object, String, Comparator, IloFilter)})</li>
 * </ul>
 * <p>
 * Based on this description, the {@link IloViewMapper} adds view objects for model objects
 * (see {@link #addViewObjectFor(Object, Object)}).
 * 
 * @param <Collector>
 *          The type of {@link IloDomCollector} that is used by this <code>IloViewMapper</code>.
 * @param <T>
 *          The type of custom view objects managed by this <code>IloViewMapper</code>.
 */
public abstract class
    IloViewMapper<Collector extends IloDomCollector, T> {

  /**
   * The copyright notice of the class
   */
  public static final String COPYRIGHT_NOTICE =
      "Copyright Example Vendor 2005,2012";

  private IloViewMappingModel _mappingModel;
  /**
   * Only a weak reference is kept, so this mapper does not keep the model manager alive. get()
   * returns null once the manager is collected.
   */
  private WeakReference<IloDomModelManager<Collector>> _modelMgr;
  private final List<Class<?>> _entities = new ArrayList<Class<?>>();
  private long _viewObjectCount = 0L;
  private String _displayName;
  private boolean _manageIds = false;
  private TreeNode<T> _rootNode = new GroupTreeNode<T>(null, null, null);
  private static int DEFAULT_CAPACITY = 1000;
  protected int _initialCapacity = DEFAULT_CAPACITY;
  private Map<Object, Node<T>> _objNodes;
  private Map<T, Node<T>> _viewObjsToDom;
  /**
   * Holds pairs of parent object and pending node list; see getModelNodeObjects.
   */
  private final List<Object> _childNodes = new ArrayList<Object>();
  /**
   * Stack of nodes under work, searched first by getNode.
   */
  private final List<Node<T>> _processingNodes = new ArrayList<Node<T>>();
  private boolean _allowDuplicates = false;

  /**
   * Modes describing when view objects are created for the model objects
   */
  protected enum InitializationMode {
    /**
     * View objects are created together with the model objects.
     */
    ONE_PASS_SYNCHRONIZED,
    /**
     * View objects are created together with the model objects; the child objects
     * are filtered before an object is accepted.
     */
    ONE_PASS_MODEL_VIEW,
    /**
     * Model objects are registered first; the view objects are created in a second pass
     * (see {@link IloViewMapper#createViewObjects()}).
     */
    TWO_PASS
  }

  private InitializationMode _initializationMode =
      InitializationMode.ONE_PASS_SYNCHRONIZED;
  private boolean _canCreateViewObjects = false;
  private Map<Node<T>, List<Node<T>>> _filteredChildObjects;
  private boolean _allowEmptyGroups = false;
  private T _viewRoot;
  private boolean _createDefaultRoot = true;
  private Property[] _viewProperties;

  /**
   * Constructor
   */
  public IloViewMapper() {
  }

  /**
   * Returns the associated {@link IloViewMappingModel}
   * 
   * @return the associated {@link IloViewMappingModel}
   */
  public IloViewMappingModel getMappingModel() {
    return _mappingModel;
  }

  /**
   * Associates an {@link IloViewMappingModel}; also reads the view properties and
   * the duplicates flag of the mapping model.
   * 
   * @param mappingModel
   *          The {@link IloViewMappingModel} to use for this
   *          <code>IloViewMapper</code>.
   */
  void setMappingModel(IloViewMappingModel mappingModel) {
    _mappingModel = mappingModel;
    // View properties are read once here and cached. Update and property lookups use this array,
    // so getViewProperties must be answerable when the mapping model is set.
    _viewProperties = getViewProperties();
    // A null mapping model means no duplicates. A later setAllowDuplicates call overrides this
    // until the next mapping model is set.
    _allowDuplicates = mappingModel != null && mappingModel.isAllowDuplicates();
  }

  /**
   * Returns the display name of the set of elements reached by this
   * {@link IloViewMapper}. Defaults to {@link #getName()}.
   * 
   * @return resources display name
   */
  public String getDisplayName() {
    return _displayName == null ? getName() : _displayName;

  }

  /**
   * Sets the display name
   * 
   * @param displayName
   *          The display name.
   */
  public void setDisplayName(String displayName) {
    _displayName = displayName;
  }

  /**
   * Indicates whether this <code>IloViewMapper</code> uses the specified
   * <code>IloDomObject</code> subclass in this mapping.
   * 
   * @param entity
   *          <code>java.lang.Class</code> extending {@link IloDomObject}
   * @return <code>true</code> if this <code>IloViewMapper</code>
   *         declares the specified class.
   */
  public boolean containsEntity(Class<? extends IloDomObject> entity) {
    return _entities.contains(entity);
  }

  /**
   * Returns the array of predefined {@link Property properties} of the view objects
   * managed by this {@link IloViewMapper}.
   * 
   * @return the array of {@link Property properties} that can be attached to
   *         the view objects of this
   *         <code>IloViewMapper</code>
   */
  public abstract Property[] getViewProperties();

  /**
   * Returns the {@link Property} instance for the specified name
   * 
   * @param name
   *          The name of the property.
   * @return the {@link Property} if found or <code>null</code>.
   */
  protected Property getProperty(String name) {
    for (Property property : getViewProperties()) {
      if (property.getName().equals(name)) {
        return property;
      }
    }
    return null;
  }

  /**
   * Returns the property class of the named property
   * 
   * @param name
   *          The name of the property.
   * @return The class of the property.
   */
  public Class getPropertyClass(String name) {
    // The name must be one of the view properties: getProperty returns null for an unknown name,
    // which makes this call throw NullPointerException.
    return getProperty(name).getPropertyClass();
  }

  /**
   * Returns the initialisation that this <code>IloViewMapper</code> uses.
   * 
   * @return The {@link InitializationMode initialization mode}.
   */
  public final InitializationMode getInitializationMode() {
    return _initializationMode;
  }

  /**
   * Sets the initialization mode of this <code>IloViewMapper</code>. 
   * 
   * @param initializationMode The desired {@link InitializationMode} mode.
   */
  public void setInitializationMode(InitializationMode initializationMode) {
    _initializationMode = initializationMode;
  }

  /**
   * Returns the name of this <code>IloViewMapper</code>.
   * 
   * @return The name of this <code>IloViewMapper</code>.
   */
  public abstract String getName();

  /**
   * Returns <code>true</code> if the IDs must be managed by the {@link IloViewMapper}
   * 
   * <p/>
   * When IDs are managed, an ID is created for each registered model object
   * (see {@link #newId(Object)} and {@link Node#getId()}).
   * 
   * @return <code>true</code> if this <code>IloViewMapper</code> manages the IDs
   *         of created objects.
   */
  public boolean isManageIds() {
    return _manageIds;
  }

  /**
   * Sets whether this <code>IloViewMapper</code> must manage the IDs 
   * of created objects.
   * 
   * @param manageIds
   *          Specifies whether this <code>IloViewMapper</code> manages the
   *          IDs of created objects.
   */
  public void setManageIds(boolean manageIds) {
    _manageIds = manageIds;
  }

  /**
   * Returns the flag indicating whether the default root view object must be created.
   * 
   * @return <code>true</code> if a default root view object must be created by default.
   */
  public boolean isCreateDefaultRoot() {
    return _createDefaultRoot;
  }

  /**
   * Sets the flag for the creation of the default root view object.
   * 
   * @param createDefaultRoot
   *          The boolean value indicating whether a default view root object must be created.
   */
  public void setCreateDefaultRoot(boolean createDefaultRoot) {
    _createDefaultRoot = createDefaultRoot;
  }

  /**
   * This method is called while a mapping model including this
   * <code>IloViewMapper</code> is configured. It should be used by subclasses
   * to initialize their own mapping configuration.
   * 
   * @param modelMgr
   *          The model's {@link IloDomModelManager}.
   */
  public void configureMapping(IloDomModelManager<Collector> modelMgr)
      throws Exception {
    _modelMgr = new WeakReference<IloDomModelManager<Collector>>(modelMgr);
    // Declarations made while configuring must not populate view objects, so creation is disabled
    // until loading ends.
    _canCreateViewObjects = false;
  }

  /**
   * Clears the declaration artifacts describing model to view objects mapping declaration
   * 
   */
  public void resetMapping() {
    _rootNode = new GroupTreeNode<T>(null, null, null);
  }

  /**
   * Declares an entity of the model which should be rendered
   * by the view. 
   * 
   * <p>The provided <code>entity</code> must be one of the entities of the model manager.</p>
   * 
   * <p>One <code>IloViewMapper</code> can render many entities.</p>
   * 
   * <p><code>filter</code> and <code>comparator</code> are optional and can be <code>null</code>.
   * If <code>filter</code> is specified, the objects of this entity are filtered. If <code>comparator</code>
   * is specified, the objects of this entity are sorted.<p>
   * 
   * @param parent
   *          An object returned by {@link #addDomEntity(Object, Class, Comparator, IloFilter)},
   *          {@link #addViewCollector(Object, IloViewCollector)}
   *          or {@link #addGroup(Object, String, Comparator, IloFilter)}, or <code>null</code>.
   * @param entity
   *          The entity (must extend {@link IloDomObject}).
   * @param comparator
   *          The comparator to compare the entities (optional).
   * @param filter
   *          The filter to be applied to the entity (optional).
   * @return An object that can be used when inserting other entities, or views as 
   * the <code>parent</code> of the newly added objects.
   * @throws Exception if the entity is not an entity of the model.
   */
  public Object addDomEntity(
      Object parent,
      Class<? extends IloDomObject> entity,
      Comparator<Object> comparator,
      IloFilter filter)
      throws Exception {

    // The model manager must still be reachable and must list the entity. Otherwise an Exception
    // is thrown and nothing is declared.
    if (!_modelMgr.get().getEntities().contains(entity)) {
      throw new Exception(
          "The specified entity "
              + entity.getSimpleName()
              + " is not referenced as an entity for the model");
    }

    _entities.add(entity);

    // Any parent that is not a tree node, null included, attaches the new node to the root.
    final TreeNode parentNode = (parent instanceof TreeNode ? 
        (TreeNode)parent : _rootNode);
    final TreeNode<T> thisNode = createEntityNode(comparator, filter, entity);
    parentNode.addTreeNode(thisNode);
    return thisNode;
  }

  /**
   * Creates a tree node
   * 
   * @return The created tree node that describe a model to view relationship
   */
  protected EntityTreeNode createEntityNode(
      Comparator<Object> comparator,
      IloFilter filter,
      Class<? extends IloDomObject> entity) {
    return new EntityTreeNode<T>(comparator, filter, entity);
  }

  /**
   * Associates an expression, compiled by the mapping model, with a property of the
   * view objects of an entity node.
   * 
   * @param entityCollection
   *          The entity node
   * @param property
   *          The view object property
   * @param expression
   *          The expression, compiled with {@link IloViewMappingModel#parseExpression(String)}.
   * @see #getAttributeGetterExp(Object, Property)
   */
  public void setAttributeGetterExp(
      Object entityCollection,
      Property property,
      String expression) {
    final EntityTreeNode treeNode = (EntityTreeNode) entityCollection;
    treeNode.addPropertyGetter(
        property,
        expression,
        _mappingModel.parseExpression(expression));
  }

  /**
   * Returns the expression assigned to the property.
   * 
   * @param entityCollection
   *          The entity node
   * @param property
   *          The targeted property
   * @return The expression associated
   *         to the property or <code>null</code>
   *          if there's no value
   * @see #setAttributeGetterExp(Object, Property, String)
   */
  public String getAttributeGetterExp(Object entityCollection, Property property) {
    final EntityTreeNode treeNode = (EntityTreeNode) entityCollection;
    return treeNode.getPropertyGetterExp(property);
  }

  /**
   * Associates a constant value with a property of the view objects of an entity node.
   * 
   * @param entityCollection
   *          The entity node
   * @param property
   *          The view object property
   * @param value
   *          The object value assigned to the property
   * @see #getAttributeConstantValue(Object, Property)
   */
  public void setAttributeConstantValue(
      Object entityCollection,
      Property property,
      Object value) {
    final EntityTreeNode treeNode = (EntityTreeNode) entityCollection;
    treeNode.addPropertyGetter(
        property,
        null,
        _mappingModel.setConstantValue(value));
  }

  /**
   * Returns the getter stored for a property of the entity node.
   * 
   * @param entityCollection
   *          The entity node
   * @param property
   *          The targeted property
   * @return The getter assigned to the property or <code>null</code> if there's no value
   * @see #setAttributeConstantValue(Object, Property, Object)
   */
  public Object getAttributeConstantValue(
      Object entityCollection,
      Property property) {
    final EntityTreeNode treeNode = (EntityTreeNode) entityCollection;
    return treeNode.getPropertyGetter(property);
  }

  /**
   * Declares a set of custom properties of the view objects attached to the entity
   * tree node.
   * 
   * @param entityCollection
   *          The entity node
   * @param properties
   *          The array of custom properties
   */
  public void setEntityCustomProperties(
      Object entityCollection,
      Property[] properties) {
    final EntityTreeNode treeNode = (EntityTreeNode) entityCollection;
    treeNode.setCustomProperties(properties);
  }

  /**
   * Returns all custom properties previously declared by 
   * {@link #setEntityCustomProperties(Object, Property[])} for the
   * entity tree node.
   * 
   * @return The array of custom {@link Property properties} of the entity tree node
   */
  public Property[] getEntityCustomProperties(Object entityCollection) {
    final EntityTreeNode treeNode = (EntityTreeNode) entityCollection;
    return treeNode.getCustomProperties();
  }

  /**
   * Declares a view collector which should add objects to 
   * the view structure managed by the <code>IloViewMapper</code>.
   * 
   * <p>
   * If view objects can already be created, the objects of the collector are populated immediately.
   * </p>
   * 
   * @param parent
   *          An object returned by {@link #addDomEntity(Object, Class, Comparator, IloFilter)},
   *          {@link #addViewCollector(Object, IloViewCollector)}
   *          or {@link #addGroup(Object, String, Comparator, IloFilter)}, or <code>null</code>.
   * @param collector
   *          The collector to be added.
   * @return An object that can be used when inserting other view
   * objects in the tree
   */
  public Object addViewCollector(
      Object parent,
      IloViewCollector<Collector, ?> collector)
      throws Exception {

    final Class entityClass = collector.getEntityClass();
    // Only IloDomObject entity classes are recorded, each once.
    if (entityClass != null
        && IloDomObject.class.isAssignableFrom(entityClass)
        && !_entities.contains(entityClass)) {
      _entities.add(entityClass);
    }

    final TreeNode parentTreeNode = (parent instanceof TreeNode ? 
        (TreeNode)parent : _rootNode);
    final TreeNode<T> thisNode = createViewCollectorTreeNode(collector);

    parentTreeNode.addTreeNode(thisNode);

    // When view objects already exist, the children of this collector are populated now.
    if (!getMappingModel().isLoading() && _canCreateViewObjects) {
      _mappingModel.startUpdate(true);
      _filteredChildObjects = new HashMap<Node<T>, List<Node<T>>>();

      // TWO_PASS would only register nodes, so the mode is switched to ONE_PASS_MODEL_VIEW so that
      // the new collector's objects get view objects right away. The old mode is restored at the
      // end.
      final InitializationMode oldInitializationMode = _initializationMode;
      _initializationMode =
          _initializationMode == InitializationMode.TWO_PASS ? InitializationMode.ONE_PASS_MODEL_VIEW :
              _initializationMode;

      // Hack the tree below the inserted collector so that we take in account
      // only the
      // inserted collector.
      final List<TreeNode<T>> oldTreeNodes =
          new ArrayList<TreeNode<T>>(parentTreeNode._childTreeNodes);
      // The copy was taken after addTreeNode, so it already contains thisNode. Leaving only
      // thisNode as a child makes popupulateDomChildObjects collect the new collector's objects
      // alone. The saved list, still including thisNode, is put back afterwards.
      parentTreeNode._childTreeNodes.clear();
      parentTreeNode._childTreeNodes.add(thisNode);

      final List<Node<T>> nodes = new ArrayList<Node<T>>();
      // Under an entity or collector tree node, the new objects are populated under each sibling
      // group tree node that already has a registered group node. Under a group or at the top
      // level, they are populated once under that group's node or at the top.
      if (parent != null && !(parentTreeNode instanceof GroupTreeNode)) {
        // Must update the model nodes that have this resource provider as parent
        for (TreeNode<T> childTreeNode : oldTreeNodes) {
          // The copied list includes the new collector itself, which must not be treated as a
          // sibling.
          if (childTreeNode != thisNode) {
            final List<Node<T>> parentNodes =
                getTreeNodeNodes(childTreeNode, null);
            for (Node<T> pNode : parentNodes) {
              parentTreeNode.popupulateDomChildObjects(
                  nodes,
                  pNode,
                  this,
                  _modelMgr.get());
              populateObjects(nodes, pNode);
              nodes.clear();
            }
          }
        }
      } else {
        // Populates the model nodes of the newly added collector that is below
        // the proposed add parent
        final Node<T> parentNode =
            parent != null ? getNode(((GroupTreeNode<T>) parentTreeNode)._group)
                : null;
        parentTreeNode.popupulateDomChildObjects(
            nodes,
            parentNode,
            this,
            _modelMgr.get());
        populateObjects(nodes, parentNode);
      }

      parentTreeNode._childTreeNodes.clear();
      parentTreeNode._childTreeNodes.addAll(oldTreeNodes);

      _filteredChildObjects = null;
      _mappingModel.stopUpdate();
      _initializationMode = oldInitializationMode;
    }
    return thisNode;
  }

  /**
   * Connects the tree node described by the <code>treeNode</code> parameter to 
   * an other tree node described by <code>otherTreeNode</code> under the given key.
   * 
   * @param treeNode
   *          The tree node
   * @param key
   *          The object by which the connection and disconnection are managed  
   * @param otherTreeNode
   *          The other tree node to which the <code>treeNode</code> is connected
   */
  protected void connectTreeNode(
      TreeNode<T> treeNode,
      Object key,
      TreeNode otherTreeNode) {
    treeNode.addTreeNodeConnection(key, otherTreeNode);
  }

  /**
   * Disconnects the tree node described by the <code>treeNode</code> parameter from the tree node
   * previously connected under the given key.
   * 
   * @param treeNode
   *          The tree node
   * @param key
   *          The object by which the connection and disconnection are managed
   * @return The tree node previously connected to <code>treeNode</code>, or <code>null</code>
   */
  protected TreeNode disconnectTreeNode(TreeNode<T> treeNode, Object key) {
    return treeNode.removeTreeNodeConnection(key);
  }

  /**
   * Returns the tree node connected under the given key to the tree node of the node.
   * Returns <code>null</code> when duplicates are not allowed.
   * 
   * @param node
   *          The {@link Node}; this value cannot be <code>null</code>.
   * @param key
   *          The object by which the connection and disconnection are managed
   *          using {@link #connectTreeNode(TreeNode, Object, TreeNode)} or
   *          {@link #disconnectTreeNode(TreeNode, Object)}
   * @return The connected tree node, or <code>null</code>
   */
  protected TreeNode getConnectedTreeNode(Node<T> node, Object key) {
    // Connections are only consulted when duplicates are allowed. Otherwise null is returned
    // whatever was connected.
    return isAllowDuplicates() ? node._treeNode.getConnectedTreeNode(key) :
        null;
  }

  /**
   * Creates the collector tree node
   * 
   * @return The {@link ViewCollectorTreeNode} collector node
   */
  protected ViewCollectorTreeNode<Collector, T> createViewCollectorTreeNode(
      IloViewCollector<Collector, ?> collector) {
    return new ViewCollectorTreeNode<Collector, T>(collector);
  }

  /**
   * Returns the {@link IloViewCollector} class
   * 
   * @return {@link IloViewCollector} class
   */
  public Class getViewDomCollectorClass() {
    return IloViewCollector.class;
  }

  /**
   * Adds a group to the tree at the specified location.
   * <p>
   * A group is a view artifact independent from the model which is associated to a title. Other entities or
   * view collectors can be placed under this group.
   * <p>
   * The <code>parent</code> can be a group, a tree node returned by
   * {@link #addDomEntity(Object, Class, Comparator, IloFilter)},
   * {@link #addViewCollector(Object, IloViewCollector)} or
   * {@link #addGroup(Object, String, Comparator, IloFilter)}, or <code>null</code>.
   * <p>
   * If view objects can already be created, a view object is created for the group.
   * 
   * @param parent
   *          The parent, or <code>null</code>
   * @param title
   *          The title of the group.
   * @param comparator
   *          Used to sort the children (optional).
   * @param filter
   *          Used to filter the children (optional)
   * @return An object that can be used when inserting some entities or view
   *         collector under this group.
   */
  public Object addGroup(
      Object parent,
      String title,
      Comparator<Object> comparator,
      IloFilter filter) {
    // Nodes are keyed by Group objects, but insertion needs the group's tree node, so a Group
    // parent is replaced by the tree node recorded on its node.
    if (parent instanceof Group) {
      final Node node = getNode(parent);
      if (node != null && node._treeNode != null) {
        parent = node._treeNode;
      }
    }
    final TreeNode parentNode = (parent instanceof TreeNode ? 
        (TreeNode)parent : _rootNode);
    // A title already used as a group id gets the smallest free numeric suffix. For example, with
    // "Jobs" and "Jobs1" taken, the id becomes "Jobs2". Only group tree nodes match a String here.
    final Group group = createGroup(ensureObjectId(title), title);
    final TreeNode<T> thisNode =
        createGroupTreeNode(comparator, filter, group);
    parentNode.addTreeNode(thisNode);

    if (!getMappingModel().isLoading() && _canCreateViewObjects) {
      final T parentView = parent == null ? null : getViewObject(parent);
      // A view object is only created when the parent already has one, or for a top-level group.
      if (parentView != null || parent == null) {
        final Node<T> node =
            registerObject(group, getNode(parent), null, group.getId());
        node._treeNode = thisNode;
        thisNode.objectAdded(group, parent);
        // The node is pushed so that createViewObject hooks resolve the group's node through
        // getNode.
        addProcessingNode(node);
        final T viewObject =
            createViewObject(parentView, group, group.getId());
        removeProcessingNode(node);
        if (viewObject != null) {
          node._viewObject = viewObject;
          _viewObjsToDom.put(viewObject, node);
          addViewObject(
              viewObject,
              parentView == null ? isCreateDefaultRoot() ? _viewRoot : null : parentView, 
              -1);
        } else {
          // Without a view object the group is not kept as a registered object.
          _objNodes.remove(group);
        }
      }
    }
    return thisNode;
  }

  /**
   * Creates the View Group tree node.
   * 
   * @return The {@link GroupTreeNode} node instance.
   */
  protected GroupTreeNode createGroupTreeNode(
      Comparator<Object> resComparator,
      IloFilter filter,
      Group group) {
    return new GroupTreeNode<T>(resComparator, filter, group);
  }

  /**
   * Creates a view group based on an identifier and a title
   * 
   * @param id The identifier of the group
   * @param title The title of the group
   * @return The view group
   */
  protected Group createGroup(String id, String title) {
    return new Group(id, title);
  }

  /**
   * Returns <code>true</code> if this mapper supports groups. 
   * 
   * <p>
   * Returns <code>false</code> by default.
   * </p>
   * 
   * @return <code>true</code> if this mapper supports groups.
   */
  public boolean isAllowGroups() {
    return false;
  }

  /**
   * Sets the name of the group tree node.
   * 
   * @param group
   *          The group tree node.
   * @param name
   *          The name of the group.
   */
  public void setGroupName(Object group, String name) {
    final GroupTreeNode node = (GroupTreeNode) group;
    node.setName(name);
  }

  /**
   * Returns a group object based on its name and its title
   * 
   * @param name Name (can be <code>null</code>).
   * @param title Title (can be <code>null</code>).
   * @return The group or <code>null</code>.
   */
  public Object getGroup(String name, String title) {
    return getGroup(name, title, _rootNode);
  }

  private Object getGroup(String name, String title, TreeNode node) {
    if (node instanceof GroupTreeNode) {
      final GroupTreeNode groupNode = (GroupTreeNode) node;
      if ((name == null || name.equals(groupNode.getName()))
          && (title == null || title.equals(groupNode.getGroup().getTitle()))) {
        return node;
      }
    }
    for (Object childNode : node.getChildTreeNodes()) {
      final Object group = getGroup(name, title, (TreeNode) childNode);
      if (group != null) {
        return group;
      }
    }
    return null;
  }

  /**
   * Sets the title of a group.
   * 
   * @param group
   *          The targeted group object or group tree node.
   * @param title
   *          The title of the group.
   * @see #setGroupName(Object, String)
   */
  public void setGroupTitle(Object group, String title) {
    if (group instanceof GroupTreeNode) {
      ((GroupTreeNode) group).getGroup().setTitle(title);
    } else if (group instanceof Group) {
      ((Group) group).setTitle(title);
    }
  }

  /**
   * Returns <code>true</code> if this <code>IloViewMapper</code>
   * supports empty groups.
   * <p>
   * By default, empty groups are not allowed and a group without
   * children is not added.
   * </p>
   * 
   * @return <code>true</code> if empty groups are allowed by this <code>IloViewMapper</code>.
   */
  public boolean isAllowEmptyGroups() {
    return _allowEmptyGroups;
  }

  /**
   * Sets whether this <code>IloViewMapper</code> supports empty groups
   * 
   * @param allowEmptyGroups
   *           Specifies whether empty groups are allowed.
   */
  public void setAllowEmptyGroups(boolean allowEmptyGroups) {
    _allowEmptyGroups = allowEmptyGroups;
  }

  /**
   * Returns the children of the specified mapping item in the hierarchy (see
   * {@link #addDomEntity(Object, Class, Comparator, IloFilter)}, {@link #addViewCollector(Object, IloViewCollector)} and
   * {@link #addGroup(Object, String, Comparator, IloFilter)}).
   * 
   * @param parent
   *          A mapping item, or <code>null</code> for the top of the tree.
   * @return A list of mapping items that are the children of the specified
   *         mapping item (can be empty).
   */
  public List<Object> getMappingItems(Object parent) {
    final TreeNode parentNode = (parent == null ? _rootNode : (TreeNode)parent);
    return parentNode.getChildTreeNodes();
  }

  /**
   * Returns a mapping item for the specified mapping item name, or
   * <code>null</code> if the mapping item does not exist. The root
   * item is returned for a <code>null</code> name.
   * 
   * @param name
   *          The item name.
   * @return The mapping item with the specified name, or <code>null</code> if
   *         the item does not exist.
   */
  public Object getMappingItem(String name) {
    if (name == null) {
      return _rootNode;
    }
    return getTreeNodeByName(_rootNode, name);
  }

  /**
   * Returns the name of the specified mapping item (see
   * {@link #addDomEntity(Object, Class, Comparator, IloFilter)}, {@link #addViewCollector(Object, IloViewCollector)} and
   * {@link #addGroup(Object, String, Comparator, IloFilter)}).
   * 
   * @param mappingItem
   *          Any mapping item.
   * @return The name of the specified mapping item.
   */
  public String getMappingItemId(Object mappingItem) {
    final TreeNode node = (TreeNode) mappingItem;
    return node.getName();
  }

  /**
   * Returns the {@link TreeNode} identified by a given name
   * 
   * @param name
   *          The name of the node to retrieve
   * @return the mapping tree node with the specified name, <code>null</code>
   *         if no such node is present.
   */
  public TreeNode getMappingItemById(String name) {
    return _rootNode.findTreeNodeByName(name);
  }

  /**
   * Sets the name of the specified mapping item (see
   * {@link #addDomEntity(Object, Class, Comparator, IloFilter)}, {@link #addViewCollector(Object, IloViewCollector)} and
   * {@link #addGroup(Object, String, Comparator, IloFilter)}).
   * 
   * @param mappingItem
   *          Any mapping item.
   * @param id The name of the specified mapping item.
   */
  public void setMappingItemId(Object mappingItem, String id) {
    final TreeNode node = (TreeNode) mappingItem;
    node.setName(id);
  }

  /**
   * Indicates whether the name of the specified mapping item has been set.
   * 
   * @param mappingItem
   *          Any mapping item.
   * @return Whether the name is set for that mapping item.
   */
  public boolean isMappingItemIdSet(Object mappingItem) {
    final TreeNode node = (TreeNode) mappingItem;
    return node.isNameSet();
  }

  /**
   * Indicates whether a mapping item was added using {@link #addDomEntity}.
   * 
   * @param mappingItem
   *          Any mapping item.
   * @return <code>true</code> if the specified item is an {@link EntityTreeNode}.
   * @see #getDomEntity(Object)
   * @see #isDomCollector(Object)
   * @see #getViewDomCollector(Object)
   */
  public boolean isDomEntity(Object mappingItem) {
    return mappingItem instanceof EntityTreeNode;
  }

  /**
   * Returns the DOM entity class corresponding to the specified mapping item
   * added using {@link #addDomEntity(Object, Class, Comparator, IloFilter)}.
   * 
   * @param mappingItem
   *          The mapping item. {@link #isDomEntity(Object)} is expected to return 
   *          <code>true</code> for the specified item.
   * @return The DOM entity class corresponding to the mapping item.
   */
  public Class getDomEntity(Object mappingItem) {
    final EntityTreeNode node = (EntityTreeNode) mappingItem;
    return node._domClass;
  }

  /**
   * Returns <code>true</code> if the specified mapping item is a
   * collector added using {@link #addViewCollector(Object, IloViewCollector)}.
   * 
   * @param mappingItem
   *          Any mapping item.
   * @return <code>true</code> if the specified mapping item is a {@link ViewCollectorTreeNode}.
   */
  public boolean isDomCollector(Object mappingItem) {
    return mappingItem instanceof ViewCollectorTreeNode;
  }

  /**
   * Returns the {@link IloViewCollector} of a collector mapping item.
   * 
   * @param mappingItem
   *          A mapping item added using 
   *          {@link #addViewCollector(Object, IloViewCollector)}.
   * @return The collector object which was passed in {@link #addViewCollector(Object, IloViewCollector)}.
   */
  public IloViewCollector<Collector, ?> getViewDomCollector(Object mappingItem) {
    final ViewCollectorTreeNode<Collector, ?> node = (ViewCollectorTreeNode<Collector, ?>) mappingItem;
    return node._collector;
  }

  /**
   * Indicates whether the object is a group or a group tree node (added using
   * {@link #addGroup(Object, String, Comparator, IloFilter)}).
   * 
   * @param mappingItem
   *          The mapping item.
   * @return <code>true</code> if the mapping item is a group item.
   */
  public boolean isGroup(Object mappingItem) {
    return mappingItem instanceof Group || mappingItem instanceof GroupTreeNode;
  }

  /**
   * Returns the capacity of this group.
   * 
   * @return The capacity of the group.
   */
  public float getGroupCapacity(Object object) {
    return ((Group) object).getCapacity();
  }

  /**
   * Returns the identifier of this group.
   * 
   * @param object
   *          A group.
   * @return The identifier of this group.
   */
  public String getGroupId(Object object) {
    return ((Group) object).getId();
  }

  /**
   * Returns the title of this group.
   * 
   * @return The title of this group.  
   * @see #getGroupId(Object)
   */
  public String getGroupTitle(Object object) {
    return ((Group) object).getTitle();
  }

  private String ensureObjectId(String title) {
    if (_rootNode.findTreeNode(title) == null) {
      return title;
    }
    int i = 1;
    while ( _rootNode.findTreeNode(title + i) != null) {
      i++;
    }
    return title + i;
  }

  /**
   * Creates the root view object that will act as a logical root parent
   * 
   * @return The root view object, or <code>null</code>.
   */
  protected abstract T createRootViewObject();

  protected void populateObjects() throws Exception {
    _filteredChildObjects = new HashMap<Node<T>, List<Node<T>>>();
    final boolean createViewObjectsWithModelObjects =
            getInitializationMode() != InitializationMode.TWO_PASS;
    // In TWO_PASS mode no root view object is created here, and view objects stay disabled.
    // createViewObjects creates both later.
    if (isCreateDefaultRoot()) {
      _viewRoot = createViewObjectsWithModelObjects ? createRootViewObject() : null;
      if (_viewRoot != null) {
          addViewObject(_viewRoot, null, -1);
      }
    }
    if (createViewObjectsWithModelObjects) {
        _canCreateViewObjects = true;
    }
    populateObjects(getModelNodeObjects(null), null);
    // The filter cache, the pending child lists and the processing stack are only valid during one
    // population and are dropped here.
    _filteredChildObjects = null;
    _childNodes.clear();
    _processingNodes.clear();
  }

  private int populateObjects(List<Node<T>> nodes, Node<T> parentNode)
      throws Exception {
    if (nodes == null || nodes.isEmpty()) {
      return 0;
    }

    int count = 0;
    // The index advances only when a node is kept. A removed node shifts the next one into the
    // same slot, so it is examined without skipping. The returned count is the number of accepted
    // nodes. In TWO_PASS mode it also counts nodes that got no view object yet.
    while (count < nodes.size()) {
      final Node<T> node = nodes.get(count);
      final Object object = node._object;

      addProcessingNode(node);

      // A rejected node is dropped from the caller's list, its map entry is removed and its
      // processing entry popped. Each of the three continue paths below does the same cleanup so
      // that no stale processing node is left on the stack.
      if (!acceptObject(node)) {
        nodes.remove(count);
        _objNodes.remove(object);
        removeProcessingNode(node);
        continue;
      }
      String uniqueId = null;
      if (isManageIds()) {
        uniqueId = newId(object);
        node._id = uniqueId;
      }
      // Children already collected and filtered by acceptObject are reused from the cache, so the
      // model is not queried twice for the same parent.
      List<Node<T>> childObjects = getPreProcessedChildObjects(node);
      if (childObjects == null) {
        childObjects = getModelNodeObjects(node);
      }
      T viewObject = null;
      // Top-level objects hang under the default root view object, which is null when no root was
      // created.
      final T parentView = (parentNode == null ? _viewRoot : parentNode._viewObject);
      if (getInitializationMode() != InitializationMode.TWO_PASS) {
          viewObject =
            createViewObject(parentView, object, uniqueId);

          if (viewObject == null) {
            nodes.remove(count);
            _objNodes.remove(object);
            removeProcessingNode(node);
            continue;
          }

          try {
            addViewObject(
              viewObject,
              parentView,
              -1);
            node._viewObject = viewObject;
            _viewObjsToDom.put(viewObject, node);
          } catch (Exception e) {
            nodes.remove(count);
            _objNodes.remove(object);
            removeProcessingNode(node);
            _mappingModel.processError("Error while adding view object " + viewObject + " for model object " + object, e);
            continue;
          }
        }
      count++;
      final int childCount = populateObjects(childObjects, node);
      // A group's capacity becomes the number of children actually kept. For example, a group with
      // 5 collected children of which 2 are rejected gets capacity 3.
      if (object instanceof Group) {
        ((Group) object).setCapacity(childCount);
      }
      postProcessObject(object, childObjects, viewObject);
      removeProcessingNode(node);
    }
    return count;
  }

  /**
   * Called after the child objects for an element <code>object</code> 
   * have been populated. Does nothing by default.
   * 
   * @param object
   *          The domain object just populated.
   * @param children
   *          The children nodes.
   * @param viewObject 
   *          The view object just created (<code>null</code> if not created).
   * */
  protected void postProcessObject(
      Object object,
      List<Node<T>> children,
      T viewObject) {
  }

  /**
   * Checks if the <code>IloViewMapper</code> accepts the object of the node.
   * <p>
   * In the default implementation, a group without accepted children is rejected
   * and its node unregistered, unless {@link #isAllowEmptyGroups()} is <code>true</code>.
   * </p>
   * @param node The associated mapping node of the object under review
   * @return <code>false</code> if the object is a group and empty.
   *         <code>true</code> for everything else.
   * @throws Exception if the child objects cannot be collected
   */
  protected boolean acceptObject(Node<T> node) throws Exception {
    // In ONE_PASS_MODEL_VIEW every node has its children filtered before it is accepted. This
    // recursion reaches the whole subtree. Otherwise children are only collected for groups, to
    // detect empty ones.
    Collection childObjects =
      getInitializationMode() == InitializationMode.ONE_PASS_MODEL_VIEW
          ? getFilteredChildObjects(node) : null;
    if (isGroup(node._object) && !isAllowEmptyGroups()) {
      if (childObjects == null) {
        childObjects = getFilteredChildObjects(node);
      }
      if (childObjects.isEmpty()) {
        unregisterNode(node);
        return false;
      }
    }
    return true;
  }

  /**
   * Results are cached per parent node in _filteredChildObjects, which populateObjects() and
   * addViewCollector set for their own duration and reset to null afterwards.
   */
  private List<Node<T>> getFilteredChildObjects(Node<T> parentNode) throws Exception {
    List<Node<T>> filteredChildren = _filteredChildObjects.get(parentNode);
    if (filteredChildren == null) {
      filteredChildren = getModelNodeObjects(parentNode);
      boolean updated = false;
      for (final Iterator<Node<T>> it = filteredChildren.iterator(); it.hasNext();) {
        final Node<T> childNode = it.next();
        if (!acceptObject(childNode)) {
          // The list is copied on the first rejection, and the copy is the one edited. Removing
          // from the list under iteration would make the iterator throw
          // ConcurrentModificationException.
          if (!updated) {
            filteredChildren = new ArrayList<Node<T>>(filteredChildren);
            updated = true;
          }
          filteredChildren.remove(childNode);
          unregisterNode(childNode);
        }
      }
      // The list is cached before preProcessObject runs, so in-place changes made by that hook are
      // what the later population sees.
      _filteredChildObjects.put(parentNode, filteredChildren);
      preProcessObject(parentNode, filteredChildren);
    }
    return filteredChildren;
  }

  /**
   * Pre processes the children of a domain object.
   * <p>
   * Can add and remove children from the list which will be populated into
   * the mapping model. By default this method does nothing.
   * </p>
   * @param node
   *          The node of the object.
   * @param childNodes
   *          The children nodes of this object (can be adjusted by this
   *          method).
   */
  protected void preProcessObject(Node<T> node, List<Node<T>> childNodes) {
  }

  private List<Node<T>> getPreProcessedChildObjects(Node<T> parentNode) {
    if (parentNode == null || _filteredChildObjects == null) {
      return null;
    }
    return _filteredChildObjects.get(parentNode);
  }

  private List<Node<T>> getModelNodeObjects(Node<T> parentNode) throws Exception {
    final ArrayList<Node<T>> nodes = new ArrayList<Node<T>>();
    // The flat list _childNodes works as a stack of pairs (parent object, node list) that is
    // pushed before getModelObjects is called. getDefaultModelObjects finds the pair for the same
    // parent and registers its nodes straight into that list. The pair is popped again here once
    // getModelObjects returns.
    int nodeIndex = _childNodes.size();
    _childNodes.add(parentNode == null ? null : parentNode._object);
    _childNodes.add(nodes);
    final Collection<Object> objects =
        getModelObjects(parentNode == null ? null : parentNode._object);
    _childNodes.remove(nodeIndex);
    _childNodes.remove(nodeIndex);
    if (objects == null || objects.size() == 0) {
      return nodes;
    }
    // A non-empty list means the default path already registered a node for each object. An empty
    // list means an overriding getModelObjects returned objects of its own. Those objects are
    // wrapped in an ObjectListTreeNode and registered here, so every returned object ends up with
    // exactly one new node.
    if (nodes.isEmpty()) {
      nodes.ensureCapacity(objects.size());
      final ObjectListTreeNode<Collector, T> treeNode = new ObjectListTreeNode<Collector, T>(this, new ArrayList<Object>(objects));
      for (Object o : objects) {
        final Node<T> node = registerNode(o, parentNode, treeNode);
        nodes.add(node);
      }
    }
    return nodes;
  }

  /**
   * Returns the model objects under the specified parent. Default
   * implementation calls {@link #getDefaultModelObjects(Object)}.
   * 
   * @param mappingItem
   *          The parent model object, or <code>null</code> for the top level.
   * @return The model objects under the parent
   */
  protected Collection<Object> getModelObjects(Object mappingItem)
      throws Exception {
    return getDefaultModelObjects(mappingItem);
  }

  /**
   * Creates the view objects of all registered nodes that have none yet,
   * and the default root view object if needed. Nodes whose view object
   * cannot be created are unregistered.
   */
  protected void createViewObjects() {
    _canCreateViewObjects = true;
    if (_viewRoot == null && isCreateDefaultRoot()) {
      _viewRoot = createRootViewObject();
      if (_viewRoot != null) {
        addViewObject(_viewRoot, null, -1);
      }
    }
    List<Node<T>> failingNodeList = null;
    // unregisterNode changes _objNodes, so failing nodes are only collected during the iteration
    // and unregistered after it.
    for (Map.Entry<Object, Node<T>> entry : _objNodes.entrySet()) {
      for (Node<T> node = entry.getValue(); node != null; node = node._nextNode) {
        if (node._viewObject == null) {
          if (createViewObject(node) == null) {
            if (failingNodeList == null) {
              failingNodeList = new ArrayList<Node<T>>();
            }
            failingNodeList.add(node);
          }
        }
      }
    }
    if (failingNodeList != null) {
      for (Node<T> failingNode : failingNodeList) {
        unregisterNode(failingNode);
      }
    }
  }

  protected boolean isCanCreateViewObjects() {
    return _canCreateViewObjects;
  }

  protected void setCanCreateViewObjects(boolean canCreateViewObjects) {
    _canCreateViewObjects = canCreateViewObjects;
  }

  protected T createViewObject(Node<T> node) {
    T parentView;
    // A parent node without a view object gets its view object first, recursively up the chain. If
    // a parent cannot be created, nothing is created for this node and null is returned.
    if (node._parentNode != null) {
      final Node<T> parentNode = node._parentNode;
      if (parentNode != null && parentNode._viewObject == null) {
        parentView = createViewObject(parentNode);
        if (parentView == null) {
          return null;
        }
      } else {
        if (parentNode != null) {
          parentView = parentNode._viewObject;
        } else {
          parentView = _viewRoot;
        }
      }
    } else {
      parentView = _viewRoot;
    }

    // The node is pushed so that getNode resolves to this exact node while the subclass builds the
    // view object.
    addProcessingNode(node);
    node._viewObject = createViewObject(parentView, node._object, node._id);
    removeProcessingNode(node);

    if (node._viewObject != null) {
      _viewObjsToDom.put(node._viewObject, node);
      try {
        addViewObject(
        node._viewObject,
        parentView,
          -1);
      } catch (Exception e) {
        // When adding to the view fails, the view object is unmapped and the node keeps no view
        // object. The error goes to the mapping model instead of propagating.
        final T failedViewObject = node._viewObject;
        _viewObjsToDom.remove(failedViewObject);
        node._viewObject = null;
        _mappingModel.processError("Error while adding view object " + failedViewObject + " for model object " + node._object, e);
      }
    }
    return node._viewObject;
  }

  /**
   * This list is shared by all instances and returned directly, so adding to it would affect every
   * caller.
   */
  private final static List<Object> EMPTY_ARRAY = new ArrayList<Object>();

  /**
   * Collects the model objects under the specified parent from the mapping tree.
   *
   * @param parent
   *          The parent model object, or <code>null</code> for the top level
   * @return The model objects under the parent.
   */
  public Collection<Object> getDefaultModelObjects(Object parent)
      throws Exception {
    // The parent's tree node decides which child tree nodes supply objects; the top level uses the
    // root. A registered parent without a tree node yields the shared empty list, which callers
    // must not modify.
    final Node<T> node = (parent == null ? null : getNode(parent));
    final TreeNode<T> parentTreeNode = (node == null ? _rootNode : node._treeNode);
    if (parentTreeNode == null) {
      return EMPTY_ARRAY;
    }
    List<Node<T>> nodes = null;
    // Pairs are laid out as parent at even index i and node list at i + 1. Parents are compared by
    // identity, so only the pair pushed for this exact object (or null for the top level) is
    // found.
    for (int i = 0; i < _childNodes.size(); i += 2) {
      if (_childNodes.get(i) == parent) {
        nodes = (List<Node<T>>) _childNodes.get(i + 1);
        break;
      }
    }
    return parentTreeNode.popupulateDomChildObjects(nodes, node, this, _modelMgr.get());
  }

  private List<Node<T>> getTreeNodeNodes(
      TreeNode<T> treeNode,
      List<Node<T>> nodes) {
    if (nodes == null) {
      nodes = new ArrayList<Node<T>>();
    }
    if (treeNode instanceof GroupTreeNode) {
      final GroupTreeNode<T> groupTreeNode = (GroupTreeNode<T>) treeNode;
      final Node<T> node = getNode(groupTreeNode._group);
      if (node != null) {
        nodes.add(node);
      }
    }
    return nodes;
  }

  protected void startLoadModel(IloDomModelManager<Collector> modelMgr) {
    _viewObjectCount = 0L;
    // Fresh maps sized by _initialCapacity, 1000 by default. Resetting the counter makes generated
    // ids restart at 1.
    _objNodes = new HashMap<Object, Node<T>>(_initialCapacity);
    _viewObjsToDom = new HashMap<T, Node<T>>(_initialCapacity);
    _canCreateViewObjects = false;
    _viewRoot = null;
  }

  /**
   * Called after the model is loaded; allows the creation of view objects.
   * 
   * @param modelMgr
   *          The {@link IloDomModelManager} which handles the loaded model
   */
  protected void endLoadModel(IloDomModelManager<Collector> modelMgr) {
    _canCreateViewObjects = true;
  }

  /**
   * Notifies the <code>IloViewMapper</code> that the specified model
   * manager is going to be updated. Default implementation does nothing.
   * 
   * @param modelMgr
   *          The {@link IloDomModelManager} which handles the model.
   */
  public void startUpdateModel(IloDomModelManager<Collector> modelMgr) {
  }

  /**
   * Notifies the <code>IloViewMapper</code> that the specified model
   * manager update has been done. Default implementation does nothing.
   * 
   * @param modelMgr 
   *          The {@link IloDomModelManager} which handles the updated model.
   */
  public void stopUpdateModel(IloDomModelManager<Collector> modelMgr) {
  }

  /**
   * Notifies the <code>IloViewMapper</code> that the specified model
   * manager is going to be closed. Default implementation does nothing.
   * 
   * @param modelMgr
   *          The {@link IloDomModelManager} which handles the model.
   */
  public void disposeModel(IloDomModelManager<Collector> modelMgr) {
  }

  /**
   * Notifies the <code>IloViewMapper</code> that the specified model
   * manager could be passivated. Default implementation does nothing.
   * @param modelMgr
   *          The {@link IloDomModelManager} which handles the model.
   */
  public void passivateModel(IloDomModelManager<Collector> modelMgr) {
  }

  /**
   * Registers the model object under the given parent and creates its view object.
   * <p>
   * While the model is loading and view objects cannot be created yet, the object is
   * only registered. If the parent has no view object, view objects are first added for the parent.
   * </p>
   * 
   * @param newModelObject
   *          The added model object.
   * @param newModelObjectParent The parent object, or a group tree node
   * @return <code>false</code> if no tree node accepts the object or the parent
   *         could not be added, <code>true</code> otherwise.
   */
  public boolean addViewObjectFor(Object newModelObject, Object newModelObjectParent) {
    // Nodes are keyed by Group objects, not by their tree nodes, so a group tree node parent is
    // converted to its group.
    if (newModelObjectParent instanceof GroupTreeNode) {
      newModelObjectParent = ((GroupTreeNode<T>) newModelObjectParent).getGroup();
    }
    final TreeNode<T> treeNode = getInsertionTreeNode(newModelObject, newModelObjectParent);
    if (treeNode == null) {
      return false;
    }

    // During loading before view objects are enabled, the object is only registered with its tree
    // node. createViewObjects creates its view object later.
    if (getMappingModel().isLoading() && !_canCreateViewObjects) {
      final Node node = registerObject(newModelObject, getNode(newModelObjectParent), null, isManageIds() ? newId(newModelObject) : null);
      node._treeNode = treeNode;
      return true;
    }

    T parentView = newModelObjectParent == null ? null
            : getViewObject(newModelObjectParent);
    // A parent without a view object gets its own view objects first, with an update started with
    // false. Otherwise the update is started with true. Either way stopUpdate is called exactly
    // once on every return path.
    if (newModelObjectParent != null && parentView == null) {
      _mappingModel.startUpdate(false);
      if ( !addViewObjectsFor(newModelObjectParent)) {
        _mappingModel.stopUpdate();
        return false;
      }
      parentView = getViewObject(newModelObjectParent);
    } else {
      _mappingModel.startUpdate(true);
    }

    final String uniqueId = isManageIds() ? newId(newModelObject) : null;
    final Node<T> node = registerObject(newModelObject, getNode(newModelObjectParent), null, uniqueId);
    node._treeNode = treeNode;
    // The tree node chooses the insertion index. For example, an ObjectListTreeNode holding 4
    // objects returns 4, while the base tree node returns -1, which appends.
    final int index = treeNode.objectAdded(newModelObject, node.getParent());
    final T viewObject = createViewObject(parentView, newModelObject, uniqueId);
    if (viewObject != null) {
      node._viewObject = viewObject;
      _viewObjsToDom.put(viewObject, node);
      try {
        addViewObject(
              viewObject,
              parentView == null ? isCreateDefaultRoot() ? _viewRoot
                  : null : parentView, 
              index);
      } catch (Exception e) {
        _objNodes.remove(newModelObject);
        _viewObjsToDom.remove(viewObject);
        node._viewObject = null;
        _mappingModel.processError("Error while adding view object " + viewObject + " for model object " + newModelObject, e);
      }
    } else {
      // The method still returns true here. The result only tells whether a tree node accepted the
      // object and the parent could be resolved.
      _objNodes.remove(newModelObject);
    }

    _mappingModel.stopUpdate();

    return true;
  }

  /**
   * Adds view objects for the object under its parent objects. When duplicates are
   * allowed, a view object is added under each parent.
   * 
   * @param object
   *          The model object.
   * @return <code>true</code> if a view object was added.
   */
  public boolean addViewObjectsFor(Object object) {
    boolean result = false;
    if (isAllowDuplicates()) {
      boolean updating = false;
      for (Object parent : getParentObjects(object)) {
        if (!updating) {
          updating = true;
          _mappingModel.startUpdate(false);
        }
        // Each parent gets its own view object. The result tells whether at least one add
        // succeeded.
        result = addViewObjectFor(object, parent) || result;
      }
      if (updating) {
        _mappingModel.stopUpdate();
      }
      return result;
    }
    return addViewObjectFor(object, getParentObject(object));
  }

  /**
   * Adds view objects for an object added to the model. By default calls
   * {@link #addViewObjectsFor(Object)}.
   * 
   * @param object
   *          The object which causes the view update.
   * @return <code>true</code> if a view object was added.
   */
  protected boolean addViewObjectFromEventUpdate(Object object) {
    return addViewObjectsFor(object);
  }

  /**
   * Hook called when the processing of event updates starts. Does nothing by default.
   */
  protected void startProcessingEventUpdates() {
  }

  /**
   * Hook called when the processing of event updates stops. Does nothing by default.
   */
  protected void stopProcessingEventUpdates() {
  }

  /**
   * Removes the model object from this <code>IloViewMapper</code> and removes
   * its view objects from the view.
   * 
   * @param object
   *          The model object to remove.
   */
  public void removeObject(Object object) {
    // The whole chain is removed from the map at once. Every node of the chain still informs its
    // tree node and removes its view object. The update is started only if at least one view
    // object exists.
    Node<T> node = _objNodes.remove(object);
    boolean updating = false;
    while (node != null) {
      if (node._treeNode != null) {
        node._treeNode.objectRemoved(object, node.getParent());
      }
      if (node._viewObject != null) {
        if (!updating) {
          updating = true;
          _mappingModel.startUpdate(true);
        }
        _viewObjsToDom.remove(node._viewObject);
        removeViewObject(
            node._viewObject,
            getParentViewObject(node._viewObject));
      }
      node = node._nextNode;
    }
    if (updating) {
      _mappingModel.stopUpdate();
    }
  }

  public void clear() {
    _entities.clear();
    _rootNode.clear();
  }

  /**
   * Updates the properties of the view objects of the specified model object.
   * <p>
   * If a property changed and the object is no longer accepted by its tree node,
   * the object is reparented.
   * </p>
   * @param object
   *          The updated object.
   * @return <code>true</code> if at least one view property was modified.
   */
  public boolean updateObject(Object object) {
    Node<T> node = getNode(object);
    Node<T> firstNode = node;
    boolean modified = false;
    final List<T> viewObjects = new ArrayList<T>();
    boolean needReparenting = false;
    while (node != null) {
      final T viewObject = node._viewObject;
      boolean tmpModified = false;
      if (viewObject != null) {
        viewObjects.add(viewObject);
        // Once reparenting is decided, the remaining nodes only contribute their view objects for
        // removal and are not updated.
        if (needReparenting) {
          node = node._nextNode;
          continue;
        }
        addProcessingNode(node);
        for (Property property : _viewProperties) {
          // The inner if is the body of this if, with no braces. modified and tmpModified are set
          // only by the first property that changes. Only that call passes true, so the update is
          // started at most once, and it is stopped once at the end.
          if (updateObjectProperty(
              property,
              object,
              viewObject,
              !modified))
          if (!modified) {
            modified = true;
            tmpModified = true;
          }
        }
        // Reparenting is only considered when groups are supported, and only when the node whose
        // properties changed is no longer accepted by its tree node.
        if (tmpModified && isAllowGroups() && node._treeNode != null && !node._treeNode.acceptObject(object, node.getParent())) {
          needReparenting = true;
        }
        removeProcessingNode(node);
      }
      node = node._nextNode;
    }
    if (modified) {
      // If the object cannot be placed under a new parent, only the first node's view object is
      // removed and that node unregistered.
      if (needReparenting && !reParentObject(object, firstNode, viewObjects)) {
        if (firstNode._treeNode != null) {
          firstNode._treeNode.objectRemoved(object, firstNode.getParent());
        }
        _viewObjsToDom.remove(firstNode._viewObject);
        removeViewObject(
            firstNode._viewObject,
            getParentViewObject(firstNode._viewObject));
        unregisterNode(firstNode);
      }
      _mappingModel.stopUpdate();
    }
    return modified;
  }

  protected boolean reParentObject(Object object, Node<T> node, List<T> objectViews) {
    // The object's node chain is removed first. addViewObject(s)For then registers fresh nodes,
    // and getParentObject(s) falls back to searching the mapping tree because no node is left.
    _objNodes.remove(object);
    if (isAllowDuplicates()) {
      for (T objectView : objectViews) {
        _viewObjsToDom.remove(objectView);
        removeViewObject(objectView, getParentViewObject(objectView));
      }
      return addViewObjectsFor(object);
    }
    // Without duplicates only the first view object exists, so only that one is removed before the
    // object is re-added under the parent found in the mapping tree.
    final T objectView = objectViews.get(0);
    _viewObjsToDom.remove(objectView);
    removeViewObject(objectView, getParentViewObject(objectView));
    return addViewObjectFor(object, findParentObject(object));
  }

  /**
   * Checks if the value of the <code>property</code> of the view object differs
   * from the predefined property of the <code>object</code> and if yes then updates
   * it.
   * @param property
   *            The view property to update.
   * @param object
   *            The model object.
   * @param viewObject
   *            The view object to update.
   * @param shouldUpdate
   *            If <code>true</code>, an update of the mapping model is started
   *            when the value changes.
   * @return <code>true</code> if the value of <code>property</code>
   *         was changed.
   */
  protected boolean updateObjectProperty(
      Property property,
      Object object,
      T viewObject,
      boolean shouldUpdate) {
    final Object oldValue = getViewPropertyValue(property, viewObject);
    final Object newValue = getPredefinedProperty(property, object);
    if (!sameValues(oldValue, newValue)) {
      if (shouldUpdate) {
        _mappingModel.startUpdate(true);
      }
      setViewPropertyValue(property, viewObject, oldValue, newValue);
      return true;
    }
    return false;
  }

  /**
   * Null-safe comparison: two nulls count as the same value, so no update is made.
   */
  private static boolean sameValues(Object o1, Object o2) {
    return o1 == o2 || (o1 != null && o1.equals(o2));
  }

  public boolean belongsHere(Object object) {
    return _rootNode.hasMatchingNode(object);
  }

  /**
   * Returns <code>true</code> if this <code>IloViewMapper</code>
   * has a mapping node for the <code>object</code>.
   * 
   * @param object
   *          The object to check.
   * @return <code>true</code> if <code>object</code> is in the mapper.
   */
  public boolean containsObject(Object object) {
    return getNode(object) != null;
  }

  protected Object getPredefinedProperty(Property property, Object object) {
    return getDefaultPredefinedProperty(property, object);
  }

  /**
   * Returns a predefined property of the object from its collector or
   * entity getter. Otherwise returns <code>null</code>.
   * @param property The property to retrieve value from.
   * @param object The object value to be retrieved.
   * @return the property of the object.
   */
  public Object getDefaultPredefinedProperty(Property property, Object object) {
    final TreeNode<T> treeNode = getTreeNode(object);
    if (treeNode instanceof ViewCollectorTreeNode) {
      return ((ViewCollectorTreeNode) treeNode).getDomCollector().getPropertyValue(property, object);
    }
    if (treeNode instanceof EntityTreeNode) {
      final Object compiledGetterExp = ((EntityTreeNode) treeNode).getPropertyGetter(property);
      if (compiledGetterExp != null) {
        return _mappingModel.evaluateExpression(compiledGetterExp, object);
      }
    }
    return null;
  }

  /**
   * Returns the ID stored in the node of the <code>object</code>.
   * 
   * @param object
   *          The object whose ID will be retrieved.
   * @return the ID of the <code>object</code>, or <code>null</code> if it has no node.
   */
  protected String getDefaultId(Object object) {
    final Node node = getNode(object);
    return node == null ? null : node._id;
  }

  /**
   * Returns the property names of the object. 
   * By default calls {@link #getDefaultPropertyNames(Object, TreeNode...)}.
   * 
   * @param object
   *            The object whose properties names are retrieved.
   * @return the property names of the <code>object</code>.
   */
  protected String[] getCustomPropertyNames(Object object) {
    return getDefaultPropertyNames(object);
  }

  /**
   * Returns the property names: the view property names followed by the
   * custom property names of the tree node.
   * 
   * @param object
   *          The domain object.
   * @param treeNodes
   *          Optional tree node; by default the tree node of the object
   * @return The property names, or an empty array if there is no tree node.
   */
  public String[] getDefaultPropertyNames(Object object, TreeNode<T>... treeNodes) {
    // Only the first extra tree node is used; without one, the object's own tree node is used.
    final TreeNode<T> treeNode = (treeNodes.length == 0 ? getTreeNode(object) : treeNodes[0]);
    return treeNode == null ? new String[0] : treeNode.getPropertyNames(_viewProperties);
  }

  /**
   * Returns the value of a custom property of an object. 
   * By default calls {@link #getDefaultCustomProperty(String, Object, TreeNode...)}.
   * 
   * @param propertyName
   *            The name of the property.
   * @param object
   *            The object.
   * @return The value of the property.
   */
  protected Object getCustomProperty(String propertyName, Object object) {
    return getDefaultCustomProperty(propertyName, object);
  }

  /**
   * Returns the value of the specified custom property of the specified object
   * from its collector or entity getter, or <code>null</code>.
   * @param propertyName
   *            The name of the property.
   * @param object
   *            The object.
   * @param treeNodes
   *            Optional tree node; by default the tree node of the object.
   */
  public Object getDefaultCustomProperty(
      String propertyName,
      Object object,
      TreeNode<T>... treeNodes) {
    final TreeNode<T> treeNode = (treeNodes.length == 0 ? getTreeNode(object) : treeNodes[0]);
    if (treeNode instanceof ViewCollectorTreeNode) {
      return ((ViewCollectorTreeNode) treeNode).getDomCollector().getCustomPropertyValue(propertyName, object);
    }
    if (treeNode instanceof EntityTreeNode) {
      final Property property = ((EntityTreeNode) treeNode).getCustomProperty(propertyName);
      final Object compiledGetterExp = property == null ? null
              : ((EntityTreeNode) treeNode).getPropertyGetter(property);
      if (compiledGetterExp != null) {
        return _mappingModel.evaluateExpression(compiledGetterExp, object);
      }
    }
    return null;
  }

  /**
   * Returns the property value of a model object for a given name.
   * 
   * @param propertyName
   *          The property name; by first match it can 
   *          come from view predefined properties, from custom properties
   *          or from model properties.
   * @param modelObject
   *          The model object.
   * @return The value of the property.
   */
  public Object getPropertyValue(String propertyName, Object modelObject) {
    // Lookup order is view properties first, then the tree node's custom properties, then the
    // model object's own properties map.
    for (Property property : _viewProperties) {
      if (propertyName.equals(property.getName())) {
        return getPredefinedProperty(property, modelObject);
      }
    }
    for (String name : getCustomPropertyNames(modelObject)) {
      if (name.equals(propertyName)) {
        return getCustomProperty(propertyName, modelObject);
      }
    }
    if (modelObject instanceof IloDomObject) {
      final Map<Object, Object> props =
          ((IloDomObject) modelObject).getProperties();
      return props == null ? null : props.get(propertyName);
    }
    return null;
  }

  /**
   * Creates the view object based on <code>data</code>
   * @param parent A parent view object (not required)
   * @param data   The model object to be
   *               transformed in a view element
   * @param uniqueId A unique id for the model object
   * @return The resulting view object
   */
  protected abstract T createViewObject(T parent, Object data, String uniqueId);

  /**
   * Adds a view object to the view at the proposed location
   * @param viewObject
   *          The view object to add.
   * @param parent
   *          The parent of the specified view object (the view object is root if <code>null</code>)
   * @param index The proposed index for the inserted object 
   *              or <code>-1</code> if it is to be added at the last slot
   */
  protected abstract void addViewObject(T viewObject, T parent, int index);

  /**
   * Removes a view object from the view.
   * 
   * @param viewObject
   *          The view object to remove.
   * @param parent
   *          The parent object. Can be <code>null</code>.
   */
  protected abstract void removeViewObject(T viewObject, T parent);

  /**
   * Returns the value of a property of the view object.
   * 
   * @param property
   *          The property to be read.
   * @param viewObject
   *          A view object.
   * @return The value of the property.
   */
  protected abstract Object getViewPropertyValue(
      Property property,
      T viewObject);

  /**
   * Sets the value of a property of the view object
   * @param property       The property to be modified 
   * @param viewObject     The view object
   * @param oldValue       The current value
   * @param newValue       The new value
   */
  protected abstract void setViewPropertyValue(
      Property property,
      T viewObject,
      Object oldValue,
      Object newValue);

  /**
   * Returns the view object corresponding to the specified model object.
   * Returns the root view object for <code>null</code>.
   * 
   * @param modelObject
   *          A model domain object or group.
   * @return the view object corresponding to the specified model object or <code>null</code>
   *         if it does not exist.
   */
  public T getViewObject(Object modelObject) {
    if (modelObject == null) {
      // A null model object stands for the top level, whose view object is the default root and
      // may itself be null.
      return _viewRoot;
    }
    final Node<T> node = _objNodes.get(modelObject);
    return node == null ? null : node._viewObject;
  }

  /**
   * Returns the first view object corresponding to the specified 
   * model object whose node belongs to the given tree node.
   * Returns the root view object for <code>null</code>.
   * 
   * @param modelObject
   *          A model domain object or group.
   * @param viewTreeNode
   *          The tree node, or <code>null</code> for any tree node.
   * @return the view object or <code>null</code>
   *         if it does not exist.
   */
  public T getViewObject(Object modelObject, TreeNode viewTreeNode) {
    if (modelObject == null) {
      return _viewRoot;
    }
    for (Node<T> node = _objNodes.get(modelObject); node != null; node = node._nextNode) {
      if (viewTreeNode == null || node._treeNode == viewTreeNode) {
        return node._viewObject;
      }
    }
    return null;
  }

  /**
   * Returns the view objects corresponding to the specified model object.
   * Returns the root view object, if any, for <code>null</code>.
   * 
   * @param modelObject
   *          A model object (or group).
   * @return The list of view objects corresponding to the specified model object (can be empty).
   */
  public List<T> getViewObjects(Object modelObject) {
    final List<T> viewObjects = new ArrayList<T>();
    if (modelObject == null) {
      if (_viewRoot != null) {
        viewObjects.add(_viewRoot);
      }
      return viewObjects;
    }
    for (Node<T> node = _objNodes.get(modelObject); node != null; node = node._nextNode) {
      if (node._viewObject != null) {
        viewObjects.add(node._viewObject);
      }
    }
    return viewObjects;
  }

  /**
   * Returns the model object corresponding to the specified view object, or
   * <code>null</code> if the view object is not mapped by this <code>IloViewMapper</code>.
   * 
   * @param viewObject
   *          A view object.
   * @return The model object or <code>null</code>
   */
  public Object getModelObject(T viewObject) {
    final Node<T> node = _viewObjsToDom.get(viewObject);
    return node == null ? null : node._object;
  }

  /**
   * Returns the tree node attached to the view object (can be <code>null</code>)
   * @param viewObject the view object from which the tree node has to be retrieved
   * @return The tree node associated to viewObject; The value <code>null</code>
   *         is returned in case of absence of mapping.
   */
  public TreeNode getViewObjectTreeNode(T viewObject) {
    final Node<T> node = _viewObjsToDom.get(viewObject);
    return node == null ? null : node._treeNode;
  }

  /**
   * Returns the parent object of the model object. If the object is not
   * registered, the parent is searched with {@link #findParentObject(Object)}.
   * 
   * @param modelObject
   *          A model object.
   * @return The parent of domain object if there is one.
   *         Otherwise <code>null</code> is returned.
   */
  public Object getParentObject(Object modelObject) {
    final Node node = _objNodes.get(modelObject);
    if (node == null)
      return findParentObject(modelObject);
    return node.getParent();
  }

  /**
   * Returns the parent objects of the model object <code>object</code>,
   * which can belong to multiple groups.
   * 
   * <p>
   * When there are multiple nodes for this object, the parent of each node is returned.
   * If the object is not registered, the parents are searched with {@link #findParentObjects(Object)}.
   * </p>
   * 
   * @param modelObject
   *          A model object.
   * @return The parents of the model object.
   */
  public List<Object> getParentObjects(Object modelObject) {
    Node node = _objNodes.get(modelObject);
    if (node == null)
      return findParentObjects(modelObject);
    final List<Object> parents = new ArrayList<Object>();
    // A registered object has at least one node, so the loop yields one parent per node of the
    // chain.
    do {
      parents.add(node.getParent());
      node = node._nextNode;
    } while (node != null);
    return parents;
  }

  /**
   * Finds the parent object of the domain object
   * <code>modelObject</code> from the mapping tree.
   * 
   * @param modelObject
   *          The domain object.
   * @return The group of the parent tree node, or <code>null</code> if the parent
   *          tree node is the root or not a group.
   */
  public Object getDefaultParentObject(Object modelObject) {
    final TreeNode resNode = _rootNode.findTreeNode(modelObject);
    if (resNode == null) {
      return null;
    }
    final TreeNode parentNode = resNode.getParent();
    // Only a directly enclosing group yields a parent object. An object under the root or under an
    // entity or collector node has none.
    if (parentNode != null && parentNode != _rootNode) {
      if (parentNode instanceof GroupTreeNode) {
        return ((GroupTreeNode<T>) parentNode)._group;
      }
      return null;
    }
    return null;
  }

  /**
   * Finds the parent objects of the domain object <code>modelObject</code>:
   * the groups of the parent tree nodes of all tree nodes that match the object.
   */
  public List<Object> getDefaultParentObjects(Object modelObject) {
    final List<Object> parentObjects = new ArrayList<Object>();
    final List<TreeNode> treeNodes = _rootNode.findTreeNodes(modelObject, null);
    if (treeNodes == null || treeNodes.isEmpty()) {
      return parentObjects;
    }
    for (TreeNode parentNode : treeNodes) {
      // Only matching tree nodes directly under a group contribute, one group each.
      parentNode = parentNode.getParent();
      if (parentNode instanceof GroupTreeNode) {
        parentObjects.add(((GroupTreeNode<T>) parentNode)._group);
      }
    }
    return parentObjects;
  }

  /**
   * Finds and returns the parent object of the domain object.
   * 
   * @param modelObject
   *          The domain object.
   * @return The parent of domain object or <code>null</code> if there is none.
   */
  public Object findParentObject(Object modelObject) {
    return getDefaultParentObject(modelObject);
  }

  public List<Object> findParentObjects(Object modelObject) {
    return getDefaultParentObjects(modelObject);
  }

  /**
   * Returns the (view) parent object of the specified (view) object, or null
   * if there is no such parent object.
   * @param viewObject
   *          The view object.
   * @return The parent object of <code>viewObject</code>. 
   */
  protected T getParentViewObject(T viewObject) {
    return null;
  }

  /**
   * Creates a node, that is a record of a model object and its optional view object
   * @param modelObject
   */
  protected Node<T> createNode(Object modelObject) {
    return new Node<T>();
  }
  
  protected boolean checkDuplicate(Object object) {
    boolean ok = true;
    // An object already mapped, including one on the processing stack, counts as a duplicate.
    if (containsObject(object)) {
      ok = false;
    }
    return ok;
  }

  /**
   * Returns whether this <code>IloViewMapper</code> can show
   * elements several times.
   * 
   * @return This flag.
   */
  protected boolean isAllowDuplicates() {
    return _allowDuplicates;
  }

  /**
   * Sets whether this <code>IloViewMapper</code> supports elements to be
   * represented several times.
   * @param allowDuplicates
   *          The flag to set.
   */
  public void setAllowDuplicates(boolean allowDuplicates) {
    _allowDuplicates = allowDuplicates;
  }

  protected Map<Object, Node<T>> getNodes() {
    return _objNodes;
  }

  private Node<T> ensureNode(Object object, Object parent) {
    final Node<T> firstNode = getNode(object);
    Node<T> node = firstNode;
    // An existing node with the same parent object, compared by identity, is reused. Otherwise a
    // new node is appended to the object's chain, or becomes its first node.
    while (node != null && node.getParent() != parent) {
      node = node._nextNode;
    }
    if (node == null) {
      node = createNode(object);
      node._object = object;
      if (firstNode != null) {
        firstNode.append(node);
      } else {
        _objNodes.put(object, node);
      }
    }
    return node;
  }

  /**
   * Returns the mapping node for the specified model object, or <code>null</code>
   * if no node exists. Nodes being processed are searched first.
   * @param object
   *          The model object.
   * @return The mapping node for the specified object, or <code>null</code>
   * if no node exists.
   */
  protected Node<T> getNode(Object object) {
    // Nodes currently being processed are searched first, newest first. A hook called from
    // createViewObject can therefore reach the node under construction, even before it is stored
    // in _objNodes or when a duplicate chain holds several nodes for the same object.
    for (int i = _processingNodes.size() - 1; i >= 0; i--) {
      final Node<T> node = _processingNodes.get(i);
      if (node._object == object) {
        return node;
      }
    }
    return _objNodes.get(object);
  }

  protected Node<T> getNode(Object object, TreeNode treeNode) {
    Node<T> node = getNode(object);
    // With duplicates, the chain node belonging to the given tree node is preferred, with a
    // fallback to the first node when none matches.
    if (node != null && isAllowDuplicates() && node._nextNode != null
        && treeNode != null) {
      Node<T> firstNode = node;
      do {
        if (node._treeNode == treeNode) {
          return node;
        }
        node = node._nextNode;
      } while (node != null);
      return firstNode;
    }
    return node;
  }

  /**
   * Returns the mapping node of the model object <code>object</code> that holds the <code>viewObject</code>
   * @param object
   *          The model object or group object.
   * @param viewObject 
   *          The view object for the model object.
   * @return The mapping node, the first node of the object if none holds the view object, or <code>null</code>
   * if no node exists.
   * @see #getNode(Object)
   */
  public Node<T> getNode(Object object, T viewObject) {
    Node<T> node = getNode(object);
    // With duplicates, the chain node holding this view object is preferred, with a fallback to
    // the first node when none holds it.
    if (node != null && isAllowDuplicates() && node._nextNode != null
        && viewObject != null) {
      Node<T> firstNode = node;
      do {
        if (node._viewObject == viewObject) {
          return node;
        }
        node = node._nextNode;
      } while (node != null);
      return firstNode;
    }
    return node;
  }

  protected void addProcessingNode(Node<T> node) {
    _processingNodes.add(node);
  }

  protected void removeProcessingNode(Node<T> node) {
    // Only the most recent occurrence is removed, so a nested push of the same node followed by
    // its pop leaves the outer entry in place.
    for (int i = _processingNodes.size() - 1; i >= 0; i--) {
      if (_processingNodes.get(i) == node) {
        _processingNodes.remove(i);
        return;
      }
    }
  }

  protected Node<T> addProcessingNode(Object modelObject, T viewObject) {
    Node<T> node = getNode(modelObject, viewObject);
    if (node != null) {
      addProcessingNode(node);
      return node;
    }
    return null;
  }

  protected Node<T> registerObject(
      Object object,
      Node<T> parentNode,
      T viewObject,
      String uniqueId) {
    final Node<T> node = ensureNode(object, parentNode == null ? null : parentNode._object);
    node._parentNode = parentNode;
    node._object = object;
    if (viewObject != null) {
      node._viewObject = viewObject;
      _viewObjsToDom.put(viewObject, node);
    }
    node._id = uniqueId;
    return node;
  }

  protected Node<T> registerNode(Object object, Node<T> parentNode, TreeNode<T> treeNode) {
    final Node<T> node = createNode(object);
    node._parentNode = parentNode;
    node._object = object;
    node._treeNode = treeNode;
    Node<T> prevNode;
    // Without duplicates, the new node replaces any node already mapped for the object. With
    // duplicates, it is appended to the end of the chain.
    if (isAllowDuplicates() && (prevNode = _objNodes.get(object)) != null) {
      prevNode.append(node);
    } else {
      _objNodes.put(object, node);
    }
    return node;
  }

  protected boolean unregisterNode(Node<T> node) {
    // Without duplicates, the object has a single entry and the whole key is dropped. With
    // duplicates, the node is unlinked from the chain, and if it was the head, the next node
    // becomes the map value. A node not found in the chain returns false.
    if (!isAllowDuplicates()) {
      return _objNodes.remove(node._object) != null;
    }
    Node<T> firstNode = _objNodes.get(node._object);
    if (firstNode == null) {
      return false;
    }

    if (firstNode != node) {
      while (firstNode != null && firstNode._nextNode != node) {
        firstNode = firstNode._nextNode;
      }
      if (firstNode == null) {
        return false;
      }
      firstNode._nextNode = node._nextNode;
    } else {
      if (node._nextNode == null) {
        _objNodes.remove(node._object);
      } else {
        _objNodes.put(node._object, node._nextNode);
      }
    }
    return true;
  }

  /**
   * Creates a unique ID for a domain object.
   * @param object
   *          Model object or group object.
   * @return The key of the object if it is an {@link IloDomObject} object with a key.
   * Otherwise returns an ID made of the mapper name and an internal counter.
   * 
   * @see #isManageIds()
   */
  protected String newId(Object object) {
    if (object instanceof IloDomObject) {
      IloDomObjectKey key = ((IloDomObject) object).getObjectKey();
      if (key != null) {
        return key.toString();
      }
    }
    // Pre-increment makes generated ids start at 1 after startLoadModel. For example, a mapper
    // named "Res" yields "Res1", then "Res2".
    return getName() + ++_viewObjectCount;
  }

  private TreeNode<T> getTreeNode(Object object) {
    final Node<T> node = getNode(object);
    return node == null ? null : node._treeNode;
  }

  private TreeNode getTreeNodeByName(TreeNode parentNode, String name) {
    if (name.equals(parentNode.getName())) {
      return parentNode;
    }
    for (Object node : parentNode.getChildTreeNodes()) {
      TreeNode treeNode = (TreeNode) node;
      TreeNode result = getTreeNodeByName(treeNode, name);
      if (result != null) {
        return result;
      }
    }
    return null;
  }

  /**
   * An unregistered parent has no tree node, so the parent's own insertion tree node is resolved
   * from its parent, recursively. The first child tree node that both matches and accepts the
   * object wins.
   */
  private TreeNode<T> getInsertionTreeNode(Object data, Object parent) {
    TreeNode<T> parentNode = _rootNode;
    if (parent != null) {
      parentNode = getTreeNode(parent);
      if (parentNode == null) {
        final Object grandParent = getParentObject(parent);
        parentNode = getInsertionTreeNode(parent, grandParent);
        if (parentNode == null) {
          return null;
        }
      }
    }
    for (TreeNode<T> childNode : parentNode.getChildTreeNodes()) {
      if (childNode.match(data)) {
        IloFilter filter = childNode.getFilter();
        boolean accept = true;
        // As in TreeNode.acceptObject, a filter that is not an IloAbstractFilter accepts
        // everything.
        if (filter instanceof IloAbstractFilter) {
          accept = ((IloAbstractFilter) filter).accept(data, parent);
        } else if (filter != null) {
          accept = true;
        }
        if (accept) {
          return childNode;
        }
      }
    }
    return null;
  }

  private static String getNameFromClass(String classname) {
    int index = classname.lastIndexOf('.');
    // Package and outer class prefixes are dropped only for non-numeric inner names. For example,
    // "a.b.Outer$Inner" gives "Inner", while "a.b.Outer$1" gives "Outer$1". A separator at
    // position 0 is not stripped.
    classname = index > 0 ? classname.substring(index + 1) : classname;
    index = classname.lastIndexOf('$');
    if (index > 0) {
      String rightPart = classname.substring(index + 1);
      try {
        Integer.parseInt(rightPart);
      } catch (NumberFormatException e) {
        classname = classname.substring(index + 1);
      }
    }
    return classname;
  }

  /**
   * All nodes of model nodes linking model object and view items
   * 
   * @return All node
   */
  protected Collection<Node<T>> getAllNodes() {
    return _objNodes.values();
  }

  /**
   * A view group artifact with an identifier, a title and a capacity.
   * <p>
   * Children are grouped under the group in the view; the capacity is set to the
   * number of populated children.
   * </p>
   */
  protected static class Group {
    private String _id;
    private String _title;
    /**
     * Starts at 1 and is set to the populated child count when the group is populated.
     */
    private float _capacity = 1f;

    public Group(String id, String title) {
      _id = id;
      _title = title;
    }

    public String getId() {
      return _id;
    }

    public String getTitle() {
      return _title;
    }

    public void setTitle(String title) {
      _title = title;
    }

    public String toString() {
      return _id;
    }

    public void setId(String id) {
      _id = id;
    }

    public float getCapacity() {
      return _capacity;
    }

    public void setCapacity(float capacity) {
      _capacity = capacity;
    }
  }

  public static abstract class TreeNode<T> {

    private String _name;
    protected TreeNode _parent = null;
    private final List<TreeNode<T>> _childTreeNodes = new ArrayList<TreeNode<T>>();
    protected Comparator<Object> _comparator;
    protected IloFilter _filter;
    private String[] _propertyNames;
    private List<Object> _treeNodeConnections;

    /**
     * Constructor
     * 
     * @param comparator The comparator used to sort the children (optional)
     * @param filter The filter applied to the children (optional)
     */
    protected TreeNode(Comparator<Object> comparator, IloFilter filter) {
      _comparator = comparator;
      _filter = filter;
    }

    public String getName() {
      return _name;
    }

    public void setName(String name) {
      _name = name;
    }

    public boolean isNameSet() {
      return _name != null;
    }

    public List<TreeNode<T>> getChildTreeNodes() {
      return _childTreeNodes;
    }

    public void addTreeNode(TreeNode childNode) {
      _childTreeNodes.add(childNode);
      childNode._parent = this;
    }

    public void addTreeNodeConnection(Object key, TreeNode treeNode) {
      if (_treeNodeConnections == null)
        _treeNodeConnections = new ArrayList<Object>();
      _treeNodeConnections.add(key);
      _treeNodeConnections.add(treeNode);
    }

    public TreeNode removeTreeNodeConnection(Object key) {
      if (_treeNodeConnections == null)
        return null;
      // Connections are stored flat as key and tree node pairs, with keys compared by identity.
      // The second remove(i) takes the tree node, which has shifted into slot i.
      for (int i = 0; i < _treeNodeConnections.size(); i += 2) {
        if (_treeNodeConnections.get(i) == key) {
          _treeNodeConnections.remove(i);
          return (TreeNode) _treeNodeConnections.remove(i);
        }
      }
      return null;
    }

    public TreeNode getConnectedTreeNode(Object key) {
      if (_treeNodeConnections == null)
        return null;
      for (int i = 0; i < _treeNodeConnections.size(); i += 2) {
        if (_treeNodeConnections.get(i) == key) {
          return (TreeNode) _treeNodeConnections.get(i + 1);
        }
      }
      return null;
    }

    protected abstract boolean match(Object data);

    protected boolean acceptObject(Object data, Object parent) {
      if (!match(data))
        return false;
      boolean accept = true;
      // A filter that is not an IloAbstractFilter has no per-object test here and accepts
      // everything.
      if (_filter instanceof IloAbstractFilter) {
        accept = ((IloAbstractFilter) _filter).accept(data, parent);
      } else if (_filter != null) {
        accept = true;
      }
      return accept;
    }

    public TreeNode findTreeNode(Object data) {
      if (match(data))
        return this;
      for (TreeNode node : _childTreeNodes) {
        final TreeNode result = node.findTreeNode(data);
        if (result != null)
          return result;
      }
      return null;
    }

    private List<TreeNode> findTreeNodes(Object data, List<TreeNode> treeNodes) {
      // Descent stops at a matching node, so tree nodes nested below a match are not returned.
      if (match(data)) {
        if (treeNodes == null)
          treeNodes = new ArrayList<TreeNode>();
        treeNodes.add(this);
        return treeNodes;
      }
      for (TreeNode node : _childTreeNodes) {
        treeNodes = node.findTreeNodes(data, treeNodes);
      }
      return treeNodes;
    }

    public TreeNode findTreeNodeByName(String name) {
      if (_name != null && _name.equals(name))
        return this;
      for (TreeNode node : _childTreeNodes) {
        final TreeNode result = node.findTreeNodeByName(name);
        if (result != null)
          return result;
      }
      return null;
    }

    public Comparator<Object> getComparator() {
      return _comparator;
    }

    public IloFilter getFilter() {
      return _filter;
    }

    public boolean hasMatchingNode(Object data) {
      if (match(data))
        return true;
      for (TreeNode node : _childTreeNodes) {
        if (node.hasMatchingNode(data))
          return true;
      }
      return false;
    }

    protected abstract void popuplateUnsortedResources(
        List<Object> result,
        IloDomModelManager modelMgr,
        Object parent) throws Exception;

    public List<Object> popupulateDomChildObjects(
        List<Node<T>> nodes,
        Node<T> parentNode,
        IloViewMapper<?, T> mapper,
        IloDomModelManager modelMgr) throws Exception {
      List<Object> list = new ArrayList<Object>();
      if (_childTreeNodes.isEmpty()) {
        return list;
      }
      // if the children must be sorted or filtered, the nodes are created at the end
      final boolean createNodesAfter = _filter != null || _comparator != null;
      // when creating nodes at end, each object must be associated with its tree node
      final Map<Object, TreeNode> objectTreeNodes =
          createNodesAfter && _childTreeNodes.size() > 1 ? new HashMap<Object, TreeNode>() : null;
      // Each child tree node contributes its objects in order. startIndex marks where this child's
      // objects begin in the target list.
      for (TreeNode treeNode : _childTreeNodes) {

        // Objects of a child tree node without comparator or filter are added
        // directly to the result list.
        final List<Object> subList =
            (treeNode._comparator == null && treeNode._filter == null) ? list
                : new ArrayList<Object>();

        int startIndex = subList.size();

        treeNode.popuplateUnsortedResources(
            subList,
            modelMgr,
            parentNode == null ? null : parentNode._object);

        // Without duplicates, objects that already have a node are dropped. Nodes of earlier
        // children are registered before later children are collected (unless createNodesAfter),
        // so an object returned by two child tree nodes is kept only for the first.
        if (!mapper.isAllowDuplicates()) {
          for (int i = startIndex; i < subList.size();) {
            if (!mapper.checkDuplicate(subList.get(i))) {
              subList.remove(i);
            } else {
              i++;
            }
          }
        }

        if (treeNode._filter != null) {
          final List<Object> filtered = new ArrayList<Object>(
              treeNode._filter.filter(subList, parentNode == null ? null
                  : parentNode._object));
          subList.clear();
          subList.addAll(filtered);
        }

        // The tree node that produced each object is remembered when nodes are registered only at
        // the end and there is more than one child. With a single child, that child is used for
        // every object.
        if (objectTreeNodes != null) {
          for (int i = startIndex; i < subList.size(); i++) {
            objectTreeNodes.put(subList.get(i), treeNode);
          }
        }

        // After sorting, the child's objects are appended to the shared result as a block, so each
        // comparator orders only the objects of its own child.
        if (treeNode._comparator != null) {
          Collections.sort(subList, treeNode._comparator);
        }
        if (subList != list) {
          list.addAll(subList);
        }
        // Without a filter or comparator on this tree node, nodes are registered immediately in
        // collection order. With one, they are registered after this node's own filtering and
        // sorting, so the caller's node list follows that final order.
        if (!createNodesAfter) {
          while (startIndex < subList.size()) {
            final Object o = subList.get(startIndex++);
            final Node<T> node = mapper.registerNode(o, parentNode, treeNode);
            if (nodes != null) {
              nodes.add(node);
            }
          }
        }
      }

      if (_filter != null) {
        list =
            _filter.filter(
                list,
                parentNode == null ? null : parentNode._object);
      }

      if (_comparator != null) {
        Collections.sort(list, _comparator);
      }
      if (createNodesAfter) {
        final TreeNode defaultTreeNode = _childTreeNodes.get(0);
        for (Object o : list) {
          final Node<T> node =
              mapper.registerNode(
                  o,
                  parentNode,
                  objectTreeNodes == null ? defaultTreeNode : objectTreeNodes.get(o));
          if (nodes != null) {
            nodes.add(node);
          }
        }
      }
      return list;
    }

    public boolean isEmpty() {
      return _childTreeNodes.isEmpty();
    }

    public TreeNode getParent() {
      return _parent;
    }

    public void clear() {
      _parent = null;
      _childTreeNodes.clear();
      _comparator = null;
      _filter = null;
      _name = null;
    }

    public String[] getPropertyNames(Property[] defaultProperties) {
      // Names are computed once and cached, with view properties first. For example, 3 view
      // properties and 2 custom properties give 5 names. Later changes to the custom properties or
      // a different array are not reflected.
      if (_propertyNames == null) {
        final String[] customPropertyNames = getCustomPropertyNames();
        final int customCount = customPropertyNames == null ? 0 : customPropertyNames.length;
        _propertyNames = new String[defaultProperties.length + customCount];
        for (int i = 0; i < defaultProperties.length; i++) {
          _propertyNames[i] = defaultProperties[i].getName();
        }
        for (int i = 0; i < customCount; i++) {
          _propertyNames[defaultProperties.length + i] =
              customPropertyNames[i];
        }
      }
      return _propertyNames;
    }

    protected abstract String[] getCustomPropertyNames();

    public int objectAdded(Object object, Object parent) {
      return -1;
    }

    public void objectRemoved(Object object, Object parent) {
    }
  }

  /**
   * A tree node holding a {@link Group}.
   */
  protected static class GroupTreeNode<T> extends TreeNode<T> {

    private final Group _group;

    protected GroupTreeNode(Comparator<Object> childResComparator, IloFilter filter, Group group) {
      super(childResComparator, filter);
      _group = group;
    }

    public String getName() {
      String name = super.getName();
      return name == null ? _group.getId() : name;
    }

    public Group getGroup() {
      return _group;
    }

    protected boolean match(Object data) {
      // A group matches itself or its id given as a String. The root holds no group and matches
      // nothing.
      return _group != null
          && (_group.equals(data) || (data instanceof String && _group.getId().equals(
              data)));
    }

    protected void popuplateUnsortedResources(
        List<Object> result,
        IloDomModelManager modelMgr,
        Object parent) {
      // A group tree node contributes its own group as the single object. The group's children
      // come from its child tree nodes when the group's node is populated.
      if (_group != null)
        result.add(_group);
    }

    protected String[] getCustomPropertyNames() {
      return new String[0];
    }
  }

  /**
   * A tree node holding a domain entity 
   */
  protected static class EntityTreeNode<T> extends TreeNode<T> {

    private final Class<? extends IloDomObject> _domClass;
    private final Map<Property, Object> _propertyGetters =
        new HashMap<Property, Object>();
    private final Map<Property, String> _propertyGetterExps =
        new HashMap<Property, String>();
    private Property[] _customProperties = new Property[0];

    /**
     * Constructor
     * @param comparator
     * @param filter
     * @param domClass The domain class of the entity
     */
    protected EntityTreeNode(
        Comparator<Object> comparator,
        IloFilter filter,
        Class<? extends IloDomObject> domClass) {
      super(comparator, filter);
      _domClass = domClass;
    }

    public String getName() {
      String name = super.getName();
      return name == null ? IloViewMapper.getNameFromClass(_domClass.getName()) : name;
    }

    /**
     * A Class matches only the exact declared class, and a String never matches. An instance
     * matches when there is no filter, or when the filter is an IloAbstractFilter unary predicate
     * accepting the object with a null parent. Any other filter kind prevents a match.
     */
    protected boolean match(Object data) {
      if (data instanceof Class) {
        return _domClass.equals(data);
      }
      if (data instanceof String) {
        return false;
      }
      if (_domClass.isAssignableFrom(data.getClass())) {
        final IloFilter filter = getFilter();
        if (filter == null) {
          return true;
        }
        if (!(filter instanceof IloAbstractFilter)) {
          return false;
        }
        IloAbstractFilter abstractFilter =
            (IloAbstractFilter) filter;
        return abstractFilter.isUnaryPredicate()
            && abstractFilter.accept(data, null);
      }
      return false;
    }

    protected void popuplateUnsortedResources(
        List<Object> result,
        IloDomModelManager modelMgr,
        Object parent) throws Exception {
      result.addAll(modelMgr.getEntityObjects(_domClass));
    }

    public String toString() {
      return _domClass.getSimpleName();
    }

    public void addPropertyGetter(
        Property property,
        String exp,
        Object compiledExp) {
      _propertyGetterExps.put(property, exp);
      _propertyGetters.put(property, compiledExp);
    }

    public Object getPropertyGetter(Property property) {
      return _propertyGetters.get(property);
    }

    public String getPropertyGetterExp(Property property) {
      return _propertyGetterExps.get(property);
    }

    public String[] getCustomPropertyNames() {
      if (_customProperties == null)
        return new String[0];
      String[] names = new String[_customProperties.length];
      for (int i = 0; i < _customProperties.length; i++) {
        names[i] = _customProperties[i].getName();
      }
      return names;
    }

    public Property getCustomProperty(String name) {
      for (Property customProperty : _customProperties) {
        if (name.equals(customProperty.getName())) {
          return customProperty;
        }
      }
      return null;
    }

    public void setCustomProperties(Property[] properties) {
      _customProperties = properties;
    }

    public Property[] getCustomProperties() {
      return _customProperties;
    }
  }

  /**
   * A tree node holding a {@link IloViewCollector}.
   */
  protected static class ViewCollectorTreeNode<Collector extends IloDomCollector, T>
      extends TreeNode<T> {

    private final IloViewCollector<Collector, ?> _collector;

    protected ViewCollectorTreeNode(IloViewCollector<Collector, ?> collector) {
      // A collector node has no comparator or filter, so its parent writes its objects straight
      // into the shared result list.
      super(null, null);
      _collector = collector;
    }

    public String getName() {
      String name = super.getName();
      return name == null ? IloViewMapper.getNameFromClass(_collector.getClass().getName()) : name;
    }

    protected boolean match(Object data) {
      if (data instanceof Class) {
        return _collector.getEntityClass() != null
            && _collector.getEntityClass().equals(data);
      }
      if (data instanceof String) {
        return false;
      }
      return _collector.acceptObject(data);
    }

    protected boolean acceptObject(Object data, Object parent) {
      return _collector.acceptObject(data);
    }

    protected void popuplateUnsortedResources(
        List<Object> result,
        IloDomModelManager modelMgr,
        Object parent) throws Exception {
      result.addAll(_collector.getObjects(modelMgr, parent));
    }

    public String toString() {
      return (_collector.getEntityClass() == null ? getClass().getName()
          : _collector.getEntityClass().getSimpleName());
    }

    public IloViewCollector<Collector, ?> getDomCollector() {
      return _collector;
    }

    protected String[] getCustomPropertyNames() {
      return _collector == null ? new String[0]
          : _collector.getCustomPropertyNames();
    }

    public int objectAdded(Object object, Object parent) {
      if (_collector != null)
        return _collector.objectAdded(object, parent);
      return -1;
    }

    public void objectRemoved(Object object, Object parent) {
      if (_collector != null)
        _collector.objectRemoved(object, parent);
    }
  }

  /**
   * A tree node holding a list of objects.
   */
  protected static class ObjectListTreeNode<Collector extends IloDomCollector, T> extends TreeNode<T> {

    private final List<Object> _objects;

    private static final String LIST_NAME_FORMAT = "{0}List{1}";

    public ObjectListTreeNode(
        Comparator<Object> resComparator,
        IloFilter filter,
        IloViewMapper mapper,
        List<Object> objects) {
      super(resComparator, filter);
      _objects = objects;
      // The first free number is used. For example, a mapper class "MyMapper" gives
      // "MyMapperList1" unless that name is found. MessageFormat formats the number with locale
      // grouping, so the 1000th candidate could read "MyMapperList1,000". The search covers only
      // nodes reachable from the mapper's root tree node.
      for (int i = 1;; i++) {
        String name =
            MessageFormat.format(
                LIST_NAME_FORMAT,
                mapper.getClass().getSimpleName(),
                i);
        // Uniqueness is checked by name against ObjectListTreeNodes only.
        if (getObjectListTreeNode(name, mapper._rootNode) == null) {
          setName(name);
          break;
        }
      }
    }

    protected ObjectListTreeNode(IloViewMapper mapper, List<Object> objects) {
      this(null, null, mapper, objects);
    }

    private ObjectListTreeNode<Collector, T> getObjectListTreeNode(
        String name,
        TreeNode<T> treeNode) {
      if (treeNode  instanceof ObjectListTreeNode) {
        ObjectListTreeNode<Collector, T> listNode = (ObjectListTreeNode<Collector, T>) treeNode;
        if (name.equals(listNode.getName()))
          return listNode;
      }
      for (TreeNode<T> childNode : treeNode.getChildTreeNodes()) {
        ObjectListTreeNode<Collector, T> result = getObjectListTreeNode(name, childNode);
        if (result != null)
          return result;
      }
      return null;
    }

    protected boolean match(Object data) {
      return _objects.contains(data);
    }

    protected boolean acceptObject(Object data, Object parent) {
      return _objects.contains(data);
    }

    protected void popuplateUnsortedResources(
        List<Object> result,
        IloDomModelManager modelMgr,
        Object parent) throws Exception {
      result.addAll(_objects);
    }

    public String toString() {
      return getName();
    }

    protected String[] getCustomPropertyNames() {
      return new String[0];
    }

    public int objectAdded(Object object, Object parent) {
      // The index is the position the object takes at the end of the list, and it is returned as
      // the view insertion index.
      final int index = _objects.size();
      _objects.add(object);
      return index;
    }

    public void objectRemoved(Object object, Object parent) {
      _objects.remove(object);
    }
  }

  /**
   * Node to keep records of the domain objects and associate an optional view object 
   * and / or an {@link IloViewMapper.TreeNode} to them.
   */
  protected static class Node<T> {

    /**
     * The parent node 
     */
    private Node<T> _parentNode = null;

    private TreeNode<T> _treeNode;

    private T _viewObject;

    public String _id;

    private Object _object;

    private Node<T> _nextNode;

    public Node() {
    }

    public Object getObject() {
      return _object;
    }

    public Object getParent() {
      return _parentNode == null ? null : _parentNode._object;
    }

    public String getId() {
      return _id;
    }

    public T getViewObject() {
      return _viewObject;
    }

    public void append(Node<T> next) {
      Node<T> node = this;
      // The new node is appended at the tail, so chain order follows registration order.
      while (node._nextNode != null) {
        node = node._nextNode;
      }
      node._nextNode = next;
    }
  }

  /**
   * A property of the view objects
   *
   */
  public static class Property {

    private String _name;
    private String _displayName;
    private Class _propertyClass;

    public Property(String name, String displayName, Class propertyClass) {
      _name = name;
      _displayName = displayName;
      _propertyClass = propertyClass;
    }

    public String getName() {
      return _name;
    }

    public void setName(String name) {
      this._name = name;
    }

    public String getDisplayName() {
      return _displayName;
    }

    public void setDisplayName(String displayName) {
      this._displayName = displayName;
    }

    public Class getPropertyClass() {
      return _propertyClass;
    }

    public void setPropertyClass(Class propertyClass) {
      this._propertyClass = propertyClass;
    }
  }
}
