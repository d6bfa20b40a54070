package ilog.odm.scenario.template;

import java.io.Serializable;

/**
 * Class that describes a Goal profile.
 * 
 * 
 */
public class IloGoalProfile implements Serializable {
  
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";


  private static final long serialVersionUID = 1055637204657128613L;

  /**
   * Unique identifier for the goal.
   */
  private final String _id;
  
  /**
   * Max weight for the solve gui.
   */
  private double _largestWeigth = 10000;
  
  /**
   * Min weight for the solve gui.
   */
  private double _smallestWeight = 0.01;

  /**
   * Default weight for the solve gui.
   */
  private double _defaultWeight = 1.0;

  /**
   * Is this goal active by default?.
   */
  private boolean _activeByDefault = true;

  /**
   * Constructor.
   * 
   * @param goalId
   *          id of the goal.
   */
  public IloGoalProfile(String goalId) {
    // Weights start at smallest 0.01, default 1.0 and largest 10000, and the goal starts active.
    _id = goalId;
  }

  /**
   * @return the id
   */
  public String getId() {
    return _id;
  }
  /**
   * @return Always 0.
   */
  public double getMaxWeight() {
	// Does not read _largestWeigth; getLargestWeigth returns the configured maximum.
	return 0;
  }
  /**
   * @return Returns the largest weigth.
   * @see #setLargestWeigth(double)
   */
  public double getLargestWeigth() {
    return _largestWeigth;
  }
  /**
   * @return Returns the smallest weight.
   * @see #setSmallestWeight(double)
   */
  public double getSmallestWeight() {
    return _smallestWeight;
  }
  /**
   * @param weight The largest weight to set.
   * @see #getLargestWeigth()
   */
  public void setLargestWeigth(double weight) {
    // No check against the other weights; setting 0.5 here with a default weight of 1.0 leaves the
    // default above the largest.
    _largestWeigth = weight;
  }

  /**
   * @param weight The smallest weight to set.
   * @see #getSmallestWeight()
   */
  public void setSmallestWeight(double weight) {
    // No check that the smallest weight stays below the default or largest weight.
    _smallestWeight = weight;
  }

  /**
   * @return Returns the defaultWeight.
   * @see #setDefaultWeight(double)
   */
  public double getDefaultWeight() {
    return _defaultWeight;
  }

  /**
   * @return Returns the activeByDefault.
   * @see #setActiveByDefault(boolean)
   */
  public boolean isActiveByDefault() {
    return _activeByDefault;
  }

  /**
   * @param isActive The activeByDefault.
   * @see #isActiveByDefault()
   */
  public void setActiveByDefault(boolean isActive) {
    _activeByDefault = isActive;
  }


  /**
   * @param weight The defaultWeight to set.
   * @see #getDefaultWeight()
   */
  public void setDefaultWeight(double weight) {
    // Not checked against the smallest and largest weights; 20000 is kept even with the largest at
    // 10000.
    _defaultWeight = weight;
  }
}
