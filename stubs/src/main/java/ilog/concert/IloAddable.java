// Stand-in for the modelling API's addable object (a variable, constraint or objective).
package ilog.concert;

public interface IloAddable extends IloCopyable {
  String getName();

  void setName(String name);
}
