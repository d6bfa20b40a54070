// Stand-in for the modelling API's index array: one key per map dimension.
package ilog.concert;

public interface IloMapIndexArray {
}
