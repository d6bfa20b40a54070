// Stand-in for the modelling API's modeler: the members that callers reach through this type.
package ilog.concert;

public interface IloModeler {
  IloAddable add(IloAddable object) throws IloException;

  IloAddable remove(IloAddable object) throws IloException;

  IloNumExpr sum(IloNumExpr[] exprs) throws IloException;

  IloNumExpr sum(IloNumExpr e1, IloNumExpr e2) throws IloException;

  IloNumExpr prod(double v, IloNumExpr e) throws IloException;

  IloObjective minimize(IloNumExpr expr) throws IloException;

  IloObjective maximize(IloNumExpr expr) throws IloException;

  IloRange addLe(IloNumExpr expr, double v) throws IloException;

  IloRange addLe(double v, IloNumExpr expr) throws IloException;

  IloRange addGe(IloNumExpr expr, double v) throws IloException;

  IloRange addGe(double v, IloNumExpr expr) throws IloException;

  IloRange addEq(IloNumExpr expr, double v) throws IloException;

  IloRange addRange(double lb, IloNumExpr expr, double ub) throws IloException;
}
