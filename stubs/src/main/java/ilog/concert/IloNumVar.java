// Stand-in for the modelling API's numeric decision variable.
package ilog.concert;

public interface IloNumVar extends IloNumExpr, IloAddable {
}
