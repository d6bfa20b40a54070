// Stand-in for the modelling API's tuple: one value per component of its schema.
package ilog.concert;

public interface IloTuple {
  int getIntValue(int i);

  double getNumValue(int i);

  String getStringValue(int i);

  IloIntMap getIntMapValue(int i);

  IloNumMap getNumMapValue(int i);

  IloTuple makeTupleValue(int i);
}
