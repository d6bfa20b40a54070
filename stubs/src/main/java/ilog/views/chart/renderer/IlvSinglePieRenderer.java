/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: draws its data set as a pie, a slice per point; a slice can have its own style and be
 * exploded (moved out by a ratio of the radius, in percent).
 */
package ilog.views.chart.renderer;

import java.util.HashMap;
import java.util.Map;

import ilog.views.chart.IlvStyle;

public class IlvSinglePieRenderer extends IlvSingleChartRenderer {
  private final Map<Integer, IlvStyle> sliceStyles = new HashMap<>();
  private final Map<Integer, Integer> explodeRatios = new HashMap<>();

  public IlvSinglePieRenderer() {
  }

  public IlvSinglePieRenderer(IlvStyle style) {
    super(style);
  }

  public IlvStyle getSliceStyle(int index) {
    IlvStyle s = sliceStyles.get(index);
    if (s == null) {
      s = new IlvStyle(java.awt.Color.WHITE, SERIES_COLORS[index % SERIES_COLORS.length]);
    }
    return s;
  }

  public void setSliceStyle(int index, IlvStyle style) {
    sliceStyles.put(index, style);
  }

  public void setExploded(int index, boolean exploded) {
    if (exploded)
      explodeRatios.putIfAbsent(index, 10);
    else
      explodeRatios.remove(index);
  }

  public boolean isExploded(int index) {
    return explodeRatios.containsKey(index);
  }

  public void setExplodeRatio(int index, int ratio) {
    explodeRatios.put(index, ratio);
  }

  public int getExplodeRatio(int index) {
    Integer r = explodeRatios.get(index);
    return r == null ? 0 : r;
  }

  static final java.awt.Color[] SERIES_COLORS = { new java.awt.Color(70, 130, 180), new java.awt.Color(255, 140, 0),
      new java.awt.Color(46, 139, 87), new java.awt.Color(178, 34, 34), new java.awt.Color(106, 90, 205),
      new java.awt.Color(218, 165, 32) };
}
