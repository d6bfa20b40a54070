// Stand-in for the modelling API's map of string sets.
package ilog.concert;

public interface IloSymbolSetMap extends IloMap {
}
