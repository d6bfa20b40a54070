// Stand-in for the modelling API's map of decision variables.
package ilog.concert;

public interface IloNumVarMap extends IloMap {
}
