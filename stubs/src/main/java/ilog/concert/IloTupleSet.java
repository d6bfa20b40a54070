// Stand-in for the modelling API's set of tuples.
package ilog.concert;

public interface IloTupleSet extends IloDiscreteDataCollection {
}
