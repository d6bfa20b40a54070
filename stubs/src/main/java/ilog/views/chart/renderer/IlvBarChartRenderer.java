/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: draws each data set of its data source as bars side by side (an IlvSingleBarRenderer child each).
 */
package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;

public class IlvBarChartRenderer extends IlvChartRenderer {
  private final int type;
  private double widthPercent = 80;
  private int barShape;
  private boolean useCategorySpacingAtBorders = true;

  public double getWidthPercent() {
    return widthPercent;
  }

  public void setWidthPercent(double percent) {
    widthPercent = percent;
  }

  public IlvBarChartRenderer() {
    this(0);
  }

  public IlvBarChartRenderer(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  @Override
  protected IlvChartRenderer createChild(IlvDataSet dataSet) {
    IlvSingleBarRenderer child = new IlvSingleBarRenderer(null, widthPercent);
    child.setUseCategorySpacingAtBorders(useCategorySpacingAtBorders);
    child.setBarShape(barShape);
    return child;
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
