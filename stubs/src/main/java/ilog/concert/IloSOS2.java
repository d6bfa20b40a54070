// Stand-in for the modelling API's special ordered set of type 2, which the stand-in solver does not offer.
package ilog.concert;

public interface IloSOS2 extends IloAddable {
}
