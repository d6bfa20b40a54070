// Stand-in for the modelling API's objective.
package ilog.concert;

public interface IloObjective extends IloAddable {
  IloNumExpr getExpr() throws IloException;

  IloObjectiveSense getSense() throws IloException;

  void setExpr(IloNumExpr expr) throws IloException;

  void setSense(IloObjectiveSense sense) throws IloException;
}
