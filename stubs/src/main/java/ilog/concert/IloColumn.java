// Stand-in for the modelling API's column of column-wise modelling, which the stand-in solver does not offer.
package ilog.concert;

public interface IloColumn {
}
