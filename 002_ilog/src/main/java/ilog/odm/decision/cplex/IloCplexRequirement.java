package ilog.odm.decision.cplex;

import ilog.concert.IloConstraint;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloEngineController;
import ilog.odm.decision.IloMessage;
import ilog.odm.decision.IloPriority;
import ilog.odm.decision.IloProperties;
import ilog.odm.decision.IloReqPropertiesDef;
import ilog.odm.decision.IloRequirement;
import ilog.odm.decision.impl.IloRequirementBase;

/**
 * This interface represents one or several linear constraints with their relaxation parameters.
 * @see IloCplexModelingFactory
 * @see IloCplexRequirementTemplate
 * @see IloRequirement
 */
public interface IloCplexRequirement extends IloRequirement {
  /**
  * The copyright notice.
  */
  public final static String COPYRIGHT_NOTICE =
    "Copyright IBM Corporation 2005,2012";

  /**
  * Posts the requirement to CPLEX.
  */
  public void postToCplex(IloCplexController ctler, boolean check);

  /**
  * Removes the requirement from CPLEX.
  */
  public void removeFromCplex(IloCplexController ctler, boolean check);

  /**
   * Updates the priority of the ranges of the requirement.
   */
  public void changeRangesPriority(IloCplexController ctler);

  /**
   * Sets the relaxation epsilon of the requirement.
   * @param percent  relaxation epsilon
   */
  public void setRelaxationEps(Double percent) throws IloDecisionException;

  /**
   * Gets the relaxation epsilon of the requirement, or the given default when unset.
   */
  public double getRelaxationEps(double defValue);

  /**
   * Sets the relaxation preference.
   */
  public void setRelaxationPref(double value) throws IloDecisionException;

  /**
   * Sets the relaxation preference.
   */
  public void setRelaxationPref(Double value) throws IloDecisionException;

  /**
   * Gets the relaxation preference of the requirement.
   */
  public double getRelaxationPref(double defValue);

  /**
   * Set the explanation priority of the requirement.
   */
  public void setExplanationPriority(int value) throws IloDecisionException;

  /**
   * Sets the relaxation message of this requirement.
   * @param message  relaxation message
   */ 
  public void setRelaxationMsg(String message) throws IloDecisionException;

  /**
   * Sets the relaxation message of this requirement.
   * @param message  relaxation message
   */ 
  public void setRelaxationMsg(IloMessage message) throws IloDecisionException;

  /**
   * Gets the relaxation message of this requirement.
   */ 
  public IloMessage getRelaxationMsg();

  /**
   * Gets the resolved relaxation message of this requirement.
   */ 
  public String getFormattedRelaxationMsg(IloCplexController ctler);

  /**
   * ConstraintInfo holds a constraint and its explainPrio.
   */ 
  public static class ConstraintInfo {
    IloConstraint constraint;
    int explainPrio;
    /**
     * Constructs the ConstraintInfo from a constraint and explain priority.
     */
    public ConstraintInfo(IloConstraint constraint, int explainPrio) {
      this.constraint= constraint;
      this.explainPrio= explainPrio;
    }

    /**
     * Gets the constraint of this ConstraintInfo.
     */ 
    public IloConstraint getConstraint() {
      return constraint;
    }

    /**
     * Gets the explain priority of this ConstraintInfo.
     */ 
    public int getExplainPrio() {
      return explainPrio;
    }
  }

  /**
   * This base class implements IloRequirement.
   */
  public static abstract class Base extends IloRequirementBase implements IloCplexRequirement  {
    
    /**
     * Constructs a properties based dedicated IloCplexRequirement from its name and properties definition.
      */ 
    public Base(String name, IloReqPropertiesDef reqPropsDef) {
        super(name, reqPropsDef);
    }
      
    /*
     * IloRequirement
     */
    public boolean needEngineUpdate(int propertyIndex) {
      // Only property index 0 (the priority) requires an engine update; changing any other
      // property leaves the posted constraints as they are.
      return propertyIndex == 0;
    }

    public int getExplanationPriority(int defVal) {
        // A negative index means this properties definition has no explain-priority slot, so the
        // caller's default is returned.
        int index = ((IloCplexReqPropsDef) getReqPropertiesDef()).getExplainPriorityIndex();
        if (index >= 0) {
            Object o = getProperty(index, true);
            // A null value means the property is unset, which also falls back to the default.
            if (o != null)
                return ((Integer) o).intValue();
        }
        return defVal;
    }

    /* 
     * IloCplexRequirement
     */
    
    public double getRelaxationEps(double defValue) {
        int index = ((IloCplexReqPropsDef) getReqPropertiesDef()).getRelaxEpsilonIndex();
        if (index >= 0) {
            // The stored value must be a Double, which is what setRelaxationEps stores; null means
            // unset.
            Object o = getProperty(index, true);
            if (o != null)
                return ((Double) o).doubleValue();
        }
        return defValue;
    }
    
    public IloMessage getRelaxationMsg() {
        int index = ((IloCplexReqPropsDef)getReqPropertiesDef()).getRelaxMsgIndex();
        // With no relaxation-message slot there is never a message, and null is returned.
        if (index >= 0) 
            return getMessage(index);
        return null;
    }

    public double getRelaxationPref(double defValue) {
        int index = ((IloCplexReqPropsDef)getReqPropertiesDef()).getRelaxPrefIndex();
        if (index >= 0){
            // The stored preference replaces the default. When unset, the default itself is
            // returned.
            Object o = getProperty(index, true);
            if (o != null)
                return ((Double) o).doubleValue();
        }
        return defValue;
    }

    public void setExplanationPriority(int v) throws IloDecisionException {
        int index = ((IloCplexReqPropsDef) getReqPropertiesDef()).getExplainPriorityIndex();
        // Boxed as Integer because getExplanationPriority casts the stored value back to Integer.
        safeSetProperty(index, new Integer(v), IloProperties.REQ_EXPLAIN_PRIORITY);
    }

    public void setRelaxationMsg(IloMessage msg) throws IloDecisionException {
        int index = ((IloCplexReqPropsDef) getReqPropertiesDef()).getRelaxMsgIndex();
        safeSetProperty(index, msg, IloProperties.REQ_RELAX_MSG);
    }
    
    public void setRelaxationMsg(String msg) throws IloDecisionException {
        int index = ((IloCplexReqPropsDef) getReqPropertiesDef()).getRelaxMsgIndex();
        safeSetProperty(index, msg, IloProperties.REQ_RELAX_MSG);
    }
    
    public String getFormattedRelaxationMsg(IloCplexController ctl) {
        IloMessage msg = getRelaxationMsg();
        // Null when no message is set or there is no message slot; otherwise the message is
        // formatted against the given controller.
        return (msg == null)
          ? null
          : msg.format(ctl).toString();
    }
      
    public void setRelaxationEps(Double v) throws IloDecisionException {
        int index = ((IloCplexReqPropsDef) getReqPropertiesDef()).getRelaxEpsilonIndex();
        safeSetProperty(index, v, IloProperties.REQ_RELAX_EPS);
    }
    
    public void setRelaxationEps(double eps) throws IloDecisionException {
        setRelaxationEps(new Double(eps));
    }

    public void setRelaxationPref(double v) throws IloDecisionException {
        setRelaxationPref(new Double(v));
    }
    public void setRelaxationPref(Double v) throws IloDecisionException {
        int index = ((IloCplexReqPropsDef) getReqPropertiesDef()).getRelaxPrefIndex();
        safeSetProperty(index, v, IloProperties.REQ_RELAX_PREF);
    }
      
    /*
     * IloRequirementBase
     */
    public void onChangeProperty(int indexProp, Object oldValue, IloEngineController controler) {
      // The controller is cast, so any controller that is not an IloCplexController throws
      // ClassCastException here.
      onChangeProperty(this, indexProp, (IloCplexController) controler);
      }
      
    public void onChangePriority(IloEngineController controler) {
        onChangePriority(this, (IloCplexController) controler);
    }

    /**
     * Static and taking the requirement explicitly, so it works for any IloCplexRequirement, not
     * only subclasses of Base.
     */
    static void onChangeProperty(IloCplexRequirement req, int indexProp, IloCplexController ctler) {
        // property index 0 is the priority
        if (indexProp == 0) {
            req.onChangePriority(ctler);        
        }
    }

    static void onChangePriority(IloCplexRequirement req, IloCplexController ctler) {
        IloPriority prio = req.getPriority(true);
        // An ignored priority takes the requirement out of CPLEX and any other priority puts it
        // back. The isRemovedFromEngine guards mean repeated calls never post or remove twice.
        if (prio.isIgnored()) {
            if (!req.isRemovedFromEngine())
                req.removeFromCplex(ctler, false);
        } else {
            if (req.isRemovedFromEngine())
                req.postToCplex(ctler, false);
        }
        // Runs in both branches, after the add or remove, so range priorities follow even an
        // ignored requirement.
        req.changeRangesPriority(ctler);
    }


    public IloMessage getExplanation(){
    	return super.getExplanation();
    }

  }

}
