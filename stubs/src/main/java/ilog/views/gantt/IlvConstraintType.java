/*
 * Stand-in for the views gantt library (ilog.views.gantt): the kinds of constraint, which end of
 * the first activity is linked to which end of the second.
 */
package ilog.views.gantt;

public final class IlvConstraintType {
  public static final IlvConstraintType START_START = new IlvConstraintType("Start-Start", true, true);
  public static final IlvConstraintType START_END = new IlvConstraintType("Start-End", true, false);
  public static final IlvConstraintType END_START = new IlvConstraintType("End-Start", false, true);
  public static final IlvConstraintType END_END = new IlvConstraintType("End-End", false, false);

  private final String name;
  private final boolean fromStart;
  private final boolean toStart;

  private IlvConstraintType(String name, boolean fromStart, boolean toStart) {
    this.name = name;
    this.fromStart = fromStart;
    this.toStart = toStart;
  }

  /** Whether the constraint leaves from the start of its first activity (else from its end). */
  public boolean isFromStart() {
    return fromStart;
  }

  /** Whether the constraint reaches the start of its second activity (else its end). */
  public boolean isToStart() {
    return toStart;
  }

  @Override
  public String toString() {
    return name;
  }
}
