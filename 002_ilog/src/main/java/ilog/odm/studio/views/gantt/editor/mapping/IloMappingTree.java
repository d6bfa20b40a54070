/*
 * Shows a view mapper's mapping items as a Swing tree whose nodes carry MappingInfo objects, and
 * writes the edited tree back into the mapper. The nested Model builds the tree recursively from
 * the mapper and keeps two lookup maps, item to info and info to node, which the tree's lookup and
 * update methods read. A Model must be installed, usually through setViewMapper, before most
 * methods are called, because they cast getModel() to Model. The add and move notifications read
 * the parent info and the child index from the MappingInfo hierarchy, so that hierarchy must be
 * updated first. Selection changes are republished as an ITEM_SELETED_PROPERTY property change
 * carrying the selected info, and the Renderer picks the icon and label format from the info's
 * type.
 */
package ilog.odm.studio.views.gantt.editor.mapping;

import ilog.odm.studio.views.mapping.IloViewMapper;
import ilog.odm.utils.IloResourceProvider;

import java.awt.Component;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree displaying the mapping items of a view mapper
 */
public class IloMappingTree
        extends JTree {

	public static final String COPYRIGHT_NOTICE =
	    "Copyright Example Vendor 2005,2012";

  public static final String ITEM_SELETED_PROPERTY = "ItemSelectedProperty";

  /**
   * Constructor
   */
  public IloMappingTree(IloResourceProvider provider) {
    // The root is an empty node with a null user object, so hiding it and showing root handles
    // makes the mapper's top-level items look like roots.
    setRootVisible(false);
    setShowsRootHandles(true);
    Renderer renderer = new Renderer(provider);
    setCellRenderer(renderer);
    getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        // The lead path is null when the selection is cleared; listeners then receive a null new
        // value. The old value is always null, so Component.firePropertyChange never suppresses
        // the event as unchanged.
        TreePath path = e.getNewLeadSelectionPath();
        MappingInfo info = null;
        if (path != null)
          if (path.getLastPathComponent() != null) {
            // Relies on every node being a DefaultMutableTreeNode whose user object is a
            // MappingInfo, as Model builds them; the hidden root's user object is null.
            info = (MappingInfo) ((DefaultMutableTreeNode) path
                .getLastPathComponent()).getUserObject();
          }
        firePropertyChange(ITEM_SELETED_PROPERTY, null, info);
      }
    });
  }

  public void setViewMapper(IloViewMapper mapper) {
    // Each call builds a new Model, so the lookup maps reflect the mapper's current items, and
    // then every node is expanded.
    setModel(new Model(mapper));
    expandAll(new TreePath(getModel().getRoot()), true);
  }

  /**
   * Expand all nodes
   */
  public void expandAll() {
    expandAll(new TreePath(getModel().getRoot()), true);
  }

  /**
   * Does nothing for a null info or one with no node in the model. Reselecting the current path is
   * skipped, so no redundant selection event or property change is fired.
   */
  public void selectMappingItem(MappingInfo mappingInfo) {
    DefaultMutableTreeNode node = mappingInfo == null ? null
        : getMappingItemNode(mappingInfo);
    if (node != null) {
      TreePath oldPath = getSelectionPath();
      TreePath newPath = new TreePath(node.getPath());
      if (!(newPath.equals(oldPath)))
        setSelectionPath(newPath);
    }
  }

  /**
   * Refresh node data after mapping info changed
   * 
   * @param info The changed mapping info
   * @return The node of the mapping info, or <CODE>null</CODE> if none
   */
  public DefaultMutableTreeNode mappingInfoChanged(MappingInfo info) {
    // nodeChanged makes the JTree re-render the node, for example after its name has been edited.
    DefaultMutableTreeNode node = getMappingItemNode(info);
    if (node != null)
      ((DefaultTreeModel) getModel()).nodeChanged(node);
    return node;
  }

  /**
   * The info must already be attached to its parent info, which supplies both the parent node and
   * the insert index.
   */
  public DefaultMutableTreeNode mappingInfoAdded(MappingInfo info) {
    return ((Model) getModel()).addMappingInfo(info);
  }

  public void mappingInfoRemoved(MappingInfo mappingInfo) {
    ((Model) getModel()).mappingInfoRemoved(mappingInfo);
  }

  public DefaultMutableTreeNode mappingInfoMoved(MappingInfo mappingInfo) {
    return ((Model) getModel()).mappingInfoMoved(mappingInfo);
  }

  public void setCellRenderer(TreeCellRenderer renderer) {
    super.setCellRenderer(renderer);
  }

  public void updateTreeName(MappingInfo info) {
    DefaultMutableTreeNode node = getMappingItemNode(info);
    if (node != null)
      ((DefaultTreeModel) getModel()).nodeChanged(node);
  }

  /**
   * Builds the path root-first by walking parent links and prepending each node. An item unknown
   * to the model leaves the list empty, and the TreePath constructor rejects an empty array.
   */
  public TreePath geMappingItemPath(Object mappingItem) {
    MappingInfo info = getMappingInfo(mappingItem);
    List<Object> nodes = new ArrayList<Object>();
    for (TreeNode node = getMappingItemNode(info); node != null; node = node
        .getParent()) {
      nodes.add(0, node);
    }
    return new TreePath(nodes.toArray());
  }

  protected DefaultMutableTreeNode getMappingItemNode(MappingInfo info) {
    Model model = (Model) getModel();
    // Returns null for any info that never got a node; the root info maps to the root node.
    return model._itemNodes.get(info);
  }

  protected MappingInfo getMappingInfo(Object mappingItem) {
    // Only items found when the Model was built are keyed here; infos added later through
    // mappingInfoAdded get a node but no entry in this map.
    return ((Model) getModel())._itemInfos.get(mappingItem);
  }

  public MappingInfo getMappingInfo(String name) {
    return ((Model) getModel()).getMappingInfo(name);
  }

  public MappingInfo getRootInfo() {
    return ((Model) getModel()).getRootInfo();
  }

  /**
   * Expand a given node
   * 
   * @param parent The parent tree path
   * @param expand <CODE>true</CODE> to expand, <CODE>false</CODE> to collapse
   */
  private void expandAll(TreePath parent, boolean expand) {
    // Traverse children
    TreeNode node = (TreeNode) parent.getLastPathComponent();
    // Depth-first: every descendant path is handled before the parent path itself.
    if (!node.isLeaf()) {
      for (Enumeration e = node.children(); e.hasMoreElements();) {
        Object n = e.nextElement();
        TreePath path = parent.pathByAddingChild(n);
        expandAll(path, expand);
      }
    }
    // Expansion or collapse must be done bottom-up
    if (expand) {
      expandPath(parent);
    }
    else {
      collapsePath(parent);
    }
  }

  public void applyChanges() {
    ((Model) getModel()).applyChanges();
  }

  public boolean hasModelChanged() {
    return ((Model) getModel()).hasModelChanged();
  }

  public static class Model
      extends
        DefaultTreeModel {

		/**
		 * Maps each mapper item to its info, and is filled only by fillModel while the model is
		 * being built.
		 */
		private final Map<Object, MappingInfo> _itemInfos =
        new HashMap<Object, MappingInfo>();
    /**
     * Maps each info, including the root info, to its tree node; addMappingInfo and
     * mappingInfoRemoved keep it in step with the tree.
     */
    private final Map<MappingInfo, DefaultMutableTreeNode> _itemNodes =
        new HashMap<MappingInfo, DefaultMutableTreeNode>();

    private final IloViewMapper _mapper;
    private final MappingInfo _rootInfo;

    public Model(IloViewMapper mapper) {
      super(new DefaultMutableTreeNode(null));
      _mapper = mapper;
      // The root info has no item and no name. It stands for the mapper's top level, which
      // fillModel queries with a null parent.
      _rootInfo = new MappingInfo(null, null, false);
      _itemNodes.put(_rootInfo, (DefaultMutableTreeNode) getRoot());
      fillModel(null, (DefaultMutableTreeNode) getRoot(), _rootInfo);
    }

    /**
     * Recursive depth-first build: each item gets an info that is registered in both maps,
     * attached to its parent info, and given a node that is appended under the parent node. For
     * example, a group G holding an entity E gives root, then G, then E, and both G and E are
     * keyed in _itemInfos.
     */
    private void fillModel(Object parentMapper,
                           DefaultMutableTreeNode parentNode,
                           MappingInfo parentInfo) {
      for (Object item : _mapper.getMappingItems(parentMapper)) {
        MappingInfo mappingInfo = createMappingInfo(item);
        _itemInfos.put(item, mappingInfo);
        parentInfo.addMappingInfo(-1, mappingInfo);
        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(
            mappingInfo);
        _itemNodes.put(mappingInfo, childNode);
        parentNode.add(childNode);
        fillModel(item, childNode, mappingInfo);
      }
    }

    /**
     * The index comes from the parent info's child order, so the node's position matches the info
     * list. nodesWereInserted tells the JTree about the new row.
     */
    private DefaultMutableTreeNode addMappingInfo(MappingInfo info) {
      MappingInfo parentInfo = info.getParentInfo();
      DefaultMutableTreeNode node = _itemNodes.get(parentInfo);
      DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(info);
      _itemNodes.put(info, childNode);
      int index = parentInfo.indexOf(info);
      node.insert(childNode, index);
      nodesWereInserted(node, new int[]{index});
      return childNode;
    }

    public void mappingInfoRemoved(MappingInfo info) {
      // An info with no node is ignored. Otherwise the node is detached, and its old index is
      // passed to the removal event.
      DefaultMutableTreeNode node = _itemNodes.remove(info);
      if (node != null) {
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node
            .getParent();
        int index = parentNode.getIndex(node);
        parentNode.remove(index);
        nodesWereRemoved(parentNode, new int[]{index}, new Object[]{node});
      }
    }

    /**
     * Removes the node from its old parent and reinserts it under the node of the info's current
     * parent, at that parent info's index; the node keeps its subtree. For example, moving an info
     * from position 0 to position 2 under the same parent removes row 0 and then inserts at row 2.
     */
    public DefaultMutableTreeNode mappingInfoMoved(MappingInfo mappingInfo) {
      DefaultMutableTreeNode node = _itemNodes.get(mappingInfo);
      DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node
          .getParent();
      int index = parentNode.getIndex(node);
      parentNode.remove(index);
      nodesWereRemoved(parentNode, new int[]{index}, new Object[]{node});
      parentNode = _itemNodes.get(mappingInfo.getParentInfo());
      index = mappingInfo.getParentInfo().indexOf(mappingInfo);
      parentNode.insert(node, index);
      nodesWereInserted(parentNode, new int[]{index});
      return node;
    }

    /**
     * The checks run in order (group, collector, then entity) and the first match wins; any other
     * item throws IllegalStateException, which aborts building the model.
     */
    protected MappingInfo createMappingInfo(Object mappingItem) {
      String name = _mapper.getMappingItemId(mappingItem);
      boolean nameSet = _mapper.isMappingItemIdSet(mappingItem);
      if (_mapper.isGroup(mappingItem))
        return new GroupInfo(mappingItem, name, nameSet);
      else if (_mapper.isDomCollector(mappingItem)) {
        return new CustomClassInfo(_mapper, mappingItem, name, nameSet);
      }
      else if (_mapper.isDomEntity(mappingItem))
        return new DomEntityInfo(_mapper, mappingItem, name, nameSet);
      else
        throw new IllegalStateException("Unkown mapping item "+mappingItem);
    }

    public MappingInfo getMappingInfo(String name) {
      return _rootInfo.getMappingInfo(name);
    }

    public MappingInfo getRootInfo() {
      return _rootInfo;
    }

    /**
     * Clears the mapper and rebuilds it top-down from the info tree. Each child's
     * createMappingItem receives the parent item just created, and a null result skips that
     * child's whole subtree.
     */
    public void applyChanges() {
      _mapper.clear();
      applyChanges(null, _rootInfo);
    }

    protected void applyChanges(Object mappingItemParent, MappingInfo mappingInfo) {
      int count = mappingInfo.getChildMappingInfoCount();
      for (int i = 0; i < count; i++) {
        MappingInfo childInfo = mappingInfo.getChildMappingInfo(i);
        Object mappingItem = childInfo.createMappingItem(mappingItemParent,
            _mapper);
        if (mappingItem != null)
          applyChanges(mappingItem, childInfo);
      }
    }

    public boolean hasModelChanged() {
      return hasModelChanged(null, _rootInfo);
    }

    /**
     * Walks the mapper and the info tree level by level. It returns true on a different child
     * count, on a different item at the same position (compared by reference), on a stored info
     * that is not equal to a fresh one built from the item, or on any changed subtree. For
     * example, 3 top-level items against 2 root child infos returns true at once.
     */
    public boolean hasModelChanged(Object mappingItemParent,
                                   MappingInfo mappingInfo) {
      List<Object> items = _mapper.getMappingItems(mappingItemParent);
      int count = items.size();
      int countInfo = mappingInfo.getChildMappingInfoCount();
      if (count != countInfo)
        return true;
      for (int i = 0; i < count; i++) {
        MappingInfo childInfo = mappingInfo.getChildMappingInfo(i);
        Object mappingItem = childInfo.getMappingItem();
        if (mappingItem != items.get(i))
          return true;
        MappingInfo toCompare = createMappingInfo(mappingItem);
        if (!(childInfo.equalsMappingInfo(toCompare)))
          return true;
        if (hasModelChanged(mappingItem, childInfo))
          return true;
      }
      return false;
    }
  }

  /**
   * Resolves its icons and format strings once, when it is constructed.
   */
  private static class Renderer
      extends
        DefaultTreeCellRenderer {

		private final IloResourceProvider _provider;
    private final Icon _setIcon;
    private final String _entityFormat;
    private final Icon _entityIcon;
    private final String _javaFormat;
    private final Icon _javaClassIcon;

    public Renderer(IloResourceProvider provider) {
      _provider = provider;
      _setIcon = getImageIcon("IloModelMappingEditor.group.icon");
      _entityFormat = getString("IloModelMappingEditor_entityNodeFormat");
      _entityIcon = getImageIcon("Icons.rule");
      // Custom Java class nodes share the entity icon.
      _javaClassIcon = _entityIcon;
      _javaFormat = getString("IloModelMappingEditor_customJavaClassNodeFormat");
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel,
                                                  boolean expanded,
                                                  boolean leaf, int row,
                                                  boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row,
          hasFocus);
      if (value instanceof DefaultMutableTreeNode)
        value = ((DefaultMutableTreeNode) value).getUserObject();
      if (!(value instanceof MappingInfo))
        return this;
      MappingInfo mappingInfo = (MappingInfo) value;
      String format = null;
      // Group labels get no format. If the group icon cannot be resolved, the default icon set by
      // super is kept.
      if (mappingInfo instanceof GroupInfo) {
        if (this._setIcon != null)
          setIcon(this._setIcon);
      }
      else if (mappingInfo instanceof DomEntityInfo) {
        setIcon(_entityIcon);
        format = _entityFormat;
      }
      else if (mappingInfo instanceof CustomClassInfo) {
        setIcon(_javaClassIcon);
        format = _javaFormat;
      }
      else
        setIcon(null);
      String text = mappingInfo.getName();
      // The info name fills argument {0} of the format; for example, a format of "Entity {0}" with
      // the name Task renders as "Entity Task".
      if (format != null)
        text = MessageFormat.format(format, new Object[]{text});
      setText(text);
      return this;
    }

    /**
     * The key is first translated to a resource path through getString. That path is looked up
     * among the class resources next to IloViewMappingPanel, and then through the provider.
     */
    private ImageIcon getImageIcon(String key) {
      try {
        key = getString(key);
      }
      catch (Exception _e) {
      }
      if (key == null)
        return null;
      URL url = IloViewMappingPanel.class.getResource(key);
      if (url != null)
        return new ImageIcon(url);
      return this._provider.getImageIcon(key);
    }

    /**
     * The provider's text is used only when it is non-null and differs from the key, so a provider
     * that echoes the key counts as missing; IloViewMappingPanel.getString handles every other
     * case.
     */
    private String getString(String key) {
      try {
        String result = _provider.getString(key);
        if ((result != null) && (!(result.equals(key))))
          return result;
      }
      catch (Exception _e) {
      }
      return IloViewMappingPanel.getString(key);
    }
  }
}
