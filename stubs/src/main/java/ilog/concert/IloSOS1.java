// Stand-in for the modelling API's special ordered set of type 1, which the stand-in solver does not offer.
package ilog.concert;

public interface IloSOS1 extends IloAddable {
}
