/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: draws the data sets of its data source in a chart. A renderer of several data sets makes a
 * child renderer (createChild) for each; the children draw. The style of a data set is its entry
 * in the styles (or a color of the default series), passed to the rendering hint when there is
 * one.
 */
package ilog.views.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.event.DataSourceListener;
import ilog.views.chart.graphic.IlvDataLabelAnnotation;
import ilog.views.chart.graphic.IlvDataRenderingHint;
import ilog.views.chart.graphic.IlvMarker;

public abstract class IlvChartRenderer {
  static final Color[] SERIES = { new Color(70, 130, 180), new Color(255, 140, 0), new Color(46, 139, 87),
      new Color(178, 34, 34), new Color(106, 90, 205), new Color(218, 165, 32), new Color(0, 139, 139),
      new Color(199, 21, 133) };

  IlvChart chart;
  IlvChartRenderer parent;
  int yAxisIndex;
  private IlvDataSource dataSource;
  private IlvStyle[] styles;
  private IlvDataRenderingHint renderingHint;
  private IlvMarker marker;
  private int markerSize = 3;
  private IlvStyle markerStyle;
  private int dataLabeling;
  private int dataLabelLayout;
  private boolean visible = true;
  private final Map<IlvDataSet, Map<Integer, IlvDataLabelAnnotation>> annotations = new HashMap<>();
  protected final List<IlvChartRenderer> children = new ArrayList<>();
  private final DataSourceListener listener = e -> dataChanged();

  protected IlvChartRenderer() {
    setDataSource(new IlvDefaultDataSource());
  }

  public IlvChart getChart() {
    return chart != null ? chart : parent != null ? parent.getChart() : null;
  }

  public IlvChartRenderer getParent() {
    return parent;
  }

  public IlvDataSource getDataSource() {
    return dataSource;
  }

  public void setDataSource(IlvDataSource ds) {
    if (dataSource != null)
      dataSource.removeDataSourceListener(listener);
    dataSource = ds;
    if (ds != null)
      ds.addDataSourceListener(listener);
    dataChanged();
  }

  private void dataChanged() {
    children.clear();
    if (dataSource != null)
      for (IlvDataSet ds : dataSource.getDataSets()) {
        IlvChartRenderer child = createChild(ds);
        if (child != null) {
          child.parent = this;
          child.setDataSource(new IlvDefaultDataSource(new IlvDataSet[] { ds }));
          children.add(child);
        }
      }
    IlvChart c = getChart();
    if (c != null)
      c.dataChanged();
  }

  /** The renderer of one of the data sets; null for a renderer that draws its data sets itself. */
  protected IlvChartRenderer createChild(IlvDataSet dataSet) {
    return null;
  }

  public int getChildCount() {
    return children.size();
  }

  public IlvChartRenderer getChild(int index) {
    return children.get(index);
  }

  /** The renderers that draw: this one, or its children's. */
  public List<IlvChartRenderer> leaves() {
    List<IlvChartRenderer> result = new ArrayList<>();
    if (children.isEmpty())
      result.add(this);
    else
      for (IlvChartRenderer c : children)
        result.addAll(c.leaves());
    return result;
  }

  /** The top renderer, whose data source holds the data set. */
  public IlvChartRenderer getDataSetMainRenderer(IlvDataSet dataSet) {
    IlvChartRenderer r = this;
    while (r.parent != null)
      r = r.parent;
    return r;
  }

  public int getDataSetMainIndex(IlvDataSet dataSet) {
    return Math.max(0, getDataSetMainRenderer(dataSet).getDataSource().getDataSetIndex(dataSet));
  }

  public IlvStyle[] getStyles() {
    return styles == null ? null : styles.clone();
  }

  public void setStyles(IlvStyle[] styles) {
    this.styles = styles == null ? null : styles.clone();
    for (int i = 0; i < children.size() && styles != null; i++)
      if (i < styles.length)
        children.get(i).setStyles(new IlvStyle[] { styles[i] });
    repaint();
  }

  /** The style of the data set. */
  public IlvStyle getStyle(IlvDataSet dataSet) {
    if (styles != null && styles.length > 0)
      return styles[Math.min(styles.length - 1, Math.max(0, dataSource.getDataSetIndex(dataSet)))];
    Color c = SERIES[getDataSetMainIndex(dataSet) % SERIES.length];
    return new IlvStyle(c, c);
  }

  /** The style of a data point: the data set's, through the rendering hint. */
  public IlvStyle getStyle(IlvDataSet dataSet, int index) {
    IlvStyle style = getStyle(dataSet);
    IlvDataRenderingHint hint = getRenderingHint();
    return hint == null ? style : hint.getStyle(new IlvDisplayPoint(this, dataSet, index, 0, 0), style);
  }

  public IlvStyle getLegendStyle() {
    return dataSource.getDataSetCount() == 0 ? new IlvStyle(Color.GRAY, Color.GRAY) : getStyle(dataSource.getDataSet(0));
  }

  public void drawLegendSymbol(IlvLegendItem item, Graphics g, int x, int y, int w, int h) {
    int s = Math.min(w, h);
    getLegendStyle().renderRect(g, x + (w - s) / 2, y + (h - s) / 2, s, s);
  }

  public IlvDataRenderingHint getRenderingHint() {
    return renderingHint != null ? renderingHint : parent != null ? parent.getRenderingHint() : null;
  }

  public void setRenderingHint(IlvDataRenderingHint hint) {
    renderingHint = hint;
    repaint();
  }

  public IlvMarker getMarker() {
    return marker;
  }

  public void setMarker(IlvMarker marker) {
    this.marker = marker;
  }

  public int getMarkerSize() {
    return markerSize;
  }

  public void setMarkerSize(int size) {
    markerSize = size;
  }

  public void setMarkerStyle(IlvStyle style) {
    markerStyle = style;
  }

  public void setDataLabeling(int labeling) {
    dataLabeling = labeling;
  }

  public void setDataLabelLayout(int layout) {
    dataLabelLayout = layout;
  }

  public void setAnnotation(IlvDataSet dataSet, int index, IlvDataLabelAnnotation annotation) {
    annotations.computeIfAbsent(dataSet, d -> new HashMap<>()).put(index, annotation);
  }

  public IlvDataLabelAnnotation getAnnotation(IlvDataSet dataSet, int index) {
    Map<Integer, IlvDataLabelAnnotation> m = annotations.get(dataSet);
    return m == null ? null : m.get(index);
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
    repaint();
  }

  protected void repaint() {
    IlvChart c = getChart();
    if (c != null)
      c.repaint();
  }

  /** Draws the data; slot and slots tell bars where they stand among their siblings. */
  void draw(Graphics2D g, IlvChart.Projector p, int slot, int slots) {
    int n = children.size();
    for (int i = 0; i < n; i++)
      if (children.get(i).isVisible())
        children.get(i).draw(g, p, i, n);
    if (n == 0 && dataSource != null)
      for (IlvDataSet ds : dataSource.getDataSets())
        drawDataSet(g, p, ds, slot, slots);
  }

  private void drawDataSet(Graphics2D g, IlvChart.Projector p, IlvDataSet ds, int slot, int slots) {
    int n = ds.getDataCount();
    if (n == 0)
      return;
    if (this instanceof ilog.views.chart.renderer.IlvSinglePieRenderer) {
      ilog.views.chart.renderer.IlvSinglePieRenderer pie = (ilog.views.chart.renderer.IlvSinglePieRenderer) this;
      double total = 0;
      for (int i = 0; i < n; i++)
        total += Math.max(0, ds.getYData(i));
      if (total <= 0)
        return;
      java.awt.Rectangle r = p.plot;
      int d = Math.min(r.width, r.height) * 8 / 10;
      int cx = r.x + r.width / 2, cy = r.y + r.height / 2;
      double start = 90;
      for (int i = 0; i < n; i++) {
        double extent = 360 * Math.max(0, ds.getYData(i)) / total;
        double mid = Math.toRadians(start + extent / 2);
        int shift = d / 2 * pie.getExplodeRatio(i) / 100;
        int dx = (int) (shift * Math.cos(mid)), dy = (int) (-shift * Math.sin(mid));
        java.awt.geom.Arc2D arc = new java.awt.geom.Arc2D.Double(cx - d / 2 + dx, cy - d / 2 + dy, d, d, start, extent,
            java.awt.geom.Arc2D.PIE);
        IlvStyle style = pie.getSliceStyle(i);
        IlvDataRenderingHint hint = getRenderingHint();
        if (hint != null)
          style = hint.getStyle(new IlvDisplayPoint(this, ds, i, 0, 0), style);
        style.renderShape(g, arc);
        drawLabel(g, ds, i, cx + dx + (int) (d / 3 * Math.cos(mid)), cy + dy - (int) (d / 3 * Math.sin(mid)));
        start += extent;
      }
      return;
    }
    int[] xs = new int[n], ys = new int[n];
    for (int i = 0; i < n; i++) {
      xs[i] = p.x(ds.getXData(i));
      ys[i] = p.y(ds.getYData(i), yAxisIndex);
    }
    if (this instanceof ilog.views.chart.renderer.IlvSingleBarRenderer) {
      double percent = ((ilog.views.chart.renderer.IlvSingleBarRenderer) this).getWidthPercent();
      int step = n > 1 ? Math.abs(xs[1] - xs[0]) : p.plot.width / 2;
      int total = Math.max(2, (int) (step * percent / 100));
      int w = Math.max(1, total / Math.max(1, slots));
      int base = p.y(Math.max(p.yMin(yAxisIndex), Math.min(0, p.yMax(yAxisIndex))), yAxisIndex);
      for (int i = 0; i < n; i++) {
        int x = xs[i] - total / 2 + slot * w;
        getStyle(ds, i).renderRect(g, x, Math.min(ys[i], base), w, Math.abs(base - ys[i]));
        drawLabel(g, ds, i, x + w / 2, Math.min(ys[i], base));
      }
      return;
    }
    IlvStyle style = getStyle(ds, 0);
    if (this instanceof ilog.views.chart.renderer.IlvSingleStairRenderer) {
      int[] sx = new int[2 * n - 1], sy = new int[2 * n - 1];
      for (int i = 0; i < n; i++) {
        sx[2 * i] = xs[i];
        sy[2 * i] = ys[i];
        if (i + 1 < n) {
          sx[2 * i + 1] = xs[i + 1];
          sy[2 * i + 1] = ys[i];
        }
      }
      style.drawPolyline(g, sx, sy, sx.length);
    } else {
      style.drawPolyline(g, xs, ys, n);
    }
    for (int i = 0; i < n; i++) {
      if (marker != null)
        marker.draw(g, xs[i], ys[i], markerSize, markerStyle != null ? markerStyle : getStyle(ds, i));
      drawLabel(g, ds, i, xs[i], ys[i]);
    }
  }

  /** Draws the data label or annotation of a point. */
  void drawLabel(Graphics2D g, IlvDataSet ds, int i, int x, int y) {
    IlvDataLabelAnnotation a = getAnnotation(ds, i);
    if (a != null)
      a.draw(g, new IlvDisplayPoint(this, ds, i, x, y));
    else if (dataLabeling != 0) {
      g.setColor(Color.DARK_GRAY);
      g.drawString(ds.getDataLabel(i), x + 2, y - 2);
    }
  }
}
