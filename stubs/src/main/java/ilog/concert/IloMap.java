// Stand-in for the modelling API's multi-dimensional map (an array of the modelling language).
package ilog.concert;

public interface IloMap {
  int getNbDim();

  IloDiscreteDataCollectionArray makeMapIndexer();
}
