// Stand-in for the modelling API's map of tuple sets.
package ilog.concert;

public interface IloTupleSetMap extends IloMap {
}
