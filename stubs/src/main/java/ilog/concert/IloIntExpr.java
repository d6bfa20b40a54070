// Stand-in for the modelling API's integer expression.
package ilog.concert;

public interface IloIntExpr extends IloNumExpr {
}
