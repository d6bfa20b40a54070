// Stand-in for the modelling API's variable types.
package ilog.concert;

public class IloNumVarType {
  public static final IloNumVarType Float = new IloNumVarType("Float");
  public static final IloNumVarType Int = new IloNumVarType("Int");
  public static final IloNumVarType Bool = new IloNumVarType("Bool");

  private final String name;

  private IloNumVarType(String name) {
    this.name = name;
  }

  public String toString() {
    return name;
  }
}
