/*
 * Declares what the engine side offers to a decision model: shared-scope and execution-mode
 * queries, solving, and posting and retracting requirements. It also covers explanations of
 * requirements and objectives, a two-way mapping between objects and handles, and interpretation
 * of inputs against expected types. Through its parent interface it also acts as a message
 * parameter formatter. Property changes on objectives and variables are reported to it through the
 * onChangeProperty overloads.
 */
package ilog.odm.decision;

import ilog.odm.newDecision.IloMessageParameterFormatter;
import ilog.odm.scenario.IloJobListenerException;

import java.util.Iterator;

public interface IloEngineController extends IloMessageParameterFormatter {
	public IloDecisionModel getDecisionModel();
	public void selectSharedScope(boolean selected) throws IloDecisionException;
	public boolean isSharedScope();
	public IloDecisionModel getCurrentModel();
	public void end();
	public boolean isEnded();
	public void setSilent(boolean on);
	public boolean isSilent ();
	public int getCurrentExecMode();
	public IloSharedDefs getSharedDefs();
	public IloRequirement.Status getRequirementStatus(IloRequirement req);
	/**
	 * Sub-requirements can be selected by one status or by an array of statuses.
	 */
	public Iterator<?> subRequirementIterator(IloRequirement req, IloRequirement.Status status);
	public Iterator<?> subRequirementIterator(IloRequirement req, IloRequirement.Status[] status);
	public boolean solve(int mode) throws IloDecisionException, IloJobListenerException;
	public boolean solveAnyway(int execMode, boolean lastTryEverything) throws IloDecisionException, IloJobListenerException;
	public IloExplanation explainRequirements(Iterator<?> rit, String[] props, int maxBlockers, boolean deletion);
	public IloRequirement.FilteredIterator filteredReqIterator(Iterator<?> rit, IloRequirementFilter[] filters);
	public IloExplanation explainAllObjectives(String[] props) throws Exception;
	public IloExplanation explainObjectives(IloDecisionObjective[] objectives, String[] props);
	
	/**
	 * Returns an iterator to iterate through the objectives available in the
	 * decision model.
	 * 
	 * @return an iterator to iterate through the objectives available in the
	 *  decision model.
	 */
	public Iterator<?> objectiveIterator();
	public Iterator<?> explanationIterator(boolean explainAll);
	public void postToEngine(IloRequirement r) throws IloDecisionException;
	public void retractFromEngine(IloRequirement r) throws IloDecisionException;
	public void onChangeProperty(IloDecisionObjective objective, int propIndex, Object value);
	public void onChangeProperty(IloDecisionVariable variable, int propIndex, Object value);
	public boolean runEngine(int startEvent, int execMode, int maxPriority) throws IloDecisionException;
	public IloEngineReport getEngineReport();
	/**
	 * declareObjectHandle and undeclareObjectHandle pair and unpair an object with a handle.
	 * getObject and getObjectHandle look up either side of that pairing.
	 */
	public void declareObjectHandle(Object obj, IloObjectHandle handle) throws IloIdentifierException;
	
	  /**
	   * Undeclares the object handle <tt>handle</tt> in the decision model.
	   * @return the reference of the (undeclared) object associated to <tt>handle</tt>
	   */
	  public Object undeclareObjectHandle (IloObjectHandle handle);
	  
	  public Object getObject(IloObjectHandle objectHandle);

	  public IloObjectHandle getObjectHandle(Object obj);
	  
		/**
		 * IloDataAccess values carry an accessor id and parameters. This turns such a
		 * specification into a value of the expected type. The interpretInput variants do the same
		 * for one argument, or for an array of arguments with a matching array of types.
		 */
		public Object interpretDataAccess(IloDataAccess dataAccess, Class<?> expectedType) throws IloDecisionException;
		public Object interpretInput(Object arg, Class<?> expectedType) throws IloDecisionException;
		public Object[] interpretInput(Object[] args, Class<?>[] expectedTypes) throws IloDecisionException;
		
		public IloRequirementConnector getRequirementConnector();
		
		public IloMessageEvaluatorManager getMessageEvaluatorManager();
}
