/*
 * An objective bound to one decision variable and one sense, with its weight stored as a double
 * property at the index given by IloCplexObjPropsDef. registerMe must run before getValue: it
 * rejects any controller that is not an IloCplexController and caches the variable's expression.
 * getValue later evaluates that expression through the controller's current value accessor.
 * Changes to the weight property are the only ones that need an engine update.
 */
package ilog.odm.decision.cplex;

import ilog.concert.IloException;
import ilog.concert.IloNumExpr;
import ilog.concert.IloObjectiveSense;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionModel;
import ilog.odm.decision.IloDecisionObjective;
import ilog.odm.decision.IloEngineController;
import ilog.odm.decision.IloEngineReport;
import ilog.odm.decision.cplex.sessionmodelerimpl.IloValueAccessor;
import ilog.odm.decision.impl.IloDecisionObjectiveBase;

/**
 * An objective on a decision variable, with a weight stored as a property.
 */
public class IloWeightedObjective extends IloDecisionObjectiveBase implements
    IloDecisionObjective {
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

  IloCplexDecisionVariable _objective;

  IloObjectiveSense _sense;

  /**
   * Null until registerMe has run.
   */
  IloNumExpr _numExpr;
  boolean _published = true; 
  boolean _monitored = true;
  
  IloWeightedObjective(String id, IloCplexDecisionVariable var,
      IloObjectiveSense sense, double weight, IloCplexObjPropsDef propsDef, boolean isPublished, boolean isMonitored) {
    super(id, propsDef);
    _objective = var;
    _sense = sense;
    setDoubleProperty(propsDef.getWeightIndex(), weight);
    _monitored = isMonitored;
    _published = isPublished;
  }


  IloWeightedObjective(String id, IloCplexDecisionVariable var,
      IloObjectiveSense sense, double weight, IloCplexObjPropsDef propsDef) throws IloDecisionException {
    // Defaults to published and monitored.
    this(id, var, sense, weight,propsDef, true, true);
  }

  /**
   * Returns the weight of the objective.
   * 
   * @param defaultVal the default property value
   * @return the weight
   */
  public double getWeight(double defaultVal) {
    return getDoubleProperty(
          ((IloCplexObjPropsDef)getPropertiesDef()).getWeightIndex(),
          defaultVal, true);
  }

 /**
  *  Sets the weight of the objective.
  * 
  * @param v the weight value to set
  */
  public void setWeight(double v) {
    setDoubleProperty(((IloCplexObjPropsDef)getPropertiesDef()).getWeightIndex(), v);
  }

  /** 
   * {@inheritDoc}
   * 
   * @see ilog.odm.decision.IloDecisionObjective#getValue()
   */
  @Override
  public Double getValue() throws IloDecisionException {
    IloDecisionModel model = getModel();
    // Null when the objective has no model or the model has no engine controller.
    if (model == null) return null;

    IloEngineController engineController = model.getEngineController();
    if (engineController == null) return null;

    IloEngineReport report = engineController.getEngineReport();
    // registerMe rejects other controller types, so the cast holds for a registered objective.
    IloCplexController cplexController = (IloCplexController)engineController;
    IloValueAccessor accessor = cplexController.getValueAccessor();
    // Compared by identity: null is returned only when the accessor is the session CPLEX and the
    // solve did not succeed. Other accessors, such as the one installed during a relaxation, are
    // always evaluated.
    if (accessor == cplexController.reallyGetSessionCplex() && report.getSolveStatus() != IloEngineReport.SUCCESS)
      return null;

    try {
      // Any evaluation error is wrapped.
      return new Double(accessor.getExprValue(_numExpr));
    }
    catch (IloException e) {
      throw new IloDecisionException(e, true);
    }
  }

  public IloCplexDecisionVariable getDecisionVariable() {
    return _objective;
  }

  public IloObjectiveSense getObjectiveSense() {
    return _sense;
  }

  @Override
  public boolean needEngineUpdate(int propIndex) {
    return propIndex == ((IloCplexObjPropsDef)getPropertiesDef()).getWeightIndex();
  }

  @Override
  public void registerMe(IloDecisionModel model, boolean force) throws IloDecisionException {
    IloEngineController engineController = model.getEngineController();
    if ( ! ((engineController instanceof IloCplexController) ))
      throw IloDecisionException.illegalContext();

    // Cached here and evaluated by getValue.
    _numExpr = getDecisionVariable().getExpr();
  }

  @Override
  public void unregisterMe() throws IloDecisionException {
  }


  public boolean isPublished() {
    return _published;
  }

  public boolean isMonitored() {
    return _monitored;
  }
}
