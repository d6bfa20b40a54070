// Stand-in for the modelling API's numeric expression.
package ilog.concert;

public interface IloNumExpr extends IloCopyable {
}
