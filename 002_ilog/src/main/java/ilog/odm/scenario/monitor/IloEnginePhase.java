package ilog.odm.scenario.monitor;

import java.io.Serializable;

/**
 * The IloEnginePhase implements the name of a phase in the engine's life. It can be from the Modeling, Publishing,
 * Optimizing phase.
 */
public class IloEnginePhase implements Serializable {

  // ---------------------------------------------------------------
  // Members
  // ---------------------------------------------------------------

  public static final String  COPYRIGHT_NOTICE                 = "Copyright IBM Corporation 2005,2012";
  private static final long   serialVersionUID                 = 6294784625794287304L;

  public static final String  FIND_GOAL_BOUND                  = "findGoalBound";
  public static final String  SEARCHING_FIRST_SOLUTION         = "firstSolution";
  public static final String  MINIMIZING_RELAXATION            = "MinRelaxation";

  public static final String  OPTIMIZING                       = "optimizing";
  public static final String  PUBLISHING                       = "publishing";
  public static final String  MODELING                         = "modeling";

  public static final String  MODELING_REQUIREMENT_TYPE        = "ProgressPanel.enginePhase.Type.requirement";
  public static final String  MODELING_DATA_INIT_TYPE          = "ProgressPanel.enginePhase.Type.data";
  public static final String  PUBLISHING_GOAL_TYPE             = "ProgressPanel.enginePhase.Type.goal";

  String                      _name;
  String[]                    _parameters;
  long                        _startPhaseTime;

  // ---------------------------------------------------------------
  // Creation
  // ---------------------------------------------------------------

  /**
   * Create an IloEnginePhase.
   * 
   * @see IloEnginePhase#OPTIMIZING
   * @see IloEnginePhase#PUBLISHING
   * @see IloEnginePhase#MODELING
   */
  public IloEnginePhase(final String enginePhaseName, final String[] parameters, final long startPhaseTime) {
    _name = enginePhaseName;
    _startPhaseTime = startPhaseTime;
    // The caller's array is copied, and null becomes an empty array. hashCode, equals and toString
    // then never need a null check on the array.
    if (parameters != null) {
      // copy parameters
      _parameters = new String[parameters.length];
      System.arraycopy(parameters, 0, _parameters, 0, parameters.length);
    } else {
      _parameters = new String[0];
    }
  }

  /**
   * return the parameters of this engine phase. This can be a list of goal names or requirement names
   * 
   * @return the parameters of this engine phase. This can be a list of goal names or requirement names
   */
  public String[] getParameters() {
    // This returns the internal array. Changing its elements changes this phase's equality and
    // hash.
    return _parameters;
  }

  /**
   * The name of this engine phase
   * 
   * @see IloEnginePhase#OPTIMIZING
   * @see IloEnginePhase#PUBLISHING
   * @see IloEnginePhase#MODELING
   */
  public String getName() {
    return _name;
  }

  /**
   * @return the hash code of this engine phase
   */
  @Override
  public int hashCode() {
    // Summing element hashes gives the same code for equal arrays. A null parameter element adds
    // nothing, as equals accepts null elements.
    int code = _name.hashCode();
    for (int i = 0; i < _parameters.length; i++) {
      code += _parameters[i] == null ? 0 : _parameters[i].hashCode();
    }
    return code;
  }

  /**
   * Return true if this engine phase is equal to the obj object.
   * 
   * @param obj
   * @return true if this engine phase is equal to the obj object.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj instanceof IloEnginePhase) {
      final IloEnginePhase ePhase = (IloEnginePhase) obj;
      // Parameters are compared element by element in order. The start time takes no part in
      // equality.
      if (!_name.equals(ePhase._name)) { return false; }
      if (_parameters.length != ePhase._parameters.length) { return false; }
      for (int i = 0; i < _parameters.length; i++) {
        if (_parameters[i] == null) {
          if (ePhase._parameters[i] != null) { return false; }
        } else if (!_parameters[i].equals(ePhase._parameters[i])) { return false; }
      }
      return true;
    }
    return false;
  }

  /**
   * Get the start time of this phase.
   */
  public long getStartPhaseTime() {
    return _startPhaseTime;
  }

  /**
   * Set the start time of this phase.
   */
  public void setStartPhaseTime(final long l) {
    _startPhaseTime = l;
  }

  /**
   * Return the name of this phase followed by its quoted parameters.
   */
  @Override
  public String toString() {
    // Example: name "optimizing" with parameters {"a", "b"} gives "Phase=optimizing param= 'a',
    // 'b'".
    String phase = "Phase=" + getName();
    final Serializable[] parameters = getParameters();
    String param = "";
    for (int i = 0, n = parameters.length; i < n; i++) {
      param += "'" + (parameters[i] == null ? "null" : parameters[i].toString()) + "'";
      if (i < n - 1) {
        param += ", ";
      }
    }
    // With no parameters only "Phase=" and the name are returned.
    if (param.length() > 0) {
      phase += " param= " + param;
    }
    return phase;
  }
}
