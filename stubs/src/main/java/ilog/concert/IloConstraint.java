// Stand-in for the modelling API's constraint.
package ilog.concert;

public interface IloConstraint extends IloAddable {
}
