// Stand-in for the modelling engine's access to the solution of a generated model. The stand-in
// generates no model, so there is no solution to read.
package ilog.opl;

import ilog.concert.cppimpl.IloNumExprArg;

public class IloOplSolutionGetter {
  IloOplSolutionGetter() {
  }

  public double evalNumExpr(IloNumExprArg expr) {
    throw new IllegalStateException(IloOplModel.NO_MODEL);
  }
}
