/*
 * Stand-in for the views gantt library (ilog.views.gantt.model.general): a constraint held in
 * memory, with user properties.
 */
package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;

public class IlvGeneralConstraint extends IlvUserProperties implements IlvConstraint {
  private final IlvActivity from;
  private final IlvActivity to;
  private IlvConstraintType type;

  public IlvGeneralConstraint(IlvActivity from, IlvActivity to, IlvConstraintType type) {
    this.from = from;
    this.to = to;
    this.type = type;
  }

  public IlvActivity getFromActivity() {
    return from;
  }

  public IlvActivity getToActivity() {
    return to;
  }

  public IlvConstraintType getType() {
    return type;
  }

  public void setType(IlvConstraintType type) {
    this.type = type;
  }
}
