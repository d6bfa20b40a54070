package ilog.odm.decision;

/**
 * Objective class.
 * 
 * <p>
 * This class defines a IloDecisionObjective.
 * <p>
 * 
 */
public interface IloDecisionObjective extends
		IloDecisionModel.Element {
	public IloObjectiveId getIdentifier ();
	public Double getValue () throws IloDecisionException;
	/**
	 * keepID has the same meaning as in IloDecisionModel.registerObjective.
	 */
	public void registerMe(IloDecisionModel model, boolean keepID) throws IloDecisionException ;
	public void unregisterMe () throws IloDecisionException ;
}
