/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: draws its data set as bars, a share of the space between points wide.
 */
package ilog.views.chart.renderer;

import ilog.views.chart.IlvStyle;

public class IlvSingleBarRenderer extends IlvSingleChartRenderer {
  private double widthPercent = 80;
  private int barShape;
  private boolean useCategorySpacingAtBorders = true;

  public IlvSingleBarRenderer() {
  }

  public IlvSingleBarRenderer(IlvStyle style, double widthPercent) {
    super(style);
    this.widthPercent = widthPercent;
  }

  public double getWidthPercent() {
    return widthPercent;
  }

  public void setWidthPercent(double percent) {
    widthPercent = percent;
  }

  public int getBarShape() {
    return barShape;
  }

  /** The shape of the bars (0: flat rectangles, the only one drawn here). */
  public void setBarShape(int shape) {
    barShape = shape;
  }

  public boolean isUseCategorySpacingAtBorders() {
    return useCategorySpacingAtBorders;
  }

  /** Whether half a category is left free before the first bar and after the last. */
  public void setUseCategorySpacingAtBorders(boolean use) {
    useCategorySpacingAtBorders = use;
    repaint();
  }
}
