// Stand-in for the modelling API's map of integer sets.
package ilog.concert;

public interface IloIntSetMap extends IloMap {
}
