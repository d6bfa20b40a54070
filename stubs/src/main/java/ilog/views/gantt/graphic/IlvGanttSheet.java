/*
 * Stand-in for the views gantt library (ilog.views.gantt.graphic): the sheet of a gantt chart,
 * beside its table: one row per table row (the row's activity, or in a schedule chart the
 * activities of the resource's reservations), laid out by the activity layout and drawn by the
 * renderers of the chart's factory, over the vertical grid; the constraints as arrows; the
 * selection marked. Time runs along x: the transformer maps the chart's visible interval on the
 * sheet's width (manager units are hours).
 */
package ilog.views.gantt.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.graphic.grid.IlvGanttGridContext;
import ilog.views.gantt.graphic.grid.IlvGanttGridRenderer;
import ilog.views.gantt.graphic.grid.IlvVerticalGanttGrid;
import ilog.views.gantt.graphic.interactor.IlvGanttSelectInteractor;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Scrollable;

public class IlvGanttSheet extends IlvManagerView implements Scrollable {
  private static final double HOUR = 3600000.0;
  /** The height of a row, but where set otherwise. */
  public static final int ROW_HEIGHT = 22;

  private final IlvHierarchyChart chart;
  private IlvActivityLayout layout = new IlvActivitySimpleLayout();
  private IlvGanttGridRenderer verticalGrid = new IlvVerticalGanttGrid();
  private boolean antialiasing;
  private int redrawSessions;
  private List<IlvGanttRow> rows;
  private final List<IlvConstraintGraphic> constraints = new ArrayList<IlvConstraintGraphic>();
  private final IlvTimeConverter converter = new IlvTimeConverter() {
    public Date getTime(double units) {
      return new Date(Math.round(units * HOUR));
    }

    public double getUnits(Date time) {
      return time.getTime() / HOUR;
    }
  };

  public IlvGanttSheet(IlvHierarchyChart chart) {
    this.chart = chart;
    setBackground(Color.white);
    setOpaque(true);
    setInteractor(new IlvGanttSelectInteractor());
  }

  public IlvGanttModel getGanttModel() {
    return chart.getGanttModel();
  }

  public IlvTimeConverter getTimeConverter() {
    return converter;
  }

  @Override
  public IlvTransformer getTransformer() {
    double start = converter.getUnits(chart.getVisibleInterval().getStart());
    double units = chart.getVisibleInterval().getDuration().getMillis() / HOUR;
    double zoom = Math.max(1, getWidth()) / Math.max(units, 1e-6);
    return new IlvTransformer(zoom, 1, -start * zoom, 0);
  }

  /** Shows the interval that the transformer maps on the sheet. */
  public void setTransformer(IlvTransformer t) {
    Date start = converter.getTime(t.inverseX(0));
    Date end = converter.getTime(t.inverseX(Math.max(1, getWidth())));
    chart.setVisibleInterval(start, new ilog.views.gantt.IlvDuration(end.getTime() - start.getTime()));
  }

  public IlvGanttGridRenderer getVerticalGrid() {
    return verticalGrid;
  }

  public void setVerticalGrid(IlvGanttGridRenderer grid) {
    verticalGrid = grid;
    repaint();
  }

  public void setActivityLayout(IlvActivityLayout layout) {
    this.layout = layout;
    invalidateRows();
  }

  public void setAntialiasing(boolean antialiasing) {
    this.antialiasing = antialiasing;
    repaint();
  }

  public void beginRedrawSession(boolean clear) {
    redrawSessions++;
  }

  public void endRedrawSession() {
    if (--redrawSessions <= 0) {
      redrawSessions = 0;
      invalidateRows();
    }
  }

  /** The rows are built again from the chart's rows at the next drawing. */
  public void invalidateRows() {
    rows = null;
    revalidate();
    repaint();
  }

  /** The rows of the sheet, built from the table's rows when needed. */
  public List<IlvGanttRow> getRows() {
    if (rows == null)
      buildRows();
    return rows;
  }

  /** Gives the row the height (at least a row's), once the rows being built are done. */
  void setRowHeight(IlvGanttRow row, int height) {
    final int h = Math.max(ROW_HEIGHT, height);
    if (h != row.getHeight())
      javax.swing.SwingUtilities.invokeLater(() -> chart.setRowHeight(row.getHierarchyNode(), h));
  }

  /** The row at a y of the sheet, or null. */
  public IlvGanttRow getRowAt(int y) {
    for (IlvGanttRow r : getRows())
      if (y >= r.getY() && y < r.getY() + r.getHeight())
        return r;
    return null;
  }

  private void buildRows() {
    List<Object> selected = new ArrayList<Object>();
    for (IlvGraphic g : getSelectedObjects())
      selected.add(key(g));
    rows = new ArrayList<IlvGanttRow>();
    constraints.clear();
    IlvGanttModel model = getGanttModel();
    List<IlvGraphic> reselect = new ArrayList<IlvGraphic>();
    if (model != null) {
      Map<IlvActivity, IlvActivityRenderer> renderers = new HashMap<IlvActivity, IlvActivityRenderer>();
      Map<IlvActivity, IlvActivityGraphic> byActivity = new HashMap<IlvActivity, IlvActivityGraphic>();
      for (int i = 0; i < chart.getVisibleRowCount(); i++) {
        IlvHierarchyNode node = chart.getVisibleRow(i);
        Rectangle r = chart.getVisibleRowBounds(i);
        IlvGanttRow row = new IlvGanttRow(node, r.y, r.height);
        if (node instanceof IlvActivity) {
          IlvActivity a = (IlvActivity) node;
          if (a.getStartTime() != null && a.getEndTime() != null)
            row.graphics.add(new IlvActivityGraphic(this, row, a, renderer(renderers, a)));
        } else if (node instanceof IlvResource)
          for (Iterator<IlvReservation> it = model.reservationIterator((IlvResource) node); it.hasNext();) {
            IlvReservation res = it.next();
            if (res.getActivity().getStartTime() != null && res.getActivity().getEndTime() != null)
              row.graphics.add(new IlvReservationGraphic(this, row, res, renderer(renderers, res.getActivity())));
          }
        layout.arrange(row);
        for (IlvActivityGraphic g : row.graphics) {
          if (!byActivity.containsKey(g.getActivity()))
            byActivity.put(g.getActivity(), g);
          if (selected.contains(key(g)))
            reselect.add(g);
        }
        rows.add(row);
      }
      if (chart.isDisplayingConstraints() && chart.getConstraintGraphicFactory() != null)
        for (Iterator<IlvConstraint> it = model.constraintIterator(); it.hasNext();) {
          IlvConstraint c = it.next();
          IlvActivityGraphic from = byActivity.get(c.getFromActivity()), to = byActivity.get(c.getToActivity());
          if (from != null && to != null)
            constraints.add(chart.getConstraintGraphicFactory().createConstraintGraphic(from, to, c));
        }
    }
    replaceSelection(reselect);
  }

  private IlvActivityRenderer renderer(Map<IlvActivity, IlvActivityRenderer> renderers, IlvActivity a) {
    IlvActivityRenderer r = renderers.get(a);
    if (r == null)
      renderers.put(a, r = chart.getActivityRendererFactory().createActivityRenderer(a));
    return r;
  }

  /** What a graphic stands for, kept selected from one build of the rows to the next. */
  private static Object key(IlvGraphic g) {
    return g instanceof IlvReservationGraphic ? ((IlvReservationGraphic) g).getReservation()
        : g instanceof IlvActivityGraphic ? ((IlvActivityGraphic) g).getActivity()
            : g instanceof IlvConstraintGraphic ? ((IlvConstraintGraphic) g).getConstraint() : g;
  }

  @Override
  protected void selectionChanged(IlvGraphic graphic, boolean selected) {
    chart.fireSelectionChanged(key(graphic), selected);
  }

  @Override
  public IlvGraphic getGraphic(Point p) {
    IlvTransformer t = getTransformer();
    IlvPoint ip = new IlvPoint(p.x, p.y);
    IlvGanttRow row = getRowAt(p.y);
    if (row != null)
      for (int i = row.getActivityGraphicCount() - 1; i >= 0; i--)
        if (row.getActivityGraphic(i).contains(ip, ip, t))
          return row.getActivityGraphic(i);
    for (IlvConstraintGraphic c : constraints)
      if (c.contains(ip, ip, t))
        return c;
    return null;
  }

  @Override
  public String getToolTipText(MouseEvent e) {
    IlvGraphic g = getGraphic(e.getPoint());
    return g == null ? null : g.getToolTipText(new IlvPoint(e.getX(), e.getY()), getTransformer());
  }

  @Override
  protected void paintComponent(Graphics dst) {
    Graphics2D g = (Graphics2D) dst.create();
    try {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
      g.setColor(getBackground());
      Rectangle clip = g.getClipBounds();
      g.fillRect(clip.x, clip.y, clip.width, clip.height);
      IlvTransformer t = getTransformer();
      if (verticalGrid != null)
        verticalGrid.draw(g, new IlvGanttGridContext(converter, t));
      g.setColor(new Color(235, 235, 235));
      for (IlvGanttRow row : getRows())
        g.drawLine(clip.x, row.getY() + row.getHeight() - 1, clip.x + clip.width, row.getY() + row.getHeight() - 1);
      for (IlvGanttRow row : getRows())
        if (row.getY() + row.getHeight() >= clip.y && row.getY() <= clip.y + clip.height)
          for (IlvActivityGraphic a : row.graphics)
            a.draw(g, t);
      for (IlvConstraintGraphic c : constraints)
        c.draw(g, t);
      for (IlvGraphic s : getSelectedObjects()) {
        IlvSelection mark = s instanceof IlvActivityGraphic
            ? ((IlvActivityGraphic) s).getActivityRenderer().makeSelection((IlvActivityGraphic) s) : new IlvSelection(s);
        mark.draw(g, t);
      }
    } finally {
      g.dispose();
    }
  }

  @Override
  public Dimension getPreferredSize() {
    return new Dimension(200, chart.getTable().getPreferredSize().height);
  }

  public Dimension getPreferredScrollableViewportSize() {
    return getPreferredSize();
  }

  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
    return 16;
  }

  public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
    return visibleRect.height;
  }

  public boolean getScrollableTracksViewportWidth() {
    return true;
  }

  public boolean getScrollableTracksViewportHeight() {
    return false;
  }
}
