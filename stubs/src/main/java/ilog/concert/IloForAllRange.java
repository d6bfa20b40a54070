// Stand-in for the modelling API's range constraint stated for all the members of an index set
// (a model of the modelling language makes these; the stand-in generates none).
package ilog.concert;

public interface IloForAllRange extends IloConstraint {
  double getLB() throws IloException;

  double getUB() throws IloException;

  void setBounds(double lb, double ub) throws IloException;
}
