// Stand-in for the modelling API's range constraint: lb <= expr <= ub.
package ilog.concert;

public interface IloRange extends IloConstraint {
  double getLB() throws IloException;

  double getUB() throws IloException;

  IloNumExpr getExpr() throws IloException;

  void setLB(double lb) throws IloException;

  void setUB(double ub) throws IloException;

  void setBounds(double lb, double ub) throws IloException;

  void setExpr(IloNumExpr expr) throws IloException;
}
