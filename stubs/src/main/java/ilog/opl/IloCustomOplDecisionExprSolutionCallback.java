// Stand-in for the modelling engine's callback over the terms of a decision expression's value in
// a solution. The stand-in has no solution of a model, so it is never called.
package ilog.opl;

public abstract class IloCustomOplDecisionExprSolutionCallback {
  public IloCustomOplDecisionExprSolutionCallback(IloOplFactory factory, boolean withTerms) {
  }

  public abstract boolean customStartDecisionExpr(String exprName, double value);

  public abstract void customEndDecisionExpr(String exprName);

  public abstract boolean customStartSum(double value);

  public abstract void customEndSum();

  public abstract void customAddTerm(double value);

  public void end() {
  }

  private static IllegalStateException none() {
    return new IllegalStateException("no solution is being read");
  }

  public ilog.opl_core.cppimpl.IloStringArray currentIndexNameArray() {
    throw none();
  }

  public ilog.opl_core.cppimpl.IloOplObject evaluateObject(IloOplScriptExpression expr) throws ilog.concert.IloException {
    throw none();
  }
}
