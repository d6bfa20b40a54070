// Stand-in for the CP engine's Java API. The stand-in solves nothing.
package ilog.cp;

import ilog.concert.IloAddable;
import ilog.concert.IloException;
import ilog.concert.IloModeler;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.concert.IloObjective;
import ilog.concert.IloRange;

import java.io.OutputStream;

public class IloCP implements IloModeler {
  private final ilog.cp.cppimpl.IloCP impl = new ilog.cp.cppimpl.IloCP(System.out);

  public IloCP() {
  }

  public ilog.cp.cppimpl.IloCP getCPImpl() {
    return impl;
  }

  public void setOut(OutputStream out) {
    impl.setOut(out);
  }

  public void setWarning(OutputStream warning) {
  }

  /** The stand-in CP engine solves nothing. */
  public boolean solve() throws IloException {
    throw none();
  }

  private static IloException none() {
    return new IloException("the stand-in CP engine solves nothing");
  }

  public double getValue(IloNumVar var) throws IloException {
    throw none();
  }

  public double getValue(IloNumExpr expr) throws IloException {
    throw none();
  }

  public double getObjValue() throws IloException {
    throw none();
  }

  // The modeler: the stand-in CP engine builds no model.
  public IloAddable add(IloAddable object) throws IloException {
    throw none();
  }

  public IloAddable remove(IloAddable object) throws IloException {
    throw none();
  }

  public IloNumExpr sum(IloNumExpr[] exprs) throws IloException {
    throw none();
  }

  public IloNumExpr sum(IloNumExpr e1, IloNumExpr e2) throws IloException {
    throw none();
  }

  public IloNumExpr prod(double v, IloNumExpr e) throws IloException {
    throw none();
  }

  public IloObjective minimize(IloNumExpr expr) throws IloException {
    throw none();
  }

  public IloObjective maximize(IloNumExpr expr) throws IloException {
    throw none();
  }

  public IloRange addLe(IloNumExpr expr, double v) throws IloException {
    throw none();
  }

  public IloRange addLe(double v, IloNumExpr expr) throws IloException {
    throw none();
  }

  public IloRange addGe(IloNumExpr expr, double v) throws IloException {
    throw none();
  }

  public IloRange addGe(double v, IloNumExpr expr) throws IloException {
    throw none();
  }

  public IloRange addEq(IloNumExpr expr, double v) throws IloException {
    throw none();
  }

  public IloRange addRange(double lb, IloNumExpr expr, double ub) throws IloException {
    throw none();
  }
}
