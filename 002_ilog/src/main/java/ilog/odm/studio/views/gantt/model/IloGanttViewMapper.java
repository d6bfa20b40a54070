package ilog.odm.studio.views.gantt.model;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomObject;
import ilog.odm.studio.views.mapping.IloViewCollector;
import ilog.odm.studio.views.mapping.IloViewMapper;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.filter.IloFilter;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvGanttModel;

import java.util.Comparator;
import java.util.logging.Logger;

/**
 * Gantt data view model of the {@link IloGanttMappingModel}.
 */
public abstract class IloGanttViewMapper<Collector extends IloDomCollector, T>
      extends IloViewMapper<Collector, T> {
   public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

   /**
    * This logger is static and not final, so it is shared by every mapper instance.
    */
   protected static Logger LOG = IloLogger.getDesktopStudioLogger();
   private IloGanttMappingModel _ganttMappingModel;

   /**
    * Constructor
    * @param ganttMappingModel the parent Gantt mapping model
    */
   protected IloGanttViewMapper(IloGanttMappingModel ganttMappingModel) {
      _ganttMappingModel = ganttMappingModel;
   }

   /**
    * @return the parent Gantt mapping model
    */
   protected IloGanttMappingModel getGanttMappingModel() {
      return _ganttMappingModel;
   }

   /**
    * @return the underlying data model
    */
   protected IlvGanttModel getIlvGanttModel() {
      return _ganttMappingModel.getIlvGanttModel();
   }

   /**
    * Gets the mapping node for a given unique identifier within this mapper tree.
    * @param uuid the mapping node unique identifier
    * @return the mapping node
    */
   public IloGanttMappingNode getMappingNode(String uuid) {
      IloViewMapper.TreeNode treeNode = getMappingItemById(uuid);
      // Returns null when the id is unknown or the node found is not a Gantt node.
      return treeNode instanceof IloGanttMappingNode ? (IloGanttMappingNode)treeNode : null;
   }

   /**
    * Gets the mapping node for a given view object within this mapper tree
    * @param viewObject the view object
    * @return the mapping node
    */
   public IloGanttMappingNode getViewObjectMappingNode(T viewObject) {
      IloViewMapper.TreeNode treeNode = getViewObjectTreeNode(viewObject);
      // Returns null when the object has no tree node or the node is not a Gantt node.
      return treeNode instanceof IloGanttMappingNode ? (IloGanttMappingNode)treeNode : null;
   }

   /**
    * Starts processing a gantt object
    * @param modelObject model object
    * @param stylable view object
    * @return null if the object is not processed; the node if pushed
    * @see IloViewMapper#addProcessingNode(Object, Object)
    */
   public Object startProcessGanttObject(Object modelObject,
         Object stylable) {
      // The cast to T is unchecked because of erasure, so a stylable of the wrong type is not
      // rejected at this point.
      return addProcessingNode(modelObject, (T)stylable);
   }

   /**
    * Stops processing a node.
    * @param node the node to stop processing
    * @see #startProcessGanttObject(Object, Object)
    */
   public void stopProcessGanttObject(Object node) {
      // Pass back the value returned by startProcessGanttObject. Any other non-null type fails the
      // cast.
      removeProcessingNode((IloViewMapper.Node) node);
   }

   /**
    * Adds a view collector to this tree (under the parent node).
    * @param ganttViewCollector the view collector
    * @throws Exception any
    */
   public IloGanttMappingNode addGanttViewCollector(IloGanttMappingNode parent, IloGanttViewCollector<Collector,?> ganttViewCollector) throws Exception {
      // The cast relies on createViewCollectorTreeNode below producing Gantt nodes.
      return (IloGanttMappingNode)super.addViewCollector(parent, ganttViewCollector.getViewCollector());
   }

   /**
    * Adds a DOM entity to this tree (under the parent node)
    * @param parent the parent node
    * @param entity the entity class
    * @param comparator the comparator
    * @param filter the filter
    * @return the newly added node
    * @throws Exception any
    */
   public IloGanttMappingNode addGanttDomEntity(IloGanttMappingNode parent,
         Class<? extends IloDomObject> entity,
         Comparator<Object> comparator, IloFilter filter) throws Exception {
      // The cast relies on createEntityNode below producing Gantt nodes.
      return (IloGanttMappingNode)super.addDomEntity(parent, entity, comparator, filter);
   }

   /**
    * Adds a group to this tree (under the parent node)
    * @param title the group name
    * @param resComparator the comparator
    * @param filter the filter
    * @return the newly added group node
    */
   public IloGanttMappingNode addGanttGroup(IloGanttMappingNode parent, String title,
         Comparator<Object> resComparator, IloFilter filter) {
      // The cast relies on createGroupTreeNode below producing Gantt nodes.
      return (IloGanttMappingNode)super.addGroup(parent, title, resComparator, filter);
   }

   /**
    * {@inheritDoc}
    * Override of {@link IloViewMapper} to return a {@link GanttEntityTreeNode} implementing
    * the {@link IloGanttMappingNode} interface.
    */
   @Override
   protected IloViewMapper.EntityTreeNode createEntityNode(Comparator<Object> comparator,
         IloFilter filter, Class<? extends IloDomObject> entity) {
      // Every entity node must implement IloGanttMappingNode for the casts in the add and lookup
      // methods to hold.
      return new GanttEntityTreeNode(comparator, filter, entity);
   }

   /**
    * {@inheritDoc}
    * Override of {@link IloViewMapper} to return a {@link GanttGroupTreeNode} implementing
    * the {@link IloGanttMappingNode} interface.
    */
   @Override
   protected IloViewMapper.GroupTreeNode createGroupTreeNode(Comparator<Object> resComparator,
         IloFilter filter, IloViewMapper.Group group) {
      // Every group node must implement IloGanttMappingNode for the casts in the add and lookup
      // methods to hold.
      return new GanttGroupTreeNode(resComparator, filter, group);
   }

   /**
    * {@inheritDoc}
    * Override of {@link IloViewMapper} to return a {@link GanttViewCollectorTreeNode} implementing
    * the {@link IloGanttMappingNode} interface.
    */
   @Override
   protected IloViewMapper.ViewCollectorTreeNode<Collector,T> createViewCollectorTreeNode(
         IloViewCollector<Collector,?> vc) {
      // Every collector node must implement IloGanttMappingNode for the casts in the add and
      // lookup methods to hold.
      return new GanttViewCollectorTreeNode<Collector,T>(vc);
   }

   /**
    * @return whether the mapper is used for a Gantt Chart
    */
   protected boolean isActivityChart() {
      IloGanttContext context = _ganttMappingModel == null ?
            null : _ganttMappingModel.getGanttContext();
      // Returns false when there is no model, no context, or a chart that is not an IlvGanttChart.
      return context != null && context.getGanttChart() instanceof IlvGanttChart;
   }

   /**
    * Convenient method to convert IloGanttMappingNode to a TreeNode
    * Return null if null is passed
    * @param node the node
    * @return the {@link TreeNode}
    */
   TreeNode getTreeNode(IloGanttMappingNode node) {
      // A null node passes through as null.
      return (TreeNode)node;
   }

   /**
    * Shows error
    * @param message the error message
    */
   protected void showError(String message) {
      getGanttMappingModel().showError(message);
   }

   /**
    * Specific view entity node for Gantt
    * @param <T> Entity class
    */
   protected class GanttEntityTreeNode<T> extends IloViewMapper.EntityTreeNode<T>
         implements IloGanttMappingNode {
      public GanttEntityTreeNode(Comparator<Object> comparator, IloFilter filter, Class<? extends IloDomObject> domClass) {
         super(comparator,filter,domClass);
      }

      @Override
      public String getId() { return getName(); }
   }

   /**
    * Specific view group node for Gantt
    * @param <T> Entity present in the group node
    */
   protected class GanttGroupTreeNode<T> extends IloViewMapper.GroupTreeNode<T>
         implements IloGanttMappingNode {
      public GanttGroupTreeNode(Comparator<Object> childResComparator, IloFilter filter, IloViewMapper.Group group) {
         super(childResComparator,filter, group);
      }

      @Override
      public String getId() { return getName(); }
   }

   /**
    * Specific view collector node for Gantt
    * @param <T> Entity class present in the view collector node
    */
   protected class GanttViewCollectorTreeNode<Collector extends IloDomCollector, T> extends IloViewMapper.ViewCollectorTreeNode<Collector,T>
         implements IloGanttMappingNode {

      public GanttViewCollectorTreeNode(IloViewCollector<Collector,?> vc) {
         super(vc);
      }

      @Override
      public String getId() { return getName(); }
   }
}
