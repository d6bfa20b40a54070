/*
 * A decision variable standing for a sum of CPLEX decision variables; its own expression is the
 * given sum. The terms are kept in their given order, and each is registered with this sum as its
 * container. Terms are looked up by name, composite ids descend through nested containers, and the
 * set of terms cannot change after construction.
 */
package ilog.odm.decision.cplex;

import ilog.concert.IloNumExpr;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionVariable;
import ilog.odm.decision.IloDecisionVariableContainer;
import ilog.odm.decision.IloIdentifierException;
import ilog.odm.decision.IloPropertiesDef;
import ilog.odm.scenario.data.IloCompositeId;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class IloCplexDecisionVariableSum extends IloCplexDecisionVariable implements IloDecisionVariableContainer {
	public static final String COPYRIGHT_NOTICE = "Copyright Northwind Software 2005,2012";

	Vector<IloCplexDecisionVariable> _orderedValues;

	IloCplexDecisionVariableSum(String name, IloCplexDecisionVariable[] variables, Object explanation,
			IloPropertiesDef def, IloNumExpr sum, boolean changeDuplicateName) throws IloDecisionException {
		super(name, sum, explanation, def);
		// The map exists only to check term names for uniqueness during construction; it is not
		// kept.
		final HashMap<String, IloCplexDecisionVariable> terms = new HashMap<String, IloCplexDecisionVariable>();
		for (int i = 0; i < variables.length; i++) {
			// When allowed, rename duplicated term names by appending a counter.
			String currentName = variables[i].getName();
			// With changeDuplicateName set, a clashing name gets a space and a counter appended,
			// cumulatively, and the term is renamed. After a term "x", a second "x" becomes "x 0",
			// and a third becomes "x 0 1" because "x 0" is then taken. Without the flag, a
			// repeated name throws duplicatedId.
			for (int j = 0; changeDuplicateName && terms.containsKey(currentName); currentName += " " + (j++),
							variables[i].setName(currentName));
			if (terms.put(currentName, variables[i]) != null)
				throw IloIdentifierException.duplicatedId(variables[i].getName(), variables[i].getClass(), getClass());
		}
		// Registration starts only after every name has been checked, so a duplicate makes
		// construction fail before any term is attached to this container.
		_orderedValues = new Vector<IloCplexDecisionVariable>();
		for (int i = 0; i < variables.length; i++) {
			variables[i].addToContainer(this, null);
			_orderedValues.add(variables[i]);
		}
	}

	/**
	 * @category getting_information_about_the_controller
	 */
	public IloCplexDecisionVariable[] getTerms() {
		// Each call returns a new array with the terms in their order.
		IloCplexDecisionVariable[] r = new IloCplexDecisionVariable[_orderedValues.size()];
		_orderedValues.toArray(r);
		return r;
	}

	/**
	 * @category iterating
	 */
	@Override
	public Iterator<?> getDecisionVariables() {
		return _orderedValues.iterator();
	}

	/**
	 * @return Breakdown variable for a given term id or name.
	 * @category getting_information_about_the_controller
	 */
	@Override
	public IloDecisionVariable getDecisionVariable(String name) {
		// Linear scan in term order; the first term with an equal name wins, and a null or unknown
		// name gives null.
		for (IloCplexDecisionVariable element : _orderedValues) {
			if (element.getName().equals(name))
				return element;
		}
		return null;
	}

	/**
	 * @return Decision variable for a given term name id.
	 * @category getting_information_about_the_controller
	 */
	@Override
	public IloDecisionVariable getDecisionVariable(IloCompositeId name) {
		// An empty id gives null, and a one-element id is a direct term lookup. A longer id such
		// as (a, b, c) finds term "a" here and, if that term is itself a container, asks it for
		// (b, c); otherwise the result is null.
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
			for (int i = 0; i < sizeName - 1; i++) {
				ids[i] = name.getElementAt(i + 1);
			}
			IloCompositeId c = new IloCompositeId(ids, false);
			return container.getDecisionVariable(c);
		} else
			return null;
	}

	public void internalRemoveVar(String name) {
		// The terms are fixed at construction, so removal and insertion both throw.
		throw new IllegalStateException("Decision variable sum is not mutable");
	}

	@Override
	public void internalPutVar(IloDecisionVariable var) {
		throw new IllegalStateException("Decision variable sum is not mutable");
	}
}
