// Stand-in for the modelling API's array of collections: one indexer per map dimension.
package ilog.concert;

public interface IloDiscreteDataCollectionArray {
  IloDiscreteDataCollection get(int i);

  int getSize();
}
