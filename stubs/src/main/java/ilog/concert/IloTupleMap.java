// Stand-in for the modelling API's map of tuples.
package ilog.concert;

public interface IloTupleMap extends IloMap {
}
