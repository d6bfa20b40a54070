// Stand-in for the modelling engine's native constraint of a generated model.
package ilog.concert.cppimpl;

public class IloConstraint extends IloExtractable implements ilog.concert.IloConstraint {
  public IloConstraint(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }
}
