/*
 * Shows the scenarios in the shared multi-scenario selection side by side in a summary table, and
 * keeps that table and the selection in step in both directions. The panel is built lazily on the
 * first getPanel call by a SummaryViewBuilder, which wraps each IloScenarioLink in a
 * RealScenarioFacade bean. Changes to the selection reach the table model through
 * multiScenarioSelectionUpdated on the Swing event thread. Rows removed from the table, scenarios
 * picked in the builder's scenario tree, and links or folders dropped onto the table flow back
 * into the selection. Menu actions are bound by method name in registerMappings.
 */
package ilog.odm.studio.views.summary;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloLegacyScenarioHelper;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.swing.scenariocontext.IloScenarioSetItemTransferable;
import ilog.odm.studio.views.IloMessageMapper;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.viewconfig.IloMSComparisonViewDescription;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.ui.utils.IloSwingHelper;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class IloMSComparisonView extends IloMultiScenarioView {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  private static final String POPUP_MENU_ID = "MSComparisonViewPopup";

  private final IloODMApplication _application;

  private final IloMSComparisonViewDescription _description;

  private final SummaryViewBuilder _builder;

  /**
   * Fires on every table model change and drops from the shared selection any link whose facade no
   * longer appears in the model's scenarios. The membership test depends on a new
   * RealScenarioFacade comparing equal to the one held by the model. update is called only when at
   * least one link was removed.
   */
  private final TableModelListener _tableRowDeletionListener =
    new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        Set newSelection =
          new HashSet(Arrays.asList(_viewController.getTableModel().getScenarios()));
        boolean updateRequired = false;

        for (Iterator it = getMultiScenarioSelection().iterator(); it.hasNext();) {
          IloScenarioLink ref = (IloScenarioLink) it.next();

          if (!newSelection.contains(
            new RealScenarioFacade(ref, getApplicationContext()))) {
            it.remove();

            updateRequired = true;
          }
        }

        if (updateRequired)
          getMultiScenarioSelection().update();
      }
    };

  private SummaryViewController _viewController;

  /**
   * The view builder is made only when the application has settings; otherwise _builder stays
   * null.
   */
  public
    IloMSComparisonView(
      IloViewDescription viewDescription,
      IloODMApplication odmApplication) {
    super(viewDescription, odmApplication);

    IloMSComparisonViewDescription description =
      (IloMSComparisonViewDescription)viewDescription;

    final IloODMApplication application = odmApplication;

    IloSettings viewSettings = odmApplication.getSettings();

    SummaryViewBuilder builder = null;

    if (viewSettings != null) {
      builder = makeViewBuilder(viewSettings, odmApplication);
    }

    _builder = builder;
    _description = description;
    _application = application;
  }

  private IloApplicationContext getApplicationContext() {
    return _application;
  }

  /**
   * The builder's hooks pull popup menus, resources, column data types and the workspace tree from
   * the application. The scenario tree provider also writes the user's tree choice back into the
   * shared selection.
   */
  private SummaryViewBuilder makeViewBuilder(final IloSettings viewSettings,
    final IloODMApplication odmApplication) {
    return new SummaryViewBuilder(viewSettings) {
      @Override
      protected JPopupMenu makePopupMenu() {
        return odmApplication.getMenuFactory().makePopupMenu(POPUP_MENU_ID);
      }

      @Override
      protected SummaryTableResources makeTableResources() {
        return new SummaryTableResources(odmApplication.getResourceProvider(),
          odmApplication.getLegendManager());
      }

      @Override
      protected SummaryColumnResources makeColumnResources() {
        return new SummaryColumnResources(odmApplication.getResourceProvider());
      }

      @Override
      protected Class retrieveDataType(String dataId, String tableId) {
        IloSchema schema =
          odmApplication.getSchemaCatalog().getTableSchema(tableId);

        Class valueClass =
          schema.getColumnAtIndex(schema.getColumnIndex(dataId)).getDataType().getJavaClass();

        return valueClass;
      }

      @Override
      protected SummaryViewController.ScenarioTreeProvider makeScenarioTreeProvider() {
        return new SummaryViewController.ScenarioTreeProvider() {
          public SummaryViewController.ScenarioTreeNode getNodeTree() {
            return makeScenarioSubTree(odmApplication.getRootFolder());
          }

          // Recursively mirrors the workspace folder: each scenario link becomes a leaf holding a
          // RealScenarioFacade, each subfolder becomes a child node, and any other item is
          // skipped.
          private SummaryViewController.ScenarioTreeNode makeScenarioSubTree(IloWorkspaceFolder folder) {
            SummaryViewController.ScenarioTreeNode parent =
              new SummaryViewController.ScenarioTreeNode(folder.getName());
            for (Iterator it = folder.getChildren().iterator(); it.hasNext();) {
              IloWorkspaceItem item = (IloWorkspaceItem)it.next();

              if (item instanceof IloScenarioLink) {
                IloScenarioLink ref = (IloScenarioLink)item;
                RealScenarioFacade scenario =
                  new RealScenarioFacade(ref, getApplicationContext());
                SummaryViewController.ScenarioTreeNode node =
                  new SummaryViewController.ScenarioTreeNode(scenario);
                parent.add(node);
              }
              else if (item instanceof IloWorkspaceFolder) {
                IloWorkspaceFolder subfolder = (IloWorkspaceFolder)item;
                parent.add(makeScenarioSubTree(subfolder));
              }
            }
            return parent;
          }

          // Makes the selection equal to the given scenarios in two passes. Missing links are
          // added silently. Links not in the given set are first collected and only removed once
          // the iteration over the selection has finished. A single update is sent, and only if
          // something changed.
          public void changeScenarioSelection(ScenarioDataBean[] scenarios) {
            boolean hasChanged = false;

            MultiScenarioSelection selection = getMultiScenarioSelection();

            for (int i = 0; i < scenarios.length; i++) {
              RealScenarioFacade scenario =
                (RealScenarioFacade)scenarios[i];

              if (!selection.contains(scenario.getScenarioLink())) {
                hasChanged = true;

                selection.silentAdd(scenario.getScenarioLink());
              }
            }

            Set removedSLinks = new HashSet();

            Set scenarioSet =
              new HashSet(Arrays.asList(scenarios));

            for (Iterator it = selection.iterator(); it.hasNext();) {
              IloScenarioLink scenarioLink = (IloScenarioLink)it.next();

              if (!scenarioSet.contains(
                new RealScenarioFacade(
                  scenarioLink,
                  getApplicationContext()))) {
                removedSLinks.add(scenarioLink);

                hasChanged = true;
              }
            }

            if (hasChanged) {
              for (Iterator it = removedSLinks.iterator(); it.hasNext();) {
                IloScenarioLink slink = (IloScenarioLink)it.next();
                selection.silentRemove(slink);
              }

              selection.update();
            }
          }
        };
      }
    };
  }

  /**
   * Takes a ready-made builder instead of creating one from the application settings.
   */
  IloMSComparisonView(
      IloViewDescription viewDescription,
      IloODMApplication odmApplication,
      SummaryViewBuilder builder) {
    super(viewDescription, odmApplication);

    _application = odmApplication;
    _description = (IloMSComparisonViewDescription)viewDescription;
    _builder = builder;
  }

  /**
   * Builds the controller once and reuses it on later calls, so the listeners below are attached
   * only a single time. Scenario tables are loaded before the panel is made.
   */
  public JPanel getPanel() {
    if (_viewController == null) {
      migrateScenariosIfNecessary();

      _viewController = makePanel();

      KeyStroke spaceKeystroke =
        KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);
      _viewController.getTable().registerKeyboardAction(
        new SpaceKeyJumpActionListener(),
        spaceKeystroke, JComponent.WHEN_FOCUSED);

      _viewController.getTable().addMouseListener(new MouseAdapter() {
        // Jumps only on a left click that lands in the rightmost part of the cell, as wide as the
        // renderer's preferred width. For example, with the cell's right edge at 300 and a
        // preferred width of 40, the threshold is 260. A click at x=270 jumps and a click at x=250
        // does nothing.
        public void mouseClicked(MouseEvent e) {
          if (e.getButton() != MouseEvent.BUTTON1)
            return;

          SummaryTable table = _viewController.getTable();

          int row = table.rowAtPoint(e.getPoint());
          int col = table.columnAtPoint(e.getPoint());

          if (row == -1 || col == -1)
            return;

          Rectangle rect = table.getCellRect(row, col, false);
          Dimension dim = table.getCellRenderer(row, col)
            .getTableCellRendererComponent(table,
              table.getValueAt(row, col), false, false, row, col).
                getPreferredSize();

          int eventX = e.getX();
          double thresholdX = rect.getMaxX() - dim.getWidth();

          if (!(eventX >= thresholdX))
            return ;

          boolean isEnabled = calculateJumpToPreferredViewState();

          if (isEnabled)
            action_jumpToPreferredView();
        }
      });

      trackSettings(_viewController.getMainPanel(), true);
    }

    return _viewController.getMainPanel();
  }

  /**
   * For each selected scenario this takes an exclusive write lock, reads its tables, and releases
   * the lock in finally even if reading fails. A scenario whose lock cannot be taken is skipped.
   */
  private void migrateScenariosIfNecessary() {
    for (IloScenarioLink link :
      getMultiScenarioSelection().getSelectedScenarios()) {

      IloScenario scenario = link.getScenario();

      IloLock lock = null;

      try {
        lock = scenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
      }
      catch (IloDataException ex) {
        // Do nothing.
      }

      if (lock != null) {
        try {
          scenario.getTables();
        }
        finally {
          scenario.removeLock(lock);
        }
      }
    }
  }

  /**
   * Space on the focused table does the same jump as the mouse handler, using the selected row and
   * column, and only when the jump is enabled.
   */
  private class SpaceKeyJumpActionListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      SummaryTable table = _viewController.getTable();

      int row = table.getSelectedRow();
      int col = table.getSelectedColumn();

      if (row == -1 || col == -1)
        return;

      Rectangle rect = table.getCellRect(row, col, false);
      Dimension dim = table.getCellRenderer(row, col)
        .getTableCellRendererComponent(table,
          table.getValueAt(row, col), false, false, row, col).getPreferredSize();

      boolean isEnabled = calculateJumpToPreferredViewState();

      if (isEnabled)
        action_jumpToPreferredView();
    }
  }

  public String[] getSettingsFiles() {
    return new String[] { "mscview-menus.xml" };
  }

  /**
   * Binds menu action ids to methods of this class by name. Renaming any action_ or actionState_
   * method breaks its menu entry. Each state method sets the action's enabled flag and returns
   * true.
   */
  public void registerMappings(IloMessageMapper mapper) {
    mapper.registerActionMethod("selectAll", "action_selectAll");

    mapper.registerActionStateMethod("Copy",
      "actionState_copySelectionToClipboard");
    mapper.registerActionMethod("Copy", "action_copySelectionToClipboard");

    mapper.registerActionStateMethod("ui.view.msv.UnselectScenarios",
      "actionState_unselectScenarios");
    mapper.registerActionMethod("ui.view.msv.UnselectScenarios",
      "action_unselectScenarios");

    mapper.registerActionStateMethod("ui.view.msv.JumpToPreferredView",
      "actionState_jumpToPreferredView");
    mapper.registerActionMethod("ui.view.msv.JumpToPreferredView",
      "action_jumpToPreferredView");

    mapper.registerActionStateMethod("ui.view.msv.ChangeCurrentScenario",
      "actionState_changeCurrentScenario");
    mapper.registerActionMethod("ui.view.msv.ChangeCurrentScenario",
      "action_changeCurrentScenario");
  }

  /**
   * The same drop listener is placed on both the scroll pane and the table, so drops over empty
   * space below the rows are also handled. The row deletion listener is attached to the new model
   * here.
   */
  private SummaryViewController makePanel() {
    SummaryViewController components =
      _builder.makeSummaryViewComponents(
        _description,
        convertScenarios(getMultiScenarioSelection().getSelectedScenarios()));

    DropTargetListener listener =
      makeDropTargetListener(components.getTableModel());

    new DropTarget(components.getTablePane(),
      DnDConstants.ACTION_COPY_OR_MOVE, listener);

    new DropTarget(components.getTable(),
      DnDConstants.ACTION_COPY_OR_MOVE, listener);

    components.getTableModel().addTableModelListener(
      _tableRowDeletionListener);

    return components;
  }

  /**
   * Ignored until the panel exists. Beans are built on the calling thread, and only the model
   * update is posted to the Swing event thread.
   */
  public void multiScenarioSelectionUpdated(
    MultiScenarioSelection scenarios) {
    if (_viewController != null) {
      final ScenarioDataBean[] beans =
        convertScenarios(scenarios.getSelectedScenarios());

      IloSwingHelper.executeInSwingEventThreadNoThrow(new Runnable() {
        public void run() {
          final SummaryTableModel model = _viewController.getTableModel();
          model.update(beans);
        }
      }, "updating scenario list for " + getViewDescription().getId());
    }
  }

  /**
   * Returns an array the same length as refs, with the same order.
   */
  private ScenarioDataBean[] convertScenarios(IloScenarioLink[] refs) {
    RealScenarioFacade[] beans = new RealScenarioFacade[refs.length];

    for (int i = 0, n = refs.length; i < n; i++)
      beans[i] = new RealScenarioFacade(refs[i], getApplicationContext());

    return beans;
  }

  public boolean actionState_unselectScenarios(Action action) {
    action.setEnabled(_viewController.getTable().getSelectedRowCount() > 0);
    return true;
  }

  public void action_unselectScenarios() {
    _viewController.removeSelectedScenarios();
  }

  public boolean actionState_jumpToPreferredView(Action action) {
    action.setEnabled(calculateJumpToPreferredViewState());
    return true;
  }

  /**
   * Uses the anchor cell of the row and column selections, converted from view to model indices.
   * The jump is enabled only when that cell has a data location and the location displayer names a
   * preferred view for it.
   */
  private boolean calculateJumpToPreferredViewState() {
    if (_viewController.getTable().getSelectedRow() < 0)
      return false;

    SummaryTable table = _viewController.getTable();
    ListSelectionModel rsm = table.getSelectionModel();
    ListSelectionModel csm = table.getColumnModel().getSelectionModel();

    int row = table.getActualRowAt(rsm.getAnchorSelectionIndex());
    int col =
      table.convertColumnIndexToModel(csm.getAnchorSelectionIndex());

    if (row < 0 || col < 0)
      return false;

    SummaryCell cell =
      _viewController.getTableModel().getVisibleSummaryCellAt(row, col);

    IloDataLocation location = cell.getValueDataLocation();

    if (location == null)
      return false;

    if (_application.getLocationDisplayer().
      getPreferredViewDisplayName(location) == null)
      return false;

    return true;
  }

  /**
   * First makes the scenario in the anchor row the current scenario, and only then shows the
   * anchor cell's data location.
   */
  public void action_jumpToPreferredView() {
    SummaryTable table = _viewController.getTable();
    ListSelectionModel rsm = table.getSelectionModel();
    ListSelectionModel csm = table.getColumnModel().getSelectionModel();

    int row = table.getActualRowAt(rsm.getAnchorSelectionIndex());
    int col = table.convertColumnIndexToModel(csm.getAnchorSelectionIndex());

    ScenarioDataBean bean = _viewController.getTableModel().
      getScenarioAtRow(row);

    IloScenarioLink newCurrent = getCorrespondingScenarioReference(bean);

    _application.getScenarioSelectionInteractor().changeCurrentScenario(
      newCurrent);

    IloDataLocation location =
      _viewController.getTableModel().getVisibleSummaryCellAt(
        row, col).getValueDataLocation();

    if (location != null)
      _application.getLocationDisplayer().showDataLocation(location);
    else
      System.out.println("** Data location is null **");
  }

  /**
   * Scans every scenario context under the root folder and returns the first one whose facade
   * equals the bean. It returns null when none matches.
   */
  private IloScenarioLink getCorrespondingScenarioReference(ScenarioDataBean bean) {
    List refs = IloLegacyScenarioHelper.getAllScenarioContexts(
      _application.getRootFolder());

    for (Iterator it = refs.iterator(); it.hasNext();) {
      IloScenarioLink ref = (IloScenarioLink)it.next();
      if (new RealScenarioFacade(ref, getApplicationContext()).equals(bean))
        return ref;
    }

    return null;
  }

  /**
   * Enabled only when exactly one row is selected, because the action reads getSelectedRow.
   */
  public boolean actionState_changeCurrentScenario(Action action) {
    action.setEnabled(_viewController.getTable().getSelectedRowCount() == 1);
    return true;
  }

  public void action_changeCurrentScenario() {
    int selectedRow =
      _viewController.getTable().getActualRowAt(
        _viewController.getTable().getSelectedRow());

    ScenarioDataBean bean = _viewController.getTableModel().getScenarioAtRow(
      selectedRow);

    IloScenarioLink newCurrent = getCorrespondingScenarioReference(bean);

    _application.getScenarioSelectionInteractor().changeCurrentScenario(
      newCurrent);
  }

  public boolean actionState_copySelectionToClipboard(Action action) {
    action.setEnabled(_viewController.getTable().getSelectedRowCount() > 0);
    return true;
  }

  public void action_copySelectionToClipboard() {
    _viewController.copySelectionToClipboard();
  }

  public void action_selectAll() {
    _viewController.selectAll();
  }

  private DropTargetListener makeDropTargetListener(final SummaryTableModel tableModel) {
    return new DropTargetListener() {
      public void dragEnter(DropTargetDragEvent dtde) { }
      public void dragExit(DropTargetEvent dte) { }
      public void dragOver(DropTargetDragEvent dtde) { }

      // Data in any other flavour is rejected before it is accepted. A single link is added with
      // add. A folder contributes every scenario context beneath it through silentAdd, followed by
      // one update. If reading the transfer data fails, item stays null, nothing is added, and the
      // drop is reported as unsuccessful.
      public void drop(DropTargetDropEvent dtde) {
        Transferable transferable = dtde.getTransferable();

        if (!transferable.isDataFlavorSupported(
          IloScenarioSetItemTransferable.FLAVOR)) {
          dtde.rejectDrop();
          return;
        }

        dtde.acceptDrop(dtde.getDropAction());

        IloWorkspaceItem item = null;

        try {
          item = (IloWorkspaceItem)transferable.getTransferData(
            IloScenarioSetItemTransferable.FLAVOR);
        }
        catch (Exception e) {
          e.printStackTrace();
        }

        if (item instanceof IloScenarioLink) {
          IloScenarioLink context = (IloScenarioLink)item;
          getMultiScenarioSelection().add(context);
        }
        else if (item instanceof IloWorkspaceFolder) {
          IloWorkspaceFolder folder = (IloWorkspaceFolder)item;
          List contexts = IloLegacyScenarioHelper.getAllScenarioContexts(folder);

          for (Iterator it = contexts.iterator(); it.hasNext();) {
            IloScenarioLink context = (IloScenarioLink)it.next();
            getMultiScenarioSelection().silentAdd(context);
          }

          getMultiScenarioSelection().update();
        }

        dtde.dropComplete(item != null);
      }

      public void dropActionChanged(DropTargetDragEvent dtde) {}
    };
  }

  /**
   * Refreshes the selection only when the view becomes active; deactivation does nothing.
   */
  public void setActive(boolean enabled) {
    if (enabled)
      getMultiScenarioSelection().update();
  }

  public void updateCurrentSelection() {
    getMultiScenarioSelection().update();
  }
}
