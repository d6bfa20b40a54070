package ilog.odm.scenario.template.optim;

import java.io.Serializable;

/**
 * Class defining "monitoring capacity" of the submodel<br>
 * The 3 independent boolean functions return true if:<br>
 *  - the goals can be monitored,<br>
 *  - the objective can be monitored and<br>
 *  - the gap can be monitored.
 */
public class IloMonitoringCapacity implements Serializable{

	/**
	 * Default constructor with full monitoring capacity
	 */
	  public IloMonitoringCapacity(){
		  // Full capacity: gap, goals and objective are all monitored.
		  this(true,true,true);
	  }
	  /**
	   * @param hasGap whether the gap can be monitored
	   * @param hasGoals whether the goals can be monitored
	   * @param hasObjective whether the objective can be monitored
	   */
	  public IloMonitoringCapacity(boolean hasGap, boolean hasGoals,
				boolean hasObjective) {
			// Parameter order is gap, goals, objective, which differs from the field and getter
			// order. Positional calls must follow the parameters.
			_monitorGap=hasGap;
			_monitorGoals= hasGoals;
			_monitorObjective = hasObjective;
		}
	  /**
	   * @return Returns the _monitorGoals.
	   */
	  public boolean isMonitorGoals() {
		  return _monitorGoals;
	  }
	  
	  /**
	   * @param monitoringGoals The _monitorGoals to set.
	   */
	  public void setMonitorGoals(boolean monitoringGoals) {
		  _monitorGoals = monitoringGoals;
	  }
	  /**
	   * @return Returns the _monitorGap.
	   */
	  public boolean isMonitorGap() {
		  return _monitorGap;
	  }
	  
	  /**
	   * @param monitoringGap The _monitorGap to set.
	   */
	  public void setMonitorGap(boolean monitoringGap) {
		  _monitorGap = monitoringGap;
	  }
	  /**
	   * @return Returns the _monitorObjective.
	   */
	  public boolean isMonitorObjective() {
		  return _monitorObjective;
	  }
	  
	  /**
	   * @param monitoringObjective The _monitorObjective to set.
	   */
	  public void setMonitorObjective(boolean monitoringObjective) {
		  _monitorObjective = monitoringObjective;
	  }
/**
 * The three flags are independent; no setter changes another.
 */
boolean _monitorGoals;
boolean _monitorGap;
boolean _monitorObjective;
private static final long serialVersionUID = -8837740133063673470L;
}
