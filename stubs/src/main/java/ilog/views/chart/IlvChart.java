/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: a chart: its renderers, x axis and y axes with their scales, legend, footer and
 * interactors, drawn in its chart area. The style sheets it reads are plain CSS rules: "chart" (type PIE or CARTESIAN, renderingType POLYLINE, BAR,
 * STAIR, 3D) and "series[index=..]" (color1, color2) choose the renderer that setDataSource makes and its styles.
 */
package ilog.views.chart;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.renderer.IlvBarChartRenderer;
import ilog.views.chart.renderer.IlvPolylineChartRenderer;
import ilog.views.chart.renderer.IlvSinglePieRenderer;
import ilog.views.chart.renderer.IlvStairChartRenderer;
import ilog.views.util.styling.IlvStylingException;

public class IlvChart extends JComponent {
  private static final Pattern RULE = Pattern.compile("([^{}]+)\\{([^}]*)\\}");

  private final Area area = new Area();
  private final List<IlvChartRenderer> renderers = new ArrayList<>();
  private final IlvAxis xAxis = new IlvAxis();
  private final List<IlvAxis> yAxes = new ArrayList<>();
  private final IlvScale xScale = new IlvScale();
  private final List<IlvScale> yScales = new ArrayList<>();
  private final List<IlvChartInteractor> interactors = new ArrayList<>();
  private final IlvChart3DView view3D = new IlvChart3DView();
  private final Map<String, Map<String, String>> styleSheet = new HashMap<>();
  private IlvDefaultDataRangePolicy dataRangePolicy = new IlvDefaultDataRangePolicy();
  private IlvLegend legend;
  private boolean legendVisible = true;
  private String legendPosition = BorderLayout.EAST;
  private JLabel footer;
  private boolean antiAliasing;
  private boolean antiAliasingText;
  private boolean threeD;
  private IlvChartInteractor grabbing;

  public IlvChart() {
    this(0, false);
  }

  /** A chart of the type (0 cartesian); the flag is kept for the scroll bar of the x axis. */
  public IlvChart(int type, boolean xScrollBar) {
    setLayout(new BorderLayout());
    add(area, BorderLayout.CENTER);
    addYAxis(false, false);
    setFocusable(true);
    setPreferredSize(new Dimension(300, 200));
    InteractorDispatcher d = new InteractorDispatcher();
    area.addMouseListener(d);
    area.addMouseMotionListener(d);
    addKeyListener(d);
    xAxis.addAxisListener(repainter);
  }

  private final ilog.views.chart.event.AxisListener repainter = new ilog.views.chart.event.AxisListener() {
    @Override
    public void axisRangeChanged(ilog.views.chart.event.AxisRangeEvent e) {
      repaint();
    }

    @Override
    public void axisChanged(ilog.views.chart.event.AxisChangeEvent e) {
      repaint();
    }
  };

  /** The area where the data are drawn, inside the chart's margins. */
  public class Area extends JComponent {
    private int leftMargin = 50;
    private IlvStyle plotStyle;
    private final Rectangle plotRect = new Rectangle();

    Area() {
      setLayout(null);
    }

    public IlvChart getChart() {
      return IlvChart.this;
    }

    public void setLeftMargin(int margin) {
      leftMargin = margin;
      repaint();
    }

    public void setPlotStyle(IlvStyle style) {
      plotStyle = style;
      repaint();
    }

    /** Where the data are drawn, in the area's coordinates. */
    public Rectangle getPlotRect() {
      Insets in = getInsets();
      boolean pie = isPie();
      int left = in.left + (pie ? 8 : leftMargin), bottom = pie ? 8 : 24;
      plotRect.setBounds(left, in.top + 10, Math.max(1, getWidth() - left - in.right - 12),
          Math.max(1, getHeight() - in.top - 10 - in.bottom - bottom));
      return new Rectangle(plotRect);
    }

    @Override
    protected void paintComponent(Graphics g0) {
      Graphics2D g = (Graphics2D) g0.create();
      if (antiAliasing)
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      if (antiAliasingText)
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g.setFont(IlvChart.this.getFont());
      updateRanges();
      Projector p = new Projector(getPlotRect());
      if (plotStyle != null)
        plotStyle.renderRect(g, p.plot.x, p.plot.y, p.plot.width, p.plot.height);
      if (!isPie())
        drawScales(g, p);
      Graphics2D clip = (Graphics2D) g.create();
      clip.clipRect(p.plot.x - 1, p.plot.y - 1, p.plot.width + 2, p.plot.height + 2);
      for (IlvChartRenderer r : renderers)
        if (r.isVisible())
          r.draw(clip, p, 0, 1);
      clip.dispose();
      g.dispose();
    }

    private void drawScales(Graphics2D g, Projector p) {
      g.setColor(IlvChart.this.getForeground() != null ? IlvChart.this.getForeground() : Color.DARK_GRAY);
      int x0 = p.plot.x, y1 = p.plot.y + p.plot.height;
      g.drawLine(x0, p.plot.y, x0, y1);
      g.drawLine(x0, y1, x0 + p.plot.width, y1);
      java.awt.FontMetrics fm = g.getFontMetrics();
      IlvAxis y = getYAxis(0);
      int widest = 0;
      for (double v : steps(y.getVisibleMin(), y.getVisibleMax(), Math.max(2, p.plot.height / 30))) {
        int py = p.y(v, 0);
        String s = getYScale(0).label(v);
        widest = Math.max(widest, fm.stringWidth(s));
        g.drawLine(x0 - 3, py, x0, py);
        g.drawString(s, x0 - 5 - fm.stringWidth(s), py + fm.getAscent() / 2);
      }
      getYScale(0).bounds.setRect(x0 - 5 - widest, p.plot.y, widest + 5, p.plot.height);
      for (double v : steps(xAxis.getVisibleMin(), xAxis.getVisibleMax(), Math.max(2, p.plot.width / 80))) {
        int px = p.x(v);
        String s = xScale.label(v);
        g.drawLine(px, y1, px, y1 + 3);
        g.drawString(s, px - fm.stringWidth(s) / 2, y1 + 4 + fm.getAscent());
      }
      xScale.bounds.setRect(x0, y1, p.plot.width, fm.getHeight() + 4);
    }
  }

  /** Turns data values into positions of the plot rectangle. */
  public class Projector {
    public final Rectangle plot;

    public Projector(Rectangle plot) {
      this.plot = plot;
    }

    public int x(double v) {
      double min = xAxis.getVisibleMin(), len = xAxis.getVisibleMax() - min;
      return plot.x + (int) Math.round(len == 0 ? 0 : (v - min) / len * plot.width);
    }

    public int y(double v, int axis) {
      IlvAxis a = getYAxis(Math.min(axis, yAxes.size() - 1));
      double min = a.getVisibleMin(), len = a.getVisibleMax() - min;
      return plot.y + plot.height - (int) Math.round(len == 0 ? 0 : (v - min) / len * plot.height);
    }

    public double yMin(int axis) {
      return getYAxis(Math.min(axis, yAxes.size() - 1)).getVisibleMin();
    }

    public double yMax(int axis) {
      return getYAxis(Math.min(axis, yAxes.size() - 1)).getVisibleMax();
    }
  }

  /** Round values between min and max, about count of them. */
  static List<Double> steps(double min, double max, int count) {
    List<Double> result = new ArrayList<>();
    if (!(max > min))
      return result;
    double raw = (max - min) / count, mag = Math.pow(10, Math.floor(Math.log10(raw)));
    double step = raw / mag < 2 ? mag : raw / mag < 5 ? 2 * mag : 5 * mag;
    for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-9; v += step)
      result.add(Math.abs(v) < step * 1e-9 ? 0 : v);
    return result;
  }

  /** Sets the automatic data ranges of the axes from the data, through the range policy. */
  void updateRanges() {
    double xmin = Double.POSITIVE_INFINITY, xmax = Double.NEGATIVE_INFINITY;
    double[] ymin = new double[yAxes.size()], ymax = new double[yAxes.size()];
    java.util.Arrays.fill(ymin, Double.POSITIVE_INFINITY);
    java.util.Arrays.fill(ymax, Double.NEGATIVE_INFINITY);
    for (IlvChartRenderer r : renderers)
      for (IlvChartRenderer leaf : r.leaves()) {
        int yi = Math.min(r.yAxisIndex, yAxes.size() - 1);
        for (IlvDataSet ds : leaf.getDataSource().getDataSets())
          for (int i = 0; i < ds.getDataCount(); i++) {
            double x = ds.getXData(i), y = ds.getYData(i);
            Double undef = ds.getUndefValue();
            if (undef != null && y == undef)
              continue;
            xmin = Math.min(xmin, x);
            xmax = Math.max(xmax, x);
            ymin[yi] = Math.min(ymin[yi], y);
            ymax[yi] = Math.max(ymax[yi], y);
          }
      }
    boolean bars = false, spacing = false;
    for (IlvChartRenderer r : renderers)
      for (IlvChartRenderer leaf : r.leaves())
        if (leaf instanceof ilog.views.chart.renderer.IlvSingleBarRenderer) {
          bars = true;
          spacing |= ((ilog.views.chart.renderer.IlvSingleBarRenderer) leaf).isUseCategorySpacingAtBorders();
        }
    if (spacing && xmin <= xmax) {
      xmin -= 0.5;
      xmax += 0.5;
    }
    autoRange(xAxis, xmin, xmax);
    for (int i = 0; i < yAxes.size(); i++)
      autoRange(yAxes.get(i), bars ? Math.min(0, ymin[i]) : ymin[i], ymax[i]);
  }

  private void autoRange(IlvAxis axis, double min, double max) {
    if (!axis.isAutoDataRange())
      return;
    IlvDataInterval r = dataRangePolicy.computeDataRange(this, axis, min <= max ? new IlvDataInterval(min, max) : null);
    if (r.min != axis.getDataMin() || r.max != axis.getDataMax())
      axis.setComputedRange(r.min, r.max);
  }

  boolean isPie() {
    Map<String, String> chart = styleSheet.get("chart");
    return chart != null && "PIE".equalsIgnoreCase(chart.get("type"));
  }

  public Area getChartArea() {
    return area;
  }

  public void setChartAreaBorder(Border border) {
    area.setBorder(border);
  }

  public IlvAxis getXAxis() {
    return xAxis;
  }

  public IlvAxis getYAxis(int index) {
    return yAxes.get(index);
  }

  /** Adds a y axis; the flags tell whether it crosses the x axis and shows a grid. */
  public IlvAxis addYAxis(boolean crossing, boolean grid) {
    IlvAxis axis = new IlvAxis();
    axis.addAxisListener(repainter);
    yAxes.add(axis);
    yScales.add(new IlvScale());
    return axis;
  }

  public IlvScale getXScale() {
    return xScale;
  }

  public IlvScale getYScale(int index) {
    return yScales.get(index);
  }

  public void setYScale(int index, IlvScale scale) {
    yScales.set(index, scale);
    repaint();
  }

  public void setDataRangePolicy(IlvDefaultDataRangePolicy policy) {
    dataRangePolicy = policy;
    repaint();
  }

  public void addRenderer(IlvChartRenderer renderer) {
    addRenderer(renderers.size(), renderer, 0);
  }

  public void addRenderer(int index, IlvChartRenderer renderer, int yAxis) {
    renderer.chart = this;
    renderer.yAxisIndex = yAxis;
    renderers.add(Math.min(index, renderers.size()), renderer);
    dataChanged();
  }

  public IlvChartRenderer getRenderer(int index) {
    return renderers.get(index);
  }

  public List<IlvChartRenderer> getRenderers() {
    return new ArrayList<>(renderers);
  }

  /** The data source of the first renderer. */
  public IlvDataSource getDataSource() {
    return renderers.isEmpty() ? null : renderers.get(0).getDataSource();
  }

  /** Gives the data to the first renderer, made of the type the style sheets ask for when there is none. */
  public void setDataSource(IlvDataSource dataSource) {
    if (renderers.isEmpty())
      addRenderer(createRenderer());
    IlvChartRenderer r = renderers.get(0);
    r.setDataSource(dataSource);
    IlvStyle[] styles = seriesStyles(dataSource.getDataSetCount());
    if (styles != null)
      r.setStyles(styles);
    Map<String, String> category = styleSheet.get("chartScale[axisIndex=\"-1\"]");
    if (category != null && "true".equals(category.get("category")) && dataSource.getDataSetCount() > 0)
      xScale.setCategory(dataSource.getDataSet(0), false);
  }

  private IlvChartRenderer createRenderer() {
    if (isPie())
      return new IlvChartRenderer() {
        @Override
        protected IlvChartRenderer createChild(IlvDataSet dataSet) {
          return new IlvSinglePieRenderer();
        }
      };
    Map<String, String> chart = styleSheet.get("chart");
    String type = chart == null || chart.get("renderingType") == null ? "POLYLINE" : chart.get("renderingType").toUpperCase();
    if (type.startsWith("BAR"))
      return new IlvBarChartRenderer();
    if (type.startsWith("STAIR"))
      return new IlvStairChartRenderer();
    return new IlvPolylineChartRenderer();
  }

  /** The styles of the series rules; null when there are none. */
  private IlvStyle[] seriesStyles(int count) {
    IlvStyle[] styles = new IlvStyle[count];
    boolean any = false;
    for (int i = 0; i < count; i++) {
      Map<String, String> rule = styleSheet.get("series[index=\"" + i + "\"]");
      if (rule == null || rule.get("color1") == null)
        continue;
      Color c1 = color(rule.get("color1")), c2 = rule.get("color2") != null ? color(rule.get("color2")) : null;
      styles[i] = c2 == null ? new IlvStyle(2f, c1) : new IlvStyle(c2, c1);
      any = true;
    }
    if (!any)
      return null;
    for (int i = 0; i < count; i++)
      if (styles[i] == null)
        styles[i] = new IlvStyle(IlvChartRenderer.SERIES[i % IlvChartRenderer.SERIES.length],
            IlvChartRenderer.SERIES[i % IlvChartRenderer.SERIES.length]);
    return styles;
  }

  private static Color color(String value) {
    try {
      return Color.decode(value);
    } catch (NumberFormatException e) {
      try {
        return (Color) IlvColor.class.getField(value).get(null);
      } catch (ReflectiveOperationException e2) {
        return Color.GRAY;
      }
    }
  }

  /** Reads the CSS rules of the style sheets; later rules add to earlier ones. */
  public void setStyleSheets(String[] sheets) throws IlvStylingException {
    styleSheet.clear();
    for (String sheet : sheets) {
      if (sheet == null)
        continue;
      Matcher m = RULE.matcher(sheet);
      while (m.find()) {
        Map<String, String> rule = styleSheet.computeIfAbsent(m.group(1).trim(), k -> new HashMap<>());
        for (String decl : m.group(2).split("[;\n]")) {
          int colon = decl.indexOf(':');
          if (colon > 0)
            rule.put(decl.substring(0, colon).trim(), decl.substring(colon + 1).trim().replaceAll("^\"|\"$", ""));
        }
      }
    }
    Map<String, String> chart = styleSheet.get("chart");
    if (chart != null && chart.get("3D") != null)
      threeD = Boolean.parseBoolean(chart.get("3D"));
    repaint();
  }

  /** Called when the data of a renderer changed. */
  void dataChanged() {
    if (legend != null)
      legend.refresh();
    repaint();
  }

  public IlvChart3DView get3DView() {
    return view3D;
  }

  public void set3D(boolean threeD) {
    this.threeD = threeD;
    repaint();
  }

  public void setAntiAliasing(boolean on) {
    antiAliasing = on;
    repaint();
  }

  public void setAntiAliasingText(boolean on) {
    antiAliasingText = on;
    repaint();
  }

  public void setFooterText(String text) {
    if (footer == null) {
      footer = new JLabel(text, SwingConstants.CENTER);
      add(footer, BorderLayout.SOUTH);
    }
    footer.setText(text);
    revalidate();
  }

  public String getFooterText() {
    return footer == null ? null : footer.getText();
  }

  public JComponent getFooter() {
    return footer;
  }

  /** Adds the legend at a border position, or "Absolute": over the chart area at the legend's own location. */
  public void addLegend(IlvLegend legend, String position) {
    if (this.legend != null)
      this.legend.getParent().remove(this.legend);
    this.legend = legend;
    legend.chart = this;
    legend.refresh();
    setLegendPosition(position);
  }

  public void setLegendVisible(boolean visible) {
    legendVisible = visible;
    if (legend != null)
      legend.setVisible(visible);
  }

  public String getLegendPosition() {
    return legendPosition;
  }

  public void setLegendPosition(String position) {
    legendPosition = position == null ? BorderLayout.EAST : position;
    if (legend == null)
      return;
    if (legend.getParent() != null)
      legend.getParent().remove(legend);
    if ("Absolute".equals(legendPosition)) {
      area.add(legend);
      legend.setSize(legend.getPreferredSize());
    } else {
      String side = legendPosition.startsWith("North") ? BorderLayout.NORTH
          : legendPosition.startsWith("South") ? BorderLayout.SOUTH
              : legendPosition.startsWith("West") ? BorderLayout.WEST : BorderLayout.EAST;
      add(legend, side);
    }
    legend.setVisible(legendVisible);
    legend.fire();
    revalidate();
    repaint();
  }

  /** Shows the window of data on the x axis and the y axis. */
  public void zoom(IlvDataWindow window, int yAxis) {
    xAxis.setVisibleRange(window.xRange);
    getYAxis(yAxis).setVisibleRange(window.yRange);
    repaint();
  }

  /** Turns points of the plot rectangle (relative to its corner) into data values of the y axis. */
  public void toData(IlvDoublePoints points, int yAxis) {
    Rectangle plot = area.getPlotRect();
    IlvAxis y = getYAxis(yAxis);
    for (int i = 0; i < points.size(); i++) {
      double px = points.getX(i), py = points.getY(i);
      points.set(i, xAxis.getVisibleMin() + px / plot.width * (xAxis.getVisibleMax() - xAxis.getVisibleMin()),
          y.getVisibleMax() - py / plot.height * (y.getVisibleMax() - y.getVisibleMin()));
    }
  }

  public void addInteractor(IlvChartInteractor interactor) {
    interactor.setChart(this);
    interactors.add(interactor);
  }

  public void removeInteractor(IlvChartInteractor interactor) {
    interactors.remove(interactor);
    interactor.setChart(null);
  }

  public IlvChartInteractor[] getInteractors() {
    return interactors.toArray(new IlvChartInteractor[0]);
  }

  public void setInteractors(IlvChartInteractor[] list) {
    for (IlvChartInteractor i : getInteractors())
      removeInteractor(i);
    for (IlvChartInteractor i : list)
      addInteractor(i);
  }

  /** Frees the chart: its interactors and renderers let it go. */
  public void dispose() {
    setInteractors(new IlvChartInteractor[0]);
    for (IlvChartRenderer r : renderers)
      r.chart = null;
    renderers.clear();
  }

  /** Hands the mouse and key events to the interactors that asked for them. */
  private class InteractorDispatcher implements MouseListener, MouseMotionListener, KeyListener {
    private void mouse(MouseEvent e, boolean motion) {
      if (e.getID() == MouseEvent.MOUSE_PRESSED)
        requestFocusInWindow();
      for (IlvChartInteractor i : getInteractors()) {
        if (e.isConsumed())
          break;
        long mask = motion ? AWTEvent.MOUSE_MOTION_EVENT_MASK : AWTEvent.MOUSE_EVENT_MASK;
        if ((i.eventMask & mask) == 0 || (grabbing != null && grabbing != i) || !i.isHandling(e.getX(), e.getY()))
          continue;
        if (motion)
          i.processMouseMotionEvent(e);
        else
          i.processMouseEvent(e);
      }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
      mouse(e, false);
    }

    @Override
    public void mousePressed(MouseEvent e) {
      mouse(e, false);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      mouse(e, false);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
      mouse(e, false);
    }

    @Override
    public void mouseExited(MouseEvent e) {
      mouse(e, false);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
      mouse(e, true);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
      mouse(e, true);
    }

    private void key(KeyEvent e) {
      for (IlvChartInteractor i : getInteractors())
        if (!e.isConsumed() && (i.eventMask & AWTEvent.KEY_EVENT_MASK) != 0)
          i.processKeyEvent(e);
    }

    @Override
    public void keyTyped(KeyEvent e) {
      key(e);
    }

    @Override
    public void keyPressed(KeyEvent e) {
      key(e);
    }

    @Override
    public void keyReleased(KeyEvent e) {
      key(e);
    }
  }

  /** An interactor takes all the mouse events until it lets go. */
  void setGrab(IlvChartInteractor interactor) {
    grabbing = interactor;
  }
}
