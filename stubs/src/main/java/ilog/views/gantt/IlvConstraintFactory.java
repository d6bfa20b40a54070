/*
 * Stand-in for the views gantt library (ilog.views.gantt): makes the constraints of a model.
 */
package ilog.views.gantt;

public interface IlvConstraintFactory {
  IlvConstraint createConstraint(IlvActivity from, IlvActivity to, IlvConstraintType type);
}
