package ilog.odm.decision.cplex.monitoring;

/**
 * A structure managed by the controller to store easy-to-understand
 * information about solving progression.
 */
public class IloCplexCallbackInfo {
    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";

    /**
     * One instance is shared by all solving callbacks and rewritten on each solver callback. It is
     * not a snapshot.
     */
    boolean _isOptimal;
    boolean _hasFeasibleSolution;

    private double _bestValue;
    private double _objValue;

    private boolean _hasGap;
    /**
     * Set from the model type at install. resetInfo leaves it untouched, so it keeps that value
     * across resets.
     */
    private boolean _isMip;
    /**
     * True only during the user-callback pass that follows an objective change while an incumbent
     * exists. It is cleared right after that pass.
     */
    private boolean _newIncumbent;
    
    private boolean _hasAborted;

    /**
     * Creates a new structure, so as to notify no new incumbent has
     * been reached,
     */
    IloCplexCallbackInfo() {
        // Starts with every flag false and both values at 0.0, so nothing is reported before the
        // first solver callback.
        this.resetInfo();
    }

    /**
     * Resets all boolean attributes but the MIP flag to <code>false</code>.
     * Resets all numeric attributes to <code>0</code>. 
     */
    void resetInfo() {
        _hasGap             = false;
        _bestValue          = 0.0;
        _objValue           = 0.0;
        _hasFeasibleSolution = false;
        _isOptimal          = false;
        _newIncumbent       = false;
        _hasAborted         = false;
    }

    /**
     * Gets the latest current bound on objective value.
     * @return  a <code>double</code>: the best bound on the objective value.
     */
    public double getBestValue() {
        return _bestValue;
    }

    /**
     * Detects if a feasible solution is known.
     */
    public boolean hasFeasibleSolution(){
    	return _hasFeasibleSolution;
    }

    /**
     * Detects if a relative gap is defined between incumbent and best value.
     */
    public boolean hasGap() {
        return _hasGap;
    }

    /**
     * Detects if the model is MIP
     */
    public boolean isMip(){
    	return _isMip;
    }

    /**
     * Detects if current state is optimal.
     */
    public boolean isOptimal() {
        return _isOptimal;
    }

    /**
     * Detects if current state reached a new incumbent.
     */
    public boolean hasNewIncumbent() {
        return _newIncumbent;
    }

    /**
     * Give the current objective value of cplex: the incumbent value for
     * MIP models, the current value for continuous models.
     */
    public double getObjValue() {
        return _objValue;
    }

    public void setBestValue(double bestValue) {
        _bestValue = bestValue;
    }

    public void setHasFeasibleSolution(boolean hasFeasibleSolution) {
        _hasFeasibleSolution = hasFeasibleSolution;
    }

    void setHasGap(boolean hasGap) {
        _hasGap = hasGap;
    }

    void setMip(boolean isMip) {
        _isMip = isMip;
    }

    void setOptimal(boolean isOptimal) {
        _isOptimal = isOptimal;
    }

    void setNewIncumbent(boolean newIncumbent) {
        _newIncumbent = newIncumbent;
    }

    /**
     * The MIP callback compares each incumbent value with this stored value to decide whether the
     * incumbent is new.
     */
    void setObjValue(double objValue) {
        _objValue = objValue;
    }
    
    public boolean hasAborted(){
    	return _hasAborted;
    }
    
    public void setAborted(boolean aborted){
    	_hasAborted=aborted;
    }
}
