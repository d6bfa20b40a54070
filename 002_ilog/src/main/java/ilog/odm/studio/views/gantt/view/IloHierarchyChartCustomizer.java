package ilog.odm.studio.views.gantt.view;

import ilog.odm.studio.views.IloGanttView;
import ilog.odm.studio.views.gantt.configuration.ColumnProperties;
import ilog.odm.studio.views.gantt.configuration.DividerProperties;
import ilog.odm.studio.views.gantt.configuration.GanttConfiguration;
import ilog.odm.studio.views.gantt.configuration.SelectInteractorProperties;
import ilog.odm.studio.views.gantt.configuration.SheetProperties;
import ilog.odm.studio.views.gantt.configuration.TableProperties;
import ilog.odm.studio.views.gantt.interactors.IloGanttMoveListener;
import ilog.odm.studio.views.gantt.interactors.IloGanttSelectInteractor;
import ilog.odm.studio.views.gantt.interactors.IloSynchronizedGanttSelectionListener;
import ilog.odm.studio.views.gantt.model.IloGanttMappingModel;
import ilog.odm.studio.views.gantt.model.IloIlvJTableTransferHandler;
import ilog.odm.studio.views.gantt.model.IloReservationDataPolicy;
import ilog.odm.studio.views.gantt.renderers.CurrentTimeVerticalGrid;
import ilog.odm.studio.views.gantt.renderers.ResourceRenderer;
import ilog.odm.studio.views.gantt.renderers.StylableActivityRendererFactory;
import ilog.odm.studio.views.gantt.renderers.StylableConstraintGraphicFactory;
import ilog.odm.studio.views.gantt.style.IloTreeCellRenderer;
import ilog.odm.studio.views.style.IloStyleContext;
import ilog.odm.studio.views.style.IloStyleModel;
import ilog.odm.studio.views.style.table.IloDefaultTableRendererStyle;
import ilog.odm.studio.views.style.table.IloDefaultTableRendererStyleTemplate;
import ilog.odm.studio.views.style.table.IloStyledTableRenderer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.IlvVerticalScrollController;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.SelectionListener;
import ilog.views.gantt.graphic.IlvActivityLayout;
import ilog.views.gantt.graphic.IlvActivityLogisticLayout;
import ilog.views.gantt.graphic.IlvActivityRendererFactory;
import ilog.views.gantt.graphic.IlvActivitySimpleLayout;
import ilog.views.gantt.graphic.IlvActivityTileLayout;
import ilog.views.gantt.graphic.IlvConstraintGraphicFactory;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.grid.IlvGanttGridRenderer;
import ilog.views.gantt.graphic.interactor.IlvGanttSelectInteractor;
import ilog.views.gantt.property.IlvFormattedTimeProperty;
import ilog.views.gantt.scale.IlvGanttTimeScale;
import ilog.views.gantt.scale.IlvHourTimeScaleRow;
import ilog.views.gantt.scale.IlvMinuteTimeScaleRow;
import ilog.views.gantt.scale.IlvTimeScale;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.gantt.swing.IlvJTableColumn;
import ilog.views.gantt.swing.IlvStringColumn;
import ilog.views.schedule.IlvResourceDataChart;
import ilog.views.schedule.interactor.IlvScheduleInfoViewInteractor;
import ilog.views.util.time.IlvTimeIncrementPolicy;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeCellRenderer;

/**
 * Customize the Gantt and LoadChart of the GanttView.
 * Notice that some customizations are directly made through configuration
 * properties (see {@link GanttConfiguration}).
 */
public class IloHierarchyChartCustomizer {

  /**
   * Constant containing the copyright notice for this class.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  // Gantt view
  private final IloGanttView _ganttView;

  // Gantt chart that is currently being initialized
  private IlvHierarchyChart _ganttChart;

  private final GanttConfiguration _viewConfiguration;

  /**
   * Possible behavior of the optimization of the table row heights.
   */
  private enum TableRowHeigthOtpimizationMode {
    /** Cannot optimize the mapping model */
    CANCELLED,
    /** Optimization detected no more sub resources requires changes (the leaf resources have no style) */
    EXIT,
    /** continue optimization */
    CONTINUE
  }

  public IloHierarchyChartCustomizer(IloGanttView ganttView,
                                     GanttConfiguration viewConfiguration) {
    _ganttView = ganttView;
    _viewConfiguration = viewConfiguration;
  }

  /**
   * Customize the gantt chart.
   * @param chart - a gantt chart.
   */
  public void customizeGanttChart(IlvHierarchyChart chart) {
    doCustomizeGanttChart(chart);
  }

  /**
   * Customize the gantt chart.
   * @param chart - a gantt chart.
   */
  public void doCustomizeGanttChart(IlvHierarchyChart chart) {
    _ganttChart = chart;
    IlvJTable table = chart.getTable();
    // Customize the gantt table first
    // (could modify the row height of the Gantt Sheet, so better to modify the table first)
    customizeGanttTable(table);
    // Customize the gantt divider (could modify gantt sheet, so better to modify it first)
    customizeGanttDivider(chart);
    // Customize the menu
    createPopupMenus(chart.getGanttSheet(),
                              _ganttView.getLoadChart());
    // Customize the Gantt properties
    chart.setVisibleIntervalAnimationSteps(
                        getViewConfiguration().getGanttProperties().animationSteps());
    chart.setRootRowVisible(
                        getViewConfiguration().getGanttProperties().showRootRow());
    // Customize the Gantt Sheet
    customizeGanttSheet(chart, chart.getGanttSheet());
    // Customize the Zoom In management
    chart.unregisterKeyboardAction(
                        chart.getZoomInAction().getAccelerator());
    // The old accelerator is unregistered before it is replaced. Swapping these steps would leave
    // the old keystroke bound and unregister nothing useful.
    chart.getZoomInAction().setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS,
                        InputEvent.CTRL_MASK));
    chart.registerKeyboardAction(chart.getZoomInAction(),
                        chart.getZoomInAction().getAccelerator(),
                        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // Ensure CTRL+"=" works like the Zoom In
    chart.registerKeyboardAction(chart.getZoomInAction(),
                        KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS,
                        InputEvent.CTRL_MASK),
                        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // Customize the Zoom Out management
    chart.unregisterKeyboardAction(
                        chart.getZoomOutAction().getAccelerator());
    // Same order as for Zoom In: unregister the old keystroke, then set and register CTRL+MINUS.
    chart.getZoomOutAction().setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS,
                        InputEvent.CTRL_MASK));
    chart.registerKeyboardAction(chart.getZoomOutAction(),
                        chart.getZoomOutAction().getAccelerator(),
                        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // Customize the time scale (2 rows with 1 hour and 1 minute ticks)
    IlvTimeScale timescale = new IlvGanttTimeScale();
    // Rows 6 and 7 of the time scale are replaced by the hour and minute rows declared at the end
    // of this class.
    timescale.setRow(6, new HourTimeScaleRow());
    timescale.setRow(7, new MinuteTimeScaleRow());
    chart.setTimeScale(timescale);

    // _ganttChart is only non-null while this method runs. The table styler, ResourceRenderer and
    // IdTableCellRenderer receive it when they are built, so they get the chart only when
    // customizeGanttTable is reached from here; called on its own, they get null.
    this._ganttChart = null;
  }

  /**
   * Customize the table embedded in the gantt chart.
   * @param table - a gantt table.
   */
  public void customizeGanttTable(IlvJTable table) {
    doCustomizeGanttTable(table);
  }

  /**
   * Customize the table embedded in the gantt chart.
   * @param table - a gantt table.
   */
  public void doCustomizeGanttTable(IlvJTable table) {
    // Without table properties, no column is customized. The styler, the tooltip policy and the
    // transfer handler are still installed.
    TableProperties tableProperties =
                      getViewConfiguration().getTableProperties();
    if (tableProperties != null) {
      // Apply the column's properties that specify explicity a specific
      // behavior for a column
      ArrayList<TableColumn> columnsHandled =
                      new ArrayList<TableColumn>();
      Iterable<ColumnProperties> columnProperties =
                      tableProperties.columnProperties();
      if (columnProperties != null) {
        for (ColumnProperties props : columnProperties) {
          try {
            // An unknown or null column name gives null, and that entry is skipped silently. An
            // IllegalArgumentException is reported and the loop goes on with the next entry.
            TableColumn column = getSafeTableColumn(table,
                                                    props.getColumnName());
            if (column != null) {
              // Hidden columns are also recorded here, even though customizeTableColumn removes
              // them from the table. This keeps them out of the "other" columns.
              columnsHandled.add(column);
              customizeTableColumn(table, column,
                                   props, _ganttView.getDateFormat());
            }
          } catch (IllegalArgumentException iae) {
            handleException(null, iae);
          }
        }
      }

      // Apply the default properties for the columns that were not customized
      // through otherColumnProperties
      ColumnProperties others = tableProperties.otherColumnProperties();
      if (others != null) {
        // Compute the list of the columns that were not handled previously
        ArrayList<TableColumn> otherColumns =
                      new ArrayList<TableColumn>();
        // The remaining columns are collected before any is customized. customizeTableColumn may
        // remove a column it hides, which would shift the indices of this loop.
        for (int i = 0; i < table.getColumnCount(); i++) {
          TableColumn column = table.getColumn(i);
          // Matches the same TableColumn instances picked by name in the first loop, so a column
          // with explicit properties never also gets the otherColumnProperties.
          if (! columnsHandled.contains(column)) {
            otherColumns.add(column);
          }
        }

        // Apply the properties on each column
        for (TableColumn column : otherColumns) {
          customizeTableColumn(table, column, others,
                               _ganttView.getDateFormat());
        }
      }
    }

    boolean resourceStyleFormatting = _ganttView.getStyleModel().isFormatting("Resources");
    // The anonymous subclass routes the styler's callbacks to this customizer's overridable
    // methods. Overriding createTableCellRenderer, createTableCellEditor or handleException in a
    // subclass therefore changes how the table is styled.
    IloGanttTableStyler tableStyler = new IloGanttTableStyler(_ganttView, _ganttChart) {
      @Override
      protected TableCellRenderer createTableCellRenderer(IlvJTable table,
                                                          TableColumn tableColumn,
                                                          int column,
                                                          TableCellRenderer defaultRenderer,
                                                          boolean resourceStyleFormatting) {
        return IloHierarchyChartCustomizer.this.createTableCellRenderer(table, tableColumn, column, defaultRenderer, resourceStyleFormatting);
      }

      @Override
      protected TableCellEditor createTableCellEditor(IlvJTable table,
                                                      TableColumn tableColumn,
                                                      int column,
                                                      TableCellEditor defaultEditor) {
        return IloHierarchyChartCustomizer.this.createTableCellEditor(table, tableColumn, column, defaultEditor);
      }

      @Override
      protected void handleException(String msg, Exception error) {
        IloHierarchyChartCustomizer.this.handleException(msg, error);
      }
    };
    tableStyler.setJTable(table);
    if(resourceStyleFormatting){
      // One renderer with a null column serves only to compute tooltips. It is asked for a
      // component with a null value, not selected, without focus, for the hovered row and column.
      final IloStyledTableRenderer tooltipRenderer = 
        new ResourceRenderer(table, _ganttView, _ganttChart, null);
      table.setToolTipPolicy(new IlvJTable.DefaultToolTipPolicy() {
        @Override
        public String getToolTipText(IlvJTable ilvJTable,
                                     MouseEvent event,
                                     IlvHierarchyNode node,
                                     String columnId,
                                     int row,
                                     int column) {      
          JComponent tooltipComponent = 
            (JComponent) tooltipRenderer.getTableCellRendererComponent(ilvJTable, null /* value */, false /* isSelected */, false /* hasFocus */, row, column);
          String tooltip = tooltipComponent.getToolTipText();
          // The default tooltip policy is used when the styled renderer gives no tooltip for that
          // cell.
          return (tooltip != null) ? tooltip : super.getToolTipText(ilvJTable, event, node, columnId, row, column);
        }  
      });  
    }
    
    // enable drag and drop support for table cells
    table.setTransferHandler(new IloIlvJTableTransferHandler(false));
  }

  /**
   * Customize a table column inside a table embedded in the gantt chart.
   * @param table - a gantt table.
   * @param column - a column.
   * @param properties
   */
  public void customizeTableColumn(IlvJTable table,
                                   TableColumn column,
                                   ColumnProperties properties,
                                   DateFormat dateFormat) {
    doCustomizeTableColumn(table, column, properties, dateFormat);
  }

  /**
   * Customize a table column inside a table embedded in the gantt chart.
   * @param table - a gantt table.
   * @param column - a column.
   * @param properties
   */
  public void doCustomizeTableColumn(IlvJTable table,
                                   TableColumn column,
                                   ColumnProperties properties,
                                   DateFormat dateFormat) {
    try {
      if (properties.getColumnVisible()) {
        // retrieve the column associated to this table
        IlvJTableColumn col = table.getTableColumn(column.getModelIndex());

        // Case of an IlvStringColumn
        if (col instanceof IlvStringColumn) {
          IlvStringColumn strCol = (IlvStringColumn) col;

          // apply date format properties
          if (strCol.getProperty() instanceof IlvFormattedTimeProperty) {
            IlvFormattedTimeProperty timeProperty =
                (IlvFormattedTimeProperty) strCol.getProperty();
            timeProperty.setFormat(dateFormat);
            // Called after the format changes so the column takes the new format into account.
            strCol.columnUpdated();
            }
        }

        // Other properties
        //
        // Example: how to force the column to be read only
        if (properties.getColumnReadonly()) {
          column.setCellEditor(null);
        }
        // Example: how to set the preferred width of a column
        // modify only if specified (>0) since it overrides the default value
        if (properties.getColumnWidth() > 0) {
          column.setPreferredWidth(properties.getColumnWidth());
        }

      } else {
        // make not visible
        table.removeColumn(column);
      }
    } catch (IllegalArgumentException e) {
      // Only this column's customization stops; the callers go on with the next column.
      handleException(null, e);
    }
  }

  /**
   * Customize the gantt sheet contained in the gantt chart.
   * @param chart - a chart
   * @param sheet - a gantt sheet.
   */
  public void customizeGanttSheet(IlvHierarchyChart chart,
                                           IlvGanttSheet sheet) {
    doCustomizeGanttSheet(chart, sheet);
  }

  /**
   * Customize the gantt sheet contained in the gantt chart.
   * @param chart - a chart
   * @param sheet - a gantt sheet.
   */
  public void doCustomizeGanttSheet(IlvHierarchyChart chart,
                                           IlvGanttSheet sheet) {
    // Specify an activity layout
    IlvActivityLayout layout = createActivityLayout(chart);
    // null means "no change": the layout already on the sheet stays.
    if (layout != null) {
      sheet.setActivityLayout(layout);
    }
    // Enable Tool Tips
    chart.setGanttSheetToolTipsEnabled(
                        getViewConfiguration().getSheetProperties().toolTipsEnabled());
    // Specify an activity renderer factory to customize activities
    chart.setActivityRendererFactory(getActivityRendererFactory(chart));
    // Specify an constraint graphic factory to customize constraints
    chart.setConstraintGraphicFactory(getConstraintGraphicFactory(chart));

    // Specify an Gantt Select Interactor to enable customizing gantt behavior
    if ((chart == _ganttView.getGanttChart()) &&
        getViewConfiguration().getSelectInteractorProperties().enabled()) {
      // The select interactor is only installed on the view's main gantt chart. For any other
      // chart, when the interactor is disabled, or when none is created, popInteractor is called
      // instead.
      IlvGanttSelectInteractor selectInteractor =
                        createGanttSelectInteractor();
      if (selectInteractor != null) {
        SelectInteractorProperties properties =
                          getViewConfiguration().getSelectInteractorProperties();
        if (properties != null) {
          String movementAxis = properties.movementAxis();
          // Names are compared case-insensitively and mapped to integer axis codes. Any other
          // value, null included, leaves the interactor's axis as it is.
          if ("BOTH".equalsIgnoreCase(movementAxis)) {
            selectInteractor.setMovementAxis(0);
          } else if ("AUTODETECT".equalsIgnoreCase(movementAxis)) {
            selectInteractor.setMovementAxis(3);
          } else if ("HORIZONTAL".equalsIgnoreCase(movementAxis)) {
            selectInteractor.setMovementAxis(1);
          } else if ("VERTICAL".equalsIgnoreCase(movementAxis)) {
            selectInteractor.setMovementAxis(2);
          }
          selectInteractor.setMoveAllowed(properties.moveAllowed());
          selectInteractor.setDuplicationAllowed(properties.duplicationAllowed());
          selectInteractor.setDragAllowed(properties.dragAllowed());
          selectInteractor.setEditionAllowed(properties.editionAllowed());
          selectInteractor.setOpaqueMove(properties.opaqueMove());
        }
        sheet.setInteractor(selectInteractor);
      } else {
        sheet.popInteractor();
      }
    }else{
      sheet.popInteractor();
    }
    // Apply specific properties
    SheetProperties properties =
                      getViewConfiguration().getSheetProperties();
    if (properties != null) {
      sheet.setAntialiasing(properties.antialiasing());
      // Example: Change the vertical grid to display current time when
      // change the time scale
      if (properties.showCurrentTime()) {
        IlvGanttGridRenderer verticalGrid = sheet.getVerticalGrid();
        IlvGanttGridRenderer newVerticalGrid =
                          createVerticalGrid(chart, verticalGrid);
        // Identity comparison: doCreateVerticalGrid returns the same grid when it already shows
        // the current time. Repeated customization therefore does not nest CurrentTimeVerticalGrid
        // wrappers or reset the grid.
        if (newVerticalGrid != verticalGrid) {
          sheet.setVerticalGrid(newVerticalGrid);
        }
      }
    }
  }

  /**
   * Create an activity layout.
   */
  public IlvActivityLayout createActivityLayout(IlvHierarchyChart chart) {
    return doCreateActivityLayout(chart);
  }

  /**
   * Create an activity layout.
   */
  public IlvActivityLayout doCreateActivityLayout(IlvHierarchyChart chart) {
    String activityLayout =
                      getViewConfiguration().getSheetProperties().activityLayout();
    if (activityLayout != null) {
      // Trimmed and lower-cased, so layout names match case-insensitively. Matching is by prefix,
      // so "simple2" also selects the simple layout.
      activityLayout = activityLayout.trim().toLowerCase();

      if (activityLayout.startsWith("tile")) {
        // Options are separated by colons, and runs of colons count as one separator. Example:
        // "Tile:true:false:4:4:2" gives compareBoundingBoxes true, constantRowHeight false, top
        // and bottom margins 4 and subrow padding 2. "tile" alone uses the defaults false, false,
        // 2, 2 and 1.
        String[] values = activityLayout.trim().split("[:]+");

        boolean compareBoundingBoxes = getAsBoolean(values, 1, false);
        boolean constantRowHeight = getAsBoolean(values, 2, false);
        float topMargin = getAsFloat(values, 3, 2);
        float bottomMargin = getAsFloat(values, 4, 2);
        float subrowPadding = getAsFloat(values, 5, 1);

        return new IlvActivityTileLayout(
                      chart.getGanttSheet(),
                      new IlvActivityTileLayout.DefaultTilingPolicy(),
                      compareBoundingBoxes,
                      constantRowHeight,
                      topMargin,
                      bottomMargin,
                      subrowPadding
        );
      } else if (activityLayout.startsWith("simple")) {
        return new IlvActivitySimpleLayout();
      } else if (activityLayout.startsWith("logistic")) {
        // "pretty" may appear anywhere after the prefix, for example "logistic:pretty". It selects
        // the constructor argument 2 instead of 1.
        if (activityLayout.contains("pretty")) {
          return new IlvActivityLogisticLayout(2);
        } else {
          return new IlvActivityLogisticLayout(1);
        }
      }
    }
    // Unset or unrecognised layout names give null, and the sheet keeps its current layout.
    return null;
  }

  /**
   * Customize the load chart embedded in the gantt view.
   * @param chart - a load chart.
   * @param gantt - a gantt chart.
   */
  public void customizeLoadChart(IlvResourceDataChart chart,
                                 IlvScheduleChart gantt)
  {
    doCustomizeLoadChart(chart,gantt);
  }

  /**
   * Customize the load chart embedded in the gantt view.
   * @param chart - a load chart.
   * @param gantt - a gantt chart.
   */
  public void doCustomizeLoadChart(IlvResourceDataChart chart,
                                 IlvScheduleChart gantt)
  {
    // Without a load chart, nothing is customized.
    if (chart == null) {
      return;
    }
    
    // add the schedule info interactor
    IlvScheduleInfoViewInteractor interactor = new IlvScheduleInfoViewInteractor();
    // add the schedule info view interactor (to show resource availabilities and activity/resource loads)
    chart.addInteractor(interactor);

    // Synchronize the load chart with the Gantt model and time axis
    chart.syncGanttModel(gantt, 2);
    chart.syncXAxis(gantt);

    // Using properties to be applied
    chart.setForeground(Color.black);
    chart.setFont(new Font("SansSerif", Font.PLAIN, 12));
    chart.setMinimumSize(new Dimension(50, 50));
    // set the reservation data policy to show resource and activity
    chart.setReservationDataPolicy(new IloReservationDataPolicy());
      
    getViewConfiguration().getLoadChartProperties();
  }

  /**
   * Customize the gantt divider contained in the gantt chart.
   * @param chart - a gantt chart.
   */
  public void customizeGanttDivider(IlvHierarchyChart chart) {
    doCustomizeGanttDivider(chart);
  }

  /**
   * Customize the gantt divider contained in the gantt chart.
   * @param chart - a gantt chart.
   */
  public void doCustomizeGanttDivider(IlvHierarchyChart chart) {
    DividerProperties dividerProperties =
                    getViewConfiguration().getDividerProperties();
    if (dividerProperties != null) {
      // Values of zero or less mean "not specified" and keep the chart's own defaults. One-touch
      // expandability is always applied because it is a plain boolean.
      if (dividerProperties.getDividerLocation() > 0) {
        chart.setDividerLocation(dividerProperties.getDividerLocation());
      }
      if (dividerProperties.getMinimumTableWidth() > 0) {
        chart.setMinimumTableWidth(dividerProperties.getMinimumTableWidth());
      }
      if (dividerProperties.getMinimumGanttSheetWidth() > 0) {
        chart.setMinimumGanttSheetWidth(dividerProperties.getMinimumGanttSheetWidth());
      }
      chart.setDividerOneTouchExpandable(dividerProperties.getOneTouchExpandable());
      if (dividerProperties.getDividerSize() > 0) {
        chart.setDividerSize(dividerProperties.getDividerSize());
      }
    }
  }

  /**
   * Create a renderer for a column in a table that is embedded in
   * the gantt chart.
   * @param table - a gantt table.
   * @param tableColumn - a table column.
   * @param column - column index.
   * @param defaultRenderer - default renderer used by the column.
   * @param resourceStyleFormatting - switch to style the resource table column.
   */
  public TableCellRenderer createTableCellRenderer(IlvJTable table,
                                                   TableColumn tableColumn,
                                                   int column,
                                                   TableCellRenderer defaultRenderer,
                                                   boolean resourceStyleFormatting) {
    return doCreateTableCellRenderer(table, tableColumn, column, defaultRenderer, resourceStyleFormatting);
  }

  /**
   * Create a renderer for a column in a table that is embedded in
   * the gantt chart.
   * @param table - a gantt table.
   * @param tableColumn - a table column.
   * @param column - column index.
   * @param defaultRenderer - default renderer used by the column.
   * @param resourceStyleFormatting - switch to style the resource table column.
   */
  public TableCellRenderer doCreateTableCellRenderer(IlvJTable table,
                                                     TableColumn tableColumn,
                                                     int column,
                                                     TableCellRenderer defaultRenderer,
                                                     boolean resourceStyleFormatting) {
    // Styled renderer for the default renderers (skip the others),
    // otherwise the column with ID displays the resource ID
    if(resourceStyleFormatting &&
       (defaultRenderer instanceof DefaultTableCellRenderer) &&
       !IloDefaultTableRendererStyleTemplate.isStyleRenderer(defaultRenderer)){
      return new ResourceRenderer(table, _ganttView, _ganttChart, tableColumn);
    }else if ("ID".equals(tableColumn.getIdentifier())) {
      // Reached when styling is off, or when the ID column's default renderer was not replaced
      // above.
      return new IdTableCellRenderer(_ganttView, _ganttChart, defaultRenderer);
    }
    // Use the default renderer
    return null;
  }

  /**
   * Apply a specific style to the model.
   * By default this method does nothing, override this method to
   * customize the default style.
   */
  public void customizeStyles(IloStyleModel styleModel) {
  }

  /**
   * Create an editor for a column in a table that is embedded in
   * the gantt chart.
   * @param table - a gantt table.
   * @param tableColumn - a table column.
   * @param column - column index.
   * @param defaultEditor - default editor used by the column.
   */
  public TableCellEditor createTableCellEditor(IlvJTable table,
                                               TableColumn tableColumn,
                                               int column,
                                               TableCellEditor defaultEditor) {
    return doCreateTableCellEditor(table, tableColumn, column, defaultEditor);
  }

  /**
   * Create an editor for a column in a table that is embedded in
   * the gantt chart.
   * @param table - a gantt table.
   * @param tableColumn - a table column.
   * @param column - column index.
   * @param defaultEditor - default editor used by the column.
   */
  public TableCellEditor doCreateTableCellEditor(IlvJTable table,
                                               TableColumn tableColumn,
                                               int column,
                                               TableCellEditor defaultEditor) {
    // Use the default editor
    return null;
  }

  /**
   * Create the popup menus for the gantt and/or the load chart associated to the gantt view.
   * @param sheet - a gantt sheet.
   * @param chart - a load chart.
   */
  public void createPopupMenus(IlvGanttSheet sheet,
                                        IlvResourceDataChart chart)
  {
    doCreatePopupMenus(sheet, chart);
  }

  /**
   * Create the popup menus for the gantt and/or the load chart associated to the gantt view.
   * By default this method does nothing.
   * @param sheet - a gantt sheet.
   * @param chart - a load chart.
   */
  public void doCreatePopupMenus(IlvGanttSheet sheet,
                                        IlvResourceDataChart chart)
  {
  }

  /**
   * For example to obtain the column with "ID" identifier.
   * @param table - a gantt table.
   * @param columnName - column name.
   * @return the associated column
   */
  private TableColumn getSafeTableColumn(IlvJTable table,
                                         String columnName)
  {
    // Linear scan by identifier. A null name never matches, and when identifiers repeat, the first
    // column wins.
    for (int col = 0, count = table.getColumnCount(); col < count; ++col) {
      TableColumn column = table.getColumn(col);
      if ((columnName != null) &&
          columnName.equals(column.getIdentifier())) {
        return column;
      }
    }
    return null;
  }

  /**
   * Create a gantt move listener.
   */
  public ActivityListener createGanttMoveListener(IlvHierarchyChart chart,
                                                      boolean   primary)
  {
    return null;
  }

  /**
   * Create a selection listener between two Gantt charts.
   *
   * @return A {@link SelectionListener} object
   */
  protected SelectionListener createGanttSelectionListener(IlvHierarchyChart primaryChart,
                                                           IlvHierarchyChart secondaryChart) {
    return new IloSynchronizedGanttSelectionListener(primaryChart, secondaryChart, true);
  }

  /**
   * Create a vertical scroll listener between two Gantt charts.
   *
   * @return A {@link IlvVerticalScrollController} object
   */
  protected IlvVerticalScrollController createGanttVerticalScrollListener(IlvHierarchyChart primaryChart,
                                                                          IlvHierarchyChart secondaryChart) {
    // Both charts are registered with one controller, so their vertical scrolling is coordinated.
    IlvVerticalScrollController controller = new IlvVerticalScrollController();
    controller.addVerticalScrollable(primaryChart);
    controller.addVerticalScrollable(secondaryChart);
    return controller;
  }
  
  /**
   * Return an activity renderer factory used to change the appearance
   * of an ivrelevant activity.
   */
  public IlvActivityRendererFactory getActivityRendererFactory(IlvHierarchyChart chart) {
    return doGetActivityRendererFactory(chart);
  }
  
  /**
   * Return an activity renderer factory used to change the appearance
   * of an ivrelevant activity.
   */
  public IlvActivityRendererFactory doGetActivityRendererFactory(IlvHierarchyChart chart) {
    return new StylableActivityRendererFactory(_ganttView, chart);
  }

  /**
   * Return a constraint graphic factory used to change the appearance
   * of an ivrelevant constraint.
   */
  public IlvConstraintGraphicFactory getConstraintGraphicFactory(IlvHierarchyChart chart) {
    return doGetConstraintGraphicFactory(chart);
  }

  /**
   * Return a constraint graphic factory used to change the appearance
   * of an ivrelevant constraint.
   */
  public IlvConstraintGraphicFactory doGetConstraintGraphicFactory(IlvHierarchyChart chart) {
    return new StylableConstraintGraphicFactory(_ganttView, chart);
  }

  /**
   * Create the interactor dealing with activities.
   * 
   * @return A IlvGanttSelectInteractor object
   */
  public IlvGanttSelectInteractor createGanttSelectInteractor() {
    return doCreateGanttSelectInteractor();
  }

  /**
   * Create the interactor dealing with activities.
   * 
   * @return A IlvGanttSelectInteractor object
   */
  public IlvGanttSelectInteractor doCreateGanttSelectInteractor() {
    // creates the Gantt interactor and sets up the move listener (if any)
    ActivityListener listener = _ganttView.getPrimaryGanttContext().getGanttMoveListener();
    // The listener is passed only if it is an IloGanttMoveListener. Any other ActivityListener, or
    // none, gives the interactor a null listener.
    return new IloGanttSelectInteractor(listener instanceof IloGanttMoveListener ? (IloGanttMoveListener) listener : null);
  }

  /**
   * Create the vertical grid displaying the current time,
   * wrapping the given grid.
   *
   * @return The new {@link IlvGanttGridRenderer} object.
   */
  public IlvGanttGridRenderer createVerticalGrid(IlvHierarchyChart chart,
                                                     IlvGanttGridRenderer verticalGrid) {
    return doCreateVerticalGrid(chart, verticalGrid);
  }

  /**
   * Create the vertical grid displaying the current time,
   * wrapping the given grid.
   *
   * @return The new {@link IlvGanttGridRenderer} object, or the given grid
   *         if it already displays the current time.
   */
  public IlvGanttGridRenderer doCreateVerticalGrid(IlvHierarchyChart chart,
                                                     IlvGanttGridRenderer verticalGrid) {
    // Ensure not duplicate CurrentTimeVerticalGrid but might be an user grid
    // therefore not a built-in grid
    return !(verticalGrid instanceof CurrentTimeVerticalGrid) ?
        new CurrentTimeVerticalGrid(verticalGrid) : verticalGrid;
  }

  /**
   * Create the tool bar.
   * @param type - a type of view.
   * 
   * @return a new tool bar
   */
  protected JComponent createToolBar(String type) {
    return new JToolBar();
  }

  /**
   * Fill the tool bar with coherent properties.
   * @param type - a type of view.
   * @param bar - a tool bar previously created by {@link #createToolBar(String)}
   */
  protected void fillToolbar(String type,
                                      JComponent bar) {
  }

  /**
   * Update the colors used for the selection, especially when this one is controlled
   * by a style.
   * This point is critical to implement in order the style can take
   * back the selection foreground/background.
   * 
   *@param table The table 
   */
  public void updateTableColors(IlvJTable table) {
    // Column 1 is the sampled column, so tables with fewer than two columns keep their colours.
    if (table.getColumnCount() > 1) {
      int columnNum = 1;
      TableColumn column = table.getColumn(columnNum);
      TableCellRenderer renderer = column.getCellRenderer();
      if (IloDefaultTableRendererStyleTemplate.isStyleRenderer(renderer)) {
        // synchronizing table background and foreground with default style
        // - NOTES: this adaptation should be agreed with the style providing
        try {
          // First probe, with isSelected true and a null value for row 0: its colours become the
          // selection colours. Each probe has its own try, so a failure in one does not block the
          // other.
          Component c = renderer.getTableCellRendererComponent(table, null,
                                                               true, false,
                                                               0, columnNum);
          if (c instanceof JLabel) {
            Color color;
            color = c.getBackground();
            if (color != null) {
              table.setSelectionBackground(color);
            }
            color = c.getForeground();
            if (color != null) {
              table.setSelectionForeground(color);
            }
          }
        } catch (Throwable t) {}
        try {
          // Second probe, with isSelected false: its colours become the table's normal background
          // and foreground. Only JLabel components are read, and a null colour keeps the current
          // one.
          Component c = renderer.getTableCellRendererComponent(table, null,
                                                               false, false,
                                                               0, columnNum);
          if (c instanceof JLabel) {
            Color color;
            color = c.getBackground();
            if (color != null) {
              table.setBackground(color);
            }
            color = c.getForeground();
            if (color != null) {
              table.setForeground(color);
            }
          }
        } catch (Throwable t) {}
      }
    }
  }

  /**
   * Update the row heights of the table according to a style.
   * This point is critical to implement in order the style can take
   * back the table row height properties.
   * 
   *@param ganttChart The gantt chart attached to the table 
   */
  public void updateTableRowHeights(IlvHierarchyChart ganttChart) {
    IloStyleModel styleModel = _ganttView.getStyleModel();
    // Runs only when resource styling is on and the chart has a model. Otherwise row heights are
    // left alone.
    if (styleModel.isFormatting("Resources") && ganttChart.getGanttModel() != null) {
      // get the root resource or activity
      IlvHierarchyNode root = 
        _ganttView.isResourceOrientedChart() ? ganttChart.getGanttModel().getRootResource() : ganttChart.getGanttModel().getRootActivity();
      // Empty model: nothing to style, and the model is never marked as adjusting.
      if(root == null){
        return;
      }
      
      // Mark model as adjusting
      ganttChart.getGanttModel().setAdjusting(true);
      
      // Loop over all the columns and for each one retrieve row heights from style
      IlvJTable table = ganttChart.getTable();
      for (int col = 0, count = table.getColumnCount(); col < count; ++col) {
        TableColumn column = table.getColumn(col);
        TableCellRenderer colRenderer = column.getCellRenderer();
        // retrieve the stylable renderer
        IloStyledTableRenderer renderer = null;
        if(colRenderer instanceof IloStyledTableRenderer) {
          renderer = (IloStyledTableRenderer) colRenderer;
          renderer.setColumnName((String) column.getIdentifier());
        } else if(colRenderer instanceof JTree) {
          TreeCellRenderer treeRenderer = ((JTree)colRenderer).getCellRenderer();
          if(treeRenderer instanceof IloTreeCellRenderer) {
            renderer = ((IloTreeCellRenderer) treeRenderer).getStylableTableRenderer();
            renderer.setColumnName((String) column.getIdentifier());
          }
        }
        // retrieve properties
        if (renderer != null) {
          // startApplyStyle and endApplyStyle bracket the whole recursive walk for one column. A
          // null context means this column is skipped.
          IloStyleContext styleContext = styleModel.startApplyStyle(renderer, root);
          if (styleContext != null) {
            TableRowHeigthOtpimizationMode optimizationMode = updateTableRowHeights(ganttChart,
                                                              renderer, 
                                                              root, 
                                                              TableRowHeigthOtpimizationMode.CONTINUE, 
                                                              styleContext);
            styleModel.endApplyStyle(renderer, root, styleContext);
            // EXIT only ends the walk for this column, and the remaining columns are still
            // scanned. Only CANCELLED stops the scan of the remaining columns.
            if(optimizationMode == TableRowHeigthOtpimizationMode.CANCELLED){
              break;
            }
          }
        }
      }
      
      // Mark the model as non adjusting -> updates the Gantt Chart at the same time
      ganttChart.getGanttModel().setAdjusting(false);
    }
  }

  /**
   * Update the row heights of the given node and its sub nodes according to a style.
   * 
   *@param ganttChart The gantt chart attached to the table 
   */
  private TableRowHeigthOtpimizationMode updateTableRowHeights(IlvHierarchyChart ganttChart, 
                                                               IloStyledTableRenderer renderer, 
                                                               IlvHierarchyNode node,
                                                               TableRowHeigthOtpimizationMode optimizationMode,
                                                               IloStyleContext styleContext) {
    // Retrieve node mapping object to support styling
    Object modelObject = 
      node instanceof IlvResource ? 
        _ganttView.getGanttMappingModel(ganttChart.getGanttModel()).getResource((IlvResource)node) : 
        _ganttView.getGanttMappingModel(ganttChart.getGanttModel()).getActivity((IlvActivity)node);
    // retrieve properties
    if(modelObject !=null) {
      Object value = _ganttView.getStyleModel().getStyleProperty(IloDefaultTableRendererStyle.STYLING_PROPERTY_ROW_HEIGHT
                                                ,renderer
                                                ,modelObject, styleContext); 
      // Only an Integer value sets a height. Any other value type, or null, leaves the row
      // unchanged.
      if (value instanceof Integer) {
        // set the row height
        ganttChart.setRowHeight(node, (Integer) value);
      } else if(optimizationMode == TableRowHeigthOtpimizationMode.CONTINUE) {
        // detect if row height could be a property
        if(!_ganttView.getStyleModel().isPropertyDefined(IloDefaultTableRendererStyle.STYLING_PROPERTY_ROW_HEIGHT
                                                                  ,renderer
                                                                  ,styleContext)){
          // if not property then exit since all sub nodes will have the same result
          return TableRowHeigthOtpimizationMode.EXIT;
        }
      }
    }
    // iterate over all the sub levels
    int count = ganttChart.getGanttModel().getChildCount(node);
    for (int iChild = 0; iChild < count; iChild++) {
      optimizationMode = updateTableRowHeights(ganttChart, renderer, ganttChart.getGanttModel().getChild(node, iChild), optimizationMode, styleContext);
      // EXIT from any child ends the loop over its siblings and is passed up, so the walk stops at
      // every level.
      if(optimizationMode == TableRowHeigthOtpimizationMode.EXIT){
        break;
      }
    }
    return optimizationMode;
  }
  
  /**
   * @param error
   */
  protected void handleException(String msg,
                                 Exception error) {
    // TODO use logger
    error.printStackTrace();
  }

  /**
   * @return configuration properties that can be customized
   */
  public GanttConfiguration getViewConfiguration() {
    return this._viewConfiguration;
  }

  /**
   * Return the associated gantt view.
   * @return the gantt view
   */
  public IloGanttView getGanttView() {
    return _ganttView;
  }

  /**
   * Only "true" or "false", trimmed and in any case, are accepted. Anything else, or an index past
   * the end, gives defValue. Example: {"tile", "yes"} at index 1 gives defValue.
   */
  private boolean getAsBoolean(String[] values, int index, boolean defValue) {
    if (values != null && values.length > index) {
      if (values[index].trim().equalsIgnoreCase("true")) {
        return true;
      } else if (values[index].trim().equalsIgnoreCase("false")) {
        return false;
      }
    }
    return defValue;
  }

  /**
   * A missing index or a text that does not parse gives defValue. Example: {"tile", "a", "b", "
   * 3.5 "} at index 3 gives 3.5.
   */
  private float getAsFloat(String[] values, int index, float defValue) {
    if (values != null && values.length > index) {
      try {
        return Float.parseFloat(values[index].trim());
      } catch (Exception e) {
      }
    }
    return defValue;
  }

  /**
   * Renderer displaying the resource ID in the ID column.
   */
  protected class IdTableCellRenderer
                     extends DefaultTableCellRenderer
  {
    /**
     * Shadows the enclosing customizer's _ganttChart. _ganttView inside this class is the
     * enclosing customizer's view.
     */
    private final IlvHierarchyChart _ganttChart;
    private final TableCellRenderer _defaultRenderer;

    public IdTableCellRenderer(IloGanttView ganttView, IlvHierarchyChart ganttChart, TableCellRenderer defaultRenderer) {
      _ganttChart = ganttChart;
      _defaultRenderer = defaultRenderer;
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {

      // Display background and border
      super.getTableCellRendererComponent(table, value,
                                          isSelected, hasFocus,
                                          row, column);

      // Display the text
      Component comp =
        _defaultRenderer.getTableCellRendererComponent(table, value,
                                                       isSelected, hasFocus,
                                                       row, column);
    
      // Display the resource ID when in resource mode
      if((comp instanceof JLabel) && (_ganttView.isResourceOrientedChart())){
        JLabel label = (JLabel)comp;    
        IloGanttMappingModel<?> model = _ganttView.getGanttMappingModel(_ganttChart.getGanttModel());
        // The cast assumes this renderer is only installed on an IlvJTable.
        IlvJTable jTable = (IlvJTable)table;  
        Object objectRow = jTable.getNode(row);
        // Only resource rows get the ID. Other rows, and resources with a null ID, keep the
        // default renderer's text.
        if((objectRow instanceof IlvResource)){
          IlvResource resource = (IlvResource)objectRow;
          // retrieve the model resource and its ID
          Object modelResource = model.getResource(resource);
          String id = model.getResourceId(modelResource);
          if(id != null){
            // set as text
            label.setText(id);
          }
        }       
      }  

      // The default renderer's component is returned. The component prepared by the super call
      // above is not what gets displayed.
      return comp;
    }
  }

  // Time scale rows creating time groups by 1-hour and 1-minute intervals
  private class HourTimeScaleRow
                extends IlvHourTimeScaleRow
  {
    @Override
    protected IlvTimeIncrementPolicy createTimeIncrementPolicy() {
      return new IlvTimeIncrementPolicy.Hour();
    }
  }
  private class MinuteTimeScaleRow
                extends IlvMinuteTimeScaleRow
  {
    @Override
    protected IlvTimeIncrementPolicy createTimeIncrementPolicy() {
      return new IlvTimeIncrementPolicy.Minute();
    }
  }
}
