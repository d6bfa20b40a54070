/*
 * Stand-in for the views gantt library (ilog.views.gantt.event): a change of a constraint.
 */
package ilog.views.gantt.event;

import ilog.views.gantt.IlvConstraint;

import java.util.EventObject;

public class ConstraintEvent extends EventObject {
  public ConstraintEvent(IlvConstraint constraint) {
    super(constraint);
  }

  public IlvConstraint getConstraint() {
    return (IlvConstraint) getSource();
  }
}
