// Stand-in for the modelling API's array of columns of column-wise modelling, which the stand-in solver does not offer.
package ilog.concert;

public interface IloColumnArray {
}
