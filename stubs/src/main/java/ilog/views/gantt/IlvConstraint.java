/*
 * Stand-in for the views gantt library (ilog.views.gantt): a precedence between two activities.
 */
package ilog.views.gantt;

public interface IlvConstraint {
  IlvActivity getFromActivity();

  IlvActivity getToActivity();

  IlvConstraintType getType();

  void setType(IlvConstraintType type);
}
