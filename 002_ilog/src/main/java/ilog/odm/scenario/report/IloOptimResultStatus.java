package ilog.odm.scenario.report;

public interface IloOptimResultStatus {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/** Does <code>this</code> have any status? */
	public boolean hasStatus();	
	
	/** Returns <code>true</code> if the execution stopped early (with a limit), and the current objective (incumbent) is different from the best bound */
	public boolean hasGap();
	/**
	The relative gap between the best bound and the current objective (incumbent).
	Undefined result if <code>!</code>{@link #hasGap() hasGap()}.
	Possibly <code>NaN</code>
	*/
	public double getGap();

	/** Returns <code>true</code> if the execution stopped early (with a limit) before completion */
	public boolean hasRelaxation();
	
	/**
	Returns <code>true</code> if the full execution was complete and a result is available.
	Doesn't imply that it <code>{@link #isOptimal()}</code>.
	 */
	public boolean hasSolution();

	/** Returns <code>true</code> if the full execution was complete and an optimal result is available */
	public boolean isOptimal();

    public void setHasGap(boolean hasGap);

    public void setHasRelaxation(boolean hasRelaxation);

    public void setHasSolution(boolean hasSolution);
    
    public void setIsOptimal(boolean isOptimal);

    public void setGap(double value);
}
