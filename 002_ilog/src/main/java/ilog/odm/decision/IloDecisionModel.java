package ilog.odm.decision;

import ilog.odm.decision.impl.IloRequirementConnectorImpl;
import ilog.odm.decision.util.IloTabulatedStream;
import ilog.odm.newDecision.IloMessageParameterFormatter;

import java.util.Iterator;

/**
 * This is the root class for decision model element.
 * 
 * <p>
 * This interface:
 * <ul>
 * <li>implements the <code>IloRequirementContainer</code>
 * interface: a decision model contains requirements,</li>
 * <li>defines the notion of mode (execution/modeling) associated an
 * <code>IloDecisionModel</code>,</li>
 * <li>defines a default properties definition for requirements provided by an
 * <code>IloDecisionModel</code>,</li>
 * <li>defines a default <code>IloEngineController</code> associated with an
 * <code>IloDecisionModel</code>.
 * </ul>
 *
 */
public interface IloDecisionModel extends IloRequirementContainer, IloDecisionVariableContainer {
  
  /**
   * Returns the identifier associated to the decision model.
   * 
   * <p>
   * The identifier associated to the decision model returned is the same
   * than this one associated to the execution of this decision model.
   * 
   * @return the identifier associated to the decision model.
   */
  public int getId();
  
	/**
	 * Models can be nested; getRequirementFilter falls back to parent models when a name is not
	 * found in this one.
	 */
	public IloDecisionModel getParentModel();
	
  /**
   * Set once through setEngineController while the model is created, and not changed after that.
   */
  public IloEngineController getEngineController();

  /**
   * Associates an <code>IloEngineController</code> to the decision model.
   * 
   * <p>
   * The timing where this method is called, is to be done on the proxy side. It
   * is called during the creation of the decision model.
   * 
   * @param controller
   *          engine controller to associate to the decision model. A decision
   *          model cannot change engine controller.
   */
  public void setEngineController(IloEngineController controller);

  public void reset ();

	/**
	 * Name-based lookup. IloDefaultPriorityManager uses the id-based overload below and treats its
	 * IloIdentifierException as not found.
	 */
	public IloRequirement getRequirement(String name, boolean required);

	/**
	 * Returns the requirement with identifier <code>reqId</code>.
	 * 
	 * <p>
	 * A requirement is searched upon its identifier in the decision model. In
	 * case of a composite identifier, the decision model is searched with its
	 * full identifier. If the search fails, the searched identifier is truncated
	 * of its last element and so-on until the search succeeds. When the search
	 * succeed, we try to resolve the resulting identifier without its last
	 * element. If it is resolved, <code>null</code> is returned.
	 * <em>Note: </em> A decision model is searched for its requirements, whatever
	 * is its kind (integer requirement, range requirement, composite
	 * requirement,...).
	 * <p>
	 * <em>Examples: </em> Use of this method on a decision model with
	 * identifier <code>model1</code> containing an integer requirement with
	 * identifier <code>req.toto</code>:
	 * <ul>
	 * <li><code>getRequirement(null) </code> returns <code>null</code></li>
	 * <li><code>getRequirement(new IloDecisionModelId("toto")) </code> returns
	 * <code>req.toto</code></li>
	 * <li><code>getRequirement(new IloDecisionModelId("titi")) </code> returns
	 * <code>null</code></li>
	 * <li><code>getRequirement(new IloDecisionModelId("req.toto.ref1")) </code>
	 * returns <code>null</code></li>
	 * </ul>
	 * 
	 * @param reqId
	 *          identifier of the requirement to search in the decision model.
	 * @return the requirement searched.
	 */
	public IloRequirement getRequirement(IloRequirementId reqId) throws IloIdentifierException;
	

  
  /**
   * Registers the <code>filter</code> under <code>name</code>.
   * 
   * <p>
   * If the requirement filter is not associated to a decision model (<em>i.e.</em> <code>IloRequirementFilter.getModel()==null </code>),
   * it is associated with the decision model after the registering.  
   * 
   * @param name
   *          name under which this filter is referenced.
   * @param filter
   *          filter to register.
   */
  public void registerRequirementFilter(String name, IloRequirementFilter filter);
  
  
  /**
   * Unregisters the requirement filter named <code>name</code>.
   * 
   * <p>
   * When unregistered, the requirement filter is released by the decision model <em>i.e.</em>
   * its property <tt>IloRequirementFilter.getModel()</tt> is set to <tt>null</tt>.
   * 
   * @param name
   *          name of requirement filter to unregister.
   * @return the unregistered filter. <code>null</code> if <code>name</code> is
   *         not found.
   */
  public IloRequirementFilter unregisterRequirementFilter(String name);
  
  
  /**
   * Returns a registered requirement filter identified by <code>name</code>.
   * 
   * <p>
   * If <code>name</code> is not found in the decision model, it is searched in the parent-models 
   * of the decision model in between the first parent that contains a requirement filter whose id
   * is <code>name</code>.
   * 
   * @param name
   *          name under which the requirement filter is referenced.
   * @return the requirement filter associated with the <code>name</code> identifier.
   */
  public IloRequirementFilter getRequirementFilter(String name, boolean required);
  

  /**
	 * Registers a variable <code>variable</code> in the decision model.
	 * 
	 * @param variable
	 *          decision variable to register in the decision model.
	 * @param force
	 *          set this argument to <code>true</code> to replace a decision
	 *          variable already registered under the same name.
	 * @throws IloDecisionException
	 *           raised if a decision variable is already registered in the
	 *           decision model with the identifier of <code>variable</code> when 
	 *           <code>force</code> is <tt>false</tt>. 
	 */
  public void registerDecisionVariable(IloDecisionVariable variable, boolean force) throws IloDecisionException ;
  
  /**
   * Elements are typed as Object, so callers cast each one to IloDecisionVariable.
   */
  public Iterator<?> decisionVariableIterator();
  
  
	/**
	 * Returns the objective which name is <code>name</code>. If not found uses getDefaultObjectives.
	 * 
	 * @param name
	 *          the name of the objective looked for.
	 * @return the objective named <code>name</code>. If such an objective is not
	 *         found in this objectives, <code>null</code> is returned
	 */
  public IloDecisionObjective getObjective(String name);
  
	/**
	 * Returns the objective which name is <code>name</code>  (uses the defaultObjective parameter).
	 * 
	 * @param name
	 *          the name of the objective looked for.
	 * @return the objective named <code>name</code>. If such an objective is not
	 *         found in this objectives, and <code>defaultObjectives</code> is true <code>null</code> is returned
	 */
  public IloDecisionObjective getObjective(String name, boolean defaultObjectives);
  
	/**
	 * Returns the objective with identifier <code>objectiveId</code>.
	 * 
	 * <p>
	 * A objective is searched upon its identifier in the decision model. In
	 * case of a composite identifier, the decision model is searched with its
	 * full identifier. If the search fails, the searched identifier is truncated
	 * of its last element and so-on until the search succeeds. When the search
	 * succeed, we try to resolve the resulting identifier without its last
	 * element. If it is resolved, <code>null</code> is returned.
	 * <p>
	 *
	 * @param objectiveId
	 *          identifier of the objective to search in the decision model.
	 * @return the objective searched. <code>null</code> if not found (within the default ones).
	 * @throws IloDecisionException exception raised if the identifier cannot be resolved
	 */
	public IloDecisionObjective getObjective(IloObjectiveId objectiveId) throws IloDecisionException;
  
  
  /**
   * Registers the <code>objective</code> under its <code>IloObjectiveId</code>.
   * 
   * <p>
   * If the objective is not associated to a decision model (<em>i.e.</em> <code>IloDecisionObjective.getModel()==null </code>),
   * it is associated with the decision model after the registering.  
   * 
   * @param objective
   *          objective to register.
	 * @param keepID
	 *          set this argument to <code>true</code> to keep the identifier of
	 *          the newly registered objective.
   * @throws IloDecisionException
   */
  public void registerObjective(IloDecisionObjective objective, boolean keepID) throws IloDecisionException;
  /**
	 * Unregisters the objective named <code>name</code>.
	 * 
	 * <p>
	 * When unregistered, the objective is released by the decision model <em>i.e.</em>
	 * its property <tt>IloDecisionObjective.getModel()</tt> is set to <tt>null</tt>.
	 * 
	 * @param name
	 *          name of the objective to unregister.
	 * @return the unregistered objective. <code>null</code> if <code>name</code> is
	 *         not found.
	 */
  public IloDecisionObjective unregisterObjective(String name) throws IloDecisionException;
  /**
   * Returns an iterator to iterate through the objectives included in the
   * decision model.
   * 
   * @return an iterator to iterate through the objectives included in the
   *  decision model.
   */
  public Iterator<IloDecisionObjective> objectivesIterator();
  
  
  /**
   * Returns an instance of IloRequirementConnector. It is useful for expression.
   * <br>In fact, attribute in expression uses it to get the IloRequirementObject corresponding its IloRequirementId and IloDecisionModel.
   * @return an IloRequirementConnector 
   */
  public IloRequirementConnectorImpl getRequirementConnectorImpl();
  
  public IloReqPropertiesDef getReqPropertiesDef();
  
  public IloPropertiesDef getObjectivePropsDef();
  /**
   * A definition passed to the IloCompositeDecisionVariable constructor together with an
   * explanation must be an IloVarPropsDef, or the cast there fails.
   */
  public IloPropertiesDef getDecisionVarPropsDef();
  
  public IloDecisionVariable getDecisionVariable(String variableName, boolean b);
  
  /**
   * This manager saves a requirement's original priority before it is overridden, and it resolves
   * requirement ids through this model.
   */
  public IloDefaultPriorityManager getDefaultPriorityManager();
  
	/**
	 * This interface defines the set of common methods for elements of a
	 * decision model. It defines methods to handle elements properties and
	 * explanation.
	 */
	public static interface Element {

		/**
		 * Returns the name associated to the element. This name is unique in the
		 * scope of the element container
		 * 
		 * @return the name associated to the element.
		 */
		public String getName();

		/**
		 * Sets the name of the objects.
		 * 
		 * <p>
		 * This method changes the objects's name.
		 * 
		 * @param name
		 *          the new name of the objects. this argument cannot be
		 *          <code>null</code>
		 */
		public void setName(String name);

		/**
		 * Returns the value of the property expressed by <code>propIndex</code> of
		 * the decision model element.
		 * 
		 * <p>
		 * The value is read from the application if the property is marked as
		 * lazy, i.e. its value is computed by the application when
		 * <code>getProperty</code> is called. In that case, it is not stored in
		 * the decision model element.
		 * 
		 * @param propIndex
		 *          index that identifies an decision model element property
		 * @return the value of the property identified by <code>propIndex</code>.
		 *         this value is <code>null</code> if the property is not set
		 */
		public Object getProperty(int propIndex, boolean validationOfConsitency);

		/**
		 * Sets the property value <code>propValue</code> associated to property
		 * identified by <code>propIndex</code>.
		 * 
		 * @param propIndex
		 *          index that identifies an decision model element property
		 * @param propValue
		 *          value to set to the property
		 */
		public void setProperty(int propIndex, Object propValue);

		/**
		 * Returns the decision model that owns the decision model element.
		 * 
		 * @return the decision model that owns the decision model element, or
		 *         <code>null</code> if the element has not been added yet to
		 *         another decision model object.
		 */
		public IloDecisionModel getModel();

		/**
		 * Returns the engine controller associated with the decision model
		 * objects.
		 * 
		 * @return the engine controller associated with the decision model
		 *         objects.
		 */
		public IloEngineController getController();

		/**
		 * Property indexes given to getProperty and setProperty are read against this definition.
		 * For example, IloCompositeDecisionVariable takes its explanation index from it.
		 */
		public IloPropertiesDef getPropertiesDef();

		/**
		 * Called on a property change with the controller that should react to it; the controller
		 * has matching onChangeProperty methods for objectives and variables.
		 */
		public void onChangeProperty(int propIndex, Object value, IloEngineController controller);

		/**
		 * Returns the explanation associated with the decision model object.
		 * 
		 * @return the explanation associated with the decision model object, or
		 *         <code>null</code> if no explanation is defined for this object.
		 */
		public IloMessage getExplanation();
		
		/**
		 * IloEngineController is itself an IloMessageParameterFormatter, so a controller can be
		 * passed here.
		 */
		public String getFormattedExplanation(IloMessageParameterFormatter formatter);

		/**
		 * Sets the explanation associated with the decision model object.
		 * 
		 * @param explanation
		 *          message that describes the decision model object
		 */
		public void setExplanation(IloMessage explanation);

		/**
		 * Sets the explanation associated with the decision model object.
		 * 
		 * @param explanation
		 *          explanation of the decision model object
		 */
		public void setExplanation(String explanation);

		public void internalNullifyProp(int propIndex, boolean forNotification);

		/**
		 * Tells whether a property change must reach the engine. IloCompositeDecisionVariable
		 * always answers false, so changes on it never trigger an engine update.
		 */
		public boolean needEngineUpdate(int propIndex);

		/**
		 * Builds the textual representation of the object.
		 * 
		 * @param ts
		 *          tabulated string stream to output the representation of the
		 *          object.
		 * @param publisher
		 *          publisher object to set the publication level of the object
		 *          childs.
		 */
		public IloTabulatedStream print(IloTabulatedStream ts, IloPublisher publisher);
	}

}
