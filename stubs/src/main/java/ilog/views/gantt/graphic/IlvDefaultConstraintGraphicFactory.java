/*
 * Stand-in for the views gantt library (ilog.views.gantt.graphic): constraint graphics in the
 * constraint color.
 */
package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvConstraint;

import java.awt.Color;

public class IlvDefaultConstraintGraphicFactory implements IlvConstraintGraphicFactory {
  public Color getConstraintColor() {
    return Color.darkGray;
  }

  public IlvConstraintGraphic createConstraintGraphic(IlvActivityGraphic from, IlvActivityGraphic to,
      IlvConstraint constraint) {
    IlvConstraintGraphic g = new IlvConstraintGraphic(from, to, constraint);
    g.setForeground(getConstraintColor());
    return g;
  }
}
