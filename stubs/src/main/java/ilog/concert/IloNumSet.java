// Stand-in for the modelling API's set of numbers.
package ilog.concert;

public interface IloNumSet extends IloDiscreteDataCollection {
}
