// Stand-in for the modelling API's map of integers.
package ilog.concert;

public interface IloIntMap extends IloMap {
}
