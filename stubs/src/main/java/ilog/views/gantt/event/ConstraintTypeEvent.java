/*
 * Stand-in for the views gantt library (ilog.views.gantt.event): a constraint's type changes.
 */
package ilog.views.gantt.event;

import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;

public class ConstraintTypeEvent extends ConstraintEvent {
  public ConstraintTypeEvent(IlvConstraint constraint, IlvConstraintType oldType,
      IlvConstraintType newType, boolean aboutToChange) {
    super(constraint);
  }
}
