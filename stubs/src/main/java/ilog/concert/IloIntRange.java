// Stand-in for the modelling API's range of integers.
package ilog.concert;

public interface IloIntRange extends IloDiscreteDataCollection {
}
