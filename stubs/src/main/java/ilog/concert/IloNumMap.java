// Stand-in for the modelling API's map of numbers.
package ilog.concert;

public interface IloNumMap extends IloMap {
}
