// Stand-in for the modelling engine's native numeric expression of a generated model.
package ilog.concert.cppimpl;

public class IloNumExprArg extends IloExtractable implements ilog.concert.IloNumExpr {
  public IloNumExprArg(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }
}
