// Stand-in for the modelling API's LP matrix (column-wise modelling), which the stand-in solver does not offer.
package ilog.concert;

public interface IloLPMatrix extends IloConstraint {
}
