// Stand-in for the modelling API's array of strings.
package ilog.concert;

public interface IloStringArray {
  int getSize();

  String get(int i);
}
