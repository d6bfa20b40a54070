package ilog.odm.processingsvc;

import java.util.Collection;

/**
 * Specialized interface for Solve task's inputOutput.
 * 
 * An instance of this class is available from the <code>getInputOutput()</code>
 * method of an {@link IloSolveTaskController} after the methods to start a
 * solve task have been called and have returned the IloSolveTaskController.
 * These methods include: <code>IloSolveService.solve(...)</code>,
 * <code>IloSolveService.resolve(...)</code>
 * <code>IloSolveService.getRelaxationService().relax(...)</code>,
 * <code>IloSolveService.getRelaxationService().refine(...)</code>,
 * <code>IloSolveService.getSolutionService().accept(...)</code>,
 * <code>IloSolveService.getSolutionService().reject(...)</code>, etc
 * <p>
 * The input/output contains data that is passed into or taken out of a task.
 * <p>
 * <strong>Support for Goals</strong>
 * <p>
 * Goals are modeled using objects that can be uniquely identified using a
 * String <code>id</code>. These objects have a name and a value. Simple
 * entities may also have constraints. One example of a simple goal is the case
 * of a linear expression, for which the value of the goal is the value of the
 * linear expression. An example of a composite goal is the case of a multiple
 * objective, where each objective is itself a goal.
 */

public interface IloSolveInputOutput extends IloTaskInputOutput {
	/**
	 * Interface fields are implicitly public, static and final. This one hides the same-named
	 * constant of IloTaskInputOutput, so an unqualified reference in this interface resolves to it
	 * without ambiguity.
	 */
	static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	// Solve Input data

	/**
	 * Defines the time limit for the execution.
	 */
	public long getTimeLimit();

	/**
	 * Defines the time limit for the execution.
	 */
	public void setTimeLimit(long tl);

	/**
	 * Defines whether Solve should run OPL-generated relaxations when no
	 * solution can be found. (default is false)
	 * 
	 * The behavior is similar to the "Run automated relaxations" checkbox in the
	 * Run Report dialog.
	 */
	public boolean getAllowRelaxations();

	/**
	 * Defines whether Solve should run OPL-generated relaxations when no
	 * solution can be found. (default is false)
	 * 
	 * The behavior is similar to the "Run automated relaxations" checkbox in the
	 * Run Report dialog.
	 */
	public void setAllowRelaxations(boolean b);

	// Solve Output data

	/**
	 * Returns the list of (internal) ids of the top-level goals that have been
	 * defined in the user model.
	 * 
	 * Goal ids are handled here as String objects.
	 * 
	 * @return array of String identifying the goal objects
	 */
	public String[] getGoalIds();

	/**
	 * Returns the goal object associated to the internal id passed as argument.
	 * 
	 * The id may be identifying an element of a list of top-level goals or
	 * induced goals (coming from infeasibilities or relaxations). Note that it
	 * may also identify a sub-goal (for example 'expressions' of multiple
	 * objective).
	 * 
	 * Only top-level and induced goals are returned by this method. To access to
	 * sub-goals, it is necessary to use methods in relation with the goal, like
	 * getChildren.
	 * 
	 * @param id
	 *          the (internal) id of the top-level goal
	 * @return an IloGoal object (or subclass) representing the goal
	 * @throws IloUnknownItemException
	 *           if the goal is not identified with the id passed as parameter
	 * @throws IloNoResultException
	 *           if the execution has not been done or if the last execution has
	 *           been cancelled.
	 * @throws IloInProgressException 
	 */
	public IloGoal getGoal(String id) throws IloUnknownItemException, IloNoResultException, IloInProgressException;

	/**
	 * Returns the list of requirements that were originally part of an input goal
	 * and whose value were modified by the engine.
	 * 
	 * @throws IloInProgressException 
	 * 
	 */
	public Collection<IloRequirement> getModifiedRequirements() throws IloInProgressException;

	/**
	 * Returns the list of requirements that were relaxed because no solution
	 * could be found.
	 * 
	 * @returns a non-modifiable list of IloRequirement objects.
	 * @throws IloInProgressException 
	 */
	public Collection<IloRelaxedRequirement> getRelaxedRequirements() throws IloNoResultException, IloInProgressException;

	/**
	 * Returns the relaxed requirements whose id is equal to the passed id.
	 * 
	 * @throws IloInProgressException 
	 */
	public IloRelaxedRequirement getRelaxedRequirement(String id) throws IloNoResultException, IloInProgressException;

	/**
	 * Returns the value of the internal objective generated to represent the
	 * requirements modifications and relaxations.
	 * 
	 * @throws IloInProgressException when getting this attribute while solve is in progress
	 */
	public double getObjective() throws IloNoResultException, IloInProgressException;

	/**
	 * Returns the true if some relaxation occurred or was injected in the
	 * solution (also true if solution was provided directly by Solve Service).
	 * 
	 * @throws IloInProgressException 
	 */
	public boolean hasRelaxation() throws IloNoResultException, IloInProgressException;

	/**
	 * Returns true if a solution is available.
	 * 
	 * 
	 * @returns true if a solution has been found or has been provided
	 */
	public boolean hasSolution();

	/**
	 * Returns true if the solution is optimal
	 * 
	 * 
	 * @throws IloInProgressException 
	 */
	public boolean isOptimal() throws IloNoResultException, IloInProgressException;

	/**
	 * Represents an Scheduling Constraint (Relaxation) on the Model
	 */

	public interface IloRequirement {

		/**
		 * The original identifier from the input Requirement
		 */
		public String getId();

		/**
		 * Returns the Requirement that has created this one. (Null if this
		 * Requirement is one of a top goal)
		 */
		public IloRequirement getParent();

		/**
		 * Gets the actual Requirements that are the children of this one.
		 */
		public Collection<IloRequirement> getChildren();

		/**
		 * Gets the original Requirements that belong to the children whose
		 * priority was changed.
		 */
		public Collection<IloRequirement> getModifiedChildren();

		/**
		 * Provides an explanation for debugging purposes
		 */
		public String getExplanation();

		/**
		 * Provides an explanation of the cause of the relaxation
		 */
		public String getRelaxationMessage();

		/**
		 * The new priority defined by the engine for the modified requirements.
		 * {Null if priority was not modified or is yet to be defined}
		 */
		public IloPriority getModifiedPriority();

		/**
		 * Change the priority of this requirement
		 * @throws IloInProgressException 
		 */
		public void changePriority(IloPriority priority, boolean recursively) throws IloInProgressException;

		/**
		 * Reset the priority of this reuirement
		 * @throws IloInProgressException 
		 */
		public void resetPriority(boolean recursively) throws IloInProgressException;

	}

	/**
	 * Represents a Relaxation on the Model
	 */
	public interface IloRelaxedRequirement extends IloRequirement {
		/**
		 * Gets the priority of the relaxed constraints
		 */
		public IloPriority getPriority();

		/**
		 * Gets all the sub requirements that reference this one as the parent.
		 */
		public Collection<IloRelaxedRequirement> getRelaxedChildren();

		/**
		 * Returns the goal associated with this relaxed requirement.
		 * @throws IloInProgressException 
		 */
		public IloGoal getAssociatedGoal() throws IloNoResultException, IloInProgressException;

	}

	/**
	 * Represents a node in the structure of a goal.
	 * 
	 * Provides a generic structure to represent goals that may be simple
	 * expressions, or more complicated structures (see IloGoal class for more
	 * details on goal structures). Note that the IloGoalBreakdown class can be
	 * used for representing individual sub-goals, but also the full goal
	 * structure contained in an IloGoal class.
	 * 
	 * For most cases where the structure is not needed, a simple call to
	 * getValue() provides information on the value of the goal, without regards
	 * to the internal structure of the goal.
	 */
	public interface IloGoalBreakdown {

		/**
		 * Returns the value of the goal at this node.
		 */

		double getValue() throws IloNoResultException, IloInProgressException;

		/**
		 * A string explaining how to interpret the current goal or sub goal. This
		 * string should mostly be used for display purpose to help the user
		 * understand what this structure corresponds to in terms of the mooel.
		 * 
		 * @return A string describing the role played by this goal in the overall
		 *         goal structure.
		 */
		String getExplanation();

		/**
		 * Returns a list of IloGoalBreakdown objects that represent this node's
		 * sub-goals. If the goal under consideration is a simple expression, the
		 * collection is empty.
		 * 
		 * @return Returns a list of IloGoalBreakdown objects that represent this
		 *         node's sub-goals. If the goal under consideration is a simple
		 *         expression, the collection is empty.
		 * @throws IloNoResultException 
		 * @throws IloInProgressException 
		 */
		public Collection<IloGoalBreakdown> getChildren() throws IloNoResultException, IloInProgressException;

		/**
		 * Returns the parent IloGoalBreakdown object in the goal tree structure.
		 * For top-level sub goals that are returned to the user, the parent is
		 * null.
		 * 
		 * Note that while simple hierarchical structures can be assumed for goals,
		 * the structure may become arbitrarily complicated when the parent
		 * represents the goal structure contained in the nodes, as opposed to the
		 * goal structure that is returned at the top level to the user. To
		 * illustrate, given the top-level id goal cost=A+B*C, the structure of the
		 * goal will typically be cost->plus(A, mult(B, C)). When retrieving the
		 * sub-goals, the parent of each node will be the expression 'cost', even
		 * though in the tree created in the client, cost->plus will have 'expr' as
		 * the parent.
		 * 
		 * @return the parent IloGoalBreakdownObject. Null if there is no parent.
		 */
		public IloGoalBreakdown getParent();

	}

	/**
	 * A top-level or induced goal. Every setter on it declares IloInProgressException, so changes
	 * can be refused while a solve is running. The plain getters declare no checked exception.
	 */
	public interface IloGoal extends IloGoalBreakdown {

		/**
		 * The key accepted by IloSolveInputOutput.getGoal; the ids listed by getGoalIds take this
		 * form.
		 */
		String getId();

		/**
		 * Read side of setWeight; this interface fixes no range for the value.
		 */
		double getWeight();

		/**
		 * Returns the overall value of the goal.
		 */
		@Override
		double getValue() throws IloNoResultException, IloInProgressException;

		/**
		 * Paired with isActive. Only the setter declares IloInProgressException, so callers must
		 * be ready for a toggle to fail while the task runs.
		 */
		public void setActive(boolean b) throws IloInProgressException;

		public boolean isActive();

		/**
		 * The weight later read by getWeight; the only declared failure is IloInProgressException.
		 */
		public void setWeight(double weight) throws IloInProgressException;

		// Goal Constraint - SetMin

		public void setConstraintMin(double min) throws IloInProgressException;

		/**
		 * Returns a primitive double, so an unset bound cannot be reported as null. The interface
		 * offers no query to tell a set bound from a cleared one.
		 */
		public double getConstraintMin();

		/**
		 * Removes the bound set through setConstraintMin instead of overwriting it with another
		 * value.
		 */
		public void clearConstraintMin() throws IloInProgressException;
		
		// Goal Constraint - SetMax

		public void setConstraintMax(double max) throws IloInProgressException;

		/**
		 * Same caveat as getConstraintMin: with a primitive return, a cleared maximum cannot be
		 * told apart from a set one here.
		 */
		public double getConstraintMax();

		public void clearConstraintMax() throws IloInProgressException;
		
		// Goal Constraint - Priority

		public void setConstraintPriority(IloPriority priority) throws IloInProgressException;

		/**
		 * Returns an object reference, so unlike the min and max bounds an unset priority can be
		 * null. There is no clear method for it.
		 */
		public IloPriority getConstraintPriority();

		/**
		 * The requirement tied to the min bound, typed as IloRequirement rather than
		 * IloRelaxedRequirement. Like getGoal, it declares IloNoResultException for the case where
		 * no usable result exists.
		 */
		public IloRequirement getRelaxedRequirementForConstraintMin() throws IloNoResultException, IloInProgressException;
		
		/**
		 * Counterpart for the max bound, with the same return type and exceptions.
		 */
		public IloRequirement getRelaxedRequirementForConstraintMax() throws IloNoResultException, IloInProgressException;

	}

}
