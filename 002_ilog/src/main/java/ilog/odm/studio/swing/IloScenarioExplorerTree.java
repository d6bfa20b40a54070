package ilog.odm.studio.swing;

import com.xduke.xswing.DataTipManager;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.scenario.IloDecisionService;
import ilog.odm.scenario.style.IloDecisionServiceStyle;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.swing.scenarioexplorer.IloExplorerTreeRenderer;
import ilog.odm.studio.swing.scenarioexplorer.IloScenarioExplorerTreeModel;
import ilog.odm.studio.swing.scenarioexplorer.IloScenarioTreeNode;
import ilog.odm.studio.swing.util.IloOpenPathRecorder;
import ilog.odm.studio.swing.util.IloTreePopupHandler;
import ilog.odm.studio.swing.util.icons.IloDefaultIconProvider;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.views.IloViewSummaryHelper;
import ilog.odm.studio.viewstatesvc.IloViewStateService;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloExplorerItem;
import ilog.odm.viewconfig.IloScenarioExplorerConfig;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.ui.IloSwingTaskService;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A JTree based ScenarioExplorer. The scenario explorer is the tree view that
 * organizes the explorer items and views of a scenario.
 */
public class IloScenarioExplorerTree extends JTree {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  public static final String SCENARIO_EXPLORER_TREE_NAME = "ScenarioExplorerTree";
  
  private static final long serialVersionUID = -5727564028796531982L;

  private final IloTreePopupHandler _popupHandler = new IloTreePopupHandler(null);
  private IloExplorerTreeRenderer _renderer;
  private final IloSettings _settings;
  private final EditItemHandler _editHandler;
  private IloStudioApplication _studioApplication;
  private final List<ExplorerTreeListener> _treeListeners = new ArrayList<ExplorerTreeListener>();

  // Settings fields
  private final ExpandStateHandler _expandStateHandler = new ExpandStateHandler();

  public IloScenarioExplorerTree(IloSettings settings) {
    _settings = settings;

    _popupHandler.setSelectWhenRightClick(true);
    addMouseListener(_popupHandler);

    // Single selection keeps editSelection and the popup working on one item only.
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    ToolTipManager.sharedInstance().registerComponent(this);
    DataTipManager.get().register(this);

    // add edit mouse adapter
    _editHandler = new EditItemHandler();
    addMouseListener(_editHandler);
    addKeyListener(_editHandler);

    // add a mouse listener for hyperlink navigation
    HyperlinkMouseListener hyperLinkListener = new HyperlinkMouseListener();
    addMouseListener(hyperLinkListener);
    addMouseMotionListener(hyperLinkListener);

    // Because the root is hidden, root handles are shown so the top-level items can still be
    // expanded and collapsed.
    setRootVisible(false);
    setShowsRootHandles(true);
  }

  public void setStyle(IloDecisionService service, IloDecisionServiceStyle style, IloResourceProvider provider) {
    final IloScenarioExplorerTreeModel model =
      new IloScenarioExplorerTreeModel(provider);
    setModel(model);
    _expandStateHandler.apply(model);
  }

  public IloScenarioExplorerTreeModel getScenarioExplorerModel() {
    return (IloScenarioExplorerTreeModel) getModel();
  }

  /**
   * Sets a new input scenario onto the tree model.
   * Also attempts to restore the previously selected model state on the new scenario.
   * @param scenarioContext The new scenario context, or <code>null</code> if clearing the context
   */
  public void setScenarioContext(IloScenarioLink scenarioContext) {
    // The selection is captured before the model changes, because setting the scenario can clear
    // the tree's selection.
    final TreePath selectionPath = getSelectionPath();
    getScenarioExplorerModel().setScenario(scenarioContext);
    // make sure everything renders correctly
    repaint();

    // The selection is restored only for a non-null scenario and when settings were given.
    // Clearing the context leaves the selection as the model left it.
    if ((scenarioContext != null) && (_settings != null)) {
      // restore previous selection after the tree has been repainted correctly.
      IloSwingTaskService.runNowOrInvokeAndWaitFromTask(new Runnable() {
        public void run() {
          setSelectionPath(selectionPath);
        }
      });
    }
  }

  // Display the part of the tree associated with this styleItem, which should belong to the current style
  public void showScenarioItem(Object styleItem) {
    TreeNode node = (TreeNode) getScenarioExplorerModel().getRoot();
    node = getTreeNode(node, styleItem);
    if (node != null) {
      TreePath path = makePath(node);
      // select without triggering the edit of the selection
      _editHandler.setQuiet(true);
      // Any failure while selecting is swallowed. The finally block still clears quiet mode, so
      // later clicks go on opening views.
      try {
        setSelectionPath(path);
      } catch (Exception e) {
        return;
      } finally {
        _editHandler.setQuiet(false);
      }
    }
  }

  public void showNodeOfClass(Class aClass) {
    TreeNode root = (TreeNode) getScenarioExplorerModel().getRoot();
    showNodeOfClass(aClass, root);
  }

  /**
   * Each child is tested before its own subtree, and isAssignableFrom lets subclasses match. The
   * first hit is selected, and the return value tells callers higher in the recursion to stop.
   */
  private boolean showNodeOfClass(Class aClass, TreeNode root) {
    Enumeration children = root.children();
    if (children == null)
      return false;
    while (children.hasMoreElements()) {
      TreeNode child = (TreeNode) children.nextElement();
      if (aClass.isAssignableFrom(child.getClass())) {
        TreePath path = makePath(child);
        setSelectionPath(path);
        return true;
      }
      if (showNodeOfClass(aClass, child)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Builds the path by walking parent links up to the node that has no parent. The recursion depth
   * equals the node's depth.
   */
  private TreePath makePath(TreeNode node) {
    if (node.getParent() == null) {
      return new TreePath(node);
    } else {
      return makePath(node.getParent()).pathByAddingChild(node);
    }
  }

  // Return the TreeNode for styleItem, either node or below. Return null if nothing found.
  private TreeNode getTreeNode(TreeNode root, Object styleItem) {
    if (root instanceof IloScenarioTreeNode) {
      IloScenarioTreeNode itemNode = (IloScenarioTreeNode) root;
      // This is a pre-order depth-first search that returns the first node whose item id equals
      // styleItem. A null styleItem never matches.
      if (itemNode.getExplorerItem().getId().equals(styleItem)) {
        return itemNode;
      }
    }

    Enumeration anEnum = root.children();
    if (anEnum == null)
      return null;
    while (anEnum.hasMoreElements()) {
      TreeNode child = (TreeNode) anEnum.nextElement();
      TreeNode found = getTreeNode(child, styleItem);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  public void setScenarioExplorerConfig(
    IloScenarioExplorerConfig scenarioExplorerConfig,
    IloStudioApplication application,
    IloViewSummaryHelper viewSummaryHelper
  ) {
    _studioApplication = application;

    // Update the renderer
    _renderer = new IloExplorerTreeRenderer(application.getResourceProvider(),
                             new IloDefaultIconProvider(application.getApplicationContext(), application.getResourceProvider()), 
                             viewSummaryHelper);
    setCellRenderer(_renderer);

    // Open paths are saved before the model is replaced and reopened after the two-level
    // expansion, so nodes the user had opened stay open.
    IloOpenPathRecorder recorder = new IloOpenPathRecorder(this);
    recorder.saveOpenPath();
    
    // Update the model
    getScenarioExplorerModel().setScenarioExplorerConfig(
                scenarioExplorerConfig, application.getViewService());
    // expand all nodes just to the 2nd level
    expandAll(new TreePath(getScenarioExplorerModel().getRoot()), 1);
    
    recorder.openSavedPath();
  }

  /**
   * Expands the path, then its descendants down to level more levels. A call with 1 expands the
   * root and each direct child, then stops. A negative level never reaches 0 and so expands the
   * whole subtree.
   */
  private void expandAll(TreePath path, int level) {
    expandPath(path);
    if (level-- != 0) {
      final TreeModel model = getScenarioExplorerModel();
      Object parent = path.getLastPathComponent();
      if (!model.isLeaf(parent)) {
        int count = model.getChildCount(parent);
        for (int iChild = 0; iChild < count; ++iChild) {
          expandAll(path.pathByAddingChild(model.getChild(parent, iChild)), level);
        }
      }
    }
  }

  @Override
  public String getToolTipText(MouseEvent event) {

    TreePath path = getPathForLocation(event.getX(), event.getY());
    // Returns no tooltip when the mouse is not over a row.
    if (path == null) {
      return null;
    } else {
        Object lastPathComponent = path.getLastPathComponent();
        return _renderer.getToolTipText( lastPathComponent);      
    }
  }

  /**
   * JTree's constructor calls updateUI() before this class's fields are set, so _renderer is null
   * on that first call and must be checked.
   */
  @Override
  public void updateUI() {
    if (_renderer != null) {
      final FontUIResource fontUIS = (FontUIResource) UIManager
          .getFont("Tree.font");
      // Deriving a font at the same size yields a plain Font rather than a FontUIResource, so the
      // look and feel does not swap it out when super.updateUI() runs.
      final Font newF = fontUIS.deriveFont((float)fontUIS.getSize());
      _renderer.setFont(newF);
    }
    super.updateUI();
  }

  public void popup() {
    _popupHandler.popup(new ActionEvent(this, 0, null));
  }
  
  ///// Edit item /////
  private IloStudioApplication getStudioApplication() {
    return _studioApplication;
  }

  public void editViewDescription(IloScenarioView view) {
    IloResourceProvider provider = getStudioApplication().getResourceProvider();
    String message = provider.getFormattedString("ScenarioExplorer.editViewDescription", new Object[] {
      view.getViewDescription().getDisplayName() });
    IloViewStateService viewStateService = getStudioApplication().getViewStateService();
    // A view that is already active is not opened again, and no events are fired for it.
    if (viewStateService.getActiveView() != view) {
      openingView(view.getId());
      // OPENING_VIEW_EVENT is fired on the calling thread before submission. VIEW_OPENED_EVENT
      // follows later from the task.
      IloTaskServiceImpl.getInstance().submit(new OpenViewTask(message, view, viewStateService));
    }
  }

  protected void openingView(String viewId) {
    fireExplorerTreeEvent(new ExplorerTreeEvent(this, OPENING_VIEW_EVENT, viewId));
  }

  protected void viewOpened(String viewId) {
    fireExplorerTreeEvent(new ExplorerTreeEvent(this, VIEW_OPENED_EVENT, viewId));
  }

  public class EditItemHandler extends MouseAdapter implements KeyListener {

    private boolean _quiet = false;

    // Quiet mode suppresses the editing of the selection.
    public void setQuiet(boolean quiet) {
      _quiet = quiet;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      if (!e.isPopupTrigger()) {
        // Only single clicks edit. Double clicks are left to the tree's own expand and collapse
        // handling.
        if (e.getClickCount() > 1)
          return; // let the default tree handling open/close the tree nodes
        TreePath path = getPathForLocation(e.getX(), e.getY());
        if (path == null)
          return;
        // The clicked row is selected first, so a single click both selects a view item and opens
        // its view.
        setSelectionPath(path);
        editSelection(path);
      }
    }

    public void keyTyped(KeyEvent e) {
      if (e.getKeyChar() == '\n') { // Enter => edit selection
        TreePath path = getSelectionPath();
        if (path != null) {
          editSelection(path);
        }
      }
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    private void editSelection(final TreePath path) {
      if (_quiet) {
        return;
      }

      if (path.getLastPathComponent() instanceof IloScenarioTreeNode) {
        IloScenarioTreeNode explorerItemNode = (IloScenarioTreeNode) path
            .getLastPathComponent();
        if (explorerItemNode.getExplorerItem() instanceof IloViewDescription) {
          editViewDescription(explorerItemNode.getView());
        }
      }

    }
  }

  private final class OpenViewTask extends IloTask {

    private final IloScenarioView view;
    private final IloViewStateService viewStateService;

    private OpenViewTask(String name, IloScenarioView testView, IloViewStateService testViewStateService) {
      super(name);
      this.view = testView;
      this.viewStateService = testViewStateService;
    }

    /**
     * Listeners are notified only after openView returns. An exception from openView means no
     * VIEW_OPENED_EVENT is fired.
     */
    public void run(IloProgressMonitor monitor) {
      viewStateService.openView(view.getId());
      // Notify the listeners
      viewOpened(view.getId());
    }

  }
  
  //------------ Fire events in the tree ----------------
  
  public static final String OPENING_VIEW_EVENT = "OpeningView";
  public static final String VIEW_OPENED_EVENT = "ViewOpened";
  /**
   * Event object for various Tree Events.
   */
  public static class ExplorerTreeEvent extends EventObject {
    private String _id;
    private String _viewId;
    
    /**
     * Constructs a new TreeEvent object.
     * 
     * @param tree View Explorer Tree
     * @param eventId Tree Event type identifier
     * @param viewId identifier of the view concerned by the event
     */
    public ExplorerTreeEvent(IloScenarioExplorerTree tree,
                             String eventId, String viewId) {
      super(tree);
      _id = eventId;
      _viewId = viewId;
    }

    /**
     * Retrieves the Tree Event identifier.
     * 
     * @return the Tree Event type identifier
     */
    public String getId() {
      return _id;
    }
    
    /**
     * Retrieves the View identifier.
     * 
     * @return the View identifier
     */
    public String getViewId() {
      return _viewId;
    }
    
  }
  
  /**
   * Register an {@link ExplorerTreeListener} with this
   * {@link IloScenarioExplorerTree} object. This allows other objects to receive {@link ExplorerTreeEvent}s from this
   * manager.
   * 
   * @param listener the new {@link ExplorerTreeListener} to be added
   */
  public void addExplorerTreeListener(ExplorerTreeListener listener) {
    synchronized (_treeListeners) {
      _treeListeners.add(listener);
    }
  }

  /**
   * Remove an {@link ExplorerTreeListener} from this {@link IloScenarioExplorerTree} object.
   * 
   * @param listener the new {@link ExplorerTreeListener} to be removed
   */
  public void removeExplorerTreeListener(ExplorerTreeListener listener) {
    synchronized (_treeListeners) {
      _treeListeners.remove(listener);
    }
  }
  
  protected void fireExplorerTreeEvent(ExplorerTreeEvent event) {
    synchronized (_treeListeners) {
      // Dispatch runs over an array copy, so a listener may add or remove listeners during the
      // call without breaking the loop. A listener removed that way still receives the current
      // event.
      for (ExplorerTreeListener listener:_treeListeners.toArray(new ExplorerTreeListener[_treeListeners.size()])) {
        listener.explorerTreeEvent(event);
      }
    }
  }
  
  /**
   * Interface definition for objects that are interested in {@link ExplorerTreeEvent}s from a {@link IloScenarioExplorerTree}.
   * 
   * @see IloScenarioExplorerTree#addExplorerTreeListener(IloScenarioExplorerTree.ExplorerTreeListener)
   * @see IloScenarioExplorerTree#removeExplorerTreeListener(IloScenarioExplorerTree.ExplorerTreeListener)
   */
  public interface ExplorerTreeListener extends EventListener {

    /**
     * An {@link ExplorerTreeEvent} has been fired.
     * 
     * @param evt the {@link ExplorerTreeEvent} that has been fired
     */
    public void explorerTreeEvent(IloScenarioExplorerTree.ExplorerTreeEvent evt);

  }
  
  // Mouse listener that highlights the ScenarioView items with associated views while the mouse hovers over them.
  private final class HyperlinkMouseListener extends MouseAdapter {
    @Override
    public void mouseExited(MouseEvent e) {
      setCursor(Cursor.getDefaultCursor());
      checkHighlightNode(null);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
      checkHighlightNode(getNode(e));
    }

    @Override
    public void mouseMoved(MouseEvent event) {
      checkHighlightNode(getNode(event));
    }
    
    protected boolean isScenarioViewNode(Object node) {
      if (node instanceof IloScenarioTreeNode) {
        IloScenarioTreeNode itemNode = (IloScenarioTreeNode) node;
        IloExplorerItem item = itemNode.getExplorerItem();
        return (item instanceof IloViewDescription && itemNode.getView()!=null);
      }
      return false;
    }
    
    private void checkHighlightNode(Object node) {
      // check if node changed - otherwise nothing to do
      node = (isScenarioViewNode(node) ? node : null);
      // Non-view nodes are mapped to null beforehand, so only view items with an open view are
      // ever highlighted. Nodes are compared by identity.
      Object old = _renderer.getHighlightedNode();
      // Both the old and the new node fire a change event, so the renderer repaints the one losing
      // the highlight and the one gaining it.
      if (node != old) {
        _renderer.setHighlightedNode(node);
        // repaints the changed nodes
        if (old != null) {
          // repaint the old one (de-activated now)
          getScenarioExplorerModel().fireNodeChanged(old);              
        }
        if (node != null) {
          // repaint the new one (activated now)
          getScenarioExplorerModel().fireNodeChanged(node);
        }
      } 
    }
    
    private Object getNode(MouseEvent event) {
      Point p = event.getPoint();
      int selRow = getRowForLocation(p.x, p.y);
      TreeCellRenderer r = getCellRenderer();
      // Returns null outside any row or before a renderer is set, which clears the highlight.
      if (selRow != -1 && r != null) {
        TreePath path = getPathForRow(selRow);
        return (path.getLastPathComponent());
      }
      return null;
    }
  }  


  //  Handler class that stores the expand/collapse state for the tree nodes.
  private class ExpandStateHandler {
    // Current expand states.
    private Map<String, Boolean> _origStates = null;
    private Map<String, Boolean> _states = new HashMap<String, Boolean>();

    // Settings tags and attrs.
    private static final String SETTINGS_PARENT_TAGNAME = "ExpandStates";
    private static final String SETTINGS_TAGNAME = "ExpandState";
    private static final String ID_ATTR = "id";
    private static final String EXPANDED_ATTR = "expanded";

    // Call startUpdate() / stopUpdate() around the tree model update.
    public void startUpdate() {
      _origStates = _states;
      _states = new HashMap<String, Boolean>();
    }

    public boolean hasExpandedState(TreePath path) {
      String id = getId(path.getLastPathComponent());
      return (id != null);
    }

    public boolean isExpanded(TreePath path) {
      String id = getId(path.getLastPathComponent());

      if (id == null) {
        return isExpandedByDefault(path);
      }
      
      // During an update, each stored state is moved to the new map once. A second node with the
      // same id then finds nothing in _origStates and falls back to the default.
      if (_origStates != null) {
        // We are during tree update. Need to preserve state of previous nodes.
        Boolean state = _origStates.remove(id);
        if (state != null) {
          _states.put(id, state);
          return state;
        }
        return isExpandedByDefault(path);
      } else {
        Boolean state = _states.get(id);
        return (state != null) ? state : isExpandedByDefault(path);
      }
    }

    protected boolean isExpandedByDefault(TreePath path) {
      // The path count includes the hidden root. A root child has count 2 and is expanded, while a
      // grandchild has count 3 and is collapsed.
      return path.getPathCount() < 3;
    }

    /**
     * Expanding a node implies its ancestors are open, so all ids on the path are recorded TRUE.
     * Collapsing records FALSE only for the last node.
     */
    public void setExpandedState(TreePath path, boolean expanded) {
      if (expanded) {
        for (Object comp : path.getPath()) {
          String id = getId(comp);
          if (id != null) {
            _states.put(id, Boolean.TRUE);
          }
        }
      } else {
        // Collapsing a node does not affect the states of its parents.
        String id = getId(path.getLastPathComponent());
        if (id != null) {
          _states.put(id, Boolean.FALSE);
        }
      }
    }

    public String getId(Object comp) {
      return (comp instanceof IloScenarioTreeNode)
        ? ((IloScenarioTreeNode) comp).getId()
        : null;
    }

    public void stopUpdate() {
      // Whatever is left in states not restored will be lost.
      _origStates = null;
    }

    // Apply expanded state to the given model according to the states that were specified upon readSettings().
    public void apply(IloScenarioExplorerTreeModel model) {
      // Expanded states are applied to the model's nodes through the handler's update cycle.
      startUpdate();
      apply(model, model.getRoot(), new TreePath(model.getRoot()), 0);
      stopUpdate();
    }

    /**
     * Recursive worker for apply(model). It reads _origStates without a null check, so it must
     * only run between startUpdate() and stopUpdate(). Each node with a stored state has that
     * entry moved from _origStates to _states, so entries for ids no longer in the model are
     * dropped at stopUpdate().
     */
    public void apply(IloScenarioExplorerTreeModel model, Object root, TreePath path, int level) {
      boolean set = false;
      String id = getId(root);
      if (id != null) {
        Boolean state = _origStates.remove(id);
        if (state != null) {
          _states.put(id, state);
          // This resolves to the handler's own setExpandedState, not JTree's, so it only records
          // the state in _states and does not expand any row. Recording TRUE also marks every
          // ancestor with an id as expanded.
          setExpandedState(path, state);
          set = true;
        }
      }
      // Level 0 is the root and level 1 its children, so only those two levels default to
      // expanded. Deeper nodes with no stored state are left unrecorded.
      if (!set) {
        // Nodes without a stored state are expanded on the first two levels.
        if (level < 2) {
          setExpandedState(path, true);
        }
      }

      // Apply the loaded expand state to the children.
      ++level;
      int count = model.getChildCount(root);
      for (int i = 0; i < count; ++i) {
        Object child = model.getChild(root, i);
        apply(model, child, path.pathByAddingChild(child), level);
      }
    }

    public void readSettings(IloSettings settings) {
      // Existing states are discarded even when the settings hold no ExpandStates element. Only
      // the first such element is read.
      _states.clear();
      IloSettings[] statesParent = settings.getChildren(SETTINGS_PARENT_TAGNAME);
      if (statesParent != null && statesParent.length != 0) {
        for (IloSettings stateSettings : statesParent[0].getChildren(SETTINGS_TAGNAME)) {
          // Any value other than "true", ignoring case, including a missing one, is read as
          // collapsed.
          _states.put(stateSettings.getString(ID_ATTR),
                      Boolean.valueOf(stateSettings.getString(EXPANDED_ATTR)) );
        }
      }
    }

    public void writeSettings(IloSettings settings) {
      // Only the first ExpandStates child is removed before the fresh one is written from _states.
      IloSettings[] statesParent = settings.getChildren(SETTINGS_PARENT_TAGNAME);
      if (statesParent != null && statesParent.length != 0) {
        settings.removeChild(statesParent[0]);
      }

      settings = settings.addChild(SETTINGS_PARENT_TAGNAME);

      for (Map.Entry<String, Boolean> entry : _states.entrySet()) {
        IloSettings childSettings = settings.addChild(SETTINGS_TAGNAME);
        childSettings.setString(ID_ATTR, entry.getKey());
        childSettings.setString(EXPANDED_ATTR,
                                Boolean.toString(entry.getValue().booleanValue()));
      }
    }
  }
}
