/*
 * Holds one solve-anyway run's relaxation state. The controller's constraint map is sorted into
 * rows indexed by priority, and a null row or an index past the end means that priority has no
 * constraints. updateInfo advances through the priorities and grows two aligned arrays that pair
 * each relaxable constraint with its weighted lower-bound preference, cumulatively from the first
 * priority. Moving backward resets the state and rebuilds it from the start. The caller stores the
 * slacks of each feasOpt here for later status and weighting checks.
 */
package ilog.odm.decision.cplex;

import ilog.concert.IloConstraint;
import ilog.odm.decision.impl.IloWeightedPriority;

import java.util.Collection;
import java.util.Vector;

class IloSolveAnywayInfo {
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

  /**
   * resetInfo sets the current index to one below this, so the first advance adds this priority's
   * row.
   */
  private int _firstPriority = 0;

  /**
   * -1 means not loaded yet; fillRelaxableConstraints loads it on first use.
   */
  private double _defaultPenalty = -1;

  private boolean _useReqPenalty;

  private final IloCplexController _controller;

  private final IloConstraintData[][] _sortedSharedMap;

  private int _currentPriorityIndex;

  private IloConstraint[] _relaxableCtts = null;

  private double[] _relaxableLbPrefs = null;

  private Collection<IloConstraint> _relaxableConstraintCollection;

  protected IloSolveAnywayInfo(IloCplexController controller, int firstPriority) {
    _controller = controller;
    _firstPriority = firstPriority;
    IloConstraintData.Map map = controller.getConstraintMap();
    _sortedSharedMap = map.sortByWeightedProperties();
    resetInfo();
  }

  private IloConstraint[] createConstraintArray(int size) {
    return new IloConstraint[size];
  }

  /**
   * True when any row is non-null, including rows below the first priority.
   */
  boolean hasRelaxableConstraint() {
    for (int p = 0; p < _sortedSharedMap.length; p++) {
      if (null != _sortedSharedMap[p]) {
        return true;
      }
    }

    return false;
  }

  private Class<? extends Object> lastRelaxableType = null;
  private double[] _slacks;
  private boolean _lastConstraintWasRelaxable;
  private Class<? extends Object> _lastConstraintClass;

  /**
   * Caches the last class checked and the last class found to be an IloConstraint, so repeated
   * constraint classes skip isAssignableFrom.
   */
  private final boolean isRelaxableConstraint(Object constraint) {
    _lastConstraintWasRelaxable = true;

    if ((_lastConstraintClass == null)
        || !lastRelaxableType.isInstance(constraint)) {
      _lastConstraintClass = constraint.getClass();
      _lastConstraintWasRelaxable = isRelaxableConstraintType(_lastConstraintClass);
    }
    return _lastConstraintWasRelaxable;
  }

  private boolean isRelaxableConstraintType(Class<? extends Object> c) {
    if (c == lastRelaxableType) {
      return true;
    }
    if (IloConstraint.class.isAssignableFrom(c)) {
      lastRelaxableType = c;
      return true;
    }
    return false;
  }

  protected void updateInfo(IloWeightedPriority wprio) {
    updateInfo(wprio.getIndex());
  }

  protected void updateInfo(int priorityIndex) {
    if (priorityIndex < _currentPriorityIndex)
      resetInfo();

    // Moving from 2 to 4 appends row 3 and then row 4, so the array order follows the priority
    // order.
    while (_currentPriorityIndex < priorityIndex) {
      _currentPriorityIndex++;

      int curtSize = _relaxableCtts.length;
      IloConstraint[] prevCtts = _relaxableCtts;
      IloConstraintData[] sharedRanges = (_sortedSharedMap != null && _currentPriorityIndex < _sortedSharedMap.length) ? _sortedSharedMap[_currentPriorityIndex]
          : null;

      _relaxableConstraintCollection = computeRelaxableConstraints(_currentPriorityIndex);
      int deltaSize = _relaxableConstraintCollection.size();

      // A level with no relaxable constraints leaves the arrays as they were.
      if (deltaSize > 0) {
        int newSize = deltaSize + curtSize;
        double[] currentPenaltiesLb = _relaxableLbPrefs;

        // New arrays are created on each step, so arrays returned earlier keep their old contents.
        _relaxableCtts = createConstraintArray(newSize);
        _relaxableLbPrefs = new double[newSize];

        if (curtSize > 0) {
          System.arraycopy(prevCtts, 0, _relaxableCtts, 0, curtSize);
          System.arraycopy(currentPenaltiesLb, 0, _relaxableLbPrefs, 0, curtSize);
        }

        if (sharedRanges != null && sharedRanges.length > 0) {
          curtSize = fillRelaxableConstraints(sharedRanges, curtSize);
        }
      }       
    }
  }

  private void resetInfo() {
    _relaxableConstraintCollection = new Vector<IloConstraint>();
    // One below the first priority, so that nothing has been accumulated yet.
    _currentPriorityIndex = _firstPriority - 1;
    _relaxableCtts = createConstraintArray(0);
    _relaxableLbPrefs = new double[0];
    _slacks = new double[0];
  }

  public IloConstraint[] getRelaxableConstraints() {
    return _relaxableCtts;
  }    

  public Collection<IloConstraint> getRelaxableConstraints(IloWeightedPriority priority) {
    return getRelaxableConstraints(priority.getIndex());
  }

  /**
   * Returns only that priority's own constraints, not the cumulative set.
   */
  private Collection<IloConstraint> getRelaxableConstraints(int priorityIndex) {
    if (priorityIndex != _currentPriorityIndex)
      updateInfo(priorityIndex);

    return _relaxableConstraintCollection;
  }

  private Vector<IloConstraint> computeRelaxableConstraints(int priorityIndex) {
    Vector<IloConstraint> constraints = new Vector<IloConstraint>();
    IloConstraint constraint = null;

    if ((priorityIndex < _sortedSharedMap.length)
        && (_sortedSharedMap[priorityIndex] != null)) {
      for (int i = 0; i < _sortedSharedMap[priorityIndex].length; i++) {

        constraint = _sortedSharedMap[priorityIndex][i].getConstraint();
        if (isRelaxableConstraint(constraint))
          constraints.add(constraint);
      }
    }

    return constraints;
  }    

  public boolean hasRelaxableConstraints(IloWeightedPriority priority) {
    int priorityIndex = priority.getIndex();
    return ( priorityIndex < _sortedSharedMap.length)
        && (_sortedSharedMap[priorityIndex] != null);
  }

  /**
   * Counts the non-null rows from the first index on, and the priorities argument is not read; for
   * example, rows [null, a, null, b] from index 1 give 2.
   */
  public int computeNumberOfPrioritySteps(IloWeightedPriority[] priorities,
      int firstPriorityIndex) {

    int numberOfPrioritiesWithRelaxableCts = 0;
    for (int i = firstPriorityIndex; i < _sortedSharedMap.length; i++) {
      if(null != _sortedSharedMap[i]) {
        numberOfPrioritiesWithRelaxableCts++;
      }
    }
    return numberOfPrioritiesWithRelaxableCts;
  }

  public int getHighestPriorityIndex() {
    return _sortedSharedMap.length;
  }

  private int fillRelaxableConstraints(IloConstraintData[] rds, int offset) {

    // If the default preference is itself -1, it is reloaded on every call; the requirement
    // penalty is used when the default is at least 0.
    if (_defaultPenalty == -1) {
      _defaultPenalty = _controller.getRequirementProps().getDefautRangePref();
      _useReqPenalty = _controller.getRequirementProps().getDefautRangePref() >= 0;
    } 
    if (null != rds) {
      int len = rds.length;
      for (int i = 0; i < len; i++) {
        IloConstraintData rd = rds[i];
        IloConstraint ct = rds[i].getConstraint();
        if (isRelaxableConstraint(ct)) {
          _relaxableCtts[offset] = ct;
          _relaxableLbPrefs[offset] = rd.getWeightedLbPref(_useReqPenalty,
              _defaultPenalty);

          offset++;
        }
      }
    }
    return offset;
  }

  public double[] getSlacks() {
    return _slacks;
  }

  /**
   * Computes a global disatisfaction metric as the sum of the slacks (in absolute value)
   * divided by the relaxation preferences.
   * 
   * @return the total weighted slack
   */
  public double getTotalWeightedSlack(){
    double totalWeightedSlack = 0;

    if(null != _slacks){
      int nbSlacks = _slacks.length;

      // For example, slacks [-0.2, 0.1] with preferences [2, 1] give 0.1 + 0.1 = 0.2. A zero
      // preference gives an infinite or NaN term.
      for(int s=0; s<nbSlacks; s++) {
        double slack = _slacks[s];
        if(slack < 0) slack = -slack;

        if(null != _relaxableLbPrefs) {
          slack /= _relaxableLbPrefs[s];
        }

        totalWeightedSlack += slack;
      }
    }
    return totalWeightedSlack;
  }

  public void notifySlacks(double[] slacks) {
    // Stores the caller's array as given.
    _slacks = slacks;
  }

  public double[] getRelaxablePrefs() {
    return _relaxableLbPrefs;
  }

  /**
   * Returns the highest relaxable priority index 
   * @param priorities sorted weighted priorities
   * @param firstPriorityIndex index of the first relaxation priority
   * @return the highest relaxable priority index 
   */
  int computeHighestRelaxablePriority(IloWeightedPriority[] priorities,
      int firstPriorityIndex) {
    // let start from the first relaxable priority
    int highestRelaxablePriorityIndex = firstPriorityIndex;

    int mapLength =  getHighestPriorityIndex();
    
    // Keeps the last index with a non-null row, or firstPriorityIndex when there is none.
    for(int i= firstPriorityIndex; i<mapLength; i++) {
      if(hasRelaxableConstraints(priorities[i])) {
    	  highestRelaxablePriorityIndex = i;
      }
    }
    return highestRelaxablePriorityIndex;
  }    
}
