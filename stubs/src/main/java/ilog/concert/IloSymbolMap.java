// Stand-in for the modelling API's map of strings.
package ilog.concert;

public interface IloSymbolMap extends IloMap {
}
