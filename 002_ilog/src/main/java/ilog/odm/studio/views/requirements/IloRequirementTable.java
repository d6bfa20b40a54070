/*
 * Shows requirements as a sortable tree table, with a name column drawn by a tree and a priority
 * column edited through a combo of priorities. The constructor builds an IloRequirementTreeModel,
 * links it to the tree, and swaps in the relaxation-aware tree renderer and the priority renderer
 * and editor. It then sets up header sorting and loads data through setResultData. setResultData
 * reloads the model while saving and restoring which paths are expanded, and both sorting and the
 * inner data listener call it again. The data listener gathers change events between
 * notificationStart and notificationEnd, then repaints or reloads once.
 */
package ilog.odm.studio.views.requirements;

import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableChangeEvent;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.studio.swing.legend.IloLegendEnabledRenderer;
import ilog.odm.studio.swing.util.IloKeyBindingHandler;
import ilog.odm.studio.swing.util.IloOpenPathRecorder;
import ilog.odm.studio.swing.util.IloTablePopupHandler;
import ilog.odm.studio.swing.util.IloToolTipEnabledTreeTable;
import ilog.odm.studio.swing.util.table.IloSortableHeaderRenderer;
import ilog.odm.studio.swing.util.table.IloSortableTable;
import ilog.odm.studio.swing.util.table.IloSortingListener;
import ilog.odm.studio.swing.util.table.IloTableKeyActionBinding;
import ilog.odm.studio.swing.util.treetable.IloTreeTableKeyActionBinding;
import ilog.odm.studio.swing.util.treetable.TreeTableModelAdapter;
import ilog.odm.studio.views.IloComparisonManager;
import ilog.odm.studio.views.IloDataLinkProvider;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloPrioritySelection;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * This class displays the requirement tree in the scenario perspective.
 */
public class IloRequirementTable
        extends IloToolTipEnabledTreeTable
        implements IloSortableTable
{

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  private static final long serialVersionUID = -357701851036450164L;

  private final TableCellEditor _priorityEditor;
  private final IloResourceProvider _resourceProvider;
  private final TableCellRenderer _priorityRenderer;
  private final IloTablePopupHandler _popupHandler = new IloTablePopupHandler();
  private final IloRequirementRenderer _requirementRenderer;
  private final IloOpenPathRecorder _openPathRecorder;
  /**
   * Holds the last connector given to setResultData, which is reused when sorting or data events
   * force a reload.
   */
  IloDataLinkProvider _connector = null;
  private final IloComparisonManager _comparisonManager;
  private final IloDataListener _dataListener = new DataListener();
  /**
   * Names the table the model loads from; events on this table trigger a repaint or reload.
   */
  private final String _tableId;

  public IloRequirementTable(IloResourceProvider resourceProvider,
                             String viewId,
                             IloPrioritySelection prioritySelection,
                             IloComparisonManager comparisonManager,
                             IloEditFactory editFactory,
                             IloTableContainer tableContainer,
                             IloDataLinkProvider dataConnector,
                             String tableId,
                             boolean visible) {
    super(new IloRequirementTreeModel(viewId, resourceProvider, tableContainer, editFactory, tableId, visible));
    _comparisonManager = comparisonManager;
    // Linked before setResultData runs below, since that call reloads through this model.
    getRequirementModel().setTree(getTree());
    _openPathRecorder = new IloOpenPathRecorder(getTree());
    _tableId = tableId;
    this.addMouseListener(_popupHandler);

    //
    // Our requirement tree display doesn't have icons.
    ((DefaultTreeCellRenderer)this.getTree().getCellRenderer()).setClosedIcon(null);
    ((DefaultTreeCellRenderer)this.getTree().getCellRenderer()).setOpenIcon(null);
    ((DefaultTreeCellRenderer)this.getTree().getCellRenderer()).setLeafIcon(null);

    // Override the renderer to mark the relaxed requirement.
    _requirementRenderer =
      new IloRequirementRenderer(this.getTree().getCellRenderer());
    // The wrapper keeps the original renderer as its base, so the icon settings made above still
    // apply.
    this.getTree().setCellRenderer(_requirementRenderer);

    _resourceProvider = resourceProvider;
    // Priority cells are translated through the resource provider and then wrapped for the
    // comparison legend.
    _priorityRenderer =
        new IloLegendEnabledRenderer(new IloPriorityRenderer.Table(_resourceProvider),
                                     _comparisonManager);
    // false means the priority combo offers no "inherited" entry.
    _priorityEditor =
        new IloPriorityEditor(prioritySelection, false,
                                     new IloPriorityRenderer.List(_resourceProvider));

    // Boolean and String cells get the comparison-legend wrapper around their existing default
    // renderers.
    setDefaultRenderer(Boolean.class, new IloLegendEnabledRenderer(
                getDefaultRenderer(Boolean.class), _comparisonManager));

    setDefaultRenderer(String.class, new IloLegendEnabledRenderer(
                getDefaultRenderer(String.class), _comparisonManager));
    // The root node carries no row, so it is hidden and its children show as top-level rows with
    // handles.
    this.getTree().setRootVisible(false);
    this.getTree().setShowsRootHandles(true);
    setShowGrid(false);

    // Expand the root of the tree
    this.getTree().expandPath(getRequirementModel().getRootNode().getTreePath());

    // fix the min width of the first column from the size of a sample string.
    JLabel rendererJustForSize = new JLabel("this is a reasonable explanation message");
    // Column 0's minimum width is the pixel width of a sample sentence in a default label.
    int size0 = rendererJustForSize.getPreferredSize().width;
    this.getColumnModel().getColumn(0).setMinWidth( size0 );

    initSorting();

    // Runs after the tree renderer and path recorder exist because it uses both; it loads the data
    // and records the connector.
    setResultData( dataConnector );

    IloKeyBindingHandler.addShortcutOfPopupMenu(this, _popupHandler);
    IloTreeTableKeyActionBinding.addLeftRightKeyAction(this);
    IloTableKeyActionBinding.addSpaceKeyEditAction(this);
  }

  /**
  * Sets sorting table headers.
  */
  private void initSorting() {

    // Changes the header to use a sorting renderer
    // Sets up a listener for column sorting events.
    // Disable column reordering, it does not make
    // sense with column sorting
    getTableHeader().setDefaultRenderer(
        new IloSortableHeaderRenderer(getTableHeader()
     .getDefaultRenderer(),_resourceProvider));
    getTableHeader().addMouseListener(
        new IloSortingListener(getTableHeader(), this,_resourceProvider));
    // Reordering stays off so that view columns keep matching model columns and the sort state.
    getTableHeader().setReorderingAllowed(false);
  }

  public IloRequirementTreeModel getRequirementModel() {
    // The table model is an adapter over the tree-table model, so the requirement model is reached
    // through it.
    TreeTableModelAdapter treeTableModel = (TreeTableModelAdapter)getModel();
    return (IloRequirementTreeModel)treeTableModel.getTreeTableModel();
  }

  public void setResultData(IloDataLinkProvider connector) {
    // Expanded paths are saved before the reload and reopened after it, so the user's expansion
    // survives a refresh.
    _openPathRecorder.saveOpenPath();
    getRequirementModel().setResultData(_tableId);
    _requirementRenderer.setRequirementConnector( connector );
    _openPathRecorder.openSavedPath();
    
    _connector = connector;
  }

  @Override
  public TableCellEditor getCellEditor(int row, int column) {
    // Column tests use model indices, so the priority editor follows model column 2 wherever it is
    // displayed.
    int tcolumn = convertColumnIndexToModel(column);

    // priority column
    if (tcolumn == 2) {
      return _priorityEditor;
    }
    else {
      return super.getCellEditor(row, column);
    }
  }

  /**
   * Uses legend-enabled rendering for the name column and the priority
   * renderer for the priority column.
   */
  public TableCellRenderer getCellRenderer(int row, int column) {
    int tcolumn = convertColumnIndexToModel(column);
    if (tcolumn == 0) {
      // A new legend wrapper is built on every call for the name column.
      return new IloLegendEnabledRenderer(super.getCellRenderer(row, column), _comparisonManager);
    }
    else if (tcolumn == 2) {
      return _priorityRenderer;
    }
    else {
      return super.getCellRenderer(row, column);
    }
  }

  /**
   * Selects one specific requirement in the tree.
   */
  public void showRequirement(IloCompositeId requirement) {
    IloRequirementNode node = getRequirementModel().getRequirementNode(requirement);

    // can be null if requirement is not there.
    if (node == null)
      return;

    TreePath path = node.getTreePath();

    // Expanding the parent makes the row visible, so getRowForPath returns a real row index.
    this.getTree().expandPath(path.getParentPath());

    int row = this.getTree().getRowForPath(path);

    // Scrolls to the row's first cell before selecting its path.
    this.scrollRectToVisible(this.getCellRect(row, 0, true));
    this.getTree().getSelectionModel().setSelectionPath(path);

    this.repaint();
  }

  public void setPopupMenu(JPopupMenu menu, IloODMApplication application) {
    _popupHandler.setPopupMenu(menu, application);
  }

  /**************************************************************************
   * Implementation of IloSortableTable
   *************************************************************************/
  public IloSortableTable.SortingOrder getSortingOrder(int column) {
    column = convertColumnIndexToModel(column);
    return getRequirementModel().getSortingOrder(column);
  }
  public void sortSingleColumn(int column,
                               IloSortableTable.SortingOrder sortingOrder) {
    column = convertColumnIndexToModel(column);
    getRequirementModel().sortSingleColumn(column, sortingOrder);
    // The new order is applied by reloading the model with the current connector, which keeps
    // expanded paths.
    setResultData( _connector );
    this.repaint();
  }
  public int getDefaultSortingColumn(int column) {
    // Returns -1 for every column, so no column is sorted by default.
    return -1;
  }

  // Overriding getStringValue to translate priority values.
  protected String getStringValue(int row, int col) {
    // Unlike the editor and renderer checks, this uses the column index as given, without
    // converting it to a model index.
    if (col == 2) {
      return IloPriorityRenderer.convertValue(_resourceProvider, getValueAt(row, col));
    }
    else {
      return super.getStringValue(row, col);
    }
  }
  public IloDataListener getDataListener() {
    return _dataListener;
  }  

  private class DataListener implements IloDataListener {

    /**
     * Both flags are reset at notificationStart and read at notificationEnd, so one batch of
     * events causes at most one repaint and one reload.
     */
    private boolean _needRepaint = false;
    private boolean _dataChanged = false;

    public void notificationEnd() {
      if (_needRepaint) {
        IloRequirementTable.this.repaint();
      }
      if (_dataChanged) {
        // When both flags are set, the repaint runs first and then the reload.
        IloRequirementTable.this.setResultData(_connector);
      }
    }

    public void notificationStart() {
      _needRepaint = false;
      _dataChanged = false;
    }

    // IloDataListener interface
    public void rowAdded(IloAddRowEvent evt) {
      // Any added row in the requirement association table forces a reload.
      if (IloTableIds.RequirementAssociation().equals(evt.getTable())) {
        _dataChanged = true;
      }
      if (evt.getTable().equals(_tableId)) {
        _dataChanged = true;
      }
    }
    public void rowRemoved(IloDeleteRowEvent evt) {
      if (IloTableIds.RequirementAssociation().equals(evt.getTable())) {
        _dataChanged = true;
      }
      if (evt.getTable().equals(_tableId)) {
        _dataChanged = true;
      }
    }
    public void tableChanged(IloTableChangeEvent evt) {
      if (IloTableIds.RequirementAssociation().equals(evt.getTable())) {
        _dataChanged = true;
      }
      if (IloTableIds.ModifiedRequirementId().equals(evt.getTable())) {
        _dataChanged = true;
      }
      if (evt.getTable().equals(_tableId)) {
        _dataChanged = true;
      }
    }
    public void valueChanged(IloValueChangeEvent evt) {
      if (IloTableIds.RequirementAssociation().equals(evt.getTable())) {
        _dataChanged = true;
      }
      // A value change in the requirement table itself only repaints, while added, removed or
      // replaced rows force a reload.
      if (evt.getTable().equals(_tableId)) {
        _needRepaint = true;
      }
      // Value edits in the modified-requirement table only repaint, whereas a tableChanged on that
      // table reloads.
      if (IloTableIds.ModifiedRequirementId().equals(evt.getTable())) {
        _needRepaint = true;
      }
    }
  }
}
