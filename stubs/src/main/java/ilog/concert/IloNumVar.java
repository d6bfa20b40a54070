// Stand-in for the modelling API's numeric decision variable.
package ilog.concert;

public interface IloNumVar extends IloNumExpr, IloAddable {
  double getLB() throws IloException;

  double getUB() throws IloException;

  void setLB(double lb) throws IloException;

  void setUB(double ub) throws IloException;

  IloNumVarType getType() throws IloException;
}
