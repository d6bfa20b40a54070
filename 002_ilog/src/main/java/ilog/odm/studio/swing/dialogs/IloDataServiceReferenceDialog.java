/*
 * Shows a dialog for picking scenario links from the data service, either across all workspaces
 * or, in recycle bin mode, from the recycle bin alone. DataServiceTreeModel turns the service into
 * a tree: its root is the data service, its top-level children are the cached workspace list, and
 * deeper levels come from each workspace's or folder's children. A JIDE CheckBoxTree shows the
 * model and puts a check box only on scenario links. Every change to the checked paths calls
 * updateButtonsUI, which enables or disables the approve and empty buttons based on the selection
 * and the user's permissions.
 */
package ilog.odm.studio.swing.dialogs;

import com.jidesoft.swing.CheckBoxTree;
import com.jidesoft.swing.CheckBoxTreeCellRenderer;
import com.jidesoft.swing.CheckBoxTreeSelectionModel;

import ilog.odm.datasvc.IloRecycleBin;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.studio.security.IloAclHelper;
import ilog.odm.studio.swing.util.treetable.AbstractTreeTableModel;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.IloTask;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.IloSwingTaskService;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The Class IloDataServiceReferenceDialog is the dialog that prompts the user for a scenario selection from the 
 * ODM Data Service. In the RecycleBin mode it lets you select scenarios from the recycle bin.
 */
public class IloDataServiceReferenceDialog extends IloAbstractDataServiceDialog
{
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012"; //$NON-NLS-1$

  private static final long serialVersionUID = -181309353357055932L;

  /**
   * Created in buildSelectorUI, so it is null until the base class builds the UI; the button and
   * selection methods below read it.
   */
  protected CheckBoxTree _tree;
  protected boolean _recycleBinMode = false;
  protected DataServiceTreeModel _dsModel;

  // if non-null, this is the folder into which we are putting the scenarios
  // referenced by the objects selected by this dialog.
  protected IloWorkspaceFolder _target = null;

  /**
   * Constructs an IloDataServiceReferenceDialog with the specified provider, application context and recycle bin flag.
   * @param provider The provider for MessageFormat and UI icons.
   * @param applicationContext The ODM Studio application context.
   * @param recycleBinMode The flag that indicates whether this is a recycle bin mode.
   * @param target The target workspace child in which the items are referenced.
   */
  public IloDataServiceReferenceDialog(IloResourceProvider provider,
      IloApplicationContext applicationContext, boolean recycleBinMode,
      IloWorkspaceFolder target)
  {
    super(provider, applicationContext);
    _recycleBinMode = recycleBinMode;
    _target = target;
  }

  protected void initTexts()
  {
    super.initTexts();
    _titleText = _provider
        .getFormattedString(
            _recycleBinMode ? "DataServiceDialog.recycleBin.title" : "DataServiceDialog.Reference.title", null); //$NON-NLS-1$ //$NON-NLS-2$
    _headerText = _provider
        .getFormattedString(
            _recycleBinMode ? "DataServiceDialog.recycleBin.header" : "DataServiceDialog.Reference.header", null); //$NON-NLS-1$ //$NON-NLS-2$
    _approveText = _provider
        .getFormattedString(
            _recycleBinMode ? "DataServiceDialog.recycleBin.approve" : "DataServiceDialog.Reference.approve", null); //$NON-NLS-1$ //$NON-NLS-2$
    if (_recycleBinMode)
      _cancelText = _provider.getFormattedString(
          "DataServiceDialog.recycleBin.close", null); //$NON-NLS-1$
  }

  protected void buildUI()
  {
    super.buildUI();
    updateButtonsUI();
  }

  protected void buildButtonsUI(JPanel panel, String approveText,
      String cancelText, String extraText)
  {
    // the "empty recycle bin" button is only offered in single-user mode
    if (_recycleBinMode && !((IloDataService) _dataService).isMultiUserMode())
    {
      extraText = _provider.getFormattedString(
          "DataServiceDialog.recycleBin.empty", null); //$NON-NLS-1$
    }
    super.buildButtonsUI(panel, approveText, cancelText, extraText);
  }

  protected void extraSelection()
  {
    emptyRecycleBin();
  }

  private void emptyRecycleBin()
  {
    // The recycle bin is emptied only after the user answers Yes; No or closing the prompt does
    // nothing.
    int choice = JOptionPane.showConfirmDialog(this, _provider
        .getFormattedString("DataServiceDialog.recycleBin.confirm.message", //$NON-NLS-1$ 
            null), _provider.getFormattedString(
        "DataServiceDialog.recycleBin.confirm.title", null), //$NON-NLS-1$ 
        JOptionPane.YES_NO_OPTION);
    if (choice == JOptionPane.YES_OPTION)
    {
      IloTask task = new IloTask(_provider
          .getFormattedString("IloAdminToolPanel_emptyingRecycleBin", //$NON-NLS-1$ 
              null))
      {
        public void run(IloProgressMonitor progressMonitor) throws Exception
        {
          _dataService.getRecycleBin().empty();

          //need to update some ui elements and close the dialog
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              ((DataServiceTreeModel) _tree.getModel()).reload();
              // Checked paths may point at items that are no longer in the reloaded tree, so they
              // are cleared before the buttons are recomputed.
              _tree.getCheckBoxTreeSelectionModel().clearSelection();
              updateButtonsUI();
              // Closes the dialog as an approval; the selection was just cleared, so
              // getSelectedScenarios returns an empty list afterwards.
              approveSelection();
            }
          });
        }
      };
      IloSwingTaskService.executeTaskWithProgressGUI(task,
          IloSwingTaskService.findRootPaneContainer(this));
    }
  }

  private void updateButtonsUI()
  {
    _approveButton.setEnabled(isApprovedEnabled());
    // The extra button can be absent, for example outside recycle bin mode or in multi-user mode,
    // when buildButtonsUI leaves extraText unchanged.
    if (_extraButton != null)
      _extraButton.setEnabled(isEmptyRecycleBinEnabled());
  }

  private boolean isApprovedEnabled()
  {
    // Approval needs both a target folder and at least one checked scenario link. In recycle bin
    // mode the restore permission is checked on the target's workspace; otherwise the create-item
    // permission is checked on the target folder itself.
    if (_target != null && !isScenarioSelectionEmpty())
    {
      if (_recycleBinMode)
        return IloAclHelper.hasRestorePermission(_applicationContext,
            _target.getWorkspace());
      else
        return IloAclHelper.hasCreateWorkspaceItemPermission(
            _applicationContext, _target);
    }
    return false;
  }

  private boolean isEmptyRecycleBinEnabled()
  {
    // Empty is allowed only if the bin has at least one child and the user holds the recycle bin
    // permission; a bin with no children keeps the button disabled.
    return !(_dataService.getRecycleBin().getChildren().isEmpty())
        && IloAclHelper.hasRecycleBinPermission(_applicationContext);
  }

  /**
   * Returns false as soon as any checked path ends in a scenario link. Checked workspaces or
   * folders do not count, so a selection holding only folders is treated as empty.
   */
  private boolean isScenarioSelectionEmpty()
  {
    TreePath[] paths = _tree.getCheckBoxTreeSelectionModel()
        .getSelectionPaths();
    if (paths != null)
    {
      for (int i = 0; i < paths.length; i++)
      {
        TreePath p = paths[i];
        // check if the object is a scenario
        if (p.getLastPathComponent() instanceof IloScenarioLink)
          return false;
      }
    }
    return true;
  }

  public void setApplicationContext(IloApplicationContext applicationContext)
  {
    super.setApplicationContext(applicationContext);
    // Gives the tree model the new context, which fetches the service again and reloads the
    // top-level list.
    _dsModel.setApplicationContext(_applicationContext);
  }

  /**
   * Gets the selected scenarios.
   * @return The collection of scenarios selected by the user.
   */
  public Collection<IloScenarioLink> getSelectedScenarios()
  {
    // A new list is built on each call, in the order the selection model returns its paths; only
    // scenario links are kept.
    List<IloScenarioLink> scenarios = new ArrayList<IloScenarioLink>();
    CheckBoxTreeSelectionModel selectionModel = _tree
        .getCheckBoxTreeSelectionModel();
    TreePath[] paths = selectionModel.getSelectionPaths();
    if (paths != null)
    {
      for (int i = 0; i < paths.length; i++)
      {
        Object component = paths[i].getLastPathComponent();
        if (component instanceof IloScenarioLink)
          scenarios.add((IloScenarioLink) component);
      }
    }
    return scenarios;
  }

  /**
   * Creates the Data Service Tree Model.
   * @return The Tree Model to be used.
   */
  protected DataServiceTreeModel createDSTreeModel()
  {
    // Subclasses can override this factory to supply another model; buildSelectorUI calls it once
    // and keeps the result in _dsModel.
    return new DataServiceTreeModel(_provider, _applicationContext,
        _recycleBinMode);
  }

  protected DataServiceTreeModel getDSTreeModel()
  {
    return _dsModel;
  }

  protected JComponent buildSelectorUI()
  {
    _dsModel = createDSTreeModel();
    _tree = new CheckBoxTree(_dsModel)
    {
      /*
       * override createCellRenderer method, 
       * so that only scenario link nodes get a check box;
       * all other nodes are drawn by the actual cell renderer alone
       */
      protected CheckBoxTreeCellRenderer createCellRenderer(
          TreeCellRenderer renderer)
      {
        // The wrapper passes scenario links to the check box renderer. Every other value goes
        // straight to the actual renderer, so workspaces and folders are drawn without a check
        // box.
        final CheckBoxTreeCellRenderer checkBoxTreeCellRenderer = new CheckBoxTreeCellRenderer(
            renderer)
        {
          public Component getTreeCellRendererComponent(JTree tree,
              Object value, boolean selected, boolean expanded, boolean leaf,
              int row, boolean hasFocus)
          {
            if (value instanceof IloScenarioLink)
            {
              return super.getTreeCellRendererComponent(tree, value, selected,
                  expanded, leaf, row, hasFocus);
            }
            return getActualCellRenderer().getTreeCellRendererComponent(
                tree, value, selected, expanded, leaf, row, hasFocus);
          }
        };
        // When the tree's cellRenderer property is replaced later, the new renderer becomes the
        // one this wrapper delegates to, so the check box logic keeps wrapping whatever renderer
        // the tree uses.
        addPropertyChangeListener("cellRenderer", new PropertyChangeListener() //$NON-NLS-1$
            {
              public void propertyChange(PropertyChangeEvent evt)
              {
                checkBoxTreeCellRenderer.setActualTreeRenderer((TreeCellRenderer) evt.getNewValue());
              }
            });
        return checkBoxTreeCellRenderer;
      }
    };
    // The data service root is hidden, so the top visible rows are the workspaces, or the single
    // recycle bin in that mode.
    _tree.setRootVisible(false);
    _tree.setShowsRootHandles(true);
    CheckBoxTreeCellRenderer cellRenderer = (CheckBoxTreeCellRenderer) _tree
        .getCellRenderer();
    final TreeCellRenderer actualCellRenderer = _tree.getActualCellRenderer();
    // Wraps the tree's current renderer so that labels show the model's name and icon rather than
    // the node's toString.
    cellRenderer.setActualTreeRenderer(new TreeCellRenderer()
    {
      public Component getTreeCellRendererComponent(JTree tree, Object value,
          boolean selected, boolean expanded, boolean leaf, int row,
          boolean hasFocus)
      {
        // Leaf status comes from the node type and not from the child count. An empty folder is
        // still drawn as a folder, and a scenario link is always drawn as a leaf.
        leaf = value instanceof IloScenarioLink;
        Component c = actualCellRenderer.getTreeCellRendererComponent(tree,
            value, selected, expanded, leaf, row, hasFocus);
        if (c instanceof JLabel)
        {
          JLabel l = (JLabel) c;
          l.setText((String) _dsModel.getValueAt(value,
              DataServiceTreeModel.ITEM_NAME));
          Icon i = (Icon) _dsModel.getValueAt(value,
              DataServiceTreeModel.ICON);
          // A null icon, as for the data service root or a link without a scenario, keeps whatever
          // icon the wrapped renderer chose.
          if (i != null)
          {
            l.setIcon(i);
          }
        }
        return c;
      }
    });

    // register a listener to enable/disable the approve and empty buttons
    _tree.getCheckBoxTreeSelectionModel().addTreeSelectionListener(
        new TreeSelectionListener()
        {
          public void valueChanged(TreeSelectionEvent e)
          {
            updateButtonsUI();
          }
        });

    // With dig-in off, checking a workspace or folder does not check its descendants, so only
    // directly checked scenario links reach getSelectedScenarios.
    _tree.getCheckBoxTreeSelectionModel().setDigIn(false);
    // Row 0 is the first visible top-level node because the root is hidden. In recycle bin mode
    // that is the bin, so its items show when the dialog opens.
    _tree.expandRow(0);
    return _tree;
  }

  /**
   * Defines the TableModel for the ODM Data Service.
   */
  public static class DataServiceTreeModel extends AbstractTreeTableModel
  {
    /**
     * Indices 0 to 2 are the three table columns reported by getColumnCount. ICON lies outside
     * that range on purpose: it is a hidden key that only the renderer passes to getValueAt.
     */
    static final int ITEM_NAME = 0;
    static final int DATE_MODIFIED = 1;
    static final int LAST_MODIFIER = 2;
    static final int ICON = 1001;

    protected IloResourceProvider _provider;
    protected ilog.odm.datasvc.IloDataService _dataService;
    /**
     * Cached top-level children of the root; reload refills it, and getChild and getChildCount
     * read it for the root.
     */
    protected List<IloWorkspaceFolder> _workspaces;
    protected boolean _recycleBinMode;

    /**
     * Creates a new DataServiceTreeModel.
     * 
     * @param provider
     *          resource provider.
     * @param applicationContext
     *          the studio application context, which is required to get the
     *          data service and user settings.
     */
    public DataServiceTreeModel(IloResourceProvider provider,
        IloApplicationContext applicationContext, boolean recycleBinMode)
    {
      // The data service object becomes the tree root, which is why getChild and getValueAt test
      // for IloDataService.
      super(applicationContext.getService(ilog.odm.datasvc.IloDataService.class));
      _provider = provider;
      _recycleBinMode = recycleBinMode;
      // Field initializers, including _comparator, have already run by this point, so the reload
      // inside can sort.
      setApplicationContext(applicationContext);
    }

    /**
     * Sets the application context
     * 
     * @param applicationContext
     *          the studio application context, which is required to get the
     *          data service and user settings.
     */
    public void setApplicationContext(IloApplicationContext applicationContext)
    {
      _dataService = applicationContext
          .getService(ilog.odm.datasvc.IloDataService.class);
      reload();
    }

    protected void reload()
    {
      // The same list instance is reused after the first call, so it is cleared and refilled
      // instead of being replaced.
      if (_workspaces == null)
        _workspaces = new ArrayList<IloWorkspaceFolder>();
      else
        _workspaces.clear();
      if (_recycleBinMode)
        _workspaces.add(_dataService.getRecycleBin());
      else
      {
        _workspaces.addAll(_dataService.getWorkspaces());
        // The comparator orders workspaces by name, ignoring case. For example, "beta", "Alpha"
        // and "gamma" become "Alpha", "beta", "gamma".
        Collections.sort(_workspaces, _comparator);
      }
      // Signals a structure change from the root, so views rebuild the whole tree, including rows
      // for items that are gone.
      fireTreeStructureChanged(getRoot(), new Object[] { getRoot() }, null,
          null);
    }

    public int getColumnCount()
    {
      return 3;
    }

    public String getColumnName(int columnIndex)
    {
      switch (columnIndex)
      {
      case ITEM_NAME:
        return _provider.getFormattedString(
            "DataServiceDialog.Table.Name", null); //$NON-NLS-1$
      case DATE_MODIFIED:
        return _provider.getFormattedString(
            "DataServiceDialog.Table.Date", null); //$NON-NLS-1$
      case LAST_MODIFIER:
        return _provider.getFormattedString(
            "DataServiceDialog.Table.Author", null); //$NON-NLS-1$
      }
      // Index values outside the three columns, including ICON, have no header name.
      return null;
    }

    public Class<?> getColumnClass(int columnIndex)
    {
      switch (columnIndex)
      {
      case ITEM_NAME:
        return String.class;
      case DATE_MODIFIED:
        return Date.class;
      case LAST_MODIFIER:
        return String.class;
      }
      return Object.class;
    }

    public Object getValueAt(Object node, int columnIndex)
    {
      // Nodes are tested by type in this order. IloWorkspace is checked before IloWorkspaceFolder,
      // so a node matching both gets workspace values, including the date and author columns.
      if (node instanceof ilog.odm.datasvc.IloDataService)
      {
        switch (columnIndex)
        {
        case ITEM_NAME:
          return "Data Service"; //$NON-NLS-1$
        case ICON:
          return null;
        }
      } else if (node instanceof IloWorkspace)
      {
        IloWorkspace workspace = (IloWorkspace) node;
        switch (columnIndex)
        {
        case ITEM_NAME:
          // The recycle bin gets a localized display name and its own icon rather than its stored
          // name.
          return workspace instanceof IloRecycleBin ? _provider
              .getFormattedString("DataServiceDialog.recycleBinName", null) //$NON-NLS-1$
              : workspace.getName();
        case ICON:
          return workspace instanceof IloRecycleBin ? _provider
              .getImageIcon("Icons.RecycleBin") //$NON-NLS-1$
              : _provider.getImageIcon("Icons.workspace"); //$NON-NLS-1$
        case DATE_MODIFIED:
          return workspace.getLastModificationDate();
        case LAST_MODIFIER:
          IloUser author = workspace.getLastModifier();
          // A missing last modifier yields a null cell instead of an exception.
          return author == null ? null : author.getName();
        }
      } else if (node instanceof IloWorkspaceFolder)
      {
        // Plain folders have no date or author values, so those columns fall through to null.
        IloWorkspaceFolder folder = (IloWorkspaceFolder) node;
        switch (columnIndex)
        {
        case ITEM_NAME:
          return folder.getName();
        case ICON:
          return _provider.getImageIcon("Icons.workspaceFolder"); //$NON-NLS-1$
        }
      } else if (node instanceof IloScenarioLink)
      {
        IloScenarioLink reference = (IloScenarioLink) node;
        IloScenario scenario = reference.getScenario();
        // A link whose scenario is null has no values for any column, not even a name, so the
        // renderer sets null as its label text.
        if (scenario != null)
        {
          switch (columnIndex)
          {
          case ITEM_NAME:
            return reference.getName();
          case ICON:
            return _provider.getImageIcon("Icons.scenarioContext"); //$NON-NLS-1$
          case DATE_MODIFIED:
            return scenario.getLastModificationDate();
          case LAST_MODIFIER:
            IloUser author = scenario.getLastModifier();
            return author == null ? null : author.getName();
          }
        }
      }
      return null;
    }

    public Object getChild(Object parent, int index)
    {
      if (parent instanceof ilog.odm.datasvc.IloDataService)
      {
        // Indexes into the cached list; an index outside 0 to size-1 throws from List.get.
        return _workspaces.get(index);
      } else if (parent instanceof IloWorkspace)
      {
        IloWorkspace workspace = (IloWorkspace) parent;
        List<IloWorkspaceItem> children = workspace.getChildren();
        // Workspace and folder children are read live from the data service each time rather than
        // cached. A null child list gives a null child here and a count of 0 below.
        return (children == null) ? null : (IloWorkspaceItem) children
            .get(index);
      } else if (parent instanceof IloWorkspaceFolder)
      {
        IloWorkspaceFolder folder = (IloWorkspaceFolder) parent;
        List<IloWorkspaceItem> children = folder.getChildren();
        return (children == null) ? null
            : (IloWorkspaceItem) children.get(index);
      }
      return null;
    }

    public int getChildCount(Object parent)
    {
      if (parent instanceof ilog.odm.datasvc.IloDataService)
      {
        return _workspaces.size();
      } else if (parent instanceof IloWorkspace)
      {
        IloWorkspace workspace = (IloWorkspace) parent;
        List<IloWorkspaceItem> children = workspace.getChildren();
        return (children == null) ? 0 : children.size();
      } else if (parent instanceof IloWorkspaceFolder)
      {
        IloWorkspaceFolder folder = (IloWorkspaceFolder) parent;
        List<IloWorkspaceItem> children = folder.getChildren();
        return (children == null) ? 0 : children.size();
      }
      // Scenario links and any other node type have no children, so the tree treats them as
      // leaves.
      return 0;
    }

    private final Comparator<IloWorkspaceFolder> _comparator = new Comparator<IloWorkspaceFolder>()
    {
      public int compare(IloWorkspaceFolder w0, IloWorkspaceFolder w1)
      {
        // Only two workspaces are ordered by name. Any pair involving another folder type compares
        // as 0, and Collections.sort is stable, so such entries keep their relative order from
        // getWorkspaces.
        return (w0 instanceof IloWorkspace && w1 instanceof IloWorkspace) ? (w0
            .getName().compareToIgnoreCase(w1.getName()))
            : 0;
      }
    };
  }
}
