package ilog.odm.decision;

import ilog.odm.scenario.data.IloCompositeId;

/**
 * This class defines the decision variable object class.
 * 
 * Decision variable are considered to be unmodifiable inside the decision model.
 * <p>
 * They own an identifier, that serves to uniquely identify them within the
 * decision model. If decision variable has a child-container (like
 * repeated or nested variables), then the identifier associated with the
 * variable container contains the name of the container.
 * 
 */
public interface IloDecisionVariable {
  /**
   * Gets the name associated with this variable.
   * 
   * @return the name associated with this decision variable.
   */
  public String getName();
  /**
   * Return the message explaining the variable.
   * @return message.
   */
  public IloMessage getExplanation();
  
	/**
	 * A variable inside a container has an id that starts with the container's name.
	 * IloCompositeDecisionVariable resolves such ids one element at a time, and a replaced
	 * variable is detached by calling addToContainer with a null container.
	 */
	public IloCompositeId getIdentifier();
  
  
	/**
	 * Adds the decision variable to the <code>newContainer</code>.
	 * 
	 * @param newContainer
	 *          composite or decision model which owns the decision variable.
	 * @param oldWithSameName
	 *          variable already registered with the same name as <code>this</code> decision variable
	 * @throws IloDecisionException
	 *           raised if the decision variable cannot be added to
	 *           <code>newContainer</code>.
	 */
  public void addToContainer(IloDecisionVariableContainer newContainer, IloDecisionVariable oldWithSameName) throws IloDecisionException;
  
  
  /**
   * Returns the variable container which owns this variable.
   * 
   * @return the container which owns this variable, <code>null</code> if
   *         the variable is not contained.
   */
  public IloDecisionVariableContainer getContainer();
  
}
