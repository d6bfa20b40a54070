/*
 * Stand-in for the views gantt library (ilog.views.gantt.graphic): makes the graphic of each
 * constraint of a chart.
 */
package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvConstraint;

public interface IlvConstraintGraphicFactory {
  IlvConstraintGraphic createConstraintGraphic(IlvActivityGraphic from, IlvActivityGraphic to,
      IlvConstraint constraint);
}
