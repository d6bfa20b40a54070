/*
 * Builds a summary view that shows a table of scenarios against configured columns, next to a
 * chart drawn from the same data, with a small toolbar and dialogs to configure both.
 * makeSummaryViewComponents turns a view description into columns and puts them, with the initial
 * scenarios, into a table model. It then builds a chart model over the table's sortable model and
 * creates a bar chart and a polyline chart; only one of them sits in the split pane at a time. A
 * private controller holds the built components and carries out the user actions: removing rows,
 * copying to the clipboard, and the table and chart setup dialogs. The chart type and 3D choice
 * are stored in the view settings given to the constructor, and protected make methods let
 * subclasses supply resources, the popup menu, value types and the scenario tree.
 */
package ilog.odm.studio.views.summary;

import com.ibm.icu.text.MessageFormat;
import com.jidesoft.swing.CheckBoxTree;
import com.jidesoft.swing.JideSplitPane;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.settings.internal.IloSettingsManagerMapImpl;
import ilog.odm.studio.swing.chart.IloBarChartRenderer;
import ilog.odm.studio.swing.chart.IloChartRenderingHint;
import ilog.odm.studio.swing.chart.IloPolylineChartRenderer;
import ilog.odm.studio.swing.util.IloKeyBindingHandler;
import ilog.odm.studio.swing.util.IloTableHelper;
import ilog.odm.studio.swing.util.layout.IloDialogLayout;
import ilog.odm.viewconfig.IloMSComparisonColumnDescription;
import ilog.odm.viewconfig.IloMSComparisonViewDescription;
import ilog.ui.swing.ODMBeautifier;
import ilog.ui.utils.IloColorHelper;
import ilog.ui.utils.IloSwingHelper;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvColor;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.IlvScale;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvSwingTableDataSource;
import ilog.views.chart.event.ChartHighlightInteractionEvent;
import ilog.views.chart.event.ChartInteractionEvent;
import ilog.views.chart.event.ChartInteractionListener;
import ilog.views.chart.event.DataSourceEvent;
import ilog.views.chart.event.DataSourceListener;
import ilog.views.chart.graphic.IlvMarker;
import ilog.views.chart.graphic.IlvMarkerFactory;
import ilog.views.chart.interactor.IlvChartDataInteractor;
import ilog.views.chart.interactor.IlvChartInfoViewInteractor;
import ilog.views.chart.renderer.IlvSinglePolylineRenderer;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Class used to effectively build the view of the summary view part.
 * <p>
 * The view uses a table and a chart synchronized to each other.
 * Besides, this class holds the resources required to build the view; these resources
 * may be overridden to provide external implementation of the UI resources required to
 * build the view.
 * <p>
 * It is based upon a model/view model.
 *
 */
public class SummaryViewBuilder {
  
  /**
   * Component names set with setName, so the toolbar buttons and chart options can be found by
   * name.
   */
  public static final String EDIT_TABLE_SETUP_NAME = "editTableSetup";
  public static final String VIEW_AS_BAR_NAME = "viewAsBar";
  public static final String VIEW_AS_POLYLINE_NAME = "viewAsPolyline";
  public static final String USE_3D_NAME = "use3D";
  public static final String EDIT_CHART_SETUP_NAME = "editChartSetup";
  
  /**
   * Keys and values written to the view settings by the chart setup panel and read back when that
   * panel is built, so the chart type and 3D choice survive between views.
   */
  private static final String SETTINGS_CHART_TYPE = "chartType";
  private static final String SETTINGS_CHART_TYPE_POLYLINE = "polyline";
  private static final String SETTINGS_CHART_TYPE_BAR = "bar";
  private static final String SETTINGS_USE_3D = "use3D";
  
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Marker shapes handed out in turn to the polyline series by SummaryRendererHint, which picks
   * one by data-set index modulo MARKERS_COUNT.
   */
  private static final IlvMarker[] MARKERS = {
      IlvMarkerFactory.getCircleMarker(), IlvMarkerFactory.getDiamondMarker(),
      IlvMarkerFactory.getSquareMarker(), IlvMarkerFactory.getTriangleMarker(),
      IlvMarkerFactory.getCrossMarker(),
      IlvMarkerFactory.createCompoundMarker(
        IlvMarkerFactory.getSquareMarker(), IlvMarkerFactory.getPlusMarker()),
      IlvMarkerFactory.createCompoundMarker(
        IlvMarkerFactory.getCircleMarker(), IlvMarkerFactory.getCrossMarker()),
      IlvMarkerFactory.createCompoundMarker(
        IlvMarkerFactory.getPlusMarker(), IlvMarkerFactory.getCrossMarker()) };

  /**
   * Eight with the array above, so series 8 reuses the circle of series 0.
   */
  private static final int MARKERS_COUNT = MARKERS.length;
  
  private final SummaryColumnFactory _factory;
  private final SummaryColumnResources _columnResources;
  private final SummaryTableResources _tableResources;
  /**
   * Parent settings that own the "columns" child used by the column factory and the chart type and
   * 3D keys.
   */
  private final IloSettings _viewSettings;

  /**
   * Controller implementation that is used to control the view.
   *
   */
  private class SummaryViewControllerImpl implements SummaryViewController {
    private SummaryTable _table;
    private SummaryTableModel _tableModel;
    private Component _tablePane;
    private JPanel _mainPanel;
    private TableSetupComponents _tableSetupComponent;
    private JComponent _chartSetupComponent;
    private ScenarioTreeProvider _treeNodesProvider;
    
    @Override
    public SummaryTable getTable() {
      return _table;
    }
    
    @Override
    public SummaryTableModel getTableModel() {
      return _tableModel;
    }
    
    @Override
    public Component getTablePane() {
      return _tablePane;
    }
    
    @Override
    public JPanel getMainPanel() {
      return _mainPanel;
    }
    
    /**
     * Widens the column selection to every column while leaving the row selection unchanged, so
     * whole rows of the selected scenarios are copied.
     */
    @Override
    public void copySelectionToClipboard() {
      _table.setColumnSelectionInterval(0, _table.getColumnCount() - 1);
      _table.copySelectionToClipboard(false);
    }
    
    /**
     * Works on a copy of the model's scenario array. Selected row numbers index the original
     * array, so removals from the list do not shift later lookups. Each removed scenario that has
     * a link also gives up its multi-selection lock. The model is then updated with what remains.
     */
    @Override
    public void removeSelectedScenarios() {
      int[] rows = _table.getSelectedRows();
      ScenarioDataBean[] scenarios = _tableModel.getScenarios();
      // Selected rows are read before the model changes, because update replaces the rows and the
      // selection would no longer match.
      @SuppressWarnings("unchecked")
      List<ScenarioDataBean> scenarioList = new ArrayList<ScenarioDataBean>(Arrays
          .asList(scenarios));

      for (int i = 0; i < rows.length; i++) {
        scenarioList.remove(scenarios[rows[i]]);
        IloScenarioLink context = ((RealScenarioFacade) scenarios[rows[i]])
            .getScenarioLink();
        
        if (context != null) {
          MultiScenarioSelection.getInstance().removeLockOfMultiSelection(
            context);
        }
        
      }

      ScenarioDataBean[] newScenarios = scenarioList
          .toArray(new ScenarioDataBean[scenarioList.size()]);
      _tableModel.update(newScenarios);
    }
    
    @Override
    public void selectAll() {
      _table.selectAll();
    }
    
    private void setTable(SummaryTable table) {
      _table = table;
    }
    
    private void setTableModel(SummaryTableModel tableModel) {
      _tableModel = tableModel;
    }

    private void setTablePane(Component tablePane) {
      _tablePane = tablePane;
    }

    private void setMainPanel(JPanel mainPanel) {
      _mainPanel = mainPanel;
    }

    private void setTableSetupComponent(
        TableSetupComponents tableSetupComponents) {
      _tableSetupComponent = tableSetupComponents;
    }

    private void setChartSetupComponent(JComponent component) {
      _chartSetupComponent = component;
    }

    /**
     * Shows the rows and columns dialog. Before showing it, the method puts a fresh tree from the
     * provider into the check-box tree and checks the paths of the scenarios already shown. After
     * the modal dialog closes, it collects the scenarios under every checked node, passes them to
     * the provider and the table model, and clears the tree root.
     */
    @Override
    public void editTableSetup() {
      String title = _tableResources.txt_ConfigureTable();
      CheckBoxTree tree = _tableSetupComponent.getScenarioSelectionTree();
      ScenarioTreeNode root = _treeNodesProvider.getNodeTree();
      ((DefaultTreeModel) tree.getModel()).setRoot(root);
      // Pre-checks the nodes whose scenario is already in the table, so the dialog opens with the
      // current selection.
      TreePath[] selectionPaths = (TreePath[]) findSelectionTreePaths(root, _tableModel.getScenarios()).toArray(new TreePath[0]);
      tree.getCheckBoxTreeSelectionModel().setSelectionPaths(selectionPaths);
      // Expands each pre-checked path so its nodes are visible when the dialog opens.
      for (int i = 0; i < selectionPaths.length; i++) {
        tree.fireTreeExpanded(selectionPaths[i]);
      }
      
      // Modal call: the code after it only runs once the user closes the dialog.
      JOptionPane.showMessageDialog(_mainPanel, _tableSetupComponent.getRootComponent(), title, JOptionPane.PLAIN_MESSAGE);
      
      // read selected values.
      TreePath[] paths = tree.getCheckBoxTreeSelectionModel().getSelectionPaths();
      List<ScenarioDataBean> beans = new ArrayList<ScenarioDataBean>(); 
      // The selection model may report null when nothing is checked; the table is then updated
      // with an empty array.
      if (paths != null) {
        for (int i = 0; i < paths.length; i++) {
          ScenarioTreeNode node = (ScenarioTreeNode) paths[i].getLastPathComponent();
          // A checked folder adds the scenarios of all its descendants, not only its direct
          // children.
          beans.addAll(Arrays.asList(node.getAllScenarioDataBeansRecursively()));
        }
      }      
      ScenarioDataBean[] scenarios = beans.toArray(new ScenarioDataBean[0]);
      _treeNodesProvider.changeScenarioSelection(scenarios);
      _tableModel.update(scenarios);
      
      // release tree model root.
      ((DefaultTreeModel) _tableSetupComponent.getScenarioSelectionTree().getModel()).setRoot(null);      
    }

    /**
     * Depth-first search below parentNode. A child that carries a scenario bean is a candidate and
     * is not descended into; a child without a bean is treated as a folder and searched
     * recursively. For example, a folder holding scenarios A and B, with only B shown, yields one
     * path to B.
     */
    private List findSelectionTreePaths(ScenarioTreeNode parentNode, ScenarioDataBean[] currentScenarios) {
      List paths = new ArrayList();
      int count = parentNode.getChildCount();      
      for (int i = 0; i < count; i++) {
        ScenarioTreeNode node = (ScenarioTreeNode) parentNode.getChildAt(i);
        ScenarioDataBean bean = node.getScenarioDataBean();
        if (bean != null) {
          // Matching goes through equals on the beans in the current model array.
          if (Arrays.asList(currentScenarios).contains(bean)) {
           paths.add(makeTreePath(node));
          }
        } else {
          paths.addAll(findSelectionTreePaths(node, currentScenarios));
        }
      }
      return paths;
    }

    /**
     * Walks parent links up to the root, inserting each node at the front, so the path runs from
     * root to node as TreePath expects.
     */
    private TreePath makeTreePath(final ScenarioTreeNode node) {
      List nodes = new ArrayList();
      TreeNode n = node;
      while (n != null) {
        nodes.add(0, n);
        n = n.getParent();
      }
      return new TreePath(nodes.toArray());
    }

    /**
     * The chart setup panel was built once per view, so its radio buttons and check box keep their
     * state between openings of this dialog.
     */
    @Override
    public void editChartSetup() {
      String title = _tableResources.txt_ConfigureChart();
      JOptionPane.showMessageDialog(_mainPanel, _chartSetupComponent, title, JOptionPane.PLAIN_MESSAGE);
    }

    private void setScenarioTreeProvider(ScenarioTreeProvider treeProvider) {
      _treeNodesProvider = treeProvider;
    }
    
  }

  /**
   * Constructor.
   * @param viewSettings Current view settings.
   */
  public SummaryViewBuilder(IloSettings viewSettings) {
    _viewSettings = viewSettings;
    _factory = new SummaryColumnFactory(getOrMakeColumnsSettings(viewSettings));
    _columnResources = makeColumnResources();
    _tableResources = makeTableResources();
  }
  
  /**
   * Derived classes should override this to provide their own column resources.
   * @return Column resources to use to build the summary view.
   */
  protected SummaryColumnResources makeColumnResources() {
    return new SummaryColumnResources();
  }
  
  /**
   * Get or lazily make the columns settings of the specified view settings.
   * @param viewSettings View settings used in the summary view.
   * @return <code>IloSettings</code> for the column settings of the summary view.
   */
  private IloSettings getOrMakeColumnsSettings(IloSettings viewSettings) {
    IloSettings columnSettings;
    IloSettings[] existingColumnSettings = viewSettings.getChildren("columns");
    
    if (existingColumnSettings != null && existingColumnSettings.length > 0) {
      columnSettings = existingColumnSettings[0];
    } else {
      columnSettings = viewSettings.addChild("columns");
    }
    
    return columnSettings;
  }
  
  /**
   * Returns null both for a null pattern and for a pattern MessageFormat rejects, so callers treat
   * a bad format the same as no format.
   */
  private static MessageFormat makeMessageFormat(String pattern) {
    MessageFormat result = null;
    if (pattern != null) {
      try {
        result = new MessageFormat(pattern);
      } catch (IllegalArgumentException e) {
      }
    }
    
    return result;
  }
  
  /**
   * The first two slots always hold the scenario path and scenario name columns; the described
   * columns follow them. With three descriptions the result has five columns, and description 0
   * lands at index 2.
   */
  private SummaryColumn[] makeColumnsFromDescription(
      IloMSComparisonColumnDescription[] descriptions) {
    int alwaysThereColumnsCount = 2;
    SummaryColumn[] columns = new SummaryColumn[descriptions.length
      + alwaysThereColumnsCount];
    
    columns[0] = _factory.makeScenarioPathColumn(_columnResources
      .getScenarioPathColumnHeader());
    columns[1] = _factory.makeScenarioNameColumn(_columnResources
      .getScenarioNameColumnHeader());
    
    for (int i = 0; i < descriptions.length; i++) {
      columns[i + alwaysThereColumnsCount] = makeColumnFromDescription(descriptions[i]);
    }
    
    return columns;
  }
  
  /**
   * Maps the description's column type to a factory method. An explicit display name wins;
   * otherwise goal and reference-value columns fall back to their data id, and the status columns
   * fall back to headers from the column resources.
   */
  private SummaryColumn makeColumnFromDescription(
      IloMSComparisonColumnDescription desc) {
    SummaryColumn column = null;
    String displayName = desc.getDisplayName();
    String dataId = desc.getId();
    MessageFormat format = makeMessageFormat(desc.getValueFormat());
    IloMSComparisonColumnDescription.ColumnType type = desc.getType();
    
    if (IloMSComparisonColumnDescription.ColumnType.TYPE_GOAL == type) {
      column = _factory.makeGoalValueColumn(dataId, getDisplayName(
          displayName, dataId), Double.class, format);
    } else if (IloMSComparisonColumnDescription.ColumnType.TYPE_REFERENCE_VALUE == type) {
      // Reference-value columns take their value class from the overridable retrieveDataType hook
      // and read from the description's table id.
      Class valueClass = retrieveDataType(dataId, desc.getTableId());
      column = _factory.makeSingleRowTableColumn(desc.getTableId(), dataId,
          getDisplayName(displayName, dataId), valueClass, format);
    } else if (IloMSComparisonColumnDescription.ColumnType.TYPE_IS_FEASIBLE == type) {
      column = _factory.makeIsFeasibleColumn(getDisplayName(displayName,
          _columnResources.getIsFeasibleColumnDefaultColumnHeader()), format);
    } else if (IloMSComparisonColumnDescription.ColumnType.TYPE_GAP_VALUE == type) {
      // Gap values with no usable format get a percentage format, so 0.1234 is shown as 12.34%.
      if (format == null) {
        format = makeDefaultGapValueFormat();
      }
      column = _factory.makeGapValueColumn(getDisplayName(displayName,
          _columnResources.getGapValueColumnDefaultColumnHeader()), format);
    } else if (IloMSComparisonColumnDescription.ColumnType.TYPE_HAS_RESULT == type) {
      column = _factory
          .makeHasResultColumn(getDisplayName(displayName, _columnResources
              .getHasResultColumnDefaultColumnHeader()), format);
    } else if (IloMSComparisonColumnDescription.ColumnType.TYPE_IS_OPTIMAL == type) {
      column = _factory.makeIsOptimalColumn(getDisplayName(displayName,
          _columnResources.getIsOptimalColumnDefaultColumnHeader()), format);
    } else if (IloMSComparisonColumnDescription.ColumnType.TYPE_IS_UP_TO_DATE == type) {
      column = _factory.makeIsUpToDateColumn(getDisplayName(displayName,
          _columnResources.getIsUpToDateColumnDefaultColumnHeader()), format);
    } else if (IloMSComparisonColumnDescription.ColumnType.TYPE_HIGHEST_RELAXED_PRIO == type) {
      column = _factory.makeHighestRelaxedPriorityColumn(getDisplayName(
          displayName, _columnResources
              .getHighestRelaxedPriorityDefaultColumnHeader()), format);
    } else if (IloMSComparisonColumnDescription.ColumnType.TYPE_RELAXATIONS_COUNT == type) {
      column = _factory.makeRelaxationsCountColumn(getDisplayName(displayName,
          _columnResources.getRelaxationsCountDefaultColumnHeader()), format);
    } else {
      // Any other type becomes a placeholder column that has a fixed header and a null value for
      // every scenario, so the table still builds.
      column = new SummaryColumn("<Unknown Column Type>", String.class, null,
          null) {
        @Override
        protected Object fetchValue(ScenarioDataBean scenario) {
          return null;
        }
      };
    }
    return column;
  }

  private MessageFormat makeDefaultGapValueFormat() {
    return new MessageFormat("{0,number,#,##0.00%}");
  }
  
  /**
   * Hook for subclasses that know the real type of a reference column; the default applies to
   * every id and table.
   */
  protected Class retrieveDataType(String dataId, String tableId) {
    // Every value is treated as a Double by default.
    return Double.class;
  }

  /**
   * Only null counts as missing; an empty custom name is kept as it is.
   */
  private static String getDisplayName(String customName, String defaultName) {
    return customName == null ? defaultName : customName;
  }

  /**
   * Build all the components of the summary view.
   * @param description Description of the view.
   * @param initialScenariosSelection Selection of initial scenarios.
   * @return Main view component which is a fully configured object with fully functional delegates.
   */
  SummaryViewController makeSummaryViewComponents(
      IloMSComparisonViewDescription description,
      ScenarioDataBean[] initialScenariosSelection) {
    SummaryViewControllerImpl controller = new SummaryViewControllerImpl();
    
    ScenarioDataBean[] scenarios = initialScenariosSelection;
    SummaryColumn[] columns = makeColumnsFromDescription(description
      .getColumnDescriptions());
    
    SummaryTableModel tableModel = new SummaryTableModel(scenarios, columns);
    SummaryTable table = new SummaryTable(tableModel, _tableResources);
    table.setName("summaryTable");

    // Caps the initial viewport at ten rows. With a row height of 20, 25 scenarios give 200 pixels
    // and 3 scenarios give 60.
    Dimension dim = table.getPreferredScrollableViewportSize();
    dim.height = table.getRowHeight()
      * Math.min(table.getRowCount(), 10);
    table.setPreferredScrollableViewportSize(dim);

    JPopupMenu menu = makePopupMenu(controller);
    SummaryTablePopupHandler handler = new SummaryTablePopupHandler(menu, table);
    table.addMouseListener(handler);
    // The popup handler opens the same menu for mouse gestures and for the keyboard popup
    // shortcut.
    IloKeyBindingHandler.addShortcutOfPopupMenu(table, handler);

    JScrollPane tablePane = IloTableHelper.makeScrollableTable(table);

    // Built on the sortable model so the chart follows the table's row order.
    SummaryChartModel chartModel = new SummaryChartModel(table
      .getSortableModel(), tableModel);
    IlvChart plineChart = makeChartFromScratch(chartModel,
      new IloPolylineChartRenderer());
    IlvChart barChart = makeChartFromScratch(chartModel,
        new IloBarChartRenderer());
    // Each chart gets its own highlight interactor. The polyline chart and the bar chart use
    // different picking modes, passed straight to setPickingMode.
    addInfoViewInteractor(plineChart, chartModel,
        table, 2);
    addInfoViewInteractor(barChart, chartModel, table,
      1);

    JComponent configComponent = makeConfigurationComponent(controller);

    JPanel tableAndControlPanel = new JPanel(new BorderLayout());
    tableAndControlPanel.add(tablePane, BorderLayout.CENTER);
    tableAndControlPanel.add(configComponent, BorderLayout.EAST);

    // The bar chart is the initial lower pane; the chart setup panel swaps pane 1 between the two
    // charts.
    JideSplitPane mainPane = new JideSplitPane(0);
    mainPane.setName("horizontal");
    mainPane.add(tableAndControlPanel);
    mainPane.add(barChart);

    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.add(mainPane, BorderLayout.CENTER);
    
    // Built after the split pane exists because its listeners swap charts inside that pane and
    // restore the saved choice straight away.
    JComponent chartSetupComponent = makeChartSetupComponent(barChart, plineChart, mainPane);

    controller.setMainPanel(mainPanel);
    controller.setTable(table);
    controller.setTableModel(tableModel);
    controller.setTablePane(tablePane);
    // The table setup components are created once, so the column check boxes keep reflecting the
    // displayed flags between dialog openings.
    controller.setTableSetupComponent(makeTableSetupComponents(tableModel, table));
    controller.setChartSetupComponent(chartSetupComponent);
    controller.setScenarioTreeProvider(makeScenarioTreeProvider());
    return controller;
  }

  /**
   * This methods constructs the tree nodes to choose the scenarios displayed.
   * By default the tree only holds an empty workspace node.
   */
  protected SummaryViewController.ScenarioTreeProvider makeScenarioTreeProvider() {
    return new SummaryViewController.ScenarioTreeProvider() {
      @Override
      public SummaryViewController.ScenarioTreeNode getNodeTree() {
        return new SummaryViewController.ScenarioTreeNode("Empty Workspace");
      }
      @Override
      public void changeScenarioSelection(ScenarioDataBean[] scenarios) {
      }
    };
  }
  
  /**
   * Builds a panel with bar and polyline radio buttons and a 3D check box. It attaches listeners
   * that apply each change to the split pane or both charts and store it in the view settings,
   * then restores the saved values.
   */
  private JComponent makeChartSetupComponent(final IlvChart barchart, final IlvChart polyline, final JideSplitPane pane) {
    final JPanel panel = new JPanel(new IloDialogLayout());
    
    panel.add(new JLabel(_tableResources.txt_ChartType()));
    
    JPanel viewAsOptions = new JPanel(ODMBeautifier.newPercentLayout(0));
    final JRadioButton viewAsBar = new JRadioButton(_tableResources.txt_Bar(), true);
    viewAsBar.setBorder(null);
    viewAsOptions.add(viewAsBar);
    viewAsBar.setName(VIEW_AS_BAR_NAME);
    final JRadioButton viewAsPolyline = new JRadioButton(_tableResources.txt_Polyline());
    viewAsPolyline.setBorder(null);
    viewAsOptions.add(viewAsPolyline);
    viewAsPolyline.setName(VIEW_AS_POLYLINE_NAME);
    panel.add(viewAsOptions);
    
    ButtonGroup viewAsGroup = new ButtonGroup();
    viewAsGroup.add(viewAsBar);
    viewAsGroup.add(viewAsPolyline);
    
    // One listener on viewAsBar is enough: any switch between the two grouped buttons changes
    // viewAsBar's state once, firing this listener.
    viewAsBar.addItemListener(new ItemListener() {
      
      @Override
      public void itemStateChanged(ItemEvent e) {
        // Deferred so the swap runs after the button group has finished updating both buttons.
        IloSwingHelper.invokeLater(new Runnable() {
          @Override
          public void run() {
            // Saves the divider position before the remove and add, then restores it, so the split
            // does not jump when the chart changes.
            int location = pane.getDividerLocation(0);
            pane.remove(pane.getPaneAt(1));
            pane.add(viewAsBar.isSelected() ? barchart : polyline);
            pane.setDividerLocation(pane.getDividerAt(0), location);
            pane.revalidate();
            pane.repaint();
            _viewSettings.setString(SETTINGS_CHART_TYPE, viewAsBar.isSelected() ? SETTINGS_CHART_TYPE_BAR : SETTINGS_CHART_TYPE_POLYLINE);
          }
        }, "switchChartType");
      }
      
    });
    
    panel.add(new JLabel(_tableResources.txt_3DChart()));

    final JCheckBox use3DCheck = new JCheckBox();
    use3DCheck.setBorder(null);
    use3DCheck.setName(USE_3D_NAME);
    panel.add(use3DCheck);
    
    // 3D is applied to both charts, so the hidden one matches when it is swapped in.
    use3DCheck.addItemListener(new ItemListener() {
      
      @Override
      public void itemStateChanged(ItemEvent e) {
        barchart.set3D(use3DCheck.isSelected());
        polyline.set3D(use3DCheck.isSelected());
        _viewSettings.setBoolean(SETTINGS_USE_3D, use3DCheck.isSelected());
      }
      
    });
    
    // Restored after the listeners are attached, so a saved polyline or 3D choice goes through
    // them, swaps the chart, and writes the same value back. With no saved value the panel starts
    // at bar and without 3D, which fire no change.
    String chartType = _viewSettings.getString(SETTINGS_CHART_TYPE, SETTINGS_CHART_TYPE_BAR);
    boolean useBar = SETTINGS_CHART_TYPE_BAR.equals(chartType);
    viewAsBar.setSelected(useBar);
    viewAsPolyline.setSelected(!useBar);
    
    boolean use3D = _viewSettings.getBoolean(SETTINGS_USE_3D, false);
    use3DCheck.setSelected(use3D);
                
    return panel;
  }
  
  /**
   * When the interactor highlights a point, selects the matching cell in the table. The point's
   * index gives the row, and its data set gives the column.
   */
  private void addInfoViewInteractor(IlvChart chart,
      final SummaryChartModel chartModel,
      final SummaryTable table, int pickingMode) {
    IlvChartDataInteractor interactor = new IlvChartInfoViewInteractor();
    interactor
      .addChartInteractionListener(new ChartInteractionListener() {

        @Override
        public void interactionPerformed(
            ChartInteractionEvent evt) {
          ChartHighlightInteractionEvent hevt = (ChartHighlightInteractionEvent) evt;
          if (hevt.isHighlighted()) {
            IlvDisplayPoint dp = hevt.getDisplayPoint();
            int row = dp.getIndex();
            // The data-set index is shifted by one to get the chart model column. It is then
            // mapped to the table model's visible column and finally to the column's view
            // position.
            int col = chart.getDataSource()
              .getDataSetIndex(
                dp.getDataSet()) + 1;
            col = chartModel
              .getUnderlyingVisibleColumnIndex(col);
            col = table.convertColumnIndexToView(col);
            ListSelectionModel rowsel = table
              .getSelectionModel();
            ListSelectionModel colsel = table
              .getColumnModel()
              .getSelectionModel();
            // Selecting one row and one column interval makes the highlighted value the only
            // selected cell.
            rowsel
              .setSelectionInterval(row, row);
            colsel
              .setSelectionInterval(col, col);
          }
        }
      });
    interactor.setPickingMode(pickingMode);
    chart.addInteractor(interactor);
  }
  
  /**
   * A non-null menu from the overridable makePopupMenu() replaces the default one entirely. The
   * default offers copy and row removal through the controller.
   */
  private JPopupMenu makePopupMenu(final SummaryViewController controller) {
    JPopupMenu popup = makePopupMenu();
    if(popup != null) {
      return popup;
    }    
    popup = new JPopupMenu("Default is Empty");
    JMenuItem menuItem = new JMenuItem("Copy to clipboard");
    menuItem.addActionListener(new ActionListener() {
      
      @Override
      public void actionPerformed(ActionEvent e) {
        controller.copySelectionToClipboard();
      }
      
    });
    popup.add(menuItem);
    
    menuItem = new JMenuItem("Remove rows");
    menuItem.addActionListener(new ActionListener() {
      
      @Override
      public void actionPerformed(ActionEvent e) {
        controller.removeSelectedScenarios();
      }
      
    });
    popup.add(menuItem);
    
    return popup;
  }

  /**
   * Derived classes should override this method to provide their own UI customization.
   * @return The created summary table pop-up menu.
   */
  protected JPopupMenu makePopupMenu() {
    return null;
  }

  /**
   * Both charts are built the same way, differing only in renderer. Data set 0 of the table data
   * source supplies the category labels on the x axis.
   */
  private IlvChart makeChartFromScratch(SummaryChartModel chartModel, IlvChartRenderer renderer) {
    IlvDataSource summaryDataSource = new IlvSwingTableDataSource(chartModel, 0, -1, 0);

    IlvChart chart = new IlvChart();
    chart.setAntiAliasing(true);

    renderer.setDataSource(summaryDataSource);
    renderer.setRenderingHint(new SummaryRendererHint());
    chart.addRenderer(renderer);
    chart.setAntiAliasingText(true);

    IlvScale scale = chart.getXScale();
    scale.setCategory(summaryDataSource.getDataSet(0), false);
    scale.setSkippingLabel(false);

    // Resets the x categories when a change reaches the first index and data set 0 still has
    // values, so the axis labels follow row updates and re-sorting. If there are no data sets or
    // no points, the scale is left as it is.
    summaryDataSource.addDataSourceListener(new DataSourceListener() {
      @Override
      public void dataSourceChanged(DataSourceEvent event) {
        if (event.getFirstIdx() <= 0
            && chart.getDataSource().getDataSetCount() > 0
            && chart.getDataSource().getDataSet(0).getDataCount() > 0) {
          IlvDataSet dataSet = chart.getDataSource().getDataSet(0);
          chart.getXScale().setCategory(dataSet, false);
        }
      }
    });

    IlvLegend legend = new IlvLegend();
    legend.setLocation(50, 30);

    chart.addLegend(legend, "Absolute");
    chart.setBorder(BorderFactory.createCompoundBorder(BorderFactory
        .createLineBorder(UIManager.getColor("controlDkShadow")),
        BorderFactory.createEmptyBorder(4, 4, 4, 8)));

    return chart;
  }

  /**
   * Gives each polyline series a colour and a marker from its data-set index. The line is 2 pixels
   * wide and the marker is filled with a brighter tone of the line colour. Series 10 gets marker
   * 10 % 8 = 2, the square.
   */
  private static class SummaryRendererHint extends
      IloChartRenderingHint {
    @Override
    public void applyMarkerStyle(IlvChartRenderer parent,
        IlvChartRenderer child, IlvDataSet dataSet) {
      // Renderers other than single polylines, such as bar renderers, keep their default marker
      // style.
      if (child instanceof IlvSinglePolylineRenderer) {
        IlvSinglePolylineRenderer spr = (IlvSinglePolylineRenderer) child;
        int dataSetIndex = parent.getDataSetMainIndex(dataSet);
        IlvStyle style = new IlvStyle(IloColorHelper
          .getLineSeriesColor(dataSetIndex), IloColorHelper
          .getLineSeriesColor(dataSetIndex))
          .setStroke(new BasicStroke(2.f));
        int markerIndex = dataSetIndex % MARKERS_COUNT;
        spr
          .setMarker(MARKERS[markerIndex]);
        spr
          .setMarkerSize(4);
        IlvStyle markerStyle = new IlvStyle(
            style.getStrokePaint(),
            IlvColor.brighter(style
              .getStrokeColor()));
        spr
          .setMarkerStyle(markerStyle);
      }
    }
  };
  
  
  /**
   * One check box per column except index 0, so the scenario path column cannot be hidden here.
   * Toggling a box rebuilds the table structure, which resets column widths, so widths are saved
   * by column identifier first and put back afterwards.
   */
  private JPanel makeColumnSelectorPanel(final SummaryTableModel tableModel, final JTable table) {
    GridLayout layout = new GridLayout(0, 1);
    // A negative vertical gap packs the check boxes closer together.
    layout.setVgap(-5);
    JPanel columnSelector = new JPanel(layout);
    SummaryColumn[] columns = tableModel.getAllSummaryColumns();
    final HashMap<String, Integer> colWidth = new HashMap<String, Integer>();
    
    for (int i = 1, n = columns.length; i < n; i++) {
      final SummaryColumn column = columns[i];
      
      JCheckBox cbox = new JCheckBox(column.getDisplayName(),
          column.isDisplayed()) {
        private static final long serialVersionUID = 1L;
        private final ItemListener _listener = new ItemListener() {

          @Override
          public void itemStateChanged(ItemEvent e) {
            // Only columns visible before the change have a saved width; a newly shown column
            // keeps the width the table gives it.
            int colCount = table.getColumnCount();
            for (int i= 0; i < colCount; i++) {
              TableColumn col = table.getColumnModel().getColumn(i);
              colWidth.put((String) col.getIdentifier(), col.getWidth());
            }
            if (e.getStateChange() == ItemEvent.SELECTED) {
              column.setDisplayed(true);
            } else {
              column.setDisplayed(false);
            }
            tableModel.fireTableStructureChanged();
            colCount = table.getColumnCount();
            for (int i= 0; i < colCount; i++) {
              TableColumn col = table.getColumnModel().getColumn(i);
              Integer width = colWidth.get(col.getIdentifier());
              if (width != null) {
                col.setWidth(width);
                col.setPreferredWidth(width);
              }
            }
          }
        }; 
        
        {
          addItemListener(_listener); 
        }
        		
      };
      columnSelector.add(cbox);
    }

    Border border = BorderFactory.createEtchedBorder();
    TitledBorder title = BorderFactory.createTitledBorder(border,
        _tableResources.txt_SelectVisibleColumns());
    title.setTitleJustification(TitledBorder.LEADING);
    JPanel parent = new JPanel(new BorderLayout());
    parent.add(columnSelector, BorderLayout.NORTH);
    parent.setBorder(title);
    return parent;
  }
  
  /**
   * Derived classes should override this method to provide their own table resources.
   * @return Resources used by summary table. 
   */
  protected SummaryTableResources makeTableResources() {
    return new SummaryTableResources();
  }

  /**
   * Vertical, fixed toolbar with three buttons for the table dialog, the chart dialog and row
   * removal. Each button also reacts to Enter while it has focus.
   */
  private JComponent makeConfigurationComponent(
      final SummaryViewController controller) {
    JToolBar toolbar = new JToolBar();
    toolbar.setOrientation(JToolBar.VERTICAL);
    toolbar.setFloatable(false);
    toolbar.setOpaque(false);

    JButton button2 = new JButton(_tableResources.icon_EditTable()) {
      private static final long serialVersionUID = 1L;

      {
        ActionListener actionLsnr = new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            controller.editTableSetup();
          }
        };

        addActionListener(actionLsnr);
        registerKeyboardAction(actionLsnr, KeyStroke.getKeyStroke(
          KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
      }
    };
    button2.setName(EDIT_TABLE_SETUP_NAME);
    button2
      .setToolTipText(_tableResources.txt_ConfigureTable());
    toolbar.add(button2, BorderLayout.CENTER);
    
    JButton button3 = new JButton(_tableResources.icon_EditBarChart()) {
      private static final long serialVersionUID = 1L;

      {
        ActionListener actionLsnr = new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            controller.editChartSetup();
          }
        };

        addActionListener(actionLsnr);
        registerKeyboardAction(actionLsnr, KeyStroke.getKeyStroke(
          KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
      }
    };
    button3.setName(EDIT_CHART_SETUP_NAME);
    button3
      .setToolTipText(_tableResources.txt_ConfigureChart());
    toolbar.add(button3, BorderLayout.SOUTH);

    JButton button = new JButton(_tableResources.icon_TableRowDelete()) {
      private static final long serialVersionUID = 1L;

      {
        ActionListener actionLsnr = new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            controller.removeSelectedScenarios();
          }
        };

        addActionListener(actionLsnr);
        registerKeyboardAction(actionLsnr, KeyStroke.getKeyStroke(
          KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
      }
    };
    button
      .setToolTipText(_tableResources.txt_RemoveSelectedRows());
    toolbar.add(button, BorderLayout.NORTH);

    return toolbar;
  }
  
  /**
   * Pairs the dialog's tabbed root with the check-box tree that editTableSetup fills and reads.
   */
  private interface TableSetupComponents {
    JComponent getRootComponent();
    CheckBoxTree getScenarioSelectionTree();
  }

  /**
   * Builds the rows tab with the scenario tree and the columns tab with the column selector; both
   * tabs live for the whole view.
   */
  private TableSetupComponents makeTableSetupComponents(final SummaryTableModel tableModel, final JTable table) {
    final JTabbedPane tabbed = new JTabbedPane();
    
    final CheckBoxTree tree = makeScenarioSelectionTree();
    JScrollPane scrlpane = new JScrollPane(tree);
    scrlpane.setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlDkShadow")));
    
    Dimension d = tree.getPreferredScrollableViewportSize();
    d.setSize(d.getWidth(), tree.getRowHeight());
    scrlpane.setSize(d);
    
    JPanel treePanel = new JPanel(new BorderLayout());
    treePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), _tableResources.txt_SelectScenarios()));
    treePanel.add(scrlpane, BorderLayout.CENTER);
    tabbed.addTab(_tableResources.txt_Rows(), treePanel);
    
    tabbed.addTab(_tableResources.txt_Columns(),  makeColumnSelectorPanel(tableModel, table));
    
    return new TableSetupComponents() {
      
      @Override
      public JComponent getRootComponent() {
        return tabbed;
      }

      @Override
      public CheckBoxTree getScenarioSelectionTree() {
        return tree;
      }
      
    };
  }
  
  /**
   * The placeholder root is replaced by the provider's tree in editTableSetup. The viewport asks
   * for ten rows of height, and the selection model is left in dig-in mode.
   */
  private CheckBoxTree makeScenarioSelectionTree() {
    DefaultMutableTreeNode top = new SummaryViewController.ScenarioTreeNode("<TEMP_ROOT>"); 

    TreeModel model = new DefaultTreeModel(top);
    final CheckBoxTree tree = new CheckBoxTree(model) {
      private static final long serialVersionUID = 1L;

      @Override
      public Dimension getPreferredScrollableViewportSize() {
        Dimension d = super.getPreferredScrollableViewportSize();
        d.setSize(d.width, getRowHeight() * 10);
        return d;
      }
      
    };
    tree.getCheckBoxTreeSelectionModel().setDigIn(false);
    tree.setShowsRootHandles(true);
    tree.setRootVisible(true);
    
    // Folder nodes are never rendered as leaves.
    DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer() {
      private static final long serialVersionUID = 1L;

      @Override
      public Component getTreeCellRendererComponent(JTree tree, Object value,
          boolean sel, boolean expanded, boolean leaf, int row,
          boolean hasFocus) {
        boolean alteredLeafFlag = leaf;
        if (value instanceof SummaryViewController.ScenarioTreeNode) {
          SummaryViewController.ScenarioTreeNode treeNode = (SummaryViewController.ScenarioTreeNode) value;
          alteredLeafFlag = leaf && ! treeNode.isFolder();
        }
        Component rendererComponent = super.getTreeCellRendererComponent(tree, value, sel, expanded, alteredLeafFlag, row,
            hasFocus);
        return rendererComponent;
      }
      
    };
    renderer.setLeafIcon(_tableResources.icon_ScenarioSelectionTreeLeaf());
    tree.getCheckBoxTreeSelectionModel().setDigIn(true);
    tree.setCellRenderer(renderer);
    
    return tree;
  }

  /**
   * Standalone check of the scenario tree. It opens a frame whose button shows the tree in a
   * dialog and then prints the checked paths and the dig-in flag.
   */
  public static void main(String[] args) {
    final JFrame frame = new JFrame("Test CheckBoxTree");
    JButton btn = new JButton("Show tree");
    
    final CheckBoxTree tree = new SummaryViewBuilder(new IloSettingsManagerMapImpl.MapSettings("view")).makeScenarioSelectionTree();
    
    JScrollPane scrlpane = new JScrollPane(tree);
    
    btn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        JOptionPane.showMessageDialog(frame, scrlpane, "Scenario Selection", JOptionPane.PLAIN_MESSAGE);
        System.out.println(Arrays.asList(tree.getCheckBoxTreeSelectionModel().getSelectionPaths()));
        System.out.println(tree.getCheckBoxTreeSelectionModel().isDigIn());
        
      }
    });
    
    frame.getContentPane().add(btn);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    // The frame is packed and shown through IloSwingHelper.invokeLater, so that work is queued
    // rather than done directly in main.
    IloSwingHelper.invokeLater(new Runnable() {
      @Override
      public void run() {
        frame.pack();
        frame.setVisible(true);
      }
    }, "setVisible");
    
  }
}
