/*
 * Stand-in for the views gantt library (ilog.views.gantt): a chart of a gantt model: on the left
 * a table of rows (a tree of activities or resources: expandable, each row of its own height), on
 * the right the gantt sheet under its time scale, sharing the table's vertical scrolling. The
 * visible interval is the span of time across the sheet; zoom actions change it. Selecting rows
 * or graphics tells the selection listeners.
 */
package ilog.views.gantt;

import ilog.views.IlvGraphic;
import ilog.views.gantt.action.IlvAction;
import ilog.views.gantt.action.IlvZoomInAction;
import ilog.views.gantt.action.IlvZoomOutAction;
import ilog.views.gantt.event.ChartDividerEvent;
import ilog.views.gantt.event.ChartDividerListener;
import ilog.views.gantt.event.SelectionEvent;
import ilog.views.gantt.event.SelectionListener;
import ilog.views.gantt.graphic.IlvActivityRendererFactory;
import ilog.views.gantt.graphic.IlvConstraintGraphicFactory;
import ilog.views.gantt.graphic.IlvDefaultActivityRendererFactory;
import ilog.views.gantt.graphic.IlvDefaultConstraintGraphicFactory;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.model.IlvAbstractGanttModel;
import ilog.views.gantt.scale.IlvGanttTimeScale;
import ilog.views.gantt.scale.IlvTimeScale;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.gantt.swing.IlvJTableColumn;
import ilog.views.gantt.swing.IlvJTree;
import ilog.views.gantt.swing.IlvTreeColumn;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeListener;

public abstract class IlvHierarchyChart extends JComponent {
  private static final int ROW_HEIGHT = IlvGanttSheet.ROW_HEIGHT;

  private IlvGanttModel model;
  private final IlvJTable table;
  private final IlvJTree tree;
  private final IlvGanttSheet sheet;
  private IlvTimeScale timeScale;
  private final JSplitPane split;
  private final JScrollPane tableScroll;
  private final JScrollPane sheetScroll;
  private final List<IlvHierarchyNode> rows = new ArrayList<IlvHierarchyNode>();
  private final Map<IlvHierarchyNode, Integer> depths = new HashMap<IlvHierarchyNode, Integer>();
  private final Set<IlvHierarchyNode> collapsed = new HashSet<IlvHierarchyNode>();
  private final Map<IlvHierarchyNode, Integer> rowHeights = new HashMap<IlvHierarchyNode, Integer>();
  private final List<SelectionListener> selectionListeners = new CopyOnWriteArrayList<SelectionListener>();
  private final List<ChartDividerListener> dividerListeners = new CopyOnWriteArrayList<ChartDividerListener>();
  private final Set<IlvHierarchyNode> selectedRows = new LinkedHashSet<IlvHierarchyNode>();
  private boolean rootRowVisible = true;
  private boolean displayingConstraints = true;
  private boolean rebuilding;
  private Date visibleStart;
  private long visibleDuration = 7 * 86400000L;
  private int animationSteps;
  private IlvActivityRendererFactory activityRendererFactory = new IlvDefaultActivityRendererFactory(this);
  private IlvConstraintGraphicFactory constraintGraphicFactory = new IlvDefaultConstraintGraphicFactory();
  private final IlvAction zoomInAction;
  private final IlvAction zoomOutAction;
  private final ChangeListener modelListener = e -> rebuildRows();

  protected IlvHierarchyChart() {
    tree = new IlvJTree(this);
    List<IlvJTableColumn> columns = new ArrayList<IlvJTableColumn>();
    columns.add(new IlvTreeColumn("Name", tree));
    columns.addAll(createColumns());
    table = new IlvJTable(this, columns);
    table.setRowHeight(ROW_HEIGHT);
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    table.getColumnModel().getColumn(0).setPreferredWidth(200);
    table.getSelectionModel().addListSelectionListener(e -> {
      if (!rebuilding && !e.getValueIsAdjusting())
        tableSelectionChanged();
    });
    table.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        int row = table.rowAtPoint(e.getPoint()), column = table.columnAtPoint(e.getPoint());
        if (row < 0 || column < 0 || table.getTreeColumn(column) == null)
          return;
        IlvHierarchyNode node = getVisibleRow(row);
        int x = e.getX() - table.getCellRect(row, column, true).x - getDepth(node) * IlvJTree.INDENT;
        if ((x >= 0 && x < IlvJTree.INDENT) || e.getClickCount() == 2)
          setExpanded(node, !isExpanded(node));
      }
    });
    sheet = new IlvGanttSheet(this);
    tableScroll = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    sheetScroll = new JScrollPane(sheet, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    tableScroll.getVerticalScrollBar().setModel(sheetScroll.getVerticalScrollBar().getModel());
    setTimeScale(new IlvGanttTimeScale());
    split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tableScroll, sheetScroll);
    split.setDividerLocation(260);
    split.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, e -> {
      ChartDividerEvent event = new ChartDividerEvent(this, split.getDividerLocation());
      for (ChartDividerListener l : dividerListeners)
        l.chartDividerLocationChanged(event);
    });
    setLayout(new BorderLayout());
    add(split, BorderLayout.CENTER);
    zoomInAction = new IlvZoomInAction(this, "Zoom In", null, KeyStroke.getKeyStroke("control ADD"), null, null);
    zoomOutAction = new IlvZoomOutAction(this, "Zoom Out", null, KeyStroke.getKeyStroke("control SUBTRACT"), null, null);
    registerKeyboardAction(zoomInAction, zoomInAction.getAccelerator(), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    registerKeyboardAction(zoomOutAction, zoomOutAction.getAccelerator(), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  /** The columns after the tree column. */
  protected abstract List<IlvJTableColumn> createColumns();

  /** The root of the chart's rows in the model. */
  protected abstract IlvHierarchyNode getRootNode(IlvGanttModel model);

  public IlvGanttModel getGanttModel() {
    return model;
  }

  public void setGanttModel(IlvGanttModel model) {
    IlvGanttModel old = this.model;
    if (this.model instanceof IlvAbstractGanttModel)
      ((IlvAbstractGanttModel) this.model).removeChangeListener(modelListener);
    this.model = model;
    if (model instanceof IlvAbstractGanttModel)
      ((IlvAbstractGanttModel) model).addChangeListener(modelListener);
    selectedRows.clear();
    sheet.deSelectAll();
    if (visibleStart == null && model != null)
      zoomToFit();
    rebuildRows();
    firePropertyChange("ganttModel", old, model);
  }

  public IlvJTable getTable() {
    return table;
  }

  public IlvGanttSheet getGanttSheet() {
    return sheet;
  }

  public void setTimeScale(IlvTimeScale timeScale) {
    this.timeScale = timeScale;
    timeScale.setChart(this);
    sheetScroll.setColumnHeaderView(timeScale);
    table.getTableHeader().setPreferredSize(new Dimension(10, timeScale.getPreferredSize().height));
  }

  // rows

  /** Builds the visible rows again from the model (the selected rows stay selected). */
  protected void rebuildRows() {
    rebuilding = true;
    try {
      rows.clear();
      depths.clear();
      IlvHierarchyNode root = model == null ? null : getRootNode(model);
      if (root != null) {
        if (rootRowVisible)
          addRow(root, 0);
        else
          addChildren(root, 0);
      }
      selectedRows.retainAll(rows);
      ((javax.swing.table.AbstractTableModel) table.getModel()).fireTableDataChanged();
      for (int i = 0; i < rows.size(); i++)
        table.setRowHeight(i, getRowHeight(rows.get(i)));
      for (IlvHierarchyNode n : selectedRows) {
        int i = rows.indexOf(n);
        table.getSelectionModel().addSelectionInterval(i, i);
      }
    } finally {
      rebuilding = false;
    }
    sheet.invalidateRows();
    if (timeScale != null)
      timeScale.repaint();
  }

  private void addRow(IlvHierarchyNode node, int depth) {
    rows.add(node);
    depths.put(node, depth);
    if (!collapsed.contains(node))
      addChildren(node, depth + 1);
  }

  private void addChildren(IlvHierarchyNode node, int depth) {
    for (int i = 0, n = model.getChildCount(node); i < n; i++)
      addRow(model.getChild(node, i), depth);
  }

  public int getVisibleRowCount() {
    return rows.size();
  }

  public IlvHierarchyNode getVisibleRow(int index) {
    return rows.get(index);
  }

  public int getVisibleRowIndex(IlvHierarchyNode node) {
    return rows.indexOf(node);
  }

  public Rectangle getVisibleRowBounds(int index) {
    Rectangle r = table.getCellRect(index, 0, true);
    return new Rectangle(0, r.y, sheet.getWidth(), r.height);
  }

  public int getDepth(IlvHierarchyNode node) {
    Integer d = depths.get(node);
    return d == null ? 0 : d;
  }

  public boolean isExpanded(IlvHierarchyNode node) {
    return !collapsed.contains(node);
  }

  public void setExpanded(IlvHierarchyNode node, boolean expanded) {
    if (expanded ? collapsed.remove(node) : collapsed.add(node))
      rebuildRows();
  }

  public void expandAllRows() {
    collapsed.clear();
    rebuildRows();
  }

  public void setRootRowVisible(boolean visible) {
    rootRowVisible = visible;
    rebuildRows();
  }

  public int getRowHeight(IlvHierarchyNode node) {
    Integer h = rowHeights.get(node);
    return h == null ? ROW_HEIGHT : h;
  }

  public void setRowHeight(IlvHierarchyNode node, int height) {
    rowHeights.put(node, height);
    int i = rows.indexOf(node);
    if (i >= 0) {
      table.setRowHeight(i, height);
      sheet.invalidateRows();
    }
  }

  /** Expands the node's ancestors and scrolls its row into view. */
  public void makeRowDisplayed(IlvHierarchyNode node) {
    boolean changed = false;
    for (IlvHierarchyNode p = parent(node); p != null; p = parent(p))
      changed |= collapsed.remove(p);
    if (changed)
      rebuildRows();
    int i = rows.indexOf(node);
    if (i >= 0)
      sheet.scrollRectToVisible(getVisibleRowBounds(i));
  }

  private IlvHierarchyNode parent(IlvHierarchyNode node) {
    return node instanceof IlvActivity ? model.getParentActivity((IlvActivity) node)
        : model.getParentResource((IlvResource) node);
  }

  // selection

  public void addSelectionListener(SelectionListener l) {
    selectionListeners.add(l);
  }

  public void removeSelectionListener(SelectionListener l) {
    selectionListeners.remove(l);
  }

  /** Tells the selection listeners that the object was selected or deselected. */
  public void fireSelectionChanged(Object object, boolean selected) {
    SelectionEvent e = new SelectionEvent(object, selected);
    for (SelectionListener l : selectionListeners)
      l.selectionChanged(e);
  }

  private void tableSelectionChanged() {
    Set<IlvHierarchyNode> now = new LinkedHashSet<IlvHierarchyNode>();
    for (int i : table.getSelectedRows())
      now.add(rows.get(i));
    Set<IlvHierarchyNode> before = new LinkedHashSet<IlvHierarchyNode>(selectedRows);
    selectedRows.clear();
    selectedRows.addAll(now);
    for (IlvHierarchyNode n : before)
      if (!now.contains(n))
        fireSelectionChanged(n, false);
    for (IlvHierarchyNode n : now)
      if (!before.contains(n))
        fireSelectionChanged(n, true);
  }

  public void selectRow(IlvHierarchyNode node, boolean selected) {
    int i = rows.indexOf(node);
    if (i < 0)
      return;
    if (selected)
      table.getSelectionModel().addSelectionInterval(i, i);
    else
      table.getSelectionModel().removeSelectionInterval(i, i);
  }

  public IlvHierarchyNode[] getSelectedRows() {
    return selectedRows.toArray(new IlvHierarchyNode[selectedRows.size()]);
  }

  public Iterator<IlvHierarchyNode> selectedRowsIterator() {
    return Arrays.asList(getSelectedRows()).iterator();
  }

  public IlvGraphic[] getSelectedGraphics() {
    return sheet.getSelectedObjects();
  }

  // time

  public IlvTimeInterval getVisibleInterval() {
    Date start = visibleStart == null ? new Date() : visibleStart;
    return new IlvTimeInterval(start, new Date(start.getTime() + visibleDuration));
  }

  public void setVisibleInterval(Date start, IlvDuration duration) {
    IlvTimeInterval old = getVisibleInterval();
    visibleStart = start;
    visibleDuration = Math.max(60000L, duration.getMillis());
    sheet.repaint();
    if (timeScale != null)
      timeScale.repaint();
    firePropertyChange("visibleInterval", old, getVisibleInterval());
  }

  public int getVisibleIntervalAnimationSteps() {
    return animationSteps;
  }

  public void setVisibleIntervalAnimationSteps(int steps) {
    animationSteps = steps;
  }

  /** Shows half (factor 0.5) or twice (2) the visible time, around its middle. */
  public void zoom(double factor) {
    IlvTimeInterval v = getVisibleInterval();
    long middle = v.getStart().getTime() + visibleDuration / 2;
    long d = (long) (visibleDuration * factor);
    setVisibleInterval(new Date(middle - d / 2), new IlvDuration(d));
  }

  /** Shows the time of all the model's activities. */
  public void zoomToFit() {
    long min = Long.MAX_VALUE, max = Long.MIN_VALUE;
    if (model != null && model.getRootActivity() != null)
      for (Iterator<IlvActivity> i = IlvGanttModelUtil.activityPreorderIterator(model); i.hasNext();) {
        IlvActivity a = i.next();
        if (a == model.getRootActivity() && model.getChildActivityCount(a) > 0)
          continue;
        if (a.getStartTime() != null && a.getEndTime() != null) {
          min = Math.min(min, a.getStartTime().getTime());
          max = Math.max(max, a.getEndTime().getTime());
        }
      }
    if (min > max)
      return;
    long margin = Math.max(3600000L, (max - min) / 20);
    setVisibleInterval(new Date(min - margin), new IlvDuration(max - min + 2 * margin));
  }

  public IlvAction getZoomInAction() {
    return zoomInAction;
  }

  public IlvAction getZoomOutAction() {
    return zoomOutAction;
  }

  // vertical scrolling

  public int getVerticalPosition() {
    return sheetScroll.getVerticalScrollBar().getValue();
  }

  public void setVerticalPosition(int position) {
    sheetScroll.getVerticalScrollBar().setValue(position);
  }

  /** The vertical scroll bar of the chart, shared by its table and sheet. */
  public javax.swing.JScrollBar getVerticalScrollBar() {
    return sheetScroll.getVerticalScrollBar();
  }

  public void setVerticalScrollBarPolicy(int policy) {
    sheetScroll.setVerticalScrollBarPolicy(policy);
  }

  // divider

  public int getDividerLocation() {
    return split.getDividerLocation();
  }

  public void setDividerLocation(int location) {
    split.setDividerLocation(location);
  }

  public void setDividerSize(int size) {
    split.setDividerSize(size);
  }

  public void setDividerOneTouchExpandable(boolean expandable) {
    split.setOneTouchExpandable(expandable);
  }

  public void setMinimumTableWidth(int width) {
    tableScroll.setMinimumSize(new Dimension(width, 0));
  }

  public void setMinimumGanttSheetWidth(int width) {
    sheetScroll.setMinimumSize(new Dimension(width, 0));
  }

  public void addChartDividerListener(ChartDividerListener l) {
    dividerListeners.add(l);
  }

  public void removeChartDividerListener(ChartDividerListener l) {
    dividerListeners.remove(l);
  }

  // drawing

  public void setGanttSheetToolTipsEnabled(boolean enabled) {
    if (enabled)
      ToolTipManager.sharedInstance().registerComponent(sheet);
    else
      ToolTipManager.sharedInstance().unregisterComponent(sheet);
  }

  public IlvActivityRendererFactory getActivityRendererFactory() {
    return activityRendererFactory;
  }

  public void setActivityRendererFactory(IlvActivityRendererFactory factory) {
    activityRendererFactory = factory;
    sheet.invalidateRows();
  }

  public IlvConstraintGraphicFactory getConstraintGraphicFactory() {
    return constraintGraphicFactory;
  }

  public void setConstraintGraphicFactory(IlvConstraintGraphicFactory factory) {
    constraintGraphicFactory = factory;
    sheet.invalidateRows();
  }

  public boolean isDisplayingConstraints() {
    return displayingConstraints;
  }

  public void setDisplayingConstraints(boolean displaying) {
    displayingConstraints = displaying;
    sheet.invalidateRows();
  }
}
