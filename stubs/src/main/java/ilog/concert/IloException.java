// Stand-in for the modelling API's checked exception.
package ilog.concert;

public class IloException extends Exception {
  public IloException() {
    super();
  }

  public IloException(String message) {
    super(message);
  }
}
