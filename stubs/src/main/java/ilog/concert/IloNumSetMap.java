// Stand-in for the modelling API's map of number sets.
package ilog.concert;

public interface IloNumSetMap extends IloMap {
}
