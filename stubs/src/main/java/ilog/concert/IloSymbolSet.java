// Stand-in for the modelling API's set of strings.
package ilog.concert;

public interface IloSymbolSet extends IloDiscreteDataCollection {
}
