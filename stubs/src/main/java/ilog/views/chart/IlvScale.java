/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: the scale of an axis: its steps and their labels, or the labels of a category data set.
 */
package ilog.views.chart;

import java.awt.geom.Rectangle2D;

import ilog.views.chart.data.IlvDataSet;

public class IlvScale {
  private IlvDefaultStepsDefinition stepsDefinition = new IlvDefaultStepsDefinition();
  private IlvDataSet categories;
  private boolean skippingLabel = true;
  private boolean minorTickVisible = true;
  final Rectangle2D.Double bounds = new Rectangle2D.Double();

  public void setStepsDefinition(IlvDefaultStepsDefinition definition) {
    stepsDefinition = definition;
  }

  /** Labels the steps with the data labels of the data set. */
  public void setCategory(IlvDataSet dataSet, boolean stepsBetween) {
    categories = dataSet;
  }

  public void setSkippingLabel(boolean skipping) {
    skippingLabel = skipping;
  }

  public void setMinorTickVisible(boolean visible) {
    minorTickVisible = visible;
  }

  /** The label of the value. */
  public String label(double value) {
    if (categories != null) {
      int i = (int) Math.round(value);
      return i >= 0 && i < categories.getDataCount() ? categories.getDataLabel(i) : "";
    }
    return stepsDefinition.computeLabel(value);
  }

  /** Where the scale was drawn last. */
  public Rectangle2D getBounds(Rectangle2D into) {
    Rectangle2D r = into != null ? into : new Rectangle2D.Double();
    r.setRect(bounds);
    return r;
  }
}
