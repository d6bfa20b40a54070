// Stand-in for the modelling API's objective sense.
package ilog.concert;

public class IloObjectiveSense {
  public static final IloObjectiveSense Minimize = new IloObjectiveSense("Minimize");
  public static final IloObjectiveSense Maximize = new IloObjectiveSense("Maximize");

  private final String name;

  private IloObjectiveSense(String name) {
    this.name = name;
  }

  public String toString() {
    return name;
  }
}
