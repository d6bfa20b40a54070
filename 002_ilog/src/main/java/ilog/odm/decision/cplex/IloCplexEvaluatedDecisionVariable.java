package ilog.odm.decision.cplex;

import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionVariable;
import ilog.odm.decision.IloDecisionVariableContainer;
import ilog.odm.decision.IloIdentifierException;
import ilog.odm.decision.IloMessage;
import ilog.odm.decision.IloPropertiesDef;
import ilog.odm.newDecision.IloBreakdownVariable;
import ilog.odm.scenario.data.IloCompositeId;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * A decision variable that breaks down into smaller decision variables.
 * 
 * Once it has children, its value is the sum of the values of its children
 * plus an epsilon value.
 */
public class IloCplexEvaluatedDecisionVariable extends IloCplexDecisionVariableValue
        implements IloDecisionVariableContainer {

    public static final String	COPYRIGHT_NOTICE	= "Copyright Example Vendor 2005,2012";

	private double						_value;

	/**
	 * The expression decision variable this value is calculated from. It can be
	 * null if this value is built independently of any expression variable.
	 */
	IloCplexDecisionVariable			_exprVar			= null;

	/**
	 * The child value of decision variable values of this decision variable
	 * value.
	 */
	HashMap<String, IloCplexDecisionVariableValue>	_children			= null;

	/**
	 * Tells if _value has to be computed from its children.
	 */
	boolean								_needComputeValue	= false;

	/**
	 * Optionally, a value to add to the value of the children decision
	 * variables.
	 */
	private double						_epsilon;

	/**
	 * This constructor creates a decision variable value with the given
	 * description and value. As opposed to its supertype, this type
	 * offers other ways to change its value: it is possible to explictly set the
	 * value of this decision variable with {@link #setValue(double)} and add
	 * some more to its value with {@link #addEpsilon(double)}. Moreover, when
	 * breaking down this type, its value is the sum of the values of its
	 * children decision variables plus the extra epsilon value.
	 * 
	 * @param name
	 *            the name of this decision variable
	 * @param explanation
	 *            an explanation of this decision variable
	 * @param props
	 *            the properties associated with this decision variable
	 * @param value
	 *            the value of this decision variable
	 * @throws IloDecisionException
	 *             when this decision variable cannot be created
	 */
	public IloCplexEvaluatedDecisionVariable(String name, Object explanation,
			IloPropertiesDef props, double value)
			throws IloDecisionException {
		super(name, explanation, props);
		_value = value;
		_needComputeValue = false; // no children yet, epsilon = 0
		_epsilon = 0;
	}


	/**
	 * Returns the decision variable with the given name or null if no such id
	 * exists in the given name space.
	 */
	public IloDecisionVariable getDecisionVariable(String name) {
		return _children == null ? null
				: (IloDecisionVariable) _children.get(name);
	}

	/**
	 * Recomputes lazily. After a child is added or removed, the next read replaces _value with the
	 * children's sum plus epsilon. This overwrites any value given to setValue since then.
	 */
	public Double getValue() throws IloDecisionException {
		if (_needComputeValue)
			computeValue();
		return new Double(_value);
	}

	/**
	 * Computes the value of this decision variable.
	 * <p>
	 * 
	 * v = Σ<sub>v(c) ∈ children</sub>v(c) + epsilon
	 * 
	 */
	private void computeValue() throws IloDecisionException {
		// Only reached after internalPutVar or internalRemoveVar set the flag, so _children is
		// non-null here. If every child was removed, the result is just epsilon. With children 2.0
		// and 3.5 and epsilon 0.5, the result is 6.0.
		double sum = 0;

		// sum children
		Iterator<?> it = _children.values().iterator();
		// A child's getValue may recompute from its own children, so the sum covers the whole
		// subtree.
		while (it.hasNext())
			sum += ((IloCplexDecisionVariableValue) it.next()).getValue();

		// value = sum + epsilon
		sum += _epsilon;

		// Cleared only after the sum has been taken. A child that throws leaves the flag set and
		// _value unchanged, and the next read tries again.
		_needComputeValue = false;

		_value = sum;
	}

	/**
	 * Find a decision variable by the given name.
	 * @param name The name of the model element to be retrieved.
	 * @return The decision variable or null if no decision variable exists with the given name.
	 */
	public IloDecisionVariable getDecisionVariable(IloCompositeId name) {
		// Resolves the first element here and passes the rest to that child as a shorter id. For
		// elements a, b, c it looks up a, then asks a for b, c. An empty id gives null, as does a
		// non-container met before the last element.
		int sizeName = name.getElementCount();
		if (sizeName < 1)
			return null;
		String firstName = name.getElementAt(0);
		IloDecisionVariable variable = getDecisionVariable(firstName);
		if (sizeName == 1)
			return variable;
		if (variable instanceof IloDecisionVariableContainer) {
			IloDecisionVariableContainer container = (IloDecisionVariableContainer) variable;
			String[] ids = new String[sizeName - 1];
			for (int i = 0; i < sizeName - 1; i++)
				ids[i] = name.getElementAt(i + 1);
			return container.getDecisionVariable(new IloCompositeId(ids, false));
		}
		return null;
	}

	// -- implementation of IloDecisionVariableContainer
	/**
	 * Removes the decision variable with the given id. Sets _needComputeValue
	 * to true if a variable was really removed.
	 * 
	 * @param var
	 *            the id of the decision variable to remove.
	 */
	
	public void internalRemoveVar(String var) {
		// Sets the flag only when a child was actually removed, so removing an unknown name keeps
		// the cached value.
		if (_children == null)
			return;
		IloCplexDecisionVariableValue avar = _children.remove(var);
		if (avar != null)
			_needComputeValue = true;
	}

	/**
	 * Inserts the decision variable in the container without doing any check.
	 * Sets _needComputeValue to true.
	 * 
	 * @param var
	 *            the decision variable to insert.
	 */
	
	public void internalPutVar(IloDecisionVariable var) {
		// No duplicate check: a child with the same name replaces the old one. The cast requires
		// an IloCplexDecisionVariableValue.
		if (_children == null)
			_children = new HashMap<String, IloCplexDecisionVariableValue>();
		_children.put(var.getName(), (IloCplexDecisionVariableValue)var);
		_needComputeValue = true;
	}

	/**
	 * Returns an iterator over the decision variables, sorted by explanation.
	 */
	
	public Iterator<?> getDecisionVariables() {
		// children() reads _children directly, so the no-children case needs its own empty
		// iterator.
		if (_children == null)
			return new Iterator<Object>() {

				public void remove() {
				}

				public boolean hasNext() {
					return false;
				}

				public Object next() {
					return null;
				}
			};
		return children();
	}

	/**
	 * Adds a decision variable in a container. The decision variable is put in
	 * the container.
	 * 
	 * @param bv
	 *            the decision variable to contain
	 * 
	 * @exception IloDecisionException
	 *                if any error occurs while adding the decision variable;
	 *                a duplicated identifier error is thrown if there exists a
	 *                decision variable with the same name in the container.
	 */
	
	public void addChild(IloBreakdownVariable bv)
			throws IloDecisionException {
		IloCplexEvaluatedDecisionVariable v = (IloCplexEvaluatedDecisionVariable) bv;
		// The duplicate check must run before internalPutVar, which would replace a child of the
		// same name without notice. The cast admits only evaluated decision variables as children.
		if (_children != null) {
			IloDecisionVariable oldV = (IloDecisionVariable) _children
					.get(v.getName());
			if (oldV != null)
				throw IloIdentifierException.duplicatedId(v.getName(),
						v.getClass(), getClass());
		}
		internalPutVar(v);
		// The child is in the map before it is told about its container.
		v.addToContainer(this, null);
	}

	/**
	 * Gets the container of this expression variable. It overrides the method
	 * of {@link IloCplexDecisionVariableValue} because an instance of this class
	 * can be attached to an instance of {@link IloCplexDecisionVariable}. In
	 * such a case, the container of the {@link IloCplexDecisionVariable} is
	 * returned.
	 */
	public IloDecisionVariableContainer getContainer() {
		// When this value is attached to an expression variable, that variable's container takes
		// precedence over the one this value was added to.
		if (_exprVar != null)
			return _exprVar.getContainer();
		return super.getContainer();
	}

	/**
	 * This method attaches this instance of
	 * {@link IloCplexEvaluatedDecisionVariable} to an instance of
	 * {@link IloCplexDecisionVariable}.
	 * 
	 * @param v
	 *            the expression variable to attach this evaluated decision
	 *            variable to.
	 */
	void attachToCplexDecisionVariable(IloCplexDecisionVariable v) {
		_exprVar = v;
	}


	/**
	 * Sets the value of this decision variable.
	 * 
	 * @param value
	 */
	public void setValue(double value) {
		// Does not clear the recompute flag. If a child changed since the last read, getValue
		// overwrites this value.
		_value = value;
	}

	/**
	 * Adds the given value to epsilon.
	 * 
	 * @param value
	 */
	public void addEpsilon(double value) {
		// Once children have been added, the next read recomputes with the new epsilon. It never
		// counts while there are no children.
		_epsilon += value;
		if (_children != null)
			_needComputeValue = true;
	}

	/**
	 * Indicates wether or not this decision variable has children. A simple
	 * variable is the same as a variable without children.
	 * 
	 * @return true if this decision variable has children, false otherwise.
	 */
	public boolean hasChildren() {
		// An empty map left by removals counts as no children.
		return ((_children != null) && (_children.size() != 0));
	}

	/**
	 * Gets the child variable of this variable, identified by its name.
	 * 
	 * @param key
	 * @return the child variable of this variable, identified by its name.
	 */
	public IloBreakdownVariable getChild(String key) {
		return (IloBreakdownVariable) getDecisionVariable(key);
	}

	/**
	 * The children of this decision variable.
	 * 
	 * @return the children of this decision variable as an iterator over
	 *         decision variables.
	 */
	public Iterator<IloDecisionVariable> children() {
		// Copies into a new list, so the iterator is a snapshot that later child changes do not
		// affect. Requires _children to be non-null.
		Vector<IloDecisionVariable> variables = new Vector<IloDecisionVariable>();
		variables.addAll(_children.values());

		// Only pairs of evaluated variables are ordered by explanation. Other pairs, and a null
		// first explanation, compare equal. Since the sort is stable, those keep the map's
		// unspecified order.
		Collections.sort(variables, new Comparator<IloDecisionVariable>() {
			public int compare(IloDecisionVariable var1, IloDecisionVariable var2) {
				if (var1 instanceof IloCplexEvaluatedDecisionVariable) {
					if (var2 instanceof IloCplexEvaluatedDecisionVariable) {
						IloMessage mess1 = var1.getExplanation();
						return mess1 == null ? 0 : mess1.compareTo(var2
								.getExplanation());
					}
				}
				return 0;
			}
		});

		return variables.iterator();
	}
}
