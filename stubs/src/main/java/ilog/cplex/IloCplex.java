// Stand-in for the solver engine's Java API: a modeler of linear and mixed-integer programs whose
// solve hands the model to ojAlgo (ExpressionsBasedModel). Variables, linear expressions, ranges,
// conjunctions and one objective are kept here; solve, getValue, getObjValue and getStatus compute
// for real. feasOpt, conflict refinement, column-wise modelling, SOS and LP files are not offered
// (they throw IloException); callbacks are kept but never called; parameters are kept.
package ilog.cplex;

import ilog.concert.IloAddable;
import ilog.concert.IloColumn;
import ilog.concert.IloColumnArray;
import ilog.concert.IloConstraint;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloForAllRange;
import ilog.concert.IloIntVar;
import ilog.concert.IloLPMatrix;
import ilog.concert.IloModeler;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.concert.IloNumVarType;
import ilog.concert.IloObjective;
import ilog.concert.IloObjectiveSense;
import ilog.concert.IloRange;
import ilog.concert.IloSOS1;
import ilog.concert.IloSOS2;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ojalgo.optimisation.Expression;
import org.ojalgo.optimisation.ExpressionsBasedModel;
import org.ojalgo.optimisation.Optimisation;
import org.ojalgo.optimisation.Variable;

public class IloCplex implements IloModeler {
  public static final double Infinity = Double.MAX_VALUE;

  /** A linear expression: a constant plus a coefficient per variable. */
  private static class Expr implements IloNumExpr {
    final Map<Var, Double> coefs = new LinkedHashMap<Var, Double>();
    double constant;

    Expr add(IloNumExpr e, double factor) throws IloException {
      if (e instanceof Var) {
        coefs.merge((Var) e, factor, Double::sum);
      } else if (e instanceof Expr) {
        constant += factor * ((Expr) e).constant;
        for (Map.Entry<Var, Double> c : ((Expr) e).coefs.entrySet()) coefs.merge(c.getKey(), factor * c.getValue(), Double::sum);
      } else {
        throw new IloException("not an expression of this modeler: " + e);
      }
      return this;
    }

    double value(Map<Var, Double> values) {
      double v = constant;
      for (Map.Entry<Var, Double> c : coefs.entrySet()) v += c.getValue() * values.getOrDefault(c.getKey(), 0.0);
      return v;
    }

    public String toString() {
      StringBuilder b = new StringBuilder();
      for (Map.Entry<Var, Double> c : coefs.entrySet()) {
        b.append(b.length() == 0 ? "" : c.getValue() < 0 ? " - " : " + ").append(b.length() == 0 ? c.getValue() : Math.abs(c.getValue())).append('*').append(c.getKey());
      }
      return constant == 0 && b.length() > 0 ? b.toString() : b.append(b.length() == 0 ? "" : " + ").append(constant).toString();
    }
  }

  private static final class Var extends Expr implements IloIntVar {
    double lb, ub;
    IloNumVarType type;
    String name;

    Var(double lb, double ub, IloNumVarType type, String name) {
      this.lb = lb;
      this.ub = ub;
      this.type = type;
      this.name = name;
      coefs.put(this, 1.0);
    }

    public double getLB() {
      return lb;
    }

    public double getUB() {
      return ub;
    }

    public void setLB(double lb) {
      this.lb = lb;
    }

    public void setUB(double ub) {
      this.ub = ub;
    }

    public IloNumVarType getType() {
      return type;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public int hashCode() {
      return System.identityHashCode(this);
    }

    public boolean equals(Object o) {
      return o == this;
    }

    public String toString() {
      return name != null ? name : "x" + Integer.toHexString(hashCode());
    }
  }

  private static final class Range implements IloRange {
    double lb, ub;
    Expr expr;
    String name;

    Range(double lb, Expr expr, double ub, String name) {
      this.lb = lb;
      this.expr = expr;
      this.ub = ub;
      this.name = name;
    }

    public double getLB() {
      return lb;
    }

    public double getUB() {
      return ub;
    }

    public IloNumExpr getExpr() {
      return expr;
    }

    public void setLB(double lb) {
      this.lb = lb;
    }

    public void setUB(double ub) {
      this.ub = ub;
    }

    public void setBounds(double lb, double ub) {
      this.lb = lb;
      this.ub = ub;
    }

    public void setExpr(IloNumExpr e) throws IloException {
      expr = new Expr().add(e, 1);
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String toString() {
      return (name == null ? "" : name + ": ") + lb + " <= " + expr + " <= " + ub;
    }
  }

  private static final class Objective implements IloObjective {
    IloObjectiveSense sense;
    Expr expr;
    String name;

    Objective(IloObjectiveSense sense, Expr expr, String name) {
      this.sense = sense;
      this.expr = expr;
      this.name = name;
    }

    public IloNumExpr getExpr() {
      return expr;
    }

    public IloObjectiveSense getSense() {
      return sense;
    }

    public void setExpr(IloNumExpr e) throws IloException {
      expr = new Expr().add(e, 1);
    }

    public void setSense(IloObjectiveSense sense) {
      this.sense = sense;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }
  }

  /** The parameters, with the constants that callers name. */
  /** A parameter, known by its name. */
  public static class Param {
    private static int count;
    private final String name;
    private final int id = ++count;

    Param(String name) {
      this.name = name;
    }

    public int getValue() {
      return id;
    }

    public String toString() {
      return name;
    }
  }

  public static class BooleanParam extends Param {
    BooleanParam(String name) {
      super(name);
    }
  }

  public static class StringParam extends Param {
    StringParam(String name) {
      super(name);
    }
  }

  public static class IntParam extends Param {
    public static final IntParam ClockType = new IntParam("ClockType");
    public static final IntParam FeasOptMode = new IntParam("FeasOptMode");

    IntParam(String name) {
      super(name);
    }
  }

  public static class DoubleParam extends Param {
    public static final DoubleParam EpAGap = new DoubleParam("EpAGap");
    public static final DoubleParam EpGap = new DoubleParam("EpGap");
    public static final DoubleParam EpInt = new DoubleParam("EpInt");
    public static final DoubleParam EpRHS = new DoubleParam("EpRHS");
    public static final DoubleParam EpRelax = new DoubleParam("EpRelax");
    public static final DoubleParam TiLim = new DoubleParam("TiLim");

    DoubleParam(String name) {
      super(name);
    }

    /** A parameter that a subclass names through toString. */
    protected DoubleParam() {
      super(null);
    }
  }

  /** The values of the FeasOptMode parameter. */
  public static class Relaxation {
    public static final int MinSum = 0, OptSum = 1, MinInf = 2, OptInf = 3, MinQuad = 4, OptQuad = 5;
  }

  /** A named constant of a status kind. */
  private static class Named {
    private final String name;

    Named(String name) {
      this.name = name;
    }

    public String toString() {
      return name;
    }
  }

  public static class Status extends Named {
    public static final Status Unknown = new Status("Unknown");
    public static final Status Feasible = new Status("Feasible");
    public static final Status Optimal = new Status("Optimal");
    public static final Status Infeasible = new Status("Infeasible");
    public static final Status Unbounded = new Status("Unbounded");
    public static final Status InfeasibleOrUnbounded = new Status("InfeasibleOrUnbounded");
    public static final Status Error = new Status("Error");
    public static final Status Ready = new Status("Ready");

    Status(String name) {
      super(name);
    }
  }

  public static class CplexStatus extends Named {
    public static final CplexStatus Unknown = new CplexStatus("Unknown");
    public static final CplexStatus Optimal = new CplexStatus("Optimal");
    public static final CplexStatus Feasible = new CplexStatus("Feasible");
    public static final CplexStatus Infeasible = new CplexStatus("Infeasible");
    public static final CplexStatus Unbounded = new CplexStatus("Unbounded");
    public static final CplexStatus InfOrUnbd = new CplexStatus("InfOrUnbd");
    public static final CplexStatus NodeLimInfeas = new CplexStatus("NodeLimInfeas");
    public static final CplexStatus MemLimInfeas = new CplexStatus("MemLimInfeas");
    public static final CplexStatus FeasibleRelaxedSum = new CplexStatus("FeasibleRelaxedSum");
    public static final CplexStatus FailInfeas = new CplexStatus("FailInfeas");
    public static final CplexStatus FailInfeasNoTree = new CplexStatus("FailInfeasNoTree");
    public static final CplexStatus AbortRelaxed = new CplexStatus("AbortRelaxed");

    CplexStatus(String name) {
      super(name);
    }
  }

  public static class ConflictStatus extends Named {
    public static final ConflictStatus Excluded = new ConflictStatus("Excluded");
    public static final ConflictStatus Member = new ConflictStatus("Member");

    ConflictStatus(String name) {
      super(name);
    }
  }

  public static class UnknownObjectException extends IloException {
    public UnknownObjectException(String message) {
      super(message);
    }
  }

  /** A callback; the stand-in solver keeps the callbacks it is given and never calls them. */
  public abstract static class Callback implements Cloneable {
    private boolean aborted;

    protected abstract void main() throws IloException;

    protected void abort() {
      aborted = true;
    }

    public boolean isAborted() {
      return aborted;
    }
  }

  public abstract static class ContinuousCallback extends Callback {
    protected boolean isFeasible() throws IloException {
      throw new IloException("no solve in progress");
    }

    protected boolean isDualFeasible() throws IloException {
      throw new IloException("no solve in progress");
    }

    protected double getObjValue() throws IloException {
      throw new IloException("no solve in progress");
    }
  }

  public abstract static class MIPInfoCallback extends Callback {
    /** The native callback behind this one; the stand-in solver has none. */
    protected Object getCppImpl(Object env) {
      return null;
    }

    protected double getBestObjValue() throws IloException {
      throw new IloException("no solve in progress");
    }

    protected double getIncumbentObjValue() throws IloException {
      throw new IloException("no solve in progress");
    }

    protected boolean hasIncumbent() throws IloException {
      return false;
    }

    protected double getIncumbentValue(IloNumVar var) throws IloException {
      throw new IloException("no solve in progress");
    }

    protected double getIncumbentValue(IloNumExpr expr) throws IloException {
      throw new IloException("no solve in progress");
    }
  }

  private final ilog.cplex.cppimpl.IloCplex impl = new ilog.cplex.cppimpl.IloCplex(System.out);
  private final List<Var> vars = new ArrayList<Var>();
  private final List<IloAddable> model = new ArrayList<IloAddable>();
  private final List<Callback> callbacks = new ArrayList<Callback>();
  private final Map<String, Object> params = new HashMap<String, Object>();
  private final List<IloAddable> cuts = new ArrayList<IloAddable>();
  private final Map<IloNumVar, Integer> priorities = new HashMap<IloNumVar, Integer>();
  private Objective objective;
  private Map<Var, Double> solution;
  private double objValue;
  private Optimisation.State state;
  private String name;

  public IloCplex() throws IloException {
  }

  public ilog.cplex.cppimpl.IloCplex getCplexImpl() {
    return impl;
  }

  public ilog.concert.cppimpl.IloEnv getEnv() {
    return impl.getEnv();
  }

  public void setOut(OutputStream out) {
    impl.setOut(out);
  }

  public void setWarning(OutputStream warning) {
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void end() {
    model.clear();
    vars.clear();
  }

  // expressions

  private static Expr expr(IloNumExpr e) throws IloException {
    return new Expr().add(e, 1);
  }

  public IloNumExpr constant(double v) {
    Expr e = new Expr();
    e.constant = v;
    return e;
  }

  public IloNumExpr sum(IloNumExpr e1, IloNumExpr e2) throws IloException {
    return expr(e1).add(e2, 1);
  }

  public IloNumExpr sum(IloNumExpr[] exprs) throws IloException {
    Expr s = new Expr();
    for (IloNumExpr e : exprs) s.add(e, 1);
    return s;
  }

  public IloNumExpr sum(double v, IloNumExpr e) throws IloException {
    Expr s = expr(e);
    s.constant += v;
    return s;
  }

  public IloNumExpr sum(IloNumExpr e, double v) throws IloException {
    return sum(v, e);
  }

  public IloNumExpr diff(IloNumExpr e1, IloNumExpr e2) throws IloException {
    return expr(e1).add(e2, -1);
  }

  public IloNumExpr negative(IloNumExpr e) throws IloException {
    return new Expr().add(e, -1);
  }

  public IloNumExpr prod(double v, IloNumExpr e) throws IloException {
    return new Expr().add(e, v);
  }

  public IloNumExpr prod(IloNumExpr e, double v) throws IloException {
    return prod(v, e);
  }

  // variables

  public IloNumVar numVar(double lb, double ub, IloNumVarType type, String name) throws IloException {
    Var v = new Var(type == IloNumVarType.Bool ? Math.max(lb, 0) : lb, type == IloNumVarType.Bool ? Math.min(ub, 1) : ub, type, name);
    vars.add(v);
    return v;
  }

  public IloNumVar numVar(double lb, double ub, IloNumVarType type) throws IloException {
    return numVar(lb, ub, type, null);
  }

  public IloNumVar numVar(double lb, double ub, String name) throws IloException {
    return numVar(lb, ub, IloNumVarType.Float, name);
  }

  public IloNumVar numVar(double lb, double ub) throws IloException {
    return numVar(lb, ub, IloNumVarType.Float, null);
  }

  public IloIntVar intVar(int lb, int ub, String name) throws IloException {
    return (IloIntVar) numVar(lb, ub, IloNumVarType.Int, name);
  }

  public IloIntVar intVar(int lb, int ub) throws IloException {
    return intVar(lb, ub, null);
  }

  public IloIntVar boolVar(String name) throws IloException {
    return (IloIntVar) numVar(0, 1, IloNumVarType.Bool, name);
  }

  public IloIntVar boolVar() throws IloException {
    return boolVar((String) null);
  }

  public IloNumVar[] numVarArray(int count, double[] lbs, double[] ubs, IloNumVarType[] types, String[] names) throws IloException {
    IloNumVar[] a = new IloNumVar[count];
    for (int i = 0; i < count; i++) a[i] = numVar(lbs[i], ubs[i], types == null ? IloNumVarType.Float : types[i], names == null ? null : names[i]);
    return a;
  }

  private static double[] fill(int count, double v) {
    double[] a = new double[count];
    java.util.Arrays.fill(a, v);
    return a;
  }

  private static IloNumVarType[] fill(int count, IloNumVarType t) {
    IloNumVarType[] a = new IloNumVarType[count];
    java.util.Arrays.fill(a, t);
    return a;
  }

  private static double[] doubles(int[] a) {
    double[] d = new double[a.length];
    for (int i = 0; i < a.length; i++) d[i] = a[i];
    return d;
  }

  private static IloIntVar[] ints(IloNumVar[] a) {
    IloIntVar[] r = new IloIntVar[a.length];
    for (int i = 0; i < a.length; i++) r[i] = (IloIntVar) a[i];
    return r;
  }

  private static IloException noColumns() {
    return new IloException("column-wise modelling is not offered by the stand-in solver");
  }

  // constraints and objectives

  public IloRange range(double lb, IloNumExpr e, double ub, String name) throws IloException {
    return new Range(lb, expr(e), ub, name);
  }

  public IloRange range(double lb, IloNumExpr e, double ub) throws IloException {
    return range(lb, e, ub, null);
  }

  public IloRange le(IloNumExpr e, double v, String name) throws IloException {
    return range(-Infinity, e, v, name);
  }

  public IloRange ge(IloNumExpr e, double v, String name) throws IloException {
    return range(v, e, Infinity, name);
  }

  public IloRange eq(IloNumExpr e, double v, String name) throws IloException {
    return range(v, e, v, name);
  }

  public IloRange le(IloNumExpr e, double v) throws IloException {
    return le(e, v, null);
  }

  public IloRange ge(IloNumExpr e, double v) throws IloException {
    return ge(e, v, null);
  }

  public IloRange eq(IloNumExpr e, double v) throws IloException {
    return eq(e, v, null);
  }

  public IloConstraint and(IloConstraint[] constraints) {
    return new CpxAnd(constraints);
  }

  public IloConstraint and(IloConstraint[] constraints, String name) {
    CpxAnd a = new CpxAnd(constraints);
    a.setName(name);
    return a;
  }

  public IloObjective objective(IloObjectiveSense sense, IloNumExpr e, String name) throws IloException {
    return new Objective(sense, e == null ? new Expr() : expr(e), name);
  }

  public IloObjective minimize(IloNumExpr e) throws IloException {
    return objective(IloObjectiveSense.Minimize, e, null);
  }

  public IloObjective maximize(IloNumExpr e) throws IloException {
    return objective(IloObjectiveSense.Maximize, e, null);
  }

  public IloAddable add(IloAddable object) throws IloException {
    solution = null;
    if (object instanceof Objective) {
      if (objective != null && objective != object) throw new IloException("the model has an objective already");
      objective = (Objective) object;
    } else if (!(object instanceof Var)) {
      model.add(object);
    }
    return object;
  }

  public IloAddable remove(IloAddable object) throws IloException {
    if (object == objective) objective = null;
    model.remove(object);
    return object;
  }

  public IloObjective getObjective() {
    return objective;
  }

  /** The constraints and objective of the model. */
  public Iterator<IloAddable> iterator() {
    List<IloAddable> all = new ArrayList<IloAddable>(model);
    if (objective != null) all.add(objective);
    return all.iterator();
  }

  /** The ranges of the model. */
  public Iterator<IloRange> rangeIterator() {
    List<IloRange> ranges = new ArrayList<IloRange>();
    for (IloAddable a : model) if (a instanceof IloRange) ranges.add((IloRange) a);
    return ranges.iterator();
  }

  public void clearModel() throws IloException {
    model.clear();
    vars.clear();
    objective = null;
    solution = null;
  }

  // solve

  private static BigDecimal bound(double v) {
    return Double.isInfinite(v) || Math.abs(v) >= Infinity ? null : BigDecimal.valueOf(v);
  }

  private void ranges(IloAddable a, List<Range> into) throws IloException {
    if (a instanceof Range) {
      into.add((Range) a);
    } else if (a instanceof CpxAnd) {
      for (Iterator<IloConstraint> i = ((CpxAnd) a).iterator(); i.hasNext(); ) ranges(i.next(), into);
    } else if (a != null) {
      throw new IloException("the stand-in solver does not solve " + a.getClass().getSimpleName());
    }
  }

  /** Hands the model to ojAlgo; true when a feasible solution was found. */
  public boolean solve() throws IloException {
    ExpressionsBasedModel m = new ExpressionsBasedModel();
    Map<Var, Variable> mv = new LinkedHashMap<Var, Variable>();
    List<Range> ranges = new ArrayList<Range>();
    for (IloAddable a : model) ranges(a, ranges);
    List<Var> used = new ArrayList<Var>(vars);
    for (Range r : ranges) for (Var v : r.expr.coefs.keySet()) if (!used.contains(v)) used.add(v);
    if (objective != null) for (Var v : objective.expr.coefs.keySet()) if (!used.contains(v)) used.add(v);
    for (Var v : used) {
      mv.put(v, m.addVariable(v.toString()).lower(bound(v.lb)).upper(bound(v.ub)).integer(v.type != IloNumVarType.Float));
    }
    int n = 0;
    for (Range r : ranges) {
      Expression e = m.addExpression(r.name != null ? r.name : "c" + n++);
      for (Map.Entry<Var, Double> c : r.expr.coefs.entrySet()) e.set(mv.get(c.getKey()), c.getValue());
      e.lower(bound(r.lb - r.expr.constant)).upper(bound(r.ub - r.expr.constant));
    }
    boolean max = objective != null && objective.sense == IloObjectiveSense.Maximize;
    if (objective != null && !objective.expr.coefs.isEmpty()) {
      Expression o = m.addExpression("objective");
      for (Map.Entry<Var, Double> c : objective.expr.coefs.entrySet()) o.set(mv.get(c.getKey()), c.getValue());
      o.weight(BigDecimal.ONE);
    }
    Optimisation.Result result = max ? m.maximise() : m.minimise();
    state = result.getState();
    solution = null;
    if (!state.isFeasible()) return false;
    solution = new HashMap<Var, Double>();
    for (Map.Entry<Var, Variable> e : mv.entrySet()) solution.put(e.getKey(), result.doubleValue(m.indexOf(e.getValue())));
    objValue = objective == null ? 0 : objective.expr.value(solution);
    return true;
  }

  private Map<Var, Double> solution() throws IloException {
    if (solution == null) throw new IloException("no solution available");
    return solution;
  }

  public double getValue(IloNumExpr e) throws IloException {
    return expr(e).value(solution());
  }

  public double getValue(IloNumVar v) throws IloException {
    return getValue((IloNumExpr) v);
  }

  public double[] getValues(IloNumVar[] vs) throws IloException {
    double[] a = new double[vs.length];
    for (int i = 0; i < vs.length; i++) a[i] = getValue(vs[i]);
    return a;
  }

  public double getObjValue() throws IloException {
    solution();
    return objValue;
  }

  /** The value of the expression of a range at the solution. */
  public double getAX(IloRange r) throws IloException {
    return getValue(r.getExpr());
  }

  /** How far each range is from its bounds at the solution (0 when it holds). */
  public double[] getInfeasibilities(IloConstraint[] constraints) throws IloException {
    double[] a = new double[constraints.length];
    for (int i = 0; i < a.length; i++) {
      Range r = (Range) constraints[i];
      double v = r.expr.value(solution());
      a[i] = v < r.lb ? r.lb - v : v > r.ub ? r.ub - v : 0;
    }
    return a;
  }

  public double getLB(IloForAllRange r) throws IloException {
    return r.getLB();
  }

  public double getUB(IloForAllRange r) throws IloException {
    return r.getUB();
  }

  public boolean isMIP() {
    for (Var v : vars) if (v.type != IloNumVarType.Float) return true;
    return false;
  }

  public Status getStatus() throws IloException {
    if (state == null) return Status.Unknown;
    if (state.isOptimal()) return Status.Optimal;
    if (state.isFeasible()) return Status.Feasible;
    if (state == Optimisation.State.INFEASIBLE) return Status.Infeasible;
    if (state == Optimisation.State.UNBOUNDED) return Status.Unbounded;
    return Status.Error;
  }

  public CplexStatus getCplexStatus() throws IloException {
    Status s = getStatus();
    return s == Status.Optimal ? CplexStatus.Optimal : s == Status.Feasible ? CplexStatus.Feasible : s == Status.Infeasible ? CplexStatus.Infeasible
        : s == Status.Unbounded ? CplexStatus.Unbounded : CplexStatus.Unknown;
  }

  // not offered by the stand-in solver

  public boolean feasOpt(IloConstraint[] constraints, double[] preferences) throws IloException {
    throw new IloException("feasOpt is not offered by the stand-in solver");
  }

  public boolean feasOpt(IloRange[] ranges, double[] lbPenalties, double[] ubPenalties) throws IloException {
    throw new IloException("feasOpt is not offered by the stand-in solver");
  }

  public boolean feasOpt(IloRange[] ranges, double[] lbPenalties, double[] ubPenalties, IloNumVar[] vars, double[] varLbPenalties, double[] varUbPenalties) throws IloException {
    throw new IloException("feasOpt is not offered by the stand-in solver");
  }

  public boolean refineConflict(IloConstraint[] constraints, double[] preferences) throws IloException {
    throw new IloException("conflict refinement is not offered by the stand-in solver");
  }

  public ConflictStatus[] getConflict(IloConstraint[] constraints, int first, int last) throws IloException {
    throw new IloException("conflict refinement is not offered by the stand-in solver");
  }

  public ConflictStatus[] getConflict(IloConstraint[] constraints) throws IloException {
    return getConflict(constraints, 0, constraints.length);
  }

  public void exportModel(String file) throws IloException {
    throw new IloException("the stand-in solver writes no model file: " + file);
  }

  // parameters and callbacks

  public void setParam(BooleanParam p, boolean v) throws IloException {
    params.put(p.toString(), v);
  }

  public void setParam(IntParam p, int v) throws IloException {
    params.put(p.toString(), v);
  }

  public void setParam(DoubleParam p, double v) throws IloException {
    params.put(p.toString(), v);
  }

  public void setParam(StringParam p, String v) throws IloException {
    params.put(p.toString(), v);
  }

  public int getParam(IntParam p) throws IloException {
    return (Integer) params.getOrDefault(p.toString(), 0);
  }

  public double getParam(DoubleParam p) throws IloException {
    return (Double) params.getOrDefault(p.toString(), 0.0);
  }

  public boolean getParam(BooleanParam p) throws IloException {
    return (Boolean) params.getOrDefault(p.toString(), false);
  }

  public String getParam(StringParam p) throws IloException {
    return (String) params.get(p.toString());
  }

  public void use(Callback callback) throws IloException {
    callbacks.add(callback);
  }

  public void clearCallbacks() throws IloException {
    callbacks.clear();
  }

  private static void setCoef(IloAddable target, IloNumVar var, double coef) {
    Expr e = target instanceof Objective ? ((Objective) target).expr : ((Range) target).expr;
    e.coefs.put((Var) var, coef);
  }

  // the other forms of the members above

  public IloAddable[] add(IloAddable[] addables, int first, int last) throws IloException {
    for (int i = first; i < last; i++) add(addables[i]);
    return addables;
  }

  public IloAddable[] add(IloAddable[] addables) throws IloException {
    return add(addables, 0, addables.length);
  }

  public IloConstraint addCut(IloConstraint constraint) throws IloException {
    return (IloConstraint) add(constraint);
  }

  public IloConstraint[] addCuts(IloConstraint[] constraints, int first, int last) throws IloException {
    for (int i = first; i < last; i++) add(constraints[i]);
    return constraints;
  }

  public IloConstraint[] addCuts(IloConstraint[] constraints) throws IloException {
    return addCuts(constraints, 0, constraints.length);
  }

  public IloRange addEq(double lhs, IloNumExpr rhs, String name) throws IloException {
    return (IloRange) add(range(lhs, rhs, lhs, name));
  }

  public IloRange addEq(double lhs, IloNumExpr rhs) throws IloException {
    return (IloRange) add(range(lhs, rhs, lhs, null));
  }

  public IloRange addEq(IloNumExpr lhs, double rhs, String name) throws IloException {
    return (IloRange) add(range(rhs, lhs, rhs, name));
  }

  public IloRange addEq(IloNumExpr lhs, double rhs) throws IloException {
    return (IloRange) add(range(rhs, lhs, rhs, null));
  }

  public IloConstraint addEq(IloNumExpr lhs, IloNumExpr rhs, String name) throws IloException {
    return (IloConstraint) add(range(0, diff(lhs, rhs), 0, name));
  }

  public IloConstraint addEq(IloNumExpr lhs, IloNumExpr rhs) throws IloException {
    return (IloConstraint) add(range(0, diff(lhs, rhs), 0, null));
  }

  public IloRange addGe(double lhs, IloNumExpr rhs, String name) throws IloException {
    return (IloRange) add(range(-Infinity, rhs, lhs, name));
  }

  public IloRange addGe(double lhs, IloNumExpr rhs) throws IloException {
    return (IloRange) add(range(-Infinity, rhs, lhs, null));
  }

  public IloRange addGe(IloNumExpr lhs, double rhs, String name) throws IloException {
    return (IloRange) add(range(rhs, lhs, Infinity, name));
  }

  public IloRange addGe(IloNumExpr lhs, double rhs) throws IloException {
    return (IloRange) add(range(rhs, lhs, Infinity, null));
  }

  public IloConstraint addGe(IloNumExpr lhs, IloNumExpr rhs, String name) throws IloException {
    return (IloConstraint) add(range(0, diff(lhs, rhs), Infinity, name));
  }

  public IloConstraint addGe(IloNumExpr lhs, IloNumExpr rhs) throws IloException {
    return (IloConstraint) add(range(0, diff(lhs, rhs), Infinity, null));
  }

  public IloConstraint addLazyConstraint(IloConstraint constraint) throws IloException {
    return (IloConstraint) add(constraint);
  }

  public IloConstraint[] addLazyConstraints(IloConstraint[] constraints, int first, int last) throws IloException {
    for (int i = first; i < last; i++) add(constraints[i]);
    return constraints;
  }

  public IloConstraint[] addLazyConstraints(IloConstraint[] constraints) throws IloException {
    return addLazyConstraints(constraints, 0, constraints.length);
  }

  public IloRange addLe(double lhs, IloNumExpr rhs, String name) throws IloException {
    return (IloRange) add(range(lhs, rhs, Infinity, name));
  }

  public IloRange addLe(double lhs, IloNumExpr rhs) throws IloException {
    return (IloRange) add(range(lhs, rhs, Infinity, null));
  }

  public IloRange addLe(IloNumExpr lhs, double rhs, String name) throws IloException {
    return (IloRange) add(range(-Infinity, lhs, rhs, name));
  }

  public IloRange addLe(IloNumExpr lhs, double rhs) throws IloException {
    return (IloRange) add(range(-Infinity, lhs, rhs, null));
  }

  public IloConstraint addLe(IloNumExpr lhs, IloNumExpr rhs, String name) throws IloException {
    return (IloConstraint) add(range(-Infinity, diff(lhs, rhs), 0, name));
  }

  public IloConstraint addLe(IloNumExpr lhs, IloNumExpr rhs) throws IloException {
    return (IloConstraint) add(range(-Infinity, diff(lhs, rhs), 0, null));
  }

  public ilog.concert.IloLPMatrix addLPMatrix() throws IloException {
    throw noColumns();
  }

  public ilog.concert.IloLPMatrix addLPMatrix(String name) throws IloException {
    throw noColumns();
  }

  public IloObjective addMaximize() throws IloException {
    return (IloObjective) add(objective(IloObjectiveSense.Maximize, null, null));
  }

  public IloObjective addMaximize(IloNumExpr expr, String name) throws IloException {
    return (IloObjective) add(objective(IloObjectiveSense.Maximize, expr, name));
  }

  public IloObjective addMaximize(IloNumExpr expr) throws IloException {
    return (IloObjective) add(objective(IloObjectiveSense.Maximize, expr, null));
  }

  public IloObjective addMaximize(String name) throws IloException {
    return (IloObjective) add(objective(IloObjectiveSense.Maximize, null, name));
  }

  public IloObjective addMinimize() throws IloException {
    return (IloObjective) add(objective(IloObjectiveSense.Minimize, null, null));
  }

  public IloObjective addMinimize(IloNumExpr expr, String name) throws IloException {
    return (IloObjective) add(objective(IloObjectiveSense.Minimize, expr, name));
  }

  public IloObjective addMinimize(IloNumExpr expr) throws IloException {
    return (IloObjective) add(objective(IloObjectiveSense.Minimize, expr, null));
  }

  public IloObjective addMinimize(String name) throws IloException {
    return (IloObjective) add(objective(IloObjectiveSense.Minimize, null, name));
  }

  public IloObjective addObjective(IloObjectiveSense sense, IloNumExpr expr, String name) throws IloException {
    return (IloObjective) add(objective(sense, expr, name));
  }

  public IloObjective addObjective(IloObjectiveSense sense, IloNumExpr expr) throws IloException {
    return (IloObjective) add(objective(sense, expr, null));
  }

  public IloObjective addObjective(IloObjectiveSense sense, String name) throws IloException {
    return (IloObjective) add(objective(sense, null, name));
  }

  public IloObjective addObjective(IloObjectiveSense sense) throws IloException {
    return (IloObjective) add(objective(sense, null, null));
  }

  public IloRange addRange(double lb, double ub, String name) throws IloException {
    return (IloRange) add(range(lb, new Expr(), ub, name));
  }

  public IloRange addRange(double lb, double ub) throws IloException {
    return (IloRange) add(range(lb, new Expr(), ub, null));
  }

  public IloRange addRange(double lb, IloNumExpr expr, double ub, String name) throws IloException {
    return (IloRange) add(range(lb, expr, ub, name));
  }

  public IloRange addRange(double lb, IloNumExpr expr, double ub) throws IloException {
    return (IloRange) add(range(lb, expr, ub, null));
  }

  public ilog.concert.IloSOS1 addSOS1(IloNumVar[] vars, double[] weights, int first, int last, String name) throws IloException {
    throw new IloException("special ordered sets are not offered by the stand-in solver");
  }

  public ilog.concert.IloSOS1 addSOS1(IloNumVar[] vars, double[] weights, int first, int last) throws IloException {
    throw new IloException("special ordered sets are not offered by the stand-in solver");
  }

  public ilog.concert.IloSOS1 addSOS1(IloNumVar[] vars, double[] weights, String name) throws IloException {
    throw new IloException("special ordered sets are not offered by the stand-in solver");
  }

  public ilog.concert.IloSOS1 addSOS1(IloNumVar[] vars, double[] weights) throws IloException {
    throw new IloException("special ordered sets are not offered by the stand-in solver");
  }

  public ilog.concert.IloSOS2 addSOS2(IloNumVar[] vars, double[] weights, int first, int last, String name) throws IloException {
    throw new IloException("special ordered sets are not offered by the stand-in solver");
  }

  public ilog.concert.IloSOS2 addSOS2(IloNumVar[] vars, double[] weights, int first, int last) throws IloException {
    throw new IloException("special ordered sets are not offered by the stand-in solver");
  }

  public ilog.concert.IloSOS2 addSOS2(IloNumVar[] vars, double[] weights, String name) throws IloException {
    throw new IloException("special ordered sets are not offered by the stand-in solver");
  }

  public ilog.concert.IloSOS2 addSOS2(IloNumVar[] vars, double[] weights) throws IloException {
    throw new IloException("special ordered sets are not offered by the stand-in solver");
  }

  public void addToExpr(IloObjective objective, IloNumExpr expr) throws IloException {
    ((Objective) objective).expr.add(expr, 1);
  }

  public void addToExpr(IloRange range, IloNumExpr expr) throws IloException {
    ((Range) range).expr.add(expr, 1);
  }

  public IloConstraint addUserCut(IloConstraint constraint) throws IloException {
    return (IloConstraint) add(constraint);
  }

  public IloConstraint[] addUserCuts(IloConstraint[] constraints, int first, int last) throws IloException {
    for (int i = first; i < last; i++) add(constraints[i]);
    return constraints;
  }

  public IloConstraint[] addUserCuts(IloConstraint[] constraints) throws IloException {
    return addUserCuts(constraints, 0, constraints.length);
  }

  public void clearCuts() throws IloException {
    model.removeAll(cuts);
    cuts.clear();
  }

  public void clearLazyConstraints() throws IloException {
    model.removeAll(cuts);
    cuts.clear();
  }

  public void clearUserCuts() throws IloException {
    model.removeAll(cuts);
    cuts.clear();
  }

  public IloColumn column(ilog.concert.IloLPMatrix matrix, int[] indices, double[] values, int first, int last) throws IloException {
    throw noColumns();
  }

  public IloColumn column(ilog.concert.IloLPMatrix matrix, int[] indices, double[] values) throws IloException {
    throw noColumns();
  }

  public IloColumn column(ilog.concert.IloLPMatrix matrix) throws IloException {
    throw noColumns();
  }

  public IloColumn column(IloObjective objective, double coef) throws IloException {
    throw noColumns();
  }

  public IloColumn column(IloRange range, double coef) throws IloException {
    throw noColumns();
  }

  public IloColumnArray columnArray(ilog.concert.IloLPMatrix matrix, int size, int[][] indices, double[][] values) throws IloException {
    throw noColumns();
  }

  public IloColumnArray columnArray(ilog.concert.IloLPMatrix matrix, int size) throws IloException {
    throw noColumns();
  }

  public IloColumnArray columnArray(IloObjective objective, double[] coefs, int first, int last) throws IloException {
    throw noColumns();
  }

  public IloColumnArray columnArray(IloObjective objective, double[] coefs) throws IloException {
    throw noColumns();
  }

  public IloColumnArray columnArray(IloRange range, double[] coefs, int first, int last) throws IloException {
    throw noColumns();
  }

  public IloColumnArray columnArray(IloRange range, double[] coefs) throws IloException {
    throw noColumns();
  }

  public void delete(IloCopyable object) throws IloException {
    if (object instanceof IloAddable) remove((IloAddable) object);
  }

  public void delete(IloCopyable[] objects, int first, int last) throws IloException {
    for (int i = first; i < last; i++) delete(objects[i]);
  }

  public void delete(IloCopyable[] objects) throws IloException {
    delete(objects, 0, objects.length);
  }

  public void delPriorities(IloNumVar[] vars, int first, int last) throws IloException {
    for (int i = first; i < last; i++) priorities.remove(vars[i]);
  }

  public void delPriorities(IloNumVar[] vars) throws IloException {
    delPriorities(vars, 0, vars.length);
  }

  public void delPriority(IloNumVar var) throws IloException {
    priorities.remove(var);
  }

  public void setLinearCoef(IloObjective objective, double coef, IloNumVar var) throws IloException {
    setCoef(objective, var, coef);
  }

  public void setLinearCoef(IloObjective objective, IloNumVar var, double coef) throws IloException {
    setCoef(objective, var, coef);
  }

  public void setLinearCoef(IloRange range, double coef, IloNumVar var) throws IloException {
    setCoef(range, var, coef);
  }

  public void setLinearCoef(IloRange range, IloNumVar var, double coef) throws IloException {
    setCoef(range, var, coef);
  }

  public void setLinearCoefs(IloObjective objective, double[] coefs, IloNumVar[] vars, int first, int last) throws IloException {
    for (int i = first; i < last; i++) setCoef(objective, vars[i], coefs[i]);
  }

  public void setLinearCoefs(IloObjective objective, double[] coefs, IloNumVar[] vars) throws IloException {
    setLinearCoefs(objective, coefs, vars, 0, vars.length);
  }

  public void setLinearCoefs(IloObjective objective, IloNumVar[] vars, double[] coefs, int first, int last) throws IloException {
    for (int i = first; i < last; i++) setCoef(objective, vars[i], coefs[i]);
  }

  public void setLinearCoefs(IloObjective objective, IloNumVar[] vars, double[] coefs) throws IloException {
    setLinearCoefs(objective, vars, coefs, 0, vars.length);
  }

  public void setLinearCoefs(IloRange range, double[] coefs, IloNumVar[] vars, int first, int last) throws IloException {
    for (int i = first; i < last; i++) setCoef(range, vars[i], coefs[i]);
  }

  public void setLinearCoefs(IloRange range, double[] coefs, IloNumVar[] vars) throws IloException {
    setLinearCoefs(range, coefs, vars, 0, vars.length);
  }

  public void setLinearCoefs(IloRange range, IloNumVar[] vars, double[] coefs, int first, int last) throws IloException {
    for (int i = first; i < last; i++) setCoef(range, vars[i], coefs[i]);
  }

  public void setLinearCoefs(IloRange range, IloNumVar[] vars, double[] coefs) throws IloException {
    setLinearCoefs(range, vars, coefs, 0, vars.length);
  }

  public void setPriorities(IloNumVar[] vars, int[] priorities, int first, int last) throws IloException {
    for (int i = first; i < last; i++) this.priorities.put(vars[i], priorities[i]);
  }

  public void setPriorities(IloNumVar[] vars, int[] priorities) throws IloException {
    setPriorities(vars, priorities, 0, vars.length);
  }

  public void setPriority(IloNumVar var, int priority) throws IloException {
    priorities.put(var, priority);
  }

  public IloSOS1 SOS1(IloNumVar[] vars, double[] weights, int first, int last, String name) throws IloException {
    throw new IloException("special ordered sets are not offered by the stand-in solver");
  }

  public IloSOS1 SOS1(IloNumVar[] vars, double[] weights, int first, int last) throws IloException {
    throw new IloException("special ordered sets are not offered by the stand-in solver");
  }

  public IloSOS1 SOS1(IloNumVar[] vars, double[] weights, String name) throws IloException {
    throw new IloException("special ordered sets are not offered by the stand-in solver");
  }

  public IloSOS1 SOS1(IloNumVar[] vars, double[] weights) throws IloException {
    throw new IloException("special ordered sets are not offered by the stand-in solver");
  }

  public Iterator SOS1iterator() {
    return java.util.Collections.emptyIterator();
  }

  public IloSOS2 SOS2(IloNumVar[] vars, double[] weights, int first, int last, String name) throws IloException {
    throw new IloException("special ordered sets are not offered by the stand-in solver");
  }

  public IloSOS2 SOS2(IloNumVar[] vars, double[] weights, int first, int last) throws IloException {
    throw new IloException("special ordered sets are not offered by the stand-in solver");
  }

  public IloSOS2 SOS2(IloNumVar[] vars, double[] weights, String name) throws IloException {
    throw new IloException("special ordered sets are not offered by the stand-in solver");
  }

  public IloSOS2 SOS2(IloNumVar[] vars, double[] weights) throws IloException {
    throw new IloException("special ordered sets are not offered by the stand-in solver");
  }

  public Iterator SOS2iterator() {
    return java.util.Collections.emptyIterator();
  }

  public IloIntVar boolVar(IloColumn column, String name) throws IloException {
    throw noColumns();
  }

  public IloIntVar boolVar(IloColumn column) throws IloException {
    throw noColumns();
  }

  public IloIntVar[] boolVarArray(IloColumnArray columns, String[] names) throws IloException {
    throw noColumns();
  }

  public IloIntVar[] boolVarArray(IloColumnArray columns) throws IloException {
    throw noColumns();
  }

  public IloIntVar[] boolVarArray(int count, String[] names) throws IloException {
    return ints(numVarArray(count, fill(count, 0), fill(count, 1), fill(count, IloNumVarType.Bool), names));
  }

  public IloIntVar[] boolVarArray(int count) throws IloException {
    return ints(numVarArray(count, fill(count, 0), fill(count, 1), fill(count, IloNumVarType.Bool), null));
  }

  public IloIntVar intVar(IloColumn column, int lb, int ub, String name) throws IloException {
    throw noColumns();
  }

  public IloIntVar intVar(IloColumn column, int lb, int ub) throws IloException {
    throw noColumns();
  }

  public IloIntVar[] intVarArray(IloColumnArray columns, int lb, int ub, String[] names) throws IloException {
    throw noColumns();
  }

  public IloIntVar[] intVarArray(IloColumnArray columns, int lb, int ub) throws IloException {
    throw noColumns();
  }

  public IloIntVar[] intVarArray(IloColumnArray columns, int[] lbs, int[] ubs, String[] names) throws IloException {
    throw noColumns();
  }

  public IloIntVar[] intVarArray(IloColumnArray columns, int[] lbs, int[] ubs) throws IloException {
    throw noColumns();
  }

  public IloIntVar[] intVarArray(int count, int lb, int ub, String[] names) throws IloException {
    return ints(numVarArray(count, fill(count, lb), fill(count, ub), fill(count, IloNumVarType.Int), names));
  }

  public IloIntVar[] intVarArray(int count, int lb, int ub) throws IloException {
    return ints(numVarArray(count, fill(count, lb), fill(count, ub), fill(count, IloNumVarType.Int), null));
  }

  public IloIntVar[] intVarArray(int count, int[] lbs, int[] ubs, String[] names) throws IloException {
    return ints(numVarArray(count, doubles(lbs), doubles(ubs), fill(count, IloNumVarType.Int), names));
  }

  public IloIntVar[] intVarArray(int count, int[] lbs, int[] ubs) throws IloException {
    return ints(numVarArray(count, doubles(lbs), doubles(ubs), fill(count, IloNumVarType.Int), null));
  }

  public IloNumVar numVar(IloColumn column, double lb, double ub, IloNumVarType type, String name) throws IloException {
    throw noColumns();
  }

  public IloNumVar numVar(IloColumn column, double lb, double ub, IloNumVarType type) throws IloException {
    throw noColumns();
  }

  public IloNumVar numVar(IloColumn column, double lb, double ub, String name) throws IloException {
    throw noColumns();
  }

  public IloNumVar numVar(IloColumn column, double lb, double ub) throws IloException {
    throw noColumns();
  }

  public IloNumVar[] numVarArray(IloColumnArray columns, double lb, double ub, IloNumVarType type, String[] names) throws IloException {
    throw noColumns();
  }

  public IloNumVar[] numVarArray(IloColumnArray columns, double lb, double ub, IloNumVarType type) throws IloException {
    throw noColumns();
  }

  public IloNumVar[] numVarArray(IloColumnArray columns, double lb, double ub, String[] names) throws IloException {
    throw noColumns();
  }

  public IloNumVar[] numVarArray(IloColumnArray columns, double lb, double ub) throws IloException {
    throw noColumns();
  }

  public IloNumVar[] numVarArray(IloColumnArray columns, double[] lbs, double[] ubs, IloNumVarType[] types, String[] names) throws IloException {
    throw noColumns();
  }

  public IloNumVar[] numVarArray(IloColumnArray columns, double[] lbs, double[] ubs, IloNumVarType[] types) throws IloException {
    throw noColumns();
  }

  public IloNumVar[] numVarArray(IloColumnArray columns, double[] lbs, double[] ubs, String[] names) throws IloException {
    throw noColumns();
  }

  public IloNumVar[] numVarArray(IloColumnArray columns, double[] lbs, double[] ubs) throws IloException {
    throw noColumns();
  }

  public IloNumVar[] numVarArray(int count, double lb, double ub, IloNumVarType type, String[] names) throws IloException {
    return numVarArray(count, fill(count, lb), fill(count, ub), fill(count, type), names);
  }

  public IloNumVar[] numVarArray(int count, double lb, double ub, IloNumVarType type) throws IloException {
    return numVarArray(count, fill(count, lb), fill(count, ub), fill(count, type), null);
  }

  public IloNumVar[] numVarArray(int count, double lb, double ub, String[] names) throws IloException {
    return numVarArray(count, fill(count, lb), fill(count, ub), null, names);
  }

  public IloNumVar[] numVarArray(int count, double lb, double ub) throws IloException {
    return numVarArray(count, fill(count, lb), fill(count, ub), null, null);
  }

  public IloNumVar[] numVarArray(int count, double[] lbs, double[] ubs, IloNumVarType[] types) throws IloException {
    return numVarArray(count, lbs, ubs, types, null);
  }

  public IloNumVar[] numVarArray(int count, double[] lbs, double[] ubs, String[] names) throws IloException {
    return numVarArray(count, lbs, ubs, null, names);
  }

  public IloNumVar[] numVarArray(int count, double[] lbs, double[] ubs) throws IloException {
    return numVarArray(count, lbs, ubs, null, null);
  }
}
