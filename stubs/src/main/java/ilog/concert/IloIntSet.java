// Stand-in for the modelling API's set of integers.
package ilog.concert;

public interface IloIntSet extends IloDiscreteDataCollection {
}
