// Stand-in for the modelling engine's callback on each labelled constraint that generating a
// model makes: the constraint, its forall indexes and their values. The stand-in generates no
// model, so it is never called and has no current constraint.
package ilog.opl;

import ilog.concert.IloConstraint;
import ilog.concert.IloStringArray;
import ilog.opl_core.cppimpl.IloMapIndexArray;
import ilog.opl_core.cppimpl.IloOplObject;

public abstract class IloCustomOplLabelCallback {
  public IloCustomOplLabelCallback(IloOplFactory factory, boolean withIndexes) {
  }

  public abstract void customMain(String label);

  private static IllegalStateException none() {
    return new IllegalStateException("no constraint is being generated");
  }

  public boolean isLogical() {
    throw none();
  }

  public boolean isInForAll() {
    throw none();
  }

  public IloConstraint currentConstraint() {
    throw none();
  }

  public IloConstraint currentForAllRange() {
    throw none();
  }

  public IloStringArray currentIndexNameArray() {
    throw none();
  }

  public IloMapIndexArray currentIndexArray() {
    throw none();
  }

  public IloOplObject evaluateObject(IloOplScriptExpression expr) {
    throw none();
  }

  public void end() {
  }

  /** The Java value of an engine value object. */
  public Object evaluate(IloOplObject o) {
    return o.getValue();
  }
}
