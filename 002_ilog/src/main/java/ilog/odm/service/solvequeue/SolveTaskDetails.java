/*
 * Fixed pair of solve settings, a time limit in seconds and a relaxation flag, both final and set
 * once in the constructor; visitors reach it through visitSolveTaskDetails.
 */
package ilog.odm.service.solvequeue;

/**
 * {@link TaskDetails} implementation for a regular solve call.
 */
public class SolveTaskDetails implements TaskDetails {

  public static final String COPYRIGHT_NOTICE = 
    "Copyright IBM Corporation 2005,2012";

  private final int _timeoutInSeconds;
  private final boolean _withRelaxation;
  
  public SolveTaskDetails(int timeoutInSeconds, boolean withRelaxation) {
    _timeoutInSeconds=timeoutInSeconds;
    _withRelaxation=withRelaxation;
  }

  public int getTimeoutInSeconds() {
    return _timeoutInSeconds;
  }

  public boolean isWithRelaxation() {
    return _withRelaxation;
  }
  @Override
  public String toString() {
    return "Solve[timeout="+_timeoutInSeconds+",withRelaxation="+_withRelaxation+"]";
  }

  @Override
  public Object accept(Visitor visitor) {
    // Double dispatch: the visit method that is called tells a Visitor the concrete kind, so it
    // may cast the TaskDetails argument back to SolveTaskDetails to read the timeout.
    return visitor.visitSolveTaskDetails(this);
  }
}
