// Stand-in for the modelling API's tuple: one value per component of its schema.
package ilog.concert;

public interface IloTuple {
}
