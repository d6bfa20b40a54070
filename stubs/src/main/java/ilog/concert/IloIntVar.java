// Stand-in for the modelling API's integer decision variable.
package ilog.concert;

public interface IloIntVar extends IloNumVar, IloIntExpr {
}
