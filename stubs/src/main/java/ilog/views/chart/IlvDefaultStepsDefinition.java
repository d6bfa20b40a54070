/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: the labels of a scale's steps.
 */
package ilog.views.chart;

public class IlvDefaultStepsDefinition {
  /** The label of the step at the value. */
  public String computeLabel(double value) {
    return value == Math.rint(value) ? Long.toString((long) value) : String.format("%.2f", value);
  }
}
